package ru.fentetec.platform.core.container.orm.metamodel;

import java.util.List;

/**
 * Передача национальных строк (NSTRING, NMEMO) через строковые параметры в кодировке базы.
 * The encoded form is the one of Oracle ASCIISTR/UNISTR: every character outside 7-bit ASCII and
 * the backslash itself become '\' plus four upper-case hex digits of the UTF-16 unit.
 */
public final class Nvarchar2Utils {

	private static final char ESCAPE = '\\';

	private Nvarchar2Utils() {
	}

	/**
	 * True when the column with exactly this alias in the favorite's view is a national string
	 * column. A favorite without a view, or an alias not in it, gives false.
	 */
	public static boolean isNvarchar2(MetaFavorite favorite, String alias) {
		MetaView view = favorite.getOwnerView();
		if (view == null) {
			return false;
		}
		List<MetaViewColumn> columns = view.getColumns();
		for (MetaViewColumn column : columns) {
			if (column.getAlias() != null && column.getAlias().equals(alias)) {
				return column.isNvarchar2();
			}
		}
		return false;
	}

	/**
	 * "Ж\" gives "\0416\005C"; plain ASCII passes unchanged, null stays null.
	 */
	public static String encodeNationalString(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c > 127 || c == ESCAPE) {
				sb.append(ESCAPE).append(String.format("%04X", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Reverses encodeNationalString. "\\" also gives one backslash; a backslash not followed by
	 * four hex digits is kept as it is.
	 */
	public static String decodeNationalString(String value) {
		if (value == null || value.indexOf(ESCAPE) < 0) {
			return value;
		}
		StringBuilder sb = new StringBuilder(value.length());
		int i = 0;
		while (i < value.length()) {
			char c = value.charAt(i);
			if (c == ESCAPE) {
				if (i + 1 < value.length() && value.charAt(i + 1) == ESCAPE) {
					sb.append(ESCAPE);
					i += 2;
					continue;
				}
				if (i + 4 < value.length() && isHex(value, i + 1, i + 5)) {
					sb.append((char) Integer.parseInt(value.substring(i + 1, i + 5), 16));
					i += 5;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	private static boolean isHex(String s, int from, int to) {
		for (int i = from; i < to; i++) {
			if (Character.digit(s.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
