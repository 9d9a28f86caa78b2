package com.daltevex.util.ole.biff.record;

import com.daltevex.util.ole.OleInputStream;

/**
 * RK record: a cell holding a number in the 30-bit RK form.
 */
public class RkRecordModel extends AbstractRecordModel {
  public RkRecordModel(int t, int l, OleInputStream s) {
    super(t, l);
    rw = s.getShort();
    col = s.getShort();
    ixfe = s.getShort();
    rk = s.getInteger();
  }

  public int getRw() {
    return rw;
  }

  public int getCol() {
    return col;
  }

  /**
   * The number: bit 1 set means a signed integer in the upper 30 bits, else the upper 30 bits
   * are the high bits of an IEEE double; bit 0 set means the value was multiplied by 100.
   */
  public double getNum() {
    double num;
    if ((rk & 2) != 0) {
      num = rk >> 2;
    } else {
      num = Double.longBitsToDouble((long)(rk & 0xFFFFFFFC) << 32);
    }
    return ((rk & 1) != 0) ? num / 100 : num;
  }

  public String toString() {
    return getClass().getName() + "[" +
        "type=" + Integer.toHexString(getType()) + "h," +
        "dataLength=" + getDataLength() + "," +
        "rw=" + getRw() + "," +
        "col=" + getCol() + "," +
        "ixfe=" + ixfe + "," +
        "num=" + getNum() + "]";
  }

  private int rw;
  private int col;
  private int ixfe;
  private int rk;
}
