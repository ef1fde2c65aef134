package ru.fentetec.platform.dbi.security;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassRelation;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.core.container.security.MetamodelSecurity;

/**
 * Helper for building view access conditions. It wraps the MetamodelSecurity and
 * MetamodelDataAccess singletons and holds four system parameters per instance. Those parameters
 * stay null until initSystemParams or their setters run.
 */
public class ViewAccessBuilderUtils {

    /* Элементы конструктора представлений */
    public static final String CHECK_CLASS = "0";        //класс
    /**
     * Access-check codes, compared with MetaViewColumn.getAccessCheck() in getAttrCheck.
     * CHECK_CLASS, like a null code, leaves refRights untouched. CHECK_ALL adds both the
     * %access_obj and the %access_ref clauses.
     */
    public static final String CHECK_INSTANCE = "1";     //экземпляр
    public static final String CHECK_NONE = "2";         //без проверки
    public static final String CHECK_ALL = "3";

    public static final String ID_COLUMN = "ID";
    public static final String CLASS_ID_COLUMN = "CLASS_ID";
    public static final String STATE_ID_COLUMN = "STATE_ID";
    public static final String COLLECTION_ID_COLUMN = "COLLECTION_ID";
    public static final String PARENT_NT_COLUMN = "NT$ID";
    /**
     * Suffix added to a column name in getColumnDataSource when the view does not override system
     * columns.
     */
    public static final String SYSTEM_COLUMN = "$SYSTEM";
    public static final String VW_C2O = "VW_C2O_";
    /**
     * Base class id that marks a reference column in load().
     */
    public static final String REFERENCE = "REFERENCE";

    private String contextIbsSystemUsr;            //!<  имя пользователя из контекста
    private String contextIbsSystemUser;           //!<  псевдоним пользователя (для обеспечения совместимости с прежней версией)
    private String instInfoOwner;                  //!<  имя владельца приложения
    private String rtlUsr;                         //!<  имя пользователя

    /**
     * Building the object runs load() at once, and that may rewrite refRights. Read the combined
     * condition through getRefRights(), not from the argument passed here.
     */
    public AttrsToCheck getAttrCheckSupport (MetaView metaView, String cIdAlias, String refRights) {
        return new AttrsToCheck (metaView, cIdAlias, refRights);
    }

    /**
     * Класс AttrsToCheck
     * Предназначен для построения и возврата конечного условия проверки прав доступа для объектов по ссылкам
     * Конструктор класса обрабатывает колонки-ссылки представления и записывает результат в список AttrCheck
     * Для каждого атрибута проверка строится по классу, экземпляру или не строится
     */
    public class AttrsToCheck {

        /**
         * Класс AttrCheck
         * Структура для хранения строк проверки
         * Экземпляры создаются в AttrsToCheck.getAttrCheck
         */
        public class AttrCheck {
            private String qual;
            private String qual2;
            private String source;
            private String target;

            /**
             * Установить значение qual
             * @param  value  <tt>java.lang.String</tt>
             * @return <tt>void</tt>
             */
            public void setQual(String value) {
                qual = value;
            }

            /**
             * Получить значение qual
             * @return  <tt>java.lang.String</tt>
             */
            public String getQual() {
                return qual;
            }

            /**
             * Установить значение qual2
             * @param  value  <tt>java.lang.String</tt>
             * @return <tt>void</tt>
             */
            public void setQual2(String value) {
                qual2 = value;
            }

            /**
             * Получить значение qual2
             * @return  <tt>java.lang.String</tt>
             */
            public String getQual2() {
                return qual2;
            }

            /**
             * Установить значение source
             * @param  value  <tt>java.lang.String</tt>
             * @return <tt>void</tt>
             */
            public void setSource(String value) {
                source = value;
            }

            /**
             * Получить значение source
             * @return  <tt>java.lang.String</tt>
             */
            public String getSource() {
                return source;
            }

            /**
             * Установить значение target
             * @param  value  <tt>java.lang.String</tt>
             * @return <tt>void</tt>
             */
            public void setTarget(String value) {
                target = value;
            }

            /**
             * Получить значение target
             * @return  <tt>java.lang.String</tt>
             */
            public String getTarget() {
                return target;
            }
        }

        /**
         * load() adds to this same list and returns it, so the constructor's assignment keeps the
         * same instance.
         */
        private List<AttrCheck> attrs = new ArrayList<>(); //!< Список структур с полными данными для создания строки
        private MetaView metaView;  //!< view
        private String refRights; //!< строка
        private String cIdAlias;  //!< alias CID вида 0Fd7b6481136455(-1)(_1)_TO_
        private boolean refRightsWrapped;

