package ru.fentetec.platform.sat.player;

import ru.fentetec.platform.core.container.Version;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.sat.player.config.Settings;
import ru.fentetec.platform.sat.player.orm.Scripts;
import ru.fentetec.platform.sat.player.util.slib;

/**
 * Абстрактный класс проигрывателей сценариев
 */
public abstract class Player
{
	
	/**
	 * Логгер
	 */
	public static final ILogger log = Logger.getLogger(Player.class);
	
	public static Number buildId = new Number();
	
	/**
	 * Признак проверки только последнего результата
	 */
	public static final boolean test_check_results_last = Settings.get().isSettingEnabled("test.check_results.last");
	
	/**
	 * Количество повторов теста
	 */
	public static final int test_repeats = Settings.get().getSettingInt("test.repeats", 1);
	
	/**
	 * Признак трассировки SQL
	 */
	public static final boolean test_sql_trace = Settings.get().isSettingEnabled("test.sql.trace");
	
	/**
	 * Признак трассировки SQL на последнем повторе теста
	 */
	public static final boolean test_sql_trace_last = Settings.get().isSettingEnabled("test.sql.trace.last");
	
	/**
	 * Признак запуска версии Core1
	 */
	public static final boolean test_core1 = Settings.get().isSettingEnabled("test.core1");
	
	/**
	 * Признак запуска DBI версии
	 */
	public static final boolean test_dbi = Settings.get().isSettingEnabled("test.dbi");
	
	/**
	 * Версия билда
	 */
	public static final String test_build = Settings.get().getSetting("test.build");
	
	public static final boolean test_sql_run_stat_action = Settings.get().isSettingEnabled("test.sql.run_stat.action");
	
	/**
	 * Both versions are read from slib on first request and reused afterwards.
	 */
	private static Version api_version = null;
	
	private static Version version = null;
	
	/**
	 * Получение версии API
	 * 
	 * @return <code>Версия API</code>
	 */
	public static Version getAPIVersion()
	{
		if (api_version == null)
		{
			api_version = new Version(slib.get_api_version().getValue());
		}
		return api_version;
	}
	
	/**
	 * Получение версии ядра
	 * 
	 * @return <code>Версия ядра</code>
	 */
	public static Version getVersion()
	{
		if (version == null)
		{
			version = new Version(slib.get_version().getValue());
		}
		return version;
	}
	
	/**
	 * Проверка версии API
	 * 
	 * @param v <code>Версия API для проверки</code>
	 * @return <code>API >= версии API</code>
	 */
	public static boolean API(String v)
	{
		// True when the API version is greater than or equal to v.
		return getAPIVersion().ge(v);
	}
	
	/**
	 * Проверка версии ядра
	 * 
	 * @param v <code>Версия ядра для проверки</code>
	 * @return <code>Версия ядра >= заданной версии</code>
	 */
	public static boolean Version(String v)
	{
		return getVersion().ge(v);
	}
	
	/**
	 * Сценарий
	 */
	private Scripts script = null;
	
	/**
	 * Установка сценария
	 * 
	 * @param s <code>Сценарий</code>
	 */
	public void setSc(Scripts s)
	{
		this.script = s;
	}
	
	/**
	 * Получение сценария
	 * 
	 * @return <code>Сценарий</code>
	 */
	public Scripts getSc()
	{
		return this.script;
	}
	
	/**
	 * Признак инициализация сценария
	 */
	private boolean inited = false;
	
	/**
	 * Признак инициализация сценария
	 * 
	 * @return <code>Признак инициализация сценария</code>
	 */
	public boolean isInited()
	{
		return this.inited;
	}
	
	/**
	 * Количество повторов, заданное при создании, либо из настроечных параметров
	 */
	private int count = test_repeats;
	
	/**
	 * Установка количества повторов
	 * 
	 * @param repeats <code>Количество повторов</code>
	 */
	public void setRepeats(Number repeats)
	{
		// A null or SQL-null argument keeps the value taken from settings. The other setters below
		// follow the same rule.
		if (repeats != null && !repeats.isNull().booleanValue())
		{
			count = repeats.getIntValue();
		}
	}
	
	/**
	 * Количество повторов
	 * 
	 * @return <code>Количество повторов</code>
	 */
	public int getRepeats()
	{
		return this.count;
	}
	
	/**
	 * Признак сохранения только последнего результата
	 */
	private boolean resultOnlyLast = test_check_results_last;
	
