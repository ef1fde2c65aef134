/*
 * Renders an HTML page that checks how a JTA transaction manager treats XA and non-XA JDBC
 * connections from JNDI data sources, and runs four checks on every request. get() lazily builds
 * one shared instance, together with the static JNDI context and manager. service() first applies
 * the pool and manager names from the request parameters, then prints a form showing the current
 * names, then runs TEST_001 to TEST_004 and prints each one's HTML result. All names, the context
 * and the manager are static, so a name changed by one request stays in effect for later requests.
 */
package ru.fentetec.platform.sat.web.xatest;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Страница проверки работы JTA с XA и не XA соединениями.
 */
public class XATest {
    private static final ILogger LOG = Logger.getLogger(XATest.class);

    private static final String CHARSET = "UTF-8";
    /**
     * Last-resort JNDI name for the manager; initTransactionManager tries it only after the
     * user-supplied name and CORE_TRANSACTION_MANAGER_NAME have failed.
     */
    private static final String TRANSACTION_MANAGER_NAME = "javax.transaction.TransactionManager";
    private static final String CORE_TRANSACTION_MANAGER_NAME = "ftc.core.TransactionManager";
    /**
     * Default data source names; service() replaces them with request parameters, and the new
     * values last for the life of the class.
     */
    private static String xaPoolName = "xa-main";
    private static String poolName = "main";

    /**
     * The manager name shown in the form; it is set from the tmn parameter or by
     * initTransactionManager to the name it fell back to.
     */
    private static String currentManagerJNDIName;
    private static XATest instance = null;
    /**
     * Stays null if the context could not be created or no lookup succeeded, and service() then
     * prints only an error heading.
     */
    private static TransactionManager manager = null;
    private static InitialContext context = null;

    /**
     * Возвращает единственный экземпляр, при первом вызове инициализирует контекст и менеджер транзакций
     */
    public static synchronized XATest get() {
        if (instance == null) {
            try {
                // If the InitialContext constructor throws, context and manager stay null and the
                // instance is still created, so every later request gets the "not found" page.
                context = new InitialContext();
                initTransactionManager();

            } catch (NamingException e) {
                LOG.error("Init error!", e);
            }

            instance = new XATest();
        }
        return instance;

    }

    /**
     * Resolves the manager in three steps: the current name if set, then the core name, then the
     * standard name. For example, if tmn names an entry that is missing, the error is logged and
     * the name is cleared; if the core lookup then succeeds, the form shows the core name.
     */
    private static void initTransactionManager() {
        TransactionManager m = null;
        if (currentManagerJNDIName != null) {
            try {
                m = (TransactionManager)context.lookup(currentManagerJNDIName);
            } catch (NamingException e) {
                LOG.warn("context.lookup error", e);
            } catch (ClassCastException e) {
                LOG.warn("context.lookup error", e);
            }
        }
        // Clearing the name lets the branches below record whichever fallback name is tried next.
        if (currentManagerJNDIName != null && m == null) {
            LOG.error(currentManagerJNDIName + " not found in JNDI context!");
            currentManagerJNDIName = null;
        }
        if (m == null) {
            try {
                // Only NamingException is caught here, so an object of another type under this
                // name throws ClassCastException out to the caller.
                m = (TransactionManager) context.lookup(CORE_TRANSACTION_MANAGER_NAME);
            } catch (NamingException e) {
                LOG.warn("context.lookup error", e);
            }
        }
        if (m == null) {
            try {
                m = (TransactionManager) context.lookup(TRANSACTION_MANAGER_NAME);
            } catch (NamingException e){
                LOG.warn("context.lookup error", e);
            }
            // Set even when this last lookup fails, so the form shows the standard name while
            // manager is null.
            currentManagerJNDIName = TRANSACTION_MANAGER_NAME;
        } else {
            if (currentManagerJNDIName == null) {
                currentManagerJNDIName = CORE_TRANSACTION_MANAGER_NAME;
            }
        }
        // The shared manager is replaced even with null, so a bad tmn can switch a working page to
        // the error page.
        manager = m;
    }