        /**
         * The fields must be set before load(), because getAttrCheck reads cIdAlias and refRights.
         */
        public AttrsToCheck(MetaView metaView, String cIdAlias, String refRights) {
            this.metaView = metaView;
            this.cIdAlias = cIdAlias;
            this.refRights = refRights;
            this.attrs = load();
        }

        /**
         *  получить значение attrs
         * @return  <tt>java.util.List&lt;AttrCheck&gt;</tt>
         */
        public List<AttrCheck> getAttrs() {
            return attrs;
        }

        /**
         *  получить значение refRights
         * @return  <tt>java.lang.String</tt>
         */
        public String getRefRights() {
            return refRights;
        }

        /**
         * Дополнение условия для проверки атрибутов типа ссылка
         * Проверка производится по классу или экземпляру или не производится
         * Цикл по всем колонкам view
         * @return  <tt>java.util.List&lt;AttrCheck&gt;</tt>
         */
        private List<AttrCheck> load() {
            // A column is taken only if its position is positive, its base class is REFERENCE and
            // it has a target class. The target check guards getTargetClass().getId() in
            // getAttrCheck.
            for (MetaViewColumn metaViewColumn : metaView.getAllColumns()) {
                // Учитываем только колонки-ссылки с заданным целевым классом
                if (metaViewColumn.getPosition() > 0 &&
                        REFERENCE.equals(metaViewColumn.getBaseClassId()) &&
                            metaViewColumn.getTargetClass() != null) {
                    attrs.add(getAttrCheck(metaViewColumn));
                }
            }
            return attrs;
        }


        /**
         * Дополнение условия для проверки атрибутов типа ссылка
         * @param  metaViewColumn  {@link ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn}
         * @return  AttrCheck
         */
        private AttrCheck getAttrCheck(MetaViewColumn metaViewColumn) {

            String pQual        = metaViewColumn.getQual();
            Integer pPosition   = metaViewColumn.getPosition();
            String pSource      = metaViewColumn.getDataSource();
            String pTarget      = metaViewColumn.getTargetClass().getId();
            String pAccessCheck = metaViewColumn.getAccessCheck();

            AttrCheck attrCheck = new AttrCheck();

            if (!StringUtils.isEmpty(pQual)) {
                // Dots in the qualifier become bracket separators. For example, alias "A" and qual
                // "REF.ATTR" give "A.[REF].[ATTR]". An empty qual falls back to the position form,
                // such as "A.[<3>]".
                attrCheck.qual  = cIdAlias + ".[" + pQual.replace(".", "].[") + "]";
            } else {
                attrCheck.qual  = cIdAlias + ".[<" + pPosition + ">]";
            }
            // qual2 always uses the position form, whatever qual holds, and it is the only form
            // written into refRights.
            attrCheck.qual2 = cIdAlias + ".[<" + pPosition + ">]";
            attrCheck.source = pSource;
            attrCheck.target = pTarget;

            // Each qualifying column prepends its clauses to the refRights built so far, so the
            // last column's clauses end up first. Example for the first column, with refRights "R"
            // and qual2 "A.[<3>]": CHECK_INSTANCE gives "A.[<3>]%access_ref AND (R)". CHECK_NONE
            // gives "A.[<3>]%access_obj AND (R)". CHECK_ALL gives "A.[<3>]%access_ref AND
            // A.[<3>]%access_obj AND (R)".
            if(pAccessCheck != null && !CHECK_CLASS.equals(pAccessCheck)) {

                // Нужно ли явно сконструировать код проверки атрибута
                if (!StringUtils.isEmpty(refRights)) { // не удалять isEmpty
                    // Если разрешение по классу не проверяется, тогда выполним такую проверку в явном виде
                    if (!refRightsWrapped) {
                        refRights = "(" + refRights + ")";
                        refRightsWrapped = true;
                    }
                    // With an empty refRights no " AND " is added, so for example CHECK_NONE
                    // yields just "A.[<3>]%access_obj".
                    refRights = " AND " + refRights;
                } else {
                    refRights = "";
                }

                // Если проверка идет по разрешениям на экземпляр атрибута, то проверку по классу не делаем
                if(CHECK_NONE.equals(pAccessCheck) || CHECK_ALL.equals(pAccessCheck)) {
                    refRights = attrCheck.qual2 + "%access_obj" + refRights;
                }

                // This joins the %access_ref clause, prepended next, to the %access_obj clause
                // already in front.
                if(CHECK_ALL.equals(pAccessCheck)) {
                    refRights = " AND " + refRights;
                }

                // Проверяем отдельно экземпляр атрибута
                if(CHECK_INSTANCE.equals(pAccessCheck) || CHECK_ALL.equals(pAccessCheck)) {
                    refRights = attrCheck.qual2 + "%access_ref" + refRights;
                }
            }
            return attrCheck;
        }
    }

