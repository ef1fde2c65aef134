package ru.fentetec.platform.web.ui.api.protocol.method;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.NotFoundResult;
import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.api.protocol.method.ChangesRollbackCommand;
import ru.fentetec.platform.web.api.protocol.method.ChangesRollbackResult;
import ru.fentetec.platform.web.api.protocol.method.Control;
import ru.fentetec.platform.web.api.protocol.method.Method;
import ru.fentetec.platform.web.api.protocol.method.MethodAliasesCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodAliasesResult;
import ru.fentetec.platform.web.api.protocol.method.MethodBeginCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodBindingsCheckCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodBindingsCheckResult;
import ru.fentetec.platform.web.api.protocol.method.MethodCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodControlsCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodControlsResult;
import ru.fentetec.platform.web.api.protocol.method.MethodEndCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodExecuteCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodExecuteResult;
import ru.fentetec.platform.web.api.protocol.method.MethodFrame;
import ru.fentetec.platform.web.api.protocol.method.MethodParameter;
import ru.fentetec.platform.web.api.protocol.method.MethodParametersCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodParametersResult;
import ru.fentetec.platform.web.api.protocol.method.MethodPrintTemplateCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodPrintTemplateResult;
import ru.fentetec.platform.web.api.protocol.method.MethodValidateCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodValidateDefaultCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodVariablesCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodVariablesResult;
import ru.fentetec.platform.web.api.protocol.method.SavePointDeleteCommand;
import ru.fentetec.platform.web.api.protocol.method.SavePointDeleteResult;
import ru.fentetec.platform.web.api.protocol.method.SavePointResult;
import ru.fentetec.platform.web.api.protocol.method.SavePointRollbackCommand;
import ru.fentetec.platform.web.api.protocol.method.SavePointRollbackResult;
import ru.fentetec.platform.web.api.protocol.method.SavePointSetCommand;
import ru.fentetec.platform.web.api.protocol.method.SubMethodBeginCommand;
import ru.fentetec.platform.web.api.protocol.method.SubMethodEndCommand;
import ru.fentetec.platform.web.api.protocol.method.SubMethodFrame;
import ru.fentetec.platform.web.api.protocol.method.ValidateResult;
import ru.fentetec.platform.web.api.protocol.misc.DoneResult;
import ru.fentetec.platform.web.ui.api.protocol.RequestExecutor;
import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * Класс, предназначенный для выполнения запросов к функциональности
 * операций
 */
public class MethodRequestExecutor {
    /**
     * These texts go only to the log. The UIException that each method rethrows carries the
     * message of the caught exception, not these texts.
     */
    private static final String GET_METHOD_ERROR_TEXT = "Ошибка получения операции";
    private static final String GET_METHOD_FORM_CONTROLS_ERROR_TEXT = "Ошибка получения контролов формы операции";
    private static final String GET_METHOD_PARAMETERS_ERROR_TEXT = "Ошибка получения параметров операции";
    private static final String GET_METHOD_VARIABLES_ERROR_TEXT = "Ошибка получения переменных операции";
    private static final String SET_SAVEPOINT_ERROR_TEXT = "Ошибка установки точки восстановления";
    private static final String DELETE_SAVEPOINT_ERROR_TEXT = "Ошибка удаления точки восстановления";
    private static final String ROLLBACK_SAVEPOINT_ERROR_TEXT = "Ошибка отката на точку восстановления";
    private static final String ROLLBACK_CHANGES_ERROR_TEXT = "Ошибка отката изменений";
    private static final String BEGIN_METHOD_ERROR_TEXT = "Ошибка запуска операции";
    private static final String END_METHOD_ERROR_TEXT = "Ошибка завершения операции";
    private static final String DEFAULT_VALIDATE_METHOD_ERROR_TEXT = "Ошибка умолчательной валидации операции";
    private static final String VALIDATE_METHOD_ERROR_TEXT = "Ошибка валидации операции";
    private static final String EXECUTE_METHOD_ERROR_TEXT = "Ошибка исполнения операции";
    private static final String CHECK_METHOD_BINDINGS_ERROR_TEXT = "Ошибка проверки зависимостей в операции";
    private static final String GET_METHOD_PRINT_TEMPLATE_ERROR_TEXT = "Ошибка получения шаблона операции типа печать";
    private static final String GET_METHOD_ALIASES_ERROR_TEXT = "Ошибка получения алиасов операции";
    private static final String BEGIN_SUB_METHOD_ERROR_TEXT = "Ошибка запуска подоперации";
    private static final String END_SUB_METHOD_ERROR_TEXT = "Ошибка завершения подоперации";

