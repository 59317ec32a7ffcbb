package com.zalvano.gpunktframework.view.tree;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class CheckableNodeEditor extends AbstractCellEditor implements TreeCellEditor {

    private static final long serialVersionUID = 1L;
    
    CheckableNodeRenderer renderer = new CheckableNodeRenderer();
    ChangeEvent changeEvent = null;
    TreeNode editorValue;
    Component editor;

    /** {@inheritDoc} */
    @Override
    public Object getCellEditorValue() {
        // Writes the checkbox state back into the node before returning its user object, so the
        // check change is stored even when the model keeps the same user object. This assumes the
        // editor component is a JCheckBox whenever the edited node is a CheckableNode.
        if (editorValue instanceof CheckableNode) {
            CheckableNode n = (CheckableNode)editorValue;
            
            n.setChecked(((JCheckBox)editor).isSelected());
            return n.getUserObject();
        } else if (editorValue instanceof DefaultMutableTreeNode) {
            return ((DefaultMutableTreeNode)editorValue).getUserObject();
        }
        return editorValue;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isCellEditable(EventObject event) {
        boolean returnValue = false;
        
        // Only a mouse click on an enabled CheckableNode starts editing. Keyboard-triggered or
        // programmatic edits (non-mouse events) are always refused; the space bar is handled by
        // the tree's own key listener.
        if (event instanceof MouseEvent) {
            MouseEvent mouseEvent = (MouseEvent)event;
            if ( mouseEvent.getSource() instanceof JTree ) {
                JTree tree = (JTree)mouseEvent.getSource();
                TreePath path = tree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY() );
                if ( path != null ) {
                    Object node = path.getLastPathComponent();
                    // Only allow editing if a CheckableNode is clicked and it is enabled.
                    returnValue = ((node != null) && (node instanceof CheckableNode) && ((CheckableNode)node).isEnabled());
                }
            }
        }
        return returnValue;
    }

    /** {@inheritDoc} */
    @Override
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row) {
        // The renderer is asked for a focused, selected look, so the editor looks like the
        // highlighted row the user clicked on.
        editor = renderer.getTreeCellRendererComponent(tree, value, true, expanded, leaf, row, true);
        
        // Any other value keeps the previous editorValue, so getCellEditorValue may then report a
        // node from an earlier edit.
        if (value instanceof TreeNode) {
            editorValue = (TreeNode) value;
        }
        
        // Setting the component's background to match the background color
        // of the tree. Leaving this out will make the component background
        // appear white even though the tree's background is a different color.
        editor.setBackground(tree.getBackground());
        
        if ( editor instanceof JCheckBox  ) {
             // The renderer may hand back the same checkbox on each call, so listeners are added
             // only once. Without this check, every edit would add another listener, and one click
             // would stop editing and notify the tree several times.
             if ( ((JCheckBox)editor).getActionListeners() == null || 
                 ((JCheckBox)editor).getActionListeners().length == 0 ) {
                 // The tree is notified after editing stops, because listeners are called from the
                 // last added to the first, so the tree is added first.
                 if ( tree instanceof ActionListener ) {
                     ((JCheckBox)editor).addActionListener((ActionListener)tree);
                 }
                ((JCheckBox)editor).addActionListener(new ActionListener() {
                    
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        stopCellEditing();
                    }
                });
             }
        }
        
        return editor;
    }
}
