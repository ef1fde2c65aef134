/*
 * Orders strings ignoring case, with nulls sorted last and "main" in any case placed ahead of
 * every other non-null string; one shared instance is reached through getInstance.
 */
package ru.fentetec.platform.jaas.ntlm;

import java.util.Comparator;

public class MainFirstIgnoreCaseComparator implements Comparator<String> {
	@SuppressWarnings("WeakerAccess")
	public static final String MAIN = "main";

	private MainFirstIgnoreCaseComparator(){
	}
	public static MainFirstIgnoreCaseComparator getInstance() {
		return instance;
	}
	@Override
	public int compare(String o1, String o2) {
		if (o1 == null && o2 == null) {
			return 0;
		}
		if (o1 == null) {
			return 1;
		}
		if (o2 == null) {
			return -1;
		}
		// Equal strings are checked first, so "Main" against "MAIN" gives 0 rather than -1.
		if (o1.equalsIgnoreCase(o2))
			return 0;
		if (MAIN.equalsIgnoreCase(o1))
			return -1;
		if (MAIN.equalsIgnoreCase(o2))
			return 1;
		return o1.compareToIgnoreCase(o2);
	}

	private static final MainFirstIgnoreCaseComparator instance = new MainFirstIgnoreCaseComparator();

}
