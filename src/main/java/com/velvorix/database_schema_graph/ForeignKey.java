package com.velvorix.database_schema_graph;

/**
 * Class ForeignKey
 */
public class ForeignKey {
  // representing an object occurence on the screen.

  //
  // Fields
  //
  Table from;
  Table to;
  boolean weak;

  //
  // Constructors
  //
  /**
   * Constructor ForeignKey
   * 
   */
  ForeignKey (Table from, Table to, boolean weak) {
    this.from = from;
    this.to   = to;
    this.weak = weak;
  };
}
