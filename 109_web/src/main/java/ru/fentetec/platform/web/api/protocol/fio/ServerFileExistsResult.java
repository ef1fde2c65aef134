/*
 * Returns the result of a file-existence check as the ServerFileExistsResult element with one
 * required string attribute, Exists, written through StringRequiredAdapter. The value is text, so
 * its form is set by the code that builds the result.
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
 * Результат проверки на существование файла
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ServerFileExistsResult")
public class ServerFileExistsResult extends Result {

    /**
     * Существует или нет
     */
    @XmlAttribute(name = "Exists", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String Exists;

    /**
     * Существует или нет
     */
    public void setExists(String exists) {
        // JAXB reads and writes the field directly; server code uses this setter or the
        // one-argument constructor to fill it.
        this.Exists = exists;
    }

    /**
     * Существует или нет
     */
    public String getExists() {
        return Exists;
    }

    /**
     * Needed by JAXB to instantiate the class, since declaring the one-argument constructor
     * removes the implicit default.
     */
    public ServerFileExistsResult() {}

    /**
     * Assigns the field directly, with the same effect as calling setExists.
     */
    public ServerFileExistsResult(String exists) {
        Exists = exists;
    }
}
