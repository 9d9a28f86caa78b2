/*
 * Builds a range centred on the mean of a vector's available values, just wide enough on both
 * sides to reach the value farthest from the mean.
 */
package com.daltevex.util.minmax;

import com.daltevex.data.matrix.vector.VectorModel;

public class CenterAverageMinmaxModel implements MinmaxModel {
    private double average;
    private double deviation;

    public CenterAverageMinmaxModel(VectorModel vectorModel) {
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        double sum = 0;
        int n = 0;

        for (int i = 0; i < vectorModel.getRowCount(); i++) {
            if (vectorModel.isAvailable(i)) {
                double value = vectorModel.getDouble(i);
                sum += value;
                n++;
                if (value < min) min = value;
                if (value > max) max = value;
            }
        }
        // With no available rows n is 0, so average is NaN and both bounds are NaN too.
        average = sum / n;
        // The half-width is the larger distance from the mean; e.g. values 1, 2 and 9 give mean 4
        // and distances 3 and 5, so the range is -1 to 9.
        if (Math.abs(min - average) > Math.abs(max - average)) {
            deviation = average - min;
        } else {
            deviation = max - average;
        }
    }

    public double getMinimum() {
        return average - deviation;
    }

    public double getMaximum() {
        return average + deviation;
    }

    public String toString() {
        return getClass().getName() + "[min=" + getMinimum() + ",max=" + getMaximum() + "]";
    }
}
