/*
 * Presents a directory tree as an entry source: entries walks the tree recursively and returns
 * every file's relative name, and open turns such a name back into a file under the root.
 * Directories themselves never appear in the list, and close has nothing to release.
 */
package app.archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

/** An {@link EntrySource} backed by a plain directory. */
public final class DirectoryEntrySource implements EntrySource {

    public final File root;

    public DirectoryEntrySource(File root) {
        this.root = root;
    }

    @Override
    public Iterable entries() {
        ArrayList files = new ArrayList<>();
        // Starting from an empty prefix makes every name begin with a slash, so root/sub/x.dex is
        // listed as "/sub/x.dex".
        collectFiles(root, "", files);
        return files;
    }

    @Override
    public InputStream open(String name) throws FileNotFoundException {
        // Slashes become the platform separator so names produced by entries resolve back under
        // root.
        return new FileInputStream(new File(root, name.replace('/', File.separatorChar)));
    }

    @Override
    public void close() {}

    public static void collectFiles(File directory, String prefix, ArrayList out) {
        for (File child : directory.listFiles()) {
            if (child.isDirectory()) {
                collectFiles(child, prefix + "/" + child.getName(), out);
            } else {
                out.add(prefix + "/" + child.getName());
            }
        }
    }
}
