/*
 * Shared base for servlets that let a logged-in user browse a directory tree over HTTP. It writes
 * the login form, the directory index page and its rows as inline HTML, serves bundled images and
 * scripts from the class path, and streams a chosen file as a download. Subclasses decide where
 * files come from by implementing getListRowsHTML, which getBrowseTableHTML calls twice: first for
 * the newline-separated directory list, then for the file list. The current directory lives in the
 * HTTP session under CURRENT_PATH. Pages are written as setHeadersDHTML, then printHeader, the
 * body, then printFooter, because headers must be set before the writer commits the response.
 */
package ru.fentetec.platform.web.fio;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Formatter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public abstract class AbstractFileBrowserServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	private static final ILogger LOG = Logger.getLogger(AbstractFileBrowserServlet.class);

	// ====================================================================
	//                        Constants
	// ====================================================================

	private static final String RESOURCE_PATH = "WEB-INF/fio/";

	/**
	 * Session attribute name for the current directory; getPath reads it, and the subclasses write
	 * the new value back before each redirect.
	 */
	protected static final String CURRENT_PATH = "currentPath";
	/**
	 * Request parameter the subclasses dispatch on; the login form also sends it as the hidden
	 * field value "login".
	 */
	protected static final String PARAM_ACTION = "action";
	protected static final String SLASH = "/";
	protected static final String BACK_SLASH = "\\";
	/**
	 * Used both for the download response encoding and for URL-encoding file names in links and
	 * headers.
	 */
	protected static final String CHARSET = "UTF-8";


	/**
	 * The form posts action=login, user and pass to the current URL (its action attribute is
	 * empty), where the subclasses' doPost checks them.
	 */
	protected static void showLoginPage(HttpServletRequest request, HttpServletResponse response) throws Exception {
		setHeadersDHTML(response);
		printHeader(response, false, false);
		response.getWriter().println("<table style=\"width: 100%; height: 100%;\">");
		response.getWriter().println("<tr><td align=center valign=center>");
		response.getWriter().println("<table>");
		response.getWriter().println("<form name=\"loginForm\" method=\"post\" action=\"\">");
		response.getWriter().println("<input type=\"hidden\" name=\"action\" value=\"login\">");
		response.getWriter().println("<tr>");
		response.getWriter().println(
			"<td align=right>Пользователь:</td><td><input type=\"text\" name=\"user\"  style=\"width: 155px\"></td>");		  
		response.getWriter().println("</tr>");
		response.getWriter().println("<tr>");
		response.getWriter().println(
			"<td align=right>Пароль:</td><td><input type=\"password\" name=\"pass\"  style=\"width: 155px\"></td>");
		response.getWriter().println("</tr>");
		response.getWriter().println("<tr>");
		response.getWriter().println(
			"<td>&nbsp;</td><td align=\"right\"><input type=\"submit\" value=\"ОК\"></td>");
		response.getWriter().println("</tr>");
		response.getWriter().println("</form>");
		response.getWriter().println("</table>");
		response.getWriter().println("</td></tr></table>\n");
		printFooter(response);
	}

	/**
	 * A past Expires value, a fresh Last-Modified and the no-cache directives make the browser
	 * refetch the listing after every redirect instead of showing a cached copy.
	 */
	protected static void setHeadersDHTML(HttpServletResponse response) {
		// без кеширования
		response.addHeader("Expires", "Mon, 26 Jul 1997 05:00:00 GMT");
		response.addDateHeader("Last-Modified", System.currentTimeMillis());
		response.addHeader("Cache-Control", "no-cache, must-revalidate");
		response.addHeader("Pragma", "no-cache");
		// кодировка и тип контента
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
	}

	/**
	 * Reads the stream to its end in 1 KB chunks and closes it, so the whole resource is held in
	 * memory before it is written out.
	 */
	private static byte[] inputStreamToBytes(InputStream is) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] bbuf = new byte[1024];
		int nbytes;
		while ((nbytes = is.read(bbuf)) != -1) {
			out.write(bbuf, 0, nbytes);
		}
		is.close();
		return out.toByteArray();
	}

	protected void getResource(HttpServletRequest request, HttpServletResponse response) {
		// Builds the name from two parameters, e.g. name=back&type=gif gives "back.gif"; a missing
		// parameter becomes the text "null".
		String resName = request.getParameter("name") + "." + request.getParameter("type");
		// The containment check runs before any class path lookup, so "../web.xml", which
		// normalises to WEB-INF/web.xml, gets a 404.
		if (!isWithinResourcePath(resName)) {
			sendNotFound(response);
			return;
		}
		String mimeType = getMimeType(resName);
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		// Looked up through the context class loader under WEB-INF/fio/; a null stream means no
		// such resource and also gets a 404.
		InputStream is = classLoader.getResourceAsStream(RESOURCE_PATH + resName);
		if (is == null) {
			sendNotFound(response);
			return;
		}

		try {
			response.setContentType(mimeType);
			OutputStream os = response.getOutputStream();
			os.write(inputStreamToBytes(is));
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			sendNotFound(response);
		}
	}

	/**
	 * The base normalises to WEB-INF/fio. "sub/../fio.js" normalises to WEB-INF/fio/fio.js and is
	 * accepted. An absolute name such as "/etc/x" resolves outside the base and is refused. "."
	 * (empty name and type) normalises to the base itself and is refused by the equals check. A
	 * name that Paths cannot parse throws InvalidPathException, which also yields false.
	 */
	private static boolean isWithinResourcePath(String resName) {
		try {
			Path base = Paths.get(RESOURCE_PATH).normalize();
			Path target = base.resolve(resName).normalize();
			return target.startsWith(base) && !target.equals(base);
		} catch (InvalidPathException e) {
			return false;
		}
	}

	/**
	 * Uses the container's extension mapping and falls back to application/octet-stream when the
	 * extension is unknown, so the browser treats the content as binary.
	 */
	protected String getMimeType(String name) {
		String mimeType = getServletContext().getMimeType(name);
		if (mimeType == null) {
			mimeType = "application/octet-stream";
		}
		return mimeType;
	}

	protected static void sendNotFound(HttpServletResponse response) {
		sendError(response, HttpServletResponse.SC_NOT_FOUND);
	}
	
	protected static void sendForbidden(HttpServletResponse response) {
		sendError(response, HttpServletResponse.SC_FORBIDDEN);
	}
	
	/**
	 * An IOException from sendError is only logged, so callers continue normally after an error
	 * reply.
	 */
	protected static void sendError(HttpServletResponse response, int errCode) {
		try {
			response.sendError(errCode);
		} catch (IOException e1) {
			LOG.error(e1.getMessage(), e1);
		}
	}
	
	/**
	 * Only an existing, readable, non-directory file is streamed; null or anything else gets a
	 * 404. The attachment disposition makes the browser save the file rather than display it.
	 */
	protected void sendFile(File f, HttpServletResponse response) throws IOException {
		if (f != null && f.exists() && f.canRead() && !f.isDirectory()) {
			String mimeType = getMimeType(f.getName());
			response.setContentType(mimeType);
	        response.setCharacterEncoding(CHARSET);
			// The name is URL-encoded so non-ASCII characters and quotes cannot break the quoted
			// header value.
			response.setHeader("Content-Disposition", "attachment; filename=\"" + urlEncode(f.getName()) + "\"");
			response.setContentLength((int) f.length());
			OutputStream out = response.getOutputStream();
			copy(f, out);
			// Closing the stream after the copy finishes the response body.
			out.close();
		} else {
			sendNotFound(response);
		}
	}

	/**
	 * URLEncoder writes spaces as '+'; they are replaced, so "my file.txt" becomes
	 * "my%20file.txt". If the charset were unsupported, the raw name is returned.
	 */
	protected static String urlEncode(String name) {
		try {
			return URLEncoder.encode(name, CHARSET).replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {
			LOG.warn(e);
			return name;
		}
	}

	// ============================================================
	// UTILITIES
	//
	// ============================================================

	protected static String getPath(HttpServletRequest request) {
		// getSession() creates a session when none exists; the first call stores "", which the
		// subclasses treat as the starting directory.
		String path = (String) request.getSession().getAttribute(CURRENT_PATH);
		if (path == null) {
			path = "";
			request.getSession().setAttribute(CURRENT_PATH, path);
		}
		return path;
	}

	/**
	 * Copies in 32 KB chunks and flushes after each one so data reaches the client as it is read.
	 * The input is closed in finally even when a write fails; dst stays open for the caller to
	 * close.
	 */
	protected static void copy(File src, OutputStream dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			byte[] buf = new byte[32768];
			int size;
			while ((size = in.read(buf)) != -1) {
				dst.write(buf, 0, size);
				dst.flush();
			}
		} finally {
			in.close();
		}
	}

	// экранирование спецсимволов HTML
	protected static String escapeHtml(String text) {
		// null passes through. '&' is replaced first so the entities produced by later
		// replacements are not escaped again, e.g. "<" becomes "&lt;", not "&amp;lt;".
		if (text == null) {
			return null;
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
			.replace("'", "&#39;");
	}

	// экранирование для строкового литерала JavaScript в одинарных кавычках
	protected static String escapeJs(String text) {
		// Backslashes are doubled first so the backslash added before each quote is not doubled
		// again: "a'b" becomes "a\'b".
		if (text == null) {
			return null;
		}
		return text.replace("\\", "\\\\").replace("'", "\\'");
	}

	protected static String getImageHTML(String imgURL) {
		return "<img border=0 hspace=0 vspace=0 src=\"" + imgURL + "\"/>\n";
	}

	/**
	 * Produces an onclick attribute that navigates to baseURL?action=<nameAction>&name=<encoded
	 * name>; "a b" is sent as name=a%20b.
	 */
	protected static StringBuffer getActions(String baseURL, String nameAction, String fileName) {
		StringBuffer sb = new StringBuffer();
		sb.append(" onclick=\"location.href='").append(baseURL).append("?action=").append(nameAction).append("&name=").append(
			urlEncode(fileName)).append("'\"");
		return sb;
	}

	// ============================================================
	// HTML 
	//
	// ============================================================

	protected static void printHeader(HttpServletResponse response, boolean withJS, boolean withLogOut)
		throws IOException {
		// With withJS, the page loads a script served through the resource action from
		// WEB-INF/fio/. With withLogOut, it adds a link that sends action=logout.
		response.getWriter().println("<html><head>");
		response.getWriter().println("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
		response.getWriter().println("<meta http-equiv=\"Pragma\" content=\"no-cache\" />");
		if (withJS) {
			response.getWriter().println("<script language=\"javascript\" src=\"?action=resource&name=fio&type=js\"></script>");
		}
		response.getWriter().println("</head><body bgcolor=\"#cccccc\">\n");
		if (withLogOut) {
			response.getWriter().println("<a href=\"?action=logout\">Log Out</a><br/>\n");
		}
	}

	protected static void printFooter(HttpServletResponse response) throws IOException {
		response.getWriter().println("</body></html>\n");
	}

	/**
	 * Each of the first four cells navigates with action "folder" for directories and "file"
	 * otherwise. The size is printed with grouping, e.g. 1234567 shows as "1,234,567" (the
	 * separator depends on the default locale). Directories show an empty size cell.
	 */
	protected static StringBuffer getTableRowHTML(String baseURL, String imgURL, String fileName,
		String fileDate, String fileSize, boolean isDirectory, boolean isDelButton) {
		String nameAction = isDirectory ? "folder" : "file";
		
		StringBuffer row = new StringBuffer();
		
		// The Formatter writes into row itself, so f.format appends at the current end of the row.
		Formatter f = new Formatter(row);
		row.append("<tr");
		row.append(" onmouseout=\"this.style.backgroundColor='#cccccc'\"");
		row.append(" onmouseover=\"this.style.backgroundColor='#eeeeee'\"");
		row.append(" style=\"cursor: pointer;\">");
		long fSize = 0L;
		// A size that does not parse as a long is shown as 0.
		try {
			fSize = Long.parseLong(fileSize);
		} catch (Exception e) {
		}
		row.append(" <td").append(getActions(baseURL, nameAction, fileName)).append(">");
		row.append(getImageHTML(baseURL + imgURL)).append("</td>\n");
		row.append(" <td").append(getActions(baseURL, nameAction, fileName)).append(">&nbsp;&nbsp;<b>").append(
			escapeHtml(fileName)).append("</b></td>\n");
		row.append(" <td").append(getActions(baseURL, nameAction, fileName)).append(
			" nowrap=on>&nbsp;&nbsp;").append(fileDate).append("</td>\n");
		row.append(" <td").append(getActions(baseURL, nameAction, fileName)).append(
			" align=right nowrap=on>");
		if (isDirectory) {
			row.append("&nbsp;");
		} else {
			f.format("&nbsp;&nbsp; <b>%,d</b>", fSize);
		}
		row.append("</td>\n");
		row.append(" <td>&nbsp;");
		// The name sits in a single-quoted JavaScript string inside a double-quoted HTML
		// attribute, so it is escaped for JavaScript first and for HTML second.
		if (!isDirectory && isDelButton) {
			row.append("&nbsp;<button onClick=\"delFile('").append(baseURL).append("','");
			row.append(escapeHtml(escapeJs(fileName))).append("');\">Delete</button>");
		}
		row.append("</td>\n");
		row.append("</tr>\n");
		
		return row;
	}

	/**
	 * Assembles the full index table: the heading, an optional multipart upload form that posts to
	 * the current URL, the parent-directory row, then the directory rows followed by the file
	 * rows.
	 */
	protected String getBrowseTableHTML(String baseURL, String path, String dirList, String fileList,
		boolean isUploadForm) {
		boolean isPath = (path.length() > 0);

		// The heading always starts with a slash: "" shows "/", "docs" shows "/docs", and
		// "/home/u" is shown unchanged.
		StringBuffer table = new StringBuffer("<h2>&nbsp;&nbsp;Index of ").append(
				escapeHtml(isPath ? (SLASH.equals(path.substring(0, 1)) ? path : (SLASH + path)) : SLASH))
			.append("</h2>\n");

		table.append("<table border=0 cellspacing=0 cellpadding=0>\n");
		table.append(
				" <tr><th align=left>&nbsp;</th><th align=left>&nbsp;&nbsp;Name</th><th align=left>&nbsp;&nbsp;Last modified</th><th  style=\"padding-left: 5px;\" align=right>Size&nbsp;</th><th>&nbsp;</th>\n");

		if (isUploadForm) {
			table.append("<form action=\"\" method=\"post\" ENCTYPE=\"multipart/form-data\">\n");
			table.append(" <tr><td>&nbsp;</td><td nowrap=on><input type=file name=file/></td>");
			table.append("<td colspan=2>&nbsp;</td><td><input type=submit value=\"Upload\"/></td></tr>\n");
			table.append("</form>\n");
		}

		// Ссылка на родительский каталог
		table.append(" <tr");
		// At the starting directory (empty path) the first row is an inert "."; otherwise it is a
		// clickable ".." that sends action=parent.
		if (isPath) {
			table.append(" onmouseout=\"this.style.backgroundColor='#cccccc'\"");
			table.append(" onmouseover=\"this.style.backgroundColor='#eeeeee'\"");
			table.append(" onclick=\"location.href='").append(baseURL).append("?action=parent").append("'\"");
			table.append(" style=\"cursor: pointer;\"");
		}
		table.append("><td>").append(
			isPath ? getImageHTML(baseURL + "?action=resource&name=back&type=gif") : "&nbsp;");
		table.append("</td><td colspan=3>&nbsp;&nbsp;");
		if (isPath) {
			table.append("<b>");
		}
		table.append(isPath ? ".." : ".");
		if (isPath) {
			table.append("</b>");
		}
		table.append("</td><td>&nbsp;</td></tr>\n");

		// Directories come first with the folder icon and isDirectory true; files follow with the
		// generic icon.
		table.append(getListRowsHTML(baseURL, path, dirList, "folder", "gif", true));
		table.append(getListRowsHTML(baseURL, path, fileList, "generic", "gif", false));

		table.append("</table>\n\n");

		return table.toString();
	}
	
	/**
	 * The list holds names relative to path, separated by "\n"; an implementation returns the
	 * markup for one table row per entry it can describe.
	 */
	protected abstract StringBuffer getListRowsHTML(String baseURL, String path, String list, String imgName, String imgType, boolean isDirectory);
}
