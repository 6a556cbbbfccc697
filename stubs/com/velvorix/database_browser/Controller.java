// Stand-in for the RDF Viewer's DB Browser plug-in (the plug-in can't be had): a window with a
// combo box of the map's table names; choosing one tells every registered listener.
package com.velvorix.database_browser;

import com.velvorix.RDF_Viewer.Plugin;
import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.DatabaseTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.w3c.dom.Element;

/**
 * The DB Browser plug-in: which table is chosen.
 */
public class Controller implements Plugin {

  private String name;
  private String tableName;
  private final List<ChangeListener> changeListeners = new ArrayList<ChangeListener>();

  public void init1(String name, Element configElement, Properties userSessionState) {
    this.name = name;
  }

  public void init2(RDFViewerComponent main) {
    JComboBox<String> tableComboBox = new JComboBox<String>();
    for (DatabaseTable table : main.map.getDatabaseTables()) {
      tableComboBox.addItem(table.tableName);
    }
    tableComboBox.setSelectedIndex(-1);
    tableComboBox.addActionListener(e -> {
      this.tableName = (String) tableComboBox.getSelectedItem();
      changeListeners.forEach(ChangeListener::changed);
    });
    JPanel panel = new JPanel();
    panel.setName(this.name);
    panel.add(tableComboBox);
    main.pluginWindowRegister(panel, "RDF Content");
  }

  public void shutdown() {
  }

  public void registerChangeListener(ChangeListener listener) {
    changeListeners.add(listener);
  }

  public String getTableName() {
    return tableName;
  }
}