    /**
     * Проверяет, что имя не содержит схемы URL, кроме java:
     */
    private static boolean isLocalJndiName(String s) {
        // A name with no colon, such as "main", passes, and so does any name starting with
        // "java:"; any other name containing a colon is rejected.
        return s.indexOf(':') < 0 || s.startsWith("java:");
    }

    /**
     * Экранирует спецсимволы HTML
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        // The ampersand is replaced first so that the entities added by the later replacements are
        // not escaped again; a null string is returned as null and prints as "null" when
        // concatenated.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Установим http-заголовки, препятствующие кэшированию страницы клиентом
     *
     * @param response - HttpServletResponse
     */
    private static void setHeadersDHTML(HttpServletResponse response) {
        response.addHeader("Expires", "Mon, 26 Jul 1997 05:00:00 GMT");
        response.addDateHeader("Last-Modified", System.currentTimeMillis());
        response.addHeader("Cache-Control", "no-cache, must-revalidate");
        response.addHeader("Pragma", "no-cache");
        response.setContentType("text/html");
        response.setCharacterEncoding(CHARSET);
    }


    /**
     * Функция формирует страницу и обрабатывает событие
     *
     * @param request  - HttpServletRequest
     * @param response - HttpServletResponse
     * @throws ServletException
     * @throws IOException
     */
    public synchronized void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // The method is synchronized because it changes static names and the manager and runs the
        // tests on the one shared manager; overlapping requests would mix up their transactions.
        setHeadersDHTML(response);
        // Each parameter is applied only if it is non-empty and passes isLocalJndiName; otherwise
        // the earlier value is kept without any message.
        String pn = request.getParameter("pn");
        String xpn = request.getParameter("xpn");
        String tmn = request.getParameter("tmn");

        // Обработаем событие

        if (pn != null && pn.length() > 0 && isLocalJndiName(pn)) {
            poolName = pn;
        }
        if (xpn != null && xpn.length() > 0 && isLocalJndiName(xpn)) {
            xaPoolName = xpn;
        }
        // Only a new manager name causes another lookup; changed pool names are read by the next
        // lookups inside the tests.
        if (tmn != null && tmn.length() > 0 && isLocalJndiName(tmn)) {
            currentManagerJNDIName = tmn;
            initTransactionManager();
        }

