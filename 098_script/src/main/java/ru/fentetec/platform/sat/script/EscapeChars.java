package ru.fentetec.platform.sat.script;

/**
 * Escapes text for the XML of the test report.
 */
public class EscapeChars {

	/**
	 * Replaces the characters that XML reserves in text and attribute values; null stays null.
	 */
	public static String forXML(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder result = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<': result.append("&lt;"); break;
			case '>': result.append("&gt;"); break;
			case '&': result.append("&amp;"); break;
			case '"': result.append("&quot;"); break;
			case '\'': result.append("&#039;"); break;
			default: result.append(c);
			}
		}
		return result.toString();
	}
}
