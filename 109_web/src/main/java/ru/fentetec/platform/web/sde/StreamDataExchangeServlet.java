package ru.fentetec.platform.web.sde;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.binary.Base64;

import ru.fentetec.platform.business.runtime.IBusinessAPI;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.HttpSessionBackend;
import ru.fentetec.platform.web.api.SessionLockManager;
import ru.fentetec.platform.web.api.SessionTimeout;
import ru.fentetec.platform.web.api.WebAPISettings;
import ru.fentetec.platform.web.api.WebApiResource;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.util.BusinessAPI;
import ru.fentetec.platform.web.util.DAOUtil;
import ru.fentetec.platform.web.util.LobUtil;
import ru.fentetec.platform.web.util.Queries2DB;
import ru.fentetec.platform.web.util.ServletUtilities;

/**
 * Сервлет выполняет обмен потоковыми данными.
 * <dl>
 * работает в режиме appserver или proxy
 * <dt>appserver</dt>
 * <dd>Загрузка данных в BLOB или напрямую в файл.</dd>
 * <dt>proxy</dt>
 * <dd>Загрузка данных в BLOB или в файл через БД.</dd>
 * </dl>Приоритет имеет значение настроечного парагметра <b>sde.servlet.mode</b>. 
 * Если параметр отсутствует, значением параметра является значение настроечного парагметра <b>web.api.impl</b>,
 * а при его отсутствии - appserver.
 * Режим proxy используется, только если он включен в глобальных настройках и режим не равен appserver.
 *
 * For debugging proxy mode use parameter proxy=true.
 *
 */
@WebServlet(name = "StreamDataExchange", 
	urlPatterns = {"/sde", "/sde/blob", "/sde/clob", "/sde/EISclob", "/sde/nclob"})
@SuppressWarnings("java:S108") //Отключение предупреждений  
public class StreamDataExchangeServlet extends HttpServlet {

	/**
	 * Автогенерируемый идентификатор версии для сериализации
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Имя параметра запроса, определяющего имя файла
	 */
	public static final String FILE_NAME = "FileName";

	/**
	 * Имя параметра запроса, определяющего необходимость дозаписи данных в файл
	 */
	public static final String APPEND = "Append";

	/**
	 * Имя параметра запроса, определяющего тип потока
	 */
	public static final String STREAM_TYPE = "StreamType";

	/**
	 * Имя параметра запроса, определяющего смещение в данных потока
	 */
	public static final String OFFSET = "Offset";

	/**
	 * Имя параметра запроса, определяющего идентификатор класса BLOB/CLOB-контрола
	 * При загрузке в поток - идентификатор класса текущего документа.
	 */
	public static final String CLASS_ID = "classId";
	
	/**
	 * Имя параметра запроса, определяющего имя требуемого BLOB/CLOB-контрола в текущем документе
	 */
	public static final String REQUISITE_NAME = "requisiteName";
	
	/**
	 * Имя параметра запроса, определяющего идентификатор объекта текущего документа
	 */
	public static final String OBJECT_ID = "objectId";
	
	/**
	 * Имя поля в котором находится загруженный файл в запросе, использующем формат multipart/form-data
	 */
	public static final String UPLOAD_FIELD_NAME = "uploadFieldname";

	/**
	 * Формат передачи ошибки назад на клиент
	 */
	public static final String ERROR_RESPONSE_TYPE = "errorResponseType";
		
	/**
	 * Использовать ли proxy
	 */
	public static final String PROXY = "proxy";

	public enum ErrorResponseType {
		STATUS,//HTTP статус (http error с кодом 500 и текстом ошибки)
		JSON   //JSON строка
	}
	
	/**
	 * Текстовая кодировка.
	 */
	public static final String CHARSET_NAME = "UTF-8";
	
	public static final Charset CHARSET = Charset.forName(CHARSET_NAME);
	
	/**
	 * Объект для журналирования
	 */
	private static final ILogger LOG = Logger.getLogger(StreamDataExchangeServlet.class);

	/**
	 * Текст исключения при невалидном Id сессии.
	 */
	private static final String INVALID_REQUEST_SESSION_ID_ERROR = "Не верный идетификатор сессии.";

	/**
	 * Текст исключения при неинициализированной сессии.
	 */
	private static final String SESSION_NOT_INIT_ID_UNKNOWN_ERROR = "Сессия не инициализирована, Id не известен";
	
	private static String sdeBlobUrlPattern;

    /**
     * URL сервлета, использующегося для скачивания файлов.
     */
	private static String sdeUrl;
    
