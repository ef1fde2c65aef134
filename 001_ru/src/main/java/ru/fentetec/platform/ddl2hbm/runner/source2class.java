package ru.fentetec.platform.ddl2hbm.runner;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import ru.fentetec.platform.compiler.orm.app.ApplicationGetter;
import ru.fentetec.platform.compiler.orm.app.EditionInfo;
import ru.fentetec.platform.compiler.orm.conf.ConfigBuilder;
import ru.fentetec.platform.compiler.orm.conf.Configurator;
import ru.fentetec.platform.compiler.orm.conf.Connector;
import ru.fentetec.platform.compiler.orm.util.ConnectionPool;
import ru.fentetec.platform.core.container.util.PasswordDecryptor;

/**
 * args[0] is the configuration file path. args[2], when present, is the pck file with method
 * qualifiers.
 */
public class source2class {
 
	public static void main(String[] args) {
		
		String argv = "";
		for ( int i = 0; i < args.length; i++){
			argv = argv + args[i] + " ";
		}
		System.out.println("Запуск source2class с параметрами " + argv);
		
		//получаем настройки конфигурации по файлу настроек
		Configurator config = getConfigurator(args[0]);
		//количество потоков на скачивание
		int maxThreadsCount = config.getThreadsCount();
		Connector connector = config.getConnector();
		//настройка пула подключений
		ConnectionPool cp = new ConnectionPool();
		cp.setURL(connector.getURL());
		cp.setUser(connector.getUser());
		
		try {
			// If decryption throws, setPassword is skipped and the run stops before any download.
			cp.setPassword(PasswordDecryptor.decrypt(connector.getPsw()));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// The connection limit equals the download thread count.
		cp.setMaxConnectionLimit(maxThreadsCount);
		//настройка пула потоков
		ExecutorService pool = Executors.newFixedThreadPool(maxThreadsCount);
		//объект выполнения задач на скачивание
		ApplicationGetter methodGetter = new ApplicationGetter(config, cp, pool);

		/* Скачивание методов */
		//если есть параметр с файлом pck - скачиваем методы по списку из файла
		if (args.length > 2) {
			Set<String> methodQuals = getMethodQualsFromFile(args[2]);
			// An empty set, from a missing file or one with no lines, starts no download and only
			// shuts the pool down.
			if (!methodQuals.isEmpty()){
				//запуск скачивания по списку методов
				methodGetter.downloadMethods(getSQLToDownloadMethods(config), methodQuals);
			}
			else
				pool.shutdown();
		}
		else {
			//иначе скачиваем все методы по параметрам в файле настройки
			//запуск скачивания всех методов
			methodGetter.downloadMethods(getMethodToDownloadSQL(config));
		}
		
		//если есть еще не скачанные методы - ждем их скачивания
		while (methodGetter.isBusy()) {
			// Polls every 5 s. An interrupt returns from main at once, so EditionInfo files are
			// not created and cp.clear() is not reached.
			try {
				TimeUnit.MILLISECONDS.sleep(5000);		
			} catch (InterruptedException e) {
				return;
			}		
		}		
		// The first pool may already be shut down when the pck list is empty, so the edoc stage
		// gets a new getter with its own fixed pool.
		methodGetter= new ApplicationGetter(config, cp, Executors.newFixedThreadPool(maxThreadsCount));
		//скачивание операций агента edoc для режимов выборки 2, 3 и 0
		if (config.getSourceMode().intValue() == 2
				|| config.getSourceMode().intValue() == 3
				|| config.getSourceMode().intValue() == 0) {
			//скачиваем операции агента
			methodGetter.downloadMethods(getEdocAgentsToDownloadSQL(config));
			//ждем завершения скачивания
			while (methodGetter.isBusy()) {
				try {
					TimeUnit.MILLISECONDS.sleep(5000);		
				} catch (InterruptedException e) {
					return;
				}		
			}
		}
		
		//создание файлов EditionInfo
		try {			
			EditionInfo.createFiles(config, cp.getConnection());
		} catch (Exception e) {			
			e.printStackTrace();		
		}
		//закрываем пул соединений
		cp.clear();
	}
	
	// получение всех настроек из файла
	private static Configurator getConfigurator(String configFile) {
	ConfigBuilder builder = new ConfigBuilder(configFile);
		builder.loadConfig();
		return builder.getConfigurator();
	}

	/**
	 * The returned clause starts with " and", so it must be appended after an existing WHERE. Mode
	 * 1 keeps test.% modules, mode 2 keeps ru.fentetec.platform.business.app.% modules, and any other
	 * mode adds nothing.
	 */
	private static String checkSourceMode(int sourceMode){
		String query = "";
		//добавление условий в запрос в зависимости от режима выборки
		if (sourceMode == 1)
			query += " and hs.module like 'test.%'";
		else if (sourceMode == 2)
			query += " and hs.module like 'ru.fentetec.platform.business.app.%'";		
		return query;
	}
	
	// предварительный расчет SQL запроса для получения идентификаторов методов, 
	// заданных в файле настроек
	private static String getMethodToDownloadSQL(Configurator config){
		String query = "select hs.id, hs.type from methods m, host_sources hs where m.id=hs.id and hs.type in ('JUNIT','JAVA')" + checkSourceMode(config.getSourceMode());
		
		// Each config entry is a String[] pair: [0] is a comma-separated list of ids to include
		// and [1] an optional list to exclude. Entries are ANDed, so {"1,2,3","2"} adds " and
		// hs.id in (1,2,3) and hs.id not in (2)", and a second entry keeps only ids that are in
		// both include lists.
		for (int i = 0; i < config.getMethodToCompileSQL().size(); i++){ 
			//добавление условий на выбор/исключение методов из списка
			query += " and hs.id in (" + ((String[]) config.getMethodToCompileSQL().get(i))[0] + ")"; 
			if (((String[]) config.getMethodToCompileSQL().get(i))[1] != null && !((String[]) config.getMethodToCompileSQL().get(i))[1].isEmpty()){
				query += " and hs.id not in (" + ((String[]) config.getMethodToCompileSQL().get(i))[1] + ")";
			}
		}		
		return query;
	}
	
	private static String getSQLToDownloadMethods(Configurator config){
		// Adds no include or exclude ids from the config, and also returns m.class_id and
		// m.short_name.
		String query = "select hs.id, hs.type, m.class_id, m.short_name from methods m, host_sources hs where m.id=hs.id and hs.type in ('JUNIT','JAVA')" + checkSourceMode(config.getSourceMode());
		return query;
	}
	

	private static String getEdocAgentsToDownloadSQL(Configurator config){
		//получение только операций агента
		String query = "select hs.id, hs.type from host_sources hs where hs.type in ('JAVA') and hs.module like '%edoc.Agent%'" + checkSourceMode(config.getSourceMode());
		return query;
	}
	
	/**
	 * Each line is one qualifier, kept as read with no trimming, and duplicate lines collapse in
	 * the set. readLine maps each byte to one char, so non-ASCII bytes are not decoded as UTF-8. A
	 * missing or unreadable file yields an empty or partial set, never null.
	 */
	private static Set<String> getMethodQualsFromFile(String path){
		Set <String> methodQuals = new HashSet<String>();
		try (RandomAccessFile raf = new RandomAccessFile(path, "r")) {
			String str = "";
            while ((str = raf.readLine()) != null) {
            	methodQuals.add(str);
            }
            if (methodQuals.isEmpty())
            	System.out.println("Операций в списке pck не обнаружено.");
		} catch (FileNotFoundException e) {
			System.out.println("Не найден файл: " + path);
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("Ошибка получения содержимого файла: " + path);
			e.printStackTrace();
		}
		return methodQuals;
	}	
}
