package com.daltevex.application;

import java.util.StringTokenizer;

/**
 * A version number of four parts: major, minor, revision and build, written "1.0.0.0".
 */
public class SimpleVersionModel {

    private final int[] parts = new int[4];

    /**
     * @param version the parts separated by dots; missing parts are 0.
     */
    public SimpleVersionModel(String version) {
        // StringTokenizer folds repeated dots into one, so "1..2" reads as 1.2.0.0.
        StringTokenizer tokenizer = new StringTokenizer(version, ".");
        // At most four parts are read and any more are ignored. "3.1" gives 3.1.0.0.
        for (int i = 0; i < parts.length && tokenizer.hasMoreTokens(); i++) {
            // A part that is not a number throws NumberFormatException.
            parts[i] = Integer.parseInt(tokenizer.nextToken().trim());
        }
    }

    public SimpleVersionModel(int major, int minor, int revision, int build) {
        parts[0] = major;
        parts[1] = minor;
        parts[2] = revision;
        parts[3] = build;
    }

    public String toString() {
        return parts[0] + "." + parts[1] + "." + parts[2] + "." + parts[3];
    }
}
