// Stand-in for Aspose.Words for Java (com.aspose.words), which no public registry serves: only the
// members that the wrappers of 018_words call.
package com.aspose.words;

public class SaveFormat {
	public static final int PDF = 40;
}
