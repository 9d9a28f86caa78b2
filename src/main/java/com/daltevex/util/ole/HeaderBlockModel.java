/*
 * Reads header fields at fixed byte offsets as four-byte little-endian ints: BBD and XBBD block
 * counts, the root, SBD and XSBD start blocks, and a list of BBD block numbers.
 */
package com.daltevex.util.ole;

public class HeaderBlockModel extends AbstractBlockModel {

    public HeaderBlockModel(byte[] blockData) {
        super(blockData);
    }

    public boolean isMagic() {
        // Compares the first eight bytes, read as two ints, with fixed constants; both must match.
        return toInt4(0) == 0xe011cfd0 && toInt4(4) == 0xe11ab1a1;
    }

    public int getBbdBlockCount() {
        return toInt4(44);
    }

    public int getXBbdBlockCount() {
        return toInt4(72);
    }

    public int getRootBlock() {
        return toInt4(48);
    }

    public int getSbdBlock() {
        return toInt4(60);
    }

    public int getXSbdBlock() {
        return toInt4(68);
    }

    public int getBbdBlock(int pos) {
        // The list starts at byte 76 with four bytes per entry, so entry 2 is at byte 84.
        return toInt4(76 + pos * 4);
    }

    public String toString() {
        String val = getClass().getName() + "[num_of_bbd_blocks=" + getBbdBlockCount() + ",num_of_xbbd_blocks=" + getXBbdBlockCount() + ",root_startblock=" + getRootBlock() + ",sbd_startblock=" + getSbdBlock() + ",bbd_list=";

        // Prints as many list entries as the count field gives.
        for (int i = 0; i < getBbdBlockCount(); i++) {
            val += getBbdBlock(i) + "/";
        }
        val += "]";
        return val;
    }
}
