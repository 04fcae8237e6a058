package app.archive;

import java.io.IOException;
import java.io.InputStream;

/** Reads a tree of named entries. */
public interface EntrySource {

    /** Returns the entry names, with {@code '/'} separators. */
    Iterable entries();

    /**
     * Takes a name in the same '/'-separated form that entries() returns.
     */
    InputStream open(String name) throws IOException;

    void close() throws IOException;
}
