/*
 * Reads a block as a table of four-byte entries; pos is a byte offset, so entry i is at pos i*4,
 * and the values -1, -2 and -3 mark unused, end-of-chain and special entries.
 */
package com.daltevex.util.ole;

public class BbdBlockModel extends AbstractBlockModel {

    public BbdBlockModel(byte[] blockData) {
        super(blockData);
    }

    public int getValue(int pos) {
        return toInt4(pos);
    }


    public boolean isEndOfChain(int pos) {
        return toInt4(pos) == -2;
    }

    public boolean isSpecial(int pos) {
        return toInt4(pos) == -3;
    }

    public boolean isUnused(int pos) {
        return toInt4(pos) == -1;
    }

    public String toString() {
        String val = getClass().getName() + "[big_block_depot=";

        // Prints 128 entries, which covers 512 bytes.
        for (int i = 0; i < 128; i++) {
            val += getValue(i * 4) + "/";
        }

        val += "]";
        return val;
    }
}
