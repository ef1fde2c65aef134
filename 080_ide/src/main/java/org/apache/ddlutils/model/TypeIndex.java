package org.apache.ddlutils.model;

/**
 * Who made an index: the deployer itself for references and collections (SYS) or the application
 * model's index files (USER).
 */
public enum TypeIndex {
    SYS,
    USER;

    public static boolean isSysIndex(Index index) {
        return DbiModel.getTypeIndex(index) == SYS;
    }
}
