// Stand-in for Aspose.Words for Java (com.aspose.words), which no public registry serves: only the
// members that the wrappers of 018_words call.
package com.aspose.words;

public class ControlChar {
	public static final String CR = "\r";
	public static final String LF = "\n";
	public static final String CR_LF = "\r\n";
	public static final String NON_BREAKING_SPACE = "\u00a0";
}