    /**
     * возвращает перечень всех( в том числе виртуальных ) колонок списочного представления
     * @param metaView
     * @return
     */
    public List<MetaViewColumn> getViewAllColumns(MetaView metaView) {
        return MetamodelDataAccess.getInstance().getViewAllColumns(metaView.getId());
    }

    public String getColumnDataSource(MetaView metaView, String name) {

        // A missing view, view id or name returns null without reading the columns.
        if ((metaView == null) || (metaView.getId() == null) || (metaView.getId().isEmpty()) || name == null || name.isEmpty()) {
            return null;
        }
        List<MetaViewColumn> vcols = getViewAllColumns(metaView);

        Optional<MetaViewColumn> metaViewColumn = Optional.empty();
        // The system variant takes priority. For name "ID" the alias "ID$SYSTEM" is looked for
        // first. Both searches ignore case and take the first match in list order.
        if (metaView.isNotOverrideSystemColumns()) {
            metaViewColumn = vcols.stream()
                    .filter(col -> (name + SYSTEM_COLUMN).equalsIgnoreCase(col.getAlias()))
                    .findFirst();
        }

        if (metaViewColumn.isPresent()) {
            return metaViewColumn.get().getDataSource();
        }

        metaViewColumn = vcols.stream()
                .filter(col -> name.equalsIgnoreCase(col.getAlias()))
                .findFirst();
        // Returns null when no alias matches, and also when the matching column has no data
        // source.
        return metaViewColumn.isPresent() ? metaViewColumn.get().getDataSource() : null;
    }


    /**
     * Возвращает коллекцию Parent-ов для коллекции
     *
     * @param metaClass
     * @return
     */
    public Collection<MetaClassRelation> getClassCollectionParent(MetaClass metaClass) {
        return MetamodelDataAccess.INSTANCE.getClassCollectionParent(metaClass);
    }

    /**
     * возвращает истину, если текущий пользователь является администратором
     *
     * @return
     */
    public boolean isUserAdmin() {
        return MetamodelSecurity.getInstance().isUserAdmin();
    }

    /**
     * Существует ли право "Все объекты» для субъекта доступа
     *
     * @param subjectId uid роли
     * @return true - право есть
     */
    public boolean checkAllObjectsPropertyPropogation(String subjectId) {
        return MetamodelSecurity.getInstance().checkPropertyPropogation(subjectId, "ALLOBJECTS");
    }

    /**
     * Проверить, есть ли у пользователя указанное свойство
     *
     * @param propertyName - имя свойства (Z_PROPERTY)
     * @return true - право есть
     */
    public boolean hasProperty(String propertyName) {
        return MetamodelSecurity.getInstance().hasProperty(propertyName);
    }

    /**
     * получить значение аттрибута из контекста (если значение установлено для дочерней нити).
     * если в контексте значение не задано, возвращается значение по основной нити.<br>
     * если значение отсутствует и по основной нити, возвращается <tt>null</tt>
     *
     * @param namespace пространство имен
     * @param attribute имя аттрибута
     * @return значение аттрибута
     */
    public String getContextItem(String namespace, String attribute) {
        return SessionContext.get().getContextItem(namespace, attribute);
    }

    /**
     * получить значение аттрибута-флага из контекста (если значение установлено для дочерней нити).
     * если в контексте значение не задано, возвращается значение по основной нити.<br>
     * если значение отсутствует и по основной нити, возвращается <tt>false</tt>
     *
     * @param namespace пространство имен
     * @param attribute имя аттрибута
     * @return значение аттрибута
     */
    public boolean getContextItemFlag(String namespace, String attribute) {
        return SessionContext.get().getContextItemFlag(namespace, attribute);
    }

    /**
     * Reads the ALLOBJECTS flag from the IBS_SYSTEM namespace of the session context.
     */
    public boolean getContextIbsSystemAllObjects() {
        return getContextItemFlag(SessionContext.IBS_SYSTEM_NAMESPACE, "ALLOBJECTS");
    }

    /**
     * Проверить класс на видимость по правам пользователя
     *
     * @param metaClass - класс
     * @return true - видимый
     */
    public boolean checkClassAccessibleOnly(MetaClass metaClass) {
        return MetamodelSecurity.getInstance().checkClassAccessibleOnly(metaClass);
    }

