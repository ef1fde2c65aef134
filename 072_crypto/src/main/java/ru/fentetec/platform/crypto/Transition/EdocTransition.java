/*
 * Holds one transition of an object exemplar between two states: a sign count, a current action,
 * and output and input state descriptions that are loaded lazily. Each state is fetched from the
 * data provider by its id on first access and then cached, so the provider is asked at most once
 * per state for each instance. Optional Boolean auto-sign overrides are applied to a state as it
 * is loaded; a null override keeps the provider's value.
 */
package ru.fentetec.platform.crypto.Transition;

import ru.fentetec.platform.crypto.EdocDataProvider.IEdocDataProvider;
import ru.fentetec.platform.crypto.Exemplar.Exemplar;
import ru.fentetec.platform.crypto.Exemplar.IExemplar;

public class EdocTransition extends Exemplar implements IEdocTransition
{

	private TransitionAction action;
	private final String outputStateId;
	private ITransitionOutputState outputState = null;
	private final String inputStateId;
	private ITransitionInputState inputState = null;
	private int existingSignCount;

	private final Boolean outputStateAllowAutoSign;
	private final Boolean inputStateAllowAutoSign;
	private final IEdocDataProvider dataProvider;

	/**
	 * Экземпляр объекта перехода
	 * @param dataProvider
	 * @param objectExemplar Экземпляр объекта, по которому производится переход
	 * @param existingSignCount
	 * @param outputStateId
	 * @param inputStateId
	 * @param outputStateAllowAutoSign
	 * @param inputStateAllowAutoSign
	 */
	public EdocTransition (IEdocDataProvider dataProvider,
			IExemplar objectExemplar,
			int existingSignCount,
			String outputStateId,
			String inputStateId,
			Boolean outputStateAllowAutoSign,
			Boolean inputStateAllowAutoSign
			)
	{
		super(objectExemplar);

		this.existingSignCount = existingSignCount;
		this.outputStateId = outputStateId;
		this.inputStateId = inputStateId;
		// A new transition starts with no action set; callers advance it through setAction.
		action = TransitionAction.None;

		this.dataProvider = dataProvider;
		this.outputStateAllowAutoSign = outputStateAllowAutoSign;
		this.inputStateAllowAutoSign = inputStateAllowAutoSign;
	}

	@Override
	public int getExistingSignCount() {
		return existingSignCount;
	}

	@Override
	public void setExistingSignCount(int existingSignCount) {
		this.existingSignCount = existingSignCount;
	}

	@Override
	public TransitionAction getAction() {
		return action;
	}

	@Override
	public void setAction(TransitionAction action) {
		this.action = action;
	}

	@Override
	public ITransitionOutputState getOutputState() {
		if (outputState == null)
		{
			// The output-state lookup also passes the object id, unlike the input-state lookup.
			outputState = dataProvider.getTransitionOutputState(this.getEdtId(), outputStateId, this.getObjId());
			// The override changes the cached state object itself, so every later call to
			// getOutputState returns the changed flag.
			if (outputStateAllowAutoSign != null)
				outputState.setAllowAutoSign(outputStateAllowAutoSign.booleanValue());
		}
		return outputState;
	}

	@Override
	public ITransitionInputState getInputState() {
		if(inputState == null)
		{
			inputState = dataProvider.getTransitionInputState(this.getEdtId(), inputStateId);
			if (inputStateAllowAutoSign != null)
				inputState.setAllowAutoSign(inputStateAllowAutoSign.booleanValue());
		}
		return inputState;
	}
}
