package com.daltevex.data.matrix.vector;

/**
 * An immutable, sorted vector model.
 */
public class SortedVectorModel extends AbstractVectorModel {

    private double[] values;
    private final VectorModel vector;

    /**
     * The sorted values of the given vector.
     *
     * @param vector an vector model.
     */
    public SortedVectorModel(VectorModel vector) {
        super();

        this.vector = vector;
        // Only available rows are copied, so the row count may shrink and indices no longer match
        // the source rows.
        values = new double[VectorHelper.getAvailableCount(vector)];

        int available = 0;
        for (int row = 0; row < vector.getRowCount(); row++) {
            if (vector.isAvailable(row)) {
                values[available] = vector.getDouble(row);
                available++;
            }
        }

        // Sorted once here; later changes in the source are not reflected.
        sort(values);
    }

    /** {@inheritDoc} */
    @Override
    public double getDouble(int row) {
        // The row index is the rank: 0 is the smallest value.
        return values[row];
    }

    public Object getName() {
        return vector.getName();
    }

    public int getRowCount() {
        return values.length;
    }

    /**
     * Sort all double values into ascending order.
     *
     * @see #sort(double[], int, int)
     */
    private static void sort(double[] array) {
        sort(array, 0, array.length);
    }

    /**
     * Sort a part of the double values into ascending order, using an
     * optimized QuickSort algorithm.
     * <p/>
     * <p>NaN values are moved to the end and negative zeros are placed
     * before positive zeros.
     *
     * @param from  the index of the first element (inclusive).
     * @param to    the index of the last element (exclusive).
     * @exception ArrayIndexOutOfBoundsException if <tt>from</tt> or <tt>to</tt> is out of range
     */
    private static void sort(double[] array, int from, int to) {
        long negative_zero_bits = Double.doubleToLongBits(-0.0);
        int num_neg_zeros = 0;

        {
            int left = from;
            int right = to;
            // The first pass moves NaNs (the only values unequal to themselves) to the end. The
            // element swapped in is examined again, since left does not advance. Each -0.0 becomes
            // 0.0 and is counted, because the quicksort's comparisons cannot tell the zeros apart.
            while (left < right)
                if (array[left] != array[left])
                {
                    right--;
                    double temp;
                    temp = array[left];
                    array[left] = array[right];
                    array[right] = temp;
                }
                else {
                    if (array[left] == 0.0d) {
                        long bits = Double.doubleToLongBits(array[left]);
                        if (bits == negative_zero_bits) {
                            array[left] = 0.0d;
                            num_neg_zeros++;
                        }
                    }
                    left++;
                }
            // The quicksort then covers only the non-NaN prefix.
            to = right;
        }

        quickSort(array, from, to - from);

        if (num_neg_zeros != 0) {
            // Any 0.0 is found, the walk goes back to just before the first zero, and the leading
            // zeros are rewritten as -0.0. With two counted, [-1, 0, 0, 0, 5] becomes [-1, -0.0,
            // -0.0, 0, 5].
            int index = binarySearch(array, 0.0d, from, to - 1);

            // The do-while steps left at least once and stops one before the first zero, or at
            // from - 1.
            do { index--; } while (index >= from && array[index] == 0.0d);

            for (int i = 0; i < num_neg_zeros; i++) array[++index] = -0.0d;
        }
    }

