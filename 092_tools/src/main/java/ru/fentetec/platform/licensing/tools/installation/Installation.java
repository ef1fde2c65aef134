package ru.fentetec.platform.licensing.tools.installation;

import java.util.Date;

import ru.fentetec.platform.licensing.tools.WrapClass;
import ru.fentetec.platform.licensing.tools.installation.right.SysOption;
import ru.fentetec.platform.licensing.tools.license.AbstractModLic;
import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.licensing.tools.log.LogLevel;
import ru.fentetec.platform.licensing.tools.util.Classes;

/**
 * Класс, описывающий Installation Id.
 *
 */
public class Installation  {

	/** Наименование модуля. */
	protected static final String MODULE_NAME = "Installation";
	/** Идентификатор инсталляции. */
	protected String id;
	/** Опции. */
	protected Classes  options = new Classes();
	/** Дата, до которой действительна инсталляция. */
	protected Date validTo;
	/** Дата, с которой действительна инсталляция. */
	protected Date validFrom;
	/** Менеджеры/технические пользователи. */
	private Classes managers = new Classes();
	/** Девелоперы С/С*. */
	private Classes  developers = new Classes();
	/** Конфигураторы С/С*. */
	private Classes configurators = new Classes();
	/** Девелоперы на ЭТА/ЭД**. */
	private Classes edocDevelopers = new Classes();

	/**
	 * Получение Id.
	 *
	 * @return Id.
	 */
	public String  getId() {
		return id;
	}

	/**
	 * Назначение Id.
	 *
	 * @param id Id.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Получение опций.
	 *
	 * @return Опции.
	 */
	public Classes  getOptions() {
		return options;
	}

	/**
	 * Назначение опций.
	 *
	 * @param pOptions Опции.
	 */
	public void setOptions(Classes pOptions) {
		options = pOptions;
	}

	/**
	 * Получение даты окончания действия инсталляции.
	 *
	 * @return Дата, до которой действительна инсталляция.
	 */
	public Date getValidateTo() {
		return validTo;
	}

	/**
	 * Назначение даты окончания действия инсталляции.
	 *
	 * @param pValidateTo Дата, до которой действительна инсталляция.
	 */
	public void setValidateTo(Date pValidateTo) {
		this.validTo = pValidateTo;
	}

	/**
	 * Получение даты начала действия инсталляции.
	 *
	 * @return Дата, с которой действительна инсталляция.
	 */
	public Date getValidateFrom() {
		return validFrom;
	}

	/**
	 * Назначение даты начала действия инсталляции.
	 *
	 * @param pValidateFrom Дата, с которой действительна инсталляция.
	 */
	public void setValidateFrom(Date pValidateFrom) {
		this.validFrom = pValidateFrom;
	}

	/**
	 * Получение перечня менеджеров.
	 *
	 * @return Список менеджеров.
	 */
	public Classes getManagers() {
		return managers;
	}

	/**
	 * Назначение перечня менеджеров.
	 *
	 * @param managers Список менеджеров.
	 */
	public void setManagers(Classes managers) {
		this.managers = managers;
	}

	/**
	 * Получение перечня разработчиков на С/С**.
	 *
	 * @return Список разработчиков на С/С**.
	 */
	public Classes getDevelopers() {
		return developers;
	}

	/**
	 * Назначение перечня разработчиков на С/С**.
	 *
	 * @param developers Список разработчиков на С/С**.
	 */
	public void setDevelopers(Classes developers) {
		this.developers = developers;
	}

	/**
	 * Получение перечня конфигураторов.
	 *
	 * @return Список конфигураторов.
	 */
	public Classes getConfigurators() {
		return configurators;
	}

	/**
	 * Назначение перечня конфигураторов.
	 *
	 * @param configurators Список конфигураторов.
	 */
	public void setConfigurators(Classes configurators) {
		this.configurators = configurators;
	}

	/**
	 * Получение перечня разработчиков на ЭТА/ЭД**.
	 *
	 * @return Список разработчиков на ЭТА/ЭД**.
	 */
	public Classes getEdocDevelopers() {
		return edocDevelopers;
	}

	/**
	 * Назначение перечня разработчиков на ЭТА/ЭД**.
	 *
	 * @param edocDevelopers Список разработчиков на ЭТА/ЭД**.
	 */
	public void setEdocDevelopers(Classes edocDevelopers) {
		this.edocDevelopers = edocDevelopers;
	}

