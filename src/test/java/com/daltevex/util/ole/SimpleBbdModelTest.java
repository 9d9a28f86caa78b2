/*
 * Builds a compound file and a single stream in memory to check SimpleBbdModel and
 * SimpleOleInputStream. put writes block k at file offset (k + 1) * 512, behind the 512-byte
 * header, and depot sets block k's chain entry; the second test hands SimpleOleInputStream its
 * blocks directly.
 */
package com.daltevex.util.ole;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import static org.junit.Assert.assertEquals;

public class SimpleBbdModelTest {

    private final ByteBuffer file = ByteBuffer.allocate(14009 * 512).order(ByteOrder.LITTLE_ENDIAN);

    @Test
    public void followsDepotBlocksListedPastTheHeader() throws Exception {
        // 110 depot blocks (file blocks 0..109): the header lists 109, the extra block 110 the last
        file.putInt(0, 0xe011cfd0).putInt(4, 0xe11ab1a1).putInt(44, 110).putInt(48, 111).putInt(68, 110).putInt(72, 1);
        for (int i = 0; i < 109; i++) file.putInt(76 + i * 4, i);
        put(110, 0, 109);
        put(110, 508, -2);
        // directory in block 111: the Workbook stream in blocks 112, 14000..14007
        put(111, 64, 18);
        put(111, 66, 2);
        put(111, 116, 112);
        put(111, 120, 9 * 512);
        for (int i = 0; i < 8; i++) file.putChar(512 * 112 + i * 2, "Workbook".charAt(i));
        depot(111, -2);
        depot(112, 14000);
        // The chain entry of block b sits in depot block b / 128 at (b % 128) * 4; blocks 14000 to
        // 14007 fall in depot block 109, which only extra block 110 names, so the stream is found
        // only by following that list.
        for (int b = 14000; b < 14007; b++) depot(b, b + 1);
        depot(14007, -2);
        for (int k = 1; k < 9; k++) put(13999 + k, 0, k);

        OleInputStream stream = new SimpleBbdModel(new ByteArrayInputStream(file.array())).getWorkbookStream();
        for (int k = 0; k < 9; k++) {
            assertEquals(k, stream.getInteger());
            for (int i = 4; i < 512; i++) stream.getByte();
        }
        assertEquals(0, stream.available());
    }

    @Test
    public void readsEightBitStringsAsLatin1() {
        byte[] entry = new byte[128];
        ByteBuffer.wrap(entry).order(ByteOrder.LITTLE_ENDIAN).putInt(116, 0).putInt(120, 8);
        // A 16-bit count of 5 and an option byte 0 for 8-bit characters come first, then five
        // bytes read as Latin-1, so 0xE9 gives é and 0xFF gives ÿ.
        byte[] data = {5, 0, 0, 'c', 'a', 'f', (byte) 0xE9, (byte) 0xFF};
        // Block k is looked up at index k + 1, so start block 0 is the data array and the null
        // slot sits where the header would be.
        SimpleOleInputStream in = new SimpleOleInputStream(new PpsBlockModel(entry, 0), i -> i + 1, new byte[][] {null, data});
        assertEquals("caf\u00e9\u00ff", in.getString());
    }

    private void depot(int block, int next) {
        put(block / 128, block % 128 * 4, next);
    }

    private void put(int block, int offset, int value) {
        file.putInt((block + 1) * 512 + offset, value);
    }
}
