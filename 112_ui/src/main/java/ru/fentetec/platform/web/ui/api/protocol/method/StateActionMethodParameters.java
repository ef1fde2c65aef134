package ru.fentetec.platform.web.ui.api.protocol.method;

import java.util.List;

import ru.fentetec.platform.web.api.protocol.method.ControlState;
import ru.fentetec.platform.web.api.protocol.method.MethodStateActionCommandBase;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallExpression;

/**
 * Абстрактные параметры действий, которые имеют возможность передачи текущих значений контрола
 * @param <T> тип команды
 */
public abstract class StateActionMethodParameters<T extends MethodStateActionCommandBase>
		extends ActionMethodParameters<T> {
	
	/**
	 * The lists are kept by reference. Changes made to them before createCommand are what gets
	 * sent.
	 */
	private List<ControlState> controlsStates = null;
	private List<PLPCallExpression> outPLPCALLParameters = null;
	
	protected StateActionMethodParameters() {
	}
	
	
	/**
	 * Устанавливает текущие значения контролов объекта перехода
	 * @param pControlsStates список из параметров {@link ControlState},
	 *		содержащих текущее состояние каждого контрола формы
	 */
	public void setControlsStates(final List<ControlState> pControlsStates) {
		this.controlsStates = pControlsStates;
	}
	
	/**
	 * Устанавливает исходящие из контрола PLPCALL-параметры
	 * @param parameters исходящие из контрола PLPCALL-параметры
	 */
	public void setOutPLPCALLParameters(final List<PLPCallExpression> parameters) {
		this.outPLPCALLParameters = parameters;
	}
	
	@Override
	protected void compose(final T command) {
		
		super.compose(command);
		
		// A null list is not sent, leaving the command's default. An empty list is sent as is.
		if (controlsStates != null) {
			command.setControls(this.controlsStates);
		}
		if (outPLPCALLParameters != null) {
			command.setOutPLPCallParameters(this.outPLPCALLParameters);
		}
		if (hasClassID()) {
			// для тех команд, для которых передаётся ключ типа, возвращается актуальное состояние объекта
			command.setRefillState(true);
		}
		
	}
	
}
