package com.daltevex.util.ole.biff.sheet;

/**
 * One sheet of a workbook: its name and its cells, each a String or a Double.
 */
public interface SheetModel {
	String getName();

	void setName(String name);

	/**
	 * Per the interface contract, a cell is a String or a Double.
	 */
	Object getObject(int row, int column);

	void setString(int row, int column, String value);

	/**
	 * getObject reads a number cell back as a Double.
	 */
	void setNumber(int row, int column, double value);

	int getRowCount();

	int getColumnCount();
}
