/*
 * One boolean, ready, drives every interface here. awaitReady blocks on the object's monitor until
 * setReady(true) notifies or the timeout passes; the same flag answers both hardware-bitmap
 * checks, is handed to zzaz.zzI on a remote call, and decides whether the neighbor lookup starts
 * from a descriptor's original.
 */
package app.reflect.graph;

import coil.size.Size;
import coil.util.HardwareBitmapService;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.zzaz;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collection;

import kotlin.collections.CollectionsKt__CollectionsKt;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt;
import kotlin.reflect.jvm.internal.impl.utils.DFS;

public final class ReadyGate implements DFS.Neighbors, HardwareBitmapService, RemoteCall {
    public boolean ready;

    public ReadyGate() {
        this(false);
    }

    public ReadyGate(boolean ready) {
        this.ready = ready;
    }

    /**
     * Waits at most once: it returns after a notify, the timeout or an interrupt, which is
     * swallowed; a timeout of 0 waits with no limit.
     */
    public final synchronized void awaitReady(long timeoutMillis) {
        if (!ready) {
            try {
                wait(timeoutMillis);
            } catch (InterruptedException ignored) {
            }
        }
    }

    @Override
    public final void accept(Object client, Object completionSource) {
        ((zzaz) client).zzI(ready);
        ((TaskCompletionSource) completionSource).setResult(null);
    }

    @Override
    public final boolean allowHardwareMainThread(Size size) {
        return ready;
    }

    @Override
    public final boolean allowHardwareWorkerThread() {
        return ready;
    }

    public final synchronized void setReady(boolean ready) {
        this.ready = ready;
        // Only a true value wakes waiters; setting false leaves them waiting out their timeout.
        if (ready) {
            notifyAll();
        }
    }

    @Override
    public final Iterable getNeighbors(Object param) {
        CallableMemberDescriptor callableMemberDescriptor = (CallableMemberDescriptor) param;
        int ignored = DescriptorUtilsKt.a;
        Collection overriddenDescriptors = null;
        // A null param yields an empty list either way; otherwise ready picks the original
        // descriptor and not ready uses the param itself.
        CallableMemberDescriptor original = ready
                ? (callableMemberDescriptor != null ? callableMemberDescriptor.getOriginal() : null)
                : callableMemberDescriptor;
        if (original != null) {
            overriddenDescriptors = original.getOverriddenDescriptors();
        }
        return overriddenDescriptors == null
                ? CollectionsKt__CollectionsKt.emptyList()
                : overriddenDescriptors;
    }
}
