/*
 * Holds one parameter entry as four runtime value objects created once per instance and never
 * replaced; assign updates each of them from the matching field of another entry, and copy builds
 * a fresh entry bound to the same service and fills it through assign.
 */
package ru.fentetec.platform.compiler.java;

import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Varchar2;

class param_rec_t implements Clonable<param_rec_t> {

	public final ru.fentetec.platform.core.runtime.type.Number idx;
	public final ru.fentetec.platform.core.runtime.type.Boolean is_const;
	public final Varchar2 txt;
	public final plp2javaService.calc_rec_t rec;
	final plp2javaService outer;

	public param_rec_t(plp2javaService _outer) {
		outer = _outer;
		idx = new ru.fentetec.platform.core.runtime.type.Number();
		is_const = new ru.fentetec.platform.core.runtime.type.Boolean();
		txt = new Varchar2();
		rec = new plp2javaService.calc_rec_t();
	}

	public void assign(param_rec_t in) {

		idx.assign(in.idx);
		is_const.assign(in.is_const);
		txt.assign(in.txt);
		rec.assign(in.rec);
	}

	@Override
	public param_rec_t copy() {
		// The new entry keeps this entry's outer service reference; only the four value fields are
		// taken over.
		final param_rec_t lReturn = new param_rec_t(outer);
		lReturn.assign(this);
		return lReturn;
	}
}
