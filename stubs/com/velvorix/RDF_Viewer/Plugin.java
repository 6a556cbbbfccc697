// Stand-in for the RDF Viewer host's plug-in interface (the host program can't be had).
package com.velvorix.RDF_Viewer;

import java.util.Properties;

import org.w3c.dom.Element;

/**
 * A plug-in of the RDF Viewer: init1 and init2 are called at loading, shutdown at closing.
 */
public interface Plugin {
  void init1(String name, Element configElement, Properties userSessionState) throws Exception;

  void init2(RDFViewerComponent main) throws Exception;

  void shutdown();
}
