package com.daltevex.data.cleaning;

import java.util.Vector;

/**
 * A cleaning model that holds its row excluders in the order they are added.
 */
public class SimpleCleaningModel implements CleaningModel {
  private Vector rowExcluders;

  public SimpleCleaningModel() {
    rowExcluders = new Vector();
  }

  public void addRowExcluder(AbstractRowExcluder rowExcluder) {
    rowExcluders.addElement(rowExcluder);
  }

  public void init() {
    for (int e = 0; e < rowExcluders.size(); e++) {
      getRowExcluder(e).init();
    }
  }

  public int getRowExcluderCount() {
    return rowExcluders.size();
  }

  public AbstractRowExcluder getRowExcluder(int index) {
    return (AbstractRowExcluder) rowExcluders.elementAt(index);
  }
}
