package app.compat;

import android.app.Activity;

import dalvik.system.DelegateLastClassLoader;

/**
 * Wraps a class loader constructor and a lock-screen flag, plus a no-op method.
 */
public abstract class LoaderUtils {
    public static void doNothing() {
    }

    public static DelegateLastClassLoader createDelegateClassLoader(ClassLoader parent, String libNativeDir) {
        // libNativeDir is passed as the first argument, the path this loader searches before
        // delegating to parent.
        return new DelegateLastClassLoader(libNativeDir, parent);
    }

    public static void showWhenLocked(Activity activity) {
        activity.setShowWhenLocked(true);
    }
}
