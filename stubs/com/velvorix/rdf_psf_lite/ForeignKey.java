// Part of a small working replacement for the maker's rdf_psf_lite library (not to be had).
package com.velvorix.rdf_psf_lite;

/**
 * A foreign key constraint; weak when one of its columns is nullable (an optional reference).
 */
public class ForeignKey {
  public DatabaseTable sourceTable;
  public DatabaseTable targetTable;
  public DatabaseTableColumn[] fKeyColumns;
  public boolean weak;
}
