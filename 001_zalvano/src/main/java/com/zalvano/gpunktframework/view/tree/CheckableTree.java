/*
 * Turns a JTree into a tree of check boxes whose checked flags live in the CheckableNode objects.
 * A check change arrives either from a mouse click through CheckableNodeEditor, which ends in
 * editingStopped, or from the space key through handleSelectionBySpace; both then run
 * doCheckBoxSelectionStrategy to push the new state to the node's subtree and, for the preserving
 * strategies, to its ancestors. Action events from the editor's check box are re-sourced to the
 * tree and relayed to the listeners in lActionListener. The nested KeyEntryLocator adds
 * type-ahead: typed characters build a prefix, which is shown in a small floating dialog and used
 * by selectSoftly to select the first node whose rendered text starts with it.
 */
package com.zalvano.gpunktframework.view.tree;

import com.zalvano.gpunktframework.interfaces.Resetable;
import com.zalvano.util.GuiPositionUtilities;
import com.zalvano.util.Toolbox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * Listens to its own cell editor so a finished click can apply the strategy, and listens to the
 * editor's check box as an ActionListener; reset from Resetable unchecks every node.
 */
public class CheckableTree extends JTree implements CellEditorListener, Resetable, ActionListener {

    private static final long serialVersionUID = 1L;

    private static final Logger log = Logger.getLogger(CheckableTree.class);

    /**
     * The chosen value is read by doCheckBoxSelectionStrategy after every check change, not when
     * it is set.
     */
    public enum CheckSelectionStrategy {
        /** no special handling on check/uncheck. */
        Simple,
        /** when checking a checkbox all others get unchecked */
        Single,
        /** when checking/unchecking a parent all its children get checked/unchecked */
        Propagate,
        /**
         * like Propagate; additionally a parent gets checked only if all of its
         * children are checked
         */
        PropagatePreservingCheck,
        /**
         * like Propagate; additionally an unchecked parent stays checked as long
         * as one of its children is checked
         */
        PropagatePreservingUncheck,
    }

    /**
     * With the default Simple, a check change touches no node but the one clicked or toggled.
     */
    CheckSelectionStrategy checkSelectionStrategy = CheckSelectionStrategy.Simple;
    /**
     * Used by getNodeByUserObject; when null, the lookup falls back to equals.
     */
    Comparator<Object> userObjectComparator;
    KeyEntryLocator keyEntryLocator;

    /**
     * Listeners for the tree's own action events, called in insertion order; kept apart from
     * JTree's listener lists.
     */
    ArrayList<ActionListener> lActionListener = new ArrayList<ActionListener>();


    /**
     * Inner class, so it can call selectSoftly on the enclosing tree with the prefix typed so far.
     */
    public class KeyEntryLocator extends KeyAdapter implements ActionListener {

        /**
         * Component that gets focus back after each key and whose screen position and width place
         * the dialog.
         */
        JComponent parent;
        /**
         * Created lazily by getInputDlg and set to null when cleared, so the next key builds it
         * again at the parent's current position.
         */
        JDialog dlgTemporaryInput;
        /**
         * Neither focusable nor editable, so keystrokes keep reaching the tree while the prefix is
         * shown.
         */
        JTextField tfTemporaryInput = new JTextField(10);
        /**
         * Time in milliseconds of the last accepted key; -1 before any key.
         */
        long lastTime = -1;
        boolean inputhelpEnabled = true;
        /**
         * Serves both as the timer delay and as the idle time after which the prefix is cleared.
         */
        int delay = 3000; // msec

        public KeyEntryLocator(JComponent parent) {
            super();
            this.parent = parent;
            init();
        }

        private void init() {
            tfTemporaryInput.setBackground(new Color(220, 243, 230));
            tfTemporaryInput.setFocusable(false);
            tfTemporaryInput.setEditable(false);
        }

