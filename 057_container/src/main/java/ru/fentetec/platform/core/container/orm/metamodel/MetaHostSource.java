package ru.fentetec.platform.core.container.orm.metamodel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import ru.fentetec.platform.core.container.orm.CoreObject;

/**
 * Исходный код операции на сервере приложений (таблица HOST_SOURCES), ключ - операция и тип.
 */
public class MetaHostSource extends CoreObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String MODIFIED_FORMAT = "dd.MM.yyyy HH:mm:ss";

	private String methodId;
	private HostSourceType type;
	private MetaMethod method;
	private String module;
	private Date modified;

	public String getMethodId() {
		return methodId;
	}

	public HostSourceType getType() {
		return type;
	}

	public MetaMethod getMethod() {
		return method;
	}

	/**
	 * Name of the Java class that implements the method.
	 */
	public String getModule() {
		return module;
	}

	/**
	 * When the source was last generated.
	 */
	public Date getModified() {
		return modified;
	}

	/**
	 * modified as "dd.MM.yyyy HH:mm:ss", or an empty string when unknown.
	 */
	public String getModifiedStr() {
		return modified == null ? "" : new SimpleDateFormat(MODIFIED_FORMAT).format(modified);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MetaHostSource) {
			MetaHostSource other = (MetaHostSource) obj;
			return Objects.equals(methodId, other.methodId) && type == other.type;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(methodId, type);
	}
}
