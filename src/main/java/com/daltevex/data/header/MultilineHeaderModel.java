/*
 * Holds a header as an array of text lines. Two headers compare equal line by line, with a null
 * line and an empty line treated as the same.
 */
package com.daltevex.data.header;

public class MultilineHeaderModel implements HeaderModel{

    /**
     * The caller's array is stored by reference, so later changes to it show through this model.
     */
    private String[] lines;

    public MultilineHeaderModel(String[] lines) {
        this.lines = lines;
    }

    /**
     * There is no bounds check, so an index outside 0..getLineCount()-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getLine(int lineIndex) {
        return lines[lineIndex];
    }

    public int getLineCount() {
        return lines.length;
    }


    @Override
    public boolean equals(Object other) {
        if (other instanceof MultilineHeaderModel) {
            MultilineHeaderModel rhs = (MultilineHeaderModel) other;
            boolean equal = getLineCount() == rhs.getLineCount();
            for (int i = 0; equal && i < getLineCount(); i++) {
                String line1 = getLine(i);
                String line2 = rhs.getLine(i);
                equal = (line1 == null && line2 == null)
                        || (line2 != null && line1 == null && line2.equals(""))
                        || (line1 != null && line2 == null && line1.equals(""))
                        || (line1 != null && line2 != null && line1.equals(line2));
            }
            return equal;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        String result = "";
        // Null lines are skipped, and a comma follows every non-null line except the one at the
        // last index. So ["a", null] gives "a," and [null, "b"] gives "b".
        for (int i = 0; i < getLineCount(); i++) {
            String line = getLine(i);
            if (line != null) {
                result += line;
                if (i < getLineCount() - 1) {
                    result += ",";
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Only the first line is hashed. Because "".hashCode() is 0, like the null case, headers
        // that equals() treats as equal still get the same hash.
        if (lines.length > 0 && lines[0] != null) {
            return lines[0].hashCode();
        } else {
            return 0;
        }
    }
}
