/*
 * Keeps a string-keyed map of serializable values in memory and mirrors the whole map to one file
 * with Java object serialization. The constructor loads the file once, and each setValue rewrites
 * it in full. Both accessors lock the instance, so a read never sees a put whose write is still
 * running.
 */
package com.ea.nimble;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * A component's stored values: a map written to its own file on each change and read back when the
 * persistence is opened.
 */
public class Persistence {
    public enum Storage {
        CACHE
    }

    private final File m_file;
    private final HashMap<String, Serializable> m_values;

    @SuppressWarnings("unchecked")
    Persistence(File file) {
        m_file = file;
        HashMap<String, Serializable> values = new HashMap<String, Serializable>();
        // A missing file, or one that fails to deserialize, leaves the map empty and only logs the
        // error. The next setValue then replaces the file.
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                values = (HashMap<String, Serializable>) in.readObject();
            } catch (Exception e) {
                Log.Helper.LOGES("Persistence", "Cannot read " + file + ": " + e);
            }
        }
        m_values = values;
    }

    public synchronized Serializable getValue(String key) {
        return m_values.get(key);
    }

    public synchronized void setValue(String key, Serializable value) {
        m_values.put(key, value);
        // A failed write is only logged, and the new value stays in memory for this process.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(m_file))) {
            out.writeObject(m_values);
        } catch (Exception e) {
            Log.Helper.LOGES("Persistence", "Cannot write " + m_file + ": " + e);
        }
    }
}