        /**
         * Builds the prefix: a printable character is appended, backspace drops the last one,
         * space is left to the tree's toggle handler, escape hides a non-empty prefix, and other
         * control characters are ignored.
         */
        @Override
        public void keyTyped(KeyEvent e) {
            if (!isInputhelpEnabled()) {
                return;
            }
            String s = "" + e.getKeyChar();
            // Backspace arrives as the character 8, so "abc" becomes "ab" and an empty prefix
            // stays empty.
            if (e.getKeyChar() == KeyEvent.VK_BACK_SPACE) {
                s = tfTemporaryInput.getText();
                if (s.length() > 0) {
                    s = s.substring(0, s.length() - 1);
                }
            } else if (e.getKeyChar() == ' ') {
                // Returning here keeps space out of the prefix; the tree's keyReleased handler
                // toggles the check instead.
                return;
            } else if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
                // Escape only acts when the dialog is showing with text; consuming the event keeps
                // it from reaching later listeners.
                if (getInputDlg().isVisible()) {
                    s = tfTemporaryInput.getText();
                    if (s.length() > 0) {
                        tfTemporaryInput.setText("");
                        getInputDlg().dispose();
                        dlgTemporaryInput = null;
                        e.consume();
                    }
                }
                return;
            } else if (!s.matches(".")) {
                // ignore special keys except backspace
                return;
            } else {
                s = tfTemporaryInput.getText() + e.getKeyChar();
            }
            tfTemporaryInput.setText(s);
            // An empty prefix, after backspacing everything, matches the root because every string
            // starts with "".
            selectSoftly(s);
            lastTime = new Date().getTime();
            getInputDlg().setVisible(true);
            // Showing the dialog may pull focus away, so focus is asked back for the tree to
            // receive the next key.
            parent.requestFocus();
            parent.requestFocus(false);
            // Each accepted key starts its own one-shot timer; with a 3000 ms delay and keys at 0
            // and 1000 ms, the first timer fires near 3000 ms, sees only about 2000 ms since the
            // last key and does nothing.
            Timer timer = new Timer(delay, this);
            timer.setRepeats(false);
            timer.start();
        }

        /**
         * Timer callback: clears the prefix and disposes the dialog only once more than delay ms
         * have passed since the last accepted key.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            long now = new Date().getTime();
            if (now - lastTime > delay) {
                tfTemporaryInput.setText("");
                if (dlgTemporaryInput != null) {
                    dlgTemporaryInput.dispose();
                }
                dlgTemporaryInput = null;
            }
        }

        /**
         * Places the undecorated dialog directly above the parent, at the parent's width; if that
         * would give a negative screen y (parent at y 20, dialog 25 high gives -5), it goes just
         * below the parent instead. The parent must be showing, as getLocationOnScreen requires
         * it.
         */
        protected JDialog getInputDlg() {
            if (dlgTemporaryInput == null) {
                dlgTemporaryInput = new JDialog(Toolbox.getHeadWindow(parent));
                dlgTemporaryInput.setUndecorated(true);
                JPanel p = new JPanel(new BorderLayout(0, 0));
                p.add(tfTemporaryInput, BorderLayout.CENTER);
                dlgTemporaryInput.setContentPane(p);
                dlgTemporaryInput.pack();
                dlgTemporaryInput.setSize(parent.getWidth(), dlgTemporaryInput.getHeight());
                dlgTemporaryInput.setFocusable(false);
                int y = parent.getLocationOnScreen().y - dlgTemporaryInput.getHeight();
                if (y < 0) {
                    y = parent.getLocationOnScreen().y + parent.getHeight();
                }
                dlgTemporaryInput.setLocation(parent.getLocationOnScreen().x, y);
            }
            return dlgTemporaryInput;
        }

        public int getDelay() {
            return delay;
        }

        /**
         * Takes effect for timers started by later keys and for the idle check of every pending
         * timer.
         */
        public void setDelay(int delay) {
            this.delay = delay;
        }

        public boolean isInputhelpEnabled() {
            return inputhelpEnabled;
        }

