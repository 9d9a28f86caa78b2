/*
 * Flags a row as a duplicate when a row passed to exclude earlier matched it on every column
 * registered through addAnd. Each call wraps the row in ComparableRowModel, whose equals and
 * hashCode look only at those columns, and checks a HashSet of rows seen so far. Unseen rows are
 * added to the set, so the first row of each group is kept and later ones are excluded. init
 * empties the set for a new scan.
 */
package com.daltevex.data.cleaning;

import com.daltevex.data.DataModel;
import com.daltevex.data.row.RowModel;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

/**
 * Exclude duplications of rows.
 */
public class DuplicateRowExcluder
  extends AbstractRowExcluder {

  private final DataModel dataModel;

  /**
   * Source column indices compared for duplicates; while empty, no row is excluded and nothing is
   * recorded.
   */
  private final Vector columnIndices;

  private Set rowSet;

  public DuplicateRowExcluder(DataModel dataModel) {
      this.dataModel = dataModel;

      this.columnIndices = new Vector();

      init();
  }

  public void init() {
      this.rowSet = new HashSet();
  }

  /**
   * With column A registered and rows whose A values are 1, 2, 1, the three calls return false,
   * false, true.
   */
  public boolean exclude(RowModel rowModel) {
    boolean excluded = false;

    if (columnIndices.size() > 0) {
        excluded = true;

        for (int c = 0; (c < columnIndices.size()) & excluded; c++) {
            ComparableRowModel comparableRowModel =  new ComparableRowModel(rowModel);

            final boolean rowRejected = rowSet.contains(comparableRowModel);

            if (!rowRejected) {
                /**
                 * If we have not seen the row before, then add it
                 * to the list of visited rows.
                 */
                rowSet.add(comparableRowModel);
            }

          excluded &= rowRejected;
        }
    }

    return excluded;
  }

  public boolean exclude(int row) {
      return exclude(dataModel.getRowModel(row));
  }

  /**
   * Adds an attribute based on the column identifier.
   * @param columnIdentifier  the attribute to add.
   */
  public void addAnd(Object columnIdentifier) {
      // Identifiers unknown to the data model yield -1 and are ignored.
      final int columnIndex = dataModel.getColumnIndex(columnIdentifier);

      if (columnIndex != -1) {
          columnIndices.addElement(new Integer(columnIndex));
      }
  }
  private class ComparableRowModel {

    private final RowModel rowModel;

    public ComparableRowModel(RowModel rowModel) {
        super();
        this.rowModel = rowModel;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ComparableRowModel)) {
            return false;
        }

          final ComparableRowModel comparableRowModel = (ComparableRowModel) o;

         /**
         * Return whether all pre-defined columns are the same.
         */
          boolean equals = true;
          // Loops until a column differs; two unavailable cells count as equal, and two available
          // cells are compared with equals.
          for (Iterator it = columnIndices.iterator(); it.hasNext() & equals;) {
              final int columnIndex = ((Integer)it.next()).intValue();

              if (rowModel.isAvailable(columnIndex) !=
                      comparableRowModel.rowModel.isAvailable(columnIndex)) {
                  /**
                   * Availability has to be the same.
                   */
                  equals = false;
              } else if (rowModel.isAvailable(columnIndex) &&
                      comparableRowModel.rowModel.isAvailable(columnIndex)) {
                  /**
                   * Values have to be the same.
                   */

                  equals = rowModel.getObject(columnIndex).equals(comparableRowModel.rowModel.getObject(columnIndex));
              }
          }

          return equals;
      }

      public int hashCode() {
          // Only the first registered column feeds the hash, with null giving 0; exclude builds
          // these objects only when at least one column is registered.
          return Objects.hashCode(rowModel.getObject(((Integer)columnIndices.elementAt(0)).intValue()));
      }
  }
}
