/*
 * Reads command-line options into this object's fields with JCommander, then runs one of four
 * compile jobs: views, constraints, indexes, or methods by default. Each job first stores a data
 * source in a static field. It then loads its work items once into a shared concurrent queue and
 * starts WorkerThreads with a factory for runnables that take items from that queue. The workers
 * get connections through the static getConnection or getOracleConnection methods, so the matching
 * data source field must be assigned before any worker or static query helper runs.
 */
package ru.fentetec.platform.core.compiler.runner;

import com.beust.jcommander.IStringConverter;
import com.beust.jcommander.JCommander;
import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.beust.jcommander.converters.FileConverter;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.sql.DataSource;

import oracle.jdbc.pool.OracleDataSource;

import org.apache.ignite.IgniteJdbcThinDriver;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jsr107.ri.spi.RICachingProvider;

import ru.fentetec.platform.compiler.util.StaticDataCache;
import ru.fentetec.platform.core.compiler.runner.model.Constraint;
import ru.fentetec.platform.core.compiler.runner.model.IdRec;
import ru.fentetec.platform.core.compiler.runner.model.Index;
import ru.fentetec.platform.core.compiler.runner.model.View;
import ru.fentetec.platform.core.compiler.runner.util.SettingServiceImpl;
import ru.fentetec.platform.core.compiler.runner.util.SortingMethodsUtils;
import ru.fentetec.platform.core.compiler.runner.util.WorkerThreads;
import ru.fentetec.platform.core.runtime.service.SettingService;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class CompilerRunner {

    private static final Logger LOGGER = LogManager.getLogger(CompilerRunner.class);

    /**
     * Looked up once when the class loads and may be null; the view, constraint and index modes
     * throw if it is null, and view mode also casts it to SettingServiceImpl.
     */
    private static final SettingService settingsService = ServiceUtils.lookup(SettingService.class, null, false);

    /**
     * Read by the static getConnection, which workers use as a connection supplier; it holds an
     * Ignite pool in view mode and an Oracle data source in method mode.
     */
    private static DataSource dataSource;

    /**
     * Read by getOracleConnection; constraint and index modes always set it, and view mode sets it
     * only when Oracle options are given.
     */
    private static DataSource dataSourceOracle;

    public static final Object synchronizedObject = new Object();

    /**
     * One cache per runner; view and index workers always receive it, but method workers receive
     * it only when the global cache option is on.
     */
    private final StaticDataCache staticDataCache = new StaticDataCache(new RICachingProvider());

    @Parameter(names = {"-h", "--host"}, description = "Host name with port number (e.g. abc.org:1234)", required = true)
    public String host;

    @Parameter(names = {"-d", "--database"}, description = "Database name (e.g. x0d198)", required = true)
    public String database;

    @Parameter(names = {"-u", "--user"}, description = "User name", required = true)
    public String user;

    @Parameter(names = {"-p", "--password"}, description = "User password", required = true, password = true)
    public String password;

    /**
     * Used as the method selection in method mode, as the view query when no special view target
     * is chosen, and to replace the default constraint or index query.
     */
    @Parameter(names = {"-q", "--query"}, description = "Query for methods/views selection", required = false, variableArity = true)
    public String query;

    @Parameter(names = {"-t", "--path"}, description = "Target path", required = true, converter = FileConverter.class)
    public File targetPath;

    /**
     * The worker count is min(threadCount, queue size), so an empty queue starts zero workers.
     */
    @Parameter(names = {"-n", "--number"}, description = "Number of execution threads (>0)", required = true)
    public Integer threadCount;

    @Parameter(names = {"-v", "--view"}, description = "View mode", required = false)
    public boolean view;

    @Parameter(names = {"-target_views", "--target_views"}, description = "Target view mode", required = false)
    public String targetViews;

    @Parameter(names = {"-c", "--constraint"}, description = "Constraint mode", required = false)
    public boolean constraint;

    @Parameter(names = {"-i", "--index"}, description = "Index mode", required = false)
    public boolean index;

    @Parameter(names = {"-m", "--mode"}, description = "Execution mode (db, local)", required = false, converter = Mode.ModeConverter.class)
    public Mode executionMode;

    @Parameter(names = {"-b", "--size"}, description = "Execution Batch size (>=0)", required = true)
    public Integer executionBatchSize;

    @Parameter(names = {"-e", "--showGenerateError"}, description = "Is create a file with the error returned by the generate (Value is true if exists '-e')", required = false)
    public Boolean showGenerateError = Boolean.FALSE;

    @Parameter(names = {"-ourl", "--ourl"}, description = "Oracle url", required = false)
    public String oracleUrl;

    @Parameter(names = {"-oh", "--ohost"}, description = "Oracle host name with port number (e.g. abc.org:1234)", required = false)
    public String oracleHost;

    @Parameter(names = {"-od", "--odatabase"}, description = "Oracle database SID (e.g. x0d198)", required = false)
    public String oracleDatabase;

    @Parameter(names = {"-ods", "--odatabaseServiceName"}, description = "Oracle database service name (e.g. ibso_dev)", required = false)
    public String oracleDatabaseServiceName;

    @Parameter(names = {"-ou", "--ouser"}, description = "User in Oracle", required = false)
    public String userInOracle;

    @Parameter(names = {"-op", "--opassword"}, description = "Password of user in Oracle", required = false, password = true)
    public String oraclePassword;

    @Parameter(names = "-updatedViews", description = "File with identifiers of updated views", required = false)
    public String updatedViews;

    @Parameter(names = "-exceptedViews", description = "File with identifiers of excepted views", required = false)
    public String exceptedViews;

    /**
     * When true, every method worker gets the shared staticDataCache; otherwise null is passed.
     */
    @Parameter(
            names = {"-gc", "--useGlobalCache"},
            description = "DO NOT USE IN PROD! Use global cache for all threads while compiling methods",
            required = false
    )
    public Boolean globalStaticDataCache = Boolean.FALSE;

    /**
     * Default view selection used when neither a query nor a view target is given.
     */
    private static final String PLPLUS_VIEWS_QUERY = "select cr.id, cr.class_id, cr.short_name, cr.properties " +
            "from criteria cr where cr.properties like '%PlPlus%'";
    /**
     * The SQL and JAVA selections split PlPlus views on whether the upper-cased properties contain
     * the "|TARGET SQL" marker; --target_views chooses between them.
     */
    private static final String SQL_VIEWS_QUERY = "select cr.id, cr.class_id, cr.short_name, cr.properties " +
            "from criteria cr where upper(cr.properties) like '%|TARGET SQL%' and cr.properties like '%PlPlus%'";
    private static final String JAVA_VIEWS_QUERY = "select cr.id, cr.class_id, cr.short_name, cr.properties " +
            "from criteria cr where upper(cr.properties) not like '%|TARGET SQL%' and cr.properties like '%PlPlus%'";

    /**
     * JCommander reports bad or missing options before the try block, so those errors leave main
     * without the exit(1) handling below.
     */
    public static void main(String[] args) {
        CompilerRunner compilerRunner = new CompilerRunner();
        JCommander.newBuilder().addObject(compilerRunner).build().parse(args);
        try {
            long t = System.currentTimeMillis();
            compilerRunner.run();
            // The elapsed milliseconds are scaled to seconds, so 2500 ms is logged as 2.5s.
            LOGGER.info("FINISH: " + (System.currentTimeMillis() - t) * 0.001 + "s");
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            // Any failure inside run is logged with its stack trace, and the process ends with
            // status 1.
            System.exit(1);
        }
    }

    public enum Mode {
        DB,
        LOCAL;

        public static class ModeConverter implements IStringConverter<Mode> {
            @Override
            public Mode convert(String value) {
                try {
                    if (value == null) {
                        // Sends null into the same catch block so it gets the same message as an
                        // unknown name.
                        throw new IllegalArgumentException();
                    }
                    return Mode.valueOf(value.toUpperCase());

                } catch (IllegalArgumentException e) {
                    throw new ParameterException("Invalid value " + value
                            + ". Available values are: " + Arrays.stream(Mode.values()).map(m->m.toString().toLowerCase()).collect(Collectors.joining(", ")));
                }
            }
        }
    }

    private void run() throws Exception {
        // Creates the output directory, and any missing parents, before a job writes into it.
        targetPath.mkdirs();
        String logTxt = "START: " + host + " " + database;
        // For the log line, the Oracle URL wins; otherwise the host is logged with the SID, or
        // with the service name when no SID is given.
        if (oracleUrl != null && !oracleUrl.isEmpty()) {
            logTxt += " " + oracleUrl;
        } else {
            if (oracleHost != null && !oracleHost.isEmpty()) {
                logTxt += " " + oracleHost;
            }
            if (oracleDatabase != null && !oracleDatabase.isEmpty()) {
                logTxt += " " + oracleDatabase;
            } else if (oracleDatabaseServiceName != null && !oracleDatabaseServiceName.isEmpty()) {
                logTxt += " " + oracleDatabaseServiceName;
            }
        }
        LOGGER.info(logTxt);

        // Only one mode runs: view wins over constraint, constraint over index, and methods run
        // when none is set.
        if (view) {
            runViews();
        } else if (constraint) {
            runConstraints();
        } else if (index) {
            runIndexes();
        } else {
            runMethods();
        }
    }

    /**
     * Picks the URL form first, then the SID form, then the service-name form; callers store the
     * result in dataSourceOracle themselves.
     */
    private DataSource createOracleDataSorce() throws SQLException {
        if (oracleUrl != null && !oracleUrl.isEmpty()) {
            return createOracleDataSource(oracleUrl, userInOracle, oraclePassword);
        } else if (oracleDatabase != null && !oracleDatabase.isEmpty()) {
            return createOracleDataSource(oracleHost, oracleDatabase, userInOracle, oraclePassword, true);
        }
        return dataSourceOracle = createOracleDataSource(oracleHost, oracleDatabaseServiceName, userInOracle, oraclePassword, false);
    }

    /**
     * Keeps the map's iteration order, so the queue order matches the method map after sorting.
     */
    private static List<String> getMethodIds(Map<Integer, IdRec> methods) {
        List<String> methodsId = new LinkedList<>();
        Iterator<Map.Entry<Integer, IdRec>> iteratorRtab = methods.entrySet().iterator();
        while (iteratorRtab.hasNext()) {
            methodsId.add(iteratorRtab.next().getValue().getId());
        }
        return methodsId;
    }

    /**
     * Rows are keyed by SortingMethodsUtils.hashId of ID, and the first row wins when a hash
     * repeats. The query must return ID, FLAGS, CLASS_ID and SHORT_NAME. Each IdRec gets a
     * "FLAGS.CLASS_ID.SHORT_NAME" label and the map size before insertion, so records are numbered
     * 0, 1, 2 in row order.
     */
    public static Map<Integer, IdRec> addMethodCursor(String query) {
        Map<Integer, IdRec> methods = Maps.newTreeMap();
        try (Connection cn = getConnection();
             PreparedStatement ps = cn.prepareStatement(query);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                Integer hashId = SortingMethodsUtils.hashId(rs.getString("ID"));
                if (!methods.containsKey(hashId)) {
                    methods.put(hashId, new IdRec(rs.getString("ID"),
                            rs.getString("FLAGS") + "." + rs.getString("CLASS_ID")
                                    + "." + rs.getString("SHORT_NAME"), methods.size()));
                }
            }
        } catch (Exception e) {
            // Wraps every failure, including SQL errors and a data source that is not set yet, as
            // unchecked so callers need no throws clause.
            throw new RuntimeException(e);
        }
        return methods;
    }

    private static Connection getConnection() {
        try {
            Connection cn = dataSource.getConnection();
            // Every connection handed out has auto-commit off, so any writes need an explicit
            // commit.
            cn.setAutoCommit(false);
            return cn;
        } catch (SQLException e) {
            // SQLException is wrapped so this method fits the Supplier shape that workers call.
            throw new RuntimeException(e);
        }
    }

    private static Connection getOracleConnection() {
        try {
            Connection cn = dataSourceOracle.getConnection();
            cn.setAutoCommit(false);
            return cn;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private OracleDataSource createOracleDataSource(String host, String database, String user, String password, boolean bySID) throws SQLException {
        OracleDataSource ds = new OracleDataSource();
        if (bySID) {
            ds.setURL("jdbc:oracle:thin:@" + host + ":" + database);
        } else {
            ds.setURL("jdbc:oracle:thin:@" + host + "/" + database);
        }
        ds.setUser(user);
        ds.setPassword(password);
        return ds;
    }

    private OracleDataSource createOracleDataSource(String url, String user, String password) throws SQLException {
        OracleDataSource ds = new OracleDataSource();
        ds.setURL(url);
        ds.setUser(user);
        ds.setPassword(password);
        return ds;
    }

    private void runViews() throws SQLException, IOException {
        if (settingsService == null) {
            throw new RuntimeException("SettingService error");
        }
        ((SettingServiceImpl) settingsService).setDbiMode(true);
        // View metadata is read from Ignite, not Oracle.
        dataSource = createIgniteDataSource();

        final Queue<View> views = new ConcurrentLinkedQueue<>(getViews());

        // Oracle is used when a URL is given, or when a host is given together with a SID or a
        // service name.
        if (oracleHost != null && !oracleHost.isEmpty() && ((oracleDatabase != null && !oracleDatabase.isEmpty()) || (oracleDatabaseServiceName != null && !oracleDatabaseServiceName.isEmpty()))
                || (oracleUrl != null && !oracleUrl.isEmpty())) {
            ((SettingServiceImpl) settingsService).setOracleAccepted(true);
            dataSourceOracle = createOracleDataSorce();
            // With Oracle, exactly one worker runs, whatever threadCount says.
            WorkerThreads.run(1, () -> new ViewCompilerRunnable(CompilerRunner::getConnection, CompilerRunner::getOracleConnection, views, targetPath, executionBatchSize, staticDataCache));
        } else {
            ((SettingServiceImpl) settingsService).setOracleAccepted(false);
            // Without Oracle, workers get no Oracle connection supplier.
            WorkerThreads.run(Math.min(threadCount, views.size()), () -> new ViewCompilerRunnable(CompilerRunner::getConnection, null, views, targetPath, executionBatchSize, staticDataCache));
        }
    }

    private void runMethods() throws SQLException {
        if (oracleUrl != null && !oracleUrl.isEmpty()) {
            // Method mode reads from Oracle: the Oracle URL with the Oracle credentials, otherwise
            // the main host, database, user and password treated as a SID connection.
            dataSource = createOracleDataSource(oracleUrl, userInOracle, oraclePassword);
        } else {
            dataSource = createOracleDataSource(host, database, user, password, true);
        }
        Map<Integer, IdRec> methods = addMethodCursor(query);
        // Sorting needs its own short-lived connection, which is closed before the workers start.
        try (Connection cn = getConnection()) {
            SortingMethodsUtils.sorting(methods, cn);
        }
        // A concurrent queue lets several workers take ids without extra locking.
        final Queue<String> methodIds = new ConcurrentLinkedQueue<>(getMethodIds(methods));
        WorkerThreads.run(Math.min(threadCount, methodIds.size()), () -> new MethodCompilerRunnable(CompilerRunner::getConnection, methodIds, targetPath, executionMode, executionBatchSize, showGenerateError, globalStaticDataCache ? staticDataCache : null));
    }

    private void runConstraints() throws SQLException {
        if (settingsService == null) {
            throw new RuntimeException("SettingService error");
        }
        dataSourceOracle = createOracleDataSorce();
        final Queue<Constraint> constraints;
        // The constraint list is loaded on one connection that closes before the workers open
        // their own.
        try (Connection cn = getOracleConnection()) {
            constraints = ConstraintCompilerRunnable.getObjects(cn, query);
        }
        WorkerThreads.run(Math.min(threadCount, constraints.size()), () -> new ConstraintCompilerRunnable<>(CompilerRunner::getOracleConnection, constraints, targetPath, executionBatchSize));
    }

    private void runIndexes() throws SQLException {
        if (settingsService == null) {
            throw new RuntimeException("SettingService error");
        }
        dataSourceOracle = createOracleDataSorce();
        final boolean isIndexPropsSupported;
        // Index-property support is checked once, and the same flag drives both the loading query
        // and every worker.
        try (Connection cn = getOracleConnection()) {
            isIndexPropsSupported = IndexCompilerRunnable.isIndexPropertySupported(cn);
        }
        final Queue<Index> indexes;
        try (Connection cn = getOracleConnection()) {
            indexes = IndexCompilerRunnable.getObjects(cn, query, isIndexPropsSupported);
        }
        WorkerThreads.run(Math.min(threadCount, indexes.size()), () -> new IndexCompilerRunnable<>(CompilerRunner::getOracleConnection, indexes, targetPath, executionBatchSize, staticDataCache, isIndexPropsSupported));
    }

    private Collection<View> getViews() throws IOException, SQLException {
        Collection<View> views = new ArrayList<>();

        List<String> updatedViewIds = getViewIds(updatedViews);
        List<String> exceptedViewIds = getViewIds(exceptedViews);

        // An updated-views file overrides everything else: each id is fetched alone, and the
        // excepted list and query options are ignored.
        if (!updatedViewIds.isEmpty()) {
            String viewsQuery = "select cr.id, cr.class_id, cr.short_name, cr.properties " +
                    "from criteria cr where cr.properties like '%PlPlus%' and cr.id = ?";
            for(String id : updatedViewIds) {
                addViews(views, viewsQuery, id);
            }
            return views;
        }

        String viewsQuery;
        if ((query != null && !query.isEmpty()) || (targetViews != null && !targetViews.isEmpty())) {
            // SQL and JAVA choose the fixed selections; any other view target falls back to the
            // user query.
            if (targetViews != null && !targetViews.isEmpty()) {
                switch (targetViews) {
                    case "SQL":
                        viewsQuery = SQL_VIEWS_QUERY;
                        break;
                    case "JAVA":
                        viewsQuery = JAVA_VIEWS_QUERY;
                        break;
                    default:
                        viewsQuery = query;
                }
            } else {
                viewsQuery = query;
            }
        } else {
            viewsQuery = PLPLUS_VIEWS_QUERY;
        }

        // Excepted ids are removed in Java after the query runs, not in SQL.
        if (exceptedViewIds.isEmpty()) {
            addViews(views, viewsQuery);
        } else {
            addViewsWithoutExcepted(views, viewsQuery, exceptedViewIds);
        }

        return views;
    }

    private List<String> getViewIds(String fileViewIDs) throws IOException {
        List<String> viewIds = new ArrayList<>();
        if (!Strings.isNullOrEmpty(fileViewIDs)) {
            // Each line of the file is one id, taken exactly as written; a null or empty path
            // gives an empty list.
            try (Stream<String> lines = Files.lines(Paths.get(fileViewIDs))) {
                viewIds = lines.collect(Collectors.toList());
            }
        }
        return viewIds;
    }

    private void addViews(Collection<View> views, String viewsQuery, String... strBinds) throws SQLException {
        try (
                Connection cn = getConnection();
                PreparedStatement ps = cn.prepareStatement(viewsQuery)
        ) {
            // Each bind value goes to parameter 1; the callers here pass at most one.
            for (String id : strBinds) {
                ps.setString(1, id);
            }
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                views.add(new View(rs.getString("ID"), rs.getString("CLASS_ID"), rs.getString("SHORT_NAME"), rs.getString("PROPERTIES")));
            }
        }
    }

    private void addViewsWithoutExcepted(Collection<View> views, String viewsQuery, List<String> exceptedViewsIds) throws SQLException {
        // A HashSet makes each excepted-id check a constant-time exact string match.
        Set<String> exceptedSet = new HashSet<>(exceptedViewsIds);

        try (
                Connection cn = getConnection();
                PreparedStatement ps = cn.prepareStatement(viewsQuery)
        ) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                String id = rs.getString("ID");
                if (!exceptedSet.contains(id)) {
                    views.add(new View(id, rs.getString("CLASS_ID"), rs.getString("SHORT_NAME"), rs.getString("PROPERTIES")));
                } else id = null;
            }
        }
    }

    private org.apache.tomcat.jdbc.pool.DataSource createIgniteDataSource() {
        org.apache.tomcat.jdbc.pool.DataSource ds = new org.apache.tomcat.jdbc.pool.DataSource();
        ds.setDriverClassName(IgniteJdbcThinDriver.class.getName());
        ds.setUrl(String.format("jdbc:ignite:thin://%s;schema=%s", host, database));
        // Open pooled connections are capped at the number of available processors.
        ds.setMaxActive(Runtime.getRuntime().availableProcessors());
        return ds;
    }
}
