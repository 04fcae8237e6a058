package app.compat;

import android.os.Binder;

import androidx.core.os.OperationCanceledException;
import androidx.webkit.internal.JavaScriptReplyProxyImpl;
import androidx.webkit.internal.WebViewRenderProcessImpl;

import tasks.AsyncLoaderTask;
import tasks.ThreadedTask;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.google.android.gms.ads.internal.zzu;
import com.google.android.gms.internal.ads.zzauv;
import com.google.android.gms.internal.ads.zzaux;
import com.google.android.gms.internal.ads.zzauy;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewRendererBoundaryInterface;

/**
 * A single Callable whose behaviour is chosen by kind, with target cast to the type that kind
 * expects. Kinds 0 and 1 wrap WebView boundary objects, 2 runs a loader's background work, 3
 * builds a value from the target's fields, and any other kind maintains a disk cache. A target of
 * the wrong type fails with ClassCastException inside call().
 */
public final class CompatCallable implements Callable {
    public final int kind;
    public final Object target;

    public CompatCallable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object call() throws IOException {
        switch (kind) {
        case 0:
            return new JavaScriptReplyProxyImpl((JsReplyProxyBoundaryInterface) target);
        case 1:
            return new WebViewRenderProcessImpl((WebViewRendererBoundaryInterface) target);
        case 2: {
            ThreadedTask task = (ThreadedTask) target;
            // Marked before any work starts, so the task reads as invoked even if loading then
            // fails.
            task.taskInvoked.set(true);
            Object result = null;
            try {
                android.os.Process.setThreadPriority(10);
                AsyncLoaderTask loaderTask = (AsyncLoaderTask) task;
                try {
                    // target must also be an AsyncLoaderTask; its loader's background load
                    // supplies the result.
                    result = loaderTask.loader.onLoadInBackground();
                } catch (OperationCanceledException canceled) {
                    // A cancellation is only swallowed when the task was cancelled on purpose
                    if (!loaderTask.cancelled.get()) {
                        throw canceled;
                    }
                }
                Binder.flushPendingCommands();
            } catch (Throwable failure) {
                // Any failure, including a rethrown unexpected cancellation, marks the task
                // cancelled before propagating.
                task.cancelled.set(true);
                throw failure;
            } finally {
                // Runs on success and on failure; after a failure result is still null, so null is
                // what gets posted.
                task.postResult(result);
            }
            return result;
        }
        case 3:
            return new zzauy(zzaux.zzt(((zzu)target).d, new zzauv(((zzu)target).a.afmaVersion, false)));
        default: {
            DiskLruCache cache = (DiskLruCache)target;
            // Holds the cache's monitor so trimming and rebuilding don't interleave with other
            // synchronized cache work.
            synchronized(cache) {
                // Work happens only while a journal writer exists; otherwise the call does nothing
                // and returns null.
                if (cache.journalWriter != null) {
                    cache.trimToSize();
                    if (((DiskLruCache)target).journalRebuildRequired()) {
                        ((DiskLruCache)target).rebuildJournal();
                        ((DiskLruCache)target).redundantOpCount = 0;
                    }
                }
            }
            return null;
        }
        }
    }
}
