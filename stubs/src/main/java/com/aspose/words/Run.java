// Stand-in for Aspose.Words for Java (com.aspose.words), which no public registry serves: only the
// members that the wrappers of 018_words call. A piece of text with one formatting.
package com.aspose.words;

public class Run extends Node {

	private String text;
	private Font font = new Font();

	public Run(String text) {
		this.text = text;
	}

	@Override
	public int getNodeType() {
		return NodeType.RUN;
	}

	@Override
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Font getFont() {
		return font;
	}

	@Override
	public Node deepClone(boolean isCloneChildren) {
		Run run = new Run(text);
		run.font = font.copy();
		return run;
	}
}