    /**
     * This method sorts the specified sub-array of doubles into
     * ascending order.
     */
    private static void quickSort(double[] data, final int off, final int len) {
        // Insertion sort on smallest arrays
        if (len < 7) {
            // Below 7 elements, insertion sort is used.
            for (int i = off; i < len + off; i++) {
                for (int j = i; j > off && data[j - 1] > data[j]; j--) {
                    swap(data, j, j - 1);
                }
            }
            return;
        }

        // Choose a partition element, v
        int m = off + len / 2;       // Small arrays, middle element
        if (len > 7) {
            int l = off;
            int n = off + len - 1;
            // Above 40 elements, the pivot is the median of three medians taken len / 8 apart.
            if (len > 40) {        // Big arrays, pseudomedian of 9
                int s = len / 8;
                l = median(data, l, l + s, l + 2 * s);
                m = median(data, m - s, m, m + s);
                n = median(data, n - 2 * s, n - s, n);
            }
            m = median(data, l, m, n); // Mid-size, med of 3
        }
        double v = data[m];

        // Establish Invariant: v* (<v)* (>v)* v*
        int a = off, b = a, c = off + len - 1, d = c;
        // While looping, values equal to v sit at both ends, smaller values after a, and larger
        // values before d.
        while (true) {
            while (b <= c && data[b] <= v) {
                if (data[b] == v) swap(data, a++, b);
                b++;
            }
            while (c >= b && data[c] >= v) {
                if (data[c] == v) swap(data, c, d--);
                c--;
            }
            if (b > c) break;
            swap(data, b++, c--);
        }

        // Swap partition elements back to middle
        int s, n = off + len;
        // Each equal block swaps only with the shorter of itself and the neighbouring run, which
        // moves it to the middle.
        s = Math.min(a - off, b - a);
        swapRange(data, off, b - s, s);
        s = Math.min(d - c, n - d - 1);
        swapRange(data, b, n - s, s);

        // Recursively sort non-partition-elements
        if ((s = b - a) > 1) quickSort(data, off, s);
        // Values equal to the pivot are final; only the smaller and larger runs recurse.
        if ((s = d - c) > 1) quickSort(data, n - s, s);
    }

    /**
     * Swaps two elements of the given double array.
     *
     * @param array the double array.
     * @param i     the index of one element.
     * @param j     the index of another element.
     */
    private static void swap(double[] array, int i, int j) {
        double temp = array[i];
        array[i] = array[j];
        array[j] = temp;
    }

    /**
     * Swaps a range of elements of the given double array.
     */
    private static void swapRange(double[] array, int a, int b, int n) {
        for (int i = 0; i < n; i++, a++, b++) {
            swap(array, a, b);
        }
    }

    /**
     * Returns the index of the median of the three indexed doubles.
     */
    private static int median(double[] array, int l, int m, int n) {
        // Plain comparisons give a consistent median here only because NaNs were moved out before
        // sorting.
        return (array[l] < array[m] ? (array[m] < array[n] ? m : array[l] < array[n] ? n : l)
                : (array[m] > array[n] ? m : array[l] > array[n] ? n : l));
    }

	/**
	 * A binary search method for double arrays using binary equality, i.e.,
	 * for any two double values <em>d</em> and <em>e</em>, <em>d</em> is
	 * treated as equal to <em>e</em> if and only if
	 * <tt>Double.doubleToLongBits(d) == Double.doubleToLongBits(e)</tt>.
	 * <p/>
	 * <p>Note that this definition of object equality differs slightly from
	 * <tt>Double.equals</tt>, thus this function should be used with care.
	 *
	 * @param array the array.
	 * @param value the value which should be searched.
	 * @return the index, >= <tt>from</tt> and <= <tt>to</tt> where
	 *         <tt>array[i]</tt> is bin. equal to <tt>value</tt>, or,
	 *         if there is no such index, <tt>-(<em>index</em> + 1)</tt>
	 *         such that inserting <tt>value</tt> into this index would
	 *         maintain ordering.
	 */
	private static int binarySearch(double[] array, double value, int from, int to) {
		// Here to is inclusive, unlike in sort, so the caller passes to - 1.
		int low = from, high = to;
		while (low <= high) {
			int mid = (low + high) / 2;

			double midValue = array[mid];
			int cmp;

			if (midValue < value) {
				cmp = -1;
			} else if (midValue > value) {
				cmp = 1;
			} else {
				long midBits = Double.doubleToLongBits(midValue);
				long keyBits = Double.doubleToLongBits(value);
				// Values equal by == but with different bits are 0.0 and -0.0. -0.0 has the sign
				// bit set, which is a negative long, so it orders first.
				cmp = (midBits == keyBits ? 0 : (midBits < keyBits ? -1 : 1));
			}

			if (cmp < 0) {
				low = mid + 1;
			} else if (cmp > 0) {
				high = mid - 1;
			} else {
				return mid;	// value found
			}
		}
		// This is minus the insertion point minus one, so it is always negative when the value is
		// absent.
		return -(low + 1);	// value not found.
	}



}
