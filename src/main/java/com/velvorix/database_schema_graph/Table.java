package com.velvorix.database_schema_graph;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Class Table
 */
class Table {
    // representing an object occurence on the screen.

    //
    // Fields
    //
    double x, y;
    String lbl;
    Attribute attrs[];
    private int xSizeScreenNameOnly;
    private int ySizeScreenNameOnly;
    private int xSizeScreenWithAttrs;
    private int ySizeScreenWithAttrs;
    private final static Color nodeColor     = new Color(240, 245, 255);
    private final static Color selectColor   = Color.RED;
    private final static Color FOREIGN_KEY_COLOR = new Color(0, 222, 0);

    //
    // Constructors
    //
    Table (double x, double y, String lbl, Attribute attrs[]) {
      this.x 		 = x; 
      this.y 		 = y; 
      this.lbl   = lbl; 
      this.attrs = attrs; 

      // Determine max string len ...
      int maxStrlen = lbl.length();
      for (Attribute attribute : attrs) {
        int len = attribute.name.length();
        if (maxStrlen < len) {
          maxStrlen = len;
        }
      }
      // Determine table size on screen ...
      this.xSizeScreenNameOnly = (GraphPanel.FONT_HEIGHT-4) * (lbl.length() + 3);
      this.ySizeScreenNameOnly = GraphPanel.FONT_HEIGHT + 1;
      this.xSizeScreenWithAttrs = (GraphPanel.FONT_HEIGHT-4) * (maxStrlen + 3);
      this.ySizeScreenWithAttrs = GraphPanel.FONT_HEIGHT * (attrs.length + 1) + 3;
    }

    // Return table size on screen ...
    int sizeScreenX(boolean showAttrs) {
      return showAttrs ? this.xSizeScreenWithAttrs : this.xSizeScreenNameOnly;
    }
    int sizeScreenY(boolean showAttrs) {
      return showAttrs ? this.ySizeScreenWithAttrs : this.ySizeScreenNameOnly;
    }
    
    //
    // Other methods
    //
    void draw(Graphics g, GraphPanel gp, boolean showAttributes, boolean highlighted) {
      
      int xs = gp.toScreenX(this.x);
      int ys = gp.toScreenY(this.y);
      int xSizeScreen = this.sizeScreenX(showAttributes);
      int ySizeScreen = this.sizeScreenY(showAttributes);
      g.setColor(highlighted ? selectColor : nodeColor);
      g.fillRect(xs - xSizeScreen / 2, ys - ySizeScreen / 2, xSizeScreen, ySizeScreen);
      
      // Draw node border ...
      g.setColor(Color.BLACK);
      g.drawRect(xs - xSizeScreen / 2, ys - ySizeScreen / 2, xSizeScreen-1, ySizeScreen-1);
      if (showAttributes) {
        g.drawLine(xs - xSizeScreen / 2, ys - ySizeScreen / 2 + GraphPanel.FONT_HEIGHT + 1, xs + xSizeScreen / 2, ys - ySizeScreen / 2 + GraphPanel.FONT_HEIGHT + 1);
      }

      g.setColor(Color.BLACK);
      g.drawString(this.lbl, xs - xSizeScreen / 2 + 3, ys - ySizeScreen / 2 + GraphPanel.FONT_HEIGHT - 1);
      if (showAttributes) {
        for (int i = 0; i < this.attrs.length; i++) {
          Attribute attribute = this.attrs[i];
          if (attribute.isKey) {
            g.setColor(Color.RED);
          }
          else if (attribute.isRef) {
            g.setColor(FOREIGN_KEY_COLOR);
          } 
          g.drawString(attribute.name, 
              xs - xSizeScreen / 2 + 3, ys - ySizeScreen / 2 + GraphPanel.FONT_HEIGHT * (i + 2)); 
          g.setColor(Color.BLACK);
        }
      }
    }
}