    /**
     * Для указанного субъекта доступа вернуть его группы
     *
     * @param subjectId субъект доступа
     * @return Список групп
     */
    public List<String> getUserGroups(String subjectId) {
        return MetamodelSecurity.getInstance().getUserGroups(subjectId);
    }



    /**
     * Возвращает все разрешения на классы,
     * Структура разрешения соответствует ClassListDomainPermission.RIGHT.name
     *
     * @param userName Имя пользователя
     * @return Список строк { class uid + "#" + ClassListDomainPermission.RIGHT.name }
     */
    public Collection<String> getUserAccessibleClassesRights(String userName) {
        return MetamodelSecurity.getInstance().getUserAccessibleClassesRights(userName);
    }

    /**
     * Возвращает все разрешения на классы,
     * Структура разрешения соответствует ClassListDomainPermission.RIGHT.name
     *
     * @param userName Имя пользователя
     * @param hierarchyClasses - список идентификаторов классов, в котором лежат нужные нам
     * @return Список строк { class uid + "#" + ClassListDomainPermission.RIGHT.name }
     */
    public Collection<String> getAccessibleClassesRightsViewHierarchy(String userName, Set<String> hierarchyClasses) {
        return MetamodelSecurity.getInstance().getAccessibleClassesRightsViewHierarchy(userName, hierarchyClasses);
    }

    public Set<String> getChildrenClasses(String classId) {
        return MetamodelDataAccess.getInstance().getChildrenClasses(classId);
    }

    /**
     * Возвращает перечень классов, доступных пользователю в списке FROM-критерия запроса
     *
     * @param metaView
     * @param userName
     * @return
     */
    public Collection<String> getUserAccessibleClassesFromCriteria(MetaView metaView, String userName) {
        return MetamodelSecurity.getInstance().getUserAccessibleClassesFromCriteria(metaView, userName);
    }

    /**
     * Проверяет доступность списочного представления со стороны пользователя и класса
     *
     * @param metaView представление
     * @param metaClass пересекаемый класс
     * @param userName пользователь
     * @return
     */
    public boolean checkViewAccessible(MetaView metaView, MetaClass metaClass, String userName) {
        return MetamodelSecurity.getInstance().checkViewAccessible(metaView, metaClass, userName);
    }

    /**
     * Заполняет системные параметры из контекста сессии и глобальных настроек
     */
    public void initSystemParams() {
        // Each call reads the session context and global settings again and overwrites all four
        // fields.
        setContextIbsSystemUsr(SessionContext.get().getContextItem(SessionContext.IBS_SYSTEM_NAMESPACE, "USR"));
        setContextIbsSystemUser(SessionContext.get().getContextItem(SessionContext.IBS_SYSTEM_NAMESPACE, "USER"));
        setInstInfoOwner(GlobalSettings.get().getDbOwnerName());
        setRtlUsr(SessionContext.get().getAuthenticatedUser().getUserName());
    }

    /**
     * установить значение contextIbsSystemUsr
     *
     * @param value <tt>String</tt>
     * @return <tt>void</tt>
     */
    public void setContextIbsSystemUsr(String value) {
        contextIbsSystemUsr = value;
    }

    public String getContextIbsSystemUsr() {
        return contextIbsSystemUsr;
    }

    /**
     * установить значение contextIbsSystemUser
     *
     * @param value <tt>String</tt>
     * @return <tt>void</tt>
     */
    public void setContextIbsSystemUser(String value) {
        contextIbsSystemUser = value;
    }

    public String getContextIbsSystemUser() {
        return contextIbsSystemUser;
    }

    /**
     * установить значение instInfoOwner
     *
     * @param value <tt>String</tt>
     * @return <tt>void</tt>
     */
    public void setInstInfoOwner(String value) {
        instInfoOwner = value;
    }

    public String getInstInfoOwner() {
        return instInfoOwner;
    }

    /**
     * установить значение rtlUsr
     *
     * @param value <tt>String</tt>
     * @return <tt>void</tt>
     */
    public void setRtlUsr(String value) {
        rtlUsr = value;
    }

    public String getRtlUsr() {
        return rtlUsr;
    }

    /**
     * Returns false for an unknown class id. A kernel class counts as having a string key even
     * without a key attribute.
     */
    public boolean hasStringKey(MetamodelDataAccess metamodelDataAccess, String pClass) {
        MetaClass targetClass = metamodelDataAccess.getClassById(pClass);
        if (targetClass == null)
            return  false;

        return (targetClass.isKernel() || !StringUtils.isEmpty(targetClass.getKeyAttr()));
    }
}
