/*
 * Turns a many-to-one XML element into database columns and a foreign key on a DDL model table.
 * When nested column elements are present, addColumn finds the referenced class and lets each
 * nested element add its own column against that class. It then builds one foreign key that pairs
 * each of those local columns with its referenced column. Otherwise it falls back to the
 * single-column reference path inherited from PropertyElement. The referenced class name comes
 * from the element's class attribute, not from metadata.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.jaxb;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.apache.ddlutils.model.DbiModel;
import org.apache.ddlutils.model.ForeignKey;
import org.apache.ddlutils.model.Reference;
import org.apache.ddlutils.model.Table;

import ru.fentetec.platform.dbi.deployment.without.ide.DbiRuntimeException;
import ru.fentetec.platform.dbi.deployment.without.ide.Messages;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils.DeployerUtils;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.ValidateConstraints;

/**
 * Стостав композите для <many-to-one>
 * 
 */

@XmlAccessorType(XmlAccessType.PROPERTY)
public class ManyToOneElement extends PropertyElement {
    
    /**
     * Bound from the XML class attribute through setRefClass; because getRefClass is overridden,
     * the inherited single-column path also uses this value instead of the reference_class meta.
     */
    private String refClass; // [class]

    @Override
    protected String getRefClass() {
        return refClass;
    }
    
    @XmlAttribute(name = "class")
    public void setRefClass(String refClass) {
        this.refClass = refClass;
    }
    
    /**
     * Тип колонки модели
     */
    @Override
    public DeployerUtils.ModelColumnType getModelColumnType() {
        // Always REFERENCE here, unlike the parent, which works the type out from the column name
        // and metadata on each call.
        return DeployerUtils.ModelColumnType.REFERENCE;
    }
    
    /**
     * Добавляет в таблицу
     */
    @Override
    public void addColumn(Table table) {
        // The presence of nested column elements picks the composite path; an element with none,
        // or whose list was never bound, takes the single-column path.
        if(!getColumns().isEmpty())
            addCompositeReferenceColumn(table);
        else
            addReferenceColumn(table);
    }
    
    /**
     * Nested column elements bound by JAXB; stays null until the first read if the XML had none.
     */
    private List<RefToCompositeColumnElement> columns;
    
    /**
     * Составной ключ
     * 
     * @return Колонки <column> составного ключа <many-to-one>
     */
    private List<RefToCompositeColumnElement> getColumns() {
        // A null list is replaced by a stored empty list, so later reads return that same instance
        // and callers can iterate without null checks.
        if (columns == null) {
            setColumns(new ArrayList<>());
        }
        return columns;
    }
    
    @XmlElement(name = "column")
    public void setColumns(List<RefToCompositeColumnElement> columns) {
        this.columns = columns;
    }
    
    private void addCompositeReferenceColumn(Table table) {
        
        // The foreign key name and the error messages use the name from the
        // ref-composite-column-name meta, not the names of the nested columns.
        final String refColumnName = DeployerUtils.getColumnName(getMetaValue("ref-composite-column-name"));
        
        // ищется класс, на который ссылается свойство
        
        String refClassName = getRefClass();
        
        // An unset or empty class attribute fails before any column is added to the table.
        if (Strings.isNullOrEmpty(refClassName))
            throw new DbiRuntimeException(String.format(Messages.getString("ErrorCantFindRefClass"),
                    table.getName() + "." + refColumnName));
        
        // The key is the class name without the package prefix, in upper case; for example
        // "ru.fentetec.platform.business.orm.Account" becomes "ACCOUNT". The full model tables are
        // searched only when the resolved mappings miss and that map is non-empty. A class found
        // in neither throws.
        HibernateClass referenceClass = getInfoForDeploy().getResolvedMappings()
            .get(refClassName.replace("ru.fentetec.platform.business.orm.", "").toUpperCase());
        
        if (referenceClass == null) {
            if (!getInfoForDeploy().getDeployer().getFullModelTables().isEmpty())
                referenceClass = getInfoForDeploy().getDeployer().getFullModelTables()
                    .get(refClass.replace("ru.fentetec.platform.business.orm.", "").toUpperCase());
            
            if (referenceClass == null)
                throw new DbiRuntimeException(String.format(Messages.getString("ErrorCantResolveRefClass"), refClass,
                        table.getName() + "." + refColumnName));
            
        }
        
        // добавляются колонки составного ключа
        
        for (RefToCompositeColumnElement col : getColumns()) {
            // The deploy context and the resolved class are handed over before addColumn, because
            // the nested element needs them to build its column; getDbColumn and
            // getReferenceColumn are read from these elements below.
            col.setInfoForDeploy(getInfoForDeploy());
            col.setReferenceClass(referenceClass);
            col.addColumn(table);
        }
        
        // создается FK
        
        String referenceClassTable = referenceClass.getTable().replace("\"", "");
        
        // Quotes are stripped from the mapped table name before the lookup; when the table is not
        // in the current model, the key keeps only the table name.
        Table referenceTable = getInfoForDeploy().getCurrentModel().findTable(referenceClassTable);
        
        ForeignKey foreignKey = new ForeignKey();
        // For a table T1 and a ref name ACC the key is named Z#FK_T1_REF#ACC.
        foreignKey.setName(String.format("Z#FK_%s_REF#%s", table.getName(), refColumnName));
        DbiModel.setNotValid(foreignKey, getInfoForDeploy().isConstraintNotValid(ValidateConstraints.FK));
        foreignKey.setForeignTable(referenceTable);
        
        if (referenceTable != null) {
            foreignKey.setForeignTable(referenceTable);
        } else {
            foreignKey.setForeignTableName(referenceClassTable);
        }
        
        // References follow the order of the nested column list, so local and foreign columns pair
        // up by position.
        getColumns().forEach(refColumn -> {
            Reference reference = new Reference();
            reference.setLocalColumn(refColumn.getDbColumn());
            reference.setForeignColumnName(refColumn.getReferenceColumn().getColumn());
            foreignKey.addReference(reference);
        });
        
        // The nested columns are always added; only the foreign key depends on needAddFK, and this
        // path does not use the partitioning check of the single-column path.
        if (needAddFK(referenceClass))
            DeployerUtils.addForeignKey(table, foreignKey);
    }
    
}
