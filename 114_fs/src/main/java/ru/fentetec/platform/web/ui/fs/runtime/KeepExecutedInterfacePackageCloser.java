/*
 * Singleton closer for interface packages that closes each one through close(false), not the
 * no-argument close that InterfacePackageCloser uses.
 */
package ru.fentetec.platform.web.ui.fs.runtime;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.runtime.IInterfacePackage;

public class KeepExecutedInterfacePackageCloser implements IInterfacePackageCloser<IInterfacePackage> {

	private static final KeepExecutedInterfacePackageCloser INSTANCE = new KeepExecutedInterfacePackageCloser();

	/**
	 * The private constructor keeps INSTANCE the only object, so callers must use getInstance.
	 */
	private KeepExecutedInterfacePackageCloser() {
	}

	@Override
	public void closeInterfacePackage(IInterfacePackage ip) throws UIException {
		ip.close(false);
	}

	public static KeepExecutedInterfacePackageCloser getInstance() {
		return INSTANCE;
	}
}
