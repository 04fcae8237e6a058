/*
 * Supplies per-thread values whose kind is fixed by the int given at construction. A thread's
 * first get runs initialValue, which builds a fresh object for that thread alone, and remove makes
 * the next get build another. Kinds 0 to 15 give buffers, Boolean flags, a queue, a Long zero, a
 * scratch holder, Cipher instances and a seeded SecureRandom; any other kind gives a small
 * ArrayList. Giving each thread its own Cipher and SecureRandom means threads never share one of
 * these objects.
 */
package app.misc;

import app.scratch.ScratchHolder;

import com.google.android.gms.internal.ads.zzgjl;
import com.google.android.gms.internal.ads.zzgkn;
import com.google.android.gms.internal.ads.zzgkq;
import com.google.android.gms.internal.ads.zzgno;
import com.google.android.gms.internal.ads.zzgva;
import com.google.common.collect.Lists;
import com.google.common.collect.Queues;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.SecureRandom;

import javax.crypto.Cipher;

public final class ThreadLocalFactory extends ThreadLocal {
    /**
     * Selects the branch of initialValue; it cannot change, so one instance always yields one kind
     * of value.
     */
    public final int kind;

    public ThreadLocalFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object initialValue() {
        switch (kind) {
            case 0:
                // Per-thread char buffer.
                return new char[1024];

            case 1:
                // Per-thread queue of pending events.
                return Queues.newArrayDeque();

            case 2:
                // Whether the current thread is dispatching.
                return false;


            // Boxed Long zero for each thread.
            case 3:
                return 0L;

            case 4:
                return new ScratchHolder();

            case 5 :
                return false;

            case 6:
                // A heap buffer with capacity 32, position 0 and limit 32.
                return ByteBuffer.allocate(32);

            // A failure to obtain the cipher is rethrown unchecked, so get throws
            // IllegalStateException, nothing is stored, and the next get on this thread tries
            // again.
            case 7:

                try {
                    return (Cipher) zzgva.zza.zza("AES/GCM/NoPadding");
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }

            // Unlike kind 7, every failure here gives null, whether from an exception or from a
            // false zzgjl.a result; that null is stored as the thread's value and returned until
            // remove.
            case 8:

                try {
                    javax.crypto.Cipher chacha20poly1305 = (Cipher) zzgva.zza.zza("ChaCha20-Poly1305");
                    if (zzgjl.a(chacha20poly1305)) {
                        return chacha20poly1305;
                    } else {
                        return null;
                    }
                } catch (GeneralSecurityException e) {
                    return null;
                }
            // Returns null when zzgkn.a is false, but a GeneralSecurityException becomes
            // IllegalStateException instead of null.
            case 9:
                try {
                    javax.crypto.Cipher aesgcmsiv = (Cipher) zzgva.zza.zza("AES/GCM-SIV/NoPadding");
                    if (zzgkn.a(aesgcmsiv)) {
                        return aesgcmsiv;
                    } else {
                        return null;
                    }
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }

            case 10:
                // Reading this field forces zzgno's static initialization.
                ThreadLocalFactory randomHolder = zzgno.a;
                SecureRandom randomnessSource = null;
                // Tries three sources in order: SHA1PRNG from the provider zzgkq.zza returns, then
                // SHA1PRNG from Conscrypt, then the platform default; each later step runs only if
                // randomnessSource is still null.
                Provider provider = zzgkq.zza();
                if (provider != null) {
                    try {
                        randomnessSource = SecureRandom.getInstance("SHA1PRNG", provider);
                    } catch (GeneralSecurityException e) {
                        // Fall back on a safe default by leaving randomnessSource null.
                    }
                }

                if (randomnessSource == null) {
                    Provider conscryptProvider = null;
                    // Conscrypt is reached by reflection, so this code loads and runs without it
                    // on the classpath; any lookup or invocation failure just leaves
                    // conscryptProvider null.
                    try {
                        Class<?> clsConscrypt = Class.forName("org.conscrypt.Conscrypt");
                        Method methodNewProvider = clsConscrypt.getMethod("newProvider");
                        conscryptProvider = (Provider) methodNewProvider.invoke(null);
                    } catch (ClassNotFoundException
                            | NoSuchMethodException
                            | IllegalArgumentException
                            | InvocationTargetException
                            | IllegalAccessException e) {
                        // Conscrypt is not available. This is fine.
                        // We just leave conscryptProvider set to null and fallback on the default one.
                    }
                    if (conscryptProvider != null) {
                        try {
                            randomnessSource = SecureRandom.getInstance("SHA1PRNG", conscryptProvider);
                        } catch (GeneralSecurityException e) {
                            // Fall back on a safe default by leaving randomnessSource null.
                        }
                    }
                }

                if (randomnessSource == null) {
                    randomnessSource = new SecureRandom();
                }
                // Force initialization.
                randomnessSource.nextLong();
                return randomnessSource;

            // Kinds 11 and 13 differ only in the letter case of the transformation name, as do 12
            // and 14; each kind still keeps its own per-thread Cipher.
            case 11:
                try {
                    return (Cipher) zzgva.zza.zza("AES/CTR/NoPadding");
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }

            case 12:
                try {
                    return (Cipher) zzgva.zza.zza("AES/ECB/NOPADDING");
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }

            case 13:
                try {
                    return (Cipher) zzgva.zza.zza("AES/CTR/NOPADDING");
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }

            case 14:
                try {
                    return (Cipher) zzgva.zza.zza("AES/ECB/NoPadding");
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }

            case 15:
                return true;

            // Any kind outside 0 to 15, negatives included, gives a new ArrayList with initial
            // capacity 3.
            default:
                return Lists.newArrayListWithCapacity(3);
        }
    }
}
