/*
 * Stand-in for the IDE's file system utilities: getIFile gives the IFile of a java.io.File, equal
 * to any other IFile of the same file.
 */
package workshop.util.filesystem;

import com.bea.wlw.filesystem.IFile;

import java.io.File;
import java.net.URI;

public class FS {
    public static IFile getIFile(File file) {
        return new LocalFile(file);
    }

    /**
     * An IFile over a file of the local disk.
     */
    private static class LocalFile implements IFile {
        private File _file;

        LocalFile(File file) {
            _file = file;
        }

        public URI getURI() {
            return _file.toURI();
        }

        public String getNameExtension(boolean withDot) {
            String name = _file.getName();
            int dot = name.lastIndexOf('.');
            if (dot == -1) return null;
            return name.substring(withDot ? dot : dot + 1);
        }

        public String getDisplayPath() {
            return _file.getPath();
        }

        public boolean equals(Object obj) {
            return obj instanceof LocalFile && ((LocalFile) obj)._file.equals(_file);
        }

        public int hashCode() {
            return _file.hashCode();
        }
    }
}
