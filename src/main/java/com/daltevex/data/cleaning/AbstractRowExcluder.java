package com.daltevex.data.cleaning;

/**
 * Decides for each row of a data model whether it is excluded.
 */
public abstract class AbstractRowExcluder {

  /**
   * Prepares a new pass over the rows.
   */
  public abstract void init();

  /**
   * @return true if the row is excluded.
   */
  public abstract boolean exclude(int row);
}
