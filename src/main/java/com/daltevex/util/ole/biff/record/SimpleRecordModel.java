/*
 * Models a record whose body is not parsed; the constructor reads and drops dataLength bytes so
 * that the stream lands on the next header.
 */
package com.daltevex.util.ole.biff.record;

import com.daltevex.util.ole.OleInputStream;

public class SimpleRecordModel extends AbstractRecordModel {
  public SimpleRecordModel(int t, int l, OleInputStream s) {
    super(t, l);
    for (int i = 0 ; i < getDataLength() ; i++) s.getByte();
  }

  public String toString() {
    return getClass().getName() + "[" +
        "type=" + Integer.toHexString(getType()) + "h," +
        "dataLength=" + getDataLength() + "]";
  }
}
