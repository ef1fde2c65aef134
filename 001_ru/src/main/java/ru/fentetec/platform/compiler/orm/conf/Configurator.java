package ru.fentetec.platform.compiler.orm.conf;

/**
 * Настройки генератора, прочитанные ConfigBuilder из конфигурационного xml файла.
 */
public class Configurator {

    private Connector connector;

    public Connector getConnector() {
        return connector;
    }

    void setConnector(Connector connector) {
        this.connector = connector;
    }
}
