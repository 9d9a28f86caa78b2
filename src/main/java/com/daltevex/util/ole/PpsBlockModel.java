/*
 * Reads one 128-byte entry inside a block, chosen by the index passed in. Every getter adds
 * index*128 to a fixed field offset, e.g. entry 3's starting block is read at byte 500.
 * SimpleOleInputStream uses getStartingBlock and getSize to find where a stream begins and how
 * long it is.
 */
package com.daltevex.util.ole;

public class PpsBlockModel extends AbstractBlockModel {
    private int index;

    public PpsBlockModel(byte[] blockData, int ppsIndex) {
        super(blockData);
        index = ppsIndex;
    }

    public int getSizeOfName() {
        return toInt2(index * 128 + 64);
    }

    public String getName() {
        // The name starts at the entry's first byte; its length in bytes, terminator included,
        // comes from the two-byte field at offset 64.
        return getString(index * 128 + 0, getSizeOfName());
    }

    public int getType() {
        return toInt(index * 128 + 66);
    }

    public int getPrevious() {
        return toInt4(index * 128 + 68);
    }

    public int getNext() {
        return toInt4(index * 128 + 72);
    }

    public int getDirectory() {
        return toInt4(index * 128 + 76);
    }

    public int getStartingBlock() {
        return toInt4(index * 128 + 116);
    }

    public int getSize() {
        return toInt4(index * 128 + 120);
    }

    public String toString() {
        return getClass().getName() + "[name=" + getName() + ",sizeOfName=" + getSizeOfName() + ",type=" + getType() + ",previous=" + getPrevious() + ",next=" + getNext() + ",directory=" + getDirectory() + ",startingBlock=" + getStartingBlock() + ",size=" + getSize() + "]";
    }
}
