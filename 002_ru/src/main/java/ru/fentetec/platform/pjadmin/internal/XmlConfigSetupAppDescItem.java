package ru.fentetec.platform.pjadmin.internal;

/**Параметры установки конфигурационного управляющего файла XML для метаданных
 *
 */
public class XmlConfigSetupAppDescItem {

    /**
     * The path is stored exactly as given, including null.
     */
    public XmlConfigSetupAppDescItem(String appDescriptionFile) {
        this.appDescriptionFile = appDescriptionFile;
        // There are no setters, so every instance always reports action "2" and enabled = true.
        actionOnCoincidence = "2";
        enabled = true;
    }

    /**Возвращает полный путь к файлу с метаданными
     */
    public String getAppDescriptionFile() {
        return appDescriptionFile;
    }

    /**Возвращает действие при совпадении
     */
    public String getActionOnCoincidence() {
        return actionOnCoincidence;
    }


    /**Возвращает флаг включения
     * @return флаг включения
     */
    public boolean isEnabled() {
        return enabled;
    }



    private boolean enabled;
    private String appDescriptionFile;
    private String actionOnCoincidence;


}
