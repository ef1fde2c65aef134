/*
 * Holds a qualifier and a content string built up one part at a time. Content has no setter and
 * changes only through appendContent.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import com.google.common.base.Strings;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "parameter")
public class PlpCallParameter {
    private String qualificator;
    private String content;

    /**
     * Null or empty parts are ignored. The first part is taken as is and later ones are joined
     * with a dot, so "A", "", "B" give "A.B".
     */
    public void appendContent(String value) {
        if (Strings.isNullOrEmpty(value)) {
            return;
        }

        if (Strings.isNullOrEmpty(content)) {
            this.content = value;
            return;
        }

        this.content += "." + value;
    }

    public String getQualificator() {
        return qualificator;
    }

    public String getContent() {
        return content;
    }

    public void setQualificator(String qualificator) {
        this.qualificator = qualificator;
    }
}
