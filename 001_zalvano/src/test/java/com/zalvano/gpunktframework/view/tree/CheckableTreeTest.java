/*
 * Tests the check strategies of CheckableTree on the tree root, parent, child1 and child2, which
 * JUnit builds afresh for each test. The strategy tests set a node's mark first and then call
 * doCheckBoxSelectionStrategy on that node, letting the strategy adjust the other nodes from it.
 * The last test clicks a row with real mouse events and checks that the action listeners run after
 * the strategy has been applied.
 */
package com.zalvano.gpunktframework.view.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

public class CheckableTreeTest {

	CheckableNode root = new CheckableNode("root");
	CheckableNode parent = new CheckableNode("parent");
	CheckableNode child1 = new CheckableNode("child1");
	CheckableNode child2 = new CheckableNode("child2");
	CheckableTree tree = new CheckableTree(root);

	@Before
	public void buildTree() {
		root.add(parent);
		parent.add(child1);
		parent.add(child2);
	}

	@Test
	public void checkingAParentChecksItsChildren() {
		tree.setCheckSelectionStrategy(CheckableTree.CheckSelectionStrategy.Propagate);

		parent.setChecked(true);
		// Propagate: checking parent checks both children; root stays unchecked, so 3 nodes are
		// checked.
		tree.doCheckBoxSelectionStrategy(parent);

		assertTrue(child1.isChecked() && child2.isChecked());
		assertEquals(3, tree.getCheckedNodes().size());
	}

	@Test
	public void singleAndPreservingStrategies() {
		tree.setCheckSelectionStrategy(CheckableTree.CheckSelectionStrategy.Single);
		child1.setChecked(true);
		// Single: checking child2 clears child1, so only 1 node stays checked.
		tree.doCheckBoxSelectionStrategy(child1);
		child2.setChecked(true);
		tree.doCheckBoxSelectionStrategy(child2);
		assertEquals(1, tree.getCheckedNodes().size());
		assertTrue(child2.isChecked());

		tree.setCheckSelectionStrategy(CheckableTree.CheckSelectionStrategy.PropagatePreservingCheck);
		child1.setChecked(true);
		// child2 is still checked from the Single step; checking child1 then also marks parent and
		// root, giving all 4 nodes. Unchecking child2 afterwards removes the marks of both
		// ancestors.
		tree.doCheckBoxSelectionStrategy(child1);
		assertEquals(4, tree.getCheckedNodes().size());
		child2.setChecked(false);
		tree.doCheckBoxSelectionStrategy(child2);
		assertFalse(parent.isChecked() || root.isChecked());

		tree.setCheckSelectionStrategy(CheckableTree.CheckSelectionStrategy.PropagatePreservingUncheck);
		// Checking child2 marks the ancestors again; with PropagatePreservingUncheck they keep
		// their marks when child1 is unchecked.
		child2.setChecked(true);
		tree.doCheckBoxSelectionStrategy(child2);
		child1.setChecked(false);
		tree.doCheckBoxSelectionStrategy(child1);
		assertTrue(parent.isChecked() && root.isChecked() && !child1.isChecked());
	}

	@Test
	public void aCheckboxClickNotifiesListenersAfterTheStrategy() throws Exception {
		tree.setCheckSelectionStrategy(CheckableTree.CheckSelectionStrategy.Single);
		child1.setChecked(true);
		List<Integer> checkedSeen = new ArrayList<Integer>();
		// The listener records how many nodes are checked when it fires; the expected list [1]
		// means one event, fired after Single had already cleared child1.
		tree.addActionListener(e -> checkedSeen.add(tree.getCheckedNodes().size()));
		JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			// Expanding all nodes puts child2 on row 3, after root, parent and child1 on rows 0 to
			// 2.
			tree.expandAll();
			frame.add(tree);
			frame.pack();
			frame.setVisible(true);
			Rectangle child2Row = tree.getRowBounds(3);
			// The press and release land 5 pixels inside the top-left corner of child2's row.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, child2Row.x + 5, child2Row.y + 5, 1, false, MouseEvent.BUTTON1));
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, 0, child2Row.x + 5, child2Row.y + 5, 1, false, MouseEvent.BUTTON1));
		});
		// invokeAndWait returns only after the dispatched events were handled, so the assertions
		// see the result of the click.
		SwingUtilities.invokeAndWait(frame::dispose);
		assertTrue(child2.isChecked() && !child1.isChecked());
		assertEquals(Arrays.asList(1), checkedSeen);
	}
}
