/*
 * Command-line entry point that parses the arguments and opens the database connection, which must
 * belong to the schema owner. It then logs in through Interfaces and runs at most one action,
 * checked in this order: install application descriptions, recompile, recalculate values. Any
 * failure is reduced to a single Error whose code becomes the process exit code. The finally block
 * logs that error and closes the connection and the log, whether or not an exception occurred.
 */
package ru.fentetec.platform.pjadmin;

import com.beust.jcommander.JCommander;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.apache.log4j.Level;

import ru.fentetec.platform.licensing.tools.Arguments;
import ru.fentetec.platform.licensing.tools.Error;
import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.licensing.tools.util.Utils;
import ru.fentetec.platform.pjadmin.connection.StandaloneConnection;
import ru.fentetec.platform.pjadmin.exceptions.ConnectionException;
import ru.fentetec.platform.pjadmin.internal.XmlConfigCompileAppDescItem;
import ru.fentetec.platform.pjadmin.internal.XmlConfigSetupAppDescItem;
import ru.fentetec.platform.pjadmin.utils.Pick;

public class Standalone {
	@SuppressWarnings("deprecation")
	public static void main(String[] args) throws ConnectionException {
		// Код завершения работы программы
		int exitCode = 0;
		Error error = null;
		StandaloneConnection standaloneConnection = null;

		// Формат даты для вывода
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

		// Объект для работы с логом
		Log log = Log.get();

		// A fresh char array holds 80 NUL characters, so replacing them gives a line of 80
		// asterisks.
		Log.writeSysOut(new String(new char[80]).replace("\0", "*"));
		Log.writeSysOut(new String(new char[80]).replace("\0", "*"));

		Log.writeSysOut("\nПротокол безынтерфейсной работы Администратора Дистрибутива 2.0");
		Log.writeSysOut(String.format("Начало работы: %s", LocalDateTime.now().format(formatter)) + "\n");

		try {
			// Аргументы командной строки
			Arguments cmdArguments = new Arguments();

			/** Основной класс для работы с командной строкой */
			JCommander jCommander = new JCommander();
			jCommander.addObject(cmdArguments);

			Log.writeSysOut(String.format("Аргументы: %s", Arguments.toString(args)));

			try {
				// On a parse failure the usage is printed and the process exits with 1 at once.
				// Because System.exit does not return, the finally block below does not run; at
				// that point neither the connection nor the log has been initialised.
				jCommander.parse(args);
			} catch (Throwable t) {
				Log.writeSysOut("ERROR:" + t.getMessage());
				jCommander.setProgramName("java -classpath <classpath> " + ru.fentetec.platform.pjadmin.Standalone.class.getName());
				jCommander.usage();
				System.exit(1);
			}

			// Требуется вывести только вспомогательное сообщение. Выходим.
			if (cmdArguments.isHelp()) {
				jCommander.usage();
				return;
			}

			// Все ли обязательные параметры указаны
			if (cmdArguments.isRequired()) {
				cmdArguments.required();
				jCommander.usage();
				return;
			}

			// Инициализируем работу с логом
			log.init(cmdArguments);

			Log.get().write('-', 90);
			Log.get().write("Входные параметры:");
			Log.get().write(String.format("Схема: %s", cmdArguments.getServer()));
			Log.get().write(String.format("Владелец: %s", cmdArguments.getOwner()));
			Log.get().write(String.format("Пользователь: %s", cmdArguments.getUsername()));
			Log.get().write('-', 90);

			//Создаем соединение с БД
			standaloneConnection = StandaloneConnection.get();
			standaloneConnection.init(cmdArguments);
			standaloneConnection.createConnection();

			//Проверка что пользователь является владельцем схемы
			if (!StandaloneConnection.get().isOwner()) {
				// A non-owner gets error -2212, and leaving interfaces null skips login and every
				// action.
				error = new Error(-2212,
						"Работа возможна только под владельцем схемы! Обратитесь к администратору.");
			}

			// Инициализируем библиотеку взаимодействия с интерфейсами
			Interfaces interfaces = error == null ? new Interfaces() : null;

			//Создаем сессию
			if (interfaces != null && !interfaces.loginToSchema()) {
				error = new Error(-2212, "Соединение с БД не установлено!");
			}

			if (interfaces != null) {
				Log.get().write("Установлено соединение пользователя " + cmdArguments.getUsername() + " с " + cmdArguments.getServer());
				Log.get().write("Версия ТЯ: " + Pick.getCoreVersion());
			}

			// The else-if chain runs only one action even if several options are set, with
			// installation taking priority.
			if (error == null && !Utils.isNullOrEmpty(cmdArguments.getInstallApplication())) {
				XmlConfigSetupAppDescItem xSetupAppDescription = new XmlConfigSetupAppDescItem(cmdArguments.getInstallApplication());
				if (!interfaces.processSetupAppDescriptionAction(xSetupAppDescription)) {
					// Ошибку -2221 пропускаем, если за ней есть другая
					error = interfaces.getErrorStack().get(0);
					if (error.getCode() == -2221 && interfaces.getErrorStack().size() > 1) {
						error = interfaces.getErrorStack().get(1);
					}
				}
			} else if (error == null && cmdArguments.isCompileAppDescriptions()) {
				XmlConfigCompileAppDescItem xCompileAppDescriptions = new XmlConfigCompileAppDescItem(true);
				if (!interfaces.processCompileAppDescriptionAction(xCompileAppDescriptions)) {
					error = interfaces.getErrorStack().get(0);
				}
			} else if (error == null && cmdArguments.isCheckValues()) {
				if (!interfaces.processCheckValueAction()) {
					error = interfaces.getErrorStack().get(0);
				}
			}

		} catch (SecurityException e) {
			// A SecurityException maps to code 2200, and any other exception maps to code 1,
			// including the RuntimeException thrown by a failed license check.
			error = new Error(2200, e);
		} catch (Exception e) {
			error = new Error(1, e);
		} finally {
			if (error != null) {
				// Many codes here are negative; on POSIX systems only the low eight bits reach the
				// shell, so -2212 is seen as 92.
				exitCode = error.getCode();
				Log.get().write("В процессе выполнения возникли ошибки.", Level.ERROR);
				if (error.getException() != null) {
					Log.get().write(exitCode + " : " + error.getText(), error.getException(), Level.ERROR);
				} else {
					Log.get().write(exitCode + " : " + error.getText(), Level.ERROR);
				}
			}

			//Закрываем соединение
			if(standaloneConnection != null) {
				standaloneConnection.closeConnection();
			}

			// Закрываем работу с лог-файлом
			if (log != null) {
				log.close();
			}
		}

		Log.writeSysOut("\n" + String.format("Окончание работы: %s", LocalDateTime.now().format(formatter)));
		System.exit(exitCode);
	}
}
