// Part of a small working replacement for the maker's rdf_psf_lite library (not to be had).
package com.velvorix.rdf_psf_lite;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of the map database, with its columns in order and its foreign keys.
 */
public class DatabaseTable {
  public String tableName;
  public List<DatabaseTableColumn> columns = new ArrayList<DatabaseTableColumn>();
  public List<ForeignKey> outgoingForeignKeys = new ArrayList<ForeignKey>();

  DatabaseTable(String tableName) {
    this.tableName = tableName;
  }
}
