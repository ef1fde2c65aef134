/*
 * Holds the licensing tool's command-line options as fields that JCommander fills through the
 * @Parameter annotations, and exposes them through getters. The log level passes through
 * LevelValidator, which rejects unknown names, and LevelConverter, which turns the text into a
 * log4j Level. After parsing, isRequired reports whether the connection settings or the chosen
 * action are incomplete, and required prints the collected values for that case. The static
 * toString renders raw arguments for logging with the password value masked. Builder creates an
 * instance in code that carries only the connection and log settings.
 */
package ru.fentetec.platform.licensing.tools;

import com.beust.jcommander.IParameterValidator;
import com.beust.jcommander.IStringConverter;
import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;

import org.apache.log4j.Level;

import ru.fentetec.platform.licensing.tools.log.Log;

public class Arguments {
    /**
     * Level.toLevel falls back to DEBUG for a name it does not know, so unknown names must be
     * stopped by the validator attached to the same option.
     */
    public static class LevelConverter implements IStringConverter<Level> {
        @Override
        public Level convert(String value) {
            return Level.toLevel(value);
        }
    }

    public static class LevelValidator implements IParameterValidator {
        public void validate(String name, String value) throws ParameterException {
            // Accepts the eight log4j level names in any letter case, such as "warn" or "Info".
            // Anything else, including null, fails with the formatted message, because every
            // equalsIgnoreCase(null) is false.
            if (!("OFF".equalsIgnoreCase(value)
                    || "FATAL".equalsIgnoreCase(value)
                    || "ERROR".equalsIgnoreCase(value)
                    || "WARN".equalsIgnoreCase(value)
                    || "INFO".equalsIgnoreCase(value)
                    || "DEBUG".equalsIgnoreCase(value)
                    || "TRACE".equalsIgnoreCase(value)
                    || "ALL".equalsIgnoreCase(value))) {
                throw new ParameterException(String.format(BAD_LOG_LEVEL_ERROR, value));
            }
        }
    }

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
     * Stays INFO when the option is absent, because the converter replaces it only when the option
     * is given.
     */
    @Parameter(names = "--log.level", description = "Log verbosity level (OFF, FATAL, ERROR, WARN, INFO, DEBUG, TRACE, ALL)", validateWith = LevelValidator.class, converter = LevelConverter.class)
    private Level logLevel = Level.INFO;

    @Parameter(names = "--log", description = "Файл для логирования")
    private String log;

    private static final String BAD_LOG_LEVEL_ERROR = "Неизвестный уровень логирования: %s";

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
     * True means the options are not enough to run. That happens when server, owner or username is
     * null or empty, when neither pass nor passfile has text, or when none of the three actions is
     * chosen. For example, server, owner, username and passfile all set with no action flag still
     * gives true through the last clause.
     */
    public boolean isRequired() {
        return isNullOrEmpty(server)
                || isNullOrEmpty(owner)
                || isNullOrEmpty(username)
                || (isNullOrEmpty(pass) && isNullOrEmpty(passfile))
                || (!checkValues && !compileAppDescriptions && isNullOrEmpty(installApplication));
    }

    /**
     * Prints the current values, with a set password shown as "(omitted)", in the same order as
     * the checks in isRequired. "или" joins the
     * alternatives, and unset values print as "null".
     */
    public void required() {
        StringBuilder required = new StringBuilder();
        required.append("Не указаны все обязательные параметры:").append("\n").append(server)
            .append(", ").append(owner).append(", ").append(username).append(", ")
            .append(isNullOrEmpty(pass) ? pass : "(omitted)").append(" или ").append(passfile).append(", ")
            .append(checkValues).append(" или ").append(compileAppDescriptions).append(" или ")
            .append(installApplication);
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
     * Adds a trailing space after each argument and masks the token that follows an exact "-pass".
     * The check runs on the already masked text, so only one token is hidden: "-pass x -owner o"
     * becomes "-pass (omitted) -owner o ". The value after "-passfile" prints unchanged.
     */
    public static String toString(String[] args) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean hideNext = false;
        for (String arg: args) {
            String outArg = arg;
            if (hideNext) {
                outArg = "(omitted)";
            }
            stringBuilder.append(outArg).append(" ");
            hideNext = "-pass".equals(outArg);
        }
        return stringBuilder.toString();
    }

    /**
     * Creates an instance without command-line parsing. build copies only the server, owner,
     * username, password (into pass) and log level. passfile, log and the action flags keep their
     * field defaults, so a built instance still reports isRequired as true.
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
            args.server = this.server;
            args.owner = this.owner;
            args.username = this.username;
            args.pass = this.password;
            args.logLevel = this.logLevel;
            return args;
        }
    }
}
