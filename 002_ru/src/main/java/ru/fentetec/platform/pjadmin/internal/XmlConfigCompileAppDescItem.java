package ru.fentetec.platform.pjadmin.internal;

/**Флаг сборки конфигурационного управляющего файла XML для метаданных
 *
 */
public class XmlConfigCompileAppDescItem {

    /**
     * The flag is fixed at construction and cannot be changed later.
     */
    public XmlConfigCompileAppDescItem(boolean flag){
        xmlConfigItemEnabled=flag;
    }

    public boolean isXmlConfigItemEnabled() {
        return xmlConfigItemEnabled;
    }

    private final boolean xmlConfigItemEnabled;
}
