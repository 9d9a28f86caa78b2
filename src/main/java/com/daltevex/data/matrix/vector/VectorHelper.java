package com.daltevex.data.matrix.vector;

/**
 * Counts over vector models.
 */
public class VectorHelper {

    /**
     * @return the number of rows of the vector whose values are available.
     */
    public static int getAvailableCount(VectorModel vector) {
        int count = 0;
        for (int row = 0; row < vector.getRowCount(); row++) {
            if (vector.isAvailable(row)) {
                count++;
            }
        }
        return count;
    }
}
