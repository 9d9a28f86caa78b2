/*
 * Wraps a raw byte block and reads unsigned bytes, little-endian 16- and 32-bit integers, and
 * two-byte character strings at given byte offsets; subclasses name the offsets. toString gives a
 * hex dump.
 */
package com.daltevex.util.ole;

public class AbstractBlockModel implements BlockModel {
    private byte[] data;

    public AbstractBlockModel(byte[] blockData) {
        data = blockData;
    }

    /**
     * Converts the signed Java byte to the range 0..255.
     */
    protected int toInt(int offset) {
        int value = data[offset];
        if (value < 0) value += 256;
        return value;
    }

    protected int toInt2(int offset) {
        return toInt(offset + 0) + (toInt(offset + 1) << 8);
    }

    /**
     * Little-endian; a top byte of 0x80 or more makes the result negative, so the bytes FE FF FF
     * FF read as -2.
     */
    protected int toInt4(int offset) {
        return toInt(offset + 0) + (toInt(offset + 1) << 8) + (toInt(offset + 2) << 16) + (toInt(offset + 3) << 24);
    }

    /**
     * size counts bytes including a two-byte terminator, which is not read: size 10 yields 4
     * characters, each built low byte first.
     */
    protected String getString(int offset, int size) {
        char[] chars = new char[size / 2 - 1];
        for (int i = 0; i < size / 2 - 1; i++) {
            chars[i] = (char) (toInt(offset + i * 2) + (toInt(offset + i * 2 + 1) << 8));
        }

        return new String(chars);
    }

    private String dump() {
        String str = "";
        for (int i = 0; i < data.length; i++) {
            str += hex(data[i]) + " ";

            // Breaks the dump into lines of 16 bytes.
            if ((i + 1) % 16 == 0) str += "\n";
        }

        return str;
    }

    private String hex(byte b) {
        int value = b;
        if (value < 0) value += 256;

        if (value >= 16)
            return Integer.toHexString(value);
        else return "0" + Integer.toHexString(value);
    }

    public String toString() {
        return dump();
    }
}
