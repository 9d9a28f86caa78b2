package com.daltevex.util.ole;

import java.io.IOException;
import java.io.InputStream;

/**
 * The big block depot of an OLE compound file that is read whole into its 512-byte blocks, the
 * header first, so that block n of the file is held at index n + 1. Gives the Excel workbook stream.
 */
public class SimpleBbdModel implements BbdModel {
    private static final int SMALL_BLOCK_CUTOFF = 4096;

    private final byte[][] blocks;
    private final BbdBlockModel[] depot;

    public SimpleBbdModel(InputStream in) throws IOException {
        byte[] data = in.readAllBytes();
        blocks = new byte[(data.length + 511) / 512][512];
        for (int i = 0; i < blocks.length; i++) {
            System.arraycopy(data, i * 512, blocks[i], 0, Math.min(512, data.length - i * 512));
        }

        HeaderBlockModel header = new HeaderBlockModel(blocks[0]);
        if (!header.isMagic()) throw new IOException("Not an OLE compound file");

        // the header lists the first 109 depot blocks, chained extra blocks list the others
        depot = new BbdBlockModel[header.getBbdBlockCount()];
        XbdbBlockModel xbdb = null;
        for (int i = 0; i < depot.length; i++) {
            int block;
            if (i < 109) {
                block = header.getBbdBlock(i);
            } else {
                if ((i - 109) % 127 == 0) {
                    int next = (xbdb == null) ? header.getXSbdBlock() : xbdb.getNextXbbdBlock();
                    xbdb = new XbdbBlockModel(blocks[next + 1]);
                }
                block = xbdb.getBbdBlock((i - 109) % 127);
            }
            depot[i] = new BbdBlockModel(blocks[block + 1]);
        }
    }

    public int getNextBlockIndex(int blockIndex) {
        return depot[blockIndex / 128].getValue((blockIndex % 128) * 4);
    }

    /**
     * The "Workbook" stream (or the "Book" stream of Excel 5) among the directory entries.
     */
    public OleInputStream getWorkbookStream() throws IOException {
        HeaderBlockModel header = new HeaderBlockModel(blocks[0]);
        for (int block = header.getRootBlock(); block >= 0; block = getNextBlockIndex(block)) {
            for (int i = 0; i < 4; i++) {
                PpsBlockModel pps = new PpsBlockModel(blocks[block + 1], i);
                if (pps.getType() == 2 && (pps.getName().equals("Workbook") || pps.getName().equals("Book"))) {
                    if (pps.getSize() < SMALL_BLOCK_CUTOFF)
                        return getSmallBlockStream(pps, header);
                    return new SimpleOleInputStream(pps, this, blocks);
                }
            }
        }
        throw new IOException("No Workbook stream");
    }

    /**
     * A stream kept in the mini stream: 64-byte blocks inside the root entry's stream, chained by
     * the small block depot, held like the big blocks at index n + 1.
     */
    private OleInputStream getSmallBlockStream(PpsBlockModel pps, HeaderBlockModel header) {
        PpsBlockModel root = new PpsBlockModel(blocks[header.getRootBlock() + 1], 0);
        OleInputStream in = new SimpleOleInputStream(root, this, blocks);
        byte[][] smallBlocks = new byte[(root.getSize() + 63) / 64 + 1][64];
        for (int i = 64; i < smallBlocks.length * 64; i++) smallBlocks[i / 64][i % 64] = in.getByte();
        BbdModel sbd = smallBlock -> {
            int block = header.getSbdBlock();
            for (int k = 0; k < smallBlock / 128; k++) block = getNextBlockIndex(block);
            return new BbdBlockModel(blocks[block + 1]).getValue((smallBlock % 128) * 4);
        };
        return new SimpleOleInputStream(pps, sbd, smallBlocks);
    }
}
