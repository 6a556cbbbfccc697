package com.velvorix.database_schema_graph;

import com.velvorix.RDF_Viewer.Plugin;
import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.database_browser.ChangeListener;

import java.util.Properties;

import org.w3c.dom.Element;

/**
 * Class Controller
 */
public class Controller implements Plugin, ChangeListener {

 //
 // Fields
 //

    private RDFViewerComponent mainComponent;

    private String name;
    private Properties userSessionState;
    private DatabaseSchemaPanel databaseSchemaPanel;
    private com.velvorix.database_browser.Controller dbBrowserPlugin;
    
 //
 // Plugin initialization
 //
  
  public void init1(String name, Element configElement, Properties userSessionState) throws Exception {
    this.name = name;
    this.userSessionState = userSessionState;
  };
  
  public void init2(RDFViewerComponent main) throws Exception {
    this.mainComponent = main;
    
    // Create the database schema panel ...
    this.databaseSchemaPanel = new DatabaseSchemaPanel(main, this.userSessionState, null, true, false);
    this.databaseSchemaPanel.setName(this.name);
    main.pluginWindowRegister(this.databaseSchemaPanel, "RDF Content");

    // Register this as change listener with DB Browser plugin ...
    this.dbBrowserPlugin = (com.velvorix.database_browser.Controller)main.getPluginByName("DB Browser");
    this.dbBrowserPlugin.registerChangeListener(this);
  };

  public void shutdown() {
    // Nothing to do ...
  }

  
 //
 // Public methods
 //
  
  public void changed() {
    // Update the database schema browse panel ...
    this.databaseSchemaPanel.setCurrentlySelectedTableName(this.dbBrowserPlugin.getTableName());
    this.databaseSchemaPanel.repaintGraph();
  }

  /**
   * 
   * @param tablePrefix prefix(es) for the table names to display in the database schema panel.
   */
  public void setTableFilter(String tablePrefix) throws Exception {
    this.databaseSchemaPanel.setTableFilter(tablePrefix);
  }
  
  /**
   * 
   * @param on 'true' if attributes should be shown.
   */
  public void setShowAttributes(boolean on) {
    this.databaseSchemaPanel.setShowAttributes(on);
  }
  
}
