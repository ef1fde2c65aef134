/*
 * Turns one mapped property into database objects on a ddlutils Table. getModelColumnType first
 * classifies the property by its column name and meta values, and addColumn dispatches on that
 * type to a builder. Each builder creates the column, sets its type and adds it through
 * DeployerUtils. Reference columns also resolve the target class through the shared deploy info
 * and may add an index and a foreign key. Collection columns may get an auto-increment sequence
 * and a unique index. They also record view data in the deploy info's C2O map, keyed by target
 * class.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.jaxb;

import com.google.common.base.Strings;

import java.sql.Types;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import org.apache.ddlutils.DeploymentLogger;
import org.apache.ddlutils.logging.LogManager;
import org.apache.ddlutils.model.Column;
import org.apache.ddlutils.model.ForeignKey;
import org.apache.ddlutils.model.Index;
import org.apache.ddlutils.model.IndexColumn;
import org.apache.ddlutils.model.NonUniqueIndex;
import org.apache.ddlutils.model.Reference;
import org.apache.ddlutils.model.Table;
import org.apache.ddlutils.model.TypeIndex;
import org.apache.ddlutils.model.UniqueIndex;

import ru.fentetec.platform.dbi.deployment.without.ide.DbiRuntimeException;
import ru.fentetec.platform.dbi.deployment.without.ide.Messages;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils.DeployerUtils;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils.DeployerUtils.ModelColumnType;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.ValidateConstraints;
import ru.fentetec.platform.dbi.deployment.without.ide.view.c2o.ViewC2OData;

@XmlAccessorType(XmlAccessType.PROPERTY)
public class PropertyElement extends ColumnElement {

	private final DeploymentLogger deploymentLogger = LogManager.getDeploymentLogger(PropertyElement.class);

	public Integer getSize() {
		return getElementValueInt("size");
	}

	public Integer getScale() {
		return getElementValueInt("scale");
	}

	public Integer getPrecision() {
		return getElementValueInt("precision");
	}

	public String getTarget() {
		return getElementValue("seq_target");
	}

	protected String getSeq() {
		return getElementValue("seq");
	}

	protected String getColumnStructClassId() {
		return getElementValue("struct-class-id");
	}

	/**
	 * True only when the column type is SN or SU.
	 */
	public boolean isNotCreateMtTrigger() {
		return getModelColumnType().equals(ModelColumnType.SN) || getModelColumnType().equals(ModelColumnType.SU);
	}

	/**
	 * The fixed column names, compared without regard to case, win over any meta value. For
	 * example, a column "class_id" is CLASS_ID even if it has a "reference_type" meta. After that,
	 * a "seq_target" meta with a non-null value makes the property a COLLECTION, and this check
	 * runs before the REFERENCE check.
	 */
	@Override
	public ModelColumnType getModelColumnType() {
		String column = getColumn();
		if ("SN".equalsIgnoreCase(column)) {
			return ModelColumnType.SN;
		} else if ("CLASS_ID".equalsIgnoreCase(column)) {
			return ModelColumnType.CLASS_ID;
		} else if ("STATE_ID".equalsIgnoreCase(column)) {
			return ModelColumnType.STATE_ID;
		} else if ("COLLECTION_ID".equalsIgnoreCase(column)) {
			return ModelColumnType.COLLECTION_ID;
		} else if ("SU".equalsIgnoreCase(column)) {
			return ModelColumnType.SU;
		} else {
			boolean isCollection = getMeta().stream()
					.anyMatch(el -> "seq_target".equals(el.getAttribute()) && el.getValue() != null);
			if (isCollection) {
				return ModelColumnType.COLLECTION;
			} else if (!Strings.isNullOrEmpty(getMetaValue("reference_type"))) {
				return ModelColumnType.REFERENCE;
			} else
				return ModelColumnType.SIMPLE_ATTRIBUTE;
		}
	}

	/**
	 * Returns the value of the first meta whose attribute matches without regard to case. Returns
	 * null when there is no match or when the matched meta has a null value.
	 */
	public String getMetaValue(String metaName) {
		MetaElement m = getMeta().stream().filter(meta -> meta.getAttribute().equalsIgnoreCase(metaName)).findFirst()
				.orElse(null);
		if (m != null) {
			return m.getValue();
		}
		return null;
	}

	/**
	 * The default branch covers SIMPLE_ATTRIBUTE and any other type that getModelColumnType
	 * returns.
	 */
	@Override
	public void addColumn(Table table) {
		ModelColumnType columnType = getModelColumnType();
		switch (columnType) {
		case CLASS_ID:
			addClassIdColumn(table);
			break;
		case SN:
			addSNColumn(table);
			break;
		case REFERENCE:
			addReferenceColumn(table);
			break;
		case STATE_ID:
			addStateIdColumn(table);
			break;
		case COLLECTION_ID:
			addCollectionIdColumn(table);
			break;
		case COLLECTION:
			addCollectionColumn(table);
			break;
		case SU:
			addSUColumn(table);
			break;
		default:
			addSimpleColumn(table);
			break;
		}
	}

	/**
	 * A class id is stored as a string of at most 16 characters.
	 */
	protected void addClassIdColumn(Table table) {
		Column columnDB = super.createDBColumn(table);
		DeployerUtils.setColumnTypeAndSize(columnDB, "java.lang.String", 16, "false", getProperties());
		DeployerUtils.addColumn(table, columnDB);
	}

	protected void addSNColumn(Table table) {
		Column columnDB = super.createDBColumn(table);
		DeployerUtils.setColumnIdentifierType(columnDB, getInfoForDeploy().isIdentifiersWithoutPrecision(),
				getProperties());
		DeployerUtils.addColumn(table, columnDB);
	}

	protected void addReferenceColumn(Table table) {
		addReferenceColumn(table, false);
	}

	/**
	 * When pk is true, the column is required and true is passed on to DeployerUtils.addColumn.
	 * Metadata classes get a 128-character string column with no index or foreign key. Any other
	 * target must resolve to a HibernateClass or the method throws. The column then gets the
	 * identifier type, an optional index and a foreign key to the "id" column of the target table.
	 */
	protected void addReferenceColumn(Table table, boolean pk) {
		String idColumnName = "id";
		String columnName = null;
		columnName = DeployerUtils.getColumnName(getColumn());

		String refClass = getRefClass();

		// A reference property without a "reference_class" meta cannot be deployed, so the method
		// stops here with an error.
		if (Strings.isNullOrEmpty(refClass)) {
			throw new DbiRuntimeException(
					String.format(Messages.getString("ErrorCantFindRefClass"), table.getName() + "." + columnName));
		}

		if ("ru.fentetec.platform.business.orm.Metaclass".equalsIgnoreCase(refClass)
				|| "ru.fentetec.platform.business.orm.ClassAttributes".equalsIgnoreCase(refClass)
				|| "ru.fentetec.platform.business.orm.Criteria".equalsIgnoreCase(refClass)
				|| "ru.fentetec.platform.business.orm.CriteriaColumns".equalsIgnoreCase(refClass)
				|| "ru.fentetec.platform.business.orm.Method".equalsIgnoreCase(refClass)
				|| "ru.fentetec.platform.business.orm.MethodControls".equalsIgnoreCase(refClass)
				|| "ru.fentetec.platform.business.orm.States".equalsIgnoreCase(refClass)
				|| "ru.fentetec.platform.business.orm.Users".equalsIgnoreCase(refClass)) {
			// ссылки на классы метаданных имеют тип строка
			Column columnDb = createReferenceColumn(table, pk, columnName);
			DeployerUtils.setColumnTypeAndSize(columnDb, "java.lang.String", 128, "false",
					getProperties());
		} else {
			// Resolved mappings are keyed by the upper-cased class name without its package, so
			// "ru.fentetec.platform.business.orm.Foo" is looked up as "FOO". The fallback map is keyed
			// by the full name.
			HibernateClass referenceClass = getInfoForDeploy().getResolvedMappings()
					.get(refClass.replace("ru.fentetec.platform.business.orm.", "").toUpperCase());
			// If neither the resolved mappings nor the deployer's full model tables hold the
			// class, the method throws ErrorCantResolveRefClass.
			if (referenceClass == null) {
				if (!getInfoForDeploy().getDeployer().getFullModelTables().isEmpty()) {
					referenceClass = getInfoForDeploy().getDeployer().getFullModelTables().get(refClass);
				}

				if (referenceClass == null) {
					throw new DbiRuntimeException(String.format(Messages.getString("ErrorCantResolveRefClass"),
							refClass, table.getName() + "." + columnName));
				}
			}
			Column columnDB = createReferenceColumn(table, pk, columnName);
			columnDB.setComponentStructId(getColumnStructName());
			columnDB.setComponentStructClassId(getColumnStructClassId());
			columnDB.setName(columnName);
			DeployerUtils.setColumnIdentifierType(columnDB, getInfoForDeploy().isIdentifiersWithoutPrecision(),
					getProperties());

			// индекс по ссылочной колонке
			if (needAddFK(referenceClass)) {
				Index index = new NonUniqueIndex();
				index.setTypeIndex(TypeIndex.SYS);
				IndexColumn indexColumn = new IndexColumn(columnDB);
				indexColumn.setOrdinalPosition(1);
				// название колонки может содержать спец. символ решетки, исправляем это
				if (indexColumn.getName().contains("#")) {
					indexColumn.setName("\"" + indexColumn.getName() + "\"");
				}
				index.setName(DeployerUtils.getSystemObjectName("Z#IX_%s_REF#", table, columnName));
				index.addColumn(indexColumn);
				DeployerUtils.addIndex(table, index);
			}

			// Quotes are stripped so that a mapped table name written with quotes still matches
			// the model's table name.
			String referenceClassTable = referenceClass.getTable().replaceAll("\"", "");
			Table referenceTable = getInfoForDeploy().getCurrentModel().findTable(referenceClassTable);

			Reference reference = new Reference();
			reference.setLocalColumn(columnDB);
			ForeignKey foreignKey = new ForeignKey();
			foreignKey.setName(DeployerUtils.getSystemObjectName("Z#FK_%s_REF#", table, columnName));
			foreignKey.setNotValid(getInfoForDeploy().isConstraintNotValid(ValidateConstraints.FK));
			// When the target table is already in the current model, the reference column follows
			// that table's "id" column. If that column is VARCHAR, the reference becomes a
			// 128-character string; otherwise it keeps the identifier type set above.
			if (referenceTable != null) {
				reference.setForeignColumnName(idColumnName);
				foreignKey.setForeignTable(referenceTable);
				Column c = referenceTable.findColumn(idColumnName);
				if (c != null && c.getTypeCode() == Types.VARCHAR) {
					// наше ограничение размера ключа
					DeployerUtils.setColumnTypeAndSize(columnDB, "java.lang.String", 128, "false",
							getProperties());
				}
			} else {
				reference.setForeignColumnName(idColumnName);
				foreignKey.setForeignTableName(referenceClassTable);
				// When the target table is not yet in the model, the type is taken from the
				// IdElement columns of the class returned by getParentClass. Only the first
				// IdElement is checked, and a "java.lang.String" type switches the reference to a
				// 128-character string.
				HibernateClass parent = DeployerUtils.getParentClass(referenceClass);
				if (!parent.getColumns().isEmpty()) {
					for (ColumnElement c : parent.getColumns()) {
						if (c instanceof IdElement) {
							if ("java.lang.String".equalsIgnoreCase(c.getType())) {
								DeployerUtils.setColumnTypeAndSize(columnDB, "java.lang.String", 128,
										"false", getProperties());
							}
							break;
						}
					}
				}
			}
			foreignKey.addReference(reference);
			// A foreign key that is skipped is only logged, with the target written as "Z#" plus
			// the class id.
			if (needAddFKCheckPartitioning(referenceClass)) {
				DeployerUtils.addForeignKey(table, foreignKey);
			} else {
				deploymentLogger.info(String.format(Messages.getString("FKNotAddedToTable"),
						foreignKey.getName(), table.getName(), "Z#" + referenceClass.getClassId()));
			}
		}
	}

	/**
	 * An FK and its index are built only when the property is not marked unconstrained, the target
	 * class has no temp type and the property is not a mapped attribute.
	 */
	protected boolean needAddFK(HibernateClass referenceClass) {
		return !getUnconstrained() && ((referenceClass.getTempType() == null) && !isMappedAttr());
	}

	/**
	 * The partitioning check looks up the table "Z#" plus the class id, not the mapped table name.
	 * If that table is missing from the current model, it counts as not partitioned.
	 */
	protected boolean needAddFKCheckPartitioning(HibernateClass referenceClass) {
		Table referenceTable = getInfoForDeploy().getCurrentModel()
				.findTable("Z#" + referenceClass.getClassId());
		final boolean isTablePartitionedByMigration = null != referenceTable && referenceTable.isPartitioning();

		return needAddFK(referenceClass) && !isTablePartitionedByMigration;
	}

	/**
	 * The column is added to the table here, before the caller sets its type.
	 */
	private Column createReferenceColumn(Table table, boolean pk, String columnName) {
		Column columnDB = super.createDBColumn(table);
		columnDB.setName(columnName);
		columnDB.setRequired(getNotNull() || pk);
		DeployerUtils.addColumn(table, columnDB, pk);
		return columnDB;
	}

	protected String getRefClass() {
		return getMetaValue("reference_class");
	}

	/**
	 * Boolean.valueOf yields true only for "true" in any case; a missing or other value yields
	 * false.
	 */
	protected Boolean getUnconstrained() {
		return Boolean.valueOf(getElementValue("unconstrained"));
	}

	private void addStateIdColumn(Table table) {
		Column columnDB = super.createDBColumn(table);
		DeployerUtils.setColumnTypeAndSize(columnDB, "java.lang.String", 16, "false", getProperties());
		DeployerUtils.addColumn(table, columnDB);
	}

	/**
	 * The index name uses the table name alone; for example, table Z#ORDER gives
	 * "Z#IX_Z#ORDER_COLL".
	 */
	private void addCollectionIdColumn(Table table) {
		Column column = super.createDBColumn(table);
		DeployerUtils.setColumnIdentifierType(column, getInfoForDeploy().isIdentifiersWithoutPrecision(),
				getProperties());
		DeployerUtils.addColumn(table, column);

		// добавляем индекс по полю для быстрого выбора
		Index index = new NonUniqueIndex();
		index.setTypeIndex(TypeIndex.SYS);
		IndexColumn indexColumn = new IndexColumn(column);
		indexColumn.setOrdinalPosition(1);
		// название колонки может содержать спец. символ решетки, исправляем это
		if (indexColumn.getName().contains("#")) {
			indexColumn.setName("\"" + indexColumn.getName() + "\"");
		}
		index.setName(String.format("Z#IX_%s_COLL", table.getName()));
		index.addColumn(indexColumn);
		DeployerUtils.addIndex(table, index);
	}

	private void addSUColumn(Table table) {
		Column column = super.createDBColumn(table);
		DeployerUtils.setColumnIdentifierType(column, getInfoForDeploy().isIdentifiersWithoutPrecision(),
				getProperties());
		DeployerUtils.addColumn(table, column);
	}

	/**
	 * Starts from createBaseDbColumn rather than createDBColumn, so the name, qualifier, class id
	 * and struct ids are all set here.
	 */
	private void addCollectionColumn(Table table) {
		Column column = super.createBaseDbColumn();

		column.setName(DeployerUtils.getColumnName(getColumn()));
		DeployerUtils.setColumnIdentifierType(column, getInfoForDeploy().isIdentifiersWithoutPrecision(),
				getProperties());
		column.setColumnQual(getQual());
		column.setClassId(table.getClassId());
		column.setComponentStructId(getColumnStructName());
		column.setComponentStructClassId(getColumnStructClassId());

		// A mapped attribute gets only a plain identifier column: no C2O view data, no sequence
		// and no index.
		if (!isMappedAttr()) {
			saveDataViewC2O(column, table);

			// An unconstrained collection is recorded for the view but stays optional, with no
			// sequence and no unique index.
			if (!getUnconstrained()) {

				column.setRequired(true);
				column.setAutoIncrement(true);
				// The sequence name comes from the property's "seq" element.
				column.setAutoIncrementSeq(getSeq());

				// добавляем индекс по полю
				Index index = new UniqueIndex();
				index.setTypeIndex(TypeIndex.SYS);
				IndexColumn indexColumn = new IndexColumn(column);
				indexColumn.setOrdinalPosition(1);
				// название колонки может содержать спец. символ решетки, исправляем это
				if (indexColumn.getName().contains("#")) {
					indexColumn.setName("\"" + indexColumn.getName() + "\"");
				}
				index.setName(DeployerUtils.getSystemObjectName("Z#IX_%s_COL#", table, column.getName()));
				index.addColumn(indexColumn);
				table.addIndex(index);
			}
		}

		DeployerUtils.addColumn(table, column);
	}

	/**
	 * Collects the data for one collection column and files it under the target class id from
	 * "seq_target". The list for that id is created on first use and appended to afterwards.
	 */
	private void saveDataViewC2O(Column column, Table table) {
		ViewC2OData viewC2O = new ViewC2OData();
		viewC2O.setTableName(table.getName());
		viewC2O.setColumnName(column.getName());
		String classTarget = getTarget();
		viewC2O.setTargetClassId(classTarget);

		HibernateClass hibernateClass = getInfoForDeploy().getHibernateClass();
		viewC2O.setKeyAttr(hibernateClass.getKeyAttr());
		viewC2O.setTempType(table.getTempType());
		viewC2O.setRowId(table.isRowIdTable());

		if (hibernateClass.getParentClass() != null) {
			viewC2O.setParentClassId(hibernateClass.getParentClass().getTable());
		}
		// When the class has child classes, this table's name replaces any parent id set just
		// above, and each child table is listed.
		if (!hibernateClass.getChildClasses().isEmpty()) {
			viewC2O.setParentClassId(table.getName());
			hibernateClass.getChildClasses()
					.forEach(childClass -> viewC2O.addChildClassId(childClass.getTable()));
		}

		if (getInfoForDeploy().getDataViewC2O().containsKey(classTarget)) {
			getInfoForDeploy().getDataViewC2O().get(classTarget).add(viewC2O);
		}
		else {
			getInfoForDeploy().getDataViewC2O().put(classTarget, Stream.of(viewC2O).collect(Collectors.toList()));
		}
	}

	/**
	 * A property with no column name is logged as an error and adds nothing to the table.
	 */
	private void addSimpleColumn(Table table) {
		if (getColumn() == null) {
			deploymentLogger.error("Column does not exist. Property: " + getName() + " table: " + table.getName());
			return;
		}
		Column column = super.createDBColumn(table);
		column.setName(DeployerUtils.getColumnName(getColumn()));

		column.setComponentStructId(getColumnStructName());
		column.setComponentStructClassId(getColumnStructClassId());
		// An OLE property of long type becomes a BigDecimal column. Otherwise the hasTime flag is
		// passed through only when getGenDateTimeJava is on; when it is off, "true" is always
		// passed.
		if (isOLEWithLongType()) {
			DeployerUtils.setColumnTypeAndSize(column, "java.math.BigDecimal", getSize(), "false", getProperties());
		} else if (getInfoForDeploy().getGenDateTimeJava()) {
			DeployerUtils.setColumnTypeAndSize(column, getType(), getSize(), getHasTime(), getProperties());
		} else {
			DeployerUtils.setColumnTypeAndSize(column, getType(), getSize(), "true", getProperties());
		}
		setScaleSize(column);
		column.setRequired(getNotNull());
		DeployerUtils.addColumn(table, column);
	}

	/**
	 * A null scale or precision leaves the value that setColumnTypeAndSize already set untouched.
	 */
	protected void setScaleSize(Column column) {
		Integer scale = getScale();
		if (scale != null) {
			column.setSize(scale.toString());
		}
		Integer precision = getPrecision();
		if (precision != null) {
			column.setScale(precision);
		}
	}
}
