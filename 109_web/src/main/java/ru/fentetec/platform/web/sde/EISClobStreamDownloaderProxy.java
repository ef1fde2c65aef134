/*
 * Gives EISClobStreamDownloader the proxy resource from the business API, with no availability
 * check.
 */
package ru.fentetec.platform.web.sde;

import ru.fentetec.platform.web.util.BusinessAPI;

public class EISClobStreamDownloaderProxy extends EISClobStreamDownloader {

	@Override
	protected String getResource() {
		return BusinessAPI.get().embedded_interaction_get_proxy_resource();
	}
}
