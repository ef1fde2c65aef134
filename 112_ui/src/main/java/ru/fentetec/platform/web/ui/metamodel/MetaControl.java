/*
 * Wraps a method's control record and classifies its control text into a Type once, at
 * construction. isValueControl counts a control as holding a value only when it names a non-empty
 * class id and its type is a known constant rather than OTHER.
 */
package ru.fentetec.platform.web.ui.metamodel;

import ru.fentetec.platform.web.api.protocol.method.Control;

public class MetaControl implements IMetaMethodPart, IMetaQualifiable {

    public static enum Type {
        TEXT     , // 1 Текстовый
        NUMBER   , // 2 Цифровой
        DATE     , // 3 Календарь
        MEMO     , // 4 Многострочный текст
        CHECK    , // 5 Check-box
        ARRAY    , // 6 Выпадающий список
        OBJECT   , // 7 Поле ввода с выбором
        TABLE    , // 8 Таблица
        OLE      , // 9 OLE (редактируемый)
        BTNOLE   , // 10 OLE (неактивный)
        DEPEND   , // 11 Зависимый контрол
        LABEL    , // 12 Метка
        VARIANT  , // 13 Вариант
        GRID     , // 14 Таблица (параметр формы)
        GRIDCOL  , // 15 Колонка таблицы (параметр формы)
        OTHER;

        /**
         * Matching is exact on the constant name; an unknown or null string makes valueOf throw,
         * which is caught and mapped to OTHER, so both "text" and null give OTHER.
         */
        public static Type fromString(String type){
            try {
				return Type.valueOf(type);
			} catch (Exception e) {
				return Type.OTHER;
			}
        }
    }

    private final MetaMethod method;
    private final Control data;
    private final Type type;

    public MetaControl(MetaMethod method, Control data) {
        this.method = method;
        this.data = data;
        this.type = getControlType(this.data);
    }

    private static Type getControlType(Control control) {
        return Type.fromString(control.getControl());
    }

    @Override
    public MetaMethod getMethod() {
        return method;
    }

    public String getID() {
        return data.getId();
    }

    @Override
    public String getQualifier() {
        return data.getQualifier();
    }

    public Type getType() {
        return type;
    }

    public boolean isValueControl() {
        return isValueControl(data, getType());
    }

    /**
     * This static form lets callers test a raw control record without building a MetaControl.
     */
    public static boolean isValueControl(Control control) {
        return isValueControl(control, getControlType(control));
    }

    private static boolean isValueControl(Control control, Type type) {
        return isValueControl(control.getClassID(), type);
    }

    /**
     * For example, an empty class id with type TEXT gives false, and a non-empty class id with
     * type OTHER also gives false.
     */
    private static boolean isValueControl(String classID, Type type) {
        return classID != null && !classID.isEmpty() && type != Type.OTHER;
    }
}
