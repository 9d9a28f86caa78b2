/*
 * Stores a column's name, membership class, editable flag and values in an object array, where a
 * null entry means the row is unavailable. It can be built empty, copied from another column
 * model, or wrapped around a caller's array. Externalization writes a version, the row count,
 * name, membership, editable flag and one availability flag per row, then the available values:
 * the raw primitive for the seven primitive wrapper types, the object otherwise. readExternal
 * reads in the same order and uses the membership it just read to choose the decoding, so the two
 * methods must change together.
 */
package com.daltevex.data.column;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * An in-memory implementation of a ColumnModel.
 */
public class SimpleColumnModel<O> extends AbstractColumnModel<O> implements Externalizable {
    /**
     * A null entry marks an unavailable row.
     */
    private Object[] objects;
    private Class membership;
    private Object name;
    private boolean editable;

    final static long serialVersionUID = 8291048985079302622L;

    /**
     * Empty column with no name and Object membership, as deserialization needs before
     * readExternal fills it.
     */
    public SimpleColumnModel() {
        name = null;
        membership = Object.class;
        objects = new Object[0];
        editable = false;
    }

    /**
     * Copies values into a new array, storing null wherever the source reports a row unavailable,
     * so availability survives the copy.
     */
    public SimpleColumnModel(ColumnModel columnModel) {
        this.name = columnModel.getName();
        this.membership = columnModel.getMembership();

        objects = new Object[columnModel.getRowCount()];
        for (int i = 0; i < objects.length; i++) {
            if (columnModel.isAvailable(i)) {
                objects[i] = columnModel.getObject(i);
            } else {
                objects[i] = null;
            }
        }
        editable = columnModel.isEditable();
    }

    public SimpleColumnModel(Object name, Class membership, Object[] objects) {
        this(name, membership, objects, false);
    }

    /**
     * The given array is kept, not copied, so later changes to it show through this column.
     */
    public SimpleColumnModel(Object name, Class membership, Object[] objects, boolean editable) {
        this.name = name;
        this.membership = membership;
        this.objects = objects;
        this.editable = editable;
    }

    public boolean isAvailable(int i) {
        return objects[i] != null ? true : false;
    }

    /**
     * Unchecked cast: a stored value of another type fails only where the caller uses it as O.
     */
    @SuppressWarnings("unchecked")
    public O getObject(int i) {
        return (O) objects[i];
    }

    public Object getName() {
        return name;
    }

    public Class getMembership() {
        return membership;
    }

