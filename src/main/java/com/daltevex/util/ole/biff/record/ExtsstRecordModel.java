/*
 * Reads the first 16-bit field of an EXTSST record and skips the rest of its body.
 */
package com.daltevex.util.ole.biff.record;

import com.daltevex.util.ole.OleInputStream;

public class ExtsstRecordModel extends AbstractRecordModel {
  public ExtsstRecordModel(int t, int l, OleInputStream s) {
    super(t, l);
    dsst = s.getShort();
    // Drops the remaining dataLength minus 2 bytes so that the next read starts at the next
    // header.
    for (int i = 0 ; i < getDataLength() - 2 ; i++) s.getByte();
  }

  public int getDsst() {
    return dsst;
  }

  public String toString() {
    return getClass().getName() + "[" +
        "type=" + Integer.toHexString(getType()) + "h," +
        "dataLength=" + getDataLength() + "," +
        "dsst=" + getDsst() + "]";
  }

  private int dsst;
}
