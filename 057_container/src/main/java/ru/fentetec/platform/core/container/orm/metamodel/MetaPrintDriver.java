package ru.fentetec.platform.core.container.orm.metamodel;

import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.core.container.orm.StandardCoreObject;

/**
 * Драйвер принтера (таблица PRINT_DRIVERS).
 */
public class MetaPrintDriver extends StandardCoreObject {

	private static final long serialVersionUID = 1L;

	protected String id;
	private String name;
	private String proxy;
	protected List<MetaPrintMacroValue> macroValues;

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

	public String getProxy() {
		return proxy;
	}

	/**
	 * Values of the print macros for this driver; created empty on first access, a subclass
	 * loads them.
	 */
	public List<MetaPrintMacroValue> getMacroValues() {
		if (macroValues == null) {
			macroValues = new ArrayList<MetaPrintMacroValue>();
		}
		return macroValues;
	}
}
