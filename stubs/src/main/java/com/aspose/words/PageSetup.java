// Stand-in for Aspose.Words for Java (com.aspose.words), which no public registry serves: only the
// members that the wrappers of 018_words call. Page size (points) and margins of the document.
package com.aspose.words;

public class PageSetup {
	double topMargin = 72, bottomMargin = 72, leftMargin = 90, rightMargin = 90;
	int paperSize = PaperSize.A4;

	public void setTopMargin(double value) {
		topMargin = value;
	}

	public void setBottomMargin(double value) {
		bottomMargin = value;
	}

	public void setLeftMargin(double value) {
		leftMargin = value;
	}

	public void setRightMargin(double value) {
		rightMargin = value;
	}

	public void setPaperSize(int value) {
		paperSize = value;
	}
}
