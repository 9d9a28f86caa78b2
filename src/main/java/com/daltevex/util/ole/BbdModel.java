package com.daltevex.util.ole;

/**
 * The big block depot of an OLE compound file: the chains of blocks that make up its streams.
 */
public interface BbdModel {
    /**
     * The block that follows <code>blockIndex</code> in its chain (-2 at the end of the chain).
     * Block indexes count from the first block after the header.
     */
    int getNextBlockIndex(int blockIndex);
}
