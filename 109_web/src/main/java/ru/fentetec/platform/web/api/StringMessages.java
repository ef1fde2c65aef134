/*
 * Holds the Russian-language texts that the web API layer shows to users, as public static
 * constants: request and session errors, login and password notices, form and formula errors, file
 * transfer and job status texts, and labels for kinds of operation. Each field is a static final
 * String built only from literals, so the compiler copies its value into every class that reads
 * it. Editing a text therefore takes effect only after those classes are recompiled. Several
 * constants are fragments meant to be joined with runtime values rather than shown alone.
 */
package ru.fentetec.platform.web.api;

//статическая публикация строк
public class StringMessages {

    /**
     * A general "invalid request" text; the more specific constants below name the actual cause,
     * such as a wrong parameter value or a missing element.
     */
    public static final String MSG_INVALID = "Невалидный запрос";

    public final static String MSG_SERVERERROR = "Внутренняя ошибка сервера. Обратитесь к администратору, пожалуйста.";
    public final static String MSG_SESSIONINVALID = "Невалидная сессия";
    public final static String MSG_UNIMPLEMENTED = "Поддержка данного запроса не реализована";
    public final static String MSG_INVALID_VALUE = "Неверное значение параметра запроса";
    public final static String MSG_NOTEXIST = "Элемент не существует";
    public final static String MSG_NOTEEXISTPARAM = "Неуказан параметр";
    public final static String MSG_LOGOUT = "Сеанс завершен.";

    /**
     * MSG_WRONOLDPSW and MSG_WRONGOLDPSW both say the old password is wrong but end with different
     * punctuation, so the one a caller picks changes what the user sees.
     */
    public final static String MSG_WRONOLDPSW = "Неверный старый пароль.";
    public final static String MSG_TYPELOGIN = "Введите имя/пароль.";
    public final static String MSG_EXPIREPSW = "Ваш пароль устарел. Обратитесь к администратору.";

    public final static String MSG_EMPTYPARAM = "Указан пустой параметр";
    public final static String MSG_PSWCHANGED = "Пароль успешно изменен!";
    public final static String MSG_WRONGOLDPSW = "Старый пароль указан неверно!";

    /**
     * Ends with a colon and no space, so a type name appended after it needs its own leading
     * space.
     */
    public final static String MSG_NOVIEWSINTYPE = "Нет доступных представлений для просмотра в типе:";
    /**
     * Has a space on each side so it can sit between two values, as in "3 из 10".
     */
    public final static String MSG_FROM = " из ";
    public final static String MSG_FORMCLOSED = "Форма уже закрыта.";

    public final static String MSG_DATAFROMSTRUCT = "Нельзя взять данные из структуры с именем";
    public final static String MSG_UNKNOWNDATEFRMT = "Неизвестный формат даты у реквизита";
    public final static String MSG_WRONGDATEFORMAT = "Неправильный формат даты у реквизита";
    /**
     * Ends with a colon and a space, so the formula error detail can be appended directly.
     */
    public final static String MSG_ERRORINFORMULA = "Ошибка в формуле: ";
    public final static String MSG_ABSENTPARFORMUL = "Отсутствует значение для параметра формулы";
    /**
     * The embedded \n splits the message over two lines wherever the text is shown as is.
     */
    public final static String MSG_TYPECONTROLQUAL = "Тип не может быть установлен\nдля контрола с квалификатором ";

    public final static String MSG_TYPENOTFOUND = "Не найден тип";
    public final static String MSG_TYPENOTREF = "Тип не является ссылкой на экземпляр.";
    public final static String MSG_INCLUDEERROR = "Ошибка разбора команды #include клиент-валидатора.";

    /**
     * Unlike the other texts this one is in English; it ends with a colon for an appended detail.
     */
    public final static String MSG_GMSGNOTSUPP = "qmsg not supported in this version!:";
    public final static String MSG_QUALIFMISUND = "Не удалось разобрать квалификатор:";
    public final static String MSG_ATTRMUSTFILLED = "реквизит должен быть заполнен!";

    public final static String MSG_OBJECTS = "экземпляров";
    /**
     * Trailing space lets the element name follow directly; the same holds for MSG_PARNOTFOUND.
     */
    public final static String MSG_VARNOTFOUND = "Не найдена переменная, соответствующая элементу ";
    public final static String MSG_PARNOTFOUND = "Не найден параметр, соответствующий элементу ";

    /**
     * Both file transfer messages end with a space so a file name can be appended.
     */
    public final static String MSG_FILESENDERR = "Ошибка отправки файла ";
    public final static String MSG_FILEDOWNLOADERR = "Ошибка приема файла ";

