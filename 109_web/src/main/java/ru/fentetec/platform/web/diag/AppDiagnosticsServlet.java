/*
 * Serves a diagnostics endpoint at /diag that reports on the running server, its databases, the
 * deployed web archive, the application jars and the job machine. At startup, init records
 * database details with AuditUtil and runs one audit inside a temporary operation and session
 * context. On each request the md parameter picks the mode: 1 returns at once, db pings every
 * database and answers only with a status, and any other value builds a report for sessions that
 * are not authenticated. Database checks go through the DatabaseDiagnosticService implementations
 * found once by ServiceLoader and held in a static list that every request shares. Most helpers
 * catch their own errors and return a FAILED marker, wrapped in red font markup when decorate is
 * true, so one broken check does not stop the page.
 */
package ru.fentetec.platform.web.diag;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.function.Supplier;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;

import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.LicensingDataAccess;
import ru.fentetec.platform.core.container.dao.SystemDataAccess;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.util.AuditUtil;
import ru.fentetec.platform.core.container.util.ThreadSafeDateParser;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.runtime.util.DateUtil;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.HttpSessionBackend;
import ru.fentetec.platform.web.api.WebAPISettings;
import ru.fentetec.platform.web.util.BusinessAPI;
import ru.fentetec.platform.web.util.DAOUtil;

/**
 * The servlet is mapped to /diag with loadOnStartup = 1, so init and its audit run when the
 * application is deployed rather than on the first request.
 */
@SuppressWarnings({"WeakerAccess", "SameParameterValue"})
@WebServlet(name = "AppDiagnostics", urlPatterns = "/diag", loadOnStartup = 1)
public class AppDiagnosticsServlet extends HttpServlet
{
	// Job setting key whose value decides whether the job machine counts as started.
	private static final String JOB_RUN = "job.run";
	// Output pattern for server start and current time, the WAR date and jar build timestamps.
	public static final String DATE_TIME_FORMAT = "dd.MM.yyyy HH:mm:ss";
	private static final String FALSE = "false";
	private static final long serialVersionUID = 1L;
	private static final ILogger LOG = Logger.getLogger(AppDiagnosticsServlet.class);
	// Templates with a single %s that greenText, redText and failed fill in when decorate is true.
	private static final String GREEN_TEXT = "<font color=\"green\">%s</font>";
	private static final String RED_TEXT = "<font color=\"red\">%s</font>";
	private static final String SUCCESS = "SUCCESS";
	private static final String FAILED = "FAILED";
	// Filled only in the static block below and then passed, with each database, to
	// ServiceUtils.invokeFunction by the database checks.
	private static final Collection<DatabaseDiagnosticService> dbDiagnosticServices;

	static
	{
		dbDiagnosticServices = new ArrayList<>();
		// ServiceLoader finds the provider classes registered for the interface on the class path;
		// they are added in the order the loader yields them.
		ServiceLoader.load(DatabaseDiagnosticService.class).forEach(dbDiagnosticServices::add);
	}

	@Override
	public void init() throws ServletException
	{
		try
		{
			AppDiagnosticsServlet.LOG.info("Initialize " + getServletName() + " servlet");
			// Undecorated calls, so the audit gets plain text rather than HTML markup.
			AuditUtil.setDbVersion(getDbInfo(true, false));
			AuditUtil.setDatabaseVersion(getDbVersion());
			// getDbInfo, getDbVersion and this audit each catch their own errors, so only failures
			// from logging or the AuditUtil setters reach the handler below and stop the servlet
			// from loading.
			execute2MCAAudit();
		}
		catch (Exception e)
		{
			AppDiagnosticsServlet.LOG.error("Can't read config", e);
			throw new ServletException(e.getMessage(), e);
		}
	}

