package ru.fentetec.platform.postgre.runtime.installation;

import java.util.Date;

import ru.fentetec.platform.licensing.tools.installation.Installation;
import ru.fentetec.platform.licensing.tools.license.AbstractLicInstallCreatorSig;
import ru.fentetec.platform.licensing.tools.license.AbstractLicParserSig;
import ru.fentetec.platform.licensing.tools.license.AbstractModLic;

/**
 * Генератор лицензионной информации из лицензионных данных
 */
public class LicInstallCreator extends AbstractLicInstallCreatorSig {
	/**
	 * Получить текущую дату
	 */
	protected Date getCurrentDate() {
		return new Date();
	}

	/**
	 * Создать инсталяцию из набора классов
	 * @param inst выходная инсталяция
	 */
	public boolean createInstallation(Installation inst) {
		// Builds the installation from the data set through setData(), filling inst. The result is
		// false when creation fails.
		return this.create(inst, false);
	}

	/**
	 * Получить парсер подписанных лицензий
	 */
	protected AbstractLicParserSig getLicParserSig() {
		// Each call returns a new parser.
		return new LicParserSig();
	}

	/**
	 * Создать лицензию (ModLic)
	 */
	protected AbstractModLic getModLic() {
		return new ModLic ();
	}
}
