package com.daltevex.util.ole;

/**
 * A stream inside an OLE compound file, read as the little-endian values that the BIFF
 * records are made of.
 */
public abstract class OleInputStream {
    public abstract byte getByte();

    public abstract int getUnsignedByte();

    public abstract int getShort();

    public abstract int getInteger();

    public abstract double getDouble();

    /**
     * Reads a string of <code>length</code> characters whose option flags (unicode, format runs,
     * extended data) have already been read.
     */
    public abstract String getString(int flags, int length);

    /**
     * Reads <code>length</code> single-byte characters.
     */
    public abstract String getString(int length);

    /**
     * The count of bytes left in the stream.
     */
    public abstract int available();

    /**
     * The count of bytes read since the start of the stream.
     */
    public abstract int getReadCount();
}
