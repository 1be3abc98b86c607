/*
 * Static helpers for files in the app's internal and external files directories. Single lookups
 * pick one location, and listFiles merges both locations into one sorted list. moveFile copies and
 * then deletes the source, and copyToCache uses it to shift a file into the cache directory.
 */
package be.fennoza.instinct.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtils {

    /**
     * Any other location, or external storage that is not mounted, gives null.
     */
    public static File getStorageFile(Context context, String filename, int location) {
        // 0 selects internal storage, 1 selects external storage.
        if(location == 0) {
            return new File(context.getFilesDir(), filename);
        }
        else if(location == 1 && isExternalStorageMounted()) {
            return new File(context.getExternalFilesDir(null), filename);
        }
        else {
            return null;
        }
    }

    /**
     * Drops the directory part, then only the last extension: "dir/a.tar.gz" gives "a.tar", and
     * "a" stays "a".
     */
    public static String stripExtension(String filename) {
        int pos = filename.lastIndexOf(File.separator);

        if(pos != -1) {
            filename = filename.substring(pos + 1);
        }

        pos = filename.lastIndexOf(".");

        if (pos != -1) {
            filename = filename.substring(0, pos);
        }

        return filename;
    }

    public static List listFiles(Context context, String extension, Comparator comparator) {
        List files = new ArrayList();

        FilenameFilter filter = new SuffixFilter(extension);
        File internal = context.getFilesDir();
        // Internal matches come first; external ones are added only when storage is readable and
        // the directory exists, and one sort then orders the combined list.
        files.addAll(Arrays.asList(internal.listFiles(filter)));

        if(FileUtils.isExternalStorageReadable()) {
            File external = context.getExternalFilesDir(null);

            if (external != null) {
                files.addAll(Arrays.asList(external.listFiles(new SuffixFilter(extension))));
            }
        }

        Collections.sort(files, comparator);

        return files;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Compares the parent path exactly with the files directory, so only direct children count,
     * not files in its subdirectories.
     */
    public static boolean isInternalFile(Context context, File file) {
        String parentPath = getParentPath(file.getAbsolutePath());
        return parentPath.equals(context.getFilesDir().getAbsolutePath());
    }

    /**
     * Returns false when either stream cannot be opened or any read or write fails; once the
     * output is open, the finally block closes both streams.
     */
    public static boolean copyFile(File src, File dst) {
        try {
            InputStream in = new FileInputStream(src);
            OutputStream out;
            try {
                out = new FileOutputStream(dst);
            } catch (IOException e) {
                in.close();
                return false;
            }

            // Copy the bytes from the input stream to the output stream.
            byte[] buffer = new byte[1024];
            int read;

            try {
                // read returns -1 at the end of the stream, which ends the loop; each pass moves
                // at most 1024 bytes.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                return false;
            } finally {
                in.close();
                out.close();
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Matches on the absolute path, so the same name in different directories counts as a
     * different file.
     */
    public static boolean containsFile(List files, File target) {
        if(files != null) {
            //noinspection unchecked
            for (File file : (List<File>) files) {
                if (file.getAbsolutePath().equals(target.getAbsolutePath())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Matches on the name alone, so a file with that name in either storage location matches.
     */
    public static boolean containsFileName(List files, String target) {
        if(files != null) {
            //noinspection unchecked
            for (File file : (List<File>) files) {
                if (file.getName().equals(target)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static File copyToCache(Context context, File src) throws IOException {
        String filename = src.getName();
        // createTempFile uses the name as its prefix and ".tmp" for the null suffix, and throws
        // IllegalArgumentException if the prefix is shorter than three characters.
        File destination = File.createTempFile(filename, null, context.getCacheDir());

        // The source is moved rather than kept; null means the copy failed.
        return !moveFile(src, destination) ? null : destination;
    }

    /**
     * Cuts at the last separator, so "/a/b/c.txt" gives "/a/b"; a path without a separator comes
     * back unchanged.
     */
    public static String getParentPath(String path) {
        int pos = path.lastIndexOf(File.separator);

        if (pos == -1) {
            return path;
        } else {
            path = path.substring(0, pos);
        }

        return path;
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();

        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static boolean moveFile(File src, File dst) {
        if (!copyFile(src, dst)) {
            return false;
        }

        // Success depends only on the copy; the outcome of the delete does not change the return
        // value.
        if (src.delete()) {
            // Success.
        }

        return true;
    }

}
