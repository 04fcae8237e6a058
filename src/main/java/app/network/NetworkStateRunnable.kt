/*
 * Notifies each listener registered on a NetworkObserver that the network became available when
 * kind is 0, or unavailable for any other kind.
 */
package app.network

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.NetworkObserver

class NetworkStateRunnable(val observer: NetworkObserver,val kind: Int
): Runnable {

    override fun run()
    {
        when(kind) {
            0 -> {
                for(l in observer.listeners)
                {
                    l.onNetworkAvailable() ;

                }
            }
            else -> {
                for(l in observer.listeners)
                {
                    l.onNetworkUnavailable() ;


                }
            }
        }


    }
}
