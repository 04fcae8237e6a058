/*
 * Watches an AdvertisingIdClient from a background thread: the constructor starts the thread at
 * once, and run waits up to timeoutMs for readyLatch to be released. If the wait times out or is
 * interrupted while the client is still reachable, run calls zza on it and sets finished.
 */
package app.ads;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// Disconnects the client if the latch is not released before the timeout elapses.
public final class AdIdTimeoutThread extends Thread
{
    public final long timeoutMs;
    public final WeakReference clientRef;
    public final CountDownLatch readyLatch;
    public boolean finished;

    public AdIdTimeoutThread(AdvertisingIdClient client, long timeoutMs) {
        // Held weakly, so this thread does not keep the client alive; once it has been collected,
        // a timeout does nothing and finished stays false.
        this.clientRef = new WeakReference(client);
        this.timeoutMs = timeoutMs;
        // A count of 1 means a single countDown releases the wait before the timeout.
        readyLatch = new CountDownLatch(1);
        finished = false;
        start();
    }

    @Override
    public final void run()
    {
        try
        {
            if(!readyLatch.await(timeoutMs, TimeUnit.MILLISECONDS))
            {
                AdvertisingIdClient client = (AdvertisingIdClient)clientRef.get();
                if(client != null)
                {
                    client.zza();
                    finished = true;
                }
            }
        }
        catch(InterruptedException e)
        {
            AdvertisingIdClient client = (AdvertisingIdClient)clientRef.get();
            if(client != null)
            {
                client.zza();
                finished = true;
            }
        }
    }
}
