// Part of a small working replacement for the maker's rdf_psf_lite library (not to be had):
// the map reads the database's structure once through JDBC DatabaseMetaData.
package com.velvorix.rdf_psf_lite;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The map database: the tables of the connection's own schema.
 */
public class RDFMap {

  private final List<DatabaseTable> databaseTables = new ArrayList<DatabaseTable>();

  public RDFMap(Connection connection) throws SQLException {
    DatabaseMetaData metaData = connection.getMetaData();
    String catalog = connection.getCatalog();
    String schema = connection.getSchema();
    Map<String, DatabaseTable> tablesByName = new HashMap<String, DatabaseTable>();
    try (ResultSet rs = metaData.getTables(catalog, schema, "%", new String[] { "TABLE", "BASE TABLE" })) {
      while (rs.next()) {
        DatabaseTable table = new DatabaseTable(rs.getString("TABLE_NAME"));
        databaseTables.add(table);
        tablesByName.put(table.tableName, table);
      }
    }

    for (DatabaseTable table : databaseTables) {
      // Columns, in order, marked when in the primary key ...
      Set<String> keyColumnNames = new HashSet<String>();
      try (ResultSet rs = metaData.getPrimaryKeys(catalog, schema, table.tableName)) {
        while (rs.next()) {
          keyColumnNames.add(rs.getString("COLUMN_NAME"));
        }
      }
      Map<String, DatabaseTableColumn> columnsByName = new HashMap<String, DatabaseTableColumn>();
      Set<DatabaseTableColumn> nullableColumns = new HashSet<DatabaseTableColumn>();
      try (ResultSet rs = metaData.getColumns(catalog, schema, table.tableName, "%")) {
        while (rs.next()) {
          if (!table.tableName.equals(rs.getString("TABLE_NAME"))) {
            continue; // '_' in the name pattern matched another table
          }
          String name = rs.getString("COLUMN_NAME");
          DatabaseTableColumn column = new DatabaseTableColumn(name, keyColumnNames.contains(name));
          table.columns.add(column);
          columnsByName.put(name, column);
          if (rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls) {
            nullableColumns.add(column);
          }
        }
      }

      // Foreign keys, their columns in key order ...
      Map<String, ForeignKey> foreignKeys = new LinkedHashMap<String, ForeignKey>();
      Map<String, List<DatabaseTableColumn>> keyColumns = new HashMap<String, List<DatabaseTableColumn>>();
      try (ResultSet rs = metaData.getImportedKeys(catalog, schema, table.tableName)) {
        while (rs.next()) { // ordered by target table and KEY_SEQ
          String fkName = rs.getString("PKTABLE_NAME") + "." + rs.getString("FK_NAME");
          ForeignKey fk = foreignKeys.get(fkName);
          if (fk == null) {
            fk = new ForeignKey();
            fk.sourceTable = table;
            fk.targetTable = tablesByName.get(rs.getString("PKTABLE_NAME"));
            foreignKeys.put(fkName, fk);
            keyColumns.put(fkName, new ArrayList<DatabaseTableColumn>());
          }
          DatabaseTableColumn column = columnsByName.get(rs.getString("FKCOLUMN_NAME"));
          keyColumns.get(fkName).add(column);
          fk.weak |= nullableColumns.contains(column);
        }
      }
      for (Map.Entry<String, ForeignKey> entry : foreignKeys.entrySet()) {
        ForeignKey fk = entry.getValue();
        fk.fKeyColumns = keyColumns.get(entry.getKey()).toArray(new DatabaseTableColumn[0]);
        if (fk.targetTable != null) { // not in another schema
          table.outgoingForeignKeys.add(fk);
        }
      }
    }
  }

  public List<DatabaseTable> getDatabaseTables() {
    return databaseTables;
  }
}
