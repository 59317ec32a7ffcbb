/*
 * Tests CountTree, which counts added words in a binary tree. The check helper walks the whole
 * tree and verifies parent links and order, with left children greater than their node and right
 * children smaller. With counting on it also checks that no count exceeds its parent's; with
 * counting off it checks that balance stays within one. It returns the sum of all counts, which
 * must equal the number of words added.
 */
package com.zalvano.util.countTree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class CountTreeTest {

	private static CountTree count(String words) {
		CountTree tree = new CountTree();
		for (String w : words.split(","))
			tree.addElement(w, true);
		return tree;
	}

	@Test
	public void theMostFrequentWordIsOnTop() {
		CountTree tree = count("the,cat,the,dog,a,the,cat,bird,x,y,z,the,a");
		// the appears four times, more than any other word, and so sits at the root.
		assertEquals(Arrays.asList("the"), tree.getTopElementsContent(1));
		assertEquals(4, tree.getRoot().getNumber());
	}

	@Test
	public void aCountedNodeRisesAllTheWayUp() {
		// c is added last and twice, reaching a count of 2, and must rise to the root, which has
		// no parent.
		CountTree tree = count("b,d,a,c,c");
		assertEquals(Arrays.asList("c"), tree.getTopElementsContent(1));
		assertEquals(null, tree.getRoot().getParent());
	}

	/** Checks the links, order, heap and balance below node; returns the sum of its counts. */
	private static int check(CountTreeObj node, CountTreeObj parent, boolean considerNumber) {
		if (node == null)
			return 0;
		// The node's content serves as the failure message, naming the node that broke the rule.
		assertSame(node.getContent(), parent, node.getParent());
		if (parent != null && considerNumber)
			assertTrue(node.getContent(), node.getNumber() <= parent.getNumber());
		if (!considerNumber)
			assertTrue(node.getContent(), Math.abs(node.getBalance()) <= 1);
		// The order is descending: the left side holds larger contents and the right side smaller.
		if (node.getLeftChild() != null)
			assertTrue(node.getContent(), node.getLeftChild().getContent().compareTo(node.getContent()) > 0);
		if (node.getRightChild() != null)
			assertTrue(node.getContent(), node.getRightChild().getContent().compareTo(node.getContent()) < 0);
		return node.getNumber() + check(node.getLeftChild(), node, considerNumber)
				+ check(node.getRightChild(), node, considerNumber);
	}

	/** Single and double rotations both ways keep parents, order, heap and balance right. */
	@Test
	public void rotationsKeepTheTreeConsistent() {
		// Both modes run, because the heap rule applies only with counting and the balance rule
		// only without it.
		for (boolean considerNumber : new boolean[] { false, true }) {
			CountTree tree = new CountTree();
			int seed = 7;
			for (int i = 1; i <= 300; i++) {
				// A linear congruential step masked to 31 bits gives a fixed pseudo-random
				// sequence, so every run repeats; seed % 60 yields at most 60 distinct words, many
				// of them added more than once.
				seed = (seed * 1103515245 + 12345) & 0x7fffffff;
				tree.addElement("w" + seed % 60, considerNumber);
				// The tree is checked after every insert, so a rotation that breaks a link fails
				// at the step that caused it.
				assertEquals(i, check(tree.getRoot(), null, considerNumber));
			}
		}
	}
}
