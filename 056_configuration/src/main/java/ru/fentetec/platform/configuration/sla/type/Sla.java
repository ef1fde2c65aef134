/*
 * Supplies the SLA settings section: getComment maps five known parameter keys to localized texts
 * from Messages, and createDefault fills the inherited properties map with default values for the
 * same five keys.
 */
package ru.fentetec.platform.configuration.sla.type;

import java.util.HashMap;

import ru.fentetec.platform.configuration.settings.type.Settings;
import ru.fentetec.platform.configuration.utils.Messages;

public class Sla extends Settings {

	public Sla() {
		super();
	}

	public Sla(HashMap<String, String> properties) {
		super(properties);
	}

	/**
	 * Получить комментарий параметра
	 */
	@Override
	public String getComment(String parameter) {
		// Only these five exact keys get a localized text; any other key, including null, gets an
		// empty string, because the literal's equals is false for null.
		if ("statistics.enabled".equals(parameter))
			return Messages.getString("Sla.statistics_enabled");
		if ("statistics.reader".equals(parameter))
			return Messages.getString("Sla.statistics_reader");
		if ("statistics.writer".equals(parameter))
			return Messages.getString("Sla.statistics_writer");
		if ("dao.sla.database-unit".equals(parameter))
			return Messages.getString("Sla.dao_sla_database_unit");
		if ("statistics.action".equals(parameter))
			return Messages.getString("Sla.statistics_action");
		return "";
	}

	@Override
	public HashMap<String, String> getProperties() {
		return super.getProperties();
	}

	/**
	 * Добавить параметр в список
	 * 
	 * @param key
	 *            наименование параметра
	 * @param value
	 *            значение параметра
	 */
	@Override
	public void addParameter(String key, String value) {
		super.addParameter(key, value);
	}

	/**
	 * Удалить параметр из списка
	 * 
	 * @param key
	 *            наименование параметра
	 */
	@Override
	public void removeParameter(String key) {
		super.removeParameter(key);
	}

	/**
	 * Заполнить параметры значениями по умолчанию
	 */
	@Override
	public void createDefault() {
		// Writes straight into the inherited properties map. Existing values for these five keys
		// are overwritten, and other keys are left in place.
		properties.put("statistics.enabled", "1");
		properties.put("statistics.reader", "ru.fentetec.platform.sla.impl.StatDbReader");
		properties.put("statistics.writer", "ru.fentetec.platform.sla.impl.StatDbWriter");
		properties.put("dao.sla.database-unit", "SLA");
		properties.put("statistics.action", "ru.fentetec.platform.sla.impl.DetailedWithDBActionStatistics");
	}
}
