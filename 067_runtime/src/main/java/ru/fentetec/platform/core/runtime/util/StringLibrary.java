package ru.fentetec.platform.core.runtime.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Java names for database names (class ids, attribute qualifiers, columns), and Java names for
 * database character sets.
 */
public class StringLibrary {

	/**
	 * Java's reserved words and literals: names that cannot be used as they are.
	 */
	private static final Set<String> ESCAPE_STRINGS = new HashSet<>(Arrays.asList(
			"abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class",
			"const", "continue", "default", "do", "double", "else", "enum", "extends", "false",
			"final", "finally", "float", "for", "goto", "if", "implements", "import", "instanceof",
			"int", "interface", "long", "native", "new", "null", "package", "private", "protected",
			"public", "return", "short", "static", "strictfp", "super", "switch", "synchronized",
			"this", "throw", "throws", "transient", "true", "try", "void", "volatile", "while"));

	/**
	 * Oracle and PostgreSQL names of the character sets the platform handles, upper case, with
	 * their Java names.
	 */
	private static final Map<String, String> CHARSETS = new HashMap<>();

	static {
		CHARSETS.put("RU8PC866", "IBM866");
		CHARSETS.put("CL8ISO8859P5", "ISO-8859-5");
		CHARSETS.put("CL8MSWIN1251", "windows-1251");
		CHARSETS.put("CL8KOI8R", "KOI8-R");
		CHARSETS.put("AL32UTF8", "UTF-8");
		CHARSETS.put("UTF8", "UTF-8");
		CHARSETS.put("AL16UTF16", "UTF-16BE");
		CHARSETS.put("AL16UTF16LE", "UTF-16LE");
		CHARSETS.put("WIN866", "IBM866");
		CHARSETS.put("ISO_8859_5", "ISO-8859-5");
		CHARSETS.put("WIN1251", "windows-1251");
		CHARSETS.put("KOI8R", "KOI8-R");
	}

	/**
	 * The member name for a database name, e.g. LAST_TIME gives lastTime (camelCase) or last_time.
	 * camelCase drops each '_' that comes before a letter or digit and puts that character in upper
	 * case, the rest in lower case; a '_' at the start or the end stays (CLASS_ID_ gives classId_).
	 * Without camelCase the name is only put in lower case. capitalize puts the first letter in
	 * upper case. A '#' becomes '$'.
	 */
	public static String makeMemberName(String name, boolean camelCase, boolean capitalize) {
		String lower = replacePoundForBacksSignString(name).toLowerCase(Locale.ROOT);
		StringBuilder sb = new StringBuilder(lower.length());
		for (int i = 0; i < lower.length(); i++) {
			char c = lower.charAt(i);
			boolean joins = camelCase && c == '_' && sb.length() > 0 && i + 1 < lower.length()
					&& Character.isLetterOrDigit(lower.charAt(i + 1));
			if (joins) {
				sb.append(Character.toUpperCase(lower.charAt(++i)));
			} else {
				sb.append(c);
			}
		}
		if (sb.length() > 0) {
			char first = sb.charAt(0);
			sb.setCharAt(0, capitalize ? Character.toUpperCase(first) : Character.toLowerCase(first));
		}
		return sb.toString();
	}

	public static String makeMemberName(String name, boolean camelCase) {
		return makeMemberName(name, camelCase, false);
	}

	/**
	 * The class name for a class id, e.g. JOB_MACHINE gives JobMachine (camelCase) or Job_machine.
	 */
	public static String makeEntityName(String name, boolean camelCase) {
		return makeMemberName(name, camelCase, true);
	}

	/**
	 * name with '#' as '$'; with escapeReserved a Java reserved word gets a '_' appended
	 * ("class" gives "class_").
	 */
	public static String escapeMemberName(String name, boolean escapeReserved) {
		String result = replacePoundForBacksSignString(name);
		return escapeReserved && fromEscapeStrings(result) ? result + "_" : result;
	}

	/**
	 * The field name for a column: escapeMemberName with reserved words escaped.
	 */
	public static String escapeColumnName(String column) {
		return escapeMemberName(column, true);
	}

	/**
	 * True when name is a Java reserved word or literal, so it cannot be used as a name as it is.
	 */
	public static boolean fromEscapeStrings(String name) {
		return ESCAPE_STRINGS.contains(name);
	}

	/**
	 * Oracle names may hold '#', which Java names cannot: each one becomes '$' (Z#ACC gives Z$ACC).
	 */
	public static String replacePoundForBacksSignString(String name) {
		return name == null ? null : name.replace('#', '$');
	}

	/**
	 * The Java name of a character set given by its Oracle or PostgreSQL name (in any case), e.g.
	 * CL8MSWIN1251 gives windows-1251. Any other name, a Java one included, is returned as it is.
	 */
	public static String convertCharsetName(String name) {
		if (name == null) {
			return null;
		}
		String javaName = CHARSETS.get(name.toUpperCase(Locale.ROOT));
		return javaName != null ? javaName : name;
	}
}
