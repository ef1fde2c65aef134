/*
 * Builds a column that mirrors one element of a referenced class's composite key.
 * setReferenceClass must be called before addColumn. addColumn reads the qualifier and the
 * referenced key qualifier from the element name. It then copies the type of the first matching
 * CompositePropertyElement and keeps that element. getDbColumn and getReferenceColumn return null
 * until addColumn runs, and referenceColumn stays null when no element matches.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.jaxb;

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
		// The name must contain "$" at index 2 or later, or substring throws. For example,
		// "C_ADDR$ID" gives the qualifier "ADDR" and the referenced qualifier "ID".
		dbColumn.setColumnQual(getName().substring(2, getName().indexOf("$")));
		final String referenceColumnQual = getName().substring(getName().indexOf("$") + 1);
		final boolean isIdColumn = "ID".equals(referenceColumnQual);
		// For "ID", an element named columnIdValue matches; otherwise the element's "qual" meta
		// must equal the referenced qualifier. If nothing matches, the column is still added
		// without a type set here.
		referenceClass.getCompositeId().getKeyColumnElements().stream()
				.filter(CompositePropertyElement.class::isInstance).map(CompositePropertyElement.class::cast)
				.filter(el -> (isIdColumn && el.getName().equalsIgnoreCase(COLUMN_ID_VALUE))
						|| referenceColumnQual.equals(el.getMetaValue("qual")))
				.findFirst().ifPresent(r -> {
					if (isIdColumn && r.getElementValue("field-name").equals(COLUMN_ID_VALUE)) {
						DeployerUtils.setColumnIdentifierType(dbColumn,
								getInfoForDeploy().isIdentifiersWithoutPrecision(), getProperties());
					} else if (getInfoForDeploy().getGenDateTimeJava()) {
						DeployerUtils.setColumnTypeAndSize(dbColumn, r.getType(), r.getSize(), r.getHasTime(),
								getProperties());
					} else {
						DeployerUtils.setColumnTypeAndSize(dbColumn, r.getType(), r.getSize(), "true", getProperties());
					}
					referenceColumn = r;
				});
		DeployerUtils.addColumn(table, dbColumn);
	}

}
