package ru.fentetec.platform.web.ui.fs.runtime;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.tapestry.json.JSONObjectHolder;

/**
 * Стек форм
 */
public interface IFormsStack {

    /** Наименование параметра с командой */
    String COMMAND_PARAMETER_NAME = "command";

    /**
     * Инициализировать клиент. Получение описания верхней формы на старте работы в Web (в том числе обработка команды,
     * переданной в параметрах)
     * 
     * @param command - Команда
     * @return Описание верхней формы
     * @throws UIException Ошибка открытия формы
     */
    JSONObject getTopFormDescriptionOnStartup(String command) throws UIException;

    /**
     * Получить описание верхней формы
     * 
     * @return Описание верхней формы
     * @throws UIException Ошибка получения описания формы
     */
    JSONObject getTopFormDescription() throws UIException;

    /**
     * Получить данные верхней формы
     * 
     * @param request - Параметры с идентификатором верхней формы и признаком инициализации нижней
     * @return Данные верхней формы
     * @throws UIException Ошибка получения данных верхней формы
     */
    JSONObject getTopFormInitialData(JSONObjectHolder request) throws UIException;

    /**
     * Выполнить действие на верхней форме
     * 
     * @param request Параметры с идентификатором верхней формы, действием и значением параметра
     * @return Данные верхней формы или директива
     * @throws UIException Ошибка выполнения действия на форме
     */
    JSONObject actionOnTopForm(JSONObjectHolder request) throws UIException;

    /**
     * Переоткрыть верхнюю форму
     * 
     * @throws UIException Ошибка переоткрытия формы
     */
    void reopenTopForm() throws UIException;

    /**
     * Открыть отладочную форму
     * 
     * @return Директива для клиента
     * @throws UIException Ошибка открытия отладочной формы
     */
    JSONObject openDebugForm() throws UIException;

    /**
     * Пинг от клиента
     */
    void ping();

    /**
     * Очистить стек форм
     */
    void clear();

}
