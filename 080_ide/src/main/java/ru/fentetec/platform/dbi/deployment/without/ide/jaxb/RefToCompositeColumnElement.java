/*
 * Builds a column pointing to one key part of a referenced class with a composite id, deriving its
 * qualifier and the referenced part from the element name and typing it from the matching
 * composite key property. setReferenceClass must be called before addColumn; afterwards
 * getDbColumn and getReferenceColumn expose the created column and the matched property.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.jaxb;

import org.apache.ddlutils.model.DbiModel;
import org.apache.ddlutils.model.Column;
import org.apache.ddlutils.model.Table;

import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils.DeployerUtils;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils.DeployerUtils.ModelColumnType;

public class RefToCompositeColumnElement extends ColumnElement {

	private Column dbColumn;
	private HibernateClass referenceClass;
	private PropertyElement referenceColumn;
	private static final String COLUMN_ID_VALUE = "columnIdValue";

	public void setReferenceClass(HibernateClass referenceClass) {
		this.referenceClass = referenceClass;
	}

	public PropertyElement getReferenceColumn() {
		return referenceColumn;
	}

	public Column getDbColumn() {
		return dbColumn;
	}

	@Override
	public ModelColumnType getModelColumnType() {
		return ModelColumnType.UNKNOWN;
	}

	@Override
	public void addColumn(Table table) {
		dbColumn = createDBColumn(table);
		dbColumn.setName(getName());
		// The name must contain $ after its first two characters: e.g. C_OWNER$ID gives qualifier
		// OWNER and referenced part ID.
		DbiModel.setColumnQual(dbColumn, getName().substring(2, getName().indexOf("$")));

		String referenceColumnQual = getName().substring(getName().indexOf("$") + 1);
		boolean isIdColumn = "ID".equals(referenceColumnQual);
		// ID matches the key property named columnIdValue; any other part matches a key property
		// whose qual meta equals it. With no match the column keeps its createDBColumn type and
		// referenceColumn stays null.
		referenceClass.getCompositeId()
				.getKeyColumnElements()
				.stream()
				.filter(CompositePropertyElement.class::isInstance)
				.map(CompositePropertyElement.class::cast)
				.filter(el -> isIdColumn && el.getName()
						.equalsIgnoreCase(COLUMN_ID_VALUE) || referenceColumnQual.equals(el.getMetaValue("qual")))
				.findFirst()
				.ifPresent(r -> {
					if (isIdColumn && r.getElementValue("field-name").equals(COLUMN_ID_VALUE)) {
						DeployerUtils.setColumnIdentifierType(dbColumn, getInfoForDeploy().isIdentifiersWithoutPrecision());
					} else {
						DeployerUtils.setColumnTypeAndSize(dbColumn, r.getType(), r.getSize(), "false");
					}
					referenceColumn = r;
				});

		DeployerUtils.addColumn(table, dbColumn);
	}

}
