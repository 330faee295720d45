/*
 * Reads and writes whole files as UTF-8 text through java.nio, wrapping each IOException in
 * UncheckedIOException so callers need no checked exception handling.
 */
package com.github.elmezo.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * UTF-8 text file reading and writing; an IOException is rethrown unchecked.
 */
public class FileHelper {

    public static String readText(String path) {
        try {
            // Reads all bytes at once, so the whole file sits in memory; a missing file surfaces
            // as UncheckedIOException.
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * @param append true 追加到文件末尾，false 覆盖已有文件
     */
    public static void writeText(String path, boolean append, String content) {
        try {
            // CREATE makes the file if absent; APPEND adds after the existing bytes, while
            // TRUNCATE_EXISTING empties the file first. Parent directories are not created, so a
            // missing directory makes the write fail.
            Files.write(Paths.get(path), content.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
                    StandardOpenOption.WRITE,
                    append ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
