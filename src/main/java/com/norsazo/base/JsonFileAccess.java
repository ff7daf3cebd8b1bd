package com.norsazo.base;

import com.google.common.base.Charsets;
import com.google.common.io.Closeables;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import javax.inject.Inject;

/**
 * Utility class for reading and parsing JSON files. Uses {@link Gson} internally.
 *
 * Typical usage:
 * <pre>{@code
 * JsonFileAccess jfa = new JsonFileAccess(fileSystemAccess);
 * MyDto data = jfa.readRequiredJson("filename", MyDto.class);
 * }</pre>
 */
public class JsonFileAccess {

    private final Gson gson = new Gson();
    private final FileSystemAccess fileSystem;

    @Inject
    public JsonFileAccess(FileSystemAccess fileSystem) {
        this.fileSystem = fileSystem;
    }

    /**
     * Reads JSON from {@code filename}, throwing a runtime exception if the file could not be opened.
     */
    public <T> T readRequiredJson(String filename, TypeToken<T> typeOfT) {
        // Any failure, including I/O and Gson parse errors, is rethrown unchecked with the file
        // name. JSON that is null still returns null.
        try {
            return readOptionalJson(filename, typeOfT);
        } catch (Exception ex) {
            throw new RuntimeException(
                    String.format("Could not open json file %s", filename), ex);
        }
    }

    /**
     * Reads JSON from {@code filename}, throwing a runtime exception if the file could not be opened.
     */
    public <T> T readRequiredJson(String filename, Class<T> classOfT) {
        return readRequiredJson(filename, TypeToken.get(classOfT));
    }

    /**
     * Reads JSON from {@code filename}. The JSON might parse to a null object.
     */
    public <T> T readOptionalJson(String filename, TypeToken<T> typeOfT) throws IOException {
        // Opened before the try, because if opening fails there is nothing to close.
        Reader reader = getReader(filename);
        try {
            return gson.fromJson(reader, typeOfT.getType());
        } finally {
            // Passing true logs and swallows an IOException from close, so a close failure never
            // replaces the parse result or the parse exception.
            Closeables.close(reader, true);
        }
    }

    /**
     * Returns a {@link JsonReader} on the given {@code filename}, caller responsible for closing the reader.
     */
    public JsonReader openJsonReader(String filename) throws IOException {
        // Closing the returned JsonReader also closes the underlying file stream.
        return new JsonReader(getReader(filename));
    }

    /**
     * Returns a {@link JsonReader} for the given {@code file}, caller responsible for closing the reader.
     */
    public JsonReader openJsonReader(File file) throws IOException {
        // The returned reader owns this stream, and closing the reader closes it.
        FileInputStream fis = new FileInputStream(file);
        return new JsonReader(getReader(fis));
    }

    /**
     * Returns a {@link JsonReader} for the given {@code fis}, caller responsible for closing the reader.
     */
    public JsonReader openJsonReader(InputStream fis) throws IOException {
        return new JsonReader(getReader(fis));
    }

    private Reader getReader(InputStream fis) throws IOException {
        // Always decodes as UTF-8, whatever the platform default charset is.
        return new BufferedReader(new InputStreamReader(fis, Charsets.UTF_8));
    }

    private Reader getReader(String filename) throws IOException {
        return new BufferedReader(
                new InputStreamReader(fileSystem.openFileInput(filename), Charsets.UTF_8));
    }

    private Writer getWriter(FileOutputStream fos) throws IOException {
        return new BufferedWriter(new OutputStreamWriter(fos, Charsets.UTF_8));
    }

    /**
     * Returns a {@link JsonWriter} for the given {@code file}, caller responsible for closing the writer.
     */
    public JsonWriter openJsonWriter(File file) throws IOException {
        // Creates the file, or truncates an existing one. Output is buffered, so nothing may reach
        // the file until the writer is flushed or closed.
        FileOutputStream fos = new FileOutputStream(file);
        return new JsonWriter(getWriter(fos));
    }

    /**
     * Deletes the given {@code file}, returning {@code true} if successful or {@code false} if not, as per
     * {@link File#delete()}.
     */
    public boolean deleteJsonFile(File file) {
        return file.delete();
    }
}
