/*
 * Completes a pending task with the App Set ID result delivered to zzb, converting the raw zzc
 * result into an AppSetIdInfo first.
 */
package app.appset;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.appset.zze;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class AppSetIdCallback extends zze {
    public final TaskCompletionSource source;

    public AppSetIdCallback(TaskCompletionSource source) {
        this.source = source;
    }

    @Override // com.google.android.gms.internal.appset.zze
    public final void zzb(Status status, zzc result) {
        AppSetIdInfo appSetIdInfo;
        // A null result still completes the task; TaskUtil sets the info as the result on a
        // successful status and an ApiException otherwise.
        if (result == null) {
            appSetIdInfo = null;
        } else {
            appSetIdInfo = new AppSetIdInfo(result.zzb(), result.zza());
        }
        TaskUtil.setResultOrApiException(status, appSetIdInfo, this.source);
    }
}
