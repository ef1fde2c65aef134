package ru.fentetec.platform.core.container.orm.metamodel;

import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.core.container.orm.StandardCoreObject;

/**
 * Макрос печати (таблица PRINT_MACROS); its text differs per printer driver.
 */
public class MetaPrintMacro extends StandardCoreObject {

	private static final long serialVersionUID = 1L;

	protected String id;
	private String name;
	protected List<MetaPrintMacroValue> values;

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Values of the macro per driver; created empty on first access, a subclass loads them.
	 */
	public List<MetaPrintMacroValue> getValues() {
		if (values == null) {
			values = new ArrayList<MetaPrintMacroValue>();
		}
		return values;
	}
}
