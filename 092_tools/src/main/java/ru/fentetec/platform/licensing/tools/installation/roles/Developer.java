/*
 * Holds a developer licensee's data. It adds a registry of supported options keyed by string, a
 * Classes registry of maintained applications, and supervisor and technologist flags to what
 * CommonDeveloper holds. The signer-based constructor copies identity data from a Signer.
 */
package ru.fentetec.platform.licensing.tools.installation.roles;

import java.util.HashMap;
import java.util.Map;

import ru.fentetec.platform.licensing.tools.installation.Signer;
import ru.fentetec.platform.licensing.tools.installation.right.SysOption;
import ru.fentetec.platform.licensing.tools.util.Classes;

/**
 * Реализация сущности Разработчик — лицензиат. Принимает электронные лицензии на
 * получение технологической лицензии или лицензии на опцию.
 */
public class Developer extends CommonDeveloper {

	/** Реестр поддерживаемых опций. */
	private Map<String, SysOption> maintainOptions = new HashMap<String, SysOption>();
	/**
	 * Values are looked up by key through getMaintainApplication; the installation creator looks
	 * them up by an option's data id and casts the result to String.
	 */
	private Classes maintainApplications = new Classes();
	private boolean isSupervisor;
	/** Флаг технолога. */
	private boolean isTechnologist = false;

	/**
	 * Leaves name, company and certificate fields unset.
	 */
	public Developer() {
	}

	/**
	 * Copies only name, company and certificate subject and issuer from the signer; the options,
	 * applications and flags keep their defaults.
	 */
	public Developer(Signer licentiate) {
		super();

		setName(licentiate.getName());
		setCompany(licentiate.getCompany());

		getCert().setSubject(licentiate.getCert().getSubject());
		getCert().setIssuer(licentiate.getCert().getIssuer());
	}

	public Map<String, SysOption> getMaintainOptions() {
		return maintainOptions;
	}

	/**
	 * Replaces the map reference itself, so later changes to the passed map show through
	 * getMaintainOptions.
	 */
	public void setMaintainOptions(Map<String, SysOption> maintainOptions) {
		this.maintainOptions = maintainOptions;
	}

	public Object getMaintainApplication(Object sKey) {
		return maintainApplications.getItem(sKey);
	}

	public Object getMaintainApplications() {
		return maintainApplications;
	}

	public void addMaintainApplications(Object clazz, String sKey) {
		maintainApplications.add(clazz, sKey);
	}

	public boolean isSupervisor() {
		return isSupervisor;
	}

	public void setSupervisor(boolean isSupervisor) {
		this.isSupervisor = isSupervisor;
	}

	public boolean isTechnologist() {
		return isTechnologist;
	}

	public void setTechnologist(boolean isTechnologist) {
		this.isTechnologist = isTechnologist;
	}
}
