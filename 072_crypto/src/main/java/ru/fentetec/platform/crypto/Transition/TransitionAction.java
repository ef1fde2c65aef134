package ru.fentetec.platform.crypto.Transition;

/**
 *     None - действие не установлено.
Start - начало перехода. Рассчитываются хэш суммы, состояния для отправке, управляющий действие, для задания номеров подписей;
CheckSigns - обработка переданых контрольных подписей. По условиям полученых подпис осуществляется переход, есть все подписи пришли, выставляем признаки для начала перехода;
AddAsSign - Установка подпис в маркеры объекта и присвоении им номера для исходящих объектов;
Finish - Завершение перехода. Добавление для объекта необходимых для перехода в исходящее состояние маркеров и подпис.
 */
public enum TransitionAction {
	/**
	 * None is the value every EdocTransition starts with until setAction is called.
	 */
	None,
	Start,
	CheckSigns,
	AddAsSign,
	Finish
}
