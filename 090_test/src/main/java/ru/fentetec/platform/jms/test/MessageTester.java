/*
 * Renders a JMS test page and, on each submission, either puts the form's text onto a destination
 * as a text or bytes message, reads one message from it, or attaches a listener to it. doGet and
 * doPost both enter doPost, which sets up the platform operation and session contexts and
 * dispatches on the hidden hReqType field to the produce or consume method. Each of those reads
 * the form fields into instance fields, picks a factory from the connection-factory string, opens
 * a queue and writes a status text. printHTML then embeds that text in the form built by
 * writeForm. The form fields are pre-filled from the same instance fields, so the last submitted
 * values reappear.
 */
package ru.fentetec.platform.jms.test;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.jms.api.JMSFactory;
import ru.fentetec.platform.jms.api.JMSMessage;
import ru.fentetec.platform.jms.api.JMSQueue;
import ru.fentetec.platform.jms.dbi.impl.JMSFactoryImpl;
import ru.fentetec.platform.jms.dbi.impl.JMSMessageImpl;
import ru.fentetec.platform.jms.dbi.impl.TextListener;
import ru.fentetec.platform.web.api.HttpSessionBackend;
import ru.fentetec.platform.web.util.DAOUtil;

/**
 * Loaded at startup and mapped to /MessageTester. The container uses one instance for all clients,
 * so the form fields, factory and listener flag below are shared by every user and session.
 */
@WebServlet(name = "MessageTester", urlPatterns = { "/MessageTester" }, loadOnStartup = 1)
public class MessageTester extends HttpServlet implements Servlet {
    static final long serialVersionUID = 0;
    // Replaced by a fresh factory on each Put, PutB, Get or GetAsync request and kept only until
    // the next one.
    private JMSFactory factory = null;

    // Defaults shown in the form before the first submission; each action overwrites the ones it
    // reads, so later pages echo the last values from any client.
    private String messageIn = "TestMessage";
    private String queueIn = "jms/Queue";
    private String queueCFIn = "jms/QCF";
    private String username = "";
    private String password = "";
    private String subsID = "";

    // Set once a listener has been registered by consumeMsgAsync and never cleared afterwards, so
    // later GetAsync requests only report that it is already registered.
    private boolean asynchRun = false;

