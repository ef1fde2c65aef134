/*
 * Checks SQL WHERE clause text collected from filters against a whitelist file, and rejects the
 * request when any clause is not listed. Callers first gather clause strings with
 * addFilterClauseInList, then pass the list to checkClausesInWhiteList, which acts only when the
 * user-profile setting is on. The whitelist is reread from a JSON file at most once per cache
 * period and kept in a shared static list guarded by that list's monitor. Rejected clauses are
 * audited and then merged on a background thread into an in-memory ignored list. A second delayed
 * thread writes that list back to its own JSON file, and an atomic flag keeps at most one such
 * write pending.
 */
package ru.fentetec.platform.web.api.protocol.view.filter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.audit.IAuditService;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.view.util.ViewCommandException;
import ru.fentetec.platform.web.util.BusinessAPI;

/**
 * Реализация функции проверки разрешения выполнения SQL запроса
 */
public class FilterCheckPolicyUtil {

    private static final IAuditService AUDIT_SERVICE = ServiceUtils.lookup(IAuditService.class);
    private static final ILogger LOG = Logger.getLogger(FilterCheckPolicyUtil.class);

    public static final String QUERY_POLICY_ERROR_MESSAGE = "Некорректный запрос";
    public static final String NAV_VW_FILTER_CLAUSE_WL_CHECK = "NAV.VW.FILTER_CLAUSE.WL_CHECK";

    public static final String CLAUSE_WHITELIST_FILE_NAME = "clause_whitelist.lst";
    public static final String CLAUSE_IGNORED_LIST_FILE_NAME = "clause_ignored.lst";

    /**
     * Time in milliseconds of the last whitelist read attempt. The starting value 0 forces a read
     * on the first call, and it is only read or changed inside synchronized(clauseWhiteList).
     */
    private static long lastTimeReadClauseWhiteListFile = 0;
    /**
     * 3 * 60 * 1000 = 180000 ms, so the whitelist file is read at most once every three minutes.
     */
    private static final long CACHE_PERIOD = 3 * 60 * 1000;
    /**
     * Cached whitelist. It is replaced only by a non-null, non-empty read result, so a missing,
     * empty or broken file leaves the previous contents in use.
     */
    private static final List<String> clauseWhiteList = new ArrayList<>();
    /**
     * Rejected clauses known so far. It is loaded lazily from the ignored-list file and only
     * touched while holding its own monitor.
     */
    private static final List<SqlClause> clauseIgnoredList = new ArrayList<>();
    /**
     * True from the moment a write is scheduled until that write thread finishes. Clauses added
     * during the wait are included in that same write instead of starting another thread.
     */
    private static final AtomicBoolean isTriggeredWriteIgnoredList = new AtomicBoolean();
    /**
     * Delay in seconds before the ignored list is written to disk.
     */
    private static final long MIN_WRITE_FILE_PERIOD = 60L;

    private FilterCheckPolicyUtil() {
        throw new IllegalStateException(FilterCheckPolicyUtil.class.getName() + " class");
    }

    /**
     * Element type for both JSON files. Gson fills the clause field by name from objects such as
     * {"clause": "..."}.
     */
    private static class SqlClause {

        public SqlClause(String clause) {
            setClause(clause);
        }

        private String clause;

        public String getClause() {
            return clause;
        }

        public void setClause(String clause) {
            this.clause = clause;
        }

        @Override
        public boolean equals(Object obj) {
            // Comparison ignores case, so "a = 1" equals "A = 1". A null clause never equals
            // anything, not even another null clause.
            return Optional.ofNullable(this.getClause())
                    .map(c -> {
                        if (obj instanceof SqlClause) {
                            return c.equalsIgnoreCase(((SqlClause) obj).getClause());
                        }
                        return false;
                    })
                    .orElse(false);
        }
    }

    /**
     * Функция добавление WHERE условия в список для последующей проверки через функцию checkClausesInWhiteList()
     *
     * @param filter фильтр, из которого добавляется условие WHERE
     * @param clauseList список для выражений, по которым производится проверка
     */
    public static void addFilterClauseInList(ISqlClauseFilter filter, List<String> clauseList) {
        // Uses a predicate that accepts every filter, so only the null and empty checks below
        // apply.
        addFilterClauseInList(filter, clauseList, f -> true);
    }

    /**
     * Функция добавление WHERE условия в список для последующей проверки через функцию checkClausesInWhiteList()
     *
     * @param filter фильтр, из которого добавляется условие WHERE
     * @param clauseList список для выражений, по которым производится проверка
     * @param checkCondition предикат проверки фильтра на добавление
     */
    public static void addFilterClauseInList(ISqlClauseFilter filter, List<String> clauseList, Predicate<ISqlClauseFilter> checkCondition) {
        // The predicate runs last, so it is never called for a null filter or for a null or empty
        // clause.
        if (filter != null && filter.getClause() != null && !filter.getClause().isEmpty() && checkCondition.test(filter)) {
            clauseList.add(filter.getClause());
        }
    }

