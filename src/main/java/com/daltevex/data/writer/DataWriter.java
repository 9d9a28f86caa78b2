package com.daltevex.data.writer;

import com.daltevex.data.DataModel;

/**
 * Writes a data model in a format.
 */
public interface DataWriter {

    void write(DataModel dataModel);

    void close();
}
