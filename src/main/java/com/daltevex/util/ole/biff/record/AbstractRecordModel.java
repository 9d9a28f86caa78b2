/*
 * Holds the record type and the body length that every record model shares; toString prints the
 * type in hex.
 */
package com.daltevex.util.ole.biff.record;

public
abstract class AbstractRecordModel
    implements RecordModel {
  private int type;
  private int dataLength;

  public AbstractRecordModel(int t, int l) {
    type = t;
    dataLength = l;
  }

  public int getType() {
    return type;
  }

  public int getDataLength() {
    return dataLength;
  }

  public String toString() {
    return getClass().getName() + "[" +
        "type=" + Integer.toHexString(getType()) + "h," +
        "dataLength=" + getDataLength() + "]";
  }
}
