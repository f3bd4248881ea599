/*
 * Wraps a File in a FileHandle whose read and write calls swallow IOException: a failed read
 * returns null, and a failed write is only logged.
 */
package com.teltavo.utils;

import com.teltavo.LASLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileHandles {

    private FileHandles() {
    }

    /**
     * Joins a directory handle and a file name into a new handle.
     */
    public static FileHandle absolute(FileHandle directory, String filename) {
        return new FileHandle(new File(directory.getFile(), filename));
    }

    public static class FileHandle {
        private final File file;

        public FileHandle(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }

        /**
         * Returns null when the file is missing or cannot be read.
         */
        public byte[] readBytes() {
            try {
                return Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                return null;
            }
        }

        /**
         * Makes the folders above the file as needed.
         */
        public void writeBytes(byte[] data) {
            try {
                file.getParentFile().mkdirs();
                // Files.write creates the file, or truncates it if it already exists.
                Files.write(file.toPath(), data);
            } catch (IOException e) {
                // The failure is only logged, so the caller cannot tell whether the write
                // succeeded.
                LASLog.e(FileHandle.class.getName(), e);
            }
        }
    }
}
