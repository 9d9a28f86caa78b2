package com.daltevex.util.tokenizer;

/**
 * Splits a line into tokens.
 */
public interface TokenizerModel {

    int countTokens();

    /**
     * nextToken is called only while this returns true.
     */
    boolean hasMoreTokens();

    String nextToken();
}
