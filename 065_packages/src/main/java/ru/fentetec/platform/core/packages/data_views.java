/*
 * Core package with view creation for a criterion id, three Varchar2-returning switch methods and
 * a source lookup by criterion id. The create_vw_crit overloads narrow step by step to the
 * four-argument form. That form, the switches and get_source each throw NotImplemented with the
 * name from getClass, so a subclass's name is the one that appears.
 */
package ru.fentetec.platform.core.packages;

import ru.fentetec.platform.core.packages.util.CorePackage;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class data_views extends CorePackage {
	private static final long serialVersionUID = -1914836432372771778L;

	public data_views(CorePackageProvider packageProvider) {
		super(packageProvider);
	}

	public void create_vw_crit(Varchar2 crid, ru.fentetec.platform.core.runtime.type.Boolean complex, ru.fentetec.platform.core.runtime.type.Boolean p_recomile, ru.fentetec.platform.core.runtime.type.Boolean p_arch) {
		throw new NotImplemented(this.getClass().getName());
	}
	/**
	 * Only p_arch gets a default here, a null Boolean.
	 */
	public void create_vw_crit(Varchar2 crid, ru.fentetec.platform.core.runtime.type.Boolean complex, ru.fentetec.platform.core.runtime.type.Boolean p_recomile) {
		create_vw_crit(crid, complex, p_recomile, Null.toBoolean());
	}
	/**
	 * Both p_recomile and p_arch become null Booleans, not FALSE.
	 */
	public void create_vw_crit(Varchar2 crid, ru.fentetec.platform.core.runtime.type.Boolean complex) {
		create_vw_crit(crid, complex, Null.toBoolean(), Null.toBoolean());
	}
	/**
	 * With crid alone, complex is set to FALSE. The two-argument form then makes p_recomile and
	 * p_arch null, so a FALSE complex comes paired with null, not FALSE, for the other flags.
	 */
	public void create_vw_crit(Varchar2 crid) {
		create_vw_crit(crid, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
	}

	public Varchar2 plplus_ext_v2_enabled() {
			throw new NotImplemented(this.getClass().getName());
	}
	public Varchar2 save_view_in_source_enabled() {
			throw new NotImplemented(this.getClass().getName());
	}
	public Varchar2 save_qual_plplus_col_enabled() {
			throw new NotImplemented(this.getClass().getName());
	}
	public Varchar2 get_source(Varchar2 crId) {
		throw new NotImplemented(this.getClass().getName());
	}

}