    public final static String MSG_METHODNOTFOUND = "Не найдена операция";
    public final static String MSG_METHODDENIED = "Вызов данного типа операции запрещён";
    public final static String MSG_CLASSNOTFOUND = "Не найден ТБП";
    public static final String MSG_SESSION_METHODNOTFOUND = "Текущее состояние пакетов было сброшено.";
    public static final String MSG_CONNECTION_REMOVED = "Текущее действие отменено по причине удаления физической сессии.";
    public static final String MSG_STARTED = "Запущено";
    public static final String MSG_FINISHED = "Выполнено";
    public static final String MSG_FAILED = "Ошибка выполнения задания";
    public static final String MSG_OBJECT_CHANGED = "Экземпляр был изменен в другой сессии";
    public static final String MSG_NOHELP = "Справка не установлена";
    /**
     * The three ROWSLIMIT parts are joined around two numbers: LIMIT1 + 5000 + LIMIT2 + 1000 +
     * LIMIT3 gives "Запрошенное количество строк 5000 превышает максимально допустимое значение
     * 1000, пожалуйста, укажите другое значение", because LIMIT1 ends with a space, LIMIT2 has
     * spaces at both ends and LIMIT3 starts with a comma.
     */
    public static final String MSG_VIEW_ROWSLIMIT1 = "Запрошенное количество строк ";
    public static final String MSG_VIEW_ROWSLIMIT2 = " превышает максимально допустимое значение ";
    public static final String MSG_VIEW_ROWSLIMIT3 = ", пожалуйста, укажите другое значение";

    /**
     * Ends with "#", so a job number appended directly reads as "#42".
     */
    public final static String MSG_VIEWQUEE_NOTEXIST = "В очереди запросов представлений не существует задания с номером #";
    public final static String MSG_VIEWJOB_DELETE = "Ошибка отмены представления.";
    /**
     * MSG_USER and MSG_PASSWORD_CHANGE have no edge spaces; a caller building "Пользователь <name>
     * изменил пароль." must insert the spaces itself.
     */
    public final static String MSG_USER = "Пользователь";
    public final static String MSG_PASSWORD_CHANGE = "изменил пароль.";
    public final static String MSG_METHOD_ERROR = "Ошибка в ходе выполнения операции";
    public static final String MSG_BLOB_READ_ERROR = "Тип BLOB-контрола отличен от BLOB. Содержимое контрола загружено не будет.";
    public static final String MSG_CLOB_READ_ERROR = "Тип CLOB-контрола отличен от CLOB. Содержимое контрола загружено не будет.";
    public static final String MSG_INVALID_REQUEST_PARAMETERS = "Не заданы необходимые параметры запроса.";
    public static final String MSG_LOB_READ_ERROR = "Ошибка чтения LOB записи.";
    /**
     * Joined from literals, so it is still a compile-time constant; it spans several lines between
     * delimiter lines and ends with two newlines.
     */
    public static final String MSG_SESSION_REMOVED = "<<< ++++++++++++++ >>>" + "\n" +
            "LOCK-EVENT_EXECUTE" + "\n" +
            "Ваша сессия удалена.\n" +
            "Выполнен запрос с кодом 9:\n" +
            "CLOSE <<< ============== >>>\n\n";
    public static final String MSG_SYSTEM_OVERHEAD = "Система временно перегружена, попробуйте выполнить действие позже.";
    /**
     * Repeats the sentence inside MSG_SESSION_REMOVED without the surrounding delimiter lines.
     */
    public static final String MSG_SESSION_NOTEXIST = "Ваша сессия удалена.";
    public static final String MSG_INVALID_TEMPORARY_USER_KEY = "Недействительный одноразовый ключ пользователя!";

    // Method Types
    public static final String MSG_METH_TYPE_SIMPLE = "Простые";
    /**
     * These labels are plural nouns; the label for STATIC reads "group" operations rather than a
     * literal translation of the name.
     */
    public static final String MSG_METH_TYPE_STATIC = "Групповые";
    public static final String MSG_METH_TYPE_CONSTRUCTOR = "Конструкторы";
    public static final String MSG_METH_TYPE_DESTRUCTOR = "Деструкторы";
    public static final String MSG_METH_TYPE_PRINT = "Операции печати";
    public static final String MSG_METH_TYPE_REPORT = "Отчеты";
    public static final String MSG_METH_TYPE_CHOOSE = "Операции выбора";
    public static final String MSG_METH_TYPE_FILTER = "Фильтры";
    public static final String MSG_METH_TYPE_COPY = "Операции копирования";
    public static final String MSG_METH_TYPE_LIBRARY = "Библиотечные";
    public static final String MSG_METH_TYPE_LIST = "Списочные";
    public static final String MSG_METH_TYPE_COMPLEX = "Операции целостности";
}
