package com.zalvano.gpunktframework.view.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheckableTreeTest {

	@Test
	public void checkingAParentChecksItsChildren() {
		CheckableNode root = new CheckableNode("root");
		CheckableNode parent = new CheckableNode("parent");
		CheckableNode child1 = new CheckableNode("child1");
		CheckableNode child2 = new CheckableNode("child2");
		root.add(parent);
		parent.add(child1);
		parent.add(child2);
		CheckableTree tree = new CheckableTree(root);
		tree.setCheckSelectionStrategy(CheckableTree.CheckSelectionStrategy.Propagate);

		parent.setChecked(true);
		tree.doCheckBoxSelectionStrategy(parent);

		assertTrue(child1.isChecked() && child2.isChecked());
		assertEquals(3, tree.getCheckedNodes().size());
	}
}
