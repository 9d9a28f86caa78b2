/*
 * Parses a NUMBER cell: 16-bit row, column and ixfe fields, followed by a 64-bit double read with
 * getDouble.
 */
package com.daltevex.util.ole.biff.record;

import com.daltevex.util.ole.OleInputStream;

public class NumberRecordModel extends AbstractRecordModel {
  public NumberRecordModel(int t, int l, OleInputStream s) {
    super(t, l);
    rw = s.getShort();
    col = s.getShort();
    ixfe = s.getShort();
    num = s.getDouble();
  }

  public int getRw() {
    return rw;
  }

  public int getCol() {
    return col;
  }

  public int getIxfe() {
    return ixfe;
  }

  public double getNum() {
    return num;
  }

  public String toString() {
    return getClass().getName() + "[" +
        "type=" + Integer.toHexString(getType()) + "h," +
        "dataLength=" + getDataLength() + "," +
        "rw=" + getRw() + "," +
        "col=" + getCol() + "," +
        "ixfe=" + getIxfe() + "," +
        "num=" + getNum() + "]";
  }

  private int rw;
  private int col;
  private int ixfe;
  private double num;
}
