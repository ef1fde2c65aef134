/*
 * Gives typed access to the compiler packages plib, plp2java, plp2plsql, jdao_resolver and
 * plpParser. Each accessor delegates to the inherited package provider's get with the package
 * class and keeps no reference of its own.
 */
package ru.fentetec.platform.compiler.util;

import ru.fentetec.platform.compiler.jdao_resolver;
import ru.fentetec.platform.compiler.plib;
import ru.fentetec.platform.compiler.plp2java;
import ru.fentetec.platform.compiler.plp2plsql;
import ru.fentetec.platform.compiler.plpParser;
import ru.fentetec.platform.core.packages.util.CorePackage;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;

public class CompilerPackage extends CorePackage {

	private static final long serialVersionUID = -7931430592525742844L;

	public CompilerPackage(CorePackageProvider provider) {
		super(provider);
	}

	public plib plib() {
		return packageProvider.get(plib.class);
	}

	public plp2java plp2java() {
		return packageProvider.get(plp2java.class);
	}

	public plp2plsql plp2plsql() {
		return packageProvider.get(plp2plsql.class);
	}

	public jdao_resolver jdao_resolver() {
		return packageProvider.get(jdao_resolver.class);
	}

	public plpParser plpParser() {
		return packageProvider.get(plpParser.class);
	}
}
