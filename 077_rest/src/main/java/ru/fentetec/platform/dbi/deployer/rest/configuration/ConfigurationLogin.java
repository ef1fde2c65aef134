/*
 * Binds the login.owner property into a Spring bean. The controllers pass this owner, together
 * with each request's credentials, to CheckAuthentication.
 */
package ru.fentetec.platform.dbi.deployer.rest.configuration;

import javax.validation.constraints.NotEmpty;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.stereotype.Service;
import org.springframework.validation.annotation.Validated;

@Service
@ComponentScan(value={"ru.fentetec.platform.dbi.deployer.rest"})
@Validated
@ConfigurationProperties(prefix = "login")
public class ConfigurationLogin {
    // Because the class is @Validated, startup fails if login.owner is missing or empty. The
    // controllers can therefore rely on a non-empty owner.
    @NotEmpty
    private String owner;

    public String getOwner() {
        return owner;
    }

    public void setOwner(final String owner) {
        this.owner = owner;
    }

    public ConfigurationLogin(final String owner) {
        this.owner = owner;
    }

    public ConfigurationLogin() {
    }
}
