/*
 * Read-only view over one alias record from a method aliases result; each getter forwards to the
 * record, and getQualifier reads the record's qualificator field.
 */
package ru.fentetec.platform.web.ui.metamodel;

import ru.fentetec.platform.web.api.protocol.method.MethodAliasesResult;

public class MetaAlias implements IMetaQualifiable {

	private final MethodAliasesResult.Alias data;

	public MetaAlias(MethodAliasesResult.Alias data) {
		this.data = data;
	}

	public String getAlias() {
		return data.getAlias();
	}

	@Override
	public String getQualifier() {
		return data.getQualificator();
	}

	public String getType() {
		return data.getType();
	}

	public String getProperties() {
		return data.getProperties();
	}

}
