/*
 * Supplies the command type for the inherited createCommand chain, so the parent compose steps
 * fill a MethodExecuteCommand with method keys, control states and the commit flag.
 */
package ru.fentetec.platform.web.ui.api.protocol.method;

import ru.fentetec.platform.web.api.protocol.method.MethodExecuteCommand;

/**
 * Параметры запуска метода {@link MethodExecuteCommand}
 */
public class ExecuteMethodParameters extends RegularActionMethodParameters<MethodExecuteCommand> {
	
	
	public ExecuteMethodParameters() {
	}
	
	
	@Override
	protected MethodExecuteCommand createCommandObject() {
		// A new command on each call keeps every createCommand result separate from earlier ones.
		return new MethodExecuteCommand();
	}
	
}
