/*
 * Pairs a broadcast receiver with its intent filter plus two flags that start false; toString
 * prints receiver and filter and appends DEAD when dead is set, while registered is not printed.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;


public final class ReceiverRecord {
    public final IntentFilter filter;
    public final BroadcastReceiver receiver;
    public boolean dead;
    public boolean registered;

    public ReceiverRecord(BroadcastReceiver receiver, IntentFilter filter) {
        this.filter = filter;
        this.receiver = receiver;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(128).append("Receiver{");
        sb.append(receiver);
        sb.append(" filter=");
        sb.append(filter);
        if (dead) sb.append(" DEAD");
        sb.append("}");
        return sb.toString();
    }
}
