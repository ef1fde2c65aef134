package ru.fentetec.platform.web.api.protocol.classes;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

/**
 * Результат получения типов деятельности из базы
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Types")
public class TypesResult extends Result {

    /**
     * Список типов деятельности
     */
    @XmlElement(name = "Class")
    private List<TypeClass> types = new ArrayList<>();

    /**
     * Установить список типов деятельности
     *
     * @param types список типов деятельности
     */
    public void setTypes(List<TypeClass> types) {
        // Keeps the caller's list itself rather than a copy. Passing null replaces the empty
        // default, and no Class elements are then written.
        this.types = types;
    }

    /**
     * @return список типов деятельности
     */
    public List<TypeClass> getTypes() {
        return types;
    }

}
