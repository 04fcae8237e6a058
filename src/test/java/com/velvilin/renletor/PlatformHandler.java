package com.velvilin.renletor;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Android's runtime gives each process a default uncaught-exception handler, which MainApplication.onCreate keeps
 * and replaces with its CrashHandler. A test JVM has none, and Robolectric makes a new MainApplication for every
 * test in the same JVM, so before each test this puts back a platform handler in its place (surefire's listener).
 */
public class PlatformHandler extends RunListener {
    private static final Thread.UncaughtExceptionHandler PLATFORM = (thread, e) -> System.err.println("uncaught in " + thread.getName() + ": " + e);

    @Override
    public void testStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler(PLATFORM);
    }
}