    /**
     * The first placeholder takes the method ID, or the short name when the ID is null. The second
     * takes the class ID.
     */
    private static final String METHOD_IN_CLASS_NOT_FOUND_ERROR_TEXT = "Операция %s не найдена в ТБП %s";

    private static final Logger LOG = Logger.getLogger(MethodRequestExecutor.class);

    /**
     * Получившть опреацию по  классу и ИД операции
     * @param webAPI ссылка на прокси сервиса веб-платформы
     * @param classID ИД класса
     * @param methodID ИД операции
     * @return операция
     * @throws UIException если возникли ошибки
     */
    public static Method getMethodByID(final WebAPI webAPI,
                                       final String classID,
                                       final String methodID) throws UIException {
        // A null methodID here falls through to a short-name lookup with a null short name,
        // because getMethod checks only the ID for null.
        return getMethod(webAPI, classID, methodID, null);
    }

    /**
     * Получившть опреацию по  классу и шорт-нейму операции
     * @param webAPI ссылка на прокси сервиса веб-платформы
     * @param classID ИД класса
     * @param methodShortName шорт-нейм операции
     * @return операция
     * @throws UIException если возникли ошибки
     */
    public static Method getMethodByShortName(final WebAPI webAPI,
                                              final String classID,
                                              final String methodShortName) throws UIException {
        return getMethod(webAPI, classID, null, methodShortName);
    }

