/*
 * Holds one set of StrTokenizer settings and applies it to each tokenizer it creates, so the
 * header and data lines of a source are all split the same way. Both presets quote with double
 * quotes, trim whitespace, return empty fields as null and keep them rather than skipping them, so
 * field positions line up with columns.
 */
package com.daltevex.data.reader;

import org.apache.commons.lang.text.StrMatcher;
import org.apache.commons.lang.text.StrTokenizer;

/**
 * A builder for <code>StrTokenizer</code>.
 */
public class TokenizerFactory {
    private final StrMatcher delimiterMatcher;
    private final StrMatcher quoteMatcher;
    private final StrMatcher ignoredMatcher;
    private final StrMatcher trimmerMatcher;

    private final boolean emptyTokenAsNull;
    private final boolean ignoreEmptyTokens;

    public TokenizerFactory(StrMatcher delimiterMatcher, StrMatcher quoteMatcher, StrMatcher ignoredMatcher, StrMatcher trimmerMatcher, boolean emptyTokenAsNull, boolean ignoreEmptyTokens) {
        this.delimiterMatcher = delimiterMatcher;
        this.quoteMatcher = quoteMatcher;
        this.ignoredMatcher = ignoredMatcher;
        this.trimmerMatcher = trimmerMatcher;
        this.emptyTokenAsNull = emptyTokenAsNull;
        this.ignoreEmptyTokens = ignoreEmptyTokens;
    }

    /**
     * Tabs delimited with quotes.
     */
    public static TokenizerFactory getTabDelimitedInstance() {
        // Tabs separate fields; a tab inside double quotes stays part of the value.
        return new TokenizerFactory(StrMatcher.tabMatcher(), StrMatcher.doubleQuoteMatcher(), StrMatcher.noneMatcher(), StrMatcher.trimMatcher(), true, false);
    }

    /**
     * Comma delimited with quotes.
     */
    public static TokenizerFactory getCommaDelimitedInstance() {
        // Either a comma or a semicolon ends a field, so 1;2,3 yields three fields.
        return new TokenizerFactory(StrMatcher.charSetMatcher(",;"), StrMatcher.doubleQuoteMatcher(), StrMatcher.noneMatcher(), StrMatcher.trimMatcher(), true, false);
    }

    public StrTokenizer createTokenizer(String str) {
        final StrTokenizer tokenizer = new StrTokenizer(str, delimiterMatcher, quoteMatcher);
        tokenizer.setIgnoredMatcher(ignoredMatcher);
        tokenizer.setTrimmerMatcher(trimmerMatcher);
        // With empty tokens kept and returned as null, a,,c yields three tokens, the middle one
        // null.
        tokenizer.setEmptyTokenAsNull(emptyTokenAsNull);
        tokenizer.setIgnoreEmptyTokens(ignoreEmptyTokens);

        return tokenizer;
    }
}
