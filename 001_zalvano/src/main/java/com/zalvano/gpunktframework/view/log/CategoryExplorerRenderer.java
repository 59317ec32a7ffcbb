/*
 * Draws each category tree node as one shared panel holding a checkbox and an icon label, all
 * created lazily and reused for every row. getTreeCellRendererComponent lets the superclass work
 * out the node's text and foreground. It then copies them onto the label, sets the checkbox from
 * the node's selection state and colours the label by the node's fatal flags.
 */
package com.zalvano.gpunktframework.view.log;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.apache.log4j.lf5.viewer.categoryexplorer.CategoryNode;
import org.apache.log4j.lf5.viewer.categoryexplorer.CategoryNodeEditorRenderer;

public class CategoryExplorerRenderer extends DefaultTreeCellRenderer {
  public final static Color FATAL_CHILDREN = new Color(189, 113, 0); // Brown

  /**
   * Created once by getNodePanel and returned for every node, so each render call must reset all
   * state it shows.
   */
  protected JPanel _panel;

  protected JCheckBox _checkBox;

  protected ImageIcon _sat;

  protected JLabel _label;

  public CategoryExplorerRenderer() {
  }


  public Component getTreeCellRendererComponent(
      JTree tree,
      Object value,
      boolean sel,
      boolean expanded,
      boolean leaf,
      int row,
      boolean hasFocus) {
    // Called only for its side effects: it sets this renderer's text and foreground for the node
    // and selection state, which are copied onto the label below, while the renderer itself is
    // never returned.
    super.getTreeCellRendererComponent(
        tree, value, sel, expanded, leaf, row, hasFocus);
    CategoryNode node = (CategoryNode) value;

    // Set the attributes of the class
    if (row == 0) { // Root node without checkbox
      getCheckBox().setVisible(false);
    } else {
      // Visibility must be restored here because the one shared checkbox was hidden when row 0 was
      // last drawn.
      getCheckBox().setVisible(true);
      getCheckBox().setSelected(node.isSelected());
    }
    getLabel().setText(getText());

    // The fatal-children colour is applied after red, so it wins when both flags are set;
    // otherwise the label takes the renderer's own foreground.
    getLabel().setForeground(getForeground());
    if (node.hasFatalRecords()) {
      getLabel().setForeground(Color.red);
    }
    if (node.hasFatalChildren()) {
      getLabel().setForeground(FATAL_CHILDREN);
    }

    return getNodePanel();
  }

  // Optimize the creation of tree component
  // by alloting only one node panel

  protected JPanel getNodePanel() {
    if (_panel == null) {
      _panel = new JPanel();
      _panel.setBackground(UIManager.getColor("Tree.textBackground"));
      _panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
      _panel.add(getCheckBox());
      _panel.add(getLabel());
    }
    return _panel;
  }

  protected JCheckBox getCheckBox() {
    if (_checkBox == null) {
      _checkBox = new JCheckBox();
      _checkBox.setOpaque(false);
      _checkBox.setMargin(new Insets(0, 0, 0, 0));
    }
    return _checkBox;
  }

  protected ImageIcon getSat() {
    if (_sat == null) {
      String resource = "/org/apache/log4j/lf5/viewer/images/channelexplorer_satellite.gif";
      URL satURL = CategoryNodeEditorRenderer.class.getResource(resource);
      _sat = new ImageIcon(satURL);
    }
    return _sat;
  }

  protected JLabel getLabel() {
    if (_label == null) {
      _label = new JLabel();
      _label.setBackground(UIManager.getColor("Tree.textBackground"));
      // The font is read from the renderer only once, when the label is first built.
      _label.setFont(getFont());
      _label.setIcon(getSat());
    }
    return _label;
  }
}
