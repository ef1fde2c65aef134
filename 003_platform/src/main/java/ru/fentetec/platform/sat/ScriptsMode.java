/*
 * Scripting state of a session, stored under ATTRIBUTE_KEY; NONE means no scripting.
 */
package ru.fentetec.platform.sat;

public enum ScriptsMode {
    NONE, RECORD, PLAY;
    public static final String ATTRIBUTE_KEY = "ScriptsMode.key";
}
