// Stand-in for the RDF Viewer host window (the host program can't be had): a tabbed pane that
// holds the map and the plug-ins by name, and loads them as the host does. Its main is the start.
package com.velvorix.RDF_Viewer;

import com.velvorix.rdf_psf_lite.RDFMap;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.DriverManager;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * The host window: one tab for each registered plug-in window.
 */
public class RDFViewerComponent extends JTabbedPane {

  private static final long serialVersionUID = 1L;

  /**
   * In-memory H2 database filled from the sample script, the default of the start.
   */
  public static final String SAMPLE_URL = "jdbc:h2:mem:;INIT=RUNSCRIPT FROM 'stubs/sample.sql'";

  public RDFMap map;
  private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();

  /**
   * Load the plug-ins as the host does: create them, then init1 on each, then init2 on each.
   */
  public RDFViewerComponent(RDFMap map, Properties userSessionState) throws Exception {
    this.map = map;
    plugins.put("DB Browser", new com.velvorix.database_browser.Controller());
    plugins.put("DB Schema", new com.velvorix.database_schema_graph.Controller());
    for (Map.Entry<String, Plugin> entry : plugins.entrySet()) {
      entry.getValue().init1(entry.getKey(), null, userSessionState);
    }
    for (Plugin plugin : plugins.values()) {
      plugin.init2(this);
    }
  }

  public void pluginWindowRegister(Component component, String area) {
    addTab(component.getName(), component);
  }

  public Plugin getPluginByName(String name) {
    return plugins.get(name);
  }

  /**
   * The start: args[0] is the JDBC URL of the map database, by default the sample.
   */
  public static void main(String[] args) throws Exception {
    RDFMap map = new RDFMap(DriverManager.getConnection(args.length > 0 ? args[0] : SAMPLE_URL));
    File stateFile = new File(System.getProperty("user.home"), ".rdf_viewer_session.properties");
    Properties userSessionState = new Properties();
    if (stateFile.exists()) {
      try (InputStream in = new FileInputStream(stateFile)) {
        userSessionState.load(in);
      }
    }
    RDFViewerComponent main = new RDFViewerComponent(map, userSessionState);
    JFrame frame = new JFrame("RDF Viewer");
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        main.plugins.values().forEach(Plugin::shutdown);
        try (OutputStream out = new FileOutputStream(stateFile)) {
          userSessionState.store(out, "RDF Viewer user session state");
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    });
    frame.add(main);
    frame.setSize(1000, 700);
    frame.setVisible(true);
  }
}
