/*
 * Wraps a data model and keeps, from a single scan at construction, only the row indices that at
 * least one row excluder of the cleaning model rejects. Cell lookups go through that index list;
 * column metadata and the column count come straight from the wrapped model.
 */
package com.daltevex.data.cleaning;

import com.daltevex.data.AbstractDataModel;
import com.daltevex.data.DataModel;

import java.util.Vector;

/**
 * Selects the rows of a data model that are excluded by a list of
 * row excluder.
 */
public class DirtyDataModel extends AbstractDataModel {
  private DataModel dataModel;
  private Vector rows;

  public DirtyDataModel(DataModel dataModel, CleaningModel cleaningModel) {
    this.dataModel = dataModel;

    rows = new Vector();

    // Initialize cleaning model.
    cleaningModel.init();

    for (int row = 0; row < dataModel.getRowCount(); row++) {
      boolean excluded = false;

      // Excluders are asked in order until one rejects; the rest are not called for that row.
      for (int e = 0; (e < cleaningModel.getRowExcluderCount()) & !excluded; e++) {
          excluded |= cleaningModel.getRowExcluder(e).exclude(row);
      }

      if (excluded) {
        // Row is excluded, add to list.
        rows.addElement(new Integer(row));
      }
    }
  }

  public boolean isAvailable(int row, int column) {
    // The row argument is a position in the list of excluded rows, not a source row index.
    return dataModel.isAvailable(((Integer)rows.elementAt(row)).intValue(), column);
  }

  public Object getValueAt(int row, int column) {
    return dataModel.getValueAt(((Integer)rows.elementAt(row)).intValue(), column);
  }

  public Object getColumnName(int columnIndex) {
    return dataModel.getColumnName(columnIndex);
  }

  public Class getColumnClass(int columnIndex) {
    return dataModel.getColumnClass(columnIndex);
  }

  public int getRowCount() {
    return rows.size();
  }

  public int getColumnCount() {
    return dataModel.getColumnCount();
  }
}
