/*
 * Shares one kind-0 ThreadLocalFactory: a 1024-char buffer per thread.
 */
package app.misc;

public abstract class ThreadLocalHolder {
    public static final ThreadLocalFactory charBufferPool = new ThreadLocalFactory(0);

}
