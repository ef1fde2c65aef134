package ru.fentetec.platform.compiler.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.fentetec.platform.compiler.data.Criteria;
import ru.fentetec.platform.compiler.data.CriteriaColumn;
import ru.fentetec.platform.compiler.data.CriteriaConstant;
import ru.fentetec.platform.compiler.data.DbaTabColumn;
import ru.fentetec.platform.core.packages.inst_info;
import ru.fentetec.platform.core.packages.lib;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@SuppressWarnings("java:S1125")
public class DbaDataGenerator {

    private final Varchar2 owner;
    private final lib libPackage;
    private Criteria criteria;
    private Varchar2 critShortName;
    private final List<DbaTabColumn> dbaTabColumns = new ArrayList<>();
    int columnId = 1;
    private boolean isTableDescription;

    public DbaDataGenerator(lib libPackage, inst_info instInfoPackage) {
        this.libPackage = libPackage;
        // The owner is read once and shared by every column this generator creates.
        this.owner = instInfoPackage.owner();
    }

    public Varchar2 getOwner() {
        return owner;
    }

    public Varchar2 getCritShortName() {
        return critShortName;
    }

    public boolean isTableDescription() {
        return isTableDescription;
    }

    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
        // The short name is fixed here and stamped on every column added afterwards, so
        // setCriteria must run before any add method.
        this.critShortName = changeShortNameIfTableDescription(criteria);
        this.dbaTabColumns.clear();
        this.columnId = 1;
    }

    public Criteria getCriteria() {
        return criteria;
    }

    public List<DbaTabColumn> getDbaTabColumns() {
        return dbaTabColumns;
    }

    /**
     * метод добавления в описание таблицы id
     *
     * @param viewClass текущий класс представления
     */
    void addIdColumn(Varchar2 viewClass) {
        addColumn(CriteriaConstant.SystemColumns.ID.getAlias(), getIdTypeDescription(viewClass));
    }

    /**
     * метод добавления в описание таблицы class_id
     */
    void addClassIdColumn() {
        addColumn(CriteriaConstant.SystemColumns.CLASS_ID.getAlias(), DbaTabColumn.CT_STRING);
    }

    /**
     * метод добавления в описание таблицы state_id
     */
    void addStateIdColumn() {
        addColumn(CriteriaConstant.SystemColumns.STATE_ID.getAlias(), DbaTabColumn.CT_STRING);
    }

    /**
     * метод добавления в описание таблицы collection_id
     */
    void addCollectionIdColumn() {
        addColumn(CriteriaConstant.SystemColumns.COLLECTION_ID.getAlias(), DbaTabColumn.CT_NUMBER);
    }

    /**
     * метод добавления в описание таблицы столбца с определенным типом
     *
     * @param alias  alias или имя столбца
     * @param column столбец критерия, по которому определяется тип
     */
    void addColumn(String alias, CriteriaColumn column) {
        addColumn(alias, getColumnTypeDescription(column));
    }

    /**
     * метод добавления в описание таблицы ссылки с определенным типом
     *
     * @param alias           alias или имя ссылки
     * @param targetClassId идентификатор класса, в который направлена ссылка
     */
    void addRefColumn(String alias, Varchar2 targetClassId) {
        addColumn(alias, getIdTypeDescription(targetClassId));
    }

    /**
     * метод добавления в описание таблицы коллекции с определенным типом
     *
     * @param alias alias или имя коллекции
     */
    void addCollectionColumn(String alias) {
        addColumn(alias, DbaTabColumn.CT_NUMBER);
    }

    /**
     * метод генерации описания для той или иной таблицы
     *
     * @param alias         alias или имя столбца\коллекции\ссылки
     * @param columnTypeDescription тип столбца
     */
    private void addColumn(String alias, DbaTabColumn.ColumnTypeDescription columnTypeDescription) {
        // Column ids are handed out in call order, starting at 1, so the order of the add calls
        // sets each column's position.
        dbaTabColumns.add(new DbaTabColumn(owner, critShortName, alias, columnId++, columnTypeDescription));
    }

    /**
     * описание типа ссылки: number или string в зависимости от того, стринговый ли ключ у класса, в который она направлена
     *
     * @param classId идентификатор класса, в который направлена ссылка
     */
    private DbaTabColumn.ColumnTypeDescription getIdTypeDescription(Varchar2 classId) {
        // Id and reference columns follow the key type of the given class: string if it has a
        // string key, otherwise number.
        return libPackage.has_stringkey(classId).booleanValue() ? DbaTabColumn.CT_STRING : DbaTabColumn.CT_NUMBER;
    }

    /**
     * определение типа столбца критерия для таблицы из аналитической области
     *
     * @param column столбец аналитической области
     */
    private DbaTabColumn.ColumnTypeDescription getColumnTypeDescription(CriteriaColumn column) {
        Varchar2 baseClassId = column.getBaseClassId();
        // A missing base class is handled before the switch, because a switch on a null String
        // throws NullPointerException.
        if (baseClassId.isNull_booleanValue()) {
            return DbaTabColumn.CT_UKNOWN;
        }

        switch (baseClassId.getValue()) {
            case "STRING", "STATE", "VARCHAR2", "MEMO":
                return DbaTabColumn.CT_STRING;
            case "NUMBER":
                return DbaTabColumn.CT_NUMBER;
            case "DATE":
                return DbaTabColumn.CT_DATE;
            // Boolean attributes are described as string columns, not as a separate type.
            case "BOOLEAN":
                return DbaTabColumn.CT_STRING;
            // References and collections get no fixed type here; their type is left to the target
            // they point to.
            case "REFERENCE", "COLLECTION":
                return DbaTabColumn.CT_TARGET_DOTS;
            default:
                return DbaTabColumn.CT_UKNOWN;
        }
    }

    /**
     * поиск и изменение короткого названия критерия в случае, если таблица создается на группу таблиц поддержки (@VW_RPT bt classifiers shortname:tablename%ROWTYPE)
     *
     * @param criteria аналитическая область или текущий класс
     * @return короткое название создаваемой таблицы
     */
    private Varchar2 changeShortNameIfTableDescription(Criteria criteria) {
        Varchar2 critShortName = criteria.getShortName();
        String shortName = critShortName.getValue();
        String name = criteria.getName().getValue();
        isTableDescription = false;
        if (shortName != null && name != null) {
            // Pattern.quote makes the short name match literally, and the anchors make the whole
            // name fit the pattern. Example: short name "VW_RPT_A" and name "VW_RPT_A:T1%ROWTYPE"
            // give table name "T1".
            Pattern pattern = Pattern.compile(
                    "^" + Pattern.quote(shortName) + ":(?<TableName>.+)%ROWTYPE$"); // alias:table%rowtype для поиска названия таблицы
            Matcher matcher = pattern.matcher(name);
            // Only short names starting with "VW_RPT" are treated as table descriptions, even if
            // the name has the alias:table%ROWTYPE form.
            isTableDescription = shortName.startsWith("VW_RPT") && matcher.find();
            if (isTableDescription) {
                critShortName = new Varchar2(matcher.group("TableName"));
            }
        }
        return critShortName;
    }
}
