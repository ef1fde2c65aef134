package ru.fentetec.platform.web.api.protocol.classes;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

/**
 * Ответ на запрос о получении групп справочников
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "GuidesGroups")
public class GuidesGroupsResult extends Result {

    /**
     * Список групп справочников
     */
    @XmlElement(name = "GuidesGroup")
    private List<GuidesGroup> groups = new ArrayList<>();

    /**
     * Установить список групп справочников
     *
     * @param groups список групп справочников
     */
    public void setGroups(List<GuidesGroup> groups) {
        // Keeps the caller's list itself rather than a copy. Passing null replaces the empty
        // default, and no GuidesGroup elements are then written.
        this.groups = groups;
    }

    /**
     * @return список групп справочников
     */
    public List<GuidesGroup> getGroups() {
        return groups;
    }

}
