package ru.fentetec.platform.web.ui.metamodel;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.user.UserInfoResult;
import ru.fentetec.platform.web.ui.api.protocol.classes.ClassesRequestExecutor;
import ru.fentetec.platform.web.ui.api.protocol.misc.MiscRequestExecutor;
import ru.fentetec.platform.web.ui.api.protocol.system.SystemRequestExecutor;
import ru.fentetec.platform.web.ui.api.protocol.user.UserRequestExecutor;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.utilities.Utilities;

/**
 * Класс, представляющий метамодель системы, 
 * используемую во внешних процессах при взаимодействии с системой.
 */
public class MetaModel {
	private final static String CLASS_NOT_ACCESSIBLE_ERROR_TEXT = "ТБП %s недоступен";
	
	private final static String GET_MESSAGE_PERIOD_ERROR_TEXT = "Ошибка получения MESSAGE_PERIOD";
	private final static String MESSAGE_PERIOD_SETTING_NAME = "MESSAGE_PERIOD";
	private final static long DEFAULT_MESSAGE_PERIOD = 60;
	private final static Logger LOG = Logger
			.getLogger(MetaModel.class);
	
	private final WebAPI webAPI; // протокол взаимодействия с системой
	private final Map<String, MetaClass> classesByID = new HashMap<String, MetaClass>(); // "кеш метаклассов" (ID => метакласс)
	private final Map<String, String> profilePropertiesByName = new HashMap<String, String>(); // "кеш значений свойств профиля"
	private final Map<String, String> systemSettings = new HashMap<String, String>(); // "кеш значений системных настроек"
	private String debugPipeName = null; // имя канала для отладки
	private UserInfoResult userInfo = null; // информация о пользователе
	private Long messagePeriod = null; // период получения сообщений
	
	/**
	 * Конструктор.
	 * 
	 * @param webAPI - протокол взаимодействия с системой
	 */
	public MetaModel(WebAPI webAPI) {
		this.webAPI = webAPI;
	}

	/**
	 * Получение метакласса по ID.
	 * 
	 * @param classID - ID метакасса
	 * @param checkAccessible - true при необходимости проверки класса на доступность
	 * @return метакласс
	 * @throws UIException
	 */
	public MetaClass getClassByID(String classID, boolean checkAccessible) throws UIException {
		MetaClass classObject = null;
		// The cache is keyed by class ID and nothing ever evicts an entry. The accessibility check
		// below runs on every call, cached or not, so a class cached by a call that skipped the
		// check still fails a later call that asks for it.
		if (classesByID.containsKey(classID)) { // проверка: есть ли метакласс в кеше
			classObject = classesByID.get(classID); // получение метакласса из кеша
		} else {
			// получение класса с помощью протокола
			classObject = new MetaClass(webAPI, this, ClassesRequestExecutor.getClassByID(webAPI, classID));
			// помещение метакласса в кеш
			classesByID.put(classID, classObject);
		}
		
		if (checkAccessible && !classObject.isAccessible()) {
			throw new UIException(String.format(CLASS_NOT_ACCESSIBLE_ERROR_TEXT, classID));
		}
		return classObject;
	}
	
	/**
	 * Получение метакласса по ID.
	 * 
	 * @param classID - ID метакасса
	 * @return метакласс
	 * @throws UIException
	 */
	public MetaClass getClassByID(String classID) throws UIException {
		return getClassByID(classID, false);
	}
	
	/**
	 * Получение значения свойства профиля с заданным именем.
	 * 
	 * @param name - имя свойства профиля
	 * @return значение свойства профиля
	 * @throws UIException
	 */
	public String getProfilePropertyValue(String name) throws UIException {
		// containsKey is used rather than a null check, so a null value returned by the protocol
		// is cached as well and is not requested again.
		if (profilePropertiesByName.containsKey(name)) {
			return profilePropertiesByName.get(name);
		}
		String value = UserRequestExecutor.getUserProfilePropertyValue(webAPI, name);
		profilePropertiesByName.put(name, value);
		return value;
	}
	
	/**
	 * Получение имени пользователя.
	 * 
	 * @return имя пользователя
	 * @throws UIException
	 */
	public String getUserName() throws UIException {
		// User info is requested once per MetaModel and reused by later calls.
		if (userInfo == null) {
			userInfo = UserRequestExecutor.getUserInfo(webAPI);
		}
		return userInfo.getName();
	}
	
	/**
	 * Получение имени канала для отладки.
	 * 
	 * @return имя канала для отладки
	 * @throws UIException
	 */
	public String getDebugPipeName() throws UIException {
		// If the protocol returns null, the pipe name is requested again on every call.
		if (debugPipeName == null) {
			debugPipeName = MiscRequestExecutor.getDebugPipeName(webAPI);
		}
		return debugPipeName;	
	}
	
	/**
	 * Получение значения периода получения сообщений.
	 * 
	 * @return значение периода получения сообщений
	 * @throws UIException
	 */
	public long getMessagePeriod() throws UIException {
		if (messagePeriod == null) {
			try {
				String messagePeriodValue = getSystemSettingValue(MESSAGE_PERIOD_SETTING_NAME);
				// An empty setting falls back to DEFAULT_MESSAGE_PERIOD, 60. A non-numeric value
				// makes parseLong throw.
				if (!messagePeriodValue.isEmpty()) {
					messagePeriod = Long.parseLong(messagePeriodValue);
				} else {
					messagePeriod = DEFAULT_MESSAGE_PERIOD;
				}
			} catch (Exception e) {
				LOG.error(GET_MESSAGE_PERIOD_ERROR_TEXT, e);
				throw new UIException(e.getMessage(), e);
			}
		}
		return messagePeriod;
	}
	
	/**
	 * Получение значения настройки с заданным именем.
	 * 
	 * @param name - имя настройки
	 * @return значение настройки с заданным именем
	 * @throws UIException
	 */
	private String getSystemSettingValue(String name) throws UIException {
		// A stored null is treated the same as a missing entry, so such a setting would be
		// requested again on each call.
		String value = systemSettings.get(name);
		if (value == null) {
			value = Utilities.copyStringNULLSafety(SystemRequestExecutor.getSettingValue(webAPI, name));
			systemSettings.put(name, value);
		}
		return value;
	}
}
