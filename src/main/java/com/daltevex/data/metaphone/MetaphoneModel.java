package com.daltevex.data.metaphone;

/**
 * A word with its phonetic keys, for comparing words by how they sound.
 */
public interface MetaphoneModel {

    String getWord();

    String getPrimary();

    String getSecondary();

    double distance(MetaphoneModel model);
}
