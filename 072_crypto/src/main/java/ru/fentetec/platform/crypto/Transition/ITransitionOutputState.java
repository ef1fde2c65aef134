package ru.fentetec.platform.crypto.Transition;

/**
 * Settings for the output side of a transition.
 */
public interface ITransitionOutputState extends ITransitionState {

	/**
	 * Учитывать ли количество архивных подписей на выходе
	 */
	boolean getArchiveCheck();

	/**
	 * Признак подписи на выходе перехода из состояния
	 */
	boolean getArchiveMarkers();

}
