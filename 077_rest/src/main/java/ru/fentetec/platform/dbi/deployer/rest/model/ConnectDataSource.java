/*
 * A mutable holder for the target database's url, user and password. The no-argument constructor
 * with setters, or the three-argument constructor, set the same three fields, and none of them is
 * checked for null.
 */
package ru.fentetec.platform.dbi.deployer.rest.model;

/**
 * Connection data of the target database: url, user and password.
 */
public class ConnectDataSource {

    private String url;
    private String user;
    private String pwd;

    public ConnectDataSource() {
    }

    public ConnectDataSource(final String url, final String user, final String pwd) {
        this.url = url;
        this.user = user;
        this.pwd = pwd;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public String getUser() {
        return user;
    }

    public void setUser(final String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(final String pwd) {
        this.pwd = pwd;
    }
}
