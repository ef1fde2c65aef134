/*
 * Holds the reply to a directory-list request as the ServerDirectoriesList element. Its one
 * attribute, DirectoriesList, is declared required and is passed through StringRequiredAdapter
 * when read or written. The whole list is a single string, so any separator between names is set
 * by the code that fills it.
 */
package ru.fentetec.platform.web.api.protocol.fio;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

/**
 * Получение списка директорий по заданному пути.
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ServerDirectoriesList")
public class ServerDirectoriesListGetResult extends Result {

    /**
     * Список каталогов
     *
     * @required
     */
    @XmlAttribute(name = "DirectoriesList", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String directoriesList;

    /**
     *    Список каталогов
     */
    public void setDirectoriesList(String directoriesList){
        // JAXB uses the field directly, not this setter; server code calls the setter to store the
        // list before the result is sent.
        this.directoriesList = directoriesList;
    }

    /**
     *    Список каталогов
     */
    public String getDirectoriesList() {
        // Returns the string exactly as stored; null is possible when nothing set it.
        return directoriesList;
    }

}
