/*
 * Adds a direction to the fields shared with MetaMethodFeature; equality stays by owner method id
 * and short name.
 */
package ru.fentetec.platform.core.container.orm.metamodel;

/**
 * Параметр операции (таблица METHOD_PARAMETERS).
 */
public class MetaMethodParameter extends MetaMethodFeature {

	private static final long serialVersionUID = 1L;

	private ParameterDirection direction;

	public ParameterDirection getDirection() {
		return direction;
	}

	public void setDirection(ParameterDirection direction) {
		this.direction = direction;
	}
}