    /**
     * Функция проверка WHERE условий на соответствие белому списку WHERE условий из файла
     *
     * @param clausesList список выражений, по которым производится проверка
     * @throws ViewCommandException бросает исключение, если хотя бы одно WHERE условие не попадает в белый список
     */
    public static void checkClausesInWhiteList(List<String> clausesList) throws ViewCommandException {
        // An empty list or a disabled setting returns at once, without reading the whitelist file.
        if (!clausesList.isEmpty() && getSettingAsBoolean(NAV_VW_FILTER_CLAUSE_WL_CHECK)) {
            // Works on a copy, so the loop below needs no lock while another thread refreshes the
            // cache.
            List<String> clauseWhiteList = getClauseWhiteList();
            List<SqlClause> clauseErrorList = new ArrayList<>();

            clausesList.forEach(clause -> {
                // A clause passes if it matches any whitelist entry after whitespace and case
                // normalisation.
                if (clauseWhiteList.stream().noneMatch(wlClause -> compareFormattedClauses(clause, wlClause))) {
                    clauseErrorList.add(new SqlClause(clause));
                }
            });

            if (!clauseErrorList.isEmpty()) {
                // Each rejected clause gets its own audit record before the exception is thrown.
                clauseErrorList.forEach(clause -> writeLog(String.format("%s:%n%s", QUERY_POLICY_ERROR_MESSAGE, clause.getClause()), NAV_VW_FILTER_CLAUSE_WL_CHECK));

                // Saving runs on a separate thread, and the exception below is thrown without
                // waiting for it.
                doRunnable(() -> saveClauseErrorList(clauseErrorList));

                throw new ViewCommandException(QUERY_POLICY_ERROR_MESSAGE);
            }
        }
    }

    /**
     * With a non-empty configured path the result is path + separator + name; otherwise the name
     * is resolved against the working directory.
     */
    private static File getClauseFile(String fileName) {
        String fullFileName = GlobalSettings.get().getFilterClauseFilePath();
        if (fullFileName != null && !fullFileName.isEmpty()) {
            return new File(fullFileName + File.separator + fileName);
        }
        return new File(fileName);
    }

    /**
     * Expects a top-level JSON array of clause objects. It returns an empty list when the file is
     * missing or unreadable, and null on any read or parse error; callers treat these two cases
     * differently.
     */
    private static List<SqlClause> readClausesFromJsonFile(String fileName) {
        List<SqlClause> clauses = new ArrayList<>();
        File clauseFile = getClauseFile(fileName);
        LOG.info("Try read clauses from file: " + clauseFile.getAbsolutePath());
        if (!clauseFile.exists()) {
            LOG.error("File " + clauseFile.getAbsolutePath() + " is not exists");
            return clauses;
        }
        if (!clauseFile.canRead()) {
            LOG.error("File " + clauseFile.getAbsolutePath() + " is not readable");
            return clauses;
        }

        try (JsonReader jsonReader = new JsonReader(new InputStreamReader(new FileInputStream(clauseFile)))) {
            Gson gson = new GsonBuilder().create();

            // Read beginning of the file
            jsonReader.beginArray();

            // Until there are more JSON objects to read, convert the JSON object into a Java object and add it to the clauses array
            while (jsonReader.hasNext()) {
                clauses.add(gson.fromJson(jsonReader, SqlClause.class));
            }

            // Read end of the file
            jsonReader.endArray();
        } catch (Exception e) {
            LOG.error("Error read file " + clauseFile.getAbsolutePath(), e);
            // Null marks a failed read, which is distinct from an empty list.
            return null;
        }

        return clauses;
    }

    private static List<String> getClauseWhiteList() {
        synchronized (clauseWhiteList) {
            // The timestamp is updated before the read, so a failed read is not retried until the
            // next period.
            if (System.currentTimeMillis() - lastTimeReadClauseWhiteListFile > CACHE_PERIOD) {
                lastTimeReadClauseWhiteListFile = System.currentTimeMillis();
                List<SqlClause> clauses = readClausesFromJsonFile(CLAUSE_WHITELIST_FILE_NAME);
                if (clauses != null && !clauses.isEmpty()) {
                    clauseWhiteList.clear();
                    clauseWhiteList.addAll(clauses.stream()
                            .map(SqlClause::getClause)
                            .collect(Collectors.toList()));
                }
            }
            // Returns a copy made under the lock, so callers never see a later clear or addAll.
            return new ArrayList<>(clauseWhiteList);
        }
    }

