/*
 * Serves an HTML page at /viewqueue for diagnosing the view queue. The page shows the queue's
 * current settings, one table row per job taken from a snapshot of job data, and a second table
 * with the stack trace of every live JVM thread. Strings taken from jobs and threads pass through
 * escapeHtml before they go into the markup.
 */
package ru.fentetec.platform.web.view;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

@WebServlet(name = "ViewQueueStatistic", urlPatterns = "/viewqueue")
public class ViewQueueStatisticServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;
    private static final ILogger LOG = Logger.getLogger(ViewQueueStatisticServlet.class);

    /**
     * init only logs. Any exception is wrapped in a ServletException, so the container would not
     * put the servlet into service.
     */
    @Override
    public void init() throws ServletException {
        try {
            LOG.info("Initialize " + getServletName() + " servlet");
        } catch (Exception e) {
            LOG.error("Can't read config", e);
            throw new ServletException(e.getMessage(), e);
        }
    }

    /**
     * The output order is page head, then the settings line, then the job table and thread table,
     * then the closing tags.
     */
    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        response.getWriter().println("<html><head>");
        response.getWriter().println("</head><body bgcolor=\"#cccccc\">\n");
        response.getWriter().println(getDefaultProperties());
        response.getWriter().println(getViewQueryTable());
        response.getWriter().println("</body></html>\n");
    }

    /**
     * The job data is taken once, so the size line and the rows come from the same snapshot.
     */
    private static String getViewQueryTable() {
        Collection<ViewQueryJobData> vqCollection = ViewQueue.get().getViewQyerryJobsData();
        StringBuffer table = new StringBuffer("ViewQueue size=" + vqCollection.size());
        table.append("<br>\n");
        table.append("<table border=1>\n");
        table.append("<tr>");
        table.append(" <th>#</th>");
        table.append(" <th>Job#</th>");
        table.append(" <th>HttpSessId</th>");
        table.append(" <th>SID</th>");
        table.append(" <th>isFinished</th>");
        table.append(" <th>isLongSess</th>");
        table.append(" <th>isFinalize</th>");
        table.append(" <th>isInProcess</th>");
        table.append(" <th>isHeavy</th>");
        table.append(" <th>isFromMethod</th>");
        table.append(" <th>isWaiting</th>");
        table.append(" <th>isCanceled</th>");
        table.append(" <th>isFailed</th>");
        table.append(" <th>isResultInProcess</th>");
        table.append(" <th>StartTime</th>");
        table.append(" <th>LastPingTime</th>");
        table.append(" <th>EndTime</th>");
        table.append(" <th>ROWNUM</th>");
        table.append(" <th>SQL</th>");
        table.append(" <th>Thread.Name</th>");
        table.append(" <th>Thread.Stack</th>");
        table.append(" <th>Thread.isAlive</th>");
        table.append(" <th>Thread.isInterrupted</th>");
        table.append("</tr>\n");
        int i = 0;
        for (ViewQueryJobData vq : vqCollection) {
            table.append("<tr>");
            // The row index starts at 0 and is separate from the job number.
            table.append(" <td>" + (i++) + "</td>");
            table.append(" <td>" + vq.getJobNum() + "</td>");
            table.append(" <td>" + escapeHtml(vq.getHttpSessionId()) + "</td>");
            table.append(" <td>" + escapeHtml(vq.getSid()) + "</td>");
            table.append(" <td>" + vq.isFinished() + "</td>");
            table.append(" <td>" + escapeHtml(vq.getWorkContext()) + "</td>");
            table.append(" <td>" + vq.isFinalize() + "</td>");
            table.append(" <td>" + vq.isInProcess() + "</td>");
            table.append(" <td>" + vq.isHeavyQuery() + "</td>");
            table.append(" <td>" + vq.isFromMethod() + "</td>");
            table.append(" <td>" + vq.isWaiting() + "</td>");
            table.append(" <td>" + vq.isCanceled() + "</td>");
            table.append(" <td>" + vq.isFailed() + "</td>");
            table.append(" <td>" + vq.isResultInProcess() + "</td>");
            table.append(" <td>" + vq.getQueryStartTime() + "</td>");
            table.append(" <td>" + vq.getLastPingTime() + "</td>");
            table.append(" <td>" + vq.getQueryEndTime() + "</td>");
            table.append(" <td>" + vq.getRownum() + "</td>");
            table.append(" <td>" + escapeHtml(vq.getSql()) + "</td>");
            // All four thread columns are empty for a job without a thread. The stack shown is the
            // job's own recorded query stack, not one read live from the thread.
            Thread t = vq.getMythread();
            table.append(" <td><pre>" + (t != null ? escapeHtml(t.getName()) : "") + "</pre></td>");
            table.append(" <td><pre>" + (t != null ? escapeHtml(getQueryStackFromStackElements(vq.getQueryStack())) : "")
                    + "</pre></td>");
            table.append(" <td><pre>" + (t != null ? t.isAlive() : "") + "</pre></td>");
            table.append(" <td><pre>" + (t != null ? t.isInterrupted() : "") + "</pre></td>");
            table.append("</tr>\n");
        }
        table.append("</table>\n");
        table.append("<br>\n");
        table.append("<b>All Threads:</b><br>\n");
        table.append("<table border=1>\n");
        table.append("<tr>");
        table.append(" <th>#</th>");
        table.append(" <th>ThreadName</th>");
        table.append(" <th>ThreadStack</th>");
        table.append(" <th>isAlive</th>");
        table.append(" <th>isInterrupted</th>");
        table.append("</tr>\n");

        // A snapshot of all live threads and their stacks; the row order follows the map's key
        // iteration order.
        Map<Thread, StackTraceElement[]> t = Thread.getAllStackTraces();
        i = 0;
        for (Thread key : t.keySet()) {
            String name = key.getName();
            if (name == null)
                name = "";
            StackTraceElement[] e = t.get(key);
            table.append("<tr>");
            table.append(" <td>" + (i++) + "</td>");
            table.append(" <td>" + escapeHtml(key.getName()) + "</td>");
            table.append(" <td><pre>" + escapeHtml(getQueryStackFromStackElements(e)) + "</pre></td>");
            table.append(" <td>" + key.isAlive() + "</td>");
            table.append(" <td>" + key.isInterrupted() + "</td>");
            table.append("</tr>\n");
        }

        return table.toString();
    }

    /**
     * String.valueOf turns null into the text null. The five HTML-significant characters are
     * replaced, so a<b"c becomes a&lt;b&quot;c, and every other character is copied as is.
     */
    private static String escapeHtml(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Joins the frames with a newline after each one, including the last.
     */
    private static String getQueryStackFromStackElements(StackTraceElement[] stackTraceElements) {
        String[] array = getCallStackAsStringArray(stackTraceElements);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            sb.append(array[i] + "\n");
        }
        return sb.toString();
    }

    /**
     * Each frame is written as class.method:line, and the line number is negative when it is
     * unknown. For an empty stack, toArray returns the one-slot array with that slot set to null,
     * and the caller then prints null.
     */
    private synchronized static String[] getCallStackAsStringArray(StackTraceElement[] stackTraceElements) {
        ArrayList<String> list = new ArrayList<String>();
        String[] array = new String[1];
        for (int i = 0; i < stackTraceElements.length; i++) {
            StackTraceElement element = stackTraceElements[i];
            String classname = element.getClassName();
            String methodName = element.getMethodName();
            int lineNumber = element.getLineNumber();
            list.add(classname + "." + methodName + ":" + lineNumber);
        }
        return list.toArray(array);
    }

    /**
     * Reads each setting through get(), so calling this creates the queue if none exists.
     * StreamMode=1 is fixed text.
     */
    private static String getDefaultProperties() {
        int pingTimeOut = ViewQueue.get().getViewPingTimeout();
        int pingLives = ViewQueue.get().getViewPingLives();
        int viewHeavyRows = ViewQueue.get().getViewHeavyRows();
        int viewHeavyTime = ViewQueue.get().getViewHeavyTime();
        int jobLimit = ViewQueue.get().getViewJobLimit();
        StringBuffer table = new StringBuffer("JobLimit=" + jobLimit + ", PingTimeOut=" + pingTimeOut + ", PingLives="
                + pingLives + ", ViewHeavyRows=" + viewHeavyRows + ", ViewHeavyTime=" + viewHeavyTime + ", StreamMode=1");
        table.append("<br>\n");
        return table.toString();
    }
}