	/**
	 * Установка признака сохранения только последнего результата
	 * 
	 * @param saveLastResult <code>Признак сохранения только последнего результата</code>
	 */
	public void setSaveLastResult(Boolean saveLastResult)
	{
		if (saveLastResult != null && !saveLastResult.isNull().booleanValue())
		{
			this.resultOnlyLast = saveLastResult.booleanValue();
		}
	}
	
	/**
	 * Получение признака сохранения только последнего результата
	 * 
	 * @return <code>Признак сохранения только последнего результата</code>
	 */
	public boolean isSaveOnlyLastResult()
	{
		return this.resultOnlyLast;
	}
	
	/**
	 * Признак трассировки SQL
	 */
	private boolean doSqlTrace = test_sql_trace;
	
	/**
	 * Установка признака трассировки SQL
	 * 
	 * @param sqlTrace <code>Признак трассировки SQL</code>
	 */
	public void setSQLTrace(Boolean sqlTrace)
	{
		if (sqlTrace != null && !sqlTrace.isNull().booleanValue())
		{
			this.doSqlTrace = sqlTrace.booleanValue();
		}
	}
	
	/**
	 * Получение признака трассировки SQL
	 * 
	 * @return <code>Признак трассировки SQL</code>
	 */
	public boolean isSQLTrace()
	{
		return this.doSqlTrace;
	}
	
	/**
	 * Признак трассировки SQL на последнем повторе теста
	 */
	private boolean doSqlTraceLast = Player.test_sql_trace_last;
	
	/**
	 * Установка признака трассировки SQL
	 * 
	 * @param sqlTraceLast <code>Признак трассировки последнего повтора теста</code>
	 */
	public void setSQLTraceLast(Boolean sqlTraceLast)
	{
		if (sqlTraceLast != null && !sqlTraceLast.isNull().booleanValue())
		{
			this.doSqlTraceLast = sqlTraceLast.booleanValue();
		}
	}
	
	/**
	 * Получение признака трассировки последнего повтора теста
	 * 
	 * @return <code>Признак трассировки последнего повтора теста</code>
	 */
	public boolean isSQLTraceLast()
	{
		return this.doSqlTraceLast;
	}
	
	/**
	 * Версия билда
	 */
	private String bld = Player.test_build;
	
	/**
	 * Установка версии билда
	 * 
	 * @param build <code>Версия билда</code>
	 */
	public void setBuild(Varchar2 build)
	{
		if (build != null && !build.isNull().booleanValue())
		{
			this.bld = build.getValue();
		}
	}
	
	/**
	 * Получение версии билда
	 * 
	 * @return <code>Версия билда</code>
	 */
	public Varchar2 getBuild()
	{
		return new Varchar2(this.bld);
	}
	
	/**
	 * Получение контекста
	 * 
	 * @return <code>Контекст</code>
	 */
	public PlayerContext getContext()
	{
		return PlayerContext.get();
	}
	
	/**
	 * Конструктор проигрывателя
	 * 
	 * @param testId <code>Номер теста</code>
	 */
	public Player(String testId)
	{
		// The context is initialized only long enough to load the script. The script is null when
		// the id is not found, and init() reports that later.
		PlayerContext.establish();
		
		try
		{
			getContext().initialize();
			this.setSc(Loader.getScript(testId));
		}
		finally
		{
			getContext().deinitialize();
		}
	}
	
	/**
	 * Конструктор проигрывателя
	 * 
	 * @param script <code>Сценарий для воспроизведения</code>
	 */
	public Player(Scripts script)
	{
		this(script, false);
	}
	
	/**
	 * Конструктор проигрывателя
	 * 
	 * @param script <code>Сценарий для воспроизведения</code>
	 */
	public Player(Scripts script, boolean app)
	{
		// The script is not loaded here, and the context stays uninitialized until init().
		PlayerContext.establish(app);
		this.setSc(script);
	}
	
	/**
	 * Инициализация
	 */
	protected void init()
	{
		if (this.getSc() == null)
		{
			throw new CoreRuntimeException("SCRIPT_NOT_FOUND", 1, "Сценарий не определён");
		}
		
		// The script's user is passed as both arguments.
		this.getContext().initialize(this.getSc().getUser().getValue(), this.getSc().getUser().getValue());
		
		// Set only after initialize succeeds, so deinit skips teardown if init threw.
		this.inited = true;
	}
	
	/**
	 * Завершение
	 */
	protected void deinit()
	{
		// Deinitialization and revoking of the context happen only after a completed init.
		if (this.inited)
		{
			this.getContext().deinitialize();
			
			PlayerContext.revoke();
		}
	}
	
