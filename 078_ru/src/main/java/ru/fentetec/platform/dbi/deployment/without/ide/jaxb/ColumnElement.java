/*
 * Abstract base for the column descriptors of a class mapping, bound by JAXB through its setters.
 * Type, name and column come from XML attributes; most other facts are looked up by attribute name
 * in the meta list. Subclasses choose the model column kind and implement addColumn, usually
 * starting from createDBColumn, which builds a ddlutils Column named after the column attribute
 * and carrying the qual and the table's class id. Deploy-time context arrives through
 * setInfoForDeploy and must be set before getProperties is used.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.jaxb;

import com.google.common.base.Strings;
import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import org.apache.ddlutils.model.DbiModel;
import org.apache.ddlutils.model.Column;
import org.apache.ddlutils.model.Table;

import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.DefaultColumnInfo;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.StorageDeployInfoForColumn;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils.DeployerUtils;

/**
 * Классы, описывающие колонки в таблице.
 * Колонка может быть составной (например, id), в этом случае, колонок в БД будет несколько
 * (по количеству атрибутов в составном первичном ключе)
 * <p>
 * <p>
 * Колонки хранятся в описателях HibernateClass
 * </p>
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public abstract class ColumnElement {
    private String type;
    private String name;
    private String column;
    private DefaultColumnInfo defaultRefColumn;
    private List<MetaElement> meta;
    private String columnStructName;
    /**
     * Starts as an empty list and is attached to every column built by createBaseDbColumn.
     */
    private List<String> typesNestedStructures = new LinkedList<>();

    public String getType() {
        return type;
    }

    @XmlAttribute
    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    @XmlAttribute
    public void setName(String name) {
        this.name = name;
    }

    public String getColumn() {
        return column;
    }

    @XmlAttribute
    public void setColumn(String column) {
        this.column = column;
    }

    /**
     * Creates and stores an empty list on first access so callers can add entries; getElementValue
     * does not do this and just returns null.
     */
    public List<MetaElement> getMeta() {
        if (meta == null) {
            setMeta(new ArrayList<>());
        }
        return meta;
    }

    public void setMeta(List<MetaElement> meta) {
        this.meta = meta;
    }

    public DefaultColumnInfo getDefaultRefColumn() {
        return defaultRefColumn;
    }

    public void setDefaultRefColumn(DefaultColumnInfo defaultColumn) {
        this.defaultRefColumn = defaultColumn;
    }

    public String getLogging() {
        return getElementValue("logging");
    }

    public String getBaseClassId() {
        return getElementValue("base-class-id");
    }

    public String getSelfClassId() {
        return getElementValue("self-class-id");
    }

    public String getStructId() {
        return getElementValue("struct-id");
    }

    public String getHasTime() {
        return getElementValue("has-time");
    }

    /**
     * Колонка статическая или нет.
     *
     * @return true - static
     */
    public Boolean isStatic() {
        // parseBoolean gives false when the static entry is missing or holds anything other than
        // true in some letter case.
        return Boolean.parseBoolean(getElementValue("static"));
    }

    /**
     * True only when the logging value has exactly two characters, the first being 1, and the
     * column is not a mapped attribute: "10" and "11" qualify, while "1", "01" and "101" do not.
     */
    public boolean isArchive() {
        final String loggingValue = getLogging();
        return !Strings.isNullOrEmpty(loggingValue) && loggingValue.length() == 2 && loggingValue.substring(0, 1).contains("1") && !isMappedAttr();
    }

    /**
     * Boolean.valueOf gives false, never null, when not-null is absent.
     */
    public Boolean getNotNull() {
        return Boolean.valueOf(getElementValue("not-null"));
    }

    public Boolean isMappedAttr() {
        return Boolean.valueOf(getElementValue("mapped-attr"));
    }

    public String getMappedClass() {
        return getElementValue("mapped");
    }

    public String getTargetClassId() {
        return getElementValue("target-class-id");
    }

    public String getQual() {
        return getElementValue("qual");
    }

    /**
     * Returns null when the entry is missing or empty, and also when the text is not an integer,
     * because Ints.tryParse returns null instead of throwing: "42" gives 42, "4x" gives null.
     */
    protected Integer getElementValueInt(String name) {
        String value = getElementValue(name);
        return Strings.isNullOrEmpty(value) ? null : Ints.tryParse(value);
    }

    /**
     * Case-insensitive lookup of the first meta entry whose attribute matches name; later
     * duplicates are ignored. Returns null when meta is null or empty or nothing matches, and does
     * not create the list.
     */
    protected String getElementValue(String name) {
        if (meta == null || meta.isEmpty()) {
            return null;
        }

        Optional<MetaElement> element = meta.stream().filter(m -> m.getAttribute().equalsIgnoreCase(name)).findFirst();
        return element.isPresent() ? element.get().getValue() : null;
    }

    /**
     * Создаёт описатель колонки для модели данных
     *
     * @param table - описатель таблицы, к которой относится колонка
     * @return описатель колонки
     */
    protected Column createDBColumn(Table table) {
        // Starts from the base column so the nested-structure types are attached before the name,
        // qual and class id are set; the class id is copied from the table, not from this column's
        // meta.
        final Column columnDB = createBaseDbColumn();

        columnDB.setName(getColumn());
        DbiModel.setColumnQual(columnDB, getQual());
        DbiModel.setClassId(columnDB, DbiModel.getClassId(table));

        return columnDB;
    }

    /**
     * Создаёт базовый описатель колонки для модели данных
     *
     * @return описатель колонки
     */
    protected Column createBaseDbColumn() {
        Column columnDB = new Column();
        DbiModel.setTypesNestedStructures(columnDB, getTypesNestedStructures());
        return columnDB;
    }

    /**
     * @return Вспомогательный объект - содержит нужную инфу для создания нужной колонки
     */
    public StorageDeployInfoForColumn getInfoForDeploy() {
        return infoForDeploy;
    }

    /**
     * Picks the context properties for the local or non-local case, using the flag on the owning
     * HibernateClass. It throws NullPointerException if setInfoForDeploy has not been called.
     */
    public Map<String,String> getProperties() {
        return getInfoForDeploy().getContextProperties().getProperties(getInfoForDeploy().getHibernateClass().isLocal());
    }

    private StorageDeployInfoForColumn infoForDeploy;

    public void setInfoForDeploy(StorageDeployInfoForColumn infoForDeploy) {
        this.infoForDeploy = infoForDeploy;
    }

    public abstract DeployerUtils.ModelColumnType getModelColumnType();

    /**
     * Добавляет колонку в переданную таблицу.
     *
     * @param table таблица, к которой относится добавляемая колонка.
     */
    public abstract void addColumn(Table table);

    public String getColumnStructName() {
        return columnStructName;
    }

    public void setColumnStructName(String columnStructName) {
        this.columnStructName = columnStructName;
    }

    public List<String> getTypesNestedStructures() {
        return typesNestedStructures;
    }

    public void setTypesNestedStructures(List<String> typesNestedStructures) {
        this.typesNestedStructures = typesNestedStructures;
    }

    /**
     * Requires the base-class-id meta to equal OLE in any letter case and the type to be exactly
     * java.lang.Long.
     */
    public boolean isOLEWithLongType() {
        return "OLE".equalsIgnoreCase(getBaseClassId()) &&
                "java.lang.Long".equals(this.getType());
    }
}
