/*
 * Stores a sheet as a sparse grid: each written cell is kept in a hashtable under a key packed
 * from its row and column, and writes widen the row and column counts so they cover the highest
 * indices written so far.
 */
package com.daltevex.util.ole.biff.sheet;

import java.util.Hashtable;

public class SimpleSheetModel implements SheetModel {

	/**
	 * Only cells that were set have entries, so an unset cell reads as null.
	 */
	private Hashtable cells;
	private int columnCount = 0;
	private int rowCount = 0;
	private String name;

	public SimpleSheetModel() {
		cells = new Hashtable();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getObject(int row, int column) {
		return cells.get(key(row, column));
	}

	public void setObject(int row, int column, Object value) {
		updateSize(row, column);
		cells.put(key(row, column), value);
	}

	public void setString(int row, int column, String value) {
		// A null string is ignored entirely, neither stored nor counted toward the size, unlike
		// setObject.
		if (value != null) {
			updateSize(row, column);
			cells.put(key(row, column), value);
		}
	}

	public String getString(int row, int column) {
		return (String)cells.get(key(row, column));
	}

	public double getNumber(int row,int column) {
		// The cell must hold a Double, or this throws.
		Double value = (Double)cells.get(key(row, column));
		return value.doubleValue();
	}
	public void setNumber(int row, int column, double value) {
		updateSize(row, column);
		cells.put(key(row, column), new Double(value));
	}
	public int getRowCount() {
		return rowCount;
	}
	public int getColumnCount() {
		return columnCount;
	}

	public String toString() {
		return getClass().getName()+"[name="+getName()+",rowCount="+rowCount+",columnCount="+columnCount+"]";
	}

	// Packs the row into the upper 32 bits and adds the column to form the cell key
	private Long key(int row, int column) {
		return new Long(((long)row << 32) + column);
	}

	/**
	 * Counts only grow, so writing row 4 into an empty sheet makes rowCount 5.
	 */
	private void updateSize(int row, int column) {
		if (row > rowCount-1) {
			rowCount = row+1;
		}

		if (column > columnCount-1) {
			columnCount = column+1;
		}

	}

}
