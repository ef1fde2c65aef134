/*
 * Holds the crypto code's error codes and its log and message templates as public static final
 * String constants. Error codes are bare tokens. The other strings are java.util.Formatter
 * patterns for String.format: %N$s, %N$d, %N$b and %N$tF %N$tT choose the Nth argument by
 * position, and a plain %s takes the next argument in order. Every field is a compile-time
 * constant, so its value is copied into each class that reads it, and an edit takes effect there
 * only once that class is recompiled. A literal percent sign added to any template must be written
 * as %% or formatting will fail.
 */
package ru.fentetec.platform.crypto;

/**
 * The class is final and its constructor at the end is private, so it only groups constants and
 * can be neither instantiated nor extended.
 */
public final class Resources {

    //<editor-fold defaultstate="collapsed" desc="[GLOBAL] Коды ошибок">
    public static final String ERROR_CERTIFICATE_NOT_FOUND = "CERTIFICATE_NOT_FOUND";
    /**
     * A token need not equal its field name: the field says CERTIFICATE_ADDED_AFTER_SIGN but the
     * token is CERT_ADDED_TO_EDOC_AFTER_SIGN. Anything that compares codes must use the string
     * value, and renaming the field leaves the token unchanged.
     */
    public static final String ERROR_CERTIFICATE_ADDED_AFTER_SIGN = "CERT_ADDED_TO_EDOC_AFTER_SIGN";
    public static final String ERROR_CHECK_DATE_AFTER_CURRENT_DATE = "CHECK_DATE_AFTER_CURRENT_DATE";
    /**
     * The token is shortened to CERT_TILLDATE while the field name spells out
     * CERTIFICATE_TILLDATE, so only the literal value matters when codes are compared.
     */
    public static final String ERROR_CHECK_DATE_AFTER_CERTIFICATE_TILLDATE = "CHECK_DATE_AFTER_CERT_TILLDATE";
    public static final String ERROR_INVALID_SIGNATURE = "INVALID_SIGNATURE";
    public static final String ERROR_INVALID_SIGN_DATA = "INVALID_SIGN_DATA";
    public static final String ERROR_INVALID_CHARACTERSET = "INVALID_CHARACTERSET";
    public static final String ERROR_INVALID_SIGN_FILE = "INVALID_SIGN_FILE";
    public static final String ERROR_INVALID_CERTIFICATE = "INVALID_CERTIFICATE";
    public static final String ERROR_INVALID_USERID = "INVALID_USERID";
    public static final String ERROR_MULTIPLE_SIGNERS = "MULTIPLE_SIGNERS";
    public static final String ERROR_CERTIFICATE_IS_EXPIRED = "CERTIFICATE_IS_EXPIRED";
    /**
     * The only token in this group that is also a format pattern. %1$d needs an integral argument
     * and %2$s accepts anything. For example, String.format(ERROR_CRYPTODRIVER_UNKNOWN_ERROR, 5,
     * "text") gives "[CRYPTOBOX_OTHER_ERROR] 5 text". A String passed first throws
     * IllegalFormatConversionException.
     */
    public static final String ERROR_CRYPTODRIVER_UNKNOWN_ERROR = "[CRYPTOBOX_OTHER_ERROR] %1$d %2$s";
    public static final String ERROR_CREATE_ORACLE_ARRAY_ERROR = "CREATE_ORACLE_ARRAY_ERROR";
    public static final String ERROR_GET_ORACLE_ARRAY_ERROR = "GET_ORACLE_ARRAY_ERROR";
    /**
     * The token TED_ID_NULL has no word in common with the field name, so code that matches on the
     * value has to search for the literal, not for INVALID_EDT.
     */
    public static final String ERROR_INVALID_EDT = "TED_ID_NULL";
    /**
     * The token NOT_IN_AS_MODE differs from the field name ERROR_NO_ENABLE_AUTO_SIGN. Treat the
     * literal as the contract, as with the other renamed codes above.
     */
    public static final String ERROR_NO_ENABLE_AUTO_SIGN = "NOT_IN_AS_MODE";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[CRYPTOBOX.ROUTE_TO_CRYPTOBOX] Коды ошибок">
    public static final String ERROR_CRYPTOBOX_ERROR = "CRYPTOBOX_ERROR";
    /**
     * Unlike most codes here, the token itself starts with ERROR_, so this value and the next are
     * the same as their field names without the ERROR_ prefix being stripped.
     */
    public static final String ERROR_ROUTE_TO_CRYPTOBOX = "ERROR_ROUTE_TO_CRYPTOBOX";
    public static final String ERROR_CRYPTOBOX_ADDRESS = "ERROR_CRYPTOBOX_ADDRESS";
    /**
     * Here the field name puts ERROR first while the token puts _ERROR last, so the two cannot be
     * derived from each other.
     */
    public static final String ERROR_GET_CERT_FROM_SIGN = "GET_CERT_FROM_SIGN_ERROR";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[EDOCSIGN.CHECK_COUNT] Коды ошибок">
    public static final String ERROR_OUTPUT_ROLE_NOT_FOUND = "OUTPUT_ROLE_NOT_FOUND";
    public static final String ERROR_INPUT_ROLE_NOT_FOUND = "INPUT_ROLE_NOT_FOUND";
    /**
     * The output and input checks have separate codes, one for a missing role and one for too few
     * signatures. Each token equals its field name minus the ERROR_ prefix.
     */
    public static final String ERROR_OUTPUT_DEFICIENCY_SIGNS_COUNT = "OUTPUT_DEFICIENCY_SIGNS_COUNT";
    public static final String ERROR_INPUT_DEFICIENCY_SIGNS_COUNT = "INPUT_DEFICIENCY_SIGNS_COUNT";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[EDOCSION.CREATE_EDOC] Коды ошибок">
    public static final String ERROR_BAD_TYPE_ID = "BAD_TYPE_ID";
    public static final String ERROR_EDOCS_ARE_ABSENT = "EDOCS_ARE_ABSENT";
    /**
     * This code and the next differ only in EDT versus FRM inside the token. A typo in either
     * literal would make the two indistinguishable to anything that tests for them.
     */
    public static final String ERROR_BAD_CLS_EDT_MAP_METH = "BAD_CLS_EDT_MAP_METH";
    public static final String ERROR_BAD_CLS_FRM_MAP_METH = "BAD_CLS_FRM_MAP_METH";
    public static final String ERROR_EMPTY_OR_BAD_EDOCS = "EMPTY_OR_BAD_EDOCS";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[EDOC.VERIFY_BLOCK] Коды ошибок">
    public static final String ERROR_SIGNDATE_OUTSIDE_CERTVALIDPERIOD = "SIGNDATE_OUTSIDE_CERTVALIDPRD";
    public static final String ERROR_SIGNDATE_NOT_DEFINED = "SIGNDATE_NOT_DEFINED";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[SIGN_FILE] Коды ошибок">
    public static final String ERROR_HASH_NOT_CALCULATED = "HASH_NOT_CALCULATED";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[EDOC_UTILS] Коды ошибок">
    public static final String ERROR_SIGNED_DATA_PROCESSING = "SIGNED_DATA_PROCESSING_ERROR";
    public static final String ERROR_CONVERT_TO_PEM = "CONVERT_TO_PEM_ERROR";
    /**
     * The token says XMLDSIG where the field says XML_SIGNATURE. Keep the literal as written.
     */
    public static final String ERROR_GET_XML_SIGNATURE_INFO = "GET_XMLDSIG_INFO_ERROR";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[CHECK_CERTIFICATE] Сообщения">
    public static final String CHECKCERTIFICATE_CHECKUSERCERT = "[CHECK_CERTIFICATE] Проверка сертификата пользователя %1$s на дату %2$tF %2$tT";
    /**
     * %1$s accepts an argument of any type and prints a null argument as the text null, so a
     * missing process identifier still produces a message instead of an exception.
     */
    public static final String CHECKCERTIFICATE_CHECKPROCESSCERT = "[CHECK_PROCESS_CERTIFICATE] Проверка сертификата автопроцесса %1$s";
    public static final String CHECKCERTIFICATE_CHECKPROCESSARCHIVECERT = "[CHECK_PROCESS_CERTIFICATE] Проверка сертификата архивного автопроцесса %1$s";
    
