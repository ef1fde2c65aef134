// Stand-in for Aspose.Words for Java (com.aspose.words), which no public registry serves: only the
// members that the wrappers of 018_words call. A node of the document tree.
package com.aspose.words;

public abstract class Node {

	CompositeNode parent;

	public abstract int getNodeType();

	public abstract String getText();

	public abstract Node deepClone(boolean isCloneChildren);

	public CompositeNode getParentNode() {
		return parent;
	}

	public Node getNextSibling() {
		if (parent == null) {
			return null;
		}
		int i = parent.children.indexOf(this);
		return i + 1 < parent.children.size() ? parent.children.get(i + 1) : null;
	}
}