        response.getWriter().println("<html><head>");
        response.getWriter().println("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + CHARSET + "\"/>");
        response.getWriter().println("<meta http-equiv=\"Pragma\" content=\"no-cache\" />");
        response.getWriter().println("</head><body bgcolor=\"#cccccc\">\n");
        if (manager != null) {
            response.getWriter().println("<table border=\"1\">");
            response.getWriter().println("<tr>");
            response.getWriter().println("<td colspan=\"2\">");
            response.getWriter().println("<table>");
            // The form's onSubmit returns false, so pressing Enter does not send it; only the
            // button's submit() sends the GET with tmn, pn and xpn, and the hidden xa field is not
            // read here.
            response.getWriter().println("<form method=\"get\" action=\"\" onSubmit=\"return false;\">");
            response.getWriter().println("<input type=\"hidden\" name=\"xa\" value=\"1\"/>");
            response.getWriter().println("<tr><td align=\"left\">");
            response.getWriter().println("Transaction Manager JNDI Name:");
            response.getWriter().println("</td>");
            response.getWriter().println("<td align=\"left\">");
            response.getWriter().println("<input style=\"width:500px;\" type=\"text\" name=\"tmn\" value=\"" + escapeHtml(currentManagerJNDIName) + "\"/>");
            response.getWriter().println("</td>");
            response.getWriter().println("</tr>");
            response.getWriter().println("<tr><td align=\"left\">");
            response.getWriter().println("Non XA Pool JNDI Name:");
            response.getWriter().println("</td>");
            response.getWriter().println("<td align=\"left\">");
            response.getWriter().println("<input style=\"width:500px;\" type=\"text\" name=\"pn\" value=\"" + escapeHtml(poolName) + "\"/>");
            response.getWriter().println("</td>");
            response.getWriter().println("</tr>");
            response.getWriter().println("<tr><td align=\"left\">");
            response.getWriter().println("XA Pool JNDI Name:");
            response.getWriter().println("</td>");
            response.getWriter().println("<td align=\"left\">");
            response.getWriter().println("<input style=\"width:500px;\" type=\"text\" name=\"xpn\" value=\"" + escapeHtml(xaPoolName) + "\"/>");
            response.getWriter().println("</td>");
            response.getWriter().println("</tr>");
            response.getWriter().println("<tr><td align=\"left\">");
            response.getWriter().println("&nbsp;");
            response.getWriter().println("</td>");
            response.getWriter().println("<td align=\"left\">");
            response.getWriter().println("<input type=\"button\" value=\"Run Tests\" onClick=\"this.form.submit();\">");
            response.getWriter().println("</td>");
            response.getWriter().println("</tr>");
            response.getWriter().println("</form>");
            response.getWriter().println("</table>");
            response.getWriter().println("</td>");
            response.getWriter().println("</tr>");
            try {
                // All four tests run before any result row is written. Each test method catches
                // its own exceptions and returns them as text, so this catch handles failures
                // elsewhere in the block.
                String t1 = TEST_001();
                String t2 = TEST_002();
                String t3 = TEST_003();
                String t4 = TEST_004();
                response.getWriter().println("<tr>");
                response.getWriter().println("<td>");
                response.getWriter().println("Проверяем, что не XA коненкт работает сам по себе, когда есть глобальная транзакция."
                        + " То есть не регистрируется в глобальной транзакции.");
                response.getWriter().println("</td>");
                response.getWriter().println("<td width=\"200\">");
                response.getWriter().println(t1);
                response.getWriter().println("</td>");
                response.getWriter().println("</tr>");
                response.getWriter().println("<tr>");
                response.getWriter().println("<td>");
                response.getWriter().println("Проверяем, что XA коненкт не работает сам по себе, когда есть глобальная транзакция."
                        + " То есть глобальная транзакция запрещает ему комитить и ролбэчить свою транзакцию.");
                response.getWriter().println("</td>");
                response.getWriter().println("<td width=\"200\">");
                response.getWriter().println(t2);
                response.getWriter().println("</td>");
                response.getWriter().println("</tr>");
                response.getWriter().println("<tr>");
                response.getWriter().println("<td>");
                response.getWriter().println("Проверяем, что XA коненкт работает сам по себе, когда нет глобальной транзакции.");
                response.getWriter().println("</td>");
                response.getWriter().println("<td width=\"200\">");
                response.getWriter().println(t3);
                response.getWriter().println("</td>");
                response.getWriter().println("</tr>");
                response.getWriter().println("<tr>");
                response.getWriter().println("<td>");
                response.getWriter().println("Проверяем, что транзакция и XA коннект передаются между потоками через"
                        + " suspend() и resume() и не прерываются.");
                response.getWriter().println("</td>");
                response.getWriter().println("<td width=\"200\">");
                response.getWriter().println(t4);
                response.getWriter().println("</td>");
                response.getWriter().println("</tr>");
            } catch (Exception e) {
                LOG.error("Error!", e);
                response.getWriter().println("<tr>");
                response.getWriter().println("<td colspan=\"2\">");
                response.getWriter().println("Error: " + escapeHtml(e.getMessage()));
                response.getWriter().println("</td>");
                response.getWriter().println("</tr>");
            }
            response.getWriter().println("</table>");
        } else {
            response.getWriter().println("<center><h1>Error: Transaction manager not found !</h1></center>");
        }
        response.getWriter().println("</body></html>\n");
    }


    /**
     * Takes the non-XA connection before begin(), runs a query inside the global transaction and
     * rolls it back locally. OK means the local rollback was allowed, so the connection was not
     * enlisted in the global transaction.
     */
    public final String TEST_001() {
        Connection nonXAConn = null;
        try {
            nonXAConn = ((DataSource) context.lookup(poolName)).getConnection();
            manager.begin();
            PreparedStatement psMain = nonXAConn.prepareStatement("SELECT 1 FROM DUAL");
            psMain.execute();
            ResultSet rsMain = psMain.getResultSet();
            rsMain.next();
            rsMain.getInt(1);
            nonXAConn.rollback();
            return "<b style=\"color:green;\">OK</b>";
        } catch (Exception e) {
            return "Error: " + escapeHtml(e.getMessage());
        } finally {
            // Ends the transaction begun above so the thread is not left associated with it; if
            // begin() never ran, the rollback throws and the exception is ignored here.
            try {
                if (manager != null) {
                    manager.rollback();
                }
            } catch (Exception e1) {
            }
            try {
                if (nonXAConn != null) {
                    nonXAConn.close();
                }
            } catch (Exception e1) {
            }
        }
    }

    /**
     * The same steps as TEST_001 but with the XA pool, and the expected outcome is reversed: the
     * local rollback must throw while the global transaction is active. If the rollback succeeds,
     * a failure message is returned instead of OK.
     */
    public final String TEST_002() {
        Connection XAConn = null;
        try {
            XAConn = ((DataSource) context.lookup(xaPoolName)).getConnection();
            manager.begin();
            PreparedStatement psMain = XAConn.prepareStatement("SELECT 1 FROM DUAL");
            psMain.execute();
            ResultSet rsMain = psMain.getResultSet();
            rsMain.next();
            rsMain.getInt(1);
            try {
                XAConn.rollback();
                return "Rollback in XA Connection passed when global transaction not ended!";
            } catch (Exception e) {
                // откат должен быть запрещён глобальной транзакцией
                return "<b style=\"color:green;\">OK</b>";
            }
        } catch (Exception e) {
            return "Error:" + escapeHtml(e.getMessage());
        } finally {
            try {
                if (manager != null) {
                    manager.rollback();
                }
            } catch (Exception e1) {
            }
            try {
                if (XAConn != null) {
                    XAConn.close();
                }
            } catch (Exception e1) {
            }
        }

    }

    /**
     * Rolls back any transaction still associated with the thread, then runs a query on an XA
     * connection and rolls it back locally. OK means an XA connection manages its own local
     * transaction when there is no global one.
     */
    public final String TEST_003() {
        Connection XAConn = null;
        try {
            XAConn = ((DataSource) context.lookup(xaPoolName)).getConnection();
            if (manager.getTransaction() != null) {
                manager.rollback();
            }
            PreparedStatement psMain = XAConn.prepareStatement("SELECT 1 FROM DUAL");
            psMain.execute();
            ResultSet rsMain = psMain.getResultSet();
            rsMain.next();
            rsMain.getInt(1);
            XAConn.rollback();
            return "<b style=\"color:green;\">OK</b>";
        } catch (Exception e) {
            return "Error:" + escapeHtml(e.getMessage());
        } finally {
            try {
                if (XAConn != null) {
                    XAConn.close();
                }
            } catch (Exception e1) {
            }
        }

    }

    /**
     * Checks that a transaction and a result set move between threads through suspend() and
     * resume(). The main thread clears the table, inserts id 1 and opens a select, then suspends.
     * The worker resumes, inserts id 2, reads the pending row, commits, counts ids 1 and 2 in a
     * new transaction, deletes all rows and suspends again. The main thread resumes that second
     * transaction, reads the count, commits the delete and counts once more.
     */
    public final String TEST_004() {
        Connection XAConn1 = null;
        try {
            XAConn1 = ((DataSource) context.lookup(xaPoolName)).getConnection();
            manager.begin();
            PreparedStatement ps1 = XAConn1.prepareStatement("delete from Z#XATEST");
            ps1.executeUpdate();
            ps1 = XAConn1.prepareStatement("insert into IBS.Z#XATEST (id) values (1)");
            ps1.executeUpdate();
            ps1 = XAConn1.prepareStatement("select id from Z#XATEST where id=1");
            ps1.execute();
            ResultSet rs1 = ps1.getResultSet();

            // приостанавливаем транзакцию, чтобы продолжить её в другом потоке
            Transaction tr = manager.suspend();

            // The worker writes res, e, tr and rs before the volatile write to done in finally.
            // The main thread reads done before it reads those fields, so the worker's writes are
            // visible to it.
            class TEST_004_AnotherThread implements Runnable {

                public volatile boolean done = false;
                public Exception e = null;
                int res = 0;

                final Connection XAConn;
                Transaction tr;
                TransactionManager manager;
                ResultSet rs;

                TEST_004_AnotherThread(Connection XAConn, Transaction tr, TransactionManager manager, ResultSet rs) {
                    this.XAConn = XAConn;
                    this.tr = tr;
                    this.manager = manager;
                    this.rs = rs;
                }

                public void run() {
                    try {
                        manager.resume(tr);
                        PreparedStatement ps1 = XAConn.prepareStatement("insert into Z#XATEST (id) values (2)");
                        ps1.executeUpdate();
                        // The select run before the suspend is read only here, in the worker
                        // thread, so c.res == 1 shows that the open result set survived the
                        // hand-over.
                        if (rs.next()) {
                            res = rs.getInt(1);
                        }
                        // This commits both rows, 1 from the main thread and 2 from here; the
                        // begin() that follows starts the transaction that is passed back through
                        // tr.
                        manager.commit();
                        manager.begin();
                        ps1 = XAConn.prepareStatement("select count(id) from Z#XATEST where id in(1,2)");
                        ps1.execute();
                        rs = ps1.getResultSet();
                        ps1 = XAConn.prepareStatement("delete from Z#XATEST");
                        ps1.executeUpdate();
                        // tr now holds the second transaction, and the main thread resumes it
                        // through c.tr.
                        tr = manager.suspend();
                    } catch (Exception e) {
                        this.e = e;
                    } finally {
                        // Set in finally so that a failure in the worker also ends the main
                        // thread's wait loop.
                        done = true;
                    }
                }
            }
            TEST_004_AnotherThread c = new TEST_004_AnotherThread(XAConn1, tr, manager, rs1);
            Thread t = new Thread(c);
            t.setName("TEST_004_AnotherThread");
            t.start();
            // ждём завершения потока не более 10 секунд
            int i = 0;
            // The condition is checked before each sleep, and i runs from 0 to 99 before 100 > i++
            // fails, so there are at most 100 sleeps of 100 ms each.
            while (!c.done && 100 > i++) {
                Thread.sleep(100);
            }
            // On timeout the main thread still joins the worker. If the worker finished without
            // error, its suspended transaction is resumed so that the rollback in finally ends it,
            // and a timeout error is reported anyway.
            if (c.done == false) {
                t.join();
                if (c.e == null) {
                    manager.resume(c.tr);
                }
                return "Error: Another thread timeout!";
            }
            if (c.e != null) {
                return "Error: " + escapeHtml(c.e.getMessage());
            }
            manager.resume(c.tr);
            int res = 0;
            // The count was selected by the worker before its delete, both inside the same
            // transaction, so it is expected to be 2.
            if (c.rs.next()) {
                res = c.rs.getInt(1);
            }
            // Commits the worker's delete; the new transaction's count is then expected to be 0.
            manager.commit();
            manager.begin();
            ps1 = XAConn1.prepareStatement("select count(id) from Z#XATEST where id in(1,2)");
            ps1.execute();
            int res2 = -1;
            rs1 = ps1.getResultSet();

            if (rs1.next()) {
                res2 = rs1.getInt(1);
            }
            // OK requires exactly this trace: the worker read id 1 from the main thread's select,
            // saw 2 rows before its delete, and 0 rows remain after the commit.
            if (c.res == 1 && res == 2 && res2 == 0) {
                return "<b style=\"color:green;\">OK</b>";
            } else {
                return "Error: Wrong results!";
            }
        } catch (Exception e) {
            return "Error: " + escapeHtml(e.getMessage());
        } finally {
            // On success this rolls back the read-only transaction from the last begin(); after an
            // early failure it ends whatever transaction is still associated with this thread.
            try {
                if (manager != null) {
                    manager.rollback();
                }
            } catch (Exception e1) {
            }
            try {
                if (XAConn1 != null) {
                    XAConn1.close();
                }
            } catch (Exception e1) {
            }
        }
    }

}
