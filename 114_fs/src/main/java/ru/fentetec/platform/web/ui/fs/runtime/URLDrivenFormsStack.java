/*
 * Forms stack that starts forms from a command sent by the client, and clears the stack before
 * each command. A form opened while the stack is empty does not run. Its command is held and
 * written into the next directive response instead. While a command is held, the stack does not
 * count as really empty and after-action handling is not repeated.
 */
package ru.fentetec.platform.web.ui.fs.runtime;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.Directive;

public class URLDrivenFormsStack extends MultiTabbedFormsStack {

	private static final String EMPTY_COMMAND_ERROR_TEXT = "Задана пустая команда запуска формы";

	/**
	 * Null when no command is waiting to be sent to the client.
	 */
	private String commandToReplace = null;

	public URLDrivenFormsStack(IRuntimeMultiTabbedFormsStackContainer container) {
		super(container);
	}

	@Override
	protected JSONObject checkCommandAndPrepare(String command) throws UIException {
		clear();
		if (command == null) {
			JSONObject response = new JSONObject();
			addDirectiveToResponse(response, Directive.SWITCH);
			addCommandToResponse(response, getStartFormCommand());
			return response;
		} else {
			// Only null falls back to the start form; an empty string is an error.
			if (command.isEmpty()) {
				throw new UIException(EMPTY_COMMAND_ERROR_TEXT);
			}
			openFormInternal(command);
			return null;
		}
	}

	private void addCommandToResponse(JSONObject response, String command) {
		response.put("command", command);
	}

	@Override
	protected void openForm(String command, BaseForm<?> caller, String openFormErrorText) throws UIException {
		// при пустом стеке команда не выполняется, а запоминается для передачи клиенту
		if (isStackEmpty()) {
			commandToReplace = command;
		} else {
			super.openForm(command, caller, openFormErrorText);
		}
	}

	// стек считается реально пустым, только если нет команды для замещения
	@Override
	protected boolean isStackReallyEmpty() {
		return commandToReplace == null && super.isStackReallyEmpty();
	}

	@Override
	protected boolean repeatHandleAfterActions(Directive directive) {
		return commandToReplace == null && super.repeatHandleAfterActions(directive);
	}

	@Override
	protected void composeDirectiveResponseSpecific(JSONObject response) {
		if (commandToReplace != null) {
			addCommandToResponse(response, commandToReplace);
		}
		// Cleared even when it is already null, so a held command goes into one response only.
		commandToReplace = null;
	}
}
