/*
 * Collects event messages for the current session and acts on them. The messages come from the
 * debug-text buffers of database connections, from an optional message receiver, and from the
 * in-memory EventCache that sendEvent fills. Buffer text is cut into pieces framed by begin/end
 * markers, and each piece is dispatched on the first "Выполнен запрос с кодом N" tag it contains.
 * Execute events are parsed as Z$ procedure calls and invoked by reflection on package classes, or
 * else run as a dynamic block. A close-session or bad-session exception thrown while dispatching
 * stops processEvents and skips its later sources.
 */
package ru.fentetec.platform.business.runtime;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.ServiceLoader;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import ru.fentetec.platform.business.runtime.calendar.CalendarCacheUpdaterService;
import ru.fentetec.platform.business.runtime.core.calendar_mgr;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.dynamic.DynamicPLP;
import ru.fentetec.platform.business.runtime.dynamic.DynamicPLPImpl;
import ru.fentetec.platform.business.runtime.method.MethodAdapter;
import ru.fentetec.platform.business.runtime.method.MethodUtils;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.ProcedureBlock;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.BadSessionException;
import ru.fentetec.platform.core.container.connection.session.CloseSessionException;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class EventManager implements IEventManager {

	/**
	 * putBufDebugMsg frames each message with these markers. checkBuffer searches the loaded
	 * buffer for the _N variants, which end with a newline.
	 */
	private static final String EVENT_BEGIN = "<<< ++++++++++++++ >>>";
	private static final String EVENT_END = "<<< ============== >>>";
	private static final String EVENT_BEGIN_N = "<<< ++++++++++++++ >>>\n";
	private static final String EVENT_END_N = "<<< ============== >>>\n";
	/**
	 * hasCode fills in the code, so code 3 gives the tag "Выполнен запрос с кодом 3".
	 */
	private static final String QUERY_WITH_CODE_EXECUTED_MESSAGE = "Выполнен запрос с кодом %1$d";
	private static final String EVENT_MESSAGE_CODE = "EVENT_MESSAGE";
	private static final String EVENT_EXECUTE_CODE = "EVENT_EXECUTE";
	/**
	 * The placeholders are, in order: the lock_error constant, the event code name, the current
	 * time, the event date, the user description, the query id and the message body.
	 */
	private static final String EVENT_EXECUTE = "%s-%s: %s получено уведомление (%s) от пользователя\r" +
			constant.lf + " %s :\r" + constant.lf + "Выполнен запрос с кодом %s:" + constant.lf + "%s";
	private static final String EVENT_MESSAGE = "%s-%s: %s получено сообщение от %s, посланное пользователем\r" +
			constant.lf + " %s :\r" + constant.lf + "%s";
	/**
	 * These are to_char masks. DATEFORMAT formats the event's own date and TIMEFORMAT formats the
	 * current sysdate.
	 */
	private static final String _DATEFORMAT = "HH24:MI:SS DD/MM/YYYY";
	private static final Varchar2 DATEFORMAT = new Varchar2(_DATEFORMAT);
	private static final String _TIMEFORMAT = "HH24:MI:SS";
	private static final Varchar2 TIMEFORMAT = new Varchar2(_TIMEFORMAT);

	private static final ILogger LOGGER = Logger.getLogger(EventManager.class);

	/**
	 * This may be null. processEvents reads its buffer only when it is present.
	 */
	private static final IEventMessageReceiver MESSAGE_RECEIVER
			= ServiceUtils.lookup(IEventMessageReceiver.class, null, false);

	/**
	 * checkBuffer handles codes 2, 3, 5, 6, 7, 16, 9, 10 and 15. processEventCache handles only 9,
	 * -1, 2, 3 and 10.
	 */
	public static final Integer CODE_KILL_SEESION = 9;
	public static final Integer CODE_SEND_MDG = -1;
	public static final Integer CODE_INIT_CONTEXT = 2;
	public static final Integer CODE_EXEC = 3;
	public static final Integer CODE_BLOCL = 5;
	public static final Integer CODE_RESET_PACKAGE = 6;
	public static final Integer CODE_7 = 7;
	public static final Integer CODE_CLEAR_CONTEXT = 10; // инициализация начальных установок
	public static final Integer CODE_UPDATE_CALENDAR_CACHE= 15; // обновление кеша календаря
	public static final Integer CODE_16 = 16;

	/**
	 * Holds the first ServiceLoader provider whose isSuitableFor returns true, or null.
	 * updateCalendarCache falls back to the database path when it is null.
	 */
	private static CalendarCacheUpdaterService calendarCacheUpdaterService;

	static {
		try {
			ServiceLoader<CalendarCacheUpdaterService> loader =
					ServiceLoader.load(CalendarCacheUpdaterService.class);
			// Each provider is instantiated by get() inside the filter. When no provider
			// qualifies, orElse(null).get() throws and the catch leaves the field null. A provider
			// that fails to construct also leaves it null.
			calendarCacheUpdaterService = loader.stream()
					.filter(x -> x.get().isSuitableFor())
					.findFirst().orElse(null).get();
		} catch (Exception e) {
			calendarCacheUpdaterService = null;
		}
	}

	/**
	 * Queues the event in that session's container. It is acted on only when that session later
	 * runs processEventCache.
	 */
	public static void sendEvent(Long sessionId,Integer code, String msg) {
		EventCache.getInstance().getEventContainer(sessionId).storeEvent(new EventContainer.Event(code,msg));
	}

	public static void sendEvent(Long sessionId,Integer code, String msg, Date date, rtl.users_info userInfo) {
		EventCache.getInstance().getEventContainer(sessionId).storeEvent(
				new EventContainer.Event(code,msg,date,userInfo));
	}

	/**
	 * The database buffer is read first, then the receiver buffer, then the event cache. A
	 * debug-text command outside a long transaction opens fresh connections; otherwise the current
	 * transaction's connections are read.
	 */
	@Override
	public void processEvents(boolean inDebugTextCommand) {
		if (inDebugTextCommand && !SessionContext.get().hasLongTransaction()) {
			processBuffer();
		} else {
			processTransactionBuffer();
		}
		if (MESSAGE_RECEIVER != null) {
			checkBuffer(MESSAGE_RECEIVER.getEventMessageBuffer());
		}
		processEventCache();
	}

	private static void processTransactionBuffer() throws CloseSessionException {
		LOGGER.debug("Process transaction buffer");
		// These connections belong to the transaction, so they are not closed here, unlike in
		// processBuffer.
		checkBuffer(loadBuffer(TransactionContext.get().getConnections()));
	}

	private static void processBuffer() throws CloseSessionException {

		LOGGER.debug("Process buffer");
		String buffer;
		Collection<Connection> connections = new ArrayList<Connection>();
		try {
			// Opens one connection per writable database. getConnection wraps SQLException in
			// CoreRuntimeException, and any connection already added is still closed in finally.
			CDAContainer.get().getAllDatabases().filter(EventManager::filterDatabase).map(EventManager::getConnection).forEach(connections::add);

			buffer = loadBuffer(connections);
		} catch (Exception e) {
			LOGGER.error("EventManager.processBuffer Error", e);
			throw e;
		}
		finally {
			// Closes every opened connection, even when loading fails. checkBuffer runs only after
			// they are closed.
			connections.forEach(JDBCUtil::closeQuietly);
		}

		checkBuffer(buffer);
	}

	private static void processEventCache() {
		LOGGER.debug("Process EventCache");
		Long curentSessionId = OperationContext.get().getSessionId();
		// Returns early when the current session has nothing queued.
		if (!EventCache.getInstance().contains(curentSessionId)) {
			return;
		}
		EventContainer eventContainer = EventCache.getInstance().getEventContainer(curentSessionId);
		EventContainer.Event event;
		// Drains the container until obtainEvent returns null. A kill event throws in the middle
		// of the loop, so events after it are not handled in this call.
		while ((event = eventContainer.obtainEvent()) != null){
			if (event.getCode() == CODE_KILL_SEESION) {
				throw new CloseSessionException(event.getMessage());
			} else if (event.getCode() == CODE_SEND_MDG) {
				putBufDebugMsg(event.getUserInfo(),event.getDate(),event.getMessage(),null);
			} else if (event.getCode() == CODE_INIT_CONTEXT) {
				Context.initUserContext(true);
			} else if (event.getCode() == CODE_EXEC) {
				String block = event.getMessage();
				// In scripts mode a block runs only when it names the current session id as a
				// stand-alone number.
				if (SessionContext.get().inScriptsMode()) {
					if (isTestSession(block)) {
						executeBlock(block);
					}
				} else {
					executeBlock(block);
				}
			} else if (event.getCode() == CODE_CLEAR_CONTEXT) {
				Packages.stdio().init_setting();
			}
		}
	}

	/**
	 * Writes three buffer lines: the begin marker, the formatted text and the end marker. A
	 * non-null eventId holding a value selects EVENT_EXECUTE; otherwise EVENT_MESSAGE is used.
	 */
	public static void putBufDebugMsg(rtl.users_info userInfo, Date date,String eventMsg,
			ru.fentetec.platform.core.runtime.type.Number eventId) {
		Packages.stdio().put_buf(new Varchar2(EVENT_BEGIN), ru.fentetec.platform.core.runtime.type.Boolean.TRUE,
				ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		// Builds "ORA_USER - OS_USER (USERNAME - INFO - ID)".
		Varchar2 user = userInfo.ORA_USER.concat(" - ").concat(userInfo.OS_USER)
				.concat(" (").concat(userInfo.USERNAME).concat(" - ")
				.concat(userInfo.INFO).concat(" - ").concat(userInfo.ID).concat(")");
		String msg;
		if (eventId != null && !eventId.isNull_booleanValue()) {
			msg = String.format(EVENT_EXECUTE,
					constant.lock_error.toString(),EVENT_EXECUTE_CODE,
					standard.to_char(standard.sysdate(), TIMEFORMAT).toString(),
					standard.to_char(date, DATEFORMAT),
					user.toString(),
					eventId.toString(), eventMsg);
		} else {
			msg = String.format(EVENT_MESSAGE,
					constant.lock_error.toString(),EVENT_MESSAGE_CODE,
					standard.to_char(standard.sysdate(), TIMEFORMAT).toString(),
					standard.to_char(date, DATEFORMAT),
					user.toString(), eventMsg);
		}
		Packages.stdio().put_buf(new Varchar2(msg), ru.fentetec.platform.core.runtime.type.Boolean.TRUE,
				ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		Packages.stdio().put_buf(new Varchar2(EVENT_END), ru.fentetec.platform.core.runtime.type.Boolean.TRUE,
				ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
	}

	private static boolean filterDatabase(Database db) {
		return !db.isReadOnly();
	}

	/**
	 * Load buffers of the given connections.
	 *
	 * @param connections the connections
	 * @return text from buffer
	 */
	private static String loadBuffer(Collection<Connection> connections) {
		// StringBuffer is used because the parallel stream may append from several threads. A
		// parallel forEach keeps no connection order, so the order of the combined buffers is not
		// fixed.
		final StringBuffer sb = new StringBuffer();
		try {
			// Each connection reads its buffer before getBuffer is taken, and null buffers are
			// skipped.
			connections.parallelStream().peek(ConnectionService::readBuffer).map(ConnectionService::getBuffer)
					.filter(Objects::nonNull)
					.forEach(sb::append);
		} catch (Throwable e) {
			LOGGER.error("EventManager.loadBuffer Error", e);
			throw e;
		}
		String result = sb.toString();
		// Non-empty text is echoed to stdio with the buffer size limit switched off. The finally
		// block switches the limit back on even if the write fails.
		if (!result.isEmpty()) {
			OutputPackage output = Context.getPackage(OutputPackage.class);
			output.setBufSizeEnabled(false);
			try {
				Packages.stdio().write_buf(new Varchar2(result));
			} finally {
				output.setBufSizeEnabled(true);
			}
		}
		return result;
	}

	private static Connection getConnection(Database db){
		try {
			return db.getConnection();
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}
	}

	/**
	 * Each pass takes the first begin marker and the first end marker after it, handles the body
	 * between them and removes that whole span. For example, "A" + BEGIN + "BODY" + END + "B"
	 * handles "BODY" and leaves "AB", and the next pass finds no markers and stops. A stray end
	 * marker with no begin drops everything up to it. A begin marker with no end runs the body to
	 * the end of the text.
	 */
	private static void checkBuffer(String messages) throws CloseSessionException {
		if (messages == null || messages.isEmpty()) {
			return; // на БД буфер не заполнен
		}
		// This text anywhere in the buffer triggers a proxy read before any message is dispatched.
		if (messages.indexOf("ORA-04063") >= 0) {
			LOGGER.error("В буфере get_debug_text  найдена ошибка, будет выполнено rtl.read():\n " + messages);
			ru.fentetec.platform.business.runtime.core.rtl.getProxyService().read();
		}
		while(true) {
			int beg = messages.indexOf(EVENT_BEGIN_N), bodyStart = 0;
			// Without a begin marker, the search for an end marker starts at index 0.
			bodyStart = (beg >= 0) ? beg + EVENT_BEGIN_N.length() : 0;
			int end = messages.indexOf(EVENT_END_N, bodyStart);
			if (beg<0 && end < 0) {
				break; // на БД нет сообщений
			}
			boolean withoutEnd = end < 0;
			if (beg >= 0) {
				if (withoutEnd) {
					end = messages.length();
				}
				// Empty bodies are skipped but still removed below.
				if (bodyStart < end) {
					String message = messages.substring(bodyStart, end);
					// пробегаемся по кодам
					if (hasCode(message, CODE_INIT_CONTEXT)) {
						Context.initUserContext(true);
					} else {
						if (hasCode(message, CODE_EXEC)) {
							if (SessionContext.get().inScriptsMode()) {
								if (isTestSession(message)) {
									executeBlock(message);
								}
							} else {
								executeBlock(message);
							}
						} else {
							if (hasCode(message, CODE_BLOCL)) {
                                throw new BadSessionException("Lock context event is received");
                            } else if (hasCode(message, CODE_RESET_PACKAGE)) {
								SessionPackage.reset_package();
								Context.initUserContext(true);
							} else if (hasCode(message, CODE_7) || hasCode(message, CODE_16)) {
                                Packages.valmgr().init_settings ();
                            } else if (hasCode(message, CODE_KILL_SEESION )) {
								throw new CloseSessionException ("Закрытие сессии по событию 9");
							} else if (hasCode(message, EventManager.CODE_CLEAR_CONTEXT)) {
								Packages.stdio().init_setting();
							} else if (hasCode(message, EventManager.CODE_UPDATE_CALENDAR_CACHE)) {
								updateCalendarCache(message);
							}
						}
					}
				}
			}
			// Text before the begin marker is kept. The marker, the body and the end marker are
			// dropped.
			String before = (beg > 0) ? messages.substring(0, beg) : "";
			String after = withoutEnd ? "" :
					messages.substring(end + EVENT_END_N.length());
			messages = before + after;
			if (messages.isEmpty()) {
				break;
			}
		}
	}

	/**
	 * Если имеется реализация, отличная от умолчательной, то вызвать ее,
	 * Если реализация не зарегистрирована (срабатывает умолчательная реализация)
	 *  и отключен предварительный контроль то вызвать обновление на БД
	 * @param message
	 */
	private static void updateCalendarCache(String message) {
		// With no provider, the update goes to calendar_mgr only when the Java-side date check is
		// disabled. The greedy pattern spans from the first "[" to the last "]", so "x [MAIN] y"
		// yields "[MAIN]", which is trimmed to "MAIN".
		if (calendarCacheUpdaterService == null) {
			if (!GlobalSettings.get().getEnableJavaCalendarCheckDate()) {
				Varchar2 calendarName = standard.regexp_substr(new Varchar2(message),
						new Varchar2("\\[.*\\]"));
				Context.getPackage(calendar_mgr.class).update_cache(calendarName.ltrim("[").rtrim("]"));
			}

		} else {
			calendarCacheUpdaterService.updateCache(message);
		}

	}

	private static boolean hasCode(String message, int code) {
		// For code 15 the tag is "Выполнен запрос с кодом 15", and the check is a plain substring
		// search.
		String tag = String.format(QUERY_WITH_CODE_EXECUTED_MESSAGE, code);
		return message.indexOf(tag) >= 0;
	}

	private static boolean isTestSession(String message) {
		long sessionId = OperationContext.get().getSessionId();
		// The id must stand alone: session 12 does not match 1234, 10:12:05 or 12/05/2024.
		return Pattern.compile("(?<!\\d|\\d[:/.-])" + sessionId + "(?!\\d|[:/.-]\\d)").matcher(message).find();
	}

	/**
	 * StringTokenizer yields no empty tokens, so "A,,B" gives two parameters. A token equal to
	 * "null" in any case becomes a Java null.
	 */
	private static void parseParams(String token, List<String> params) {
		StringTokenizer t = new StringTokenizer(token, ",");
		while (t.hasMoreTokens()) {
			String s = t.nextToken();
			if ("null".equals(s.toLowerCase())) {
				params.add(null);
			} else {
				params.add(s);
			}
		}
	}

	/**
	 * className and methodName are the two parts that MethodUtils uses to find the package class.
	 * procName is the procedure name and procParams holds its raw string arguments.
	 */
	private static class ProcedureCall {
		String className;
		String methodName;
		String procName;
		List<String> procParams = new ArrayList<String>();
	}

	/**
	 * Uppercases the message and keeps the text between the first BEGIN and the first "END;". Each
	 * "Z$...;" call is split into class and procedure. For example,
	 * "Z$SYSTEM_VARIABLES.SET_VAR('a', null);" gives class SYSTEM, method VARIABLES, procedure
	 * SET_VAR and parameters ["A", null]. Only the four listed prefixes are recognised. The first
	 * unrecognised one stops parsing and keeps the calls found so far.
	 */
	private static void parseBlock(String message, List<ProcedureCall> pCalls) {
		if (message == null || message.length()== 0) {
			return;
		}
		message = message.toUpperCase().trim();
		message = message.substring(message.indexOf("BEGIN") + 5,
				message.indexOf("END;"));
		int callStart = message.indexOf("Z$");
		while (callStart >= 0) {
			int callEnd = message.indexOf(";", callStart);
			String call = message.substring(callStart + 2, callEnd);
			ProcedureCall pCall = new ProcedureCall();
			int i;
			String par = "";

			i = call.indexOf(".");
			pCall.className = call.substring(0, i);
			pCall.procName = call.substring(i + 1);
			if (pCall.className.equals("FP_TUNE_LIB_CACHE")) {
				pCall.className = "FP_TUNE";
				pCall.methodName = "LIB_CACHE";
			} else if (pCall.className.equals("SYSTEM_VARIABLES")) {
				pCall.className = "SYSTEM";
				pCall.methodName = "VARIABLES";
			} else if (pCall.className.equals("DOCUMENT_LIB_CUR")) {
				pCall.className = "DOCUMENT";
				pCall.methodName = "LIB_CUR";
			} else if (pCall.className.equals("PRODUCT_GET_TUNE")) {
				pCall.className = "PRODUCT";
				pCall.methodName = "GET_TUNE";
			} else {
				break;
			}

			i = pCall.procName.indexOf("(");
			if (i >= 0) {
				par = pCall.procName.substring(i + 1);
				// Removes parentheses, quotes and spaces, so quoted values cannot contain those
				// characters or commas.
				par = par.replace(")", "").replace("'", "").replace(" ", "");
				pCall.procName = pCall.procName.substring(0, i);
				parseParams(par, pCall.procParams);
			}
			pCalls.add(pCall);
			message = message.substring(callEnd + 1);
			callStart = message.indexOf("Z$");
		}
	}

	/**
	 * parseBlock only reassigns its own local copy, so executeImmediate still gets the full
	 * original text. Every failure is logged and swallowed, so one bad block does not stop the
	 * remaining events.
	 */
	@SuppressWarnings("unchecked")
	private static void executeBlock(String message) {
		List<ProcedureCall> pCalls = new ArrayList<ProcedureCall>();
		try {
			parseBlock(message, pCalls);
			if (pCalls.isEmpty()) {
				//выполнить простые предопределенные блоки begin end;
				executeImmediate(message);
			} else {
				for (final ProcedureCall pCall : pCalls) {
					Class<? extends ru.fentetec.platform.core.runtime.type.Package> javaClass = null;
					try {
						// The class is resolved outside the DAO block. Each call then runs with
						// the DAO that DataSourceService chooses for its class name.
						javaClass = MethodUtils.getMethodClass(pCall.className, pCall.methodName);
					} catch (Throwable e) {
						throw new CoreRuntimeException(e);
					}
					final Class<? extends ru.fentetec.platform.core.runtime.type.Package> fJavaClass = javaClass;
					final ProcedureCall fpCall = pCall;
					OperationContext.get().doWithDAO( new ProcedureBlock() {
						@Override
						public void invoke() {
							try {
								Object method = Context.getPackage(fJavaClass);
								// The method is chosen by short name and argument count. Each
								// string argument is converted to the declared parameter type of
								// the same position.
								Method javaMethod = MethodUtils.getMethodWithParameters(fJavaClass.getMethods(),
										MethodUtils.getMethodShortName(fpCall.procName),
										fpCall.procParams.size());
								if (javaMethod != null) {
									Class<?>[] argClasses = javaMethod.getParameterTypes();
									Object[] argValues = new Object[fpCall.procParams.size()];
									int i = 0;
									for (String item : fpCall.procParams) {
										argValues[i] = getRemoteObject(argClasses[i], item);
										i++;
									}
									javaMethod.invoke(method, argValues);
								} else {
									throw new CoreRuntimeException("java method not found");
								}
							} catch(Exception e) {
									throw new CoreRuntimeException(e);
							}
						}
					}, DataSourceService.getClassDAO(pCall.className));
				}
			}
		} catch (Throwable e) {
			LOGGER.error("Execute immediate error:\n" +
					message + "\n" + e.getMessage(), e);
		}
	}

	/**
	 * Runs the whole block through a dynamic PL/SQL-style executor inside doWithDAO with
	 * BusinessDAO, and logs failures instead of throwing them.
	 */
	private static void executeImmediate(String message) {
		try {
			OperationContext.get().doWithDAO( new ProcedureBlock() {
				@Override
				public void invoke() {
					// текст блока начинается после заголовка события с кодом 3, а без заголовка - с начала
					int header = message.toUpperCase().lastIndexOf("ВЫПОЛНЕН ЗАПРОС С КОДОМ 3:");
					// When the uppercased header is found, the start skips its 26 characters plus
					// the character after them. The end index runs one character past the last
					// "END", so a following ";" is kept.
					String msg = message.substring(header < 0 ? 0 : header + 27,
							message.toUpperCase().lastIndexOf("END") + 4);
					DynamicPLPImpl dynamicPLP = new DynamicPLPImpl();
					DynamicPLP d_plp = dynamicPLP.get_dplp(  new Varchar2(msg), 'E');
					if (d_plp != null) {
						d_plp.EXECUTE(new Varchar2(""),new Varchar2(","));
					}
				}
			}, BusinessDAO.get());
		} catch (Throwable e) {
			LOGGER.error("Execute immediate error:\n" +
					message + "\n" + e.getMessage(), e);
		}
	}

	/**
	 * Creates the parameter object with its no-argument constructor and stores the string in it.
	 * Date parameters are first parsed with the mask "YYYY-MM-DD HH24:MI:SS".
	 */
	private static Object getRemoteObject(Class<?> cls,String remoteValue) {

		Object instance = null;
		try {
			instance = cls.newInstance();
		} catch (Exception e) {
			throw new CoreRuntimeException(e);
		}
		MethodAdapter.setParamObjValue(instance, instance instanceof Date ?
				new Date(remoteValue,"YYYY-MM-DD HH24:MI:SS") : remoteValue);
		return instance;
	}
}
