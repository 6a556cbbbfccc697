package com.velvorix.database_schema_graph;

/**
 * Class Attribute
 */
public class Attribute {

  //
  // Fields
  //
    String name;
    boolean isKey;
    boolean isRef;

  //
  // Constructors
  //
  /**
   * Constructor Attribute
   * 
   */
  public Attribute () { };
}
