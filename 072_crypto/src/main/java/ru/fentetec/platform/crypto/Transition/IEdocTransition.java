package ru.fentetec.platform.crypto.Transition;

import ru.fentetec.platform.crypto.Exemplar.IExemplar;

/**
 * A transition of one object exemplar between an output and an input state, carrying the existing
 * sign count and the current action.
 */
public interface IEdocTransition extends IExemplar {

	/**
	 * Возвращает количество имеющихся подписей для состояния исходящего объекта
	 */
	int getExistingSignCount ();

	/**
	 * Устанавливает количество имеющихся подписей для состояния исходящего объекта
	 * @param existingSignCount
	 */
	void setExistingSignCount (int existingSignCount);

	/**
	 * Возвращает действие
	 */
	TransitionAction getAction();

	/**
	 * Устанавливает действие
	 * @param action
	 */
	void setAction(TransitionAction action);

	/**
	 * Возвращает свойства исходящего состояния для перехода
	 */
	ITransitionOutputState getOutputState();

	/**
	 * возвращает свойства входящего состояния для перехода
	 */
	ITransitionInputState getInputState();


}
