// Stand-in for Aspose.Words for Java (com.aspose.words), which no public registry serves: only the
// members that the wrappers of 018_words call. The text of the document, searched across its runs.
package com.aspose.words;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Range {

	private static final int STOP = 2;

	private final CompositeNode node;

	Range(CompositeNode node) {
		this.node = node;
	}

	/**
	 * Hands every match of the pattern to the callback, the last match first, so that what the
	 * callback does to the runs after a match leaves the offsets of the earlier matches valid.
	 */
	public int replace(Pattern pattern, IReplacingCallback handler, boolean isForward) throws Exception {
		String text = node.getText();
		List<Integer> starts = new ArrayList<Integer>();
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			starts.add(matcher.start());
		}
		int count = 0;
		for (int i = starts.size() - 1; i >= 0; i--) {
			int start = starts.get(i);
			Matcher match = pattern.matcher(text);
			match.find(start);
			int position = 0;
			for (Node child : new ArrayList<Node>(node.children)) {
				int length = child.getText().length();
				if (start < position + length) {
					count++;
					if (handler.replacing(new ReplacingArgs(child, start - position, match)) == STOP) {
						return count;
					}
					break;
				}
				position += length;
			}
		}
		return count;
	}

	public int replace(String oldValue, String newValue, boolean isMatchCase, boolean isMatchWholeWord) {
		String regex = Pattern.quote(oldValue);
		if (isMatchWholeWord) {
			regex = "\\b" + regex + "\\b";
		}
		Pattern pattern = Pattern.compile(regex, isMatchCase ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		int count = 0;
		for (Node child : node.children) {
			if (child instanceof Run) {
				Run run = (Run) child;
				Matcher matcher = pattern.matcher(run.getText());
				StringBuffer result = new StringBuffer();
				while (matcher.find()) {
					count++;
					matcher.appendReplacement(result, Matcher.quoteReplacement(newValue));
				}
				matcher.appendTail(result);
				run.setText(result.toString());
			}
		}
		return count;
	}
}