	/**
	 * Сравнение данных в лицензии и в БД.
	 *
	 * @param pInstallation ID Installation.
	 * @return Результат сравнения.
	 */
	public boolean isEqual(Installation pInstallation) {
		return this.isEqual(pInstallation, false);
	}

	/**
	 * Сравнение с учетом признака слияния, передаваемого в сравнение опций.
	 *
	 * @param pInstallation Исходный объект.
	 * @param merge Признак слияния.
	 * @return Результат сравнения.
	 */
	public boolean isEqual(Installation pInstallation, boolean merge) {
		String subName = "isEqual";
		Log.get().writeFormat("Begin", MODULE_NAME, subName, LogLevel.CALL_STACK);
		if (pInstallation == null) {
			Log.get().writeFormat("Installation is empty.", MODULE_NAME, subName, LogLevel.LICENSE);
			return false;
		}
		Log.get().writeFormat("InstallationId=" + id, MODULE_NAME, subName, LogLevel.LICENSE);
		if (id.compareToIgnoreCase(pInstallation.id) != 0) {
			AbstractModLic.licensingSetError("Идентификаторы инсталляций неэквивалентны: [" + id + "] <> ["
					+ pInstallation.id + "].");
			return false;
		}
		return options.forEach(
				option -> {
					SysOption o = (SysOption) option;
					if (!o.isEqual(pInstallation.getOption(o.getId()), merge)) {
						AbstractModLic.licensingSetError("Описания неэквивалентны: '" + o.getName() + "' (" + o.getId()
								+ "). \r\nПодписанная лицензионная информация не соответствует данным в БД.");
						return false;
					}
					return true;
				});
	}

	/**
	 * Управляющий флаг.
	 *
	 * @param pId Тестируемый код.
	 * @return Управляющий флаг.
	 */
	public boolean verifyOption(String pId) {
		return this.verifyOption(pId, true);
	}

	/**
	 * Управляющий флаг.
	 *
	 * @param pId Тестируемый код.
	 * @param pMustBe необходимость наличия.
	 * @return Управляющий флаг.
	 */
	public boolean verifyOption(String pId, boolean pMustBe) {
		return this.verifyOption(pId, pMustBe, "VALID");
	}

	/**
	 * Управляющий флаг.
	 *
	 * @param pId Тестируемый код.
	 * @param pMustBe необходимость наличия.
	 * @param pStatus Тестируемый статус.
	 * @return Управляющий флаг.
	 */
	public boolean verifyOption(String pId, boolean pMustBe, String pStatus) {
		return this.verifyOption(pId, pMustBe, pStatus, new WrapClass<SysOption>());
	}

	/**
	 * Управляющий флаг.
	 *
	 * @param pId Тестируемый код.
	 * @param pMustBe необходимость наличия.
	 * @param pStatus Тестируемый статус.
	 * @param pOption Проверяемая опция.
	 * @return Управляющий флаг.
	 */
	public boolean verifyOption(String pId, boolean pMustBe, String pStatus, WrapClass<SysOption> pOption) {
		pOption.setValue(this.getOption(pId));
		if (pOption.getValue() == null) {
			if (!pMustBe) {
				return true;
			} else {
				Log.get().write("Verify option [" + pId + "] failed.", LogLevel.DEBUG_LOWLEVEL);
				return false;
			}
		} else {
			if (pOption.getValue().isExistInInstallations() && (("VALID".equals(pStatus) && !"VALID".equals(pOption.getValue().getParStatus())) || ("CORRUPTED".equals(pStatus) && "CORRUPTED".equals(pOption.getValue().getParStatus())))) {
				Log.get().write("Verify option [" + pId + "] status failed.", LogLevel.DEBUG_LOWLEVEL);
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Функция получения опции по коду.
	 *
	 * @param pId Код опции.
	 * @return Полученная опция.
	 */
	public SysOption getOption(String pId) {
		WrapClass<SysOption> result = new WrapClass<SysOption>();
		result.setValue((SysOption)options.getItem(pId));
		if (result.getValue() != null) {
			return result.getValue();
		}
		options.forEach( o -> { result.setValue(((SysOption) o).getOption(pId));
			if (result.getValue() != null) {
				return false;
			}
			return true;
		});
		return result.getValue();
	}

}