    private static void saveClauseErrorList(List<SqlClause> clauseErrorList) {
        synchronized (clauseIgnoredList) {
            // When the list is empty it is reloaded from the file. A missing file yields an empty
            // list, so the load is tried again on the next call.
            if (clauseIgnoredList.isEmpty()) {
                List<SqlClause> savedClauses = readClausesFromJsonFile(CLAUSE_IGNORED_LIST_FILE_NAME);
                // On a parse error nothing is recorded and no write is scheduled.
                if (savedClauses == null) {
                    return;
                }
                clauseIgnoredList.addAll(savedClauses);
            }
            // Drops clauses already present, ignoring case. Duplicates inside clauseErrorList
            // itself are not compared with each other, so ["x", "X"] both pass when neither is
            // already stored.
            List<SqlClause> newClauses = clauseErrorList.stream().filter(t -> clauseIgnoredList.stream().noneMatch(u -> u.equals(t))).collect(Collectors.toList());
            if (!newClauses.isEmpty()) {
                clauseIgnoredList.addAll(newClauses);

                // getAndSet means only the caller that flips the flag from false to true starts
                // the writer thread.
                if (!isTriggeredWriteIgnoredList.getAndSet(true)) {
                    doRunnable(FilterCheckPolicyUtil::writeClauseIgnoredListInJsonFile);
                }

            }
        }
    }

    /**
     * Writes the whole ignored list in the format readClausesFromJsonFile reads. The file must
     * already exist and be writable, otherwise nothing is written.
     */
    private static void writeClauseIgnoredListInJsonFile() {
        File clauseFile = getClauseFile(CLAUSE_IGNORED_LIST_FILE_NAME);
        try {
            // The sleep happens outside the lock, so saves made during the wait can still add
            // clauses that this write will include.
            TimeUnit.SECONDS.sleep(MIN_WRITE_FILE_PERIOD);
            synchronized (clauseIgnoredList) {
                LOG.info("Try write clauses to file: " + clauseFile.getAbsolutePath());
                if (!clauseFile.exists()) {
                    LOG.error("File " + clauseFile.getAbsolutePath() + " is not exists");
                    return;
                }
                if (!clauseFile.canWrite()) {
                    LOG.error("File " + clauseFile.getAbsolutePath() + " is not writable");
                    return;
                }

                // FileOutputStream replaces the file contents. Each clause becomes {"clause":
                // "..."}, indented with four spaces.
                try (JsonWriter writer = new JsonWriter(new OutputStreamWriter(new FileOutputStream(clauseFile)))) {
                    writer.setIndent("    ");
                    writer.beginArray();

                    clauseIgnoredList.forEach(clause -> {
                        try {
                            writer.beginObject();

                            writer.name("clause").value(clause.getClause());

                            writer.endObject();
                        } catch (IOException ex) {
                            // A failure on one entry is logged, and the loop goes on with the
                            // next.
                            LOG.error("Error write clause: " + clause.getClause() + "to file: " + clauseFile.getAbsolutePath(), ex);
                        }
                    });

                    writer.endArray();
                } catch (Exception e) {
                    LOG.error("Error write clauses to file: " + clauseFile.getAbsolutePath(), e);
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt status that sleep cleared.
            Thread.currentThread().interrupt();
            LOG.error("Error write clauses to file: " + clauseFile.getAbsolutePath(), e);
        } finally {
            // Runs on every exit path, including the early returns, so the next new clause can
            // schedule a fresh write.
            isTriggeredWriteIgnoredList.set(false);
        }
    }

    /**
     * Starts a new thread on each call. It is used both for saving errors and for the delayed file
     * write.
     */
    private static void doRunnable(Runnable whatToDo) {
        Thread mythread = new Thread(whatToDo);
        mythread.setName("Write error clauses in file");
        mythread.start();
    }


    /**
     * Looks up the value in the current user's profile resources. "1", "true", "y" and "yes" (any
     * case) give true; null or any other value gives false.
     */
    private static boolean getSettingAsBoolean(String name) {
        String profile = BusinessAPI.get().getUserProfile();
        String p = BusinessAPI.get().stdio_get_resource(profile, name);
        if (p != null) {
            return p.equals("1") || p.equalsIgnoreCase("true") || p.equalsIgnoreCase("y") || p.equalsIgnoreCase("yes");
        }
        return false;
    }

    private static void writeLog(String msg, String errorCode) {
        // Always records an audit entry with type "E" and the given code.
        AUDIT_SERVICE.writeLog("E", msg, errorCode);
    }

    /**
     * Collapses runs of whitespace, trims, and ignores case, so "a  =\n1 " matches "A = 1".
     */
    private static boolean compareFormattedClauses(String clause, String whitelist) {
        String clauseFormatted = clause.replaceAll("\\s+", " ").trim();
        String whitelistFormatted = whitelist.replaceAll("\\s+", " ").trim();
        return whitelistFormatted.equalsIgnoreCase(clauseFormatted);
    }
}
