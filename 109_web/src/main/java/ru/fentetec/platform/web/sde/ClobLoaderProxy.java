/*
 * Feeds ClobLoader text chunks through the same business API call as ClobLoaderAppServer, as its
 * own singleton.
 */
package ru.fentetec.platform.web.sde;

import java.math.BigDecimal;

import ru.fentetec.platform.business.runtime.IBusinessAPI;
import ru.fentetec.platform.web.util.BusinessAPI;

public class ClobLoaderProxy extends ClobLoader {
	/**
	 * Eager instance; the private constructor keeps it the only one.
	 */
	private static final ClobLoaderProxy INSTANCE = new ClobLoaderProxy();

	private ClobLoaderProxy() {
	}

	@Override
	protected void loadClobData(BigDecimal handle, IBusinessAPI.Container<String> buf, long offset, long amount) {
		BusinessAPI.get().nav_get_ole_datac(handle, buf, offset, amount);
	}

	public static ClobLoaderProxy getInstance() {
		return INSTANCE;
	}
}
