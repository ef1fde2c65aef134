// Stand-in for Aspose.Words for Java (com.aspose.words), which no public registry serves: only the
// members that the wrappers of 018_words call.
package com.aspose.words;

public interface IReplacingCallback {

	/**
	 * @return a ReplaceAction: 0 replace, 1 skip, 2 stop
	 */
	int replacing(ReplacingArgs args) throws Exception;
}
