/*
 * Feeds BlobLoader byte chunks read through the business API for a given handle, offset and
 * amount.
 */
package ru.fentetec.platform.web.sde;

import java.math.BigDecimal;

import ru.fentetec.platform.business.runtime.IBusinessAPI;
import ru.fentetec.platform.web.util.BusinessAPI;

public class BlobLoaderAppServer extends BlobLoader {
	/**
	 * Built once at class load; the private constructor stops any other instance.
	 */
	private static final BlobLoaderAppServer INSTANCE = new BlobLoaderAppServer();

	private BlobLoaderAppServer() {
	}

	@Override
	protected void loadBlobData(BigDecimal handle, IBusinessAPI.Container<byte[]> buf, long offset, long amount) {
		BusinessAPI.get().nav_get_ole_datab(handle, buf, offset, amount);
	}

	public static BlobLoaderAppServer getInstance() {
		return INSTANCE;
	}
}
