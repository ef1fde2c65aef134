package ru.fentetec.platform.core.container.security.orm;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parsed USERS.PROPERTIES string: entries separated by '|', each a name optionally followed
 * by blanks and a value. "|SESSION|PROFILE dev|" has SESSION with an empty value and PROFILE with
 * "dev". Names are compared exactly; when a name repeats, the first entry counts.
 */
public class UserProperties implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, String> properties = new LinkedHashMap<>();

	public UserProperties(String properties) {
		if (properties == null) {
			return;
		}
		for (String entry : properties.split("\\|")) {
			String text = entry.trim();
			if (text.isEmpty()) {
				continue;
			}
			String[] parts = text.split("\\s+", 2);
			this.properties.putIfAbsent(parts[0], parts.length > 1 ? parts[1].trim() : "");
		}
	}

	public boolean hasProperty(UserProperty property) {
		return properties.containsKey(property.name());
	}

	/**
	 * The value of the property, "" when it is present without one, null when it is absent.
	 */
	public String getValue(UserProperty property) {
		return properties.get(property.name());
	}
}
