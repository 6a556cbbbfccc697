// Part of a small working replacement for the maker's rdf_psf_lite library (not to be had).
package com.velvorix.rdf_psf_lite;

/**
 * A column of a database table.
 */
public class DatabaseTableColumn {
  public String name;
  public boolean partOfPrimaryKey;

  DatabaseTableColumn(String name, boolean partOfPrimaryKey) {
    this.name = name;
    this.partOfPrimaryKey = partOfPrimaryKey;
  }
}
