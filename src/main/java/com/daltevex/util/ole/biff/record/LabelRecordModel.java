/*
 * Reads a LABEL cell record straight from the stream in its constructor: row, column and format
 * index as shorts, then the text, whose character count comes before its option-flag byte.
 */
package com.daltevex.util.ole.biff.record;

import com.daltevex.util.ole.OleInputStream;

/**
 * LABEL record: a cell holding its own string.
 */
public class LabelRecordModel extends AbstractRecordModel {
  public LabelRecordModel(int t, int l, OleInputStream s) {
    super(t, l);
    rw = s.getShort();
    col = s.getShort();
    ixfe = s.getShort();
    int cch = s.getShort();
    // The flag byte is read before any characters, and getString uses it to tell how the cch
    // characters are stored.
    rgb = s.getString(s.getUnsignedByte(), cch);
  }

  public int getRw() {
    return rw;
  }

  public int getCol() {
    return col;
  }

  public String getRgb() {
    return rgb;
  }

  public String toString() {
    return getClass().getName() + "[" +
        "type=" + Integer.toHexString(getType()) + "h," +
        "dataLength=" + getDataLength() + "," +
        "rw=" + getRw() + "," +
        "col=" + getCol() + "," +
        "ixfe=" + ixfe + "," +
        "rgb=" + getRgb() + "]";
  }

  private int rw;
  private int col;
  private int ixfe;
  private String rgb;
}
