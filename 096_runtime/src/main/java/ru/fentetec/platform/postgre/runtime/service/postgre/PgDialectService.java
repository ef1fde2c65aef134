/*
 * Rewrites dialect-neutral SQL expression text for PostgreSQL: each method takes an expression and
 * returns a rewritten one, with view rewrites delegated to helper objects.
 */
package ru.fentetec.platform.postgre.runtime.service.postgre;

import ru.fentetec.platform.postgre.runtime.util.MetaclassesReplacement;
import ru.fentetec.platform.postgre.runtime.util.UsersReplacement;
import ru.fentetec.platform.view.service.IDialectService;

public class PgDialectService implements IDialectService {

	/**
	 * Both helpers are created once per service instance and reused for every call.
	 */
	private final MetaclassesReplacement metaclassesReplacement = new MetaclassesReplacement();
	private final UsersReplacement usersReplacement = new UsersReplacement();

	// The MINUS set operator is marked in the expression; PostgreSQL uses EXCEPT instead
	@Override
	public String replaceMinus(String expression) {
		if (expression.contains("/*___MINUS___*/")) {
			return expression.replace("/*___MINUS___*/", "except");
		}

		return expression;
	}

	@Override
	public String replaceMetaclassesView(String expression) {
		return metaclassesReplacement.replace(expression);
	}

	@Override
	public String replaceUsersView(String expression) {
		return usersReplacement.replace(expression);
	}
}
