/*
 * Turns one mapped property into DDL model objects for a deployment table. getModelColumnType
 * classifies the property from its column name and meta entries. addColumn then dispatches on that
 * type to a builder that creates the column, sets its type and adds it to the Table, in some cases
 * with a system index and a foreign key. Reference columns are resolved through the resolved class
 * mappings and the current model held by getInfoForDeploy(). Collection columns also record view
 * data in its shared DataViewC2O map.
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

	private final DeploymentLogger log = LogManager.getDeploymentLogger(PropertyElement.class);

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

	/**
	 * Проверка на необходимость создания триггера MT в таблице. Если колонка одна из (SN, SU), триггер не требуется.
	 * @return true, если триггер создавать не нужно
	 */
	public boolean isNotCreateMtTrigger() {
		// True only for columns named SN or SU in any case; collection, reference and all other
		// columns still get the trigger.
		return getModelColumnType().equals(ModelColumnType.SN) || getModelColumnType().equals(ModelColumnType.SU);
	}

	/**
	 * The checks run in a fixed order. The five reserved names, compared ignoring case, win first,
	 * so a column named SN stays SN even with seq_target or reference_type meta. Then a non-null
	 * seq_target meta makes a collection, a non-empty reference_type meta makes a reference, and
	 * anything else is a simple attribute.
	 */
	@Override
	public ModelColumnType getModelColumnType() {

		String columnName = getColumn();

		if ("SN".equalsIgnoreCase(columnName)) {
			return ModelColumnType.SN;
		}

		if ("CLASS_ID".equalsIgnoreCase(columnName)) {
			return ModelColumnType.CLASS_ID;
		}

		if ("STATE_ID".equalsIgnoreCase(columnName)) {
			return ModelColumnType.STATE_ID;
		}

		if ("COLLECTION_ID".equalsIgnoreCase(columnName)) {
			return ModelColumnType.COLLECTION_ID;
		}

		if ("SU".equalsIgnoreCase(columnName)) {
			return ModelColumnType.SU;
		}

		// Only a meta entry whose attribute is exactly seq_target counts here, matched
		// case-sensitively unlike getMetaValue; the seq_target element read by getTarget is not
		// consulted.
		boolean isCollection = getMeta().stream()
				.anyMatch(el -> ("seq_target".equals(el.getAttribute()) && el.getValue() != null));

		if (isCollection) {
			return ModelColumnType.COLLECTION;
		}

		// колонка для ссылочных полей
		if (!Strings.isNullOrEmpty(getMetaValue("reference_type"))) {
			return ModelColumnType.REFERENCE;
		}

		return ModelColumnType.SIMPLE_ATTRIBUTE;
	}

	/**
	 * Returns the value of the first meta entry whose attribute equals metaName ignoring case, or
	 * null when there is none; a matching entry with a null value also gives null.
	 */
	public String getMetaValue(String metaName) {
		MetaElement m = getMeta().stream().filter(meta -> meta.getAttribute().equalsIgnoreCase(metaName)).findFirst().orElse(null);

		if (m != null) {
			return m.getValue();
		}

		return null;
	}

	/**
	 * Every type not listed, including SIMPLE_ATTRIBUTE, goes to addSimpleColumn, so a subclass
	 * reporting UNKNOWN without overriding this method gets a simple column.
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

	protected void addClassIdColumn(Table table) {
		Column columnDB = super.createDBColumn(table);

		// Class id columns are 16-character strings; the last argument is the same string flag
		// that addSimpleColumn fills from getHasTime.
		DeployerUtils.setColumnTypeAndSize(columnDB, "java.lang.String", 16, "false");
		DeployerUtils.addColumn(table, columnDB);
	}

	protected void addSNColumn(Table table) {
		Column columnDB = super.createDBColumn(table);
		// The identifier type depends on the deployment-wide isIdentifiersWithoutPrecision flag,
		// which SU, collection id, collection and reference columns use as well.
		DeployerUtils.setColumnIdentifierType(columnDB, getInfoForDeploy().isIdentifiersWithoutPrecision());

		DeployerUtils.addColumn(table, columnDB);
	}

	protected void addReferenceColumn(Table table) {
		addReferenceColumn(table, /* pk = */ false);
	}

	/**
	 * Добавляет ссылочную колонку, индекс и внешний ключ на таблицу ссылаемого класса
	 */
	@SuppressWarnings("deprecation")
	protected void addReferenceColumn(Table table, boolean pk) {
		final String ID_COLUMN_NAME = "id";

		String columnName = null;
		columnName = DeployerUtils.getColumnName(getColumn());

		// The reference_class meta is required; without it deployment stops with the
		// table-qualified column name in the message.
		String refClass = getRefClass();
		if (Strings.isNullOrEmpty(refClass)) {
			throw new DbiRuntimeException(String.format(Messages.getString("ErrorCantFindRefClass"), table.getName() + "." + columnName));
		}

		// проверка на метакласс
		if ("ru.fentetec.platform.business.orm.Metaclass".equalsIgnoreCase(refClass)
				|| "ru.fentetec.platform.business.orm.ClassAttributes".equalsIgnoreCase(refClass)
				|| "ru.fentetec.platform.business.orm.Criteria".equalsIgnoreCase(refClass)
				|| "ru.fentetec.platform.business.orm.CriteriaColumns".equalsIgnoreCase(refClass)
				|| "ru.fentetec.platform.business.orm.Method".equalsIgnoreCase(refClass)
				|| "ru.fentetec.platform.business.orm.MethodControls".equalsIgnoreCase(refClass)
				|| "ru.fentetec.platform.business.orm.States".equalsIgnoreCase(refClass)
				|| "ru.fentetec.platform.business.orm.Users".equalsIgnoreCase(refClass)) {

			// References to these platform system classes get a plain 128-character string column
			// and return early, so they never get an index or foreign key.
			Column columnDB = createReferenceColumn(table, pk, columnName);
			DeployerUtils.setColumnTypeAndSize(columnDB, "java.lang.String", 128, "false");

			return;
		}

		// Mappings are keyed by the short class name in upper case, e.g.
		// "ru.fentetec.platform.business.orm.Account" becomes "ACCOUNT".
		HibernateClass referenceClass = (HibernateClass) getInfoForDeploy().getResolvedMappings().get(refClass.replace("ru.fentetec.platform.business.orm.", "").toUpperCase());
		// An unresolved class is fatal, since both the column type and the foreign key depend on
		// it.
		if (referenceClass == null) {
			throw new DbiRuntimeException(String.format(Messages.getString("ErrorCantResolveRefClass"), refClass, table.getName() + "." + columnName));
		}

		Column columnDB = createReferenceColumn(table, pk, columnName);
		columnDB.setComponentStructId(getColumnStructName());
		columnDB.setName(columnName);
		// Starts as an identifier type; it may be switched to a 128-character string below once
		// the referenced key type is known.
		DeployerUtils.setColumnIdentifierType(columnDB, getInfoForDeploy().isIdentifiersWithoutPrecision());

		// For example, table Z#DOC and column C_OWNER give the index Z#IX_Z#DOC_REF#C_OWNER.
		if (needAddFK(referenceClass)) {

			Index index = new NonUniqueIndex();
			index.setTypeIndex(TypeIndex.SYS);

			IndexColumn indexColumn = new IndexColumn(columnDB);
			indexColumn.setOrdinalPosition(1);

			// Names containing # are wrapped in double quotes for the index column, e.g. A#B
			// becomes "A#B".
			if (indexColumn.getName().contains("#")) {
				indexColumn.setName('\"' + indexColumn.getName() + '\"');
			}

			index.setName(String.format("Z#IX_%s_REF#%s", table.getName(), columnName));
			index.addColumn(indexColumn);

			DeployerUtils.addIndex(table, index);
		}

		// Quotes in the mapped table name are stripped before the table is looked up in the
		// current model.
		String referenceClassTable = referenceClass.getTable().replaceAll("\"", "");
		Table referenceTable = getInfoForDeploy().getCurrentModel().findTable(referenceClassTable);

		Reference reference = new Reference();
		reference.setLocalColumn(columnDB);

		ForeignKey foreignKey = new ForeignKey();

		foreignKey.setName(String.format("Z#FK_%s_REF#%s", table.getName(), columnName));
		foreignKey.setNotValid(getInfoForDeploy().isConstraintNotValid(ValidateConstraints.FK));

		// When the referenced table is already in the model, the key points at that Table object
		// and the local column follows its id column: a VARCHAR id turns this column into a
		// 128-character string.
		if (referenceTable != null) {
			reference.setForeignColumnName(ID_COLUMN_NAME);
			foreignKey.setForeignTable(referenceTable);

			Column c = referenceTable.findColumn(ID_COLUMN_NAME);
			if (c != null && c.getTypeCode() == Types.VARCHAR) {
				DeployerUtils.setColumnTypeAndSize(columnDB, "java.lang.String", 128, "false");
			}
		} else {
			// Otherwise the key names the table as text and the key type comes from the first
			// IdElement of the class returned by getParentClass. Only a java.lang.String id, in
			// any case, changes the column type, and the loop stops at that first IdElement
			// whatever its type.
			reference.setForeignColumnName(ID_COLUMN_NAME);
			foreignKey.setForeignTableName(referenceClassTable);

			// Проверим, не строковый ли ключ у родительского класса
			HibernateClass parent = DeployerUtils.getParentClass(referenceClass);

			if (!parent.getColumns().isEmpty()) {
				for (ColumnElement c : parent.getColumns()) {
					if (c instanceof IdElement) {
						if ("java.lang.String".equalsIgnoreCase(c.getType())) {
							DeployerUtils.setColumnTypeAndSize(columnDB, "java.lang.String", 128, "false");
						}
						break;
					}
				}
			}
		}

		foreignKey.addReference(reference);

		// The key is always built but added only when needAddFKCheckPartitioning allows it;
		// otherwise only an info line with the key, table and Z#-prefixed class id is logged.
		if (needAddFKCheckPartitioning(referenceClass)) {
			DeployerUtils.addForeignKey(table, foreignKey);
		} else {
			log.info(String.format(Messages.getString("FKNotAddedToTable"), foreignKey.getName(), table.getName(), "Z#" + referenceClass.getClassId()));
		}
	}

	/**
	 * Проверка условий добавления ссылки на таблицу.
	 * @param referenceClass класс, на который ссылаемся
	 * @return true-ссылку добавляем, false - без нее.
	 */
	protected boolean needAddFK(HibernateClass referenceClass) {
		// All three must hold: unconstrained is not true, the referenced class has no temp type,
		// and the property is not a mapped attribute.
		return !getUnconstrained()
				&& referenceClass.getTempType() == null
				&& !isMappedAttr();
	}

	/**
	 * Проверка условий добавления ссылки на таблицу при условии, что она может быть партиционирована.
	 * Доп. проверка на то, что таблица, на которую ссылаемся, не имеет PK из нескольких колонок.
	 * @param referenceClass класс, на который ссылаемся
	 * @return true-ссылку добавляем, false - без нее.
	 */
	protected boolean needAddFKCheckPartitioning(HibernateClass referenceClass) {
		// Получим таблицу, на которую ссылаемся, из модели.
		Table referenceTable = getInfoForDeploy().getCurrentModel().findTable("Z#" + referenceClass.getClassId());
		// A table found under Z# plus the class id whose primary key has other than exactly one
		// column, e.g. two, counts as partitioned. A table missing from the model does not, so the
		// result then rests on needAddFK alone.
		boolean isTablePartitionedByMigration = null != referenceTable && 1 != referenceTable.getPrimaryKeyColumnCount();
		return needAddFK(referenceClass) && !isTablePartitionedByMigration;
	}

	/**
	 * Добавляет колонку для ссылок и множественных ссылок
	 */
	private Column createReferenceColumn(Table table, boolean pk, String columnName) {

		Column columnDB = super.createDBColumn(table);
		columnDB.setName(columnName);
		// Required follows the notNull element, and the pk flag is passed on to
		// DeployerUtils.addColumn.
		columnDB.setRequired(getNotNull());

		DeployerUtils.addColumn(table, columnDB, pk);

		return columnDB;
	}

	protected String getRefClass() {
		return getMetaValue("reference_class");
	}

	protected Boolean getUnconstrained() {
		// Boolean.valueOf gives true only for the text true in any case; null or any other text
		// gives false.
		return Boolean.valueOf(getElementValue("unconstrained"));
	}

	private void addStateIdColumn(Table table) {
		Column columnDB = super.createDBColumn(table);

		// Same shape as the class id column: a 16-character string.
		DeployerUtils.setColumnTypeAndSize(columnDB, "java.lang.String", 16, "false");
		DeployerUtils.addColumn(table, columnDB);
	}

	private void addCollectionIdColumn(Table table) {
		Column column = super.createDBColumn(table);
		DeployerUtils.setColumnIdentifierType(column, getInfoForDeploy().isIdentifiersWithoutPrecision());

		DeployerUtils.addColumn(table, column);

		// Each collection id column gets a non-unique system index whose name holds only the table
		// name, e.g. Z#IX_Z#DOC_COLL.
		Index index = new NonUniqueIndex();
		index.setTypeIndex(TypeIndex.SYS);

		IndexColumn indexColumn = new IndexColumn(column);
		indexColumn.setOrdinalPosition(1);

		if (indexColumn.getName().contains("#")) {
			indexColumn.setName('\"' + indexColumn.getName() + '\"');
		}

		index.setName(String.format("Z#IX_%s_COLL", table.getName()));
		index.addColumn(indexColumn);

		DeployerUtils.addIndex(table, index);
	}

	private void addSUColumn(Table table) {
		Column column = super.createDBColumn(table);
		DeployerUtils.setColumnIdentifierType(column, getInfoForDeploy().isIdentifiersWithoutPrecision());

		DeployerUtils.addColumn(table, column);
	}

	private void addCollectionColumn(Table table) {
		// Built with createBaseDbColumn rather than createDBColumn, so name, qualifier, class id
		// and struct id are filled in here from the property and the table.
		Column column = super.createBaseDbColumn();
		column.setName(DeployerUtils.getColumnName(getColumn()));
		DeployerUtils.setColumnIdentifierType(column, getInfoForDeploy().isIdentifiersWithoutPrecision());
		column.setColumnQual(getQual());
		column.setClassId(table.getClassId());
		column.setComponentStructId(getColumnStructName());

		// Mapped attributes get only the plain identifier column: no view data, no sequence and no
		// index.
		if (!isMappedAttr()) {

			saveDataViewC2O(column, table);

			// Constrained collections draw values from the sequence named by the seq element and
			// get a unique system index. That index is attached with table.addIndex before the
			// column itself is added at the end.
			if (!getUnconstrained()) {
				column.setRequired(true);
				column.setAutoIncrement(true);
				column.setAutoIncrementSeq(getSeq());

				Index index = new UniqueIndex();
				index.setTypeIndex(TypeIndex.SYS);

				IndexColumn indexColumn = new IndexColumn(column);
				indexColumn.setOrdinalPosition(1);

				if (indexColumn.getName().contains("#")) {
					indexColumn.setName('\"' + indexColumn.getName() + '\"');
				}

				// Both parts are upper-cased, e.g. table z#doc and column c_items give
				// Z#IX_Z#DOC_COL#C_ITEMS.
				String indexName = String.format("Z#IX_%s_COL#%s",
						table.getName()
								.toUpperCase(),
						column.getName()
								.toUpperCase());
				index.setName(indexName);

				index.addColumn(indexColumn);
				table.addIndex(index);
			}
		}
		DeployerUtils.addColumn(table, column);
	}

	/**
	 * Records one ViewC2OData per collection column in the shared DataViewC2O map, keyed by the
	 * seq_target element value, so several owning tables can list themselves under one target
	 * class.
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

		// With child classes, the parent id is replaced by this table's own name, even if a parent
		// class was set just above, and each child's table is added.
		if (!hibernateClass.getChildClasses().isEmpty()) {
			viewC2O.setParentClassId(table.getName());
			hibernateClass.getChildClasses().forEach(child -> viewC2O.addChildClassId(child.getTable()));
		}

		// The first entry for a target creates a new list; later entries for the same target are
		// appended to it.
		if (getInfoForDeploy().getDataViewC2O().containsKey(classTarget)) {
			getInfoForDeploy().getDataViewC2O().get(classTarget).add(viewC2O);
		} else {
			getInfoForDeploy().getDataViewC2O().put(classTarget, Stream.of(viewC2O).collect(Collectors.toList()));
		}
	}

	private void addSimpleColumn(Table table) {

		// A property without a column name is logged as an error and skipped instead of stopping
		// the deployment.
		if (getColumn() == null) {
			log.error("Column does not exist. Property: " + getName() + " table: " + table.getName());
			return;
		}

		Column column = super.createDBColumn(table);
		column.setName(DeployerUtils.getColumnName(getColumn()));
		column.setComponentStructId(getColumnStructName());

		// For base class OLE, Long properties become BigDecimal columns. Otherwise the time flag
		// comes from the hasTime element when getGenDateTimeJava is set, and is "true" when it is
		// not.
		if (("OLE".equalsIgnoreCase(getBaseClassId()) && "java.lang.Long".equals(getType()))) {
			DeployerUtils.setColumnTypeAndSize(column, "java.math.BigDecimal", getSize(), "false");
		} else if (getInfoForDeploy().getGenDateTimeJava()) {
			DeployerUtils.setColumnTypeAndSize(column, getType(), getSize(), getHasTime());
		} else {
			DeployerUtils.setColumnTypeAndSize(column, getType(), getSize(), "true");
		}

		// When present, the scale element replaces the size set above and the precision element
		// becomes the column scale; absent values keep the earlier settings.
		Integer scale = getScale();
		if (scale != null) {
			column.setSize(scale.toString());
		}
		Integer precision = getPrecision();
		if (precision != null) {
			column.setScale(precision);
		}

		column.setRequired(getNotNull());

		DeployerUtils.addColumn(table, column);
	}

}