    public int getRowCount() {
        return objects.length;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Writes without consulting editable; setting null makes the row unavailable.
     */
    public void setObject(int row, O o) {
        objects[row] = o;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        // Format version; readExternal accepts any positive value.
        out.writeInt(10000);

        // The row count sizes both arrays on reading.
        out.writeInt(getRowCount());
        out.writeObject(getName());
        out.writeObject(getMembership());

        out.writeBoolean(isEditable());

        // Flags come before values so the reader knows which rows have a value to read.
        for (int i = 0; i < getRowCount(); i++) {
            out.writeBoolean(isAvailable(i));
        }

        final Class outClass = getMembership();

        // In these branches each available value must be an instance of the membership class, or
        // the cast throws ClassCastException. An Integer column [5, null, 7] writes the flags
        // true, false, true, then the ints 5 and 7.
        if (outClass == Double.class) {
            for (int i = 0; i < getRowCount(); i++) {
                if (isAvailable(i)) {
                    out.writeDouble(((Double) objects[i]).doubleValue());
                }
            }
        } else if (outClass == Float.class) {
            for (int i = 0; i < getRowCount(); i++) {
                if (isAvailable(i)) {
                    out.writeFloat(((Float) objects[i]).floatValue());
                }
            }
        } else if (outClass == Long.class) {
            for (int i = 0; i < getRowCount(); i++) {
                if (isAvailable(i)) {
                    out.writeLong(((Long) objects[i]).longValue());
                }
            }
        } else if (outClass == Integer.class) {
            for (int i = 0; i < getRowCount(); i++) {
                if (isAvailable(i)) {
                    out.writeInt(((Integer) objects[i]).intValue());
                }
            }
        } else if (outClass == Short.class) {
            for (int i = 0; i < getRowCount(); i++) {
                if (isAvailable(i)) {
                    out.writeShort(((Short) objects[i]).shortValue());
                }
            }
        } else if (outClass == Byte.class) {
            for (int i = 0; i < getRowCount(); i++) {
                if (isAvailable(i)) {
                    out.writeByte(((Byte) objects[i]).byteValue());
                }
            }
        } else if (outClass == Boolean.class) {
            for (int i = 0; i < getRowCount(); i++) {
                if (isAvailable(i)) {
                    out.writeBoolean(((Boolean) objects[i]).booleanValue());
                }
            }
        } else {
            // Any other membership, including Object, falls back to writeObject for each available
            // value.
            for (int i = 0; i < getRowCount(); i++) {
                if (isAvailable(i)) {
                    out.writeObject(objects[i]);
                }
            }
        }
    } // writeExternal

    /**
     * Fields are replaced only when the version is positive; otherwise the stream is left just
     * after the version int and the column keeps its current state.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        final int version = in.readInt();

        if (version > 0) {
            final int rowCount = in.readInt();

            name = in.readObject();
            membership = (Class) in.readObject();

            editable = in.readBoolean();

            // Flags are buffered first because the value section follows all of them.
            objects = new Object[rowCount];
            final boolean[] availableRow = new boolean[rowCount];

            for (int i = 0; i < getRowCount(); i++) {
                availableRow[i] = in.readBoolean();
            }

            // The membership just read selects the branch that matches the writer's, so the values
            // are decoded as the same primitive type they were written as.
            final Class outClass = getMembership();

            // Unavailable rows become null, which is exactly what isAvailable tests.
            if (outClass == Double.class) {
                for (int i = 0; i < getRowCount(); i++) {
                    if (availableRow[i]) {
                        objects[i] = new Double(in.readDouble());
                    } else {
                        objects[i] = null;
                    }
                }
            } else if (outClass == Float.class) {
                for (int i = 0; i < getRowCount(); i++) {
                    if (availableRow[i]) {
                        objects[i] = new Float(in.readFloat());
                    } else {
                        objects[i] = null;
                    }
                }
            } else if (outClass == Long.class) {
                for (int i = 0; i < getRowCount(); i++) {
                    if (availableRow[i]) {
                        objects[i] = new Long(in.readLong());
                    } else {
                        objects[i] = null;
                    }
                }
            } else if (outClass == Integer.class) {
                for (int i = 0; i < getRowCount(); i++) {
                    if (availableRow[i]) {
                        objects[i] = new Integer(in.readInt());
                    } else {
                        objects[i] = null;
                    }
                }
            } else if (outClass == Short.class) {
                for (int i = 0; i < getRowCount(); i++) {
                    if (availableRow[i]) {
                        objects[i] = new Short(in.readShort());
                    } else {
                        objects[i] = null;
                    }
                }
            } else if (outClass == Byte.class) {
                for (int i = 0; i < getRowCount(); i++) {
                    if (availableRow[i]) {
                        objects[i] = new Byte(in.readByte());
                    } else {
                        objects[i] = null;
                    }
                }
            } else if (outClass == Boolean.class) {
                for (int i = 0; i < getRowCount(); i++) {
                    if (availableRow[i]) {
                        objects[i] = new Boolean(in.readBoolean());
                    } else {
                        objects[i] = null;
                    }
                }
            } else {
                // Non-primitive memberships read each available value back with readObject.
                for (int i = 0; i < getRowCount(); i++) {
                    if (availableRow[i]) {
                        objects[i] = in.readObject();
                    } else {
                        objects[i] = null;
                    }
                }
            }
        }
    } // readExternal
}
