/*
 * Binds the path, name and modelname settings under the war prefix into a Spring bean through its
 * setters.
 */
package ru.fentetec.platform.dbi.deployer.rest.configuration;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.stereotype.Service;

@Service
@ComponentScan(value={"ru.fentetec.platform.dbi.deployer.rest"})
@ConfigurationProperties(prefix = "war")
public class ConfigurationWar {

    private String path;
    private String name;
    private String modelname;

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getModelname() {
        return modelname;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setModelname(final String modelname) {
        this.modelname = modelname;
    }

    // Sets all three fields directly, bypassing property binding, for example in code that builds
    // its own settings object.
    public ConfigurationWar(final String path, final String name, final String modelname) {
        this.path = path;
        this.name = name;
        this.modelname = modelname;
    }

    public ConfigurationWar() {
    }
}
