/*
 * Parses a BOUNDSHEET record: the offset of the sheet's BOF, a 16-bit grbit, and the sheet name.
 */
package com.daltevex.util.ole.biff.record;

import com.daltevex.util.ole.OleInputStream;

public class BoundsheetRecordModel extends AbstractRecordModel {
  public BoundsheetRecordModel(int t, int l, OleInputStream s) {
    super(t, l);
    // SimpleBiffModel matches this value against the read count taken before a BOF record.
    lbPlyPos = s.getInteger();
    grbit = s.getShort();
    cch = s.getUnsignedByte();
    // The character count comes first and a flag byte follows it; the flag becomes getString's
    // first argument, the same form SstRecordModel uses.
    rgch = s.getString(s.getUnsignedByte(), cch);
  }

  public int getLbPlyPos() {
    return lbPlyPos;
  }

  public int getGrbit() {
    return grbit;
  }

  public int getCch() {
    return cch;
  }

  public String getRgch() {
    return rgch;
  }

  public String toString() {
    return getClass().getName() + "[" +
        "type=" + Integer.toHexString(getType()) + "h," +
        "dataLength=" + getDataLength() + "," +
        "lbPlyPos=" + getLbPlyPos() + "," +
        "grbit=" + getGrbit() + "," +
        "cch=" + getCch() + "," +
        "rgch=" + getRgch() + "]";
  }

  private int lbPlyPos;
  private int grbit;
  private int cch;
  private String rgch;
}
