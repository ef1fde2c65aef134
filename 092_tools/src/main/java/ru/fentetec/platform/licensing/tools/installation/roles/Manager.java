package ru.fentetec.platform.licensing.tools.installation.roles;

import ru.fentetec.platform.licensing.tools.installation.Signer;

/**
 * Менеджер инсталляции: права на разработку, на выдачу инсталляции и на лицензирование.
 */
public class Manager extends CommonDeveloper {

	private boolean developmentSupported = false;
	private boolean installationSupported = false;
	private boolean supervisor = false;

	public Manager(Signer licentiate) {
		super();

		setName(licentiate.getName());
		setCompany(licentiate.getCompany());

		getCert().setSubject(licentiate.getCert().getSubject());
		getCert().setIssuer(licentiate.getCert().getIssuer());
	}

	public boolean isDevelopmentSupported() {
		return developmentSupported;
	}

	public void setDevelopmentSupported(boolean developmentSupported) {
		this.developmentSupported = developmentSupported;
	}

	public boolean isInstallationSupported() {
		return installationSupported;
	}

	public void setInstallationSupported(boolean installationSupported) {
		this.installationSupported = installationSupported;
	}

	public boolean isSupervisor() {
		return supervisor;
	}

	public void setSupervisor(boolean supervisor) {
		this.supervisor = supervisor;
	}
}
