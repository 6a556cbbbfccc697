package com.velvorix.database_schema_graph;

import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.DatabaseTable;
import com.velvorix.rdf_psf_lite.DatabaseTableColumn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Component to graphically display the relatonal database tables of RDF / Layer1.
 * 
 */
public class DatabaseSchemaPanel extends JPanel {

  private static final long serialVersionUID = 1L;

  //
  // Fields
  //
  GraphPanel graphPanel;
  private RDFViewerComponent mainComponent;
  private JButton attrButton;
  private JTextField tableFilterTextField;
  Properties userSessionState;
  private String[] tableFilter = new String[] { "ADAS_", "ADM_", "LDM_", "RDF_", "SC_", "SDO_", "TR_", "VCE_", "WKT_", "XML_", "XTDP_" };
  boolean showAttributes;

  /**
   * The table objects on the screen.
   */
  List<Table> tables; 
  /**
   * The arc objects on the screen.
   */
  List<ForeignKey> foreignKeys; 
  

  // 
  // Methods
  //
  /**
   * Generate the database schema, based on the tables of Layer1.
   * 
   * @param tablePrefixes an array of prefixes for tables to be filtered; if NULL, then a default
   *   prefix setting is provided.
   * @param showControls if 'true', then some internal control components are added to the database schema panel.
   * @param showAttributesInitially if 'true', then table attribute names are shown initially.
   */
  public DatabaseSchemaPanel (RDFViewerComponent main, Properties userSessionState, String[] tablePrefixes, boolean showControls, boolean showAttributesInitially) throws Exception {
    this.mainComponent  = main;
    this.userSessionState  = userSessionState;
    this.showAttributes = showAttributesInitially;
    
    // Init the table filter ...
    if (tablePrefixes != null) {
      this.tableFilter = tablePrefixes;
    }
    
    this.createTables();
    
    setBackground(Color.WHITE);
    setLayout(new BorderLayout());

    graphPanel = new GraphPanel(this);
    add("Center", graphPanel);
    
    if (showControls) {
      JPanel controlPanel = new JPanel();
  
      this.attrButton = new JButton("+Attr");
      this.attrButton.setSelected(this.showAttributes);
      this.attrButton.setToolTipText("Show / Hide Table Attributes");
      this.attrButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          setShowAttributes(!showAttributes);
        }
      });
      controlPanel.add(this.attrButton);
      
      controlPanel.add(new JLabel("Table filter: "));
      this.tableFilterTextField = new JTextField(this.getTableFilter(), 30);
      controlPanel.add(this.tableFilterTextField);
      JButton tableFilterSetButton = new JButton("Set");
      tableFilterSetButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {
            setTableFilter(tableFilterTextField.getText().trim());
          } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
          }
        }
      });
      controlPanel.add(tableFilterSetButton);
      
      add("South", controlPanel);
    }

  }
  
  
  /**
   * Repaint the database schema graph.
   */
  void repaintGraph() {
    this.repaint();
  }
  
  /**
   * 
   * @return the table filter prefixes, separated by ';'
   */
  private String getTableFilter() {
    StringBuffer sb = new StringBuffer();
    for (int i=0; i<this.tableFilter.length; i++) {
      sb.append((i==0 ? "" : ";") + this.tableFilter[i]);
    }
    return sb.toString();
  }
  
  /**
   * Apply a new table name filter.
   * @param newTableFilter table filter prefixes separated by ';'
   */
  public void setTableFilter(String newTableFilter) throws Exception {
    this.tableFilter = newTableFilter.trim().split(";");
    
    // Update the database schema objects ...
    this.createTables();
    
    // Update the GUI ...
    if (!this.tableFilterTextField.getText().trim().equals(newTableFilter)) {
      this.tableFilterTextField.setText(newTableFilter);
    }
    this.repaintGraph();
  }
  
  
  /**
   * Turn on or off the the display of table attributes.
   * 
   * @param on 'true' if attributes shall be shown.
   */
  public void setShowAttributes(boolean on) {
    this.showAttributes = on;
    this.attrButton.setText(this.showAttributes ? "-Attr" : "+Attr");
    this.repaintGraph();
  }
    
  
  /**
   * Create the database schema consisting of tables and their foreign keys.
   */
  private void createTables() throws Exception {
    
    // Create the 'tables' list ...
    tables = new ArrayList<Table>();
    foreignKeys = new ArrayList<ForeignKey>();

    // Iterate over all table of the database ...
    for (Iterator<DatabaseTable> it = this.mainComponent.map.getDatabaseTables().iterator(); it.hasNext(); ) {
      DatabaseTable t = it.next();
      
      // Is this table to be displayed regarding the table filters ?
      boolean filterMatch = false;
      for (int filterIndex=0; !filterMatch && filterIndex<this.tableFilter.length; filterIndex++) {
        filterMatch |= t.tableName.toUpperCase().startsWith(this.tableFilter[filterIndex].toUpperCase());
      }
      if (!filterMatch) {
        continue;
      }
      if(t.tableName.toUpperCase().startsWith("RDFPL_")) {
        continue;
      }
      
      // Compute the attributes of the current table ...
      Attribute attr[] = new Attribute[t.columns.size()];
      for (int j=0; j<t.columns.size(); j++) {
        DatabaseTableColumn column = t.columns.get(j); 
        Attribute a = new Attribute();
        a.name = column.name;
        a.isKey = column.partOfPrimaryKey;
        a.isRef = false;
        com.velvorix.rdf_psf_lite.ForeignKey fk;
        // Try to detect if the current column is part of a forein key ...
        for (int k=0; !a.isRef && k < t.outgoingForeignKeys.size(); k++) {
          fk = t.outgoingForeignKeys.get(k);
          for (int columnIndex=0; !a.isRef && columnIndex < fk.fKeyColumns.length; columnIndex++) {
            if (fk.fKeyColumns[columnIndex].name.equalsIgnoreCase(a.name)) {
              a.isRef = true;
              a.name += " -->";
            }
          }
        }
        attr[j] = a;
      }
      
      // Add current table as graph node ...
      this.addTable(t.tableName, attr);
    }

    // Compute the arcs from the foreign keys ...
    Table sourceTable, targetTable;
    for (DatabaseTable t : this.mainComponent.map.getDatabaseTables()) {
      sourceTable = findTable(t.tableName);
      if (sourceTable == null) {
        continue;
      }

      com.velvorix.rdf_psf_lite.ForeignKey fk;
      for (int k=0; k < t.outgoingForeignKeys.size(); k++) {
        fk = t.outgoingForeignKeys.get(k);
        targetTable = this.findTable(fk.targetTable.tableName);
        if (targetTable == null) {
          continue;
        }
        this.foreignKeys.add(new ForeignKey(findTable(fk.sourceTable.tableName), targetTable, fk.weak));
      }
    }      
  }
  
  /**
   * 
   * @param lbl node name
   */
  private Table findTable(String lbl) throws Exception {
    Table t;
    for (Iterator<Table> it = tables.iterator(); it.hasNext(); ) {
      t = it.next();
      if (t.lbl.equalsIgnoreCase(lbl)) {
        return t;
      }
    }
    // Error, entity not found ...
    return null;
  }

  /**
   * Adds a new table to the list of tables in the database schema.
   * <p>
   * Position will be restored from last session state, if available. Otherwise a random
   * position will be used for the node initially.
   * @param lbl
   * @param attrs
   */
  private void addTable(String lbl, Attribute attrs[]) {
    // Restore the position of the node on screen from session state, if possible
    // otherwise use a random position ...
    String prop = this.userSessionState.getProperty("graph." + lbl + ".x");
    double x;
    if (prop == null) {
      x = Math.random(); 
    }
    else {
      x = Double.parseDouble(prop);
      if (x < 0)
        x = 0;
      if (x > 1)
        x = 1;
    }
    prop = this.userSessionState.getProperty("graph." + lbl + ".y");
    double y;
    if (prop == null) {
      y = Math.random(); 
    }
    else {
      y = Double.parseDouble(prop);
      if (y < 0)
        y = 0;
      if (y > 1)
        y = 1;
    }
    // Keep the position within the unit square ...
    x = Math.min(Math.max(x, 0), 1);
    y = Math.min(Math.max(y, 0), 1);
    
    this.tables.add(new Table(x, y, lbl, attrs));
  }

  /**
   * Set the table name currently selected in browse window.
   * @param tableName
   */
  public void setCurrentlySelectedTableName(String tableName) {
    if (this.graphPanel != null) {
      this.graphPanel.currentlySelectedTableName = tableName;
    }
  }
  
}
