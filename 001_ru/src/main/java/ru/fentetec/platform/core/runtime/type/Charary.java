package ru.fentetec.platform.core.runtime.type;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The characters of an in-memory CLOB. Each Charary has its own array, so copies never share
 * characters.
 */
public class Charary implements Serializable {

	private static final long serialVersionUID = 1L;

	private final char[] chars;

	/**
	 * No characters (an empty, not a NULL, LOB).
	 */
	public Charary() {
		chars = new char[0];
	}

	public Charary(String value) {
		chars = value.toCharArray();
	}

	public Charary(Charary other) {
		chars = other.chars.clone();
	}

	public int length() {
		return chars.length;
	}

	/**
	 * Compares amount characters from offset with those of other from otherOffset (0-based), char
	 * by char as DBMS_LOB.COMPARE does. A range that runs past the end of a side is cut there, and
	 * a shorter range sorts first when it is a prefix of the longer one.
	 */
	public int compare(int offset, Charary other, int otherOffset, long amount) {
		long amt = Math.min(amount, Integer.MAX_VALUE);
		int end = (int) Math.min(chars.length, offset + amt);
		int otherEnd = (int) Math.min(other.chars.length, otherOffset + amt);
		return Arrays.compare(chars, Math.min(offset, end), end, other.chars, Math.min(otherOffset, otherEnd), otherEnd);
	}

	/**
	 * TRUE or FALSE; a Charary is never NULL.
	 */
	public Boolean eq(Charary other) {
		return new Boolean(Arrays.equals(chars, other.chars));
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Charary && Arrays.equals(chars, ((Charary) obj).chars);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(chars);
	}

	@Override
	public String toString() {
		return new String(chars);
	}
}
