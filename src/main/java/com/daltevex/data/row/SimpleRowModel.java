package com.daltevex.data.row;

/**
 * This class provides a simple mutable row model. Manipulation of the objects is restricted
 * to the object values.
 */
public class SimpleRowModel extends AbstractRowModel {

    private final Object[] values;
    private final Class[] memberships;
    private final Object[] names;
    private final boolean[] available;


    /**
     * Constructs this model as a composite of all given models. The columns are ordered
     * from left to right for each model respectively.
     *
     * @param rowModels the input models.
     */
    public SimpleRowModel(final RowModel... rowModels) {
        // The first pass sums column counts so that all four arrays can be sized before copying.
        int columnCount = 0;
        for (RowModel rowModel : rowModels) {
            columnCount += rowModel.getColumnCount();
        }

        this.values = new Object[columnCount];
        this.memberships = new Class[columnCount];
        this.names = new Object[columnCount];
        this.available = new boolean[columnCount];

        int k = 0;


        // Copies a snapshot; later changes in the source models are not seen. Example: models with
        // 2 and 3 columns fill indices 0–1 and 2–4.
        for (RowModel rowModel : rowModels) {
            for (int i = 0; i < rowModel.getColumnCount(); i++) {
                this.values[k] = rowModel.getObject(i);
                this.memberships[k] = rowModel.getMembership(i);
                this.names[k] = rowModel.getName(i);
                this.available[k] = rowModel.isAvailable(i);

                k++;
            }
        }
    }

    /**
     * @param values      the values of each column.
     * @param memberships the membership of each column.
     * @param names       the name or alias of each column.
     */
    public SimpleRowModel(Object[] values, Class[] memberships, Object[] names) {
        // The arrays are kept by reference, so setObject writes into the caller's values array.
        // All arrays must be at least values.length long.
        this.values = values;
        this.memberships = memberships;
        this.names = names;
        this.available = null;
    }

    /**
     * @see RowModel#isAvailable(int)
     */
    public boolean isAvailable(int column) {
        // Without stored flags, availability follows the current value, so setObject(column, null)
        // makes the column unavailable.
        if (available == null) {
            if (values[column] != null) {
                return true;
            }
            return false;
        } else {
            return available[column];
        }
    }

    /**
     * @see RowModel#getObject(int)
     */
    public Object getObject(int column) {
        return values[column];
    }

    /**
     * @see RowModel#getMembership(int)
     */
    public Class getMembership(int column) {
        return memberships[column];
    }

    /**
     * @see RowModel#getName(int)
     */
    public Object getName(int column) {
        return names[column];
    }

    /**
     * @see RowModel#getColumnCount()
     */
    public int getColumnCount() {
        return values.length;
    }

    /**
     * Sets the object value for given position.
     *
     * @param column the column.
     * @param value  the new value.
     */
    public void setObject(int column, Object value) {
        // In a composite model the availability flags were fixed at construction and are not
        // updated here.
        values[column] = value;
    }
}
