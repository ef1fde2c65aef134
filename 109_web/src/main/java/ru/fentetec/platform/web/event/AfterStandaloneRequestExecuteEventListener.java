/*
 * Implemented to read an AfterStandaloneRequestExecuteEvent's command, WebAPI and result.
 */
package ru.fentetec.platform.web.event;

public interface AfterStandaloneRequestExecuteEventListener {
    void onAfterStandaloneRequestExecute(AfterStandaloneRequestExecuteEvent afterStandaloneRequestExecuteEvent);
}
