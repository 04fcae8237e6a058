/*
 * Record support for a runtime without records. isRecord answers false for every class, so callers
 * that check it first never take the record path. The three lookup methods are reachable only by
 * skipping that check, and each one throws UnsupportedOperationException.
 */
package reflection;

import records.RecordSupportBase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Implementation of {@link RecordSupportBase}
 * for platforms that do not support records.
 */
public final class RecordSupport extends RecordSupportBase {

    /**
     * @return always false, since records are not supported
     */
    @Override
    public final boolean isRecord(Class<?> type) {
        return false;
    }

    @Override
    public final String[] getComponentNames(Class<?> recordType) {
        throw new UnsupportedOperationException("Records are not supported on this JVM, this " +
                "method should not be called");
    }

    @Override
    public final Method getAccessor(Class<?> recordType, Field field) {
      throw new UnsupportedOperationException("Records are not supported on this JVM, this " +
              "method should not be called");
    }

    @Override
    public final Constructor<?> getCanonicalConstructor(Class<?> recordType) {
      throw new UnsupportedOperationException("Records are not supported on this JVM, this " +
              "method should not be called");
    }
}