    /**
     * Получившть опреацию по  классу, ИД операции и шорт-нейму операции
     * @param webAPI ссылка на прокси сервиса веб-платформы
     * @param classID ИД класса
     * @param methodID ИД операции
     * @param methodShortName шорт-нейм операции
     * @return операция
     * @throws UIException если возникли ошибки
     */
    private static Method getMethod(final WebAPI webAPI,
                                    final String classID,
                                    final String methodID,
                                    final String methodShortName) throws UIException {
        try {
            final MethodCommand command = new MethodCommand();
            command.setClassID(classID);
            // A non-null methodID wins and the short name is ignored. With both null, the command
            // carries only the class ID and a null short name.
            if (methodID != null) {
                command.setMethodID(methodID);
            } else {
                command.setMethodShortName(methodShortName);
            }

            final Result result = RequestExecutor.execute(command, webAPI);

            // A not-found reply becomes a UIException here, but it is thrown inside the try, so
            // the catch below logs it under the general text and wraps it again. Callers still get
            // the formatted message through getMessage().
            if (result instanceof NotFoundResult) {
                throw new UIException(
                        String.format(
                                METHOD_IN_CLASS_NOT_FOUND_ERROR_TEXT,
                                methodID != null ? methodID : methodShortName,
                                classID
                        )
                );
            }

            // Any reply other than NotFoundResult is taken to be a Method. Another reply type
            // fails here with ClassCastException, which the catch turns into a UIException.
            return (Method) result;

        } catch (Exception e) {
            // The cause is kept inside the new UIException, so the original stack trace is still
            // reachable after this log entry.
            LOG.error(GET_METHOD_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }
    }

    /**
     * Получить контролы формы операции
     * @param webAPI ссылка на прокси сервиса веб-платформы
     * @param methodID ИД операции
     * @param sourceID ИД операции-источника доливки. Может быть null
     * @return список контролов формы операции
     * @throws UIException если возникли ошибки
     */
    public static List<Control> getMethodControls(final WebAPI webAPI,
                                                  final String methodID,
                                                  final String sourceID,
                                                  final String formID) throws UIException {
        String mainFormID = methodID;

        final boolean hasSourceID = sourceID != null && !sourceID.isEmpty();

        // The main form is chosen as formID first, then sourceID, then methodID, and null or empty
        // strings count as absent. Example: with formID "F", sourceID "S" and methodID "M", the
        // controls of "F" are read and those of "M" are appended.
        if (formID != null && !formID.isEmpty()) {
            mainFormID = formID;
        } else if (hasSourceID) {
            mainFormID = sourceID;
        }

        // Each of the two requests logs its own failure. This method adds no wrapping, so the
        // first failing request's UIException passes up unchanged and the second request is not
        // sent.
        final List<Control> controls = getMethodFormControls(webAPI, mainFormID);

        // With a source ID, the method's own controls are appended after the main form's controls.
        // The list returned by getMethodFormControls is changed in place, so it must accept
        // addAll. Without a source ID only one request is made.
        if (hasSourceID) {
            controls.addAll(getMethodFormControls(webAPI, methodID));
        }

        return controls;
    }

    /**
     * Получить контролы формы операции
     * @param webAPI ссылка на прокси сервиса веб-платформы
     * @param formID ИД формы
     * @return список контролов формы операции формы
     * @throws UIException если возникли ошибки
     */
    private static List<Control> getMethodFormControls(final WebAPI webAPI, final String formID) throws UIException {
        try {
            final MethodControlsCommand command = new MethodControlsCommand();
            command.setFormID(formID);

            // The cast assumes a MethodControlsResult. A different reply type ends as a
            // UIException through the catch.
            final MethodControlsResult result = (MethodControlsResult) RequestExecutor.execute(command, webAPI);
            return result.getControls();
        } catch (Exception e) {
            LOG.error(GET_METHOD_FORM_CONTROLS_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }

    }

    /**
     * Получить параметры операции
     * @param webAPI ссылка на прокси сервиса веб-платформы
     * @param methodID ИД операции
     * @return список параметров операции
     * @throws UIException если возникли ошибки
     */
    public static List<MethodParameter> getMethodParameters(final WebAPI webAPI,
                                                            final String methodID) throws UIException {
        try {
            final MethodParametersCommand command = new MethodParametersCommand();
            command.setMethodID(methodID);

            final MethodParametersResult result = (MethodParametersResult) RequestExecutor.execute(command, webAPI);
            return result.getParameters();
        } catch (Exception e) {
            LOG.error(GET_METHOD_PARAMETERS_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }
    }

    /**
     * Получить переменные операции
     * @param webAPI ссылка на прокси сервиса веб-платформы
     * @param methodID ИД операции
     * @return список переменных операции
     * @throws UIException если возникли ошибки
     */
    public static List<MethodParameter> getMethodVariables(final WebAPI webAPI,
                                                           final String methodID) throws UIException {
        try {
            final MethodVariablesCommand command = new MethodVariablesCommand();
            command.setMethodID(methodID);

            final MethodVariablesResult result = (MethodVariablesResult) RequestExecutor.execute(command, webAPI);
            return result.getVariables();
        } catch (Exception e) {
            LOG.error(GET_METHOD_VARIABLES_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }
    }

    /**
     * Установить точку для отката
     * @param webAPI ссылка на прокси сервиса веб-платформы
     * @return индекс установленной точки для отката
     * @throws UIException если возникли ошибки
     */
    public static Integer setSavePoint(final WebAPI webAPI) throws UIException {
        try {
            final SavePointSetCommand command = new SavePointSetCommand();

            final SavePointResult result = (SavePointResult) RequestExecutor.execute(command, webAPI);
            // The returned index is the value to pass later to deleteSavePoint or
            // rollbackSavePoint.
            return result.getValue();
        } catch (Exception e) {
            LOG.error(SET_SAVEPOINT_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }
    }

    /**
     * Удалить точку для отката
     * @param webAPI ссылка на прокси сервиса веб-платформы
     * @param savePointIndex индекс точки для отката, которую удаляем
     * @throws UIException если возникли ошибки
     */
    public static void deleteSavePoint(final WebAPI webAPI,
                                       final Integer savePointIndex) throws UIException {
        try {
            final SavePointDeleteCommand command = new SavePointDeleteCommand();
            command.setSavePoint(savePointIndex);

            // The reply is not read, but the cast still checks its type. An unexpected reply
            // raises ClassCastException and surfaces as a UIException.
            final SavePointDeleteResult result = (SavePointDeleteResult) RequestExecutor.execute(command, webAPI);
        } catch (Exception e) {
            LOG.error(DELETE_SAVEPOINT_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }
    }

    /**
     * Откатить изменения до точки отката
     * @param webAPI ссылка на прокси сервиса веб-платформы
     * @param savePointIndex индекс метки для отката
     * @throws UIException если возникли ошибки
     */
    public static void rollbackSavePoint(final WebAPI webAPI,
                                         final Integer savePointIndex) throws UIException {
        try {
            final SavePointRollbackCommand command = new SavePointRollbackCommand();
            command.setSavePoint(savePointIndex);

            // This rolls back only to the given save point. rollbackChanges is the call that
            // discards the changes of the whole session.
            final SavePointRollbackResult result = (SavePointRollbackResult) RequestExecutor.execute(command, webAPI);
        } catch (Exception e) {
            LOG.error(ROLLBACK_SAVEPOINT_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }
    }

    /**
     * Откатить изменения всей сессии
     * @param webAPI ссылка на прокси сервиса веб-платформы
     * @throws UIException если возникли ошибки
     */
    public static void rollbackChanges(final WebAPI webAPI) throws UIException {
        try {
            final ChangesRollbackCommand command = new ChangesRollbackCommand();
            // снять блокировки с объектов
            command.setUnlockObjects(true);

            // Only the type of the reply is checked through the cast. The rollback result itself
            // is not used.
            final ChangesRollbackResult result = (ChangesRollbackResult) RequestExecutor.execute(command, webAPI);
        } catch (Exception e) {
            LOG.error(ROLLBACK_CHANGES_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }
    }

    /**
     * Запусить операцию
     * @param webAPI ссылка на прокси сервиса веб-платформы
     * @param methodID ИД операции
     * @return ID фрейма, в котором будет исполняться операция. Возвращается для последующего использования входными данными для исполнения, валидирования, завершения операции
     * @throws UIException если возникли ошибки
     */
    public static String beginMethod(final WebAPI webAPI, final String methodID) throws UIException {
        try {
            final MethodBeginCommand command = new MethodBeginCommand();
            command.setMethodID(methodID);

            final MethodFrame result = (MethodFrame) RequestExecutor.execute(command, webAPI);
            // The frame ID is the handle for the later validate, execute and end calls on this
            // operation.
            return result.getFrameID();
        } catch (Exception e) {
            LOG.error(BEGIN_METHOD_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }
    }

    /**
     * Завершить исполнение операции
     * @param webAPI ссылка на прокси сервиса веб-платформы
     * @param frameID ИД фрейма, в котором будет завершаться операция. Возвращается из фреймера, в котором выполняется операция.
     * @throws UIException если возникли ошибки
     */
    public static void endMethod(final WebAPI webAPI, final String frameID) throws UIException {
        // This short form never holds the session. Use the three-argument form with true when the
        // session has to stay open for printing.
        endMethod(webAPI, frameID, false);
    }

    /**
     * Завершить исполнение операции c возможностью удержания сессии для печати
     * @param webAPI ссылка на прокси сервиса веб-платформы
     * @param frameID ИД фрейма, в котором будет завершаться операция. Возвращается из фреймера, в котором выполняется операция.
     * @param holdSession флаг удержания сессии
     * @throws UIException если возникли ошибки
     */
    public static void endMethod(final WebAPI webAPI,
                                 final String frameID,
                                 final boolean holdSession) throws UIException {
        try {
            final MethodEndCommand command = new MethodEndCommand();
            command.setFrameID(frameID);
            command.setHoldSession(holdSession);

            // The frame in the reply is not used. The cast only checks that the end was answered
            // with a MethodFrame.
            final MethodFrame frame = (MethodFrame) RequestExecutor.execute(command, webAPI);
        } catch (Exception e) {
            LOG.error(END_METHOD_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }
    }

    /**
     * Выполнить умолчательную валидацию операции
     * @param webAPI ссылка на прокси сервиса веб-платформы
     * @param parameters параметры выполнения умолчательной валидации
     * @return массив выходных параметров операции
     * @throws UIException если возникли ошибки
     */
    public static ValidateResult defaultValidateMethod(final WebAPI webAPI,
                                                       final DefaultValidateMethodParameters parameters)
            throws UIException {
        try {
            // The command is built from the parameters inside the try. Errors while building it
            // are therefore logged and rethrown as UIException, just like errors from the request
            // itself.
            final MethodValidateDefaultCommand command = parameters.createCommand();

            return (ValidateResult) RequestExecutor.execute(command, webAPI);
        } catch (Exception e) {
            LOG.error(DEFAULT_VALIDATE_METHOD_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }
    }

    /**
     * Выполнить валидацию операции
     * @param webAPI ссылка на прокси сервиса веб-платформы
     * @param parameters параметры выполнения валидации
     * @return массив выходных параметров операции
     * @throws UIException если возникли ошибки
     */
    public static ValidateResult validateMethod(final WebAPI webAPI,
                                                final ValidateMethodParameters parameters) throws UIException {
        try {
            // As with default validation, both building the command and sending it are covered by
            // the same catch.
            final MethodValidateCommand command = parameters.createCommand();

            return (ValidateResult) RequestExecutor.execute(command, webAPI);
        } catch (Exception e) {
            LOG.error(VALIDATE_METHOD_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }
    }

    /**
     * Выполнить операцию
     * @param webAPI ссылка на прокси сервиса веб-платформы
     * @param parameters параметры выполнения операции
     * @return массив выходных параметров операции
     * @throws UIException если возникли ошибки
     */
    public static MethodExecuteResult executeMethod(final WebAPI webAPI,
                                                    final ExecuteMethodParameters parameters) throws UIException {
        try {
            // Building the command and executing it share one catch, so a failure in either step
            // reaches callers as a UIException with the execution error logged.
            final MethodExecuteCommand command = parameters.createCommand();

            return (MethodExecuteResult) RequestExecutor.execute(command, webAPI);
        } catch (Exception e) {
            LOG.error(EXECUTE_METHOD_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }
    }

    /**
     * Проверить изменения в операции на наличие зависимостей
     * @param webAPI ссылка на прокси сервиса веб-платформы
     * @param parameters параметры проверки зависимости в операции
     * @return сообщение рабочего места об "изменениях, влекущих необходимость исполнения"
     * @throws UIException если возникли ошибки
     */
    public static MethodBindingsCheckResult checkMethodBindings(final WebAPI webAPI,
                                                                final CheckMethodBindingsParameters parameters)
            throws UIException {
        try {
            // The command comes from the parameters object. A failure to build it is reported
            // under the bindings-check log text, the same as a failed request.
            final MethodBindingsCheckCommand command = parameters.createCommand();

            return (MethodBindingsCheckResult) RequestExecutor.execute(command, webAPI);
        } catch (Exception e) {
            LOG.error(CHECK_METHOD_BINDINGS_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }
    }

    /**
     * Получить шаблон операции типа "печать"
     * @param webAPI ссылка на прокси сервиса веб-платформы
     * @param templateID ИД шаблона
     * @return текст шаблона
     * @throws UIException если возникли ошибки
     */
    public static String getMethodPrintTemplate(final WebAPI webAPI,
                                                final String templateID) throws UIException {
        try {
            final MethodPrintTemplateCommand command = new MethodPrintTemplateCommand();
            command.setPrintMethodTemplateID(templateID);

            final MethodPrintTemplateResult result = (MethodPrintTemplateResult) RequestExecutor.execute(command, webAPI);

            // Only the template text is taken from the reply, and any other fields of the result
            // are dropped.
            return result.getText();
        } catch (Exception e) {
            LOG.error(GET_METHOD_PRINT_TEMPLATE_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }
    }

    /**
     * Получить алиасы операции
     * @param webAPI ссылка на прокси сервиса веб-платформы
     * @param methodID ИД операции
     * @return алиасы операции
     * @throws UIException если возникли ошибки
     */
    public static Collection<MethodAliasesResult.Alias> getMethodAliases(final WebAPI webAPI,
                                                                         final String methodID) throws UIException {
        try {
            final MethodAliasesCommand command = new MethodAliasesCommand();
            command.setMethodID(methodID);

            final MethodAliasesResult result = (MethodAliasesResult) RequestExecutor.execute(command, webAPI);

            // The aliases collection is returned as the reply holds it, with no copying or
            // filtering here.
            return result.getAliases();
        } catch (Exception e) {
            LOG.error(GET_METHOD_ALIASES_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }
    }

    // Подоперации

    /**
     * Запустить подоперацию
     * @param webAPI ссылка на прокси сервиса веб-платформы
     * @param methodID ИД операции
     * @param subMethodID ИД подоперации
     * @return ключ сессии для дальнейшего использования: валидации, выполнения и завершения операции
     * @throws UIException если возникли ошибки
     */
    public static String beginSubMethod(final WebAPI webAPI,
                                        final String methodID,
                                        final String subMethodID) throws UIException {
        try {
            final SubMethodBeginCommand command = new SubMethodBeginCommand();
            command.setMethodID(methodID);
            command.setSubMethodID(subMethodID);

            final SubMethodFrame result = (SubMethodFrame) RequestExecutor.execute(command, webAPI);

            // The sub-operation key, together with the same methodID, is what endSubMethod needs
            // to close this sub-operation.
            return result.getSubMethodKey();
        } catch (Exception e) {
            LOG.error(BEGIN_SUB_METHOD_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }
    }

    /**
     * Завершить подоперацию
     * @param webAPI ссылка на прокси сервиса веб-платформы
     * @param methodID ИД операции
     * @param subMethodKey ключ сессии
     * @throws UIException если возникли ошибки
     */
    public static void endSubMethod(final WebAPI webAPI, final String methodID, final String subMethodKey)
            throws UIException {
        try {
            final SubMethodEndCommand command = new SubMethodEndCommand();
            command.setMethodID(methodID);
            command.setSubMethodKey(subMethodKey);

            // The end of a sub-operation is acknowledged with a DoneResult. Any other reply type
            // ends as a UIException through the cast.
            final DoneResult result = (DoneResult) RequestExecutor.execute(command, webAPI);
        } catch (Exception e) {
            LOG.error(END_SUB_METHOD_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }
    }

}
