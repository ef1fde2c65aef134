package ru.fentetec.platform.web.ui.api.protocol.method;

import ru.fentetec.platform.web.api.protocol.method.MethodRegularActionCommandBase;

/**
 * Абстрактные параметры действий, не являющиеся переходом на другое состояние
 * @param <T> тип команды
 */
public abstract class RegularActionMethodParameters<T extends MethodRegularActionCommandBase>
		extends StateActionMethodParameters<T> {
	
	/**
	 * Commit is requested by default. setDoCommit(false) is needed to run without it.
	 */
	private boolean doCommit = true;
	
	
	protected RegularActionMethodParameters() {
	}
	
	
	/**
	 * Устанавливает значение режима использования коммита в методе
	 * @param pDoCommit <code>true</code> - коммит будет выполнен, иначе <code>false</code>
	 */
	public void setDoCommit(final boolean pDoCommit) {
		this.doCommit = pDoCommit;
	}
	
	@Override
	protected void compose(final T command) {
		// Super first, so the state and base fields are set before the commit flag.
		super.compose(command);
		command.setCommitRequested(this.doCommit);
	}
	
}
