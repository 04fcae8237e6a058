/*
 * Holds one resource id constant, set once in a static initializer.
 */
package coil.base;

public final class R_2 {

    public static final class id {
        public static int coil_request_manager;
        static {
            id.coil_request_manager = 2131361991;
        }
    }
}
