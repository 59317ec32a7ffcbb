package com.zalvano.util.countTree;

/**
 * A node of the CountTree: its content, how often it was counted, and its links. Depth and
 * balance follow from the children: a leaf has depth 0, a missing child counts as -1, and the
 * balance is the right depth less the left.
 */
public class CountTreeObj {

	private String content;
	private int number = 1;
	private CountTreeObj leftChild;
	private CountTreeObj rightChild;
	private CountTreeObj parent;

	public CountTreeObj(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public int getNumber() {
		return number;
	}

	public void increaseNumber() {
		number++;
	}

	public CountTreeObj getLeftChild() {
		return leftChild;
	}

	public void setLeftChild(CountTreeObj child) {
		this.leftChild = child;
		if (child != null)
			child.setParent(this);
	}

	public CountTreeObj getRightChild() {
		return rightChild;
	}

	public void setRightChild(CountTreeObj child) {
		this.rightChild = child;
		if (child != null)
			child.setParent(this);
	}

	public CountTreeObj getParent() {
		return parent;
	}

	public void setParent(CountTreeObj parent) {
		this.parent = parent;
	}

	/**
	 * Points the link that leads to oldChild at newChild; the parent links stay as they are.
	 */
	public void replaceChild(CountTreeObj oldChild, CountTreeObj newChild) {
		if (leftChild == oldChild)
			leftChild = newChild;
		else if (rightChild == oldChild)
			rightChild = newChild;
	}

	/**
	 * @return the child with the deeper subtree, the right one when both are as deep
	 */
	public CountTreeObj getDeeperChild() {
		return getBalance() < 0 ? leftChild : rightChild;
	}

	public int getDepth() {
		return Math.max(depthOf(leftChild), depthOf(rightChild)) + 1;
	}

	/** The depth is computed from the children; the value set is not kept. */
	public void setDepth(int depth) {
	}

	public int getBalance() {
		return depthOf(rightChild) - depthOf(leftChild);
	}

	/** The balance is computed from the children; the value set is not kept. */
	public void setBalance(int balance) {
	}

	private static int depthOf(CountTreeObj node) {
		return node == null ? -1 : node.getDepth();
	}

	public String toString() {
		return content + "(" + number + ", depth " + getDepth() + ", balance " + getBalance() + ")";
	}
}
