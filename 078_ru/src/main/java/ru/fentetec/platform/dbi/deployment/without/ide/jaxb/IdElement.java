/*
 * Builds the database column for a class identifier. createDBColumn marks the column required and,
 * for a row-id column, attaches an auto-increment sequence named after the table. addColumn then
 * chooses the type in this order: a 128-character string when the class has a "clsprmkey" meta
 * value, an unsized string for a row-id column, a 128-character string when the current model
 * already stores this column as VARCHAR, and otherwise the platform identifier type.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.jaxb;

import com.google.common.base.Strings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import org.apache.ddlutils.model.DbiModel;
import org.apache.ddlutils.model.Column;
import org.apache.ddlutils.model.Table;

import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils.DeployerUtils;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils.DeployerUtils.ModelColumnType;

@XmlAccessorType(XmlAccessType.PROPERTY)
public class IdElement extends ColumnElement {

	@Override
	public ModelColumnType getModelColumnType() {
		return ModelColumnType.ID;
	}
	
	@Override
	public void addColumn(Table table) {
		Column columnDB = createDBColumn(table);
		// при заданном "clsprmkey" идентификатор имеет тип строки
		if (!Strings.isNullOrEmpty(DeployerUtils.getMetaValue(getInfoForDeploy().getHibernateClass(), "clsprmkey"))) {
			DeployerUtils.setColumnTypeAndSize(columnDB, "java.lang.String", 128, "false");
		} else if (DbiModel.isRowIdColumn(columnDB)){
			DeployerUtils.setColumnTypeAndSize(columnDB, "java.lang.String", null, null);
		} else {
			// идентификатор остается строкой, если в текущей модели колонка уже имеет тип VARCHAR
			boolean isIdentByRec = false;
			// Looks up the same table and column in the currently deployed model; a missing table,
			// a missing column or a non-VARCHAR type leaves isIdentByRec false.
			Table fTable = getInfoForDeploy().getCurrentModel().findTable(table.getName());
			if (fTable != null) {
				Column fColumn = fTable.findColumn(columnDB.getName());
				if (fColumn != null && "VARCHAR".equalsIgnoreCase(fColumn.getType())) {
					isIdentByRec = true;
				}
			}

			if (isIdentByRec){
				DeployerUtils.setColumnTypeAndSize(columnDB, "java.lang.String", 128, "false");
			} else {
				DeployerUtils.setColumnIdentifierType(columnDB, getInfoForDeploy().isIdentifiersWithoutPrecision());
			}
		}
		DeployerUtils.addColumn(table, columnDB, true);
	}

	@Override
	protected Column createDBColumn(Table table) {
		Column columnDB = super.createDBColumn(table);
		columnDB.setRequired(true);
		if (DbiModel.isRowIdColumn(columnDB)) {
			// For example, table "Z#ORDER" gets the sequence "Z#ORDER_ROWID_SEQ".
			final String seqName = table.getName() + "_ROWID_SEQ";
			DbiModel.setAutoIncrementSeq(columnDB, seqName);
			columnDB.setAutoIncrement(true);
		}
		return columnDB;
	}

}
