/*
 * Adds nothing to CommonDeveloper; the constructor only calls super().
 */
package ru.fentetec.platform.licensing.tools.installation.roles;

public class EdocConfigurator extends CommonDeveloper {

	public EdocConfigurator() {
		super();
	}

}
