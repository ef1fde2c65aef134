/*
 * Principal holding only a user name, added to the Subject by the login module's commit.
 */
package ru.fentetec.platform.jaas.oracle;

public class OraclePrincipal implements java.security.Principal {

    private final String name;

    public OraclePrincipal(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
