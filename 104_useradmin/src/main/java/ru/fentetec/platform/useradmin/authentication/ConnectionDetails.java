/*
 * Mutable holder for an owner string and a server string, both null until set, with no validation.
 */
package ru.fentetec.platform.useradmin.authentication;

public class ConnectionDetails {

    private String owner;
    private String server;


    public String getOwner() {
        return owner;
    }

    public String getServer() {
        return server;
    }

    public void setOwner(final String owner) {
        this.owner = owner;
    }

    public void setServer(final String server) {
        this.server = server;
    }
}
