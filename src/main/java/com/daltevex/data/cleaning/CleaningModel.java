package com.daltevex.data.cleaning;

/**
 * A list of row excluders; a row is excluded if one of them excludes it.
 */
public interface CleaningModel {

  /**
   * Prepares all row excluders for a new pass over the rows.
   */
  void init();

  int getRowExcluderCount();

  AbstractRowExcluder getRowExcluder(int index);
}
