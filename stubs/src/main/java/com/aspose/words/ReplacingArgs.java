// Stand-in for Aspose.Words for Java (com.aspose.words), which no public registry serves: only the
// members that the wrappers of 018_words call.
package com.aspose.words;

import java.util.regex.Matcher;

public class ReplacingArgs {

	private final Node matchNode;
	private final int matchOffset;
	private final Matcher match;

	ReplacingArgs(Node matchNode, int matchOffset, Matcher match) {
		this.matchNode = matchNode;
		this.matchOffset = matchOffset;
		this.match = match;
	}

	/** The run where the match starts. */
	public Node getMatchNode() {
		return matchNode;
	}

	/** Where the match starts inside the text of the match node. */
	public int getMatchOffset() {
		return matchOffset;
	}

	public Matcher getMatch() {
		return match;
	}
}
