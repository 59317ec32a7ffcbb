package com.zalvano.util.countTree;

import static org.junit.Assert.assertEquals;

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
		assertEquals(Arrays.asList("the"), tree.getTopElementsContent(1));
		assertEquals(4, tree.getRoot().getNumber());
	}

	@Test
	public void aCountedNodeRisesAllTheWayUp() {
		CountTree tree = count("b,d,a,c,c");
		assertEquals(Arrays.asList("c"), tree.getTopElementsContent(1));
		assertEquals(null, tree.getRoot().getParent());
	}
}
