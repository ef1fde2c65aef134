/*
 * Compiler-side base for message lookup and errors. It hands the package provider to the parent
 * and leaves gettext, error and get_text abstract for subclasses.
 */
package ru.fentetec.platform.compiler.core;

import ru.fentetec.platform.core.packages.message;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public abstract class Abstract_message extends message {
    private static final long serialVersionUID = -5296187285216178696L;

    public Abstract_message(CorePackageProvider packageProvider) { super(packageProvider); }

    @Override
    public abstract Varchar2 gettext(Varchar2 p_code, Varchar2 p1, Varchar2 p2, Varchar2 p3);

    @Override
    public abstract void error(Varchar2 p_code, Varchar2 p1, Varchar2 p2);
    
	/**
	 * Unlike gettext, this variant also takes a language id, so both text lookups must be
	 * implemented separately.
	 */
	@Override
	public abstract Varchar2 get_text(Varchar2 p_code, Varchar2 p_p1, Varchar2 p_p2, Varchar2 p_p3, Varchar2 p_language_id);

}
