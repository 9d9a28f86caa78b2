package com.daltevex.resources;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Keeps serializable objects of any class in preferences, as the bytes of their serialized form.
 */
public class PreferencesHelper {

    public static void putObject(Preferences preferences, String key, Object value)
            throws IOException, BackingStoreException, ClassNotFoundException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(value);
        out.close();
        preferences.putByteArray(key, bytes.toByteArray());
    }

    /**
     * @return the object kept under the key, or null if there is none.
     */
    public static Object getObject(Preferences preferences, String key)
            throws IOException, BackingStoreException, ClassNotFoundException {
        byte[] bytes = preferences.getByteArray(key, null);
        if (bytes == null) {
            return null;
        }
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
