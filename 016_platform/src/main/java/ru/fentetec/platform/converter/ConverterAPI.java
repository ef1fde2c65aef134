/*
 * Keeps one process-wide conversion engine and runs each conversion between writes to the
 * Z#CONVERTER_LOGS table. The engine is chosen from a container setting and built by init, or
 * lazily by get. It is replaced by NotImplementedEngine when it cannot be created or started, and
 * destroy drops it so the next call builds a fresh one. The engine field is read and written only
 * under the class lock. convert records the start, runs the converter, and on a non-null mime
 * stores the elapsed time and status 200.
 */
package ru.fentetec.platform.converter;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.core.dao.TransactionWarningException;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.util.DAOUtil;

/**
 * Конвертер файлов.
 */

public class ConverterAPI {
	private static IEngine engine = null;
	private static final String DEFAULT_ENGINE_CONVERT = "default-engine-convert";
	/**
	 * Creates a row with SN 1 and status 0; parameters bind as id, SU, source extension, source
	 * size, target extension, implementation.
	 */
	private static final String DIRECT_INSERT =
			"insert into \"Z#CONVERTER_LOGS\"(ID, SN, SU, C_START_TIME, C_SOURCE_EXT," +
					" C_SOURCE_SIZE, C_TARGET_EXT, C_IMPLEMENTATION, C_STATUS)" +
					" values(?,1,?,current_timestamp,?,?,?,?,0)";
	/**
	 * Matches only a prepared row with the same id, formats and implementation, no size yet and
	 * status 0. A second call with the same id finds the size set and updates nothing.
	 */
	private static final String DIRECT_UPDATE_SIZE =
			"update \"Z#CONVERTER_LOGS\" set C_SOURCE_SIZE = ? where id = ?" +
					" and C_SOURCE_EXT = ? and C_TARGET_EXT = ? and C_IMPLEMENTATION = ?" +
					" and C_SOURCE_SIZE is null and C_STATUS = 0";
	private static final String DIRECT_UPDATE_TIME =
			"update \"Z#CONVERTER_LOGS\" set C_CONVERT_TIME = ?, C_STATUS = 200, C_END_TIME = current_timestamp" +
					" where id = ?";

	private static final ILogger log = Logger.getLogger(ConverterAPI.class);

	private ConverterAPI() {
	}

	/** Инициализация конвертера */
	public static synchronized void init() {
		try {
			// The chosen class needs an accessible no-argument constructor and must implement
			// IEngine.
			Class<?> cl = Class.forName(GlobalSettings.get().hasContainerSetting(DEFAULT_ENGINE_CONVERT)
					? GlobalSettings.get().getContainerSetting(DEFAULT_ENGINE_CONVERT)
					: DefaultEngine.class.getCanonicalName());
			engine = (IEngine) cl.getDeclaredConstructor().newInstance();
			engine.init();
		} catch (Throwable e) {
			log.error("Error init converter", e);
			engine = new NotImplementedEngine();
			engine.init();
		}
	}

	/** Освобождение ресурсов конвертера */
	public static synchronized void destroy() {
		if (engine != null) {
			try {
				engine.destroy();
			} catch (Throwable e) {
				log.error("Error destroy converter", e);
			}
			// The next get call runs init again.
			engine = null;
		}
	}

	private synchronized static IEngine get() {
		if (engine == null) {
			init();
		}
		return engine;
	}

	/**
	 * Конвертация одного файла в другой.
	 * @param className имя и путь к классу конвертера
	 * @param in поток с исходными данными
	 * @param inFormat формат исходного файла (расширение)
	 * @param inProps свойства исходного файла (для DocumentFormat)
	 * @param out поток для результата
	 * @param outFormat формат результата (расширение)
	 * @param outProps свойства формата результата (для DocumentFormat)
	 * @param prepareLog идентификатор в логе конвертации
	 * @return mime (или null)
	 */
	public static String convert(String className, InputStream in, String inFormat, Map<String, Object> inProps, OutputStream out, String outFormat, Map<String, Object> outProps, String prepareLog) throws Exception {
		long startTime = System.currentTimeMillis();

		// For the ByteArrayInputStream that CONVERT passes, available() is the full blob length.
		int size = in.available();
		// A given prepareLog must be numeric, e.g. "42" becomes id 42; otherwise a new id comes
		// from rtl.next_value.
		BigDecimal logId = prepareLog != null ? new BigDecimal(prepareLog) : rtl.next_value().getValue();

		if(prepareLog != null) {
			TransactionContext.executeAutonomously(() -> {
				try (PreparedStatement ps = DAOUtil.get().getCurrentConnection().prepareStatement(DIRECT_UPDATE_SIZE)){
					ps.setInt(1, size);
					ps.setBigDecimal(2, logId);
					ps.setString(3, inFormat);
					ps.setString(4, outFormat);
					ps.setString(5, className);
					ps.executeUpdate();
					// No matching row, e.g. an unknown id or a different target extension, throws
					// here before the commit.
					if (ps.getUpdateCount() == 0)
						throw new IllegalArgumentException();
					// Each log write commits on its own, so the start row is committed before the
					// converter runs.
					TransactionContext.get().commitTransaction();
				} catch (SQLException | TransactionWarningException e) {
					throw new RuntimeException(e.getMessage(), e);
				}
			});
		} else {
			TransactionContext.executeAutonomously(() -> {
				try (PreparedStatement ps = DAOUtil.get().getCurrentConnection().prepareStatement(DIRECT_INSERT)){
					ps.setBigDecimal(1, logId);
					ps.setBigDecimal(2, rtl.uid$.getValue());
					ps.setString(3, inFormat);
					ps.setInt(4, size);
					ps.setString(5, outFormat);
					ps.setString(6, className);
					ps.executeUpdate();
					TransactionContext.get().commitTransaction();
				} catch (SQLException | TransactionWarningException e) {
					throw new RuntimeException(e.getMessage(), e);
				}
			});
		}

		String mime = ConverterAPI.get().get(className).convert(in, inFormat, inProps, out, outFormat, outProps);

		if(mime != null) {
			TransactionContext.executeAutonomously(() -> {
				try (PreparedStatement ps = DAOUtil.get().getCurrentConnection().prepareStatement(DIRECT_UPDATE_TIME)){
					// Elapsed milliseconds since entry, e.g. start 1000 and finish 3500 give 2500;
					// the earlier log write is included.
					ps.setLong(1, System.currentTimeMillis() - startTime);
					ps.setBigDecimal(2, logId);
					ps.executeUpdate();
					TransactionContext.get().commitTransaction();
				} catch (SQLException | TransactionWarningException e) {
					throw new RuntimeException(e.getMessage(), e);
				}
			});
		}
		// A null mime leaves the row at status 0 without an end time.
		return mime;
	}

	/**
	 * Возвращает максимальное время ожидания конвертации конкретной реализации.
	 * @param className имя класса конвертера
	 * @return время ожидания конвертации в секундах.
	 */
	public static int getTimeout(String className) {
		return get().get(className).getTimeout();
	}

}
