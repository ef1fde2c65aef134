package ru.fentetec.platform.dbi.deployer.rest.configuration;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.stereotype.Service;

/**
 * The file server folder (fio.path): the pipes of the deployment log and the BackupDelete folder.
 */
@Service
@ComponentScan(value={"ru.fentetec.platform.dbi.deployer.rest"})
@ConfigurationProperties(prefix = "fio")
public class ConfigurationFio {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(final String path) {
        this.path = path;
    }
}
