package com.daltevex.data;

import com.daltevex.data.row.RowModel;

/**
 * A data model to which rows can be added.
 */
public abstract class AbstractMutableDataModel extends AbstractDataModel {

    /**
     * Appends a row.
     */
    public abstract void addRowModel(RowModel rowModel);
}