	// Runs with no HTTP request, so it builds its own operation context from DAOUtil and a local
	// session holding a new User under the User class name, then audits and commits. Errors are
	// only logged, so startup carries on, and the finally block revokes the context on every path.
	private static void execute2MCAAudit()
	{
		try
		{
			OperationContext.establish(DAOUtil.get());
			SessionContext.establishLocal();
			SessionContext.get().setSessionAttribute(User.class.getName(), new User());
			AuditUtil.setUserName("APP_ADM - APP_ADM");
			// Uses the raw compiler version, which is an empty string rather than a FAILED marker
			// when it cannot be read.
			AuditUtil.setJavaCompilerVersion(getOriginalJavaCompilerVersion());
			AuditUtil.audit2MCA();
			OperationContext.get().commitTransaction(true);
		}
		catch (Exception e)
		{
			LOG.error(e);
		}
		finally
		{
			OperationContext.revoke();
		}
	}

	// POST is answered exactly as GET.
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
	                                                                                    IOException
	{
		doGet(request, response);
	}

	// Request parameter that selects the mode: "1", "db", "all", "2", or anything else including
	// absent.
	private static final String P_MD = "md";

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// Returns before any context is set up, so the probe answers with the container's default
		// status and an empty body without touching a database or the session.
		if ("1".equals(request.getParameter(P_MD)))
		{
			// liveness probe
			return;
		}

		String html = "";
		try
		{
			// The operation context set up here is revoked by the finally block on every path,
			// including the two early returns of the db branch.
			initSession(request);

			if ("db".equals(request.getParameter(P_MD)))
			{
				LOG.debug("do diag ping to database");

				// readiness probe
				if (pingDatabases())
				{
					response.setStatus(HttpServletResponse.SC_OK);
					return;
				}

				// Any database that fails its ping, or an error while pinging, answers 404 with no
				// body.
				response.setStatus(HttpServletResponse.SC_NOT_FOUND);
				return;
			}

			// additional information
			html = buildDiagPage(request);
		}
		finally
		{
			OperationContext.revoke();
		}

