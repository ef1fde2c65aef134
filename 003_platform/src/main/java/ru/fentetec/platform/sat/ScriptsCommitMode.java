/*
 * Whether scripted work may commit; stored in session attributes under ATTRIBUTE_KEY.
 */
package ru.fentetec.platform.sat;

public enum ScriptsCommitMode {
    COMMIT, NOT_COMMIT;
    public static final String ATTRIBUTE_KEY = "ScriptsCommitMode.key";
}
