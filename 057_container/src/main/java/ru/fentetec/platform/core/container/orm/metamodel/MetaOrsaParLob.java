package ru.fentetec.platform.core.container.orm.metamodel;

import java.io.Serializable;
import java.util.Objects;

import ru.fentetec.platform.core.container.orm.CoreObject;

/**
 * Большой параметр позиции задания очереди отчётов (таблица ORSA_PAR_LOB), ключ - задание,
 * позиция и имя параметра. Type "BLOB" or "CLOB" tells which value column is filled.
 */
public class MetaOrsaParLob extends CoreObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer job;
	private Integer pos;
	private String name;
	private String type;

	public Integer getJob() {
		return job;
	}

	public Integer getPos() {
		return pos;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MetaOrsaParLob) {
			MetaOrsaParLob other = (MetaOrsaParLob) obj;
			return Objects.equals(job, other.job) && Objects.equals(pos, other.pos) && Objects.equals(name, other.name);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(job, pos, name);
	}
}
