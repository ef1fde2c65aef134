package ru.fentetec.platform.web.api.protocol.view.filter;

/**
 * Интерфейс для простейших полей фильтра типа status_code = 10
 */
public interface ISqlClauseFilter extends ISqlFilter {

	/**
	 * Возвращает текст выражения WHERE
	 */
	String getClause();

}
