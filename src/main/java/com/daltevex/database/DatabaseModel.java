package com.daltevex.database;

import com.daltevex.data.DataModel;

/**
 * A database of data models, each kept under a name, in the order they were added.
 */
public interface DatabaseModel {

    /**
     * @return the data model of that name, or null if there is none.
     */
    DataModel getDataModel(Object name);

    DataModel getDataModel(int index);

    Object getDataModelName(int index);

    int getDataModelCount();

    /**
     * Adds a data model, replacing the one of the same name.
     */
    void addDataModel(Object name, DataModel dataModel);

    void removeDataModel(Object name);
}