	/**
     * URL сервлета, использующегося для скачивания BLOB-данных.
     */
	private static String sdeBlobUrl;

	
	private boolean proxyMode = false;
	
	/**
	 * Менеджер блокировок сессии
	 */
	private SessionLockManager lockManager;
	
	@Override
	public void init() throws ServletException {
		lockManager = (SessionLockManager) getServletContext().getAttribute(SessionLockManager.CONTEXT_ATTRIBUTE);
		
		try {
			String sdeMode = GlobalSettings.get().getContainerSetting("sde.servlet.mode");
			if (sdeMode == null) { 
				LOG.info("sde.servlet.mode not found in settings.xml, try use api mode setting.");
				sdeMode = GlobalSettings.get().getContainerSetting("web.api.impl");
				if (sdeMode == null) {
					sdeMode = "appserver";
				}
			}
			
			if (GlobalSettings.get().isProxyMode()) {
				proxyMode = true;
			}
			if ("appserver".equals(sdeMode)) {
				proxyMode = false;
			}
			LOG.info("Initialize " + getServletName() + " servlet in " + (proxyMode ? "proxy" : "appserver") + " mode.");
		} catch (Exception e) {
			LOG.error("Can't read config", e);
			throw new ServletException(e.getMessage(), e);
		}
		
	    String[] urlPatterns = ServletUtilities.getURLPatterns(this);
        
        sdeBlobUrlPattern = urlPatterns[1];
        sdeUrl = ServletUtilities.composeServletURL(this, urlPatterns[0]);
        sdeBlobUrl = ServletUtilities.composeServletURL(this, sdeBlobUrlPattern);
	}

