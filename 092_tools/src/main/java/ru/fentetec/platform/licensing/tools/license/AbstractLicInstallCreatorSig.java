/*
 * Builds an Installation from a collection of signed references set through setData. create runs
 * its checks in a fixed order: validity dates of every element, the installation reference "I",
 * the licensing-system reference "L" and its certificate, then option references "S". Only after
 * all checks pass does it parse "I" into the Installation and copy role registries from "L".
 * Subclasses supply the current date, the parser and the module that checks certificate ids. In
 * install regime the "I" and "L" references may be absent and expiry warnings are not issued.
 */
package ru.fentetec.platform.licensing.tools.license;

import java.util.Date;

import ru.fentetec.platform.licensing.tools.Lib;
import ru.fentetec.platform.licensing.tools.WrapClass;
import ru.fentetec.platform.licensing.tools.installation.Signature;
import ru.fentetec.platform.licensing.tools.installation.certificate.Certificate;
import ru.fentetec.platform.licensing.tools.installation.right.SysOption;
import ru.fentetec.platform.licensing.tools.installation.roles.Developer;
import ru.fentetec.platform.licensing.tools.installation.roles.Manager;
import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.licensing.tools.log.LogLevel;
import ru.fentetec.platform.licensing.tools.util.Classes;
import ru.fentetec.platform.licensing.tools.util.Utils;

public abstract class AbstractLicInstallCreatorSig {

	/** Наименование модуля. */
	private static final String MODULE_NAME = "LicInstallCreatorSig";
	/** Коллекция данных с ЭП. */
	private Classes mData;
	/** Режим создания лицензии на установку. */
	private boolean mInstallRegim;
	/** Высокоуровневое описание параметров внедрения по продукту в ПС. */
	private ru.fentetec.platform.licensing.tools.installation.Installation mInstallation;

	/** Свойство задаёт коллекцию данных с ЭП в виде Classes. */
	public void setData(Classes data) {
		// Must be called before create; with no data, create returns false without setting an
		// error.
		mData = data;
	}

	/** Свойство возвращает коллекцию данных с ЭП в виде Classes. */
	public Classes getData() {
		return mData;
	}

	/** Свойство задаёт режим создания лицензии на установку. */
	public void setInstallRegim(boolean installRegim) {
		// When true, create accepts a missing "I" or "L" reference and does not issue expiry
		// warnings.
		mInstallRegim = installRegim;
	}

	/** Свойство возвращает режим создания лицензии на установку. */
	public boolean isInstallRegim() {
		return mInstallRegim;
	}

	/**
	 * Подготовка параметров для внедрения по продукту на основе набора электронных
	 * лицензий из Classes, загруженной в свойство Data.
	 */
	public abstract boolean createInstallation(ru.fentetec.platform.licensing.tools.installation.Installation inst);

	/**
	 * A null return makes create fail with a "server date not defined" error.
	 */
	protected abstract Date getCurrentDate();

	protected abstract AbstractLicParserSig getLicParserSig();

	protected abstract AbstractModLic getModLic();

	protected boolean create(ru.fentetec.platform.licensing.tools.installation.Installation inst) {
		// Uses the checking variant, which requires a non-empty installation id.
		return create(inst, true);
	}

