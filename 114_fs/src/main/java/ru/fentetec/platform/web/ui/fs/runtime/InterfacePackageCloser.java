/*
 * Closes any IBaseInterfacePackage subtype by calling its no-argument close, and passes on any
 * UIException it throws.
 */
package ru.fentetec.platform.web.ui.fs.runtime;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.runtime.IBaseInterfacePackage;

public class InterfacePackageCloser<T extends IBaseInterfacePackage> implements IInterfacePackageCloser<T> {

	@Override
	public void closeInterfacePackage(T ip) throws UIException {
		ip.close();
	}
}
