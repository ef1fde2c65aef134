package ru.fentetec.platform.web.api.protocol;

/**
 * Представляет информацию об объекте, над которым проводится операция.
 *
 */
public class CommandObject {
    /**
     * Идентификатор объекта, над которым проводится операция
     */
    private String id = null;

    /**
     * Идентификатор родительского для объекта класса.
     */
    private String parentId = null;

    /**
     * Тип объекта.
     */
    private CommandObjectType type = null;

    /**
     * Какая-то дополнительная информация об объекте
     */
    private String info = null;


    /**
     * Перечислимый тип CommandObjectType.
     * 
     * Представляет возможные значения тип объекта:
     * METHOD_TYPE - тип команды - вызов метода,
     * CLASS_TYPE - тип команды - работа с классом,
     * VIEW_TYPE - тип команды - работа с представлением,
     * OBJECT_TYPE - тип команды - работа с объектом
     * EDOC_TYPE - тип команды - работа с электронным документом
     * FORM_TYPE - тип команды - работа с формой представления
     */
    public enum CommandObjectType {
        METHOD_TYPE,
        CLASS_TYPE,
        VIEW_TYPE,
        OBJECT_TYPE,
        EDOC_TYPE,
        FORM_TYPE,
        UNKNOWN_TYPE
    };

    private static final String METHOD_TYPE_STRING = "METHOD";
    private static final String CLASS_TYPE_STRING = "CLASS";
    private static final String VIEW_TYPE_STRING = "VIEW";
    private static final String OBJECT_TYPE_STRING = "OBJECT";
    /**
     * EDOC_TYPE maps to "EDO", not "EDOC", so the enum name is not the returned string.
     */
    private static final String EDOC_TYPE_STRING = "EDO";
    private static final String FORM_TYPE_STRING = "FORM";
    /**
     * UNKNOWN_TYPE has no string, so getNamedType returns null for it, as it does for a null type.
     */
    private static final String UNKNOWN_TYPE_STRING = null;


    public CommandObject() {}

    /**
     * Конструктор
     */
    public CommandObject(String id, String parentId, String info, CommandObjectType type) {
        this.id = id;
        this.parentId = parentId;
        this.type = type;
        this.info = info;
    }

    /**
     * Устанавливает идентификатор объекта.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Возвращает идентификатор объекта.
     */
    public String getId() {
        return id;
    }

    /**
     * Устанавливает идентификатор класса для объекта.
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Возвращает идентификатор класса для объекта.
     */
    public String getParentId() {
        return parentId;
    }

    /**
     * Устанавливает тип объекта.
     */
    public void setType(CommandObjectType type) {
        this.type = type;
    }

    /**
     * Возвращает тип объекта.
     */
    public CommandObjectType getType() {
        return type;
    }

    /**
     * Возвращает строковое представление типа объекта.
     */
    public String getNamedType() {
        // A null type and UNKNOWN_TYPE both yield null here, so callers cannot tell them apart.
        if (type == null) { return null; }
        String s = null;
        switch (type) {
            case CLASS_TYPE:
                s = CLASS_TYPE_STRING;
                break;
            case METHOD_TYPE:
                s = METHOD_TYPE_STRING;
                break;
            case VIEW_TYPE:
                s = VIEW_TYPE_STRING;
                break;
            case OBJECT_TYPE:
                s = OBJECT_TYPE_STRING;
                break;
            case EDOC_TYPE:
                s = EDOC_TYPE_STRING;
                break;
            case FORM_TYPE:
                s = FORM_TYPE_STRING;
                break;
            // Reached by UNKNOWN_TYPE; a constant added to the enum without its own case also
            // lands here and yields null.
            default:
                s = UNKNOWN_TYPE_STRING;
                break;
        }

        return s;
    }

    /**
     * Устанавливает строку информации
     */
    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Выдет строку информации
     */
    public String getInfo() {
        return info;
    }
}
