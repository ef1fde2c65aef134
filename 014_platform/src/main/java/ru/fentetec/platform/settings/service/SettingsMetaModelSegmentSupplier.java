/*
 * Supplies the settings metamodel segment by opening the bundled resource settings-orsa.gz through
 * the class loader; if the resource is absent, the stream passed on is null.
 */
package ru.fentetec.platform.settings.service;

import java.io.InputStream;

import ru.fentetec.platform.core.runtime.metamodel.cache.MetaModelSegmentSupplier;

/**
 * Загрузчик сегмента метамодели настроек системы
 */
public class SettingsMetaModelSegmentSupplier implements MetaModelSegmentSupplier {

	private static final String METAMODEL_NAME = "settings-orsa.gz";

	@Override
	public MetaModelSegmentInformation get() {
		InputStream is = this.getClass().getClassLoader().getResourceAsStream(METAMODEL_NAME);
		return new MetaModelSegmentInformation(METAMODEL_NAME, is);
	}
}
