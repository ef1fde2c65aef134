/*
 * Holds the command-line options of the licensing tool as fields that JCommander fills from their
 * annotations: database connection details, a password or password file, the actions to run, and
 * the log level and log file. isRequired() tells whether the parsed values are enough to run, and
 * required() prints what was received. The static toString(String[]) renders raw arguments for
 * logs with the value after -pass masked. Builder fills an instance directly, setting only the
 * connection fields and the log level.
 */
package ru.fentetec.platform.licensing.tools;

import com.beust.jcommander.IParameterValidator;
import com.beust.jcommander.IStringConverter;
import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;

import org.apache.log4j.Level;

import ru.fentetec.platform.licensing.tools.log.Log;

public class Arguments {

    private static final String BAD_LOG_LEVEL_ERROR = "Неизвестный уровень логирования: %s";

    /**
     * help = true marks this as JCommander's help switch, and hidden = true keeps it off the usage
     * listing.
     */
    @Parameter(names = "--help", help = true, hidden = true)
    private boolean help;

    @Parameter(names = "-server", description = "Имя сервера БД или строка соединения с БД", required = false)
    private String server;

    @Parameter(names = "-owner", description = "Схема", required = false)
    private String owner;

    @Parameter(names = "-username", description = "Имя пользователя", required = false)
    private String username;

    @Parameter(names = "-pass", description = "Пароль пользователя", required = false)
    private String pass;

    @Parameter(names = "-passfile", description = "Файл с паролем пользователя", required = false)
    private String passfile;

    @Parameter(names = "--check-values", description = "Пересчёт датчиков", required = false)
    private boolean checkValues;

    @Parameter(names = "--application.compile-descriptions", description = "Перекомпиляция описаний", required = false)
    private boolean compileAppDescriptions;

    @Parameter(names = "--application.install", description = "Установка описания приложений", required = false)
    private String installApplication;

    /**
     * Turns the option text into a log4j Level through Level.toLevel, which compares names without
     * regard to case.
     */
    public static class LevelConverter implements IStringConverter<Level> {
        @Override
        public Level convert(String value) {
            return Level.toLevel(value);
        }
    }

    /**
     * Accepts exactly the eight log4j level names listed in the --log.level description, ignoring
     * case. Any other value, including null, fails with a ParameterException whose message is
     * built from BAD_LOG_LEVEL_ERROR.
     */
    public static class LevelValidator implements IParameterValidator {

        @Override
        public void validate(String name, String value) throws ParameterException {
            if ("OFF".equalsIgnoreCase(value)) return;
            if ("FATAL".equalsIgnoreCase(value)) return;
            if ("ERROR".equalsIgnoreCase(value)) return;
            if ("WARN".equalsIgnoreCase(value)) return;
            if ("INFO".equalsIgnoreCase(value)) return;
            if ("DEBUG".equalsIgnoreCase(value)) return;
            if ("TRACE".equalsIgnoreCase(value)) return;
            if ("ALL".equalsIgnoreCase(value)) return;
            throw new ParameterException(String.format(BAD_LOG_LEVEL_ERROR, value));
        }
    }

    /**
     * Stays INFO when --log.level is absent. When the option is given, LevelValidator checks the
     * text and LevelConverter turns it into a Level.
     */
    @Parameter(names = "--log.level", description = "Log verbosity level (OFF, FATAL, ERROR, WARN, INFO, DEBUG, TRACE, ALL)",
            validateWith = LevelValidator.class, converter = LevelConverter.class)
    private Level logLevel = Level.INFO;

    @Parameter(names = "--log", description = "Файл для логирования")
    private String log;

    public boolean isHelp() {
        return help;
    }

    public String getServer() {
        return server;
    }

    public String getOwner() {
        return owner;
    }

    public String getUsername() {
        return username;
    }

    public String getPass() {
        return pass;
    }

    public String getPassfile() {
        return passfile;
    }

    public boolean isCheckValues() {
        return checkValues;
    }

    public boolean isCompileAppDescriptions() {
        return compileAppDescriptions;
    }

    public String getInstallApplication() {
        return installApplication;
    }

    /**
     * Returns true when the options are not enough to run: server, owner or username is null or
     * empty, neither pass nor passfile is set, or no action is chosen (both flags false and
     * installApplication empty). Example: "-server s -owner o -username u -pass p" with no action
     * flag still returns true.
     */
    public boolean isRequired() {
        return isNullOrEmpty(server) || isNullOrEmpty(owner) || isNullOrEmpty(username) ||
                (isNullOrEmpty(pass) && isNullOrEmpty(passfile)) ||
                (!checkValues && !compileAppDescriptions && isNullOrEmpty(installApplication));
    }

    /**
     * Writes through Log.writeSysOut the received connection values and action flags, joined with
     * ", " and " или ", so the user can see which ones are missing. StringBuilder shows a null
     * value as "null".
     */
    public void required() {
        StringBuilder required = new StringBuilder();
        // the password itself is never printed, only whether it was given
        required.append("Не указаны все обязательные параметры:")
                .append("\n").append(server).append(", ").append(owner).append(", ").append(username).append(", ")
                .append(isNullOrEmpty(pass) ? pass : "(omitted)").append(" или ").append(passfile).append(", ")
                .append(checkValues).append(" или ").append(compileAppDescriptions).append(" или ").append(installApplication);
        Log.writeSysOut(required.toString());
    }

    public Level getLogLevel() {
        return logLevel;
    }

    public String getLog() {
        return log;
    }

    private boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Appends each argument followed by a space, replacing the element right after an exact
     * "-pass" with "(omitted)". hideNext is tested against the output value, so a masked element
     * never masks the one after it. Example: {"-pass", "-pass", "x"} gives "-pass (omitted) x ".
     * An empty array gives an empty string.
     */
    public static String toString(String[] args) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean hideNext = false;
        for (String arg : args) {
            String outArg = arg;
            if (hideNext) outArg = "(omitted)";
            stringBuilder.append(outArg).append(" ");
            hideNext = "-pass".equals(outArg);
        }
        return stringBuilder.toString();
    }

    /**
     * Fills an Arguments without command-line parsing. passfile, the action flags and
     * installApplication keep their defaults, so isRequired() returns true for every built
     * instance because no action is set.
     */
    public static class Builder {
        private String server;
        private String owner;
        private String username;
        private String password;

        private Level logLevel = Level.INFO;

        public Builder setServer(String server) {
            this.server = server;
            return this;
        }

        public Builder setOwner(String owner) {
            this.owner = owner;
            return this;
        }

        public Builder setUsername(String username) {
            this.username = username;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setLogLevel(Level logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Arguments build() {
            Arguments args = new Arguments();
            args.server = server;
            args.owner = owner;
            args.username = username;
            args.pass = password;
            args.logLevel = logLevel;
            return args;
        }
    }
}