    /**
     * Takes five arguments by position. %2$b prints false for null, the value itself for a
     * Boolean, and true for any other non-null object, so an Integer 0 prints true. %3$tF %3$tT
     * and %4$tF %4$tT each read one argument twice, printing its date as year-month-day and then
     * its time as hours:minutes:seconds.
     */
    public static final String CHECKCERTIFICATE_CERTIFICATEDETAILS = ""
            + "[CHECK_CERTIFICATE]\n"
            + "\tСертификат: %1$s\n"
            + "\tПризнак блокировки: %2$b\n"
            + "\tДата начала действия: %3$tF %3$tT\n"
            + "\tДата модификации: %4$tF %4$tT\n"
            + "\tId владельца: %5$s";
    /**
     * Has the same layout as the block above, except that argument 4 is the end of validity, not
     * the modification date. Callers must pass the arguments in this order because the labels are
     * fixed to positions.
     */
    public static final String CHECKCERTIFICATE_CERTIFICATE_ARCHIVE_DETAILS = ""
            + "[CHECK_CERTIFICATE_ARCHIVE]\n"
            + "\tСертификат: %1$s\n"
            + "\tПризнак блокировки: %2$b\n"
            + "\tДата начала действия: %3$tF %3$tT\n"
            + "\tДата окончания действия: %4$tF %4$tT\n"
            + "\tId владельца: %5$s";
    
