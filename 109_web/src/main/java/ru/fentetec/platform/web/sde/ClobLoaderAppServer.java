/*
 * Feeds ClobLoader text chunks read through the business API for a handle, as one shared instance.
 */
package ru.fentetec.platform.web.sde;

import java.math.BigDecimal;

import ru.fentetec.platform.business.runtime.IBusinessAPI;
import ru.fentetec.platform.web.util.BusinessAPI;

public class ClobLoaderAppServer extends ClobLoader {
	private static final ClobLoaderAppServer INSTANCE = new ClobLoaderAppServer();

	private ClobLoaderAppServer() {
	}

	@Override
	protected void loadClobData(BigDecimal handle, IBusinessAPI.Container<String> buf, long offset, long amount) {
		// The loaded text comes back in buf; offset and amount pass through unchanged.
		BusinessAPI.get().nav_get_ole_datac(handle, buf, offset, amount);
	}

	public static ClobLoaderAppServer getInstance() {
		return INSTANCE;
	}
}
