package ru.fentetec.platform.crypto.Transition;

/**
 * Settings for the input side of a transition.
 */
public interface ITransitionInputState extends ITransitionState {

	/**
	 * Обрабатывать ли контрольные подписи на входе
	 */
	boolean getFailedSign();

	/**
	 * Проверять ли возможность архивации для входящего объекта
	 */
	boolean getArchiveAbility();

}
