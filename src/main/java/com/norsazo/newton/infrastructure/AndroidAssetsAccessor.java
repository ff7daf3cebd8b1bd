/*
 * Gives read-only access to the APK's asset files behind the FileSystemAccess interface. Every
 * name is appended directly to the prefix, so a prefix of "json/" and a name of "colours.json"
 * open "json/colours.json". The prefix therefore needs its trailing slash. Writing always throws
 * and deleting always reports false.
 */
package com.norsazo.newton.infrastructure;

import android.content.Context;

import com.norsazo.base.FileSystemAccess;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Read-only access to the files under assets/&lt;pathPrefix&gt;.
 */
public class AndroidAssetsAccessor implements FileSystemAccess {
    private final Context context;
    private final String pathPrefix;

    public AndroidAssetsAccessor(Context context, String pathPrefix) {
        this.context = context;
        this.pathPrefix = pathPrefix;
    }

    @Override
    public boolean fileExists(String fileName) {
        try {
            // Existence is tested by opening and closing a stream, and any IOException counts as a
            // missing file.
            openFileInput(fileName).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean deleteFile(String fileName) {
        // Assets cannot be removed, so this reports that nothing was deleted.
        return false;
    }

    /**
     * Throws FileNotFoundException for a missing file.
     */
    @Override
    public InputStream openFileInput(String fileName) throws IOException {
        return context.getAssets().open(pathPrefix + fileName);
    }

    @Override
    public OutputStream openFileOutput(String fileName) throws IOException {
        throw new IOException("Assets are read-only: " + fileName);
    }
}
