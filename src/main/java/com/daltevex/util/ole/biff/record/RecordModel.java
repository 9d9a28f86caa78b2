package com.daltevex.util.ole.biff.record;

/**
 * One BIFF record, read with the data that follows its four-byte header.
 */
public interface RecordModel {
  int getDataLength();
}
