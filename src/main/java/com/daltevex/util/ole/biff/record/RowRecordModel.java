/*
 * Parses a ROW record as eight 16-bit fields read in declaration order, and prints them all in
 * toString. The reserved field is kept and printed like the others.
 */
package com.daltevex.util.ole.biff.record;

import com.daltevex.util.ole.OleInputStream;

/**
 * SimpleBiffModel ignores row records, but building this model still reads their 16 bytes, so the
 * stream moves on to the next header.
 */
public class RowRecordModel extends AbstractRecordModel {
  public RowRecordModel(int t, int l, OleInputStream s) {
    super(t, l);
    rw = s.getShort();
    colMic = s.getShort();
    colMac = s.getShort();
    miyRw = s.getShort();
    irwMac = s.getShort();
    reserved = s.getShort();
    grbit = s.getShort();
    ixfe = s.getShort();
  }

  public int getRw() {
    return rw;
  }

  public int getColMic() {
    return colMic;
  }

  public int getColMac() {
    return colMac;
  }

  public int getMiyRw() {
    return miyRw;
  }

  public int getIrwMac() {
    return irwMac;
  }

  public int getReserved() {
    return reserved;
  }

  public int getGrbit() {
    return grbit;
  }

  public int getIxfe() {
    return ixfe;
  }

  public String toString() {
    return getClass().getName() + "[" +
        "type=" + Integer.toHexString(getType()) + "h," +
        "dataLength=" + getDataLength() + "," +
        "rw=" + getRw() + "," +
        "colMic=" + getColMic() + "," +
        "colMac=" + getColMac() + "," +
        "miyRw=" + getMiyRw() + "," +
        "irwMac=" + getIrwMac() + "," +
        "reserved=" + getReserved() + "," +
        "grbit=" + getGrbit() + "," +
        "ixfe=" + getIxfe() + "]";
  }

  private int rw;
  private int colMic;
  private int colMac;
  private int miyRw;
  private int irwMac;
  private int reserved;
  private int grbit;
  private int ixfe;
}