    /**
     * Four of its five arguments are date-times. The t conversions accept Date, Calendar, Long
     * milliseconds or a java.time TemporalAccessor, print null as null, and throw
     * IllegalFormatConversionException for a String or other type.
     */
    public static final String CHECKCERTIFICATE_SIGN_CERTIFICATE_DETAILS = ""
            + "[CHECK_SIGN_CERTIFICATE]\n"
            + "\tСертификат: %1$s\n"
            + "\tДата начала действия: %2$tF %2$tT\n"
            + "\tДата окончания действия: %3$tF %3$tT\n"
            + "\tДата подписи: %4$tF %4$tT\n"
            + "\tТекущая дата: %5$tF %5$tT";
    
    /**
     * Needs exactly two arguments, the process as text and its creation moment as a date-time. A
     * missing second argument throws MissingFormatArgumentException.
     */
    public static final String CHECKCERTIFICATE_PROCESSDETAILS = ""
            + "[CHECK_PROCESS_CERTIFICATE]\n"
            + "\tПроцесс: %1$s\n"
            + "\tДата создания: %2$tF %2$tT";
    
    /**
     * Has three positions: a process, then a start date-time and an end date-time, each printed as
     * date and time from one argument.
     */
    public static final String CHECKCERTIFICATE_PROCESS_ARCHIVE_DETAILS = ""
            + "[CHECK_PROCESS_CERTIFICATE_ARCHIVE]\n"
            + "\tПроцесс: %1$s\n"
            + "\tДата начала действия: %2$tF %2$tT\n"
            + "\tДата окончания действия: %3$tF %3$tT";
    
    /**
     * A single %1$s names the user's certificate. The archive variant on the next line uses the
     * same one-argument form, so both can take the same value.
     */
    public static final String CHECKCERTIFICATE_USERCERTFOUND = "[CHECK_CERTIFICATE] Сертификат пользователя %1$s найден";
    public static final String CHECKCERTIFICATE_USERCERTARCHIVEFOUND = "[CHECK_CERTIFICATE_ARCHIVE] Сертификат пользователя %1$s найден среди архивных";
    public static final String CHECKCERTIFICATE_PROCESSCERTFOUND = "[CHECK_PROCESS_CERTIFICATE] Сертификат автопроцесса %1$s найден";
    public static final String CHECKCERTIFICATE_PROCESSCERTARCHIVEFOUND = "[CHECK_PROCESS_CERTIFICATE_ARCHIVE] Сертификат автопроцесса %1$s найден среди архивных";
    
