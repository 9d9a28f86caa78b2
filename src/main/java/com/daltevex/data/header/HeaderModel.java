package com.daltevex.data.header;

/**
 * A column header of one or more lines.
 */
public interface HeaderModel {

    String getLine(int lineIndex);

    int getLineCount();
}
