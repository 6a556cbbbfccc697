/*
 * Builds the RDF Viewer host over an H2 sample database with a fresh session state before each
 * test, then drives the DB Schema plug-in through its controller, its controls and synthetic mouse
 * events. The tests check which tables and foreign-key arcs are drawn, how the table filter and
 * the attribute toggle change the panel, and that a choice in the DB Browser selects the table.
 * They also check that dragged positions survive a restart through the shared session state and
 * are clamped, and that panning and zooming keep the point under the cursor.
 */
package com.velvorix.database_schema_graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.RDFMap;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/**
 * The plug-in's jobs, joined as the start joins them: the sample database, its map and the host stand-in.
 */
public class DatabaseSchemaGraphTest {

  private RDFMap map;
  /**
   * Kept across startHost calls within one test, so a restarted host reads what the previous one
   * stored.
   */
  private Properties userSessionState;
  private RDFViewerComponent host;
  private Controller controller;
  private DatabaseSchemaPanel panel;

  @Before
  public void start() throws Exception {
    // An unnamed H2 in-memory URL opens a private database for each connection, so every test
    // starts from the sample script's data.
    map = new RDFMap(DriverManager.getConnection(RDFViewerComponent.SAMPLE_URL));
    userSessionState = new Properties();
    startHost();
  }

  /**
   * Called again inside a test to reopen the plug-in on the same map and session state; all later
   * lookups use the replaced fields.
   */
  private void startHost() throws Exception {
    host = new RDFViewerComponent(map, userSessionState);
    controller = (Controller) host.getPluginByName("DB Schema");
    panel = (DatabaseSchemaPanel) host.getComponentAt(host.indexOfTab("DB Schema"));
    // The panel is never shown in a frame, so it gets a fixed 800x600 size for the screen
    // conversions to have a size to work against.
    panel.graphPanel.setSize(800, 600);
  }

  private List<String> tableNames() {
    List<String> names = new ArrayList<String>();
    panel.tables.forEach(t -> names.add(t.lbl));
    // Sorted in natural order so the assertions do not depend on the order the panel keeps.
    names.sort(null);
    return names;
  }

  private List<String> arcs() {
    List<String> arcs = new ArrayList<String>();
    // Duplicates are kept, so two foreign keys between the same pair of tables appear twice, as
    // RDF_LINK>RDF_NODE does below.
    panel.foreignKeys.forEach(a -> arcs.add(a.from.lbl + ">" + a.to.lbl + (a.weak ? " weak" : "")));
    arcs.sort(null);
    return arcs;
  }

  private Table table(String name) {
    // Throws NoSuchElementException when no table has that label.
    return panel.tables.stream().filter(t -> t.lbl.equals(name)).findFirst().get();
  }

  private Attribute attribute(String table, String name) {
    for (Attribute a : table(table).attrs) {
      if (a.name.equals(name)) {
        return a;
      }
    }
    throw new AssertionError(name);
  }

  private Container controls() {
    // The tests read child 0 of this container as the attribute button and child 2 as the filter
    // field.
    return (Container) panel.getComponent(1);
  }

