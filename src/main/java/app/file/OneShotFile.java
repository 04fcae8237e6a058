package app.file;

import java.io.File;

/**
 * A single-use {@link FileSource}. Only returns a file once; later calls return null.
 */
public final class OneShotFile extends FileSource {
    /**
     * Set by the first takeFile call and never cleared.
     */
    public boolean consumed;

    public OneShotFile(File file) {
        super(file);
    }

    @Override
    public final File takeFile() {
        // After the first call, every later call returns null.
        if (consumed) {
            return null;
        }
        consumed = true;
        return file;
    }
}
