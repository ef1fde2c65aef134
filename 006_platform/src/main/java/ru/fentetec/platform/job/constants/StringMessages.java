/*
 * Holds user-facing Russian message texts as public static final String constants covering
 * requests, sessions, passwords, forms, files, views and jobs, with no logic of its own. Each is a
 * compile-time constant, so Java copies its value into every class that reads it, and an edited
 * text takes effect there only after those classes are recompiled. Several entries are fragments:
 * they end in a colon, a space or "#", or start in lowercase or with a space, and read as whole
 * sentences only when joined with other text.
 */
package ru.fentetec.platform.job.constants;

public class StringMessages {

	public static final String MSG_INVALID = "Невалидный запрос";

	public static final String MSG_SERVERERROR = "Внутренняя ошибка сервера. Обратитесь к администратору, пожалуйста.";

	public static final String MSG_SESSIONINVALID = "Невалидная сессия";

	public static final String MSG_UNIMPLEMENTED = "Поддержка данного запроса не реализована";

	public static final String MSG_INVALID_VALUE = "Неверное значение параметра запроса";
		
	public static final String MSG_NOTEXIST = "Элемент не существует";
	
	public static final String MSG_NOTEEXISTPARAM = "Неуказан параметр";

	public static final String MSG_LOGOUT = "Сеанс завершен.";

	public static final String MSG_WRONOLDPSW = "Неверный старый пароль.";

	public static final String MSG_TYPELOGIN = "Введите имя/пароль.";
	
	public static final String MSG_EXPIREPSW = "Ваш пароль устарел. Обратитесь к администратору.";
	
	public static final String MSG_EMPTYPARAM = "Указан пустой параметр";

	public static final String MSG_PSWCHANGED = "Пароль успешно изменен!";
	
	public static final String MSG_WRONGOLDPSW = "Старый пароль указан неверно!";

	public static final String MSG_NOVIEWSINTYPE = "Нет доступных представлений для просмотра в типе:";

	/**
	 * Padded with a space on each side so it can sit between two values, as in "5 из 10".
	 */
	public static final String MSG_FROM = " из ";

	public static final String MSG_FORMCLOSED = "Форма уже закрыта.";
	
	public static final String MSG_DATAFROMSTRUCT = "Нельзя взять данные из структуры с именем";
	
	public static final String MSG_UNKNOWNDATEFRMT = "Неизвестный формат даты у реквизита";
	
	public static final String MSG_WRONGDATEFORMAT = "Неправильный формат даты у реквизита";	

	public static final String MSG_ERRORINFORMULA = "Ошибка в формуле: ";
	
	public static final String MSG_ABSENTPARFORMUL = "Отсутствует значение для параметра формулы";
	
	/**
	 * The literal holds a line break and ends with a space, so a qualifier written after it lands
	 * on the second line.
	 */
	public static final String MSG_TYPECONTROLQUAL =
		"Тип не может быть установлен\n" +
		"для контрола с квалификатором ";
	
	public static final String MSG_TYPENOTFOUND = "Не найден тип";
	
	public static final String MSG_TYPENOTREF = "Тип не является ссылкой на экземпляр.";
	
	public static final String MSG_INCLUDEERROR = "Ошибка разбора команды #include клиент-валидатора.";
	
	/**
	 * Ends in a colon with no space, so appended text follows it directly.
	 */
	public static final String MSG_GMSGNOTSUPP = "qmsg not supported in this version!:";
	
	public static final String MSG_QUALIFMISUND = "Не удалось разобрать квалификатор:";
	
	/**
	 * Starts in lowercase, so it reads as the tail of a sentence that begins with the attribute's
	 * name.
	 */
	public static final String MSG_ATTRMUSTFILLED = "реквизит должен быть заполнен!";

	/**
	 * A lowercase plural noun that reads after a count, as in "25 экземпляров".
	 */
	public static final String MSG_OBJECTS = "экземпляров";
	
	/**
	 * Ends with a space so the element's name can be appended directly.
	 */
	public static final String MSG_VARNOTFOUND = "Не найдена переменная, соответствующая элементу ";
	
	public static final String MSG_PARNOTFOUND = "Не найден параметр, соответствующий элементу ";
	
	public static final String MSG_FILESENDERR = "Ошибка отправки файла ";

	public static final String MSG_FILEDOWNLOADERR = "Ошибка приема файла ";

	public static final String MSG_METHODNOTFOUND = "Не найдена операция";
	
	public static final String MSG_METHODDENIED = "Вызов данного типа операции запрещён";
	
	public static final String MSG_CLASSNOTFOUND = "Не найден ТБП";

	public static final String MSG_JOBNOTFOUND = "Не найдено задание по расписанию";

	public static final String MSG_SESSION_METHODNOTFOUND = "Не найдена операция для текущей сессии. Обратитесь к администратору.";

	/**
	 * Three short status texts for a job that has started, finished or failed.
	 */
	public static final String MSG_STARTED = "Запущено";
	public static final String MSG_FINISHED = "Выполнено";
	public static final String MSG_FAILED = "Ошибка выполнения задания";
	
	public static final String MSG_OBJECT_CHANGED = "Экземпляр был изменен в другой сессии";
	
	public static final String MSG_NOOPENEDTRANS = "Нет открытой транзакции.";
	
	public static final String MSG_NOHELP = "Справка не установлена";

	/**
	 * Joined in order with the requested and the maximum row counts between them, the three pieces
	 * read "Запрошенное количество строк 500 превышает максимально допустимое значение 200,
	 * пожалуйста, укажите другое значение".
	 */
	public static final String MSG_VIEW_ROWSLIMIT1 = "Запрошенное количество строк ";
	
	public static final String MSG_VIEW_ROWSLIMIT2 = " превышает максимально допустимое значение ";
	
	public static final String MSG_VIEW_ROWSLIMIT3 = ", пожалуйста, укажите другое значение";
	
	/**
	 * Ends with "#", so a number appended directly reads as "#17".
	 */
	public static final String MSG_VIEWQUEE_NOTEXIST = "В очереди запросов представлений не существует задания с номером #";

	public static final String MSG_VIEWJOB_DELETE = "Ошибка отмены представления.";
	
	public static final String MSG_USER = "Пользователь";
	
	/**
	 * Lowercase with a final period, so it reads after MSG_USER and a login, as in "Пользователь
	 * admin изменил пароль."
	 */
	public static final String MSG_PASSWORD_CHANGE = "изменил пароль.";
	
	public static final String MSG_METHOD_ERROR = "Ошибка в ходе выполнения операции";
	
	/**
	 * Adjacent literals joined with + fold into one constant, so the space before the second
	 * sentence has to stay inside the first literal.
	 */
	public static final String MSG_BLOB_READ_ERROR = 
		"Тип BLOB-контрола отличен от BLOB. " +
		"Содержимое контрола загружено не будет.";
	
	public static final String MSG_CLOB_READ_ERROR = 
		"Тип CLOB-контрола отличен от CLOB. " +
		"Содержимое контрола загружено не будет.";
	
	// Названия типов операций
	public static final String MSG_METH_TYPE_SIMPLE = "Простые";
	/**
	 * Plural labels, one for each category of operation, suited to headings or lists of whole
	 * categories.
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
