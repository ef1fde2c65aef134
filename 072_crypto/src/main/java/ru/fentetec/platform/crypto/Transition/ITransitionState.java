package ru.fentetec.platform.crypto.Transition;

public interface ITransitionState
{
	/**
	 * Возвращает ID состояния перехода
	 */
    String getStateId();

	/**
	 * Возвращает количество требуемых подписей для состояния
	 */
    Integer getRequiredSignsCount();

	/**
	 * Возвращает ID роли для состояния
	 */
    String getRoleId();

	/**
	 * Отправляет ли объект в состояние с признаком AutoSign
	 */
    boolean getAllowAutoSign();

    /**
     * This is the only mutator; EdocTransition uses it to apply an AllowAutoSign override after
     * loading.
     */
    void setAllowAutoSign(boolean value);
}
