/*
 * Counter per instance that returns "0", "1", "2"… as strings.
 */
package ru.fentetec.platform.web.util;

public class Sequence {
	long next = 0;
	
	public String getNext() {
		return "" + next++;
	}
}
