package com.norsazo.base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An interface for access to files on a local filesystem.
 */
public interface FileSystemAccess {
    /**
     * Returns true only when the named file exists.
     */
    boolean fileExists(String fileName);

    boolean deleteFile(String fileName);

    /**
     * The caller owns the returned stream and must close it.
     */
    InputStream openFileInput(String fileName) throws IOException;

    OutputStream openFileOutput(String fileName) throws IOException;
}
