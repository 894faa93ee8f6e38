/*
 * Keeps analytics entries as lines of text files under the app's files directory.
 * writeAppendableFile adds one entry a line, and readFileBySplitting reads lines from the start up
 * to a byte budget. deleteFileContent drops that many leading lines by rewriting the rest, and
 * deleteFileForZeroLength then removes a file emptied that way. The one-entry-a-line rule ties
 * these together, so the number of lines read is the number to delete.
 */
package com.callalin.platform.stat.analytics.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Text files of the analytics, one entry a line, under the app's files directory; paths are
 * relative to it.
 */
public class NPAFileManager {
    private static final NPAFileManager instance = new NPAFileManager();

    public static NPAFileManager getInstance() {
        return instance;
    }

    public void writeAppendableFile(Context context, String line, String directory, String fileName) {
        File dir = new File(context.getFilesDir(), directory);
        // The result of mkdirs is ignored because the directory may already exist.
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, fileName), true)) {
            // Line breaks inside the entry become spaces, so it stays one line and line counts
            // match entries.
            writer.write(line.replace('\n', ' ') + "\n");
        } catch (IOException e) {
            NPALogger.e("writeAppendableFile: " + e);
        }
    }

    /**
     * The lines of the first maxBytes of the file; null without a file.
     */
    public List<String> readFileBySplitting(Context context, long maxBytes, String path) {
        File file = new File(context.getFilesDir(), path);
        if (!file.exists()) {
            return null;
        }
        List<String> lines = new ArrayList<>();
        long size = 0;
        for (String line : readLines(file)) {
            // Each line counts its UTF-8 bytes plus one for its newline. With maxBytes 10, lines
            // "abcd" and "efgh" reach 5 and 10 and both fit, but a third line does not; a first
            // line over the budget gives an empty list.
            size += line.getBytes(StandardCharsets.UTF_8).length + 1;
            if (size > maxBytes) {
                break;
            }
            lines.add(line);
        }
        return lines;
    }

    /**
     * Deletes the first lines of the file; the number deleted.
     */
    public int deleteFileContent(Context context, String path, int lineCount) {
        File file = new File(context.getFilesDir(), path);
        if (!file.exists()) {
            return 0;
        }
        List<String> lines = readLines(file);
        if (lines.isEmpty()) {
            return 0;
        }
        // Asking for more lines than the file has deletes them all and leaves an empty file.
        int deleted = Math.min(lineCount, lines.size());
        try (FileWriter writer = new FileWriter(file)) {
            for (String line : lines.subList(deleted, lines.size())) {
                writer.write(line + "\n");
            }
        } catch (IOException e) {
            NPALogger.e("deleteFileContent: " + e);
            return 0;
        }
        return deleted;
    }

    public void deleteFileForZeroLength(Context context, String path) {
        File file = new File(context.getFilesDir(), path);
        if (file.exists() && file.length() == 0) {
            file.delete();
        }
    }

    public boolean deleteFile(Context context, String path) {
        return new File(context.getFilesDir(), path).delete();
    }

    private static List<String> readLines(File file) {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line);
            }
            return lines;
        } catch (IOException e) {
            NPALogger.e("readLines: " + e);
            return new ArrayList<>();
        }
    }
}
