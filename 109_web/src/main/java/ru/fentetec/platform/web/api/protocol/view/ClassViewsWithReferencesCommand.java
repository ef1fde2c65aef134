package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Класс представления команды получения представлений класса с учетом каскадных представлений.
 * <p>
 * Формат получения представлений класса (ClassViewsWithReferencesGet):
 * <p>
 * <ClassViewsWithReferencesGet ClassID="33" Qual="..." TargetClassID="100500" NodeID="1">
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ClassViewsWithReferencesGet")
public class ClassViewsWithReferencesCommand extends CommandBase {

    /**
     * Идентификатор класса-носителя.
     */
    @XmlAttribute(name = "ClassID")
    private String classID;

    /**
     * Квалификатор свойства класса.
     */
    @XmlAttribute(name = "Qual")
    private String qual;

    /**
     * Идентификатор класса для поиска представлений с каскадными на него полями.
     */
    @XmlAttribute(name = "TargetClassID")
    private String targetClassID;

    /**
     * Задает идентификатор класса-носителя.
     *
     * @param classID идентификатор класса
     */
    public void setClassID(String classID) {
        // Kept as the raw ClassID attribute text, or null when the attribute is missing from the
        // request.
        this.classID = classID;
    }

    /**
     * Возвращает идентификатор класса-носителя.
     *
     * @return идентификатор класса
     */
    public String getClassID() {
        // Returns null when ClassID was not sent.
        return classID;
    }

    /**
     * Задает квалификатор свойства класса.
     *
     * @param qual квалификатор свойства класса
     */
    public void setQual(String qual) {
        // Qual is stored as received, with no parsing or validation here. It is null when the
        // attribute is omitted.
        this.qual = qual;
    }

    /**
     * Возвращает квалификатор свойства класса.
     *
     * @return квалификатор свойства класса
     */
    public String getQual() {
        // Returns null when the request had no Qual attribute.
        return qual;
    }

    /**
     * Задает идентификатор класса для поиска представлений с каскадными на него полями.
     *
     * @param targetClassID идентификатор класса для поиска представлений с каскадными на него полями
     */
    public void setTargetClassID(String targetClassID) {
        // Optional attribute. It stays null when TargetClassID is absent, so callers must handle a
        // request without a target class.
        this.targetClassID = targetClassID;
    }

    /**
     * Возвращает идентификатор класса для поиска представлений с каскадными на него полями.
     *
     * @return идентификатор класса для поиска представлений с каскадными на него полями
     */
    public String getTargetClassID() {
        // Returns null when TargetClassID was not sent.
        return targetClassID;
    }
}
