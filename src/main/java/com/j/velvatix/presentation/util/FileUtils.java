/*
 * Chooses a storage root, which is external storage when mounted and the app cache otherwise. It
 * also blanks out characters in file names, guesses file extensions, and builds paths under
 * "<root>/VelvaTix", creating the directories only when getFile is called.
 */
package com.j.velvatix.presentation.util;

import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;

public class FileUtils {

    /**
     * Only the MEDIA_MOUNTED state selects external storage; any other state falls back to the
     * app's private cache directory.
     */
    public static File getStorageDir(Context context) {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? Environment.getExternalStorageDirectory()
                : context.getCacheDir();
    }

    public static String sanitizeFileName(final String name) {
        // Because the pattern is a single character class, each match is one character replaced by
        // one space, so the name keeps its length.
        return name.replaceAll("[%\\\\.\"\\\\*/:<>\\\\?\\\\\\\\\\\\|\\\\+,\\\\.;=\\\\[\\\\]]", " ");
    }

    public static String getFileExtension(String url, String... mimeType) {
        String fExt;
        // If a MIME type is given, only the first one is used and the URL is ignored. When neither
        // source yields an extension, ".epe" is returned.
        if (mimeType != null && mimeType.length > 0) {
            fExt = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType[0]);
        } else {
            fExt = MimeTypeMap.getFileExtensionFromUrl(url);
        }

        return fExt != null ? fExt : ".epe";
    }

    /**
     * Accumulates a directory path string. Nothing is touched on disk until getFile.
     */
    public static class FilePathBuilder {
        private String path;
        private File rootDir;
        private String name;

        public FilePathBuilder(Context context) {
            rootDir = getStorageDir(context);
            // Every path starts at <storage root>/VelvaTix.
            resolveRoot().appendDirectory("VelvaTix");
        }

        private FilePathBuilder resolveRoot() {
            path = rootDir.getAbsolutePath();
            return this;
        }

        /**
         * The constructor has already set path, so each call nests one level deeper: appending "a"
         * and then "b" gives "<root>/VelvaTix/a/b".
         */
        public FilePathBuilder appendDirectory(String dir) {
            if (path == null) {
                path = rootDir.getAbsolutePath();
            }
            // For example, root "/sdcard" followed by appendDirectory("a") gives
            // "/sdcard/VelvaTix/a".
            path += File.separatorChar + dir;
            return this;
        }

        public FilePathBuilder setFileName(String fileName) {
            this.name = fileName;
            return this;
        }

        /**
         * Only the directory chain is created. A File named by setFileName is returned as an
         * object but is not created on disk.
         */
        public File getFile() {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }

            return name != null ? new File(file, name) : file;
        }
    }
}
