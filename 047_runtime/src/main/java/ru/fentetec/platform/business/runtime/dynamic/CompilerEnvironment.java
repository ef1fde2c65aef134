/*
 * Supplies the dynamic compiler with a class path and class loader. The choice between OSGi
 * bundles and the plain application class path is made once, in initalize.
 */
package ru.fentetec.platform.business.runtime.dynamic;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import ru.fentetec.platform.compiler.dynamic.ICompilerEnvironment;

public class CompilerEnvironment implements ICompilerEnvironment {

	/**
	 * Static, so the first initalize call decides for every instance; getClassPath and
	 * getClassLoader unbox it and so need initalize to have run first.
	 */
	private static Boolean osgi = null;

	@Override
	public void initalize() {
		DynamicUtils.initalize();
		if (osgi == null) {
			// Only a "jboss" container takes the OSGi branches below; any other value, including a
			// different case spelling of another name, does not.
			osgi = "jboss".equalsIgnoreCase(DynamicUtils.getWebContainer());
		}
	}

	@Override
	public String getClassPath() {
		if (osgi) {
			// Class path is built from all bundles visible to this class's own bundle context.
			BundleContext bc = FrameworkUtil.getBundle(this.getClass()).getBundleContext();
			Bundle [] bundles = bc.getBundles();
			return DynamicUtils.generateClassPathOSGI(bundles);
		} else {
			return DynamicUtils.generateClassPath(this.getClass());
		}
	}

	@Override
	public ClassLoader getClassLoader() {
		return osgi ? DynamicUtils.getBAClassloader() : ClassLoader.getSystemClassLoader();
	}

}
