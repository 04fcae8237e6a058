/*
 * Holds a destination id together with its argument Bundle, both fixed at construction.
 */
package app.navigation;

import android.os.Bundle;

public final class DestinationArgs {
    public final Bundle arguments;
    public final int destinationId;

    public DestinationArgs(int i, Bundle bundle) {
        this.destinationId = i;
        this.arguments = bundle;
    }
}
