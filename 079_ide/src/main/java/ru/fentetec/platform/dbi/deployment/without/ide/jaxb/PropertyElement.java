/*
 * Turns one mapped property into columns, indexes and foreign keys on a DDL model table.
 * getModelColumnType classifies the property, first by reserved column names and then by metadata:
 * a seq_target meta marks a collection and a reference_type meta marks a reference. addColumn
 * dispatches on that type to one builder per kind. The builders share the deploy context from
 * getInfoForDeploy: the current model for referenced tables, the resolved mappings and full model
 * tables for referenced classes, and the collection map that saveDataViewC2O fills. Size, scale,
 * precision, sequence, target and the unconstrained flag are read from element values.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.jaxb;

import com.google.common.base.Strings;

import java.sql.Types;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import org.apache.ddlutils.model.DbiModel;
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
import ru.fentetec.platform.dbi.deployment.without.ide.utils.ValidateConstraints;
import ru.fentetec.platform.dbi.deployment.without.ide.view.c2o.ViewC2OData;

@XmlAccessorType(XmlAccessType.PROPERTY)
public class PropertyElement extends ColumnElement {
    
    /**
     * Used for the missing-column error and for foreign keys that are left out.
     */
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
    
    /**
     * True only for the SN and SU types; each call classifies the property again from its column
     * name and metadata.
     */
    public boolean isNotCreateMtTrigger() {
        return getModelColumnType().equals(DeployerUtils.ModelColumnType.SN)
                || getModelColumnType().equals(DeployerUtils.ModelColumnType.SU);
    }
    
    @Override
    public DeployerUtils.ModelColumnType getModelColumnType() {
        // Reserved names are matched ignoring case and checked before any metadata, so a column
        // named "sn" is SN even if seq_target is also set.
        String column = getColumn();
        
        if ("SN".equalsIgnoreCase(column))
            return DeployerUtils.ModelColumnType.SN;
        
        else if ("CLASS_ID".equalsIgnoreCase(column))
            return DeployerUtils.ModelColumnType.CLASS_ID;
        
        else if ("STATE_ID".equalsIgnoreCase(column))
            return DeployerUtils.ModelColumnType.STATE_ID;
        
        else if ("COLLECTION_ID".equalsIgnoreCase(column))
            return DeployerUtils.ModelColumnType.COLLECTION_ID;
        
        else if ("SU".equalsIgnoreCase(column))
            return DeployerUtils.ModelColumnType.SU;
        else {
            // A seq_target meta with a non-null value marks a collection; it is checked before
            // reference_type, so a property with both metas is COLLECTION.
            boolean isCollection = getMeta()
                    .stream()
                    .anyMatch(el -> "seq_target".equals(el.getAttribute()) && el.getValue() != null);
            
            if (isCollection)
                return DeployerUtils.ModelColumnType.COLLECTION;
            else {
                // An empty reference_type value counts as absent and leaves the property a simple
                // attribute.
                if (!Strings.isNullOrEmpty(getMetaValue("reference_type")))
                    return DeployerUtils.ModelColumnType.REFERENCE;
                
                return DeployerUtils.ModelColumnType.SIMPLE_ATTRIBUTE;
            }
        }
    }
    
    /**
     * Returns the value of the first meta whose attribute matches ignoring case, or null when none
     * matches; a matching meta may itself carry a null value.
     */
    public String getMetaValue(String metaName) {
        MetaElement m = getMeta().stream()
                .filter(meta -> meta.getAttribute().equalsIgnoreCase(metaName))
                .findFirst()
                .orElse(null);
        
        if (m != null) {
            return m.getValue();
        } else {
            return null;
        }
    }
    
    @Override
    public void addColumn(Table table) {
        
        // SIMPLE_ATTRIBUTE and any type not listed in the switch go to addSimpleColumn.
        DeployerUtils.ModelColumnType columnType = getModelColumnType();
        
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
     * добавляет класс ид колонку
     */
    protected void addClassIdColumn(Table table) {
        
        Column columnDB = super.createDBColumn(table);
        // Always stored as a string of size 16, whatever type the property declares.
        DeployerUtils.setColumnTypeAndSize(columnDB, "java.lang.String", 16, "false");
        DeployerUtils.addColumn(table, columnDB);
    }
    
    /**
     * добавляет порядковый номер
     */
    protected void addSNColumn(Table table) {
        
        Column columnDB = super.createDBColumn(table);
        // An identifier type, with or without precision according to the deploy setting.
        DeployerUtils.setColumnIdentifierType(columnDB, getInfoForDeploy().isIdentifiersWithoutPrecision());
        DeployerUtils.addColumn(table, columnDB);
    }
    
    /**
     * добавляет ссылку на таблицу
     */
    protected void addReferenceColumn(Table table) {
        addReferenceColumn(table, false);
    }
    
    /**
     * The pk flag is passed through to DeployerUtils.addColumn so a caller can add the column as
     * part of a key; the one-argument overload passes false.
     */
    protected void addReferenceColumn(Table table, boolean pk) {
        
        String idColumnName = "id";
        String columnName = null;
        
        columnName = DeployerUtils.getColumnName(getColumn());
        String refClass = getRefClass();
        
        if (Strings.isNullOrEmpty(refClass)) {
            
            throw new DbiRuntimeException(String.format(Messages.getString("ErrorCantFindRefClass"),
                    table.getName() + "." + columnName));
        } else {
            // The listed classes are matched on their full name ignoring case and get a plain
            // string column of size 128, with no class lookup, index or foreign key.
            if ("ru.fentetec.platform.business.orm.Metaclass".equalsIgnoreCase(refClass)
                    || "ru.fentetec.platform.business.orm.ClassAttributes".equalsIgnoreCase(refClass)
                    || "ru.fentetec.platform.business.orm.Criteria".equalsIgnoreCase(refClass)
                    || "ru.fentetec.platform.business.orm.CriteriaColumns".equalsIgnoreCase(refClass)
                    || "ru.fentetec.platform.business.orm.Method".equalsIgnoreCase(refClass)
                    || "ru.fentetec.platform.business.orm.MethodControls".equalsIgnoreCase(refClass)
                    || "ru.fentetec.platform.business.orm.States".equalsIgnoreCase(refClass)
                    || "ru.fentetec.platform.business.orm.Users".equalsIgnoreCase(refClass)) {
                // link to static tables
                Column columnDb = createReferenceColumn(table, pk, columnName);
                DeployerUtils.setColumnTypeAndSize(columnDb, "java.lang.String", 128, "false");
                
            } else {
                // The same lookup as the composite path: the short upper-case name is tried in the
                // resolved mappings, then in the full model tables when that map is non-empty; a
                // class found in neither throws.
                HibernateClass referenceClass = getInfoForDeploy().getResolvedMappings()
                    .get(refClass.replace("ru.fentetec.platform.business.orm.", "").toUpperCase());
                
                if (referenceClass == null) {
                    if (!getInfoForDeploy().getDeployer().getFullModelTables().isEmpty()) {
                        referenceClass = getInfoForDeploy().getDeployer()
                            .getFullModelTables()
                            .get(refClass.replace("ru.fentetec.platform.business.orm.", "").toUpperCase());
                    }
                    if (referenceClass == null) {
                        throw new DbiRuntimeException(String.format(Messages.getString("ErrorCantResolveRefClass"),
                                refClass, table.getName() + "." + columnName));
                    }
                }
                
                Column columnDB = createReferenceColumn(table, pk, columnName);
                DbiModel.setComponentStructId(columnDB, getColumnStructName());
                columnDB.setName(columnName);
                // The column starts as an identifier type and may be switched below to a
                // 128-character string when the referenced id is a string.
                DeployerUtils.setColumnIdentifierType(columnDB, getInfoForDeploy().isIdentifiersWithoutPrecision());
                
                // The index is gated only by needAddFK, not by the partitioning check used for the
                // key, so a reference to a partitioned table can get an index but no foreign key.
                if (needAddFK(referenceClass)) {
                    Index index = new NonUniqueIndex();
                    DbiModel.setTypeIndex(index, TypeIndex.SYS);
                    
                    IndexColumn indexColumn = new IndexColumn(columnDB);
                    indexColumn.setOrdinalPosition(1);
                    
                    // Index column names containing '#' are wrapped in double quotes, so Z#A
                    // becomes "Z#A".
                    if (indexColumn.getName().contains("#"))
                        indexColumn.setName('"' + indexColumn.getName() + '"');
                    
                    // For a table T1 and a column ACC this gives Z#IX_T1_REF#ACC.
                    index.setName(String.format("Z#IX_%s_REF#%s", table.getName(), columnName));
                    index.addColumn(indexColumn);
                    
                    DeployerUtils.addIndex(table, index);
                }
                
                String referenceClassTable = referenceClass.getTable().replaceAll("\"", "");
                Table referenceTable = getInfoForDeploy().getCurrentModel().findTable(referenceClassTable);
                
                Reference reference = new Reference();
                reference.setLocalColumn(columnDB);
                
                ForeignKey foreignKey = new ForeignKey();
                foreignKey.setName(String.format("Z#FK_%s_REF#%s", table.getName(), columnName));
                DbiModel.setNotValid(foreignKey, getInfoForDeploy().isConstraintNotValid(ValidateConstraints.FK));
                
                // When the referenced table is in the current model, its id column decides the
                // type: a VARCHAR id turns this column into a 128-character string.
                if (referenceTable != null) {
                    reference.setForeignColumnName(idColumnName);
                    foreignKey.setForeignTable(referenceTable);
                    
                    Column c = referenceTable.findColumn(idColumnName);
                    if (c != null && c.getTypeCode() == Types.VARCHAR)
                        DeployerUtils.setColumnTypeAndSize(columnDB, "java.lang.String", 128, "false");
                } else {
                    // When the table is not in the model it is referenced by name only, and the id
                    // type comes from the first IdElement among the columns of the class returned
                    // by getParentClass; a string id gives a 128-character string.
                    reference.setForeignColumnName(idColumnName);
                    foreignKey.setForeignTableName(referenceClassTable);
                    
                    HibernateClass parent = DeployerUtils.getParentClass(referenceClass);
                    
                    if (!parent.getColumns().isEmpty())
                        for (ColumnElement c : parent.getColumns())
                            if ((c instanceof IdElement)) {
                                if ("java.lang.String".equalsIgnoreCase(c.getType()))
                                    DeployerUtils.setColumnTypeAndSize(columnDB, "java.lang.String", 128, "false");
                                
                                break;
                            }
                }
                foreignKey.addReference(reference);
                // A key that is left out is only logged, naming the referenced table as Z#
                // followed by the class id.
                if (needAddFKCheckPartitioning(referenceClass)) {
                    DeployerUtils.addForeignKey(table, foreignKey);
                } else {
                    deploymentLogger
                        .info(String.format(Messages.getString("FKNotAddedToTable"), foreignKey.getName(),
                                table.getName(), "Z#" + referenceClass.getClassId()));
                }
            }
        }
    }
    
    protected boolean needAddFK(HibernateClass referenceClass) {
        // A key is needed only when the property is not unconstrained, the referenced class has no
        // temp type, and the property is not a mapped attribute.
        return !this.getUnconstrained() && referenceClass.getTempType() == null && !isMappedAttr();
    }
    
    protected boolean needAddFKCheckPartitioning(HibernateClass referenceClass) {
        Table referenceTable =  getInfoForDeploy().getCurrentModel().findTable("Z#" + referenceClass.getClassId());
        // A referenced table in the model whose primary key column count is not one is treated as
        // partitioned and blocks the key; an absent table does not block it.
        boolean isTablePartitionedByMigration = null != referenceTable && DbiModel.getPrimaryKeyColumnCount(referenceTable) != 1;
        return needAddFK(referenceClass)
                && !isTablePartitionedByMigration;
    }
    
    private Column createReferenceColumn(Table table, boolean pk, String columnName) {
        // Required follows the not-null setting, and the column is added at once, so the callers
        // then adjust the type of a column already in the table.
        Column columnDB = super.createDBColumn(table);
        columnDB.setName(columnName);
        columnDB.setRequired(this.getNotNull());
        DeployerUtils.addColumn(table, columnDB, pk);
        return columnDB;
    }
    
    protected String getRefClass() {
        return getMetaValue("reference_class");
    }
    
    protected Boolean getUnconstrained() {
        // Boolean.valueOf yields true only for "true" ignoring case, so a missing value means
        // constrained.
        return Boolean.valueOf(getElementValue("unconstrained"));
    }
    
    private void addStateIdColumn(Table table) {
        
        Column columnDB = super.createDBColumn(table);
        
        DeployerUtils.setColumnTypeAndSize(columnDB, "java.lang.String", 16, "false");
        DeployerUtils.addColumn(table, columnDB);
    }
    
    private void addCollectionIdColumn(Table table) {
        
        Column column = super.createDBColumn(table);
        
        DeployerUtils.setColumnIdentifierType(column, getInfoForDeploy().isIdentifiersWithoutPrecision());
        DeployerUtils.addColumn(table, column);
        
        // Each collection id column gets a non-unique system index; for table T1 it is named
        // Z#IX_T1_COLL.
        Index index = new NonUniqueIndex();
        DbiModel.setTypeIndex(index, TypeIndex.SYS);
        
        IndexColumn indexColumn = new IndexColumn(column);
        indexColumn.setOrdinalPosition(1);
        
        if (indexColumn.getName().contains("#")) {
            indexColumn.setName('"' + indexColumn.getName() + '"');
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
    
    @SuppressWarnings("deprecation")
    private void addCollectionColumn(Table table) {
        
        // Built from the base column instead of createDBColumn, so the name, qualifier, class id
        // and struct id are set here by hand.
        Column column = super.createBaseDbColumn();
        
        column.setName(DeployerUtils.getColumnName(getColumn()));
        DeployerUtils.setColumnIdentifierType(column, getInfoForDeploy().isIdentifiersWithoutPrecision());
        DbiModel.setColumnQual(column, getQual());
        DbiModel.setClassId(column, DbiModel.getClassId(table));
        DbiModel.setComponentStructId(column, getColumnStructName());
        
        // A mapped attribute gets only the bare column: no view data, no sequence and no index.
        if (!isMappedAttr()) {
            saveDataViewC2O(column, table);
            // Unless unconstrained, the column becomes required and auto-increment from the seq
            // element, with a unique system index named from the upper-cased names, for example
            // Z#IX_T1_COL#ITEMS.
            if (!this.getUnconstrained()) {
                column.setRequired(true);
                column.setAutoIncrement(true);
                DbiModel.setAutoIncrementSeq(column, getSeq());
                
                Index index = new UniqueIndex();
                DbiModel.setTypeIndex(index, TypeIndex.SYS);
                
                IndexColumn indexColumn = new IndexColumn(column);
                indexColumn.setOrdinalPosition(1);
                
                if (indexColumn.getName().contains("#"))
                    indexColumn.setName('"' + indexColumn.getName() + '"');
                
                String indexName = String.format("Z#IX_%s_COL#%s", table.getName().toUpperCase(),
                        column.getName().toUpperCase());
                index.setName(indexName);
                
                index.addColumn(indexColumn);
                table.addIndex(index);
            }
        }
        
        DeployerUtils.addColumn(table, column);
    }
    
    private void saveDataViewC2O(Column column, Table table) {
        ViewC2OData viewC2O = new ViewC2OData();
        
        viewC2O.setTableName(table.getName());
        viewC2O.setColumnName(column.getName());
        
        // The seq_target value keys the shared collection map, and entries for the same target
        // build up in one list across properties.
        String classTarget = this.getTarget();
        
        viewC2O.setTargetClassId(classTarget);
        HibernateClass hibernateClass = getInfoForDeploy().getHibernateClass();
        viewC2O.setKeyAttr(hibernateClass.getKeyAttr());
        viewC2O.setTempType(DbiModel.getTempType(table));
        viewC2O.setRowId(DbiModel.isRowIdTable(table));
        
        if (hibernateClass.getParentClass() != null)
            viewC2O.setParentClassId(hibernateClass.getParentClass().getTable());
        
        // When the class has child classes, the parent id set just above is replaced by this
        // table's name and every child table is recorded.
        if (!hibernateClass.getChildClasses().isEmpty()) {
            viewC2O.setParentClassId(table.getName());
            
            hibernateClass.getChildClasses().forEach(childClass -> {
                viewC2O.addChildClassId(childClass.getTable());
            });
        }
        
        // The first entry for a target creates a new mutable list; later entries for it are
        // appended to that list.
        if (getInfoForDeploy().getDataViewC2O().containsKey(classTarget)) {
            getInfoForDeploy().getDataViewC2O().get(classTarget).add(viewC2O);
        } else {
            getInfoForDeploy().getDataViewC2O().put(classTarget, Stream.of(viewC2O).collect(Collectors.toList()));
        }
    }
    
    private void addSimpleColumn(Table table) {
        
        // A property with no column is logged and skipped rather than failing the deployment.
        if (this.getColumn() == null) {
            deploymentLogger.error("Column does not exist. Property: " + getName() + " table: " + table.getName());
            return;
        }
        
        Column column = super.createDBColumn(table);
        
        column.setName(DeployerUtils.getColumnName(this.getColumn()));
        DbiModel.setComponentStructId(column, getColumnStructName());
        
        // isOLEWithLongType forces BigDecimal; otherwise the getGenDateTimeJava setting decides
        // whether the time flag comes from getHasTime or is fixed to "true".
        if (isOLEWithLongType())
            DeployerUtils.setColumnTypeAndSize(column, "java.math.BigDecimal", this.getSize(), "false");
        else if (getInfoForDeploy().getGenDateTimeJava())
            DeployerUtils.setColumnTypeAndSize(column, this.getType(), this.getSize(), this.getHasTime());
        else
            DeployerUtils.setColumnTypeAndSize(column, this.getType(), this.getSize(), "true");
        
        // These run after the type call, so a present scale value sets the column size and a
        // present precision value sets the column scale; absent values leave the type call's
        // result.
        Integer scale = getScale();
        
        if (scale != null)
            column.setSize(scale.toString());
        
        Integer precision = getPrecision();
        
        if (precision != null)
            column.setScale(precision);
        
        column.setRequired(this.getNotNull());
        DeployerUtils.addColumn(table, column);
    }
    
}
