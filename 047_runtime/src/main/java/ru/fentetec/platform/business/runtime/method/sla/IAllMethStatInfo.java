package ru.fentetec.platform.business.runtime.method.sla;

/**
 * Набор статистической информации обо всех исполнениях методов
 */
public interface IAllMethStatInfo {
	/**
	 * Сохранение статистической информации о времени исполнения метода
	 * @param system короткое наименование системы
	 * @param module короткое наименование модуля
	 * @param service короткое наименование сервиса
	 * @param method короткое наименование метода
	 * @param executeTime время исполнения метода
	 * @param callCount количество вызовов метода
	 */
	public void setMethodExecuteTime(String system, String module, String service, String method,
		long executeTime, long callCount);

	/**
	 * Сохранение статистической информации о времени верификации метода
	 * @param system короткое наименование системы
	 * @param module короткое наименование модуля
	 * @param service короткое наименование сервиса
	 * @param method короткое наименование метода
	 * @param validateTime время верификации метода
	 * @param callCount количество вызовов метода
	 */
	public void setMethodValidateTime(String system, String module, String service, String method,
		long validateTime, long callCount);

	/**
	 * Сохранение статистической информации о времени проверки значений по умолчанию
	 * @param system короткое наименование системы
	 * @param module короткое наименование модуля
	 * @param service короткое наименование сервиса
	 * @param method короткое наименование метода
	 * @param defaultValidateTime время проверки значений по умолчанию
	 * @param callCount количество вызовов метода
	 */
	public void setMethodDefaultValidateTime(String system, String module, String service, String method,
		long defaultValidateTime, long callCount);
}
