/*
 * Reads primitive values and strings in sequence from a stream whose bytes lie in fixed-size
 * blocks linked through a block depot. Reading begins at the block named by a PPS entry, and each
 * time a block is used up the BbdModel supplies the next block in the chain. Every typed read goes
 * through getByte, which reads at the current position and then advances, so a value that spans
 * two blocks continues into the next one. readCount counts the bytes consumed and, together with
 * the entry's size, gives available.
 */
package com.daltevex.util.ole;

import com.daltevex.util.logging.Logging;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class SimpleOleInputStream extends OleInputStream {
    private PpsBlockModel ppsBlock;
    private BbdModel bbdModel;
    /**
     * Indexed one higher than the block numbers used by the PPS entry and the depot; the
     * constructor and advance add and remove that offset.
     */
    private byte[][] blocks;
    private int blockIndex;
    private int offset;
    private int readCount;

    public SimpleOleInputStream(PpsBlockModel ppsBlockModel, BbdModel bbd, byte[][] blockData) {
        ppsBlock = ppsBlockModel;
        bbdModel = bbd;
        blocks = blockData;

        // Start block number plus one, to match the indexing of blocks.
        blockIndex = ppsBlockModel.getStartingBlock() + 1;
        offset = 0;
        readCount = 0;
    }

    public byte getByte() {
        byte b = blocks[blockIndex][offset];
        advance();
        return b;
    }

    public int getUnsignedByte() {
        int val = getByte();
        if (val < 0) val += 256;
        return val;
    }

    public int getShort() {
        // Java evaluates operands left to right, so the first byte read is the low byte: bytes 34
        // 12 give 0x1234.
        return getUnsignedByte() + (getUnsignedByte() << 8);
    }

    public int getInteger() {
        // Four bytes, low byte first; a last byte of 128 or more gives a negative int.
        return getUnsignedByte() + (getUnsignedByte() << 8) + (getUnsignedByte() << 16) + (getUnsignedByte() << 24);
    }

    public double getDouble() {
        // The stored bytes are little-endian; they are placed in reverse order because
        // DataInputStream reads a big-endian IEEE 754 double.
        byte[] b = new byte[8];
        b[7] = getByte();
        b[6] = getByte();
        b[5] = getByte();
        b[4] = getByte();
        b[3] = getByte();
        b[2] = getByte();
        b[1] = getByte();
        b[0] = getByte();

        // Stays 0 if the read throws.
        double dbl = 0;

        ByteArrayInputStream bs = new ByteArrayInputStream(b);
        DataInputStream ds = new DataInputStream(bs);
        try {
            dbl = ds.readDouble();
        } catch (IOException ie) {
            System.out.println("io exception in byte to Double conversion" + ie);
        }
        return dbl;
    }

    /**
     * Bit 1 of flags selects two-byte characters; bits 4 and 8 announce an extended block and
     * formatting runs. Their sizes come before the text, with the run count first when both are
     * present. The run and extended bytes after the text are read and dropped, so the position
     * ends after the whole record.
     */
    public String getString(int flags, int length) {
        if ((flags & 1) == 1) {   // Unicode
            if ((flags & 0xC) == 0xC) { // FormatRun and ExtendedRun
                int cFormattingRuns = this.getShort();
                int cbExtendedRun = this.getInteger();
                String unicode = this.getUnicodeString(length);
                // Each formatting run takes four bytes.
                this.getString((cFormattingRuns * 4));
                this.getString(cbExtendedRun);
                return unicode;
            } else if ((flags & 4) == 4) {  // Extended
                int cbExtendedRun = this.getInteger();
                String unicode = this.getUnicodeString(length);
                this.getString(cbExtendedRun);
                return unicode;
            } else if ((flags & 8) == 8) {  // FormatRun
                int cFormattingRuns = this.getShort();
                String unicode = this.getUnicodeString(length);
                this.getString((cFormattingRuns * 4));
                return unicode;
            }

            return this.getUnicodeString(length);
        }

        if ((flags & 0xC) == 0xC) { // FormatRun and ExtendedRun
            int cFormattingRuns = this.getShort();
            int cbExtendedRun = this.getInteger();
            String ascii = this.getString(length);
            this.getString((cFormattingRuns * 4));
            this.getString(cbExtendedRun);

            return ascii;
        } else if ((flags & 4) == 4) {  // Extended
            // TODO create class to correctly parse the ExtendedFields
            System.err.println("8 bits Extended");
            int cbExtendedRun = this.getInteger();
            String ascii = this.getString(length);
            this.getString(cbExtendedRun);

            return ascii;
        } else if ((flags & 8) == 8) {  // FormatRun
            // TODO create class to correctly parse the FormattingFields
            int cFormattingRuns = this.getShort();
            String ascii = this.getString(length);
            this.getString((cFormattingRuns * 4));

            return ascii;
        }

        return this.getString(length);
    }

    /**
     * Reads length single bytes and decodes them as Latin-1, one character per byte.
     */
    public String getString(int length) {
        byte[] string = new byte[length];
        for (int i = 0; i < length; i++)
            string[i] = getByte();

        try {
            return new String(string, "LATIN1");
        } catch (UnsupportedEncodingException e) {
            Logging.getInstance().process(e);
            // The bytes were already consumed, so the position still moves past the string.
            return "";
        }
    }

    /**
     * length counts characters, so 2*length bytes are consumed, low byte first.
     */
    public String getUnicodeString(int length) {
        char[] c = new char[length];

        for (int i = 0; i < length; i++) {
            c[i] = (char) (this.getUnsignedByte() + (this.getUnsignedByte() << 8));
        }

        return new String(c);
    }

    /**
     * Reads a string that carries its own header: a two-byte character count, then a flags byte
     * whose bit 1 selects two-byte characters, then the characters; a count of 3 consumes 6 bytes
     * with flags 0 and 9 with flags 1.
     */
    public String getString() {
        int l = this.getShort();
        int flags = this.getUnsignedByte();

        char[] c = new char[l];

        if ((flags & 1) == 1) {

            for (int i = 0; i < l; i++) {
                c[i] = (char) (this.getUnsignedByte() + (this.getUnsignedByte() << 8));
            }

            return new String(c);
        }

        for (int i = 0; i < l; i++) {
            // Each byte becomes one char directly, giving values from U+0000 to U+00FF.
            c[i] = (char) this.getUnsignedByte();
        }

        return new String(c);
    }

    /**
     * Total stream length in bytes, taken from the PPS entry.
     */
    public int getByteCount() {
        return ppsBlock.getSize();
    }

    public int available() {
        // Bytes left according to the entry size, counting every byte read through getByte.
        return getByteCount() - readCount;
    }

    public int getReadCount() {
        return readCount;
    }

    private void advance() {
        offset++;
        // When the current block is used up, moves to the next one: subtracts one to get the
        // depot's block number, looks up its successor, and adds one back to index blocks.
        if (offset >= blocks[blockIndex].length) {
            offset = 0;
            blockIndex = bbdModel.getNextBlockIndex(blockIndex - 1) + 1;
        }
        readCount++;
    }
}
