/*
 * Creates the constant2 package on top of its base class, supplying a CorePackageProviderImpl to
 * the base constructor.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.core.util.CorePackageProviderImpl;

public final class constant2 extends ru.fentetec.platform.core.packages.constant2 {

private static final long serialVersionUID = 9003797959055671569L;

public constant2() {
	super(new CorePackageProviderImpl());
}
}
