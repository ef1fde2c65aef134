/*
 * Writes the banners and messages of one deployment run. start must run before finish, because
 * finish reads the action and start time that only start sets; with no start, the null action
 * makes finish throw. Output of this instance goes through write and writeError, which subclasses
 * override to send it elsewhere. Forwarded calls never reach these hooks.
 */
package org.apache.ddlutils;

import java.time.Duration;
import java.util.List;

import org.apache.ddlutils.logging.LogManager;
import org.apache.ddlutils.logging.Logger;

/**
 * The log of one deployment run: start and finish banners of the action, steps and messages.
 * setEnableLoggging(false) silences info and step output (errors still go through). A logger that
 * a class got for itself writes to the run's logger once one is registered with LogManager.
 */
public class DeploymentLogger {

    private static final String LINE_DASH = "-------------------------------------------------------";

    public enum DBIAction {

        /**
         * The two texts are the format arguments of the DBIDeploy* messages; the archive variants
         * end their label with a space before the second part.
         */
        DBI_DEPLOY("DEPLOY", ""),

        DBI_DEPLOY_ARCHIVE("DEPLOY ", "ARCHIVE"),

        DBI_CLEAN("CLEAN", ""),

        DBI_CLEAN_ARCHIVE("CLEAN ", "ARCHIVE"),

        DBI_INIT("INIT", ""),

        DBI_DDL("DDL", ""),

        DBI_POSTPONED_ACTIONS_RUN("POSTPONED ACTIONS RUN", "");

        private final String action;
        private final String achive;

        DBIAction(String label, String achive) {
            this.action = label;
            this.achive = achive;
        }

        public String getAction() {
            return action;
        }

        public String getAchive() {
            return achive;
        }
    }

    private final Logger logger;
    private boolean enableLogging = true;
    private DBIAction action;
    private long startTime;

    public DeploymentLogger() {
        // With no logger given, the logger that LogManager returns for the name "" is used.
        this(LogManager.getLogger(""));
    }

    public DeploymentLogger(Logger logger) {
        this.logger = logger;
    }

    public void setEnableLoggging(Boolean enable) {
        // A null argument disables logging, since only Boolean.TRUE enables it.
        this.enableLogging = Boolean.TRUE.equals(enable);
    }

    public void start(DBIAction dbiAction) {
        this.action = dbiAction;
        startTime = System.currentTimeMillis();
        step(String.format(Messages.getString("DBIDeployStart"), action.getAction(), action.getAchive()));
    }

    public void finish(List<DBIElementException> errors) {
        // Elapsed time is truncated to whole seconds, so a run of 2,999 ms reports 2.
        long totalTime = Duration.ofMillis(System.currentTimeMillis() - startTime).getSeconds();
        String result;
        if (errors.isEmpty()) {
            result = decorateStepString(String.format(Messages.getString("DBIDeploySuccess"), action.getAction(), action.getAchive()));
        } else {
            // With errors, a step banner comes first, then each error message through error, then
            // a failure banner.
            step(String.format(Messages.getString("DBIDeployErrors"), action.getAction(), action.getAchive()));
            for (DBIElementException error : errors) {
                error(error.getMessage());
            }
            result = decorateStepString(String.format(Messages.getString("DBIDeployFail"), action.getAction(), action.getAchive()));
        }
        // The closing banner and total time go straight to write, so they appear even with logging
        // disabled and are never forwarded to a run logger.
        write(String.format("%s%n%s", result, String.format(Messages.getString("DBIDeployCompleted"), totalTime)));
    }

    public void step(String caption) {
        DeploymentLogger run = runLogger();
        if (run != null) {
            run.step(caption);
        } else if (enableLogging) {
            // enableLogging gates only this instance's own output; when a call is forwarded, the
            // run logger's own flag decides.
            write(decorateStepString(caption));
        }
    }

    public void info(String info) {
        DeploymentLogger run = runLogger();
        if (run != null) {
            run.info(info);
        } else if (enableLogging) {
            write(info);
        }
    }

    public void info(StringBuilder info) {
        info(info.toString());
    }

    public void error(String error) {
        DeploymentLogger run = runLogger();
        if (run != null) {
            run.error(error);
            return;
        }
        // Errors bypass enableLogging and reach both the logger and the writeError hook.
        logger.error(error);
        writeError(error);
    }

    public void debug(String text) {
        DeploymentLogger run = runLogger();
        if (run != null) {
            run.debug(text);
            return;
        }
        logger.debug(text);
    }

    private DeploymentLogger runLogger() {
        DeploymentLogger run = LogManager.getRunLogger();
        // Treating this instance as no run logger keeps the registered run logger from forwarding
        // to itself endlessly.
        return run == this ? null : run;
    }

    public static String decorateStepString(String text) {
        // %S upper-cases the caption and places it between two dash lines with line breaks, so
        // "done" is printed as "DONE".
        return String.format("%n%s%n%S%n%s", LINE_DASH, text, LINE_DASH);
    }

    /**
     * Writes one message of the log; subclasses send it elsewhere as well.
     */
    protected void write(String text) {
        logger.info(text);
    }

    /**
     * Empty here, so a plain instance sends errors only to logger.error.
     */
    protected void writeError(String text) {
    }
}
