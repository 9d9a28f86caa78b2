package com.daltevex.util.ole.biff.record;

import com.daltevex.util.ole.OleInputStream;

/**
 * CONTINUE record: its data goes on the previous record and is left in the stream for it.
 */
public class ContinueRecordModel extends AbstractRecordModel {
  public ContinueRecordModel(int t, int l, OleInputStream s) {
    super(t, l);
    stream = s;
  }

  public OleInputStream getStreamModel() {
    return stream;
  }

  private OleInputStream stream;
}
