package com.daltevex.util.ole;

/**
 * One 512-byte block of an OLE compound file.
 */
public interface BlockModel {
}
