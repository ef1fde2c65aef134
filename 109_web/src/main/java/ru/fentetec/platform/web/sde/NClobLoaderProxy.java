/*
 * Supplies NClobLoader with text for a handle in one business API call, with no offset or amount,
 * returned directly.
 */
package ru.fentetec.platform.web.sde;

import java.math.BigDecimal;

import ru.fentetec.platform.web.util.BusinessAPI;

public class NClobLoaderProxy extends NClobLoader {
	private static final NClobLoaderProxy INSTANCE = new NClobLoaderProxy();

	@Override
	protected String loadNClobData(BigDecimal handle) {
		return BusinessAPI.get().nav_get_nclocator(handle);
	}

	public static NClobLoaderProxy getInstance() {
		return INSTANCE;
	}
}
