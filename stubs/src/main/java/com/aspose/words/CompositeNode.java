// Stand-in for Aspose.Words for Java (com.aspose.words), which no public registry serves: only the
// members that the wrappers of 018_words call. A node that holds child nodes.
package com.aspose.words;

import java.util.ArrayList;
import java.util.List;

public abstract class CompositeNode extends Node {

	final List<Node> children = new ArrayList<Node>();

	public Node insertAfter(Node newChild, Node refChild) {
		int i = refChild == null ? -1 : children.indexOf(refChild);
		if (newChild.parent != null) {
			newChild.parent.children.remove(newChild);
		}
		children.add(i + 1, newChild);
		newChild.parent = this;
		return newChild;
	}

	@Override
	public String getText() {
		StringBuilder text = new StringBuilder();
		for (Node child : children) {
			text.append(child.getText());
		}
		return text.toString();
	}
}
