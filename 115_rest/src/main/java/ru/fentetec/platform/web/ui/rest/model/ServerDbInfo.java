/*
 * Bean describing the database side of the server for XML output. It holds database and JDBC
 * strings, a compiler version string and the database time.
 */
package ru.fentetec.platform.web.ui.rest.model;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement
public class ServerDbInfo {

    private String db;
    private String jdbc;
    private String javaCompilerVersion;
    private Date dbTime;

    /**
     * The adapter on this getter decides how dbTime is written as text. The string fields use
     * JAXB's default mapping.
     */
    @XmlJavaTypeAdapter(DateTimeFormatterAdapter.class)
    public Date getDbTime() {
        return dbTime;
    }

    public String getDb() {
        return db;
    }

    public String getJdbc() {
        return jdbc;
    }

    public String getJavaCompilerVersion() {
        return javaCompilerVersion;
    }

    public void setDb(String db) {
        this.db = db;
    }

    public void setJdbc(String jdbc) {
        this.jdbc = jdbc;
    }

    public void setJavaCompilerVersion(String javaCompilerVersion) {
        this.javaCompilerVersion = javaCompilerVersion;
    }

    public void setDbTime(Date dbTime) {
        this.dbTime = dbTime;
    }

}