    /**
     * Escapes HTML special characters so request values can be echoed safely.
     */
    private static String escapeHtml(String value) {
        // A null input yields null, which string concatenation in writeForm turns into the text
        // "null" inside the attribute.
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Each of the five markup characters is replaced by its entity, and every other
            // character is copied unchanged; for example a<b & "c" becomes a&lt;b &amp;
            // &quot;c&quot;.
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Write out the HTML
     */
    private StringBuffer writeForm(StringBuffer messageOut) {

        // Every user-supplied value below goes through escapeHtml before it is placed into an
        // attribute or the textarea, so the echoed text cannot close the tag it sits in.
        StringBuffer strBuffer = new StringBuffer();

        strBuffer.append("<html>\n");
        strBuffer.append("<head>\n");
        strBuffer.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\">\n");
        strBuffer.append("<title>JMS Test Tool</title>\n");
        strBuffer.append("<script language=\"JavaScript\" type=\"text/javascript\">\n");
        // submitForm writes the chosen action into the hidden hReqType field before submitting,
        // which is the value doPost dispatches on.
        strBuffer.append("\tfunction submitForm(reqType) {\n");
        strBuffer.append("\t\tdocument.forms[0].hReqType.value = reqType;\n");
        strBuffer.append("\t\tdocument.forms[0].submit();\n");
        strBuffer.append("}\n");
        strBuffer.append("</script>\n");
        strBuffer.append("</head>\n");
        strBuffer.append("<body bgcolor=\"#cccccc\" leftmargin=\"4\" topmargin=\"1\">\n");
        strBuffer.append("<form method=\"post\">\n");
        strBuffer.append("<div align=\"center\">\n");
        strBuffer.append("<table border=\"0\" width=\"100%\">\n");
        strBuffer.append("<tr>\n");
        strBuffer.append("<td align=\"center\" valign=\"middle\" nowrap colspan=\"2\">\n");
        strBuffer.append("<h3><font size=\"4\" color=\"#0080ff\" face=\"Verdana\"><b>JMS");
        strBuffer.append("Test Tool</b></font><font size=\"2\" color=\"#000000\" face=\"Verdana\"></font></h3>\n");
        strBuffer.append("</td>\n");
        strBuffer.append("</tr>\n");

        strBuffer.append("<tr>\n");
        strBuffer.append("<td align=\"left\" valign=\"top\" nowrap><b><font color=\"#000000\"");
        strBuffer.append("size=\"2\" face=\"Verdana\">Username</font>:</b></td>\n");
        strBuffer.append("<td align=\"left\" valign=\"top\" nowrap><font color=\"#000000\"");
        strBuffer.append("size=\"2\" face=\"Verdana\"><input type=\"text\" name=\"username\"");
        strBuffer.append("size=\"30\" value=\"" + escapeHtml(username) + "\"><font color=\"gray\" size=\"2\"");
        strBuffer.append("face=\"Verdana\">(If required)</font></font></td>\n");
        strBuffer.append("</tr>\n");
        strBuffer.append("<tr>\n");
        strBuffer.append("<td align=\"left\" valign=\"top\" nowrap><b><font color=\"#000000\"");
        strBuffer.append("size=\"2\" face=\"Verdana\">Password</font>:</b></td>\n");
        strBuffer.append("<td align=\"left\" valign=\"top\" nowrap><font color=\"#000000\"");
        strBuffer.append("size=\"2\" face=\"Verdana\"><input type=\"password\" name=\"password\"");
        strBuffer.append("size=\"30\" value=\"" + escapeHtml(password) + "\"></font><font color=\"gray\" size=\"2\"");
        strBuffer.append("face=\"Verdana\">(If required)</font></td>\n");
        strBuffer.append("</tr>\n");


        strBuffer.append("<tr>\n");
        strBuffer.append("<td align=\"left\" valign=\"top\" nowrap><b><font color=\"#000000\"");
        strBuffer.append("size=\"2\" face=\"Verdana\">Connection Factory</font>:</b></td>\n");
        strBuffer.append("<td align=\"left\" valign=\"top\" nowrap><font color=\"#000000\"");
        strBuffer.append("size=\"2\" face=\"Verdana\"><input type=\"text\" name=\"txtQCF\"");
        strBuffer.append("size=\"30\" value=\"" + escapeHtml(queueCFIn) + "\"><font color=\"gray\" size=\"2\"");
        strBuffer.append("face=\"Verdana\">(Use JNDI Name or ibmmq connection string)</font></font></td>\n");
        strBuffer.append("</tr>\n");
        strBuffer.append("<tr>\n");
        strBuffer.append("<td align=\"left\" valign=\"top\" nowrap><b><font color=\"#000000\"");
        strBuffer.append("size=\"2\" face=\"Verdana\">Destination (Queue or Topic)</font>:</b></td>\n");
        strBuffer.append("<td align=\"left\" valign=\"top\" nowrap><font color=\"#000000\"");
        strBuffer.append("size=\"2\" face=\"Verdana\"><input type=\"text\" name=\"txtQueue\"");
        strBuffer.append("size=\"30\" value=\"" + escapeHtml(queueIn) + "\"></font><font color=\"gray\" size=\"2\"");
        strBuffer.append("face=\"Verdana\">(Use JNDI Name)</font></td>\n");
        strBuffer.append("</tr>\n");

        strBuffer.append("<tr>\n");
        strBuffer.append("<td align=\"left\" valign=\"top\" nowrap><b><font color=\"#000000\"");
        strBuffer.append("size=\"2\" face=\"Verdana\">Subscription ID</font>:</b></td>\n");
        strBuffer.append("<td align=\"left\" valign=\"top\" nowrap><font color=\"#000000\"");
        strBuffer.append("size=\"2\" face=\"Verdana\"><input type=\"text\" name=\"txtSubID\"");
        strBuffer.append("size=\"30\" value=\"" + escapeHtml(subsID) + "\"></font><font color=\"gray\" size=\"2\"");
        strBuffer.append("face=\"Verdana\">(Use for topic GET only)</font></td>\n");
        strBuffer.append("</tr>\n");


        strBuffer.append("<tr>\n");
        strBuffer.append("<td align=\"left\" valign=\"top\" nowrap><font color=\"#000000\"");
        strBuffer.append("size=\"2\" face=\"Verdana\"><b> Text:</b></font></td>\n");
        strBuffer.append("<td align=\"left\" valign=\"top\"><font size=\"2\" color=\"#000000\"");
        strBuffer.append("face=\"Verdana\"><textarea rows=\"4\" cols=\"60\" name=\"txtMessage\">"
                + escapeHtml(messageIn) + "</textarea></font></td>\n");
        strBuffer.append("</tr>\n");


        strBuffer.append("<tr>\n");
        // Defaults to Put, so a form submitted without the script still produces a text message.
        strBuffer.append("<td colspan=\"2\" align=\"center\" valign=\"middle\" nowrap><input type=\"hidden\" name=\"hReqType\" value=\"Put\"></td>\n");
        strBuffer.append("</tr>\n");
        strBuffer.append("<tr>\n");
        strBuffer.append("<td>&nbsp;</td>\n");
        strBuffer.append("<td align=\"left\" valign=\"top\">");
        // The page offers buttons only for Put, PutB and Get; the GetAsync branch in doPost is
        // reached only by sending hReqType=GetAsync directly.
        strBuffer.append("<font size=\"2\" color=\"#000000\" face=\"Verdana\"><input type=\"button\" name=\"btnPutMessage\" value=\"Put Message\" onclick=\"JavaScript: submitForm('Put');\">");
        strBuffer.append("<input type=\"button\" name=\"btnPutMessageB\" value=\"Put Message As Bytes\" onclick=\"JavaScript: submitForm('PutB');\">");
        strBuffer.append("<input type=\"button\" name=\"btnGetMessage\" value=\"Get message\" onclick=\"JavaScript: submitForm('Get');\"></font></div>\n");
        strBuffer.append("</td>\n");
        strBuffer.append("</tr>\n");

        strBuffer.append("<tr>\n");
        strBuffer.append("<td colspan=\"2\" align=\"center\" valign=\"middle\">");
        strBuffer.append("<br>\n");
        strBuffer.append("<br>\n");
        // The status text is escaped as a whole, so its newline characters render as plain
        // whitespace rather than line breaks.
        strBuffer.append(escapeHtml(messageOut.toString()));
        strBuffer.append("</td>\n");
        strBuffer.append("</tr>\n");
        strBuffer.append("</table>\n");
        strBuffer.append("</form>\n");
        strBuffer.append("</body>\n");
        strBuffer.append("</html>\n");

        return strBuffer;
    }

