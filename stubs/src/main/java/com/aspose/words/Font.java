// Stand-in for Aspose.Words for Java (com.aspose.words), which no public registry serves: only the
// members that the wrappers of 018_words call. The character formatting of a run.
package com.aspose.words;

import java.awt.Color;

public class Font {
	boolean bold;
	int underline;
	Color color = Color.BLACK;
	boolean hidden;

	public void setBold(boolean value) {
		bold = value;
	}

	public void setUnderline(int value) {
		underline = value;
	}

	public void setColor(Color value) {
		color = value;
	}

	public void setHidden(boolean value) {
		hidden = value;
	}

	Font copy() {
		Font font = new Font();
		font.bold = bold;
		font.underline = underline;
		font.color = color;
		font.hidden = hidden;
		return font;
	}
}