	/**
	 * Наименование проигрывателя
	 * 
	 * @return <code>наименование проигрывателя</code>
	 */
	public abstract Varchar2 getEngineName();
	
	/**
	 * Запуск теста
	 * 
	 * @return <code>Сессия запуска</code>
	 */
	protected abstract Varchar2 runTest();
	
	/**
	 * Воспроизведение сценария
	 * 
	 * @return <code>Идентификатор сессии воспроизведения тестового сценария</code>
	 */
	public Varchar2 play()
	{
		// deinit always runs. Its exceptions are logged and swallowed, so they never replace the
		// result or exception of runTest.
		try
		{
			this.init();
			
			log.info(String.format("Воспроизведение %s-теста %s под пользователем %s", this.getEngineName(),
			        this.getSc().getId(), this.getContext().getTestUser()));
			
			return this.runTest();
		}
		finally
		{
			try
			{
				this.deinit();
				
				log.debug("Воспроизведение завершено");
			}
			catch (Exception ex)
			{
				log.error("Ошибка при завершении теста", ex);
			}
		}
	}
	
	/**
	 * Создание для воспроизведения тестового сценария по его id
	 * 
	 * @param testId Номер скрипта
	 * @return <code>Проигрыватель</code>
	 */
	public static Player get(String testId)
	{
		// The core1 setting takes precedence over dbi, and Core2Player is the default.
		if (test_core1)
		{
			return new Core1Player(testId);
		}
		else if (test_dbi)
		{
			return new Core2DbiPlayer(testId);
		}
		else
		{
			return new Core2Player(testId);
		}
	}
	
	/**
	 * Создание для воспроизведения тестового сценария
	 * 
	 * @param script <code>Сценарий</code>
	 * @return <code>Проигрыватель</code>
	 */
	public static Player get(Scripts script)
	{
		return get(script, false);
	}
	
	/**
	 * Создание для воспроизведения тестового сценария
	 * 
	 * @param script <code>Сценарий</code>
	 * @return <code>Проигрыватель</code>
	 */
	public static Player get(Scripts script, boolean app)
	{
		if (test_core1)
		{
			// The app flag is not passed to Core1Player.
			return new Core1Player(script);
		}
		else if (test_dbi)
		{
			return new Core2DbiPlayer(script, app);
		}
		else
		{
			return new Core2Player(script, app);
		}
	}
	
	/**
	 * Воспроизведение тестового сценария по его id
	 *
	 * @param testId Номер скрипта
	 * @return Идентификатор сессии воспроизведения тестового сценария
	 */
	public static Varchar2 testRun(Varchar2 testId)
	{
		return get(testId.getValue()).play();
	}
	
	/**
	 * Воспроизведение приложений
	 * 
	 * @param script <code>Сценарий</code>
	 * @return <code>Идентификатор сессии воспроизведения тестового сценария</code>
	 */
	public static Varchar2 testRunApp(Scripts script)
	{
		return get(script, true).play();
	}
	
	/**
	 * Воспроизведение тестового сценария
	 * 
	 * @param script <code>Сценарий</code>
	 * @return <code>Идентификатор сессии воспроизведения тестового сценария</code>
	 */
	public static Varchar2 testRun(Scripts script)
	{
		return get(script).play();
	}
	
	/**
	 * Воспроизведение тестового сценария по его id
	 * 
	 * @param testId <code>Номер скрипта</code>
	 * @param repeats <code>Количество повторов теста</code>
	 * @param sqlTrace <code>Признак наличия в отладочном логе информации об SQL запросах</code>
	 * @param sqlTraceLast <code>Признак наличия в отладочном логе информации об SQL запросах на последней итерации теста</code>
	 * @param build <code>Признак того, для какой версии билда запускается воспроизведение теста</code>
	 * @return <code>Идентификатор сессии воспроизведения тестового сценария</code>
	 */
	public static Varchar2 testRun(Varchar2 testId, Number repeats, Boolean sqlTrace, Boolean sqlTraceLast, Varchar2 build)
	{
		// Overrides are applied before play, and null arguments keep the settings defaults. The
		// save-last-result flag is not set here.
		Player runner = get(testId.getValue());
		
		runner.setRepeats(repeats);
		
		runner.setSQLTrace(sqlTrace);
		
		runner.setSQLTraceLast(sqlTraceLast);
		
		runner.setBuild(build);
		
		return runner.play();
	}
	
}