    // Sets the content type, writes the complete page and closes the writer. Any failure is only
    // printed to the server log, so the client may receive an empty or partial response.
    private void printHTML(StringBuffer messageOut, HttpServletResponse res) {
        try {
            res.setContentType("text/html");
            PrintWriter out = res.getWriter();
            out.println(writeForm(messageOut).toString());

            out.close();
        }
        catch (Throwable t) {
            t.printStackTrace();
        }

    }

    // Routes GET to POST; a plain GET carries no hReqType, so it just renders the empty form.
    public void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        doPost(req, resp);
    }

    // Synchronized because all requests share this instance's fields; it also means only one JMS
    // operation runs at a time across all clients. The operation context is revoked in finally
    // even when the action fails.
    public synchronized void doPost(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
        // the queue cache is a session package: an operation and a session for each request
        OperationContext.establish(DAOUtil.get());
        // getSession creates an HTTP session if none exists, so a session ID is always available
        // for the session context.
        HttpSession session = req.getSession();
        SessionContext.establish(new HttpSessionBackend(session), session.getId());
        try {
            // If the Op code is null, just print HTML
            if (req.getParameter("hReqType") == null) {
                printHTML(new StringBuffer(), res);
            }
            else {
                String formAction = req.getParameter("hReqType").trim();
                System.out.println(formAction);
                if (formAction.equals("Put")) {
                    produceMsg(req, res, false);
                }
                else if (formAction.equals("PutB")) {
                    produceMsg(req, res, true);
                }
                else if (formAction.equals("Get")) {
                    consumeMsg(req, res);
                }
                else if (formAction.equals("GetAsync")) {
                    consumeMsgAsync(req, res);
                }
                else {
                    // Thrown into the catch below, which renders the error page with this text.
                    throw new Exception("That is not a valid option!");
                }
            }
        }
        catch (Throwable t) {
            // Every failure, including a NullPointerException when a form field is absent from the
            // request, ends here. It is turned into an error page prefixed with the routine name
            // instead of propagating to the container.
            t.printStackTrace();
            System.out.println(t.getMessage());

            StringBuffer strBuffer = new StringBuffer();
            strBuffer.append("ERROR: In doPost() Routine\n");
            strBuffer.append(t.getMessage());
            printHTML(strBuffer, res);
        }
        finally {
            OperationContext.revoke();
        }
    }

    private void consumeMsg(HttpServletRequest req, HttpServletResponse res) throws Throwable {
        // Init Response Buffer
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("INFO: Consuming a message\n");

        // Consume message
        username = req.getParameter("username").trim();
        password = req.getParameter("password").trim();
        queueCFIn = req.getParameter("txtQCF").trim();
        queueIn = req.getParameter("txtQueue").trim();
        subsID = req.getParameter("txtSubID").trim();

        String messageText = null;

        String error = null;
        JMSQueue queue = null;
        try {
            // A string starting with ibmmq: loads the alternative factory class by name. Anything
            // else is passed to JMSFactoryImpl, which the form labels as a JNDI name.
            if (queueCFIn.startsWith("ibmmq:")) {
                factory = (JMSFactory) Class.forName("ru.fentetec.platform.jmqi.jmstools.JMQIFactory").newInstance();
            }
            else {
                factory = new JMSFactoryImpl(queueCFIn);
            }
            queue = factory.getQueue(false, queueCFIn, queueIn, false, username, password);

            // A blank or whitespace-only ID is passed as null, so only a non-empty value is set as
            // the subscription.
            if (subsID != null && subsID.trim().length() != 0) {
                queue.setSubscriptionID(subsID);
            }
            else {
                queue.setSubscriptionID(null);
            }

            // A null result is not an error; it is reported below as no message found.
            JMSMessage message = queue.getMessage("BYTES", null, 1L);

            if (message != null) {
                messageText = message.getText();
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
            error = e.getMessage();
        }
        finally {
            // The queue is null when the factory or getQueue call failed, in which case there is
            // nothing to close.
            if (queue != null) {
                queue.closeSession();
                queue.closeConnection();
            }
        }
        // A failure and an empty queue both leave messageText null, so both print the no-message
        // line, with the error appended only when an exception occurred.
        if (messageText == null) {
            strBuffer.append("INFO: No message found on queue!\n");
            if (error != null) {
                strBuffer.append("ERROR:\n" + error + "\n");
            }
        }
        else {
            strBuffer.append("INFO: Message found on queue.\n");
            strBuffer.append("MESSAGE:\n" + messageText + "\n");
        }
        printHTML(strBuffer, res);
    }

    private void consumeMsgAsync(HttpServletRequest req, HttpServletResponse res) throws Throwable {
        // Guards against attaching a second listener while the first registered one is still in
        // place.
        if (asynchRun) {
            printHTML(new StringBuffer("INFO: Listener already registered.\n"), res);
            return;
        }
        // Init Response Buffer
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("INFO: Consuming a message async\n");

        // Unlike consumeMsg, this path does not read the subscription ID field, so the stored
        // subsID is left as it was.
        username = req.getParameter("username").trim();
        password = req.getParameter("password").trim();
        queueCFIn = req.getParameter("txtQCF").trim();
        queueIn = req.getParameter("txtQueue").trim();

        String error = null;

        try {
            if (queueCFIn.startsWith("ibmmq:")) {
                factory = (JMSFactory) Class.forName("ru.fentetec.platform.jmqi.jmstools.JMQIFactory").newInstance();
            }
            else {
                factory = new JMSFactoryImpl(queueCFIn);
            }
            // The queue is deliberately not closed here, because the listener added to it must
            // stay connected to receive later messages.
            JMSQueue queue = factory.getQueue(false, queueCFIn, queueIn, false, username, password);

            queue.addListener(new TextListener());
        }
        catch (Throwable e) {
            e.printStackTrace();
            error = e.getMessage();
        }

        // The flag is set only when both the queue and the listener were created without an
        // exception.
        if (error == null) {
            asynchRun = true;
            strBuffer.append("INFO: Listener registered.\n");
        }
        else {
            strBuffer.append("ERROR:\n" + error + "\n");
        }
        printHTML(strBuffer, res);
    }

    // bytesMode chooses between a BYTES message built from the text's bytes and a TEXT message
    // carrying the text itself. The message is sent through a queue opened for this call and
    // closed in finally.
    private void produceMsg(HttpServletRequest req, HttpServletResponse res, boolean bytesMode) throws Throwable {
        // Init Buffer
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("INFO: Producing a message\n");

        // Produce message
        username = req.getParameter("username").trim();
        password = req.getParameter("password").trim();
        queueCFIn = req.getParameter("txtQCF").trim();
        queueIn = req.getParameter("txtQueue").trim();
        // The message text is trimmed like the other fields, so leading and trailing blank lines
        // in the textarea are not sent.
        messageIn = req.getParameter("txtMessage").trim();

        String messageId = null;
        String error = null;
        JMSQueue queue = null;
        try {
            JMSMessage message = new JMSMessageImpl();
            if (bytesMode) {
                // getBytes without an argument uses the platform default charset, so the byte
                // content depends on the server's configuration.
                message.setBytes(messageIn.getBytes());
                message.setMessageType("BYTES");
            }
            else {
                message.setText(messageIn);
                message.setMessageType("TEXT");
            }
            if (queueCFIn.startsWith("ibmmq:")) {
                factory = (JMSFactory) Class.forName("ru.fentetec.platform.jmqi.jmstools.JMQIFactory").newInstance();
            }
            else {
                factory = new JMSFactoryImpl(queueCFIn);
            }
            queue = factory.getQueue(false, queueCFIn, queueIn, false, username, password);

            // The message ID is read only after a successful put, so a non-null messageId below
            // means the send succeeded.
            if (queue.putMessage(message)) {
                messageId = message.getId();
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
            error = e.getMessage();
        }
        finally {
            if (queue != null) {
                queue.closeSession();
                queue.closeConnection();
            }
        }

        // The echoed text is the trimmed messageIn, not the bytes, so in bytes mode it shows the
        // text as entered.
        if (messageId != null) {
            strBuffer.append("MESSAGE:\n" + messageIn);
            strBuffer.append("\n\nINFO: Message put on queue.\n");
            strBuffer.append("\nJMS Message ID=" + messageId);
        }
        else {
            strBuffer.append("ERROR: " + error);
        }
        printHTML(strBuffer, res);
    }
}
