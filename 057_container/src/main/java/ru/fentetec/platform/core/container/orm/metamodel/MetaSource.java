package ru.fentetec.platform.core.container.orm.metamodel;

import java.io.Serializable;
import java.util.Objects;

import ru.fentetec.platform.core.container.orm.CoreObject;

/**
 * Строка исходного текста операции (таблица SOURCES), ключ - операция, секция и номер строки.
 */
public class MetaSource extends CoreObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String methodId;
	private String type;
	private Integer line;
	private String text;

	public String getMethodId() {
		return methodId;
	}

	/**
	 * Section of the source, e.g. "EXECUTE" or "VALIDATE".
	 */
	public String getType() {
		return type;
	}

	public Integer getLine() {
		return line;
	}

	public String getText() {
		return text;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MetaSource) {
			MetaSource other = (MetaSource) obj;
			return Objects.equals(methodId, other.methodId) && Objects.equals(type, other.type) && Objects.equals(line, other.line);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(methodId, type, line);
	}
}
