/*
 * Parses a DBCELL record: a 32-bit field followed by as many 16-bit entries as the rest of the
 * body holds.
 */
package com.daltevex.util.ole.biff.record;

import com.daltevex.util.ole.OleInputStream;

public class DbcellRecordModel extends AbstractRecordModel {
  public DbcellRecordModel(int t, int l, OleInputStream s) {
    super(t, l);
    dbRtrw = s.getInteger();
    // The body length minus the 4-byte field, halved, gives the entry count; for example, length
    // 10 gives 3. A body under 4 bytes gives 0 instead of a negative size.
    rgdb = new int[Math.max(0, (getDataLength() - 4) / 2)];
    for (int i = 0 ; i < rgdb.length ; i++) {
      rgdb[i] = s.getShort();
    }
  }

  public int getDbRtrw() {
    return dbRtrw;
  }

  public int getRgdb(int i) {
    return rgdb[i];
  }

  public int getRgdbCount() {
    return rgdb.length;
  }

  public String toString() {
    return getClass().getName() + "[" +
        "type=" + Integer.toHexString(getType()) + "h," +
        "dataLength=" + getDataLength() + "," +
        "dbRtrw=" + getDbRtrw() + "," +
        "rgdbCountc=" + getRgdbCount() + "]";
  }

  private int dbRtrw;
  private int[] rgdb;
}
