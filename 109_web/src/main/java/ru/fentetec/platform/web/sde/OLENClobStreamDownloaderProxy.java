/*
 * Pairs the proxy open and close steps with the shared NClobLoaderProxy; its constructor is
 * protected, not public.
 */
package ru.fentetec.platform.web.sde;

public class OLENClobStreamDownloaderProxy extends OLELobStreamDownloaderProxy {

	protected OLENClobStreamDownloaderProxy(String classId, String requisiteName, String objectId) {
		super(classId, requisiteName, objectId);
	}

	@Override
	protected ILobLoader getLoader() {
		return NClobLoaderProxy.getInstance();
	}
}
