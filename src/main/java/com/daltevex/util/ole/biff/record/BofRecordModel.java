/*
 * Parses a BOF record body in its constructor: four 16-bit fields followed by two 32-bit fields,
 * read in declaration order.
 */
package com.daltevex.util.ole.biff.record;

import com.daltevex.util.ole.OleInputStream;

public class BofRecordModel extends AbstractRecordModel {
  /**
   * Reads exactly 16 bytes; the length l is only stored.
   */
  public BofRecordModel(int t, int l, OleInputStream s) {
    super(t, l);
    vers = s.getShort();
    dt = s.getShort();
    rupBuild = s.getShort();
    rupYear = s.getShort();
    bfh = s.getInteger();
    sfo = s.getInteger();
  }

  public int getVers() {
    return vers;
  }

  /**
   * SimpleBiffModel expects 0x0005 for the workbook globals, and only a BOF with 0x0010 selects a
   * sheet.
   */
  public int getDt() {
    return dt;
  }

  public int getRupBuild() {
    return rupBuild;
  }

  public int getRupYear() {
    return rupYear;
  }

  public int getBfh() {
    return bfh;
  }

  public int getSfo() {
    return sfo;
  }

  public String toString() {
    return getClass().getName() + "[" +
        "type=" + Integer.toHexString(getType()) + "h," +
        "dataLength=" + getDataLength() + "," +
        "vers=" + getVers() + "," +
        "dt=" + getDt() + "," +
        "rupBuild=" + getRupBuild() + "," +
        "rupYear=" + getRupYear() + "," +
        "bfh=" + getBfh() + "," +
        "sfo=" + getSfo() + "]";
  }

  private int vers;
  private int dt;
  private int rupBuild;
  private int rupYear;
  private int bfh;
  private int sfo;
}
