/*
 * Gives EISClobStreamDownloader its resource name from the business API.
 */
package ru.fentetec.platform.web.sde;

import ru.fentetec.platform.web.util.BusinessAPI;

public class EISClobStreamDownloaderAppServer extends EISClobStreamDownloader {

	@Override
	protected String getResource() {
		// Any availability value but "0" fetches the resource; "0" yields an empty string.
		return !BusinessAPI.get().embedded_interaction_is_available().equals("0") 
			? BusinessAPI.get().embedded_interaction_get_resource()
			: "";
	}
}