		// An authenticated session gets an empty string from buildDiagPage, so its response is an
		// empty text/html body.
		response.setContentType("text/html");
		try
		{
			response.getWriter().println(html);
		}
		catch (IOException e)
		{
			// Write errors are logged and not passed on to the container.
			LOG.error(e);
		}
	}

	// Builds content only when the session is not authenticated; otherwise it returns an empty
	// string. The nanoTime difference covers every check below, so the reported diag time includes
	// all database and jar lookups.
	private String buildDiagPage(HttpServletRequest request)
	{
		StringBuilder html = new StringBuilder();
		SessionContext context = SessionContext.get();
		if (!context.isAuthenticated())
		{
			html.append("<html><head></head><body bgcolor=\"#cccccc\" leftmargin=\"4\" topmargin=\"1\">");
			html.append("<font size=2><nobr>\n");
			long t = System.nanoTime();
			if ("all".equals(request.getParameter(P_MD)))
			{
				// Database and server clocks are read first, before the slower checks, so the gap
				// between the two timestamps stays small.
				String dt = getDatabaseCurrentTime(true);
				String st = getServerCurrentTime();
				// Row template whose two %s fill a label cell and a value cell.
				String row = "<tr><td>%s</td><td>%s</td></tr>\n";
				html.append("<h1>").append(GlobalSettings.get().isCbrMode() ? "CBR" : "CFT Platform 2MCA")
						.append("</h1>");
				html.append("<table style=\"font: 14px; text-align: left; width: 800px;\" border=\"1\" cellpadding=\"2\" cellspacing=\"2\"><tbody>\n");
				html.append(String.format(row, "Mode", getWebAPIImplMode(true)));
				html.append(String.format(row, "Check license", checkLicense(true)));
				html.append(String.format(row, "Server", ContainerBootstrap.getFullHostName()));
				html.append(String.format(row, "Server Java version:", System.getProperty("java.version")));
				html.append(String.format(row, "Server: start time", getServerStartTime()));
				html.append(String.format(row, "Server: current time", st));
				html.append(String.format(row, "Database", getDbInfo(true, true)));
				html.append(String.format(row, "Database: current time", dt));
				html.append(String.format(row, "WAR version: ", get2mcaVersion(true)));
				html.append(String.format(row, "WAR type: ", getWarType(true)));
				html.append(String.format(row, "WAR modified: ", getWarModified(true)));
				html.append(String.format(row, "WAR user build: ", getWarUserBuild(true)));
				// APP and ORM locate the jar that holds a known class under the configured package
				// and report its size, build date and compiler.
				html.append(String.format(row, "APP", getJarInfo(GlobalSettings.get().getBusinessPackage()
																 + ".runtime.STDLIB")));
				html.append(String.format(row,
				                          "ORM",
				                          getJarInfo(GlobalSettings.get().getBusinessModelPackage()
				                                     + ".ConnectionCreatedEventListenerImpl")));
				html.append(String.format(row, "JDBC", getJDBCInfo(true)));
				html.append(String.format(row, "DB java compiler", getJavaCompilerVersion(true)));
				html.append(String.format(row, "Job Machine started", isJobRunning()));
				html.append(String.format(row, "Job Machine arguments", getJobMachineParams()));
				html.append(String.format(row, "Job Machine run only task with mask", isRunOnlyMaskEnabled()));
				html.append(String.format(row, "OSGI", isOsgiEnabled(true)));
				html.append(String.format(row, "Calendars version: ", getCalendarsVersion(true)));
				html.append("</tbody></table>\n");
			}
			else
			{
				// Compact form on one line with fields separated by "; ". When md is "2" it stops
				// after the database entry.
				html.append("Mode: ").append(getWebAPIImplMode(true)).append("; ");
				html.append("Check license: ").append(checkLicense(true)).append("; ");
				html.append("DB: ");
				html.append(getDbInfo(false, true));
				html.append("; ");
				if (!"2".equals(request.getParameter(P_MD)))
				{
					html.append("SRV: started ").append(getServerStartTime()).append("; ");
					html.append("SRV Java version: ").append(System.getProperty("java.version")).append("; ");
					html.append("WAR version: ").append(get2mcaVersion(true)).append("; ");
					html.append("WAR type: ").append(getWarType(true)).append("; ");
					html.append("WAR modified: ").append(getWarModified(true)).append("; ");
					html.append("WAR user build: ").append(getWarUserBuild(true)).append("; ");
					html.append("APP: ")
						.append(getJarInfo(GlobalSettings.get().getBusinessPackage() + ".runtime.STDLIB"))
						.append("; ");
					html.append("ORM: ")
						.append(getJarInfo(GlobalSettings.get().getBusinessModelPackage()
										   + ".ConnectionCreatedEventListenerImpl"))
						.append("; ");
					html.append("JDBC: ").append(getJDBCInfo(true)).append("; ");
					html.append("Java compiler: ").append(getJavaCompilerVersion(true)).append("; ");
					html.append("Job Machine started: ").append(isJobRunning()).append("; ");
					// isJobRunning returns exactly the decorated red "false" when the job machine
					// is off, so the comparison must use the same decorated string; arguments and
					// mask are shown only while it runs.
					if (!isJobRunning().equals(redText(FALSE, true)))
					{
						html.append("Job Machine arguments: ").append(getJobMachineParams()).append("; ");
						html.append("Job Machine run only task with mask: ").append(isRunOnlyMaskEnabled())
							.append("; ");
					}
					html.append("Calendars version: ").append(getCalendarsVersion(true)).append("; ");
				}
			}
			t = System.nanoTime() - t;
			// Nanoseconds times 1e-6 give milliseconds; 12,345,678 ns prints as "Diag time: 12.35
			// ms".
			html.append(String.format("Diag time: %1$.2f ms", t * 1e-6));
			html.append("</nobr></font></body></html>\n");
		}
		return html.toString();
	}

	// Maps the configured mode to its label; an unrecognised value and any exception both give
	// FAILED.
	public static String getWebAPIImplMode(boolean decorate)
	{
		try
		{
			switch (SystemDataAccess.getInstance().getWebAPIImplMode())
			{
				case APPSERVER:
					return greenText("APPSERVER", decorate);
				case PROXY:
					return greenText("PROXY", decorate);
				case CBR:
					return greenText("CBR", decorate);
				default:
					return failed(decorate);
			}
		}
		catch (Exception e)
		{
			return failed(decorate);
		}
	}

	// Success means checkLicense returned without throwing; any exception is reported only as
	// FAILED.
	public static String checkLicense(boolean decorate)
	{
		try
		{
			LicensingDataAccess.getInstance().checkLicense();
			return greenText(SUCCESS, decorate);
		}
		catch (Exception e)
		{
			return failed(decorate);
		}
	}

	// Walks the databases in the order getAllDatabases gives and returns the first non-empty
	// version. It returns an empty string when none has one or when anything, including an Error,
	// is thrown.
	public static String getDbVersion()
	{
		try
		{
			// The stream is turned into an array so the for-each loop can return as soon as a
			// version is found.
			for (Database db : CDAContainer.get().getAllDatabases().toArray(Database[]::new))
			{
				var version = ServiceUtils.invokeFunction(
						dbDiagnosticServices,
						db,
						svc -> svc.getDBVersion(db),
						false);
				//  the database version maybe was not read successfully for all databases but
				// only for some of them
				if (version != null && !version.isEmpty())
				{
					return version;
				}
			}
			return "";
		}
		catch (Throwable e)
		{
			LOG.error("Database access error occurs. " + e.getMessage());
			return "";
		}
	}

	// Gathers the description strings of every database into a Set, so identical entries from
	// several databases appear once, in no fixed order. Set.toString gives "[A, B]" and stripping
	// the brackets leaves "A, B"; an empty set gives FAILED.
	public static String getDbInfo(boolean withURL, boolean decorate)
	{
		try
		{
			Set<String> s = CDAContainer.get()
					.getAllDatabases()
					.flatMap(db -> ServiceUtils.invokeFunction(dbDiagnosticServices,
															   db,
															   svc -> svc.getDBInfrmation(db, withURL)
															   .stream(),
															   false))
					.filter(Objects::nonNull)
					.collect(Collectors.toSet());
			return s.isEmpty()
					? failed(decorate)
					: greenText(s.toString().replace("[", "").replace("]", ""), decorate);
		}
		catch (Throwable e)
		{
			LOG.error("Database access error occurs. " + e.getMessage());
			return failed(decorate);
		}
	}

	// noneMatch over "ping failed" is true only when each database pings successfully. With no
	// databases at all it is also true, and any throwable gives false.
	private static boolean pingDatabases()
	{
		try
		{
			return CDAContainer.get().getAllDatabases().noneMatch(db -> ServiceUtils.invokeFunction(
					dbDiagnosticServices,
					db,
					svc -> !svc.ping(db),
					false));
		}
		catch (Throwable e)
		{
			LOG.error("Database access error occurs. " + e.getMessage());
			return false;
		}
	}

	// Opens one connection per database through try-with-resources so it is closed after the
	// metadata is read, and reports "driverName:driverVersion". A database that fails gives null,
	// which is filtered out so the other databases are still reported.
	public static String getJDBCInfo(boolean decorate)
	{
		try
		{
			Set<String> s = CDAContainer.get()
					.getAllDatabases()
					.map(db ->
						 {
							 try (Connection cn = db.getConnection())
							 {
								 DatabaseMetaData dbmd = cn.getMetaData();
								 // Full database and driver metadata goes only to the log, and
								 // only at info level.
								 if (LOG.isInfoEnabled())
								 {
									 LOG.info("=====  Database info =====");
									 LOG.info("DatabaseProductName: " + dbmd.getDatabaseProductName());
									 LOG.info("DatabaseProductVersion: " + dbmd.getDatabaseProductVersion());
									 LOG.info("DatabaseMajorVersion: " + dbmd.getDatabaseMajorVersion());
									 LOG.info("DatabaseMinorVersion: " + dbmd.getDatabaseMinorVersion());
									 LOG.info("=====  Driver info =====");
									 LOG.info("DriverName: " + dbmd.getDriverName());
									 LOG.info("DriverVersion: " + dbmd.getDriverVersion());
									 LOG.info("DriverMajorVersion: " + dbmd.getDriverMajorVersion());
									 LOG.info("DriverMinorVersion: " + dbmd.getDriverMinorVersion());
								 }
								 return dbmd.getDriverName() + ":" + dbmd.getDriverVersion();
							 }
							 catch (Exception e)
							 {
								 LOG.error("JDBC version error occurs. " + e.getMessage());
							 }
							 return null;
						 })
					.filter(Objects::nonNull)
					.collect(Collectors.toSet());
			return s.isEmpty()
					? failed(decorate)
					: greenText(s.toString().replace("[", "").replace("]", ""), decorate);
		}
		catch (Exception e)
		{
			LOG.error("JDBC version error occurs. " + e.getMessage());
			return failed(decorate);
		}
	}

	private String getServerStartTime()
	{
		try
		{
			return greenText(ThreadSafeDateParser.format(getServerStartDateTime(), DATE_TIME_FORMAT), true);
		}
		catch (Exception e)
		{
			return failed(true);
		}
	}

	// Date(long) reads ContainerBootstrap's start time as milliseconds since the epoch.
	public static Date getServerStartDateTime()
	{
		return new Date(ContainerBootstrap.getStartTime());
	}

	private String getServerCurrentTime()
	{
		try
		{
			return greenText(ThreadSafeDateParser.format(DateUtil.getSysTimestamp(), DATE_TIME_FORMAT), true);
		}
		catch (Exception e)
		{
			return failed(true);
		}
	}

	// Same set pattern as getDbInfo: each service's time strings are merged, duplicates drop out,
	// and an empty result gives FAILED.
	public static String getDatabaseCurrentTime(boolean decorate)
	{
		try
		{
			Set<String> s = CDAContainer.get()
					.getAllDatabases()
					.flatMap(db -> ServiceUtils.invokeFunction(dbDiagnosticServices,
															   db,
															   svc -> svc.getCurrentTime(db).stream(),
															   false))
					.filter(Objects::nonNull)
					.collect(Collectors.toSet());
			return s.isEmpty()
					? failed(decorate)
					: greenText(s.toString().replace("[", "").replace("]", ""), decorate);
		}
		catch (Throwable e)
		{
			LOG.error("DB current time error occurs. " + e.getMessage());
			return failed(decorate);
		}
	}

	// Null, empty and whitespace-only versions all count as missing and give FAILED.
	public static String get2mcaVersion(boolean decorate)
	{
		String version = WebAPISettings.getServerVersion();
		if (StringUtils.isBlank(version))
		{
			return failed(decorate);
		}
		return greenText(version, decorate);
	}

	public static String getCalendarsVersion(boolean decorate)
	{
		String version = AuditUtil.getCalendarsVersion();
		if (version == null || StringUtils.isBlank(version))
		{
			return failed(decorate);
		}
		else
		{
			return greenText(version, decorate);
		}
	}

	public String getWarUserBuild(boolean decorate)
	{
		return getProperty(WebAPISettings::getServerUserBuild, decorate);
	}

	public String getWarType(boolean decorate)
	{
		return getProperty(WebAPISettings::getServerType, decorate);
	}

	public String getWarModified(boolean decorate)
	{
		// The date is formatted here, before getProperty runs, so it comes from the settings as
		// they stand before readServerVersion is called again.
		final String date = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.ROOT).format(
				WebAPISettings.getServerWARDate());
		return getProperty(() -> date, decorate);
	}

	// Rereads the server version details from the servlet context on each call, then reads the
	// value. The literal "UNKNOWN" and any exception both give FAILED.
	private String getProperty(Supplier<String> supplier, boolean decorate)
	{
		try
		{
			WebAPISettings.readServerVersion(getServletContext(), LOG);
			String propertyValue = supplier.get();
			if ("UNKNOWN".equals(propertyValue))
			{
				return failed(decorate);
			}
			return greenText(propertyValue, decorate);
		}
		catch (Exception e)
		{
			return failed(decorate);
		}
	}

	// Returns null when the key is absent.
	private String parseJavaCompilerVersion(Properties versionInfo)
	{
		return versionInfo.getProperty("pl+.version");
	}

	// Converts app.buildTimestamp from Date.toString style to DATE_TIME_FORMAT. Root locale lets
	// English day and month names parse whatever the server locale is. A bad value leaves
	// "UNKNOWN"; a missing key makes parse throw NullPointerException, which the caller turns into
	// FAILED.
	private String parseDate(Properties versionInfo)
	{
		String dateVersion = "UNKNOWN";
		SimpleDateFormat fromFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ROOT);
		SimpleDateFormat toFormat = new SimpleDateFormat(AppDiagnosticsServlet.DATE_TIME_FORMAT, Locale.ROOT);
		try
		{
			dateVersion = toFormat.format(fromFormat.parse(versionInfo.getProperty("app.buildTimestamp")));
		}
		catch (ParseException e)
		{
			LOG.error("Unable to parse date in version information file", e);
		}
		return dateVersion;
	}

	// Reads the version.info entry of the archive as properties, or returns null when the entry is
	// missing or unreadable.
	private Properties getZipVersionFile(String way)
	{
		Properties versionInfo = null;
		try (ZipFile zipFile = new ZipFile(way))
		{
			ZipEntry ver = zipFile.getEntry("version.info");
			if (ver == null)
			{
				LOG.error("Unable to read version information file");
			}
			else
			{
				versionInfo = new Properties();
				InputStream inputStream = zipFile.getInputStream(ver);
				versionInfo.load(inputStream);
			}
		}
		catch (IOException e)
		{
			LOG.error("Unable to read version information file", e);
		}
		return versionInfo;
	}

	// Finds the jar that loaded the class from the resource URL of its class file, keeping the
	// path before '!' and dropping "file:" and encoded spaces. Manifest Built-Date and Jar-Size
	// come first, and version.info plus the file length is the fallback.
	private String getJarInfo(String className)
	{
		try
		{
			Class cls = Class.forName(className);
			URL url = cls.getClassLoader().getResource(className.replace('.', '/') + ".class");
			String s = url.getPath();
			if (s != null)
			{
				// A class not loaded from a jar has no '!', so indexOf returns -1, substring
				// throws, and the outer catch returns FAILED.
				s = s.substring(0, s.indexOf('!')).replace("%20", " ").replace("file:", "");
				String builtDate = null;
				String jarSize = null;
				String javaCompilerVersion = "UNKNOWN";
				try (JarFile jarFile = new JarFile(s))
				{
					LOG.debug("Opening jar: " + s);
					Manifest manifest = jarFile.getManifest();
					// A jar without a manifest throws NullPointerException here; the inner catch
					// leaves builtDate null so the version.info fallback runs.
					builtDate = manifest.getMainAttributes().getValue("Built-Date");
					jarSize = manifest.getMainAttributes().getValue("Jar-Size");
				}
				catch (Exception e)
				{
					LOG.debug(e.getMessage(), e);
				}
				Double jarSizeMb;
				if (builtDate == null)
				{
					File f = new File(s);
					Properties versionFile = getZipVersionFile(s);
					if (versionFile != null)
					{
						builtDate = greenText(parseDate(versionFile), true);
						javaCompilerVersion = greenText(parseJavaCompilerVersion(versionFile), true);
					}
					// File.length gives 0 for a file that does not exist, which shows as 0.0 Mb.
					jarSizeMb = 1d * f.length();
				}
				else
				{
					builtDate = greenText(builtDate, true);
					// Jar-Size is taken as bytes, like the file length, and counts as 0 when
					// absent.
					jarSizeMb = Double.parseDouble(jarSize == null ? "0" : jarSize);
				}
				jarSizeMb = jarSizeMb / 1024d / 1024d;
				// Bytes become megabytes rounded to two places: 1,572,864 bytes is 1.5 and a value
				// of 3.14159 becomes 314 and then 3.14.
				jarSize = greenText(String.valueOf(Math.round(jarSizeMb * 100d) / 100d) + " Mb", true);
				// On the manifest path the compiler stays plain "UNKNOWN", since only version.info
				// carries it.
				s = "size " + jarSize + ", modified " + builtDate + ", java compiler: " + javaCompilerVersion;
			}
			return s == null || s.isEmpty() ? failed(true) : s;
		}
		catch (Exception e)
		{
			return failed(true);
		}
	}

	private static void sendNotFound(HttpServletResponse response)
	{
		sendError(response, HttpServletResponse.SC_NOT_FOUND);
	}

	private static void sendForbidden(HttpServletResponse response)
	{
		sendError(response, HttpServletResponse.SC_FORBIDDEN);
	}

	// An IOException from sendError is only logged.
	private static void sendError(HttpServletResponse response, int errCode)
	{
		try
		{
			response.sendError(errCode);
		}
		catch (IOException e1)
		{
			LOG.error(e1.getMessage(), e1);
		}
	}

	// The "version " prefix is added only to decorated output; a null version or an exception
	// gives FAILED.
	public static String getJavaCompilerVersion(boolean decorate)
	{
		try
		{
			String s = BusinessAPI.get().getJavaCompilerVersion();
			if (s != null)
			{
				return greenText(decorate ? "version ".concat(s) : s, decorate);
			}
		}
		catch (Exception e)
		{
			LOG.error(e);
		}
		return failed(decorate);
	}

	// Raw value for the audit, with an empty string on failure instead of a FAILED marker.
	public static String getOriginalJavaCompilerVersion()
	{
		try
		{
			return BusinessAPI.get().getJavaCompilerVersion();
		}
		catch (Exception e)
		{
			LOG.error(e);
			return "";
		}
	}

	// Empty when the job machine is off; otherwise five job settings, each in green.
	private String getJobMachineParams()
	{
		if (isJobRunning().equals(redText(FALSE, true)))
		{
			return "";
		}
		final StringBuilder result = new StringBuilder();
		result.append("machine ").append(greenText(GlobalSettings.getJobSetting("job.machine"), true));
		result.append(", server ".concat(greenText(GlobalSettings.getJobSetting("job.server"), true)));
		result.append(", max-tasks ".concat(greenText(GlobalSettings.getJobSetting("job.max-tasks"), true)));
		result.append(", mask-tasks ".concat(greenText(GlobalSettings.getJobSetting("job.mask-tasks"), true)));
		result.append(", maxRunInOnce ".concat(greenText(GlobalSettings.getJobSetting("job.maxRunInOnce"), true)));
		return result.toString();
	}

	// Running means job.run is set to anything other than "false", ignoring case, and the actual
	// value is shown, for example "true".
	private String isJobRunning()
	{
		return GlobalSettings.getJobSetting(JOB_RUN) != null
						&& !GlobalSettings.getJobSetting(JOB_RUN).equalsIgnoreCase("false")
				? greenText(GlobalSettings.getJobSetting(JOB_RUN), true)
				: redText(FALSE, true);
	}

	// Has no catch, so an exception from BusinessAPI passes up through buildDiagPage and doGet.
	private static String isOsgiEnabled(boolean decorate)
	{
		return BusinessAPI.get().osgiEnabled() ? greenText("true", decorate) : redText(FALSE, decorate);
	}

	private String isRunOnlyMaskEnabled()
	{
		// Same rule as job.run: missing or "false" in any case counts as off.
		String runOnlyMask = GlobalSettings.getJobSetting("job.runOnlyMask");
		return runOnlyMask == null || runOnlyMask.equalsIgnoreCase("false")
				? redText(FALSE, true)
				: greenText("true", true);
	}

	// The operation context comes first; getSession creates an HTTP session when the request has
	// none, and the session context is bound to it by its id.
	private static void initSession(HttpServletRequest request)
	{
		OperationContext.establish(DAOUtil.get());
		HttpSession session = request.getSession();
		SessionContext.establish(new HttpSessionBackend(session), session.getId());
	}

	// With decorate false the text passes through unchanged, which is how the audit and plain
	// callers get values without markup.
	private static String greenText(String text, boolean decorate)
	{
		return (decorate ? String.format(GREEN_TEXT, text) : text);
	}

	private static String redText(String text, boolean decorate)
	{
		return (decorate ? String.format(RED_TEXT, text) : text);
	}

	private static String failed(boolean decorate)
	{
		return (decorate ? String.format(RED_TEXT, FAILED) : FAILED);
	}
}
