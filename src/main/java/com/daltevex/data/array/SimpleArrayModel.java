/*
 * Holds a fixed-length list of objects with a parallel availability flag per index, filled either
 * by splitting a comma-separated string or, after the no-argument constructor, by readExternal.
 * toString joins the objects back with commas. writeExternal writes a version int, the length,
 * every flag and then only the available objects, and readExternal reads them in that same order,
 * so the two methods must change together.
 */
package com.daltevex.data.array;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.StringTokenizer;

public class SimpleArrayModel implements ArrayModel, Externalizable {

    private Object[] objects;
    private boolean[] available;

    final static long serialVersionUID = 3240936955671106933L;

    public SimpleArrayModel() {
    }

    /**
     * StringTokenizer skips empty tokens, so "a, b,,c" yields three objects "a", "b" and "c", each
     * trimmed and marked available; an empty string yields zero objects.
     */
    public SimpleArrayModel(String listInString) {
        StringTokenizer stringTokenizer = new StringTokenizer(listInString, ",");

        objects = new Object[stringTokenizer.countTokens()];
        available = new boolean[objects.length];

        for (int i = 0; i < objects.length; i++) {
            objects[i] = stringTokenizer.nextToken().trim();
            available[i] = true;
        }
    }

    public Object getObject(int i) {
        return objects[i];
    }

    public boolean isAvailable(int i) {
        return available[i];
    }

    public int getObjectCount() {
        return objects.length;
    }

    public String toString() {
        String s = "";
        for (int i = 0; i < getObjectCount(); i++) {
            s += getObject(i).toString();
            if (i + 1 < getObjectCount()) {
                s += ",";
            }

        }
        return s;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        // Version marker; readExternal decodes only this value and leaves the fields untouched for
        // any other.
        out.writeInt(10000);

        out.writeInt(objects.length);

        for (int i = 0; i < getObjectCount(); i++) {
            out.writeBoolean(isAvailable(i));
        }

        for (int i = 0; i < getObjectCount(); i++) {
            if (isAvailable(i)) {
                out.writeObject(getObject(i));
            }
        }
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int version = in.readInt();

        switch (version) {
            case 10000:
                final int rowCount = in.readInt();

                available = new boolean[rowCount];
                objects = new Object[rowCount];

                for (int i = 0; i < rowCount; i++) {
                    available[i] = in.readBoolean();
                }

                // All flags are read before any object, matching the write order; unavailable
                // slots stay null.
                for (int i = 0; i < rowCount; i++) {
                    if (isAvailable(i)) {
                        objects[i] = in.readObject();
                    }
                }
                break;
        }
    }
}
