/*
 * Wraps one word as a metaphone model whose primary and secondary codes are both the word itself,
 * with distance taken from MathHelper.levenshtein on the two models' words.
 */
package com.daltevex.data.metaphone;

import com.daltevex.util.math.MathHelper;

public class LevensteinMethaphoneModel implements MetaphoneModel {

    /*
    Variables
    */

    private final String word;


    /*
    Methods
    */


    public LevensteinMethaphoneModel(String word) {
        this.word = word;
    }


    /**
     * Reads only getWord() from the other model, so any MetaphoneModel implementation can be
     * compared with this one.
     */
    public double distance(MetaphoneModel model) {
        return MathHelper.levenshtein(getWord(), model.getWord());
    }


    public String toString() {
        return getClass().getName()
                + "[string=" + word + "]";
    }


    /*
    Getter/Setter
    */
    

    public String getWord() {
        return word;
    }


    public String getPrimary() {
        return word;
    }


    public String getSecondary() {
        return word;
    }


}