	protected boolean create(ru.fentetec.platform.licensing.tools.installation.Installation inst,
			boolean checkInstallationId) {
		// A one-element array lets the validity lambda append warnings while the variable stays
		// effectively final.
		final String[] report = new String[1];
		report[0] = "";

		if (mData == null) {
			return false;
		}

		// inst is kept as a field and changed in place: its id may be filled, and role registries
		// are set on it.
		mInstallation = inst;

		// With checkInstallationId set, a null or empty id stops the build before any reference is
		// read.
		if (checkInstallationId && Utils.isNullOrEmpty(mInstallation.getId())) {
			AbstractModLic.licensingSetError("Идентификатор инсталляции не определён.");
			return false;
		}

		Date sysDate = getCurrentDate();
		if (sysDate == null) {
			AbstractModLic.licensingSetError("Дата сервера не определена.");
			return false;
		}

        // Проверим срок действия всех элементов внедрения по продукту.
        boolean checkSig = mData.forEach(o -> {
        	// Every element is cast here without a type test, unlike the option pass further down.
        	AbstractLicenseSignedData data = (AbstractLicenseSignedData) o;
            // Starts at -1 so that reportDate ignores the element unless the date check sets a
            // real count.
            WrapClass<Long> daysToEnd = new WrapClass<>(-1L);

            // An out-of-date element fails the whole build with an error naming its type, id and
            // validity interval.
            if (!Lib.libIsDateActual(sysDate, data.getValidFrom(), data.getValidTo(), null, daysToEnd)) {
                AbstractModLic.licensingSetError(AbstractModLic.licensingType2Name(data.getDataType()) + " (" + data.getDataType() + ":" + data.getId()
                        + "), истёк срок действия: " + Lib.libDatesIntervalName(data.getValidFrom(), data.getValidTo()) + ".");

                return false;
            } else {
                // Adds a warning line only when 0 to 14 days remain. For example, 10 days adds a
                // line and 20 days adds none.
                reportDate(daysToEnd.getValue(), report,
                        AbstractModLic.licensingType2Name(data.getDataType()) + " (" + data.getId() + "), до окончания срока действия осталось " + daysToEnd.getValue()
                                + " " + Lib.libDays2Name(daysToEnd.getValue()) + ".");

            }

            return true;
		});

		if (!checkSig) {
			return false;
		}

		// Парсер коллекции эталонов.
		AbstractLicParserSig licParserSig = getLicParserSig();

		// Эталон инсталляции; при необходимости сверим его с идентификатором инсталляции.
		AbstractLicenseSignedData dataInst = (AbstractLicenseSignedData) mData.getItem("I");

		if (dataInst != null) {
			// When the id is checked, the parser must match the installation reference against the
			// id.
			if (checkInstallationId && !licParserSig
					.getInstallationPtr(dataInst,
							mInstallation.getId())) {
				Log.get().write("Get installation pointer of installations failed.", LogLevel.LICENSE);
				return false;
			}

			// Если идентификатор не задан, берём его из эталона инсталляции.
			if (mInstallation.getId() == null) {
				// Only a null id is replaced; an empty id keeps its value.
				mInstallation.setId(dataInst.getId());
			}
		} else if (!mInstallRegim) {
			// Outside install regime the installation reference is mandatory.
			AbstractModLic.licensingSetError("Эталон инсталляции не найден.");
			return false;
		}

		// Проверим сертификат эталона СУЛ.
		AbstractLicenseSignedData dataLic = (AbstractLicenseSignedData) mData.getItem("L");
		AbstractModLic modLic = getModLic();

		if (dataLic != null) {
			// The signer certificate of the "L" reference must pass the module's id check, or the
			// build fails.
			if (!modLic.licensingCheckIds(getCert(dataLic))) {
				AbstractModLic.licensingSetError("Проверка сертификата СУЛ неуспешна.");
				return false;
			}

			// Сертификат эталона инсталляции.
			Certificate certInst = getCert(dataInst);

			// When the installation reference's own certificate fails the check, it can still be
			// accepted through the managers listed in "L". The manager is found by the certificate
			// issuer's subject and must have the installation right.
			if (!modLic.licensingCheckIds(getCert(dataInst))) {

				// Сертификат не прошёл проверку; проверим, выдан ли он менеджером.
				if (dataLic.getManagers().getCount() == 0) {
					AbstractModLic.licensingSetError("Менеджеры инсталляции [" + mInstallation.getId() + "] не найдены.");
					return false;
				}

				// Найдём менеджера инсталляции в списке менеджеров из ЭЛ.
				Manager manager = (Manager) dataLic.getManagers().getItem(certInst.getIssuerSubj());
				if (manager == null) {
					AbstractModLic.licensingSetError("Проверка сертификата инсталляции [" + mInstallation.getId() + "] неуспешна.");
					return false;
				}

				if (!manager.isInstallationSupported()) {
					AbstractModLic.licensingSetError("Права выдачи инсталляции у [" + manager.getName() + "] не существует.");
					return false;
				}
			}
		} else if (!mInstallRegim) {
			// Вне режима установки эталон СУЛ обязателен.
			AbstractModLic.licensingSetError("Эталон СУЛ не найден.");
			return false;
		}

		// Проверим и добавим опции.
		boolean checkCrt = mData.forEach(o -> {
			// Пройдём все опции и добавим в инсталляцию.
			if (!(o instanceof AbstractLicenseSignedData)) return false;
			AbstractLicenseSignedData data = (AbstractLicenseSignedData) o;

			// Only "S" references are handled, and only when an installation reference exists; all
			// other elements pass.
			if ("S".equals(data.getDataType()) && dataInst != null) {
				// The option is appended to the installation reference before its certificate is
				// checked.
				if (!licParserSig.appendAltOption(dataInst, data)) {
					Log.get().write("Append new alt. option failed.", LogLevel.LICENSE);
					return false;
				}

				// Сертификат разработчика опции из ЭЛ.
				Certificate certOption = getCert(data);

				// A failing option certificate falls back to the developers listed in "L", found
				// by issuer subject. That developer must have a non-empty maintained-application
				// entry for the option's data id.
				if (!modLic.licensingCheckIds(certOption)) {
					// Сертификат не прошёл проверку; проверим, выдан ли он технологом.
					if (dataLic.getDevelopers().getCount() == 0) {
						AbstractModLic.licensingSetError("Технологи инсталляции [" + mInstallation.getId() + "] не найдены.");
						return false;
					}

					// Найдём разработчика для опции в списке разработчиков из ЭЛ.
					Developer developer = (Developer) dataLic.getDevelopers().getItem(certOption.getIssuerSubj());
					if (developer == null) {
						AbstractModLic.licensingSetError("Проверка сертификата описания [" + data.getDataId() + "] неуспешна.");
						return false;
					}

					// The value is cast to String, so maintained-application entries are expected
					// to hold strings.
					String maintainApp = (String) developer.getMaintainApplication(data.getDataId());

					if (maintainApp == null || maintainApp.isEmpty()) {
						AbstractModLic.licensingSetError("Права технолога у [" + developer.getName()
								+ "] для опции [" + data.getDataId() + "] не существует.");
						return false;
					}

					// Проверим полномочия технолога на поддержку опции.
					if (developer.getMaintainOptions().containsKey(data.getDataId())
							&& !((SysOption) developer.getMaintainOptions().get(data.getDataId())).isActual(sysDate)) {
						// Option rights are checked for date only when the developer has an entry
						// for this data id; with no entry the option passes.
						AbstractModLic.licensingSetError("Истек срок действия права технолога у ["
								+ developer.getName() + "] для опции [" + data.getDataId() + "].");
						return false;
					}
				}
			}

			return true;
		});

		if (!checkCrt) {
			return false;
		}

		// Разберём эталон инсталляции.
		if (dataInst != null && !licParserSig.parseInstallationEx(dataInst, mInstallation, mInstallRegim)) {
			// Parsing fills mInstallation from the installation reference and runs only after
			// every check has passed.
			Log.get().write("Parse installation failed.", LogLevel.LICENSE);
			return false;
		}

		// Добавим реестр менеджеров и разработчиков из ЭЛ.
		if (dataLic != null && dataLic.getManagers().getCount() > 0) {
			// Each registry is set only when non-empty, so an empty registry in "L" leaves the
			// installation's current value as it is.
			mInstallation.setManagers(dataLic.getManagers());
		}
		if (dataLic != null && dataLic.getDevelopers().getCount() > 0) {
			mInstallation.setDevelopers(dataLic.getDevelopers());
		}
		if (dataLic != null && dataLic.getConfigurators().getCount() > 0) {
			mInstallation.setConfigurators(dataLic.getConfigurators());
		}
		if (dataLic != null && dataLic.getEdocDevelopers().getCount() > 0) {
			mInstallation.setEdocDevelopers(dataLic.getEdocDevelopers());
		}

		// Collected expiry warnings are reported once, and only outside install regime.
		if (!mInstallRegim && report.length > 0 && report[0] != null && report[0].length() > 0) {
			AbstractModLic.licensingSetWarning(report[0]);
		}

		return true;
	}

	/**
	 * Returns the signer certificate of the first signature, or null when the data, its
	 * signatures, the first signature or its signer is missing.
	 */
	private Certificate getCert(AbstractLicenseSignedData dataInst) {
		if (dataInst == null || dataInst.getSignatures() == null || dataInst.getSignatures().getItem(0) == null) {
			return null;
		}

		Signature signatureInst = (Signature) dataInst.getSignatures().getItem(0);

		if (signatureInst != null && signatureInst.getSigner() != null) {
			return signatureInst.getSigner().getCert();
		}

		return null;
	}

	private void reportDate(Long daysToEnd, final String[] report, String message) {
		// The range is inclusive, from 0 to 14 days. Messages after the first are joined with a
		// newline.
		if (daysToEnd >= 0 && daysToEnd <= 14 && report.length > 0 && report[0] != null) {
			report[0] += report[0].length() > 0 ? "\n" : "";
			report[0] += message;
		}
	}

}
