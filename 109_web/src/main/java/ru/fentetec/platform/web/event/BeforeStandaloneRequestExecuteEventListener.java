/*
 * Implemented to read a BeforeStandaloneRequestExecuteEvent's command and WebAPI.
 */
package ru.fentetec.platform.web.event;

public interface BeforeStandaloneRequestExecuteEventListener {
    void onBeforeStandaloneRequestExecute(BeforeStandaloneRequestExecuteEvent BeforeStandaloneRequestExecuteEvent);
}
