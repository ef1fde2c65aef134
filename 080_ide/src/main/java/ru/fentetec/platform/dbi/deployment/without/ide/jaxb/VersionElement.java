/*
 * Maps a version element to the SN column: addColumn always builds an identifier-typed column
 * through addSNColumn, whatever the column name. getModelColumnType reports SN only for a column
 * named SN, UNKNOWN otherwise.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import org.apache.ddlutils.model.Table;

import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils.DeployerUtils.ModelColumnType;

@XmlAccessorType(XmlAccessType.PROPERTY)
public class VersionElement extends PropertyElement {

	@Override
	public ModelColumnType getModelColumnType() {
		if ("SN".equalsIgnoreCase(getColumn())) {
			return ModelColumnType.SN;
		}

		return ModelColumnType.UNKNOWN;
	}

	@Override
	public void addColumn(Table table) {
		addSNColumn(table);
	}
}
