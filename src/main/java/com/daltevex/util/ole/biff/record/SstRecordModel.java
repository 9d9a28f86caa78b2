/*
 * Decodes a shared string table whose strings may run on into later CONTINUE records. The
 * constructor reads two 32-bit counts and then decodes strings until l body bytes are used. A
 * string that does not fit is held in pendingString, with charCount set to its characters still to
 * come. pendingRunBytes holds the formatting-run and extended bytes still to skip. process resumes
 * from that state for each CONTINUE, so the CONTINUE records must be passed in stream order.
 */
package com.daltevex.util.ole.biff.record;

import com.daltevex.util.ole.OleInputStream;

import java.util.Vector;

public class SstRecordModel extends AbstractRecordModel {
  public SstRecordModel(int t, int l, OleInputStream s) {
    super(t, l);
    // Read count minus start is the number of body bytes used so far, and it bounds every loop
    // against l.
    int start = s.getReadCount();
    cstTotal = s.getInteger();
    cstUnique = s.getInteger();

    s.getReadCount();
    pendingString = null;
    while (s.getReadCount() - start < l) {
      charCount = s.getShort();
      int grbit = s.getUnsignedByte();
      // the counts of formatting runs and extended data come before the characters, the data after them
      pendingRunBytes = ((grbit & 8) == 8) ? s.getShort() * 4 : 0;
      if ((grbit & 4) == 4) pendingRunBytes += s.getInteger();
      // Each character takes 1 byte, or 2 when bit 0 of grbit is set. Example: with l 100, 94 used
      // and 5 wide characters, the string needs 104 bytes. So 6 / 2 = 3 characters are read now,
      // and charCount becomes 2.
      if ((s.getReadCount() - start + charCount * ((grbit & 1) + 1)) > l) {
        pendingString = s.getString(grbit & 1, (l - (s.getReadCount() - start)) / ((grbit & 1) + 1));
        charCount = charCount - pendingString.length();
      } else {
        String string = s.getString(grbit & 1, charCount);
        strings.addElement(string);
        // Skips only inside this body; any bytes left over are skipped by process at the start of
        // the next CONTINUE.
        for (; pendingRunBytes > 0 && s.getReadCount() - start < l; pendingRunBytes--) s.getByte();
      }
    }
  }

  public int getCstTotal() {
    return cstTotal;
  }

  public int getCstUnique() {
    return cstUnique;
  }

  public String getRgb(int i) {
    // An index at or past the count returns null; a negative index makes Vector.get throw.
    return (i < getRgbCount()) ? (String)strings.get(i) : null;
  }

  public int getRgbCount() {
    return strings.size();
  }

  public void process(ContinueRecordModel r) {
    OleInputStream s = r.getStreamModel();
    int start = s.getReadCount();
    int l = r.getDataLength();
    // formatting runs and extended data that the previous record could not hold
    for (; pendingString == null && pendingRunBytes > 0 && s.getReadCount() - start < l; pendingRunBytes--) s.getByte();
    while (s.getReadCount() - start < l) {
      // a string split by the previous record keeps its remaining length
      if (pendingString == null) charCount = s.getShort();
      // Each continued part starts with its own flag byte, so the character width can change
      // between parts. The run counts are not read again for those parts.
      int grbit = s.getUnsignedByte();
      if (pendingString == null) {
        pendingRunBytes = ((grbit & 8) == 8) ? s.getShort() * 4 : 0;
        if ((grbit & 4) == 4) pendingRunBytes += s.getInteger();
      }
      if ((s.getReadCount() - start + charCount * ((grbit & 1) + 1)) > l) {
        String part = s.getString(grbit & 1, (l - (s.getReadCount() - start)) / ((grbit & 1) + 1));
        // Parts accumulate until a record holds the rest, at which point the whole string is
        // stored.
        pendingString = (pendingString == null) ? part : pendingString + part;
        charCount = charCount - part.length();
      } else {
        String string = s.getString(grbit & 1, charCount);
        if (pendingString != null) {
          string = pendingString + string;
          pendingString = null;
        }
        strings.addElement(string);
        for (; pendingRunBytes > 0 && s.getReadCount() - start < l; pendingRunBytes--) s.getByte();
      }
    }
  }

  public String toString() {
    return getClass().getName() + "[" +
        "type=" + Integer.toHexString(getType()) + "h," +
        "dataLength=" + getDataLength() + "," +
        "cstTotal=" + getCstTotal() + "," +
        "cstUnique=" + getCstUnique() + "," +
        "rgbCount=" + getRgbCount() + "]";
  }

  private int cstTotal;
  private int cstUnique;
  /**
   * The characters of the current string not yet read; it carries over into process.
   */
  private int charCount;
  private String pendingString;
  /**
   * Run and extended bytes not yet skipped for the last string, carried across records.
   */
  private int pendingRunBytes;
  private Vector strings = new Vector();
}
