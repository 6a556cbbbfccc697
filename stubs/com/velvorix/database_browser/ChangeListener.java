// Stand-in for the DB Browser plug-in's listener interface (the plug-in can't be had).
package com.velvorix.database_browser;

/**
 * Told when the table chosen in the DB Browser changes.
 */
public interface ChangeListener {
  void changed();
}
