package com.daltevex.util.tokenizer;

/**
 * Splits a line at each occurrence of a delimiter character. Unlike
 * <code>java.util.StringTokenizer</code>, two delimiters in a row give an empty token.
 * An empty or null line has no tokens.
 */
public class CharTokenizerModel implements TokenizerModel {

    private final String line;
    private final char delimiter;
    private int position;

    public CharTokenizerModel(String line, char delimiter) {
        this.line = line;
        this.delimiter = delimiter;
        this.position = line == null || line.length() == 0 ? -1 : 0;
    }

    public int countTokens() {
        if (position < 0) {
            return 0;
        }
        int count = 1;
        for (int i = position; i < line.length(); i++) {
            if (line.charAt(i) == delimiter) {
                count++;
            }
        }
        return count;
    }

    public boolean hasMoreTokens() {
        return position >= 0;
    }

    /**
     * @return the next token, or null if there is none.
     */
    public String nextToken() {
        if (position < 0) {
            return null;
        }
        int end = line.indexOf(delimiter, position);
        String token;
        if (end < 0) {
            token = line.substring(position);
            position = -1;
        } else {
            token = line.substring(position, end);
            position = end + 1;
        }
        return token;
    }
}
