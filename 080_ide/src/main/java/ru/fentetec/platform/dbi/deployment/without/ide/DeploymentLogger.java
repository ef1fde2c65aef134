/*
 * Writes deployment progress banners and end-of-run reports through one shared logger. An instance
 * records the chosen DBIAction and a start time in start, and finish reads both to print a success
 * or failure banner with the elapsed seconds, so start must be called before finish. The static
 * step, info, error and debug helpers forward to the same logger, with step framing its caption
 * between dashed rules. resumeAction builds a multi-section report in a StringBuilder from a
 * deployer's object and error counts, using the three print methods, and logs it in a single call.
 */
package ru.fentetec.platform.dbi.deployment.without.ide;

import com.google.common.base.Strings;

import java.time.Duration;
import java.util.List;

import org.apache.ddlutils.DBIConstraintException;
import org.apache.ddlutils.DBIElementException;
import org.apache.ddlutils.DBIIndexesException;
import org.apache.ddlutils.DBINestedTableException;
import org.apache.ddlutils.DBITbpException;
import org.apache.ddlutils.DBIUserGroupException;

import ru.fentetec.platform.dbi.deployment.without.ide.logging.LogManager;
import ru.fentetec.platform.dbi.deployment.without.ide.logging.Logger;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.AbstractBaseDbiDeployer;

public class DeploymentLogger {

	/**
	 * Shared by every instance and by the static helpers. When LogManager falls back to log4j, the
	 * empty name gives log4j's root logger.
	 */
	private static final Logger logger = LogManager.getLogger("");

	private static final String LINE_DASH = Strings.repeat("-", 55);
	/**
	 * Row layout for the report tables: three spaces, the label left-justified in 27 characters,
	 * then " : " and the count, e.g. "   Index" padded to 27 followed by " : 7".
	 */
	protected static final String FORMAT_OBJECT = "   %-27s : %d%n";
	/**
	 * Set by start and read by every getMessage method, so those methods throw a
	 * NullPointerException if start has not run.
	 */
	DBIAction action;
	/**
	 * Epoch milliseconds taken in start; finish subtracts it from the current time.
	 */
	private long startTime;

	/**
	 * Each constant pairs an action label with an archive suffix, and both are passed to the
	 * message templates. The archive variants carry a trailing space in the label, so joining them
	 * gives "DEPLOY ARCHIVE" rather than "DEPLOYARCHIVE".
	 */
	public enum DBIAction {

		DBI_DEPLOY("DEPLOY", ""),

		DBI_DEPLOY_ARCHIVE("DEPLOY ", "ARCHIVE"),

		DBI_CLEAN("CLEAN", ""),

		DBI_CLEAN_ARCHIVE("CLEAN ", "ARCHIVE"),

		DBI_INIT("INIT", "");

		private String action;
		private String achive;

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

	/**
	 * The action is assigned before getMessageStart is called because that method reads it.
	 */
	public void start(DBIAction dbiAction) {
		this.action = dbiAction;
		startTime = System.currentTimeMillis();
		DeploymentLogger.step(getMessageStart());
	}

	/**
	 * Joins the name and caption as "name. caption" before framing them.
	 */
	public static void step(String name, String caption) {
		DeploymentLogger.step(String.format("%s. %s", name, caption));
	}

	public static void info(String info) {
		logger.info(info);
	}

	public static void error(String error) {
		logger.error(error);
	}
	
	public static void debug(String text) {
		logger.debug(text);
	}

	/**
	 * Logs at info level, framed by decorateStepString.
	 */
	public static void step(String caption) {
		logger.info(decorateStepString(caption));
	}

	/**
	 * %S upper-cases the text. For "deploy", the result is a newline, 55 dashes, a newline,
	 * "DEPLOY", a newline and 55 dashes.
	 */
	public static String decorateStepString(String text) {
		return String.format("%n%s%n%S%n%s", LINE_DASH, text, LINE_DASH);
	}

	/**
	 * errors must not be null. An empty list means success. Otherwise the fail banner is used.
	 */
	public void finish(List<DBIElementException> errors) {
		long endTime = System.currentTimeMillis();
		// getSeconds truncates rather than rounds, so a run of 2,999 ms reports 2 seconds.
		long totalTime = Duration.ofMillis(endTime - startTime).getSeconds();

		String result = null;
		if (errors.isEmpty()) {
			result = decorateStepString(getMessageFihishSuccess());
		} else {
			// Only the two deploy actions print an error banner and then each error message one
			// per line. Clean and init failures get just the fail banner.
			if (action.equals(DBIAction.DBI_DEPLOY) || action.equals(DBIAction.DBI_DEPLOY_ARCHIVE)) {
				DeploymentLogger.step(getMessageFihishError());

				for (DBIElementException error : errors) {
					error(error.getMessage());
				}
			}
			result = decorateStepString(getMessageFihishFail());
		}

		// The completion line, filled with the whole seconds, is appended on a new line under the
		// banner and logged in the same call.
		result = String.format("%s%n%s", result,
				String.format(Messages.getString("DBIDeployCompleted"), totalTime));

		info(result);
	}
	
