/*
 * Parses an MPEG transport stream program map section and sets up a payload reader for each
 * elementary stream it lists that is not known yet. zza reads the header fields, then one entry
 * per stream with its descriptors, and builds a zzans info and a reader from extractor.e for each
 * entry. Readers are staged in readers and pidMap by pid and are installed into extractor.g only
 * after the whole section is read. All working state lives in the Object fields, which must hold
 * the cast types before zza runs.
 */
package app.dex.ssa;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.google.android.gms.internal.ads.zzadf;
import com.google.android.gms.internal.ads.zzanh;
import com.google.android.gms.internal.ads.zzanq;
import com.google.android.gms.internal.ads.zzanr;
import com.google.android.gms.internal.ads.zzans;
import com.google.android.gms.internal.ads.zzanu;
import com.google.android.gms.internal.ads.zzanv;
import com.google.android.gms.internal.ads.zzej;
import com.google.android.gms.internal.ads.zzek;
import com.google.android.gms.internal.ads.zzer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public final class TsSectionParser implements zzanh {
    public Object bitReader;
    /**
     * SparseArray from pid to new payload reader, cleared per section; its keys always match
     * pidMap's, so both can be walked by the same index.
     */
    public Object readers;
    /**
     * Key removed from extractor.g once the streams are installed.
     */
    public int pid;
    public Object pidMap;
    public Object extractor;

    public TsSectionParser() {
    }

    @Override
    public final void zza(zzek data) {
        // Only a section whose first value is 2 is handled; any other returns without reading
        // further.
        if (data.zzm() != 2) {
            return;
        }
        zzanq extractor = (zzanq) this.extractor;
        zzer adjuster = (zzer) extractor.b.get(0);
        if ((data.zzm() & 128) != 0) {
            data.zzM(1);
            int programNumber = data.zzq();
            data.zzM(3);
            zzej bits = (zzej) this.bitReader;
            data.zzG(bits, 2);
            bits.zzn(3);
            // The 13-bit field after 3 reserved bits is stored on the extractor before any stream
            // entry is read.
            extractor.p = bits.zzd(13);
            data.zzG(bits, 2);
            bits.zzn(4);
            // The 12-bit program info length is handed to zzM, so the program-level descriptors
            // are passed over unparsed.
            data.zzM(bits.zzd(12));
            ((SparseArray) this.readers).clear();
            ((SparseIntArray) this.pidMap).clear();
            // remaining drops by 5 header bytes plus the descriptor length per entry; an entry
            // with infoLength 6 uses 11, and the loop stops once remaining reaches zero or below.
            int remaining = data.zza();
            // Each entry: stream type, pid and a descriptor loop; readers are created for pids not seen yet
            while (true) {
                SparseBooleanArray trackIds = extractor.h;
                if (remaining <= 0) {
                    break;
                }
                data.zzG(bits, 5);
                int streamType = bits.zzd(8);
                bits.zzn(3);
                int elementaryPid = bits.zzd(13);
                bits.zzn(4);
                int infoLength = bits.zzd(12);
                int start = data.zzc();
                int end = start + infoLength;
                String language = null;
                ArrayList subtitleInfos = null;
                int descriptorStreamType = -1;
                int audioType = 0;
                // Descriptors are read as tag, length, body until end; a body running past end
                // stops this loop, and a later matching tag overwrites descriptorStreamType.
                while (data.zzc() < end) {
                    int tag = data.zzm();
                    int length = data.zzm();
                    int descriptorEnd = data.zzc() + length;
                    if (descriptorEnd > end) {
                        break;
                    }
                    // Each of the four listed format identifiers picks a stream type; any other
                    // identifier leaves the current value.
                    if (tag == 5) {
                        long formatId = data.zzu();
                        if (formatId != 1094921523) {
                            if (formatId != 1161904947) {
                                if (formatId != 1094921524) {
                                    if (formatId == 1212503619) {
                                        descriptorStreamType = 36;
                                    }
                                } else {
                                    descriptorStreamType = 172;
                                }
                            } else {
                                descriptorStreamType = 135;
                            }
                        } else {
                            descriptorStreamType = 129;
                        }
                    } else if (tag != 106) {
                        if (tag != 122) {
                            if (tag != 127) {
                                if (tag != 123) {
                                    if (tag != 10) {
                                        if (tag != 89) {
                                            if (tag == 111) {
                                                descriptorStreamType = 257;
                                            }
                                        } else {
                                            // Entries of a 3-character language, one type value
                                            // and 4 bytes of data are collected until the
                                            // descriptor's end, then the type becomes 89.
                                            subtitleInfos = new ArrayList();
                                            while (true) {
                                                if (data.zzc() < descriptorEnd) {
                                                    String lang = data.zzB(3, StandardCharsets.UTF_8).trim();
                                                    int subtitleType = data.zzm();
                                                    byte[] initData = new byte[4];
                                                    data.zzH(initData, 0, 4);
                                                    subtitleInfos.add(new zzanr(lang, subtitleType, initData));
                                                } else {
                                                    descriptorStreamType = 89;
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        // Tag 10 sets the language and audio type but leaves
                                        // descriptorStreamType unchanged.
                                        language = data.zzB(3, StandardCharsets.UTF_8).trim();
                                        audioType = data.zzm();
                                    }
                                } else {
                                    descriptorStreamType = 138;
                                }
                            } else {
                                // Tag 127 is decided by its first body value: 21, 14 and 33 map to
                                // 172, 136 and 139, and any other value keeps the type as it was.
                                int extensionTag = data.zzm();
                                if (extensionTag == 21) {
                                    descriptorStreamType = 172;
                                } else if (extensionTag == 14) {
                                    descriptorStreamType = 136;
                                } else if (extensionTag == 33) {
                                    descriptorStreamType = 139;
                                }
                            }
                        } else {
                            descriptorStreamType = 135;
                        }
                    } else {
                        descriptorStreamType = 129;
                    }
                    // Moves to descriptorEnd whatever the branch read, so a partly read body never
                    // shifts the next tag.
                    data.zzM(descriptorEnd - data.zzc());
                }
                // Repositions to end even when the descriptor loop stopped early on an overrun.
                data.zzL(end);
                // The info keeps a copy of the raw descriptor bytes from start to end next to the
                // parsed fields.
                zzans esInfo = new zzans(descriptorStreamType, language, audioType, subtitleInfos, Arrays.copyOfRange(data.zzN(), start, end));
                // Stream types 5 and 6 defer to the descriptors, so with no matching descriptor
                // the type becomes -1.
                if (streamType == 6 || streamType == 5) {
                    streamType = esInfo.zza;
                }
                remaining -= infoLength + 5;
                // Pids already marked in extractor.h get no new reader, so a repeated section
                // leaves existing readers in place.
                if (!trackIds.get(elementaryPid)) {
                    zzanv payloadReader = extractor.e.zzb(streamType, esInfo);
                    ((SparseIntArray) this.pidMap).put(elementaryPid, elementaryPid);
                    ((SparseArray) this.readers).put(elementaryPid, payloadReader);
                }
            }
            // Each staged pid is marked in extractor.h and extractor.i even when the factory
            // returned no reader.
            int size = ((SparseIntArray) this.pidMap).size();
            for (int index = 0; index < size; index++) {
                int key = ((SparseIntArray) this.pidMap).keyAt(index);
                int value = ((SparseIntArray) this.pidMap).valueAt(index);
                extractor.h.put(key, true);
                extractor.i.put(value, true);
                zzanv reader = (zzanv) ((SparseArray) this.readers).valueAt(index);
                if (reader != null) {
                    // Each reader gets the first entry of extractor.b, extractor.l and a zzanu
                    // built from programNumber, the pid and 8192.
                    reader.zzb(adjuster, extractor.l, new zzanu(programNumber, key, 8192));
                    extractor.g.put(value, reader);
                }
            }
            extractor.g.remove(this.pid);
            extractor.l.zzG();
            extractor.m = true;
        }
    }

    /**
     * Does nothing; this parser takes its state from its fields rather than from this call.
     */
    @Override
    public final void zzb(zzer adjuster, zzadf output, zzanu trackIds) {
    }
}
