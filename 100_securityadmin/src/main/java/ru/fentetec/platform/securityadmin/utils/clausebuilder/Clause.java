/*
 * Entry point of the clause builder: returns a fresh Where that has no preceding Glue, so it
 * starts a new chain.
 */
package ru.fentetec.platform.securityadmin.utils.clausebuilder;

public class Clause {

    public static Where builder() {
        return new Where();
    }

}
