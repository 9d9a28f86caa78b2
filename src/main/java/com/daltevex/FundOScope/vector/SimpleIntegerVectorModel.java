/*
 * Serves a fixed list of ints as a vector, read by index either as an int or widened to a double.
 * The values come from an array or from a comma-separated string.
 */
package com.daltevex.FundOScope.vector;

import com.daltevex.data.matrix.vector.AbstractVectorModel;
import com.daltevex.data.matrix.vector.integer.IntegerVectorModel;

import java.util.StringTokenizer;

/**
 * An in-memory vector of integers.
 */
public class SimpleIntegerVectorModel extends AbstractVectorModel implements IntegerVectorModel {

    private final int[] values;

    public SimpleIntegerVectorModel(int[] values) {
        // Keeps the caller's array itself, so later writes to that array show through here.
        this.values = values;
    }

    /**
     * @param values the integers, separated by commas, e.g. "1,2,3".
     */
    public SimpleIntegerVectorModel(String values) {
        StringTokenizer tokenizer = new StringTokenizer(values, ",");
        // countTokens skips empty pieces, so "1,,2" gives two entries; a piece that is not an
        // integer throws NumberFormatException.
        this.values = new int[tokenizer.countTokens()];
        for (int i = 0; i < this.values.length; i++) {
            this.values[i] = Integer.parseInt(tokenizer.nextToken().trim());
        }
    }

    public int getInteger(int row) {
        return values[row];
    }

    @Override
    public double getDouble(int row) {
        return values[row];
    }

    public Object getName() {
        return "Integers";
    }

    public int getRowCount() {
        return values.length;
    }
}