        /**
         * When false, keyTyped returns at once and the prefix and dialog are left as they are.
         */
        public void setInputhelpEnabled(boolean inputhelpEnabled) {
            this.inputhelpEnabled = inputhelpEnabled;
        }

    }

    /**
     * Each constructor runs init, so every tree gets the check box editor, renderer and key
     * handlers.
     */
    public CheckableTree() {
        super();
        init();
    }

    public CheckableTree(TreeModel newModel) {
        super(newModel);
        init();
    }

    public CheckableTree(TreeNode root) {
        super(root);
        init();
    }

    /**
     * Editing must be on for JTree to hand mouse clicks to CheckableNodeEditor; the overridden
     * setCellEditor also registers this tree as its listener.
     */
    private void init() {
        setEditable(true);
        setCellEditor(new CheckableNodeEditor());
        setCellRenderer(new CheckableNodeRenderer());
        addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                // Acts on key release and only when a node is selected and is a CheckableNode.
                if (e.getKeyCode() == KeyEvent.VK_SPACE && getSelectionPath() != null) {
                    Object sel = getSelectionPath().getLastPathComponent();
                    if (sel instanceof CheckableNode) {
                        handleSelectionBySpace((CheckableNode) sel);
                    }
                }
            }
        });
        keyEntryLocator = new KeyEntryLocator(this);
        addKeyListener(keyEntryLocator);
    }

    /** subclasses may override. */
    protected void handleSelectionBySpace(CheckableNode selectedNode) {
        selectedNode.setChecked(!selectedNode.isChecked());
        doCheckBoxSelectionStrategy(selectedNode);
        updateUI();
        fireActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
    }

    /**
     * Starts at the model root; a root that is not a TreeNode is logged and yields null.
     */
    public ArrayList<CheckableNode> getCheckedNodes() {
        ArrayList<CheckableNode> res = null;
        try {
            TreeNode root = (TreeNode) getModel().getRoot();
            res = getCheckedNodes(root);
        } catch (ClassCastException e) {
            log.error("All nodes must be an instance of TreeNode! Class cast exception!", e);
        }

        return res;
    }

    /**
     * Collects checked CheckableNodes depth-first, each node before its children, and returns null
     * rather than an empty list. Example: unchecked root with checked A (child A1 checked) and
     * unchecked B gives [A, A1], B contributing null.
     */
    public ArrayList<CheckableNode> getCheckedNodes(TreeNode root) {
        if (root == null) {
            return null;
        }
        ArrayList<CheckableNode> res = new ArrayList<CheckableNode>();

        if ((root instanceof CheckableNode) && ((CheckableNode) root).isChecked()) {
            res.add((CheckableNode) root);
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            ArrayList<CheckableNode> l = getCheckedNodes(root.getChildAt(i));
            // A child result is never an empty list, so adopting it or appending it keeps res
            // non-null in the loop.
            if (res.isEmpty() && l != null) {
                res = l;
            } else if (!res.isEmpty() && l != null && !l.isEmpty()) {
                res.addAll(l);
            }
        }
        if (res != null && res.isEmpty()) {
            res = null;
        }
        return res;
    }

    /**
     * Same order as getCheckedNodes; null, not an empty array, when nothing is checked.
     */
    public Object[] getCheckedUserObjects() {
        ArrayList<CheckableNode> l = getCheckedNodes();
        if (l == null) {
            return null;
        }
        Object[] res = new Object[l.size()];
        for (int i = 0; i < l.size(); i++) {
            res[i] = l.get(i).getUserObject();
        }

        return res;
    }

    /**
     * Sets only the first matching node for each object and skips unmatched or non-checkable ones;
     * no strategy, repaint or event follows.
     */
    public void setCheckedUserObjects(Object[] userObjects, boolean checked) {
        if (userObjects == null) {
            return;
        }
        for (Object o : userObjects) {
            TreeNode n = getNodeByUserObject(o);
            if (n instanceof CheckableNode) {
                ((CheckableNode) n).setChecked(checked);
            }
        }
    }

    /**
     * CheckableNodeEditor adds this tree to its check box before its stop-editing listener, which
     * therefore runs first, so editingStopped queues the strategy before this method queues the
     * event, and listeners see the propagated state.
     */
    @Override
    public void actionPerformed(ActionEvent e) { // came from the checkboxes
        final ActionEvent event = e;
        // Listeners get the tree as source instead of the editor's check box.
        e.setSource(this);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                fireActionEvent(event);
            }
        });
    }

    /**
     * No duplicate check: a listener added twice is called twice.
     */
    public void addActionListener(ActionListener l) {
        lActionListener.add(l);
    };

    public void fireActionEvent(ActionEvent e) {
        for (ActionListener l : lActionListener) {
            l.actionPerformed(e);
        }
    }

    /**
     * Every editor set later, including the one from init, reports stop and cancel to this tree.
     */
    @Override
    public void setCellEditor(TreeCellEditor cellEditor) {
        super.setCellEditor(cellEditor);

        if (cellEditor != null) {
            cellEditor.addCellEditorListener(this);
        }
    }

    /**
     * A cancelled edit runs no strategy.
     */
    @Override
    public void editingCanceled(ChangeEvent e) {
    }

    /**
     * Deferred so it runs after the stop has been fully handled and the node's flag holds the
     * editor's value; the edited node is taken to be the selected one, which a click on a row
     * makes it.
     */
    @Override
    public void editingStopped(ChangeEvent e) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                TreeNode node = getSelectionPath() == null ? null : (TreeNode) getSelectionPath().getLastPathComponent();
                doCheckBoxSelectionStrategy(node);
                updateUI();
            }
        });
    }

    /**
     * The node's state is read once, before the strategy runs; a node that is not a CheckableNode
     * counts as unchecked, so Propagate then clears its checkable descendants.
     */
    public void doCheckBoxSelectionStrategy(TreeNode node) {
        if (node == null) {
            return;
        }
        boolean nodeChecked = node instanceof CheckableNode && ((CheckableNode) node).isChecked();

        switch (checkSelectionStrategy) {
            case Simple:
                // --> the listener of the single check box will handle it all.
                break;
            // reset clears everything and the node gets its state back, leaving exactly this node
            // checked or none at all.
            case Single:
                doSingleCheckStrategy(node, nodeChecked);
                break;
            case Propagate:
                doPropagateStrategy(node, nodeChecked);
                break;
            // The subtree is set first so the ancestor walk starts from consistent children.
            case PropagatePreservingCheck:
                doPropagateStrategy(node, nodeChecked);
                doPropagatePerservingCheckStrategyToParents(node, nodeChecked);
                break;
            case PropagatePreservingUncheck:
                doPropagateStrategy(node, nodeChecked);
                doPropagatePerservingUncheckStrategyToParents(node, nodeChecked);
                break;
        }
    }

    private void doSingleCheckStrategy(TreeNode node, boolean checked) {
        reset();
        if (node instanceof CheckableNode) {
            ((CheckableNode) node).setChecked(checked);
        }
    }

    /**
     * Walks from the node to the root; a node with children is checked only if every checkable
     * node below it is. Example: P with A and B, B checked, A now checked gives P checked; A
     * unchecked gives P unchecked and then P's ancestors unchecked.
     */
    private void doPropagatePerservingCheckStrategyToParents(TreeNode node, boolean checked) {
        if (node == null) {
            return;
        }
        if (node instanceof CheckableNode) {
            CheckableNode cn = (CheckableNode) node;
            cn.setChecked(checked);
            if (cn.getChildCount() > 0) {
                cn.setChecked(areAllChildsChecked(node));
            }
            // The parent receives this node's resulting state; a non-checkable node passes the
            // value on unchanged.
            checked = cn.isChecked();
        }
        doPropagatePerservingCheckStrategyToParents(node.getParent(), checked);

    }

    /**
     * Checking marks every checkable ancestor checked; unchecking leaves an ancestor checked while
     * any node below it is checked. Example: P with checked A and B, A unchecked gives P still
     * checked through B, and true then passes upward.
     */
    private void doPropagatePerservingUncheckStrategyToParents(TreeNode node, boolean checked) {
        if (node == null) {
            return;
        }
        if (node instanceof CheckableNode) {
            CheckableNode cn = (CheckableNode) node;

            cn.setChecked(checked);
            if (!checked) {
                cn.setChecked(hasCheckedChilds(node));
                checked = cn.isChecked();
            }
        }
        doPropagatePerservingUncheckStrategyToParents(node.getParent(), checked);

    }

    /**
     * Sets the node and all descendants; non-checkable nodes are skipped but still descended into.
     */
    private void doPropagateStrategy(TreeNode node, boolean checked) {
        if (node == null) {
            return;
        }
        if (node instanceof CheckableNode) {
            CheckableNode cn = (CheckableNode) node;
            cn.setChecked(checked);
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            TreeNode child = node.getChildAt(i);
            doPropagateStrategy(child, checked);
        }
    }

    /**
     * Looks at all descendants but not the root itself; a leaf gives false.
     */
    protected boolean hasCheckedChilds(TreeNode root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            boolean res = isOneCheckedInDownPath(root.getChildAt(i));
            if (res) {
                return true;
            }
        }
        return false;

    }

    /**
     * Stops at the first checked node found, searching the node before its children.
     */
    private boolean isOneCheckedInDownPath(TreeNode root) {
        if (root instanceof CheckableNode) {
            CheckableNode n = (CheckableNode) root;
            if (n.isChecked()) {
                return true;
            }
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            boolean res = isOneCheckedInDownPath(root.getChildAt(i));
            if (res) {
                return true;
            }
        }
        return false;
    }

    /**
     * Vacuously true for a leaf; non-checkable descendants are ignored, and the first unchecked
     * one ends the search.
     */
    protected boolean areAllChildsChecked(TreeNode root) {
        boolean res = true;
        for (int i = 0; i < root.getChildCount(); i++) {
            res &= areAllCheckInDownPath(root.getChildAt(i));
            if (!res) {
                return false;
            }
        }
        return res;
    }

    private boolean areAllCheckInDownPath(TreeNode root) {
        boolean res = true;
        if (root instanceof CheckableNode) {
            CheckableNode n = (CheckableNode) root;
            res &= n.isChecked();
            if (!res) {
                return false;
            }
        }
        for (int i = 0; i < root.getChildCount(); i++) {

            res &= areAllCheckInDownPath(root.getChildAt(i));
            if (!res) {
                return false;
            }
        }
        return res;
    }

    /**
     * Unchecks every node without repainting or firing an event; the Single strategy relies on it.
     */
    @Override
    public void reset() {
        checkAllNodes(false);
    }

    /**
     * Expects the model to have a non-null TreeNode root.
     */
    public void checkAllNodes(boolean checked) {
        checkAllNodes((TreeNode) getModel().getRoot(), checked);
    }

    private void checkAllNodes(TreeNode node, boolean checked) {
        if (node instanceof CheckableNode) {
            ((CheckableNode) node).setChecked(checked);
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            TreeNode child = node.getChildAt(i);
            checkAllNodes(child, checked);
        }
    }

    public CheckSelectionStrategy getCheckSelectionStrategy() {
        return checkSelectionStrategy;
    }

    /**
     * Affects only later changes; the current check states are not recomputed.
     */
    public void setCheckSelectionStrategy(CheckSelectionStrategy checkBoxSelectionStrategy) {
        this.checkSelectionStrategy = checkBoxSelectionStrategy;
    }

    public Comparator<Object> getUserObjectComparator() {
        return userObjectComparator;
    }

    /**
     * Only a result of zero matters for the lookup.
     */
    public void setUserObjectComparator(Comparator<Object> userObjectComparator) {
        this.userObjectComparator = userObjectComparator;
    }

    public TreeNode getNodeByUserObject(Object userObject) {
        return getNodeByUserObject((TreeNode) getModel().getRoot(), userObject, userObjectComparator);
    }

    /**
     * Returns the first match depth-first, node before children; only DefaultMutableTreeNode user
     * objects are compared, with the node's object passed first to the comparator.
     */
    protected TreeNode getNodeByUserObject(TreeNode root, Object userObject, Comparator<Object> userObjectComparator) {
        if (userObject == null || root == null) {
            return null;
        }
        if (root instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) root;
            if (node.getUserObject() != null) {
                boolean match = false;
                if (userObjectComparator != null) {
                    match = userObjectComparator.compare(node.getUserObject(), userObject) == 0;
                } else {
                    match = userObject.equals(node.getUserObject());
                }
                if (match) {
                    return node;
                }
            }
        }
        for (int i = 0; i < root.getChildCount(); i++) {

            TreeNode node = getNodeByUserObject(root.getChildAt(i), userObject, userObjectComparator);
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    /**
     * Searches the whole tree case-sensitively before trying case-insensitively, so with "Apple"
     * before "apple", typing "a" selects "apple"; no match clears the selection. The root must be
     * a DefaultMutableTreeNode.
     */
    public void selectSoftly(String s) {
        DefaultMutableTreeNode node = getTreeNodeSoftlyByString((DefaultMutableTreeNode) getModel().getRoot(), s, true);
        if (node == null) {
            node = getTreeNodeSoftlyByString((DefaultMutableTreeNode) getModel().getRoot(), s, false);
        }

        if (node != null) {
            setSelectionPath(new TreePath(node.getPath()));
        } else {
            setSelectionPath(null);
        }
    }

    /**
     * Matches the text the renderer shows, not toString; renderer components other than JLabel or
     * JCheckBox count as empty text, so only an empty prefix matches them. Every child must be a
     * DefaultMutableTreeNode.
     */
    protected DefaultMutableTreeNode getTreeNodeSoftlyByString(DefaultMutableTreeNode root, String s, boolean caseSensitive) {
        if (s == null) {
            return null;
        }
        JComponent c = (JComponent) getCellRenderer().getTreeCellRendererComponent(this, root, false, false, false, getRowForPath(new TreePath(root.getPath())), false);
        String txt = "";
        if (c instanceof JLabel) {
            txt = ((JLabel) c).getText();
        } else if (c instanceof JCheckBox) {
            txt = ((JCheckBox) c).getText();
        }
        if (!caseSensitive) {
            s = s.toLowerCase();
            txt = txt.toLowerCase();
        }
        if (txt.startsWith(s)) {
            return root;
        }
        if (root.getChildCount() > 0) {
            for (int i = 0; i < root.getChildCount(); i++) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
                DefaultMutableTreeNode n = getTreeNodeSoftlyByString(node, s, caseSensitive);
                if (n != null) {
                    return n;
                }
            }

        }
        return null;
    }

    public boolean isInputhelpEnabled() {
        return keyEntryLocator.isInputhelpEnabled();
    }

    public void setInputhelpEnabled(boolean inputhelpEnabled) {
        keyEntryLocator.setInputhelpEnabled(inputhelpEnabled);
    }

    /**
     * getRowCount grows as rows expand, so the loop also reaches newly shown rows and opens the
     * whole tree.
     */
    public void expandAll() {
        for (int i = 0; i < getRowCount(); i++) {
            expandRow(i);
        }
    }

    /**
     * Only for test!
     */
    public static void main(String[] args) {

        /* The following block builds a dummy document. */
        DefaultMutableTreeNode root = new CheckableNode("root");

        // Mixes checkable and plain nodes to show that plain ones are skipped by the strategies
        // but still searched through.
        CheckableNode c1 = new CheckableNode("C1");
        c1.add(new CheckableNode("o1-1"));
        c1.add(new CheckableNode("o1-2"));
        c1.add(new CheckableNode("o1-3"));
        root.add(c1);
        DefaultMutableTreeNode c2 = new DefaultMutableTreeNode("C2");
        c2.add(new DefaultMutableTreeNode("o2-1"));
        c2.add(new CheckableNode("o2-2"));
        root.add(c2);
        root.add(new DefaultMutableTreeNode("o3"));
        root.add(new CheckableNode("o3"));

        /* The following block displays a simple window that exits
         * the program when closed. */

        CheckableTree tree = new CheckableTree(root);
        tree.setCheckSelectionStrategy(CheckSelectionStrategy.Propagate);
        JFrame f = new JFrame("Checkable Node Tree");
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.getContentPane().setLayout(new BorderLayout());
        f.getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
        f.getContentPane().add(new JButton("Test"), BorderLayout.SOUTH);
        f.pack();
        f.setSize(800, 800);
        GuiPositionUtilities.centerFrameOnScreen(f);
        f.setVisible(true);
        // Returns 0 only for equal non-null objects, which is all the lookup needs.
        Comparator<Object> usrObjComp = new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                if (o1 == null) {
                    return -1;
                }
                if (o2 == null) {
                    return -1;
                }
                if (o1.equals(o2)) {
                    return 0;
                }

                return -1;
            }
        };

        tree.setUserObjectComparator(usrObjComp);

        // Finds the "C1" node through the comparator.
        TreeNode n = tree.getNodeByUserObject("C1");

        // Prints focus changes to trace how the type-ahead dialog moves focus.
        tree.addFocusListener(new FocusListener() {

            @Override
            public void focusLost(FocusEvent e) {
                String s = e.getComponent().getClass().getName();
                if (e.getOppositeComponent() != null) {
                    s += " " + e.getOppositeComponent().getClass().getName();
                }
                System.out.println("focusLost " + s);
            }

            @Override
            public void focusGained(FocusEvent e) {
                String s = e.getComponent().getClass().getName();
                if (e.getOppositeComponent() != null) {
                    s += " " + e.getOppositeComponent().getClass().getName();
                }
                System.out.println("focusGained " + s);
            }
        });

        // DefaultMutableTreeNode prints its user object, so this shows C1.
        System.out.println("" + n);
    }

}
