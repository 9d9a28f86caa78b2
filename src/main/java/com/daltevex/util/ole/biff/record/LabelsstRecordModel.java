/*
 * Parses a LABELSST cell: 16-bit row, column and ixfe fields, followed by a 32-bit index into the
 * shared string table.
 */
package com.daltevex.util.ole.biff.record;

import com.daltevex.util.ole.OleInputStream;

public class LabelsstRecordModel extends AbstractRecordModel {
  public LabelsstRecordModel(int t, int l, OleInputStream s) {
    super(t, l);
    rw = s.getShort();
    col = s.getShort();
    ixfe = s.getShort();
    isst = s.getInteger();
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

  /**
   * SimpleBiffModel passes this to SstRecordModel.getRgb; an index at or past the string count
   * yields null.
   */
  public int getIsst() {
    return isst;
  }

  public String toString() {
    return getClass().getName() + "[" +
        "type=" + Integer.toHexString(getType()) + "h," +
        "dataLength=" + getDataLength() + "," +
        "rw=" + getRw() + "," +
        "col=" + getCol() + "," +
        "ixfe=" + getIxfe() + "," +
        "isst=" + getIsst() + "]";
  }

  private int rw;
  private int col;
  private int ixfe;
  private int isst;
}
