/*
 * Feeds BlobLoader byte chunks through the same business API call as BlobLoaderAppServer, as its
 * own singleton.
 */
package ru.fentetec.platform.web.sde;

import java.math.BigDecimal;

import ru.fentetec.platform.business.runtime.IBusinessAPI;
import ru.fentetec.platform.web.util.BusinessAPI;

public class BlobLoaderProxy extends BlobLoader {
	/**
	 * Created at class load; the private constructor allows no other instance.
	 */
	private static final BlobLoaderProxy INSTANCE = new BlobLoaderProxy();

	private BlobLoaderProxy() {
	}

	@Override
	protected void loadBlobData(BigDecimal handle, IBusinessAPI.Container<byte[]> buf, long offset, long amount) {
		BusinessAPI.get().nav_get_ole_datab(handle, buf, offset, amount);
	}

	public static BlobLoaderProxy getInstance() {
		return INSTANCE;
	}
}