	/**
	 * Передача данных на сервер при помощи HTTP метода POST потоком.
	 * Поток, связанный с файлом или БД.
	 * 
	 * <b>Загрузка данных в BLOB:</b> осушествляется через API. (а. proxy по настройке или через параметр <i>proxy</i>)
	 * Идентификатор класса документа передается параметром запроса "classId", 
	 * идентификатор объекта (текущего документа) - param "objectId", 
	 * код контрола - параметр "requisiteName".
	 * 
	 * <b>Загрузка данных в из файла на клиенте на сервер:</b> файл передается в теле запроса. 
	 * В зависимости от прокси настройки или параметра <i>proxy</i> данные записываются в файл напрямую или через БД.
	 * Для определения имени файла используется параметр "FileName", значение передается в кодировке Base64.
	 * Параметр "Append" со значением true включает дозапись в файл.
	 * Имя файла не валидируется.
	 *
	 * В случае ошибки сервлет записывает информацию в протокол и возвразает {@link HttpServletResponse#SC_INTERNAL_SERVER_ERROR}
	 * или JSON с кратким описанием ошибки.
	 */
	@Override
	public void doPost(final HttpServletRequest httpRequest, final HttpServletResponse httpResponse) 
			    throws ServletException, IOException {

		//установка кодировки для корректной обработки входящих данных
		httpRequest.setCharacterEncoding(CHARSET_NAME);
		
		String path = getRequestParameterValue(httpRequest, FILE_NAME);
		String append_str = getRequestParameterValue(httpRequest, APPEND);
		String proxy_str = getRequestParameterValue(httpRequest, PROXY);
		String classId = getRequestParameterValue(httpRequest, CLASS_ID);
		String requisiteName = getRequestParameterValue(httpRequest, REQUISITE_NAME);
		String objectId = getRequestParameterValue(httpRequest, OBJECT_ID);
		
		Integer passiveSessionTimeoutFromSessionContext = 0;
		long startTime = System.currentTimeMillis();
		boolean acquired = false;
		SessionContext context = null;

		HttpSession httpSession = httpRequest.getSession();
        SessionTimeout sessionTimeout = new SessionTimeout();

		if(path == null) {
			path = "";
		}
		
		boolean append = false;
		if(append_str != null) {
			append = Boolean.TRUE.toString().equals(append_str);
		} else {
			append_str = Boolean.FALSE.toString();
		}
		
		boolean proxy = false;
		if(proxy_str != null) {
			proxy = Boolean.TRUE.toString().equals(proxy_str);
		} else {
			proxy_str = Boolean.FALSE.toString();
		}

		try {
			acquired = acquireSession(httpSession, httpRequest);
			context = SessionContext.get();
			sessionTimeout.setActiveSessionTimeout(httpSession);

			if(LOG.isDebugEnabled()) {
				LOG.debug("SessionID: " + context.getHttpSessionId() + 
						" requestSID: " + httpRequest.getSession().getId() + 
						" post: " + path + 
						" append: "+append_str+
						" proxy: " +proxy_str);
			}
			
			//Если входящий sessionId отличается от того что зарегистрирован для сессии
			if(!httpRequest.getSession().getId().equals(context.getHttpSessionId())){
				LOG.error("SessionID: " + context.getHttpSessionId() + " post error: Invalid request SessionID");
				delete(path);
				sendErrorResponse(httpResponse, INVALID_REQUEST_SESSION_ID_ERROR, ErrorResponseType.STATUS);
			} else if (classId != null && requisiteName != null && objectId != null) {
				//Выполнение загрузки данных в BLOB через ссылку на объект (или по прокси настройке)
				if(proxyMode || proxy) {
					streamUploadToDbTableProxy(classId, requisiteName, objectId, httpRequest, httpResponse);
				} else {
					streamUploadToDbTable(classId, requisiteName, objectId, httpRequest, httpResponse);
				}
				blobUploadSuccessResponse(httpResponse);
			} else {
				//Выполнение загрузки в файл
				if(proxyMode || proxy) {
					getFileToDB(path, append, httpRequest);
				} else {
					getFile(path, append, httpResponse, httpRequest);
				}
			}

            if(OperationContext.isEstablished()) {
            	passiveSessionTimeoutFromSessionContext = SessionTimeout.getPassiveSessionTimeoutFromClient();
            }
		} catch(Exception exception) {
			LOG.error("SessionID: " + (context == null ? SESSION_NOT_INIT_ID_UNKNOWN_ERROR : context.getHttpSessionId()) +
					" post error: " + exception.getMessage());

			delete(path);
			ErrorResponseType type = getRequestErrorResponseType(httpRequest);
			sendErrorResponse(httpResponse, exception.getMessage(), type);
		}		finally {
			releaseSession(httpSession, acquired);

            try {
                sessionTimeout.setPassiveSessionTimeout(httpSession, startTime, passiveSessionTimeoutFromSessionContext);
            } catch (Exception exception) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(exception.getMessage(), exception);
                }
            }
		}
	}

	/**
	 * Загрузка данных в блоб поток
	 * @param classId
	 * @param requisiteName
	 * @param objectId
	 * @param request
	 * @param response
	 * @throws SQLException
	 * @throws IOException
	 * @throws ApplicationException 
	 */
	private void streamUploadToDbTableProxy(String classId, String requisiteName, String objectId,
			HttpServletRequest request, HttpServletResponse response) throws SQLException, IOException, ApplicationException, ServletException {

		IBusinessAPI.Container<String> objType = new IBusinessAPI.Container<>(); 
		BigDecimal handle = BusinessAPI.get().nav_open_ole(objectId, classId, requisiteName, objType, 1);
		
		if (handle != null && handle.intValue() == 0){
			throw new ApplicationException(
					"Тип BLOB-контрола отличен от BLOB. Содержимое контрола загружено не будет.");
		}

		try {

			if (!LobUtil.isBlob(objType.getValue())) {
				throw new ApplicationException(
						"Тип BLOB-контрола отличен от BLOB. Содержимое контрола загружено не будет.");
			}
			try (InputStream in = request.getInputStream();) {
				byte[] buf = new byte[0x7F00];
				long offset = 1;
				int size = 0;
				while ((size = in.read(buf)) != -1) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					out.write(buf, 0, size);
					BusinessAPI.get().nav_set_ole_datab(handle, out.toByteArray(), offset, size);
					offset += size;
				}
			}
			
			//требуется явный коммит в транзакции для блоб полей
			BusinessAPI.get().cache_mgr_cache_commit(false, true);
		} finally {
            BusinessAPI.get().nav_close_ole(handle);
		}
	}
	
	/**
	 * Загрузка данных в блоб поток напрямую (без прокси) 
	 * @param classId
	 * @param requisiteName
	 * @param objectId
	 * @param request
	 * @param response
	 * @throws IOException
	 * @throws ApplicationException 
	 */
	private void streamUploadToDbTable(String classId, String requisiteName, String objectId,
			HttpServletRequest request, HttpServletResponse response) throws ApplicationException, IOException, ServletException {

		IBusinessAPI.Container<String> objType = new IBusinessAPI.Container<>(); 
		BigDecimal handle = BusinessAPI.get().nav_open_ole(objectId, classId, requisiteName, objType, 1);
		
		if (handle != null && handle.intValue() == 0){
			throw new ApplicationException(
					"Тип BLOB-контрола отличен от BLOB. Содержимое контрола загружено не будет.");
		}

		try {

			if (!LobUtil.isBlob(objType.getValue())) {
				throw new ApplicationException(
						"Тип BLOB-контрола отличен от BLOB. Содержимое контрола загружено не будет.");
			}
			try (InputStream in = request.getInputStream();) {
				byte[] buf = new byte[0x7F00];
				long offset = 1;
				int size = 0;
				while ((size = in.read(buf)) != -1) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					out.write(buf, 0, size);
					BusinessAPI.get().nav_set_ole_datab(handle, out.toByteArray(), offset, size);
					offset += size;
				}
			}
			
			//требуется явный коммит в транзакции для блоб полей
			BusinessAPI.get().cache_mgr_cache_commit(false, true);
		} finally {
            BusinessAPI.get().nav_close_ole(handle);
		}
	}
		
	/**
	 * Ответ на запрос загрузки данных в блоб поток (код 200)
	 * @param response
	 */
	private void blobUploadSuccessResponse(HttpServletResponse response) throws IOException {
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
        PrintWriter outResponse = response.getWriter();
        outResponse.print("{\"success\": true}");
	}
	
	private void getFileToDB(String path, boolean append, HttpServletRequest request) throws Exception{
		Connection c = OperationContext.get().getCurrentConnection();
		ArrayList<String> res = Queries2DB.Oxch.OpenFile(c, path, !append ? "w" : "a");
		String error = res.get(0);
		int hFile = -1;
		try{
			hFile = Integer.parseInt(res.get(1));
		} catch (Exception e) {
			hFile = -1;
		}
		
		if(hFile < 0){
			throw new Exception(error);
		}
		
		try {
			error = Queries2DB.Oxch.WriteFile(c, hFile, request.getInputStream());
		} catch (Exception e) {
			try {
				Queries2DB.Oxch.CloseFile(c, hFile);
			} catch (Exception ignored) {
			}
			throw e;
		}
		res = Queries2DB.Oxch.CloseFile(c, hFile);
		String closeError = res.get(0);
		if(closeError != null && closeError.length() > 0){
			error = ((error != null && error.length() > 0) ? error + "\n" : "") + closeError;
		}
		if(error != null && error.length() > 0){
			throw new Exception(error);
		}
	}

	/**
	 * Выполняет выгрузку данных клиенту.
	 *
	 * Данные отдаются загрузчиком потока, выбранным в зависимости от режима proxy
	 * (по настройке или через параметр <i>proxy</i>).
	 *
	 * В случае ошибки сервлет записывает информацию в протокол и возвразает {@link HttpServletResponse#SC_INTERNAL_SERVER_ERROR}
	 * или JSON с кратким описанием ошибки
	 */
	@Override
	public void doGet(final HttpServletRequest httpRequest, final HttpServletResponse httpResponse) 
		throws ServletException, IOException {

		boolean acquired = false;
		SessionContext context = null;
		Integer passiveSessionTimeoutFromSessionContext = 0;
		long startTime = System.currentTimeMillis();
		
		httpRequest.setCharacterEncoding("UTF-8");
		HttpSession httpSession = httpRequest.getSession();
        SessionTimeout sessionTimeout = new SessionTimeout();

		try {
			acquired = acquireSession(httpSession, httpRequest);
			context = SessionContext.get();
			sessionTimeout.setActiveSessionTimeout(httpSession);

			if(LOG.isDebugEnabled()) {
				LOG.debug("SessionID: " + context.getHttpSessionId() + 
						" requestSID: " + httpRequest.getSession().getId());
			}

			//Если входящий sessionId отличается от того что зарегистрирован для сессии
			if(!httpRequest.getSession().getId().equals(context.getHttpSessionId())) {
				throw new ApplicationException(INVALID_REQUEST_SESSION_ID_ERROR);
			}

			String proxyRequestParam = getRequestParameterValue(httpRequest, PROXY);
			boolean proxy = false;
			if (proxyRequestParam != null) {
				proxy = Boolean.TRUE.toString().equals(proxyRequestParam);
			}

			IStreamDownloader streamDownloader = StreamDownloaderFactory.getInstance(proxyMode || proxy).createStreamDownloader(httpRequest);
			streamDownloader.download(httpRequest, httpResponse);
			
            if(OperationContext.isEstablished()) {
            	passiveSessionTimeoutFromSessionContext = SessionTimeout.getPassiveSessionTimeoutFromClient();
            }
		} catch(Exception exception) {
			LOG.error("SessionID: " + (context == null ? SESSION_NOT_INIT_ID_UNKNOWN_ERROR : context.getHttpSessionId()) +
			" post error: " + exception.getMessage());
			ErrorResponseType type = getRequestErrorResponseType(httpRequest);
			sendErrorResponse(httpResponse, exception.getMessage(), type);
			
		}finally {
			releaseSession(httpSession, acquired);

            try {
                sessionTimeout.setPassiveSessionTimeout(httpSession, startTime, passiveSessionTimeoutFromSessionContext);
            } catch (Exception exception) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(exception.getMessage(), exception);
                }
            }
		}
	}

	/**
	 * Ответ с ошибкой загрузки данных из BLOB/CLOB.
	 * 
	 * @param response
	 * @param message
	 * @throws IOException
	 */
	private static void blobTransferFailureResponse(HttpServletResponse response, String message) throws IOException {
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		PrintWriter outResponse = response.getWriter();
		Map<String, String> jsonMap = new HashMap<>();
		jsonMap.put("errorText", message);
		String jsonMessage = new Gson().toJson(jsonMap);
		outResponse.print(jsonMessage);
	}
	
	/**
	 * Сконструировать URL сервлета, добавив в конец URL параметры запроса и закодировав их значения.
	 * 
	 * @param parameters - параметры запроса
	 * @param servletUrl - URL сервлета
	 * @return полный URL с закодированными параметрами запроса
	 */
	private static String composeSdeUrl(Map<String, String> parameters, String servletUrl) throws ApplicationException {
		StringBuilder builder = new StringBuilder(WebAPISettings.WEB_APP_NAME);
		builder.append(servletUrl);
		boolean isFirstParameter = true;
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			String name = entry.getKey();
			String value = entry.getValue();

			if (value == null || value.isEmpty()) {
				continue;
			}

			char prefix = '&';
			if (isFirstParameter) {
				prefix = '?';
				isFirstParameter = false;
			}

			builder.append(prefix).append(name).append('=').append(encodeParameterValue(value));
		}
		return builder.toString();

	}

	public static String createSdeGetUrl(Map<String, String> parameters) throws ApplicationException {
		return composeSdeUrl(parameters, getSdeServletUrlPattern());
	}

	public static String createSdeBlobGetUrl(Map<String, String> parameters) throws ApplicationException {
		return composeSdeUrl(parameters, getSdeServletBlobUrlPattern());
	}

	public static String createSdeClobGetUrl(Map<String, String> parameters) throws ApplicationException {
		return composeSdeUrl(parameters, getSdeServletClobUrlPattern());
	}
	
	public static String createSdeEISClobGetUrl(Map<String, String> parameters) throws ApplicationException {
		return composeSdeUrl(parameters, getSdeServletEISClobUrlPattern());
	}
	
	public static String createSdeNClobGetUrl(Map<String, String> parameters) throws ApplicationException {
		return composeSdeUrl(parameters, getSdeServletNClobUrlPattern());
	}

	/**
	 * Выполняет перемещение данных в файл.
	 *
	 * @param name Путь к файлу
	 * @param append Статус дозаписи в файл
	 * @param response Объект httpResponse
	 * @param request Объект httpRequest
	 * @throws Exception 
	 */
	private void getFile(String name, boolean append, HttpServletResponse response, HttpServletRequest request) throws Exception {
		File f = BusinessAPI.get().stdio_getFile(name);
		if (f != null && f.exists() && f.canWrite() && !f.isDirectory()){
			InputStream in = request.getInputStream();
			past(f, append, in);
			in.close();
		} else {
			throw new Exception(BusinessAPI.get().stdio_error_message_file_exists());
		}
	}

	/**
	 * Записывает содержимое из входящего потока в файл
	 * 
	 * @param dst
	 * @param append
	 * @param in
	 * @throws IOException 
	 */
	private static void past(File dst, boolean append, InputStream in) throws IOException {
		try (OutputStream out = new FileOutputStream(dst, append)) {
			byte[] buf = new byte[32768];
			int size = 0;
			while((size = in.read(buf)) != -1){
				out.write(buf, 0, size);
				out.flush();
			}
		}
	}

	/**
	 * Удаляет файл
	 * 
	 * @param path
	 */
	private static void delete(String path) {
		try {
            File f = BusinessAPI.get().stdio_getFile(path);
			if(f != null) {
				f.delete();
			}
		} catch(Exception exception) {
		}
	}

	/**
	 * Возвращает информацию об ошибке
	 * 
	 * @param httpResponse
	 * @param message
	 */
	private static void sendErrorResponse(final HttpServletResponse httpResponse, String message, ErrorResponseType type) {
		try {
			httpResponse.reset();
			switch (type) {
				case JSON: {
					blobTransferFailureResponse(httpResponse, message);
					break;
				}
				default: {
					httpResponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message);
					break;
				}
			}
		} catch(IOException | IllegalStateException exception) {
			LOG.error(exception.getMessage(), exception);
		} 
	}
    
    private static void initSession(HttpServletRequest request) {
		OperationContext.establish((DAOUtil.get()));
		HttpSession session = request.getSession(); 
		SessionContext.establish(new HttpSessionBackend(session), session.getId());
    }
	
	private static String encodeParameterValue(String value) {
		if (value == null || value.isEmpty()) {
			return value;
		}
        return new String(Base64.encodeBase64URLSafe(value.getBytes(CHARSET)), CHARSET);
	}
	
	private static String decodeParameterValue(String value) {
		if (value == null || value.isEmpty()) {
			return value;
		}
        return new String(Base64.decodeBase64(value.getBytes(CHARSET)), CHARSET);
	}

	/**
	 * Получить значение параметра запроса, закодированного base64 (декодирует base64).
	 * 
	 * @param request - запрос
	 * @param name - имя параметра
	 * @return декодированное значение параметра или null
	 */
	public static String getRequestParameterValue(HttpServletRequest request, String name) {

		return decodeParameterValue(request.getParameter(name));
	}
	
	private static ErrorResponseType getRequestErrorResponseType(HttpServletRequest request) {
		String value = getRequestParameterValue(request, ERROR_RESPONSE_TYPE);
		if (value != null && !value.isEmpty()) {
			try {
				return ErrorResponseType.valueOf(value.toUpperCase());
			} catch (Exception e) {
				LOG.error("Could not parse error response type value: " + value, e);
			}
		}
		return ErrorResponseType.STATUS;
	}
	
	/**
	 * Получить URL сервлета из annotation.
	 * 
	 * @return значение urlPattern из annotation
	 */
	private static String getSdeServletUrlPattern() {
		return StreamDataExchangeServlet.class.getAnnotation(WebServlet.class).urlPatterns()[0];
	}
	
	/**
	 * Получить URL blob сервлета из annotation.
	 *
	 * @return значение urlPattern из annotation
	 */
	public static String getSdeServletBlobUrlPattern() {
		return StreamDataExchangeServlet.class.getAnnotation(WebServlet.class).urlPatterns()[1];
	}
	
	/**
	 * Получить URL clob сервлета из annotation.
	 * 
	 * @return значение urlPattern из annotation
	 */
	public static String getSdeServletClobUrlPattern() {
		return StreamDataExchangeServlet.class.getAnnotation(WebServlet.class).urlPatterns()[2];
	}

	/**
	 * Получить URL eisclob сервлета из annotation.
	 * 
	 * @return значение urlPattern из annotation
	 */
	public static String getSdeServletEISClobUrlPattern() {
		return StreamDataExchangeServlet.class.getAnnotation(WebServlet.class).urlPatterns()[3];
	}

	/**
	 * Получить URL nclob сервлета из annotation.
	 * 
	 * @return значение urlPattern из annotation
	 */
	public static String getSdeServletNClobUrlPattern() {
		return StreamDataExchangeServlet.class.getAnnotation(WebServlet.class).urlPatterns()[4];
	}

	private boolean acquireSession(HttpSession httpSession, HttpServletRequest httpRequest) throws Exception {
		boolean acquired = false;
		WebApiResource.setSessionIdForLogging(httpSession.getId());
		acquired = lockManager.acquireForSession(httpSession);
		if (!acquired) {
			throw new ApplicationException("Не удалось заблокировать http-сессию, возможно произошел обрыв соединения.");
		}
		try {
			initSession(httpRequest); 
		} catch (RuntimeException e) {
			lockManager.releaseForSession(httpSession);
			throw e;
		}
		return acquired;
	}

	private void releaseSession(HttpSession httpSession, boolean acquired) {
		OperationContext.revoke();
		if (acquired) {
			lockManager.releaseForSession(httpSession);
		}
		WebApiResource.clearLogging();
	}

}
