package ru.fentetec.platform.core.container.orm.metamodel;

import java.util.Objects;

import ru.fentetec.platform.business.runtime.orsa.OrsaJob;

/**
 * Позиция задания очереди отчётов, строка таблицы ORSA_JOBS, как её читает и меняет контейнер;
 * ключ - задание и позиция.
 */
public class MetaOrsaJob extends OrsaJob {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MetaOrsaJob) {
			MetaOrsaJob other = (MetaOrsaJob) obj;
			return Objects.equals(getJob(), other.getJob()) && Objects.equals(getPos(), other.getPos());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(getJob(), getPos());
	}
}