	/**
	 * Each row shows the total minus that type's error count, clamped to zero so the table never
	 * shows negatives. For example, 10 indexes with 3 errors print 7, and 2 with 5 errors print 0.
	 */
	public void printTransferredObjects(AbstractBaseDbiDeployer dbiImpl, StringBuilder sb) {

		sb.append(String.format("%n %S:%n", Messages.getString("DBIDeploymentLogPostponed")));

		sb.append(String.format(DeploymentLogger.FORMAT_OBJECT,Messages.getString("Class"),
				( dbiImpl.getCountHbm() 
						- dbiImpl.getCountError(DBITbpException.class,true) ) > 0 
								? dbiImpl.getCountHbm() 
										- dbiImpl.getCountError(DBITbpException.class,false) : 0));

		sb.append(String.format(DeploymentLogger.FORMAT_OBJECT, Messages.getString("Constraint"), 
				( dbiImpl.getCountConstraints() 
						- dbiImpl.getCountError(DBIConstraintException.class,false) ) > 0
								? dbiImpl.getCountConstraints() 
										- dbiImpl.getCountError(DBIConstraintException.class,false) : 0 ));

		sb.append(String.format(DeploymentLogger.FORMAT_OBJECT, Messages.getString("Index") ,
				( dbiImpl.getCountIndexes() - dbiImpl.getCountError(DBIIndexesException.class,false) ) > 0  
						? dbiImpl.getCountIndexes() - dbiImpl.getCountError(DBIIndexesException.class,false) : 0));
		
		sb.append(String.format(DeploymentLogger.FORMAT_OBJECT, Messages.getString("View") ,
				( dbiImpl.getCountViewDdl() - dbiImpl.getCountError(DBIIndexesException.class,false) ) > 0  
				? dbiImpl.getCountViewDdl() - dbiImpl.getCountError(DBIIndexesException.class,false) : 0));

		// Computed once into a local, so the count methods are called once for this row instead of
		// twice.
		int deployedNestedTables = dbiImpl.getCountNestedTables() - dbiImpl.getCountError(DBINestedTableException.class,false);
		sb.append(String.format(DeploymentLogger.FORMAT_OBJECT, Messages.getString("NestedTable"), deployedNestedTables > 0 
						? deployedNestedTables : 0
					));

	}

	/**
	 * A row is added only for an error type with a nonzero count, so a missing row means no
	 * failures of that type.
	 */
	public void printFailedObjectCount(AbstractBaseDbiDeployer dbiImpl, StringBuilder sb) {

		sb.append(String.format("%n %S:%n", Messages.getString("DeploymentLogTransferErrors")));

		if (dbiImpl.getCountError(DBITbpException.class,true) != 0) {
			sb.append(String.format(DeploymentLogger.FORMAT_OBJECT,  Messages.getString("Class") ,
					 dbiImpl.getCountError(DBITbpException.class,false)));
		}

		if (dbiImpl.getCountError(DBIConstraintException.class,false) != 0) {
			sb.append(String.format(DeploymentLogger.FORMAT_OBJECT, Messages.getString("Constraint"),
					dbiImpl.getCountError(DBIConstraintException.class,false)));
		}

		if (dbiImpl.getCountError(DBIIndexesException.class,false) != 0) {
			sb.append(String.format(DeploymentLogger.FORMAT_OBJECT, Messages.getString("Index"), 
					dbiImpl.getCountError(DBIIndexesException.class,false)));
		}

		if (dbiImpl.getCountError(DBIUserGroupException.class,false) != 0) {
			sb.append(String.format(DeploymentLogger.FORMAT_OBJECT, Messages.getString("UserGroup"),
					dbiImpl.getCountError(DBIUserGroupException.class,false)));
		}
		
		if (dbiImpl.getCountError(DBINestedTableException.class,false) != 0) {
			sb.append(String.format(DeploymentLogger.FORMAT_OBJECT, Messages.getString("NestedTable"),
					dbiImpl.getCountError(DBINestedTableException.class,false)));
		}
		
	}

