/*
 * Binds a dotted requisite path below a method parameter, as built by MetaMethod.createBindable.
 * The class ID comes from the requisite at the end of the path. The qualifier is the parameter's
 * qualifier plus "." plus the path, so "%PARAM%.DOC" with "CLIENT.NAME" gives
 * "%PARAM%.DOC.CLIENT.NAME". The object is never itself a reference or a table, and dependent is
 * whatever its creator passed in.
 */
package ru.fentetec.platform.web.ui.metamodel;

public class MetaMethodParameterRequisite implements IMetaMethodBindable,
		IMetaMethodParameterRequisite {
	private final IMetaMethodParameter parameter;
	private final String requisites;
	private final IMetaClassable classable;
	private final boolean dependent;

	public MetaMethodParameterRequisite(IMetaMethodParameter parameter, String requisites,
			IMetaClassable classable, boolean dependent) {
		this.parameter = parameter;
		this.requisites = requisites;
		this.classable = classable;
		this.dependent = dependent;
	}

	@Override
	public String getClassId() {
		return classable.getClassId();
	}

	@Override
	public MetaMethod getMethod() {
		return parameter.getMethod();
	}

	@Override
	public String getQualifier() {
		return parameter.getQualifier() + "." + requisites;
	}

	@Override
	public boolean isReference() {
		return false;
	}

	@Override
	public boolean isTable() {
		return false;
	}

	@Override
	public boolean isDependent() {
		return this.dependent;
	}

	@Override
	public IMetaMethodParameter getParameter() {
		return this.parameter;
	}

	@Override
	public IMetaMethodParameterRequisite getRequisite() {
		return this;
	}

	@Override
	public String getRequisites() {
		return requisites;
	}
}
