package ru.fentetec.platform.dbi.deployment.without.ide.jaxb;

import java.util.Objects;

/**
 * A view of a class given as a SQL file (".../<classId>/<view>.sql"): the view name, the file and
 * its DDL text. Views of a class are kept sorted and told apart by name.
 */
public class ClassViewDdl implements Comparable<ClassViewDdl> {
    private final String classId;
    private final String name;
    private final String url;
    private String ddl;

    public ClassViewDdl(final String classId, final String name, final String url) {
        this.classId = classId;
        this.name = name;
        this.url = url;
    }

    public String getClassId() {
        return classId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getDdl() {
        return ddl;
    }

    public void setDdl(final String ddl) {
        this.ddl = ddl;
    }

    @Override
    public int compareTo(final ClassViewDdl other) {
        return name.compareTo(other.name);
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof ClassViewDdl && Objects.equals(name, ((ClassViewDdl) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