  private void mouse(int id, int x, int y) {
    // Dispatched synchronously with no modifiers and a click count of 1, so the panel's listeners
    // have run when this returns.
    panel.graphPanel.dispatchEvent(new MouseEvent(panel.graphPanel, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
  }

  /** Tables one above the other, so that none covers another. */
  private void layOutTables() {
    for (int i = 0; i < panel.tables.size(); i++) {
      panel.tables.get(i).x = 0.5;
      // With five tables this gives y = 0.1 to 0.5 at the same x.
      panel.tables.get(i).y = 0.1 * (i + 1);
    }
  }

  @Test
  public void startShowsFilteredTablesAndForeignKeys() {
    assertEquals(List.of("ADM_PLACE", "RDF_LINK", "RDF_NODE", "RDF_SIGN", "XML_LINK_GEOMETRY"), tableNames());
    assertTrue(attribute("RDF_LINK", "LINK_ID").isKey);
    assertFalse(attribute("RDF_LINK", "LINK_ID").isRef);
    assertTrue(attribute("RDF_LINK", "REF_NODE_ID -->").isRef);
    assertTrue(attribute("RDF_SIGN", "STRAND_ID -->").isRef);
    assertEquals(List.of("RDF_LINK>ADM_PLACE weak", "RDF_LINK>RDF_NODE", "RDF_LINK>RDF_NODE",
        "XML_LINK_GEOMETRY>RDF_LINK"), arcs());
  }

  @Test
  public void tableFilterChangesTablesArcsAndField() throws Exception {
    controller.setTableFilter("RDF_;NAV_");
    assertEquals(List.of("NAV_STRAND", "RDF_LINK", "RDF_NODE", "RDF_SIGN"), tableNames());
    // Each arc follows a foreign key between tables that both pass the filter; those into
    // ADM_PLACE and XML_LINK_GEOMETRY go with their tables.
    assertEquals(List.of("NAV_STRAND>RDF_LINK", "RDF_LINK>RDF_NODE", "RDF_LINK>RDF_NODE", "RDF_SIGN>NAV_STRAND"), arcs());
    assertEquals("RDF_;NAV_", ((JTextField) controls().getComponent(2)).getText());

    // lower case, spaces around, and a prefix that RDFPL_ tables match too (they stay skipped)
    controller.setTableFilter("  rdf;nav_  ");
    assertEquals(List.of("NAV_STRAND", "RDF_LINK", "RDF_NODE", "RDF_SIGN"), tableNames());
  }

  @Test
  public void attributesToggle() {
    JButton attrButton = (JButton) controls().getComponent(0);
    controller.setShowAttributes(true);
    assertTrue(panel.showAttributes);
    assertEquals("-Attr", attrButton.getText());
    controller.setShowAttributes(false);
    assertFalse(panel.showAttributes);
    assertEquals("+Attr", attrButton.getText());
  }

  @Test
  public void tableChosenInDbBrowserIsSelected() {
    Container browser = (Container) host.getComponentAt(host.indexOfTab("DB Browser"));
    ((JComboBox<?>) browser.getComponent(0)).setSelectedItem("RDF_LINK");
    assertEquals("RDF_LINK", panel.graphPanel.currentlySelectedTableName);
  }

  @Test
  public void draggedTablePositionIsKeptAndClamped() throws Exception {
    layOutTables();
    Table node = table("RDF_NODE");
    double x = node.x, y = node.y;
    mouse(MouseEvent.MOUSE_PRESSED, 400, panel.graphPanel.toScreenY(y));
    // Moving 80 px on an 800 px width and 60 px on a 600 px height adds 0.1 to each coordinate, so
    // at the starting zoom one unit spans the whole panel.
    mouse(MouseEvent.MOUSE_DRAGGED, 480, panel.graphPanel.toScreenY(y) + 60);
    assertEquals(x + 0.1, node.x, 1e-9);
    assertEquals(y + 0.1, node.y, 1e-9);

    // The position comes back only through userSessionState, so the drag must have been written
    // there.
    startHost();
    assertEquals(x + 0.1, table("RDF_NODE").x, 1e-9);
    assertEquals(y + 0.1, table("RDF_NODE").y, 1e-9);

    // Stored values outside 0..1 are clamped on loading: 1.7 becomes 1 and -0.3 becomes 0.
    userSessionState.setProperty("graph.RDF_NODE.x", "1.7");
    userSessionState.setProperty("graph.RDF_NODE.y", "-0.3");
    startHost();
    assertEquals(1, table("RDF_NODE").x, 0);
    assertEquals(0, table("RDF_NODE").y, 0);
  }

  @Test
  public void panKeepsGrabbedPointAndZoomKeepsPointUnderCursor() {
    layOutTables();
    Table node = table("RDF_NODE");
    GraphPanel graph = panel.graphPanel;
    int xs = graph.toScreenX(node.x), ys = graph.toScreenY(node.y);
    // (50, 50) lies away from the laid-out tables, so dragging from it pans the view instead of
    // moving a table.
    mouse(MouseEvent.MOUSE_PRESSED, 50, 50);
    for (int step = 1; step <= 3; step++) {
      mouse(MouseEvent.MOUSE_DRAGGED, 50 + 20 * step, 50 + 10 * step);
      // Each drag step is measured from the press point, so the table's screen position follows
      // the cursor within 1 px of rounding.
      assertEquals(xs + 20 * step, graph.toScreenX(node.x), 1);
      assertEquals(ys + 10 * step, graph.toScreenY(node.y), 1);
    }

    xs = graph.toScreenX(node.x);
    ys = graph.toScreenY(node.y);
    graph.dispatchEvent(new MouseWheelEvent(graph, MouseEvent.MOUSE_WHEEL, 0, 0, xs, ys, 0, false,
        MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
    // One wheel notch with rotation -1 raises the zoom from its starting value to 10/9, while the
    // point under the cursor stays within 1 px of where it was.
    assertEquals(10. / 9, graph.zoomFactor, 1e-9);
    assertEquals(xs, graph.toScreenX(node.x), 1);
    assertEquals(ys, graph.toScreenY(node.y), 1);
  }
}
