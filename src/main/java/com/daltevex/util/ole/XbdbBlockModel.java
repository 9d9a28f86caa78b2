package com.daltevex.util.ole;

/**
 * 512-byte block: four-byte little-endian BBD block entries, with the index of
 * the next block in the last four bytes.
 */
public class XbdbBlockModel extends AbstractBlockModel {
    public XbdbBlockModel(byte[] blockData) {
        super(blockData);
    }

    /**
     * Unlike BbdBlockModel, i is an entry index; valid entries are 0 to 126, since i = 127 reads
     * the next-block link.
     */
    public int getBbdBlock(int i) {
        return toInt4(i * 4);
    }

    public int getNextXbbdBlock() {
        return toInt4(508);
    }

    /**
     * pos is an entry index here too, multiplied by 4.
     */
    public boolean isEndOfChain(int pos) {
        return toInt4(pos * 4) == -2;
    }

    public boolean isSpecial(int pos) {
        return toInt4(pos * 4) == -3;
    }

    public boolean isUnused(int pos) {
        return toInt4(pos * 4) == -1;
    }

}