    /**
     * One message covers both outcomes, a certificate that was not found and one that fails the
     * check conditions, so the log line alone does not tell them apart.
     */
    public static final String CHECKCERTIFICATE_CERTNOTFOUND = "[CHECK_CERTIFICATE] Сертификат %1$s не найден или не удовлетворяет условиям проверки";
    public static final String CHECKCERTIFICATE_PROCESSCERTNOTFOUND = "[CHECK_PROCESS_CERTIFICATE] Сертификат активного автопроцесса %1$s не найден";
    public static final String CHECKCERTIFICATE_PROCESSCERTARCHIVENOTFOUND = "[CHECK_PROCESS_CERTIFICATE] Сертификат архивного автопроцесса %1$s не найден";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[CHECK_SIGN_CERTIFICATE] Сообщения">
    public static final String CHECKSIGNCERTIFICATE_CERTISEXPIRED = "[CHECK_SIGN_CERTIFICATE] Сертификат не действителен";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[HTTP_POST] Сообщения">
    public static final String HTTPPOST_ERROR_ROUTE_TO_CRYPTOBOX = "[HTTP_POST] Ошибка настройки ЭДО. Адрес (%1$s), указанный для криптосервера в настройках ЭДО, недостижим.";
    /**
     * Takes two arguments, the host first and then the path on that host. Their order matters
     * because each is placed in its own parenthesised slot.
     */
    public static final String HTTPPOST_ERROR_CRYPTOBOX_ADDRESS = "[HTTP_POST] Ошибка настройки ЭДО. На указанном компьютере (%1$s) по пути (%2$s) нет запущенного криптосервера";
    public static final String HTTPPOST_CRYPTODRIVER_ERROR = "[HTTP_POST] Ошибка выполнения запроса к криптосерверу";
    /**
     * Uses %1$s inside quotes, so the raw setting value, whatever its type or even null, can be
     * shown when it could not be used as a timeout.
     */
    public static final String HTTPPOST_ERROR_CRYPTOBOX_CONNECT_TIMEOUT = "[HTTP_POST] Ошибка настройки ЭДО. Некорректное значение таймаута ожидания соединения: '%1$s'";
    public static final String HTTPPOST_ERROR_CRYPTOBOX_READ_TIMEOUT = "[HTTP_POST] Ошибка настройки ЭДО. Некорректное значение таймаута ожидания ответа: '%1$s'";
    /**
     * %1$d requires an integral value such as Integer or Long. Unlike the invalid-timeout messages
     * above, a String argument here throws IllegalFormatConversionException.
     */
    public static final String HTTPPOST_CONNECT_TIMEOUT_DEFAULT = "[HTTP_POST] Таймаут соединения по-умолчанию: '%1$d'";
    public static final String HTTPPOST_CONNECT_TIMEOUT_NEW = "[HTTP_POST] Установлен таймаут соединения: '%1$d'";
    public static final String HTTPPOST_READ_TIMEOUT_DEFAULT = "[HTTP_POST] Таймаут ожидания ответа по-умолчанию: '%1$d'";
    public static final String HTTPPOST_READ_TIMEOUT_NEW = "[HTTP_POST] Установлен таймаут ожидания ответа: '%1$d'";
    /**
     * Argument 1 is printed twice, as a date and as a time, and argument 2 must be integral for
     * size=%2$d. The response message on the next line uses the same two positions.
     */
    public static final String HTTPPOST_REQUEST_EVENT = "[HTTP_POST] %1$tF %1$tT Послан запрос size=%2$d";
    public static final String HTTPPOST_RESPONSE_EVENT = "[HTTP_POST] %1$tF %1$tT Получен ответ size=%2$d";
    /**
     * The timeouts are formatted with %3$s and %4$s here, so text or null values print as they
     * are. The crypto-driver connection message further down uses %3$d and %4$d, which needs
     * integral values.
     */
    public static final String HTTPPOST_EDO_PARAMETERS = "[HTTP_POST] Настройки регламента ЭДО. URL: %1$s Charset: %2$s Connection timeout: %3$s Read timeout: %4$s";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[CRYPTO_DRIVER] Сообщения">
    public static final String CRYPTODRIVER_RESPONSE_TEXT = "[CRYPTO_DRIVER] Текст ответа:\n\t%1$s";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[GET_CERTIFICATE] Сообщения">
    public static final String GETCERTIFICATE_LOAD_CERTIFICATE = "[GET_CERTIFICATE] Поиск сертификата пользователя %1$s в БД";
    /**
     * Contains no placeholders, so it can be logged as it is without any format arguments.
     */
    public static final String GETCERTIFICATE_SQL_ERROR = "[GET_CERTIFICATE] Ошибка выполнения запроса получения данных сертификата";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[GET_CERTIFICATE_ARCHIVE] Сообщения">
    public static final String GETCERTIFICATEARCHIVE_LOAD_CERTIFICATE = "[GET_CERTIFICATE_ARCHIVE] Поиск архивного сертификата пользователя %1$s в БД";
    public static final String GETCERTIFICATEARCHIVE_SQL_ERROR = "[GET_CERTIFICATE_ARCHIVE] Ошибка выполнения запроса получения данных архивного сертификата";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[GET_PROCESSES] Сообщения">
    public static final String GETPROCESSES_LOADED_PROCESSES = "[GET_PROCESSES] Загруженные активные процессы:";
    /**
     * The \n and \t escapes split the output into a tag line and three indented lines. Argument 2
     * is a date-time read twice, and arguments 1 and 3 accept any type.
     */
    public static final String GETPROCESSES_LOADED_PROCESSDETAILS = "[GET_PROCESSES]\n\tПроцесс: %1$s\n\tДата создания: %2$tF %2$tT\n\tСертификат: %3$s";
    public static final String GETPROCESSES_SQL_ERROR = "[GET_PROCESSES] Ошибка выполнения запроса получения процессов";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[INITTIMEZONE] Сообщения">
    public static final String INITTIMEZONE_DETAILS = "[INIT_TIMEZONE] Используется временная зона: %1$s";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[GET_PROCESSES_ARCHIVE] Сообщения">
    public static final String GETPROCESSESARCHIVE_LOADED_PROCESSES = "[GET_PROCESSES_ARCHIVE] Загруженные архивные процессы:";
    /**
     * Has four positions: process, start date-time, end date-time and certificate. The archive
     * form adds an end moment to the active-process layout above.
     */
    public static final String GETPROCESSESARCHIVE_LOADED_PROCESSDETAILS = ""
            + "[GET_PROCESSES_ARCHIVE]\n"
            + "\tПроцесс: %1$s\n"
            + "\tДата начала действия: %2$tF %2$tT\n"
            + "\tДата окончания действия: %3$tF %3$tT\n"
            + "\tСертификат: %4$s";
    /**
     * Has no placeholders. It is the archive counterpart of the active-process query error.
     */
    public static final String GETPROCESSESARCHIVE_SQL_ERROR = "[GET_PROCESSES_ARCHIVE] Ошибка выполнения запроса получения архивных процессов";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[HAS_USER_SIGNS] Сообщения">
    public static final String GETHAS_USER_SIGNS_SQL_ERROR = ""
            + "[HAS_USER_SIGNS] Ошибка выполнения запроса получения подписей пользователя: \n"
            + "\tЭкземпляр: %1$s\n"
            + "\tСертификат: %2$s\n"
            + "\tПользователь: %3$s";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[GET_SETTING] Сообщения">
    public static final String GETSETTING_SQL_ERROR = "[GET_SETTING] Ошибка выполнения запроса получения значения настройки %1$s";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[GET_DB_CHARSET] Сообщения">
    public static final String GETDBCHARSET_SQL_ERROR = "[GET_DB_CHARSET] Ошибка выполнения запроса получения \"NLS_CHARACTERSET\"";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[GET_DEBUG_LEVEL] Сообщения">
    public static final String GETDEBUGLEVEL_SQL_ERROR = "[GET_DEBUG_LEVEL] Ошибка выполнения запроса получения уровня отладки";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[SEND_TO_PIPE] Сообщения">
    public static final String SENDTOPIPE_SQL_ERROR = "[SEND_TO_PIPE] Ошибка отсылки сообщения в пайпу";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[CRYPTO_DRIVER] Сообщения">
    public static final String CRYPTODRIVER_CONNECTION_DETAILS = ""
            + "[CRYPTO_DRIVER] Настройки соединения с криптосервером. "
            + "URL: %1$s "
            + "Charset: %2$s "
            + "Connection timeout: %3$d "
            + "Read timeout: %4$d";
    /**
     * Has no placeholders, like the next line. If one of these is still passed through
     * String.format, any literal percent sign added later would need to be doubled.
     */
    public static final String CRYPTODRIVER_INVALID_SIGNATURE = "[CRYPTO_DRIVER] Подпись невалидна";
    public static final String CRYPTODRIVER_MULTIPLE_SIGNERS = "[CRYPTO_DRIVER] Множественная подпись";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[LOGGER] Сообщения">
    public static final String LOGGER_DETAILS = "[LOGGER] DebugLevel: %1$d";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[PKIRESPONSE_PARSEDATE] Сообщения">
    public static final String PKIRESPONSE_PARSEDATE_ERROR = "[PKIRESPONSE_PARSEDATE] Ошибка преобразования даты";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[PKIRESPONSE_PARSEERRORNUMBER_ERROR] Сообщения">
    public static final String PKIRESPONSE_PARSEERRORNUMBER_ERROR = "[PKIRESPONSE_PARSEERRORNUMBER_ERROR] Ошибка преобразования номера ошибки";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[CONVERT_CHARSET] Сообщения">
    public static final String CONVERT_CHARSET_ERROR = "[CONVERT_CHARSET] Ошибка конвертации строки";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[HEX_TO_STRING_ERROR] Сообщения">
    public static final String HEX_TO_STRING_ERROR = "[HEX_TO_STRING_ERROR] Ошибка преобразования строки";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[GET_DB_SYSTEM_TIMEZONE] Сообщения">
    public static final String GETDBSYSTEMTIMEZONE_SQL_ERROR = "[GET_DB_SYSTEM_TIMEZONE] Ошибка выполнения запроса получения временной зоны БД";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[GET_OWNER] Сообщения">
    public static final String GETOWNER_SQL_ERROR = "[GET_OWNER] Ошибка выполнения запроса получения имени владельца схемы";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[ADD_UNIQUE_CERTIFICATE] Сообщения">
    public static final String ADDUNIQUECERTIFICATE_DETAILS = ""
            + "[ADD_UNIQUE_CERTIFICATE]\n"
            + "\tСертификат: %1$s\n"
            + "\tПользователь: %2$s\n"
            + "\tДата проверки: %3$tF %3$tT";
    /**
     * Takes one %1$s argument, the certificate. The next line reports the opposite outcome with
     * the same single argument.
     */
    public static final String ADDUNIQUECERTIFICATE_CERTNOTUNIQUE = "[ADD_UNIQUE_CERTIFICATE] Более одной подписи сертификатом %1$s";
    public static final String ADDUNIQUECERTIFICATE_CERTUNIQUE = "[ADD_UNIQUE_CERTIFICATE] Сертификат %1$s уникален";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[CHECK_UNIQUE_SIGNS] Сообщения">
    public static final String CHECKUNIQUESIGNS_INIT = "[CHECK_UNIQUE_SIGNS] Проверка уникальности подписи";
    public static final String CHECKUNIQUESIGNS_SIGNNOTUNIQUE = ""
            + "[CHECK_UNIQUE_SIGNS] Наложено более одной подписи указанным сертификатом пользователя:\n"
            + "\tЭкземпляр: %1$s\n"
            + "\tСертификат: %2$s\n"
            + "\tПользователь: %3$s";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[GENERAL] Сообщения">
    public static final String NOENABLEAUTOSIGN = "%s Не включен режим наложения подписи автоматическим процессом";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[SIGN_DATA] Сообщения">
    public static final String SIGNDATA = "[SIGN_DATA]";
    /**
     * A bare bracketed tag with no placeholders, like the three tags below it. These values can
     * fill the leading %s slot of the templates further down.
     */
    public static final String SIGNFILE = "[SIGN_FILE]";
    public static final String SIGNINSTANCE = "[SIGN_INSTANCE]";
    public static final String VERIFYDATASIGN = "[EDOC.VERIFY_DATA_SIGN]";
    public static final String VERIFYFILESIGN = "[EDOC.VERIFY_FILE_SIGN]";
    /**
     * A descriptive heading with no placeholders. Its bracketed tag repeats the value of SIGNDATA
     * as literal text, so a change to SIGNDATA does not reach it.
     */
    public static final String SIGNDATA_GENERATION = "Формирование подписи блока [SIGN_DATA]";
    public static final String SIGNFILE_GENERATION = "Формирование подписи файла [SIGN_FILE]";
    public static final String VERIFYDATASIGN_GENERATION = "Проверка подписи блока [EDOC.VERIFY_DATA_SIGN]";
    public static final String VERIFYFILESIGN_GENERATION = "Проверка подписи файла [EDOC.VERIFY_FILE_SIGN]";
    /**
     * Starts with a plain %s and has no other placeholder, so it needs exactly one argument, which
     * becomes the prefix. Formatting it with no arguments throws MissingFormatArgumentException.
     */
    public static final String INVALID_HASH_ALG_NAME = "%s Ошибка. Не задан алгоритм хэширования.";
    public static final String INVALID_CERTIFICATE = "%s Ошибка. Не задан ключ.";
    public static final String INVALID_SIGN_DATA = "%s Ошибка. Не заданы данные.";
    public static final String INVALID_CHARACTERSET = "%s Ошибка. Не задана кодировка.";
    public static final String INVALID_SIGN_FILE = "%s Ошибка. Не задан файл.";
    public static final String INVALID_SIGNATURE = "%s Ошибка. Не задана подпись.";
    public static final String INVALID_CLASS_ID = "%s Ошибка. Не задан идентификатор класса.";
    public static final String INVALID_OBJECT_ID = "%s Ошибка. Не задан идентификатор экземпляра.";
    /**
     * Two plain %s placeholders take their arguments from left to right. For example,
     * String.format(CERTIFICATE, SIGNDATA, "k1") gives "[SIGN_DATA] Ключ: k1".
     */
    public static final String CERTIFICATE = "%s Ключ: %s";
    public static final String HASH_ALG_NAME = "%s Наименование алгоритма хэширования: %s";
    public static final String HASH_VALUE = "%s Хэш-значение: %s";
    public static final String SIGN_DATA = "%s Блок: %s";
    /**
     * Has the same two-slot form as SIGN_DATA above: a prefix, then the value, which here is
     * expected to be already rendered as text.
     */
    public static final String SIGN_DATA_HEX = "%s HEX блок: %s";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[ADDASSIGN] Сообщения">
    public static final String ADDASSIGN = "[ADD_AS_SIGN]";
    /**
     * The heading repeats the tag as literal text in brackets, while the next field builds its tag
     * from ADDASSIGN.
     */
    public static final String ADDASSIGN_GENERATION = "Добавление подписи автоматическим процессом [ADD_AS_SIGN]";
    /**
     * ADDASSIGN + "\n" is still a constant expression, so this field stays a compile-time
     * constant. Java rejects a forward reference by simple name in a field initializer, so
     * ADDASSIGN must stay declared above it. Its four %s slots are filled in order.
     */
    public static final String ADDASSIGN_DETAILS = ""
            + ADDASSIGN + "\n"
            + "\tТБП: %s\n"
            + "\tТЭД: %s\n"
            + "\tЭкземпляр: %s\n"
            + "\tСостояние: %s";
    public static final String INVALID_EDT = "%s ТЭД, соответствующий экземпляру, пустой!";
    /**
     * The tag here is the literal [ADDASSIGN], not the value of the ADDASSIGN constant, which is
     * [ADD_AS_SIGN]. Changing that constant does not change this message.
     */
    public static final String ADDASSIGN_SAVE = "[ADDASSIGN] Сохранение подписи";
    /**
     * A leading prefix slot is followed by the key in a second plain %s, so this template needs
     * two arguments.
     */
    public static final String KEY_AUTO_PROC = "%s Ключ автоматического процесса: %s";
    public static final String ADDASSIGN_SQL_ERROR = "[ADDASSIGN] Ошибка выполнения запроса сохранения подписи";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[GETINTERFACEPACKAGENAME] Сообщения">
    public static final String GETINTERFACEPACKAGENAME_SQL_ERROR = "[GETINTERFACEPACKAGENAME] Ошибка выполнения запроса получения названия интерфейсного пакета";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[GETTEDID] Сообщения">
    public static final String GETTEDID_SQL_ERROR = "[GETTEDID] Ошибка выполнения запроса получения ТЭД";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[GETOBJECTSTATE] Сообщения">
    public static final String GETOBJECTSTATE_SQL_ERROR = "[GETOBJECTSTATE] Ошибка выполнения запроса получения статуса экземпляра";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[GETDATATOSIGN] Сообщения">
    public static final String GETDATATOSIGN_SQL_ERROR = "[GETDATATOSIGN] Ошибка выполнения запроса получения блока данных для подписи";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[CHECK_USER_ROLE] Сообщения">
    public static final String CHECKUSERROLE = "[CHECK_USER_ROLE]";
    /**
     * Built from CHECKUSERROLE, so it must follow that field. Its single %s is the role name.
     */
    public static final String CHECKUSERROLE_ROLE_NOT_FOUNT = CHECKUSERROLE + " Пользователю не назначена роль: %s";
    /**
     * Has no tag prefix, unlike the message above it in the same group, so a log line from it
     * starts directly with the text.
     */
    public static final String CHECKUSERROLE_SQL_ERROR = "Ошибка выполнения запроса проверки роли у пользователя";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[CHECK_COUNT] Сообщения">
    public static final String CHECKCOUNT = "[CHECK_COUNT]";
    public static final String CHECKCOUNT_GENERATION = "Проверка кол-ва подписей во время перехода [CHECK_COUNT]";
    /**
     * Has five plain %s slots filled in order. The last two are the transition's source state and
     * target state, placed around the words "из" and "в".
     */
    public static final String CHECKCOUNT_DETAILS = ""
            + CHECKCOUNT + "\n"
            + "\tТБП: %s\n"
            + "\tТЭД: %s\n"
            + "\tЭкземпляр: %s\n"
            + "\tПереход: из %s в %s";
    /**
     * Like all CHECKCOUNT messages below it, this concatenates the CHECKCOUNT tag with a leading
     * space. Its single %s is the count and accepts any type.
     */
    public static final String CHECKCOUNT_COUNT = CHECKCOUNT + " Уже наложено подписей: %s";
    public static final String CHECKCOUNT_OUT_STATE_NOT_CONTROLLED = CHECKCOUNT + " Выход из исходного состояния не контролируется";
    /**
     * Both this template and the entry counterpart further down take the required count as a
     * single %s, so an integer or its text form prints the same.
     */
    public static final String CHECKCOUNT_TO_EXIT_NEED_COUNT = CHECKCOUNT + " Для выхода необходимо подписей: %s";
    public static final String CHECKCOUNT_SIGN_COUNT_LESS_TO_EXIT = CHECKCOUNT + " Подписей меньше чем необходимо для выхода из состояния";
    public static final String CHECKCOUNT_SET_SIGN_PROCESS = CHECKCOUNT + " Накладываем подпись автоматического процесса";
    public static final String CHECKCOUNT_NEED_CHECK_USER_ROLE = CHECKCOUNT + " Требуется проверка роли: %s";
    public static final String CHECKCOUNT_NOT_NEED_CHECK_USER_ROLE = CHECKCOUNT + " Проверка роли не требуется";
    public static final String CHECKCOUNT_ERROR_FOR_ARM = CHECKCOUNT + " Генерируем исключение для АРМ Навигатор";
    /**
     * The exit and entry checks have matching not-controlled messages, this one and the one above.
     * Neither takes any arguments.
     */
    public static final String CHECKCOUNT_IN_STATE_NOT_CONTROLLED = CHECKCOUNT + " Вход в конечное состояние не контролируется";
    public static final String CHECKCOUNT_TO_ENTRY_NEED_COUNT = CHECKCOUNT + " Для входа необходимо подписей: %s";
    public static final String CHECKCOUNT_SIGN_COUNT_LESS_TO_ENTRY = CHECKCOUNT + " Подписей меньше чем необходимо для входа в состояние";
    public static final String CHECKCOUNT_SIGN_COUNT_OK = CHECKCOUNT + " Кол-во подписей достаточно для перехода";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[ADDASSIGN_TRANSITION] Сообщения">
    public static final String ADDASSIGNTRANSITION = "Формирование автоматической подписи во время перехода [ADDASSIGN]";
    /**
     * The tag is written as [ADDASSIGN] text, and the three %s slots take their arguments in the
     * order of the labels.
     */
    public static final String ADDASSIGNTRANSITION_DETAILS = ""
            + "[ADDASSIGN]\n"
            + "\tТБП: %s\n"
            + "\tТЭД: %s\n"
            + "\tЭкземпляр: %s";
    public static final String ADDASSIGNTRANSITION_BLOCK = "[ADDASSIGN] Блок текущего документа: %s";
    public static final String ADDASSIGNTRANSITION_CACHE_KEY = "[ADDASSIGN] Закэширован ключ автопроцесса: %s";
    /**
     * The \" escapes put double quotes around the setting name inside the Java literal. The
     * message has no placeholders.
     */
    public static final String ADDASSIGNTRANSITION_CACHE_KEY_ENABLE = ""
            + "[ADDASSIGN] Действует настройка \"CACHE_LAST_AUTOCERT\". Пропуск проверки подписи автопроцесса";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[GETTRANSITIONINPUTSTATE] Сообщения">
    public static final String GETTRANSITIONINPUTSTATE_SQL_ERROR = "Ошибка выполнения запроса получения состояния на входе";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[GETTRANSITIONOUTPUTSTATE] Сообщения">
    public static final String GETTRANSITIONOUTPUTSTATE_SQL_ERROR = "Ошибка выполнения запроса получения состояния на выходе";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[GET_EDO_DATA] Сообщения">
    public static final String GETEDODATA_INFO = "[GET_EDO_DATA] Получение текущего блока, источника и состояния";
    /**
     * Takes three %s slots in order, for state, document type and block. The arguments must match
     * that order, which is not the order named in GETEDODATA_INFO.
     */
    public static final String GETEDODATA_DETAILS = ""
            + "[GET_EDO_DATA]\n"
            + "\tСостояние: %s\n"
            + "\tТЭД: %s\n"
            + "\tБлок: %s";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[GET_HASH_ALG_NAME] Сообщения">
    public static final String GET_HASH_ALG_NAME = "[GET_HASH_ALG_NAME]";
    /**
     * Appends text to the GET_HASH_ALG_NAME tag with a leading space, so it must be declared after
     * that tag.
     */
    public static final String GET_HASH_ALG_NAME_RETRIEVING = GET_HASH_ALG_NAME + " Получение наименования алгоритма хэширования.";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[GET_HASH] Сообщения">
    public static final String GET_HASH_ERROR = "[GET_HASH] Ошибка генерации хэш-значения по переданным данным.";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[SIGNDATE_OUTSIDE_CERTVALIDPERIOD] Сообщения">
    public static final String SIGNDATE_OUTSIDE_CERTVALIDPERIOD = "[SIGNDATE_OUTSIDE_CERTVALIDPERIOD] Подпись наложена вне периода действия сертификата";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[SIGNDATE_NOT_DEFINED] Сообщения">
    public static final String SIGNDATE_NOT_DEFINED = "[SIGNDATE_NOT_DEFINED] Подпись не содержит дату подписи.";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[CASTING_DATA_TO/FROM_ORACLE_TYPE] Сообщения">
    public static final String DATA_CASTING_ERROR = "[CASTING_DATA_TO/FROM_ORACLE_TYPE] Ошибка приведения типов данных.";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[PROCESSING_SIGNED_DATA] Сообщения">
    public static final String SIGNED_DATA_PROCESSING = "[PROCESSING_SIGNED_DATA] Ошибка чтения блока данных подписи.";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[CONVERTING_SIGN_TO_PEM_FORMAT] Сообщения">
    public static final String CONVERT_TO_PEM = "[CONVERTING_SIGN_TO_PEM_FORMAT] Ошибка приведения подписи к формату PEM (Base64 encoded).";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[GET_HASH_BY_CERT] Сообщения">
    public static final String GET_HASH_BY_CERT = "[GET_HASH_BY_CERT]";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[GET_HASH_BY_ALG_NAME] Сообщения">
    public static final String GET_HASH_BY_ALG_NAME = "[GET_HASH_BY_ALG_NAME]";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[GET_XML_SIGNATURE_INFO] Сообщения">
    public static final String GET_XML_SIGNATURE_INFO = "[GET_XML_SIGNATURE_INFO]";
    /**
     * The first %s is a prefix slot. GET_XML_SIGNATURE_INFO above has the bracketed form that fits
     * it.
     */
    public static final String SIGNATURE_INFO_NO_SIGNS = "%s В документе отсутствуют подписи";
    public static final String SIGNATURE_INFO_SIGN_ID = "%s Подпись Id : '%s'";
    /**
     * The label is padded with spaces so the colons line up with the lines below in a monospaced
     * log. New lines should keep the same width.
     */
    public static final String SIGNATURE_INFO_CERT_SERIAL = "%s Сертификат. Серийный номер          : '%s'";
    public static final String SIGNATURE_INFO_CERT_CREATION_DATE = "%s Сертификат. Дата создания           : '%s'";
    public static final String SIGNATURE_INFO_CERT_ISSUER = "%s Сертификат. Удостоверяющий центр    : '%s'";
    public static final String SIGNATURE_INFO_CERT_SUBJECT = "%s Сертификат. Имя владельца           : '%s'";
    public static final String SIGNATURE_INFO_CERT_HASH_ALG_NAME = "%s Сертификат. Алгоритм хеширования    : '%s'";
    public static final String SIGNATURE_INFO_CERT_SIGN_ALG_NAME = "%s Сертификат. Алгоритм подписи        : '%s'";
    public static final String SIGNATURE_INFO_CERT_SIGN_ALG_OID = "%s Сертификат. OID алгоритма подписи   : '%s'";
    public static final String SIGNATURE_INFO_CERT_VALID_FROM = "%s Сертификат. Дата начала действия    : '%s'";
    /**
     * The value is wrapped in single quotes, so an empty or padded value stays visible in the
     * output.
     */
    public static final String SIGNATURE_INFO_CERT_VALID_TO = "%s Сертификат. Дата окончания действия : '%s'";
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="[EdocUtils.getDataStream] Сообщения">
    public static final String DATASTREAM_CREATE = "Создание потока для чтения данных, размер %s байт.";
    /**
     * Has no placeholders. It pairs with the stream-creation message above it.
     */
    public static final String DATASTREAM_ERROR = "Ошибка создания потока данных";
    //</editor-fold>
    
    private Resources() {
    }
}
