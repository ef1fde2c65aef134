/*
 * Maps one column of a class view to and from the XML protocol. JAXB binds the fields directly
 * because the access type is FIELD, so XML reads and writes skip the getters and setters. A column
 * can be filled from the current row of a JDBC result set, copied from a metamodel MetaViewColumn,
 * or built empty for unmarshalling. getAsModelColumn turns it back into a MetaViewColumn. Every
 * value except abilityPerformOperation is kept as text. The required Name, Width, Position and
 * Base attributes go through StringRequiredAdapter, while the optional ones pass through
 * StrUtil.getNullIfEmpty when the column is built from a result set or a metamodel column.
 */
package ru.fentetec.platform.web.api.protocol.view;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.view.IColumn;
import ru.fentetec.platform.web.util.StrUtil;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

/**
 * Класс представлений колонки представления класса.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Column")
public class Column implements IColumn {

    /**
     * Имя колонки.
     */
    @XmlAttribute(name = "Name", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String name;

    /**
     * Ширина колонки в пикселях.
     */
    @XmlAttribute(name = "Width", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String width;

    /**
     * Выравнивание текста внутри ячейки.
     * Набор допустимых значений: Left, Center, Right, Justify
     */
    @XmlAttribute(name = "Align")
    private String align;

    /**
     * Позиция колонки в результирующем представлении.
     * Колонки должны получаться в порядке увеличения их позиции.
     * 1 - наименьший возможный номер.
     */
    @XmlAttribute(name = "Position", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String position;

    /**
     * Полное имя свойства класса, если поле - вычисляемое, то указывается последовательность,
     * состоящая только из имени выражения.
     */
    @XmlAttribute(name = "Qual")
    private String qual;

    /**
     * Стандартный заголовок колонки (опционально, если пустой, то берется из класса).
     */
    @XmlAttribute(name = "Alias")
    private String alias;

    /**
     * Является ли колонка базовой,
     * 1 – да, 0 – нет.
     */
    @XmlAttribute(name = "Base", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String base;

    /**
     * Признак, что поле доступно для редактирования,
     * 1 – да, 0 – нет.
     */
    @XmlAttribute(name = "IsEditable")
    private String isEditable;

    /**
     * Признак, что поле доступно для изменения размера,
     * 1 – да, 0 – нет.
     */
    @XmlAttribute(name = "IsSizeable")
    private String isSizeable;

    /**
     * Признак, что значение в ячейке колонки можно стилизовать,
     * 1 – да, 0 – нет.
     */
    @XmlAttribute(name = "IsCellStyle")
    private String isCellStyle;

    /**
     * Точность дробной части.
     */
    @XmlAttribute(name = "DataPrecision")
    private String dataPrecision;

    /**
     * Точность данных SourceField.
     */
    @XmlAttribute(name = "SourceDataPrecision")
    private String sourceDataPrecision;

    /**
     * Признак, что в поле фильтрации колонки, обязательно должно быть заполнено значение для получения данных,
     * 1 – да, 0 – нет.
     */
    @XmlAttribute(name = "IsFilterRequired")
    private String isFilterRequired;

    /**
     * Всплывающее сообщение для колонки.
     */
    @XmlAttribute(name = "ToolTip")
    private String toolTip;

    /**
     * Признак, что поле невидимое.
     */
    @XmlAttribute(name = "IsInvisible")
    private String isInvisible;

    /**
     * Идентификатор колонки источника.
     */
    @XmlAttribute(name = "ReferenceID")
    private String referenceID;

    /**
     * Идентификатор класса, объект которого описан поле представления .
     */
    @XmlAttribute(name = "TargetClassID")
    private String targetClassID;

    /**
     * Тип обслуживаемого поля:
     * нет обслуживания, справочник, тип или выборка.
     */
    @XmlAttribute(name = "ReferenceType")
    private String referenceType;

    /** Идентификатор представления класса, определяющего условие выборки для поля. */
    @XmlAttribute(name = "ReferenceViewID")
    private String referenceViewID;

    /** Идентификатор класса, по справочнику которого будет идти заполнение значений поля. */
    @XmlAttribute(name = "ReferenceClassID")
    private String referenceClassID;

    /** Условие фильтрации для справочника. */
    @XmlAttribute(name = "ReferenceCondition")
    private String referenceCondition;

    /** Позиция колонки в условии сортировки по умолчанию. */
    @XmlAttribute(name = "OrderByPosition")
    private String orderByPosition;

    /** Тип сортировки по колонке: ASC или DESC. */
    @XmlAttribute(name = "OrderByType")
    private String orderByType;

    /** Подсказка для колонки. */
    @XmlAttribute(name = "Hint")
    private String hint;

    /** Признак логирования. */
    @XmlAttribute(name = "Logging")
    private String logging;

    /** Возможность выполнить операцию. */
    @XmlAttribute(name = "AbilityPerformOperation")
    private boolean abilityPerformOperation;

    /**
     * Конструктор по умолчанию.
     */
    public Column() {
    }

    /**
     * Конструктор по результирующей выборке БД.
     *
     * @param rs выборка из БД с данными по колонке
     * @throws SQLException ошибка работы с БД
     */
    public Column(ResultSet rs) throws SQLException {
        // Reads only the row the cursor is on now, so the caller must have moved the cursor to a
        // row first. Every label read below must be present in the result set, otherwise getString
        // throws SQLException. Name, width, position and base are stored as read, with no
        // StrUtil.getNullIfEmpty, so an SQL NULL there stays null.
        this.name = rs.getString("NAME");
        this.width = rs.getString("WIDTH");
        this.align = StrUtil.getNullIfEmpty(rs.getString("ALIGN"));
        this.position = rs.getString("POSITION");
        this.qual = StrUtil.getNullIfEmpty(rs.getString("QUAL"));
        this.alias = StrUtil.getNullIfEmpty(rs.getString("ALIAS"));
        this.base = rs.getString("BASE");
        this.isEditable = StrUtil.getNullIfEmpty(rs.getString("EDITABLE"));
        this.isSizeable = StrUtil.getNullIfEmpty(rs.getString("SIZEABLE"));
        // Database column names do not always match the XML attributes: FETCH_STYLE fills
        // IsCellStyle here, UNVISIBLE fills IsInvisible, and REF_CRIT_ID fills ReferenceViewID.
        this.isCellStyle = StrUtil.getNullIfEmpty(rs.getString("FETCH_STYLE"));
        this.dataPrecision = StrUtil.getNullIfEmpty(rs.getString("DATA_PRECISION"));
        this.sourceDataPrecision = StrUtil.getNullIfEmpty(rs.getString("SOURCE_DATA_PRECISION"));
        this.isFilterRequired = StrUtil.getNullIfEmpty(rs.getString("FILTER_REQUIRED"));
        this.toolTip = StrUtil.getNullIfEmpty(rs.getString("TOOL_TIP"));
        this.isInvisible = StrUtil.getNullIfEmpty(rs.getString("UNVISIBLE"));
        this.referenceID = StrUtil.getNullIfEmpty(rs.getString("REFERENCE_ID"));
        this.targetClassID = StrUtil.getNullIfEmpty(rs.getString("TARGET_CLASS_ID"));
        this.referenceType = StrUtil.getNullIfEmpty(rs.getString("REF_TYPE"));
        // REF_CRIT_ID is the database name for the id of the view that sets the selection
        // condition for this field.
        this.referenceViewID = StrUtil.getNullIfEmpty(rs.getString("REF_CRIT_ID"));
        this.referenceClassID = StrUtil.getNullIfEmpty(rs.getString("REF_CLASS_ID"));
        this.referenceCondition = StrUtil.getNullIfEmpty(rs.getString("REF_CONDITION"));
        this.logging = StrUtil.getNullIfEmpty(rs.getString("LOGGING"));
        this.orderByPosition = StrUtil.getNullIfEmpty(rs.getString("ORDER_BY_POS"));
        this.orderByType = StrUtil.getNullIfEmpty(rs.getString("ORDER_BY_TYPE"));
        this.hint = StrUtil.getNullIfEmpty(rs.getString("HINT"));
        // Per JDBC, getBoolean returns false when the value is SQL NULL, so a missing flag reads
        // as "operation not allowed".
        this.abilityPerformOperation = rs.getBoolean("ABILITY_PERFORM_OPERATION");
    }



    /**
     * Копирующий конструктор.
     * создаёт колонку на основе данных передаваемой колонки метамодели
     * @param c колонка, данные которой будут использованы в конструкторе
     */
    public Column(MetaViewColumn c) {
        // The argument must not be null, because its getters are called right away. Each value is
        // copied into the string form that the XML attributes use.
        this.name = c.getName();
        this.width = c.getWidth();
        this.align = StrUtil.getNullIfEmpty(c.getAlign());
        // The metamodel keeps the position as a number, and it is turned into text here; for
        // example, position 3 becomes "3". getAsModelColumn parses it back.
        this.position = new Integer(c.getPosition()).toString();
        this.qual = StrUtil.getNullIfEmpty(c.getQual());
        this.alias = StrUtil.getNullIfEmpty(c.getAlias());
        // The Base attribute takes the metamodel's base class id.
        this.base = c.getBaseClassId();
        this.isEditable = StrUtil.getNullIfEmpty(c.getEditable());
        this.isSizeable = StrUtil.getNullIfEmpty(c.getSizeable());
        this.isCellStyle = StrUtil.getNullIfEmpty(c.getFetchStyle());
        // Precision is an object in the metamodel, so it is checked for null before toString. A
        // precision of 2 becomes "2", and a missing one stays null.
        this.dataPrecision = StrUtil.getNullIfEmpty(c.getDataPrecision() == null ? null : c.getDataPrecision().toString());
        this.sourceDataPrecision = StrUtil.getNullIfEmpty(c.getSourceDataPrecision() == null ? null : c.getSourceDataPrecision().toString());
        this.isFilterRequired = StrUtil.getNullIfEmpty(c.getFilterRequired());
        this.toolTip = StrUtil.getNullIfEmpty(c.getToolTip());
        this.isInvisible = StrUtil.getNullIfEmpty(c.getUnvisible());
        this.referenceID = StrUtil.getNullIfEmpty(c.getReferenceId());
        // Linked metamodel objects (target class, reference view, reference class) are reduced to
        // their ids. A missing link gives a null attribute.
        this.targetClassID = StrUtil.getNullIfEmpty(c.getTargetClass() == null ? null : c.getTargetClass().getId());
        this.referenceType = StrUtil.getNullIfEmpty(c.getReferenceType());
        this.referenceViewID = StrUtil.getNullIfEmpty(c.getReferenceView() == null ? null : c.getReferenceView().getId());
        this.referenceClassID = StrUtil.getNullIfEmpty(c.getReferenceClass() == null ? null : c.getReferenceClass().getId());
        this.referenceCondition = StrUtil.getNullIfEmpty(c.getReferenceCondition());
        this.logging = StrUtil.getNullIfEmpty(c.getLogging());
        this.orderByPosition = StrUtil.getNullIfEmpty(c.getOrderByPos());
        this.orderByType = StrUtil.getNullIfEmpty(c.getOrderByType());
        this.hint = StrUtil.getNullIfEmpty(c.getHint());
        // The flag is copied as a primitive, so it can never be null here.
        this.abilityPerformOperation = c.isAbilityPerformOperation();
    }


    /**
     * The accessors below store and return values exactly as given. Unlike the constructors, the
     * setters do not run StrUtil.getNullIfEmpty, so an empty string set here stays empty.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    /**
     * getQual, getAlias, getBase, getIsInvisible, getReferenceID and getTargetClassID implement
     * IColumn. Renaming or retyping them breaks code that uses columns through that interface.
     */
    @Override
    public String getQual() {
        return qual;
    }

    public void setQual(String qual) {
        this.qual = qual;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public String getIsEditable() {
        return isEditable;
    }

    public void setIsEditable(String editable) {
        this.isEditable = editable;
    }

    public String getIsSizeable() {
        return isSizeable;
    }

    public void setIsSizeable(String sizeable) {
        this.isSizeable = sizeable;
    }

    public String getIsCellStyle() {
        return isCellStyle;
    }

    public void setIsCellStyle(String fetchStyle) {
        this.isCellStyle = fetchStyle;
    }

    public String getDataPrecision() {
        return dataPrecision;
    }

    public void setDataPrecision(String dataPrecision) {
        this.dataPrecision = dataPrecision;
    }

    public String getSourceDataPrecision() {
        return sourceDataPrecision;
    }

    public void setSourceDataPrecision(String sourceDataPrecision) {
        this.sourceDataPrecision = sourceDataPrecision;
    }

    public String getIsFilterRequired() {
        return isFilterRequired;
    }

    public void setIsFilterRequired(String filterRequired) {
        this.isFilterRequired = filterRequired;
    }

    public String getToolTip() {
        return toolTip;
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    @Override
    public String getIsInvisible() {
        return isInvisible;
    }

    public void setIsInvisible(String invisible) {
        this.isInvisible = invisible;
    }

    @Override
    public String getReferenceID() {
        return referenceID;
    }

    public void setReferenceID(String referenceID) {
        this.referenceID = referenceID;
    }

    @Override
    public String getTargetClassID() {
        return targetClassID;
    }


    public void setTargetClassID(String targetClassId) {
        this.targetClassID = targetClassId;
    }

    public String getReferenceType() {
        return referenceType;
    }

    public void setReferenceType(String referenceType) {
        this.referenceType = referenceType;
    }

    public String getReferenceViewID() {
        return referenceViewID;
    }

    public void setReferenceViewID(String referenceViewId) {
        this.referenceViewID = referenceViewId;
    }

    public String getReferenceClassID() {
        return referenceClassID;
    }

    public void setReferenceClassID(String referenceClassId) {
        this.referenceClassID = referenceClassId;
    }

    public String getReferenceCondition() {
        return referenceCondition;
    }

    public void setReferenceCondition(String referenceCondition) {
        this.referenceCondition = referenceCondition;
    }

    public String getLogging() {
        return logging;
    }

    public void setLogging(String logging) {
        this.logging = logging;
    }

    public void setOrderByPosition(String orderByPosition) {
        this.orderByPosition = orderByPosition;
    }

    public String getOrderByPosition() {
        return orderByPosition;
    }

    public void setOrderByType(String orderByType) {
        this.orderByType = orderByType;
    }

    public String getOrderByType() {
        return orderByType;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getHint() {
        return hint;
    }

    /**
     * Position is stored as text. It must hold a whole number if getAsModelColumn is to carry it
     * into the metamodel.
     */
    public void setPosition(String position) {
        this.position = position;
    }

    public String getPosition() {
        return position;
    }

    public void setAbilityPerformOperation(boolean abilityPerformOperation) {
        this.abilityPerformOperation = abilityPerformOperation;
    }

    public boolean isAbilityPerformOperation() {
        return abilityPerformOperation;
    }

    /**
     * Builds a new MetaViewColumn from the current field values on each call; this column is not
     * changed. It works roughly in reverse of the MetaViewColumn constructor, but numeric text
     * that fails to parse is left unset, and the reference class, reference view and target class
     * are always attached as new objects that hold only an id.
     */
    public MetaViewColumn getAsModelColumn(){
        MetaViewColumn metaColumn = new MetaViewColumn();

        metaColumn.setAlias(getAlias());
        metaColumn.setAlign(getAlign());
        metaColumn.setBaseClassId(getBase());

        // Integer.valueOf throws on null or non-integer text, and the catch ignores it, so the
        // precision keeps whatever value a new MetaViewColumn starts with. For example, "4" sets
        // 4, while "4.5" or a missing value sets nothing.
        try{
            metaColumn.setDataPrecision(Integer.valueOf(getDataPrecision()));
        }catch (Exception e){}

        metaColumn.setEditable(getIsEditable());
        metaColumn.setHint(getHint());
        metaColumn.setFetchStyle(getIsCellStyle());
        metaColumn.setEditable(getIsEditable());
        metaColumn.setFilterRequired(getIsFilterRequired());
        metaColumn.setUnvisible(getIsInvisible());
        metaColumn.setSizeable(getIsSizeable());

        metaColumn.setLogging(getLogging());
        metaColumn.setName(getName());
        metaColumn.setOrderByPos(getOrderByPosition());
        metaColumn.setOrderByType(getOrderByType());

        // Parses position the same way: "3" sets 3, and null or non-numeric text leaves the
        // position unset with no error.
        try{
            metaColumn.setPosition(Integer.valueOf(getPosition()));
        }catch (Exception e){}

        metaColumn.setQual(getQual());

        // The reference class object is created even when referenceClassID is null. So the model
        // column always has a reference class, which may carry a null id.
        MetaClass refClass = new MetaClass();

        refClass.setId(getReferenceClassID());
        metaColumn.setReferenceClass(refClass);
        metaColumn.setReferenceCondition(getReferenceCondition());
        metaColumn.setReferenceId(getReferenceID());
        metaColumn.setReferenceType(getReferenceType());

        // Same for the reference view: a MetaView holding only the id is always attached, even
        // when the id is null.
        MetaView refView = new MetaView();

        refView.setId(getReferenceViewID());
        metaColumn.setReferenceView(refView);

        // Source precision is parsed with the same silent fallback as the data precision above.
        try {
            metaColumn.setSourceDataPrecision(Integer.valueOf(getSourceDataPrecision()));
        }catch (Exception e){}


        // The target class is likewise a new MetaClass with only the id set, created even when
        // targetClassID is null.
        MetaClass trgClass = new MetaClass();

        trgClass.setId(getTargetClassID());

        metaColumn.setTargetClass(trgClass);

        metaColumn.setToolTip(getToolTip());
        metaColumn.setWidth(getWidth());
        // The boolean flag needs no parsing and carries over as is.
        metaColumn.setAbilityPerformOperation(isAbilityPerformOperation());

        return metaColumn;
    }
}