	/**
	 * For each error type with failures, appends an upper-cased heading and then each error's
	 * toString, indented on its own line.
	 */
	public void printFailedObject(AbstractBaseDbiDeployer dbiImpl, StringBuilder sb) {

		if (dbiImpl.getCountError(DBITbpException.class,true) != 0) {
			sb.append(String.format("%n %S %S:",Messages.getString("DeploymentErrors"), Messages.getString("Class")));
			dbiImpl.getErrors(DBITbpException.class).forEach(el -> sb.append(String.format("%n   %s", el)));
		}

		if (dbiImpl.getCountError(DBIConstraintException.class,false) != 0) {
			sb.append(String.format("%n %S %S:",Messages.getString("DeploymentErrors"), Messages.getString("Constraint")));
			dbiImpl.getErrors(DBIConstraintException.class).forEach(el -> sb.append(String.format("%n   %s", el)));
		}

		if (dbiImpl.getCountError(DBIIndexesException.class,false) != 0) {
			sb.append(String.format("%n %S %S:",Messages.getString("DeploymentErrors"), Messages.getString("Index")));
			dbiImpl.getErrors(DBIIndexesException.class).forEach(el -> sb.append(String.format("%n   %s", el)));
		}

		if (dbiImpl.getCountError(DBIUserGroupException.class,false) != 0) {
			sb.append(String.format("%n %S %S:",Messages.getString("DeploymentErrors"), Messages.getString("UserGroup")));
			dbiImpl.getErrors(DBIUserGroupException.class).forEach(el -> sb.append(String.format("%n   %s", el)));
		}
		
		if (dbiImpl.getCountError(DBINestedTableException.class,false) != 0) {
			sb.append(String.format("%n %S %S:",Messages.getString("DeploymentErrors"), Messages.getString("NestedTable")));
			dbiImpl.getErrors(DBINestedTableException.class).forEach(el -> sb.append(String.format("%n   %s", el)));
		}

		// Ends the report with a line break after the last error list.
		sb.append(String.format("%n"));

	}

	/**
	 * Only AbstractBaseDbiDeployer instances produce output. Any other IDeployer logs nothing. The
	 * report is built in full before the single logger.info call.
	 */
	public void resumeAction(IDeployer iDeployer, String action, String archive) {

		// The report is skipped when the deployer's DBIElementException list contains a null
		// entry.
		if (iDeployer instanceof AbstractBaseDbiDeployer && !((AbstractBaseDbiDeployer) iDeployer)
				.getErrors(DBIElementException.class)
				.contains(null)) {

			StringBuilder sb = new StringBuilder();

			// The comparison is exact against "DEPLOY". The archive label "DEPLOY " with its
			// trailing space takes the else branch and gets the errors header, with a period after
			// the action.
			if (action.equals(DBIAction.DBI_DEPLOY.getAction())) {
				sb.append(String.format("%n%s%n%S %S%n%s", LINE_DASH, "DBI " + action + archive,
						Messages.getString("DBIDeploymentLogResult"), LINE_DASH));
			} else {
				sb.append(String.format("%n%s%n%S %S%n%S", LINE_DASH, "DBI " + action + archive + ".",
						Messages.getString("DeploymentErrors"), LINE_DASH));

			}

			// Only a plain deploy lists the transferred-object counts.
			if (action.equals(DBIAction.DBI_DEPLOY.getAction())) {
				printTransferredObjects((AbstractBaseDbiDeployer) iDeployer, sb);
			}

			// The failure sections are added only when the deployer's total error count is
			// positive.
			if (((AbstractBaseDbiDeployer) iDeployer).getCountError() > 0) {

				// The per-type failure counts are printed only for a plain deploy, while the
				// detailed error lists are printed for any action.
				if (action.equals(DBIAction.DBI_DEPLOY.getAction())) {
					printFailedObjectCount((AbstractBaseDbiDeployer) iDeployer, sb);
				}
				printFailedObject((AbstractBaseDbiDeployer) iDeployer, sb);
			}

			logger.info(sb);

		}
	}

	/**
	 * Each template is filled with the action label and then the archive suffix, for example
	 * "CLEAN " and "ARCHIVE".
	 */
	protected String getMessageStart() {
		return String.format(Messages.getString("DBIDeployStart"), action.getAction(), action.getAchive());
	}

	protected String getMessageFihishSuccess() {
		return String.format(Messages.getString("DBIDeploySuccess"), action.getAction(), action.getAchive());
	}

	protected String getMessageFihishError() {
		return String.format(Messages.getString("DBIDeployErrors"), action.getAction(), action.getAchive());
	}

	protected String getMessageFihishFail() {
		return String.format(Messages.getString("DBIDeployFail"), action.getAction(), action.getAchive());
	}

}
