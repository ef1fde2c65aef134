package ru.fentetec.platform.view.favorites.service;

import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Сервис функций для взаимодействия с избранными (favorites)
 */
public interface FavoriteService {

	/**
	 * Resolved once when the interface is loaded. The read side interprets the filter index as
	 * follows: -1 is the single text filter, -2 and below are column settings, and 0 and above are
	 * criteria filters. When no alias is given, only a positive index gets one derived, from the
	 * visible column mod(index, 1000) + 1.
	 */
	FavoriteService INSTANCE = ServiceUtils.lookup(FavoriteService.class);

	static FavoriteService getInstance() {
		return INSTANCE;
	}

	/**
	 * Создание фильтра избранного для указанной колонки критерия
	 * <p>
	 * @param favoriteId   - код избранного
	 * @param index        - порядковый номер колонки манимы.
	 * <br> Если фантом в строке запроса условия, то index = 1
	 * <br> Если значимое поле в строке запроса условия, то index = код значимого ключа (VM_PRIM_KEY.PRIM_KEY_ID), умноженный на 1000. Тогда newAlias_ =  Get_Alias_By_Visible_Index( mod(index,1000) + 1 )
	 * <br> обычное поле критериальной строки: index=1;2;...;8 (-1-текстовый фильтр, -2-порядок)
	 * @param properties   - свойства колонки
	 */
	void fvr_create_filter(String favoriteId, int index, String properties);

	/**
	 * Создание фильтра избранного для указанной колонки критерия
	 * <p>
	 * @param favoriteId - код избранного
	 * @param index      - порядковый номер колонки манимы.
	 * <br> Если фантом в строке запроса условия, то index = 1
	 * <br> Если значимое поле в строке запроса условия, то index = код значимого ключа (VM_PRIM_KEY.PRIM_KEY_ID), умноженный на 1000. Тогда newAlias_ =  Get_Alias_By_Visible_Index( mod(index,1000) + 1 )
	 * <br> обычное поле критериальной строки: index=1;2;...;8 (-1-текстовый фильтр, -2-порядок)
	 * @param valueMin   - минимальное значение поля манимы в данной колонке
	 * @param valueMax   - максимальное значение поля манимы в данной колонке
	 * @param condMin    - отношение минимального значения поля манимы для заданной колонки
	 * @param condMax    - отношение максимального значения поля манимы для заданной колонки
	 * @param systName   - системное имя поля манимы в данной колонке
	 * @param alias      - псевдоним данной колонки
	 */
	void fvr_create_filter(String favoriteId, int index, String valueMin, String valueMax, String condMin, String condMax, String systName, String alias);

	/**
	 * Создание текстового фильтра данного избранного.
	 * <p>
	 * @param favoriteId   - код избранного
	 * @param systName - выражение предиката
	 */
	void fvr_create_filter(String favoriteId, String systName);

	/**
	 * Создание нового избранного.
	 * Создаваемое избранное привязывется к текущему пользователю с "parentId" = "null".
	 * Возвращает код созданного избранного
	 * <p>
	 * @param name         - название избранного.
	 * @param classId - код класса результатов
	 * @param viewId       - код критериальной строки запроса
	 * @param collectionId - код коллекции-основания
	 * @param properties   - свойства избранного
	 * @return  - идентификатор созданного избранного
	 */
	String fvr_create_item(String name, String classId, String viewId, String collectionId, String properties);

	/**
	 * Удаление избранного
	 * @param favoriteId   - код избранного
	 */
	void fvr_delete_item(String favoriteId);

	/**
	 * Переименование избранного
	 * @param favoriteId      - код избранного
	 * @param newFavoriteName - новое название избранного
	 * @param newProperties   - новые свойства избранного
	 */
	void fvr_rename_item(String favoriteId, String newFavoriteName, String newProperties);

}
