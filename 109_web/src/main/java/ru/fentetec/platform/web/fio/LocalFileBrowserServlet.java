/*
 * Browses the server's own file system directly through java.io.File, behind one username and
 * password taken from container settings. Login state is a session flag. On login, the current
 * path is set to the process working directory as an absolute path with forward slashes. doPost
 * only handles login and passes everything else to doGet, which dispatches on the action parameter
 * and redirects after navigation. Listings are built as newline-separated name lists for
 * getBrowseTableHTML, with no upload form and no delete buttons.
 */
package ru.fentetec.platform.web.fio;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.util.BusinessAPI;

public class LocalFileBrowserServlet extends AbstractFileBrowserServlet {
	private static final long serialVersionUID = 1L;
	
	private static final ILogger LOG = Logger.getLogger(LocalFileBrowserServlet.class);
	
	/**
	 * Session attribute whose value "1" marks the session as logged in.
	 */
	private static final String AUTHENTICATED = "authenticated";
	
	// учётные данные задаёт администратор в настройках контейнера; без них вход невозможен
	private static final String USER_SETTING = "fio.browser.user";
	private static final String PASS_SETTING = "fio.browser.password";

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		request.setCharacterEncoding("UTF-8");
		HttpSession session = request.getSession();
		String action = request.getParameter(PARAM_ACTION);
		if (!isAuthenticated(session))
		{
			if ("login".equalsIgnoreCase(action))
			{
				// Both settings must be present, and the user and password must match exactly,
				// case included; if either setting is missing, no login can succeed.
				String rightUser = GlobalSettings.get().getContainerSetting(USER_SETTING);
				String rightPass = GlobalSettings.get().getContainerSetting(PASS_SETTING);
				if (rightUser != null && rightPass != null && rightUser.equals(request.getParameter("user")) &&
						rightPass.equals(request.getParameter("pass")))
				{
						setAuthenticated(session, true);
						// new File("") resolves to the working directory; backslashes are
						// replaced, so "C:\app" is stored as "C:/app".
						request.getSession().setAttribute(CURRENT_PATH, new File("")
							.getAbsolutePath().replaceAll("\\\\", SLASH));
				} else {
					// A failed login is only logged; the redirect then shows the login page again
					// with no message.
					LOG.warn("Invalid Username or Password !");
				}
				response.sendRedirect(request.getRequestURI());
			} else {
				doGet(request, response);
			}
		} else {
			doGet(request, response);
		}
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		request.setCharacterEncoding("UTF-8");
		HttpSession session = request.getSession();
		String action = request.getParameter(PARAM_ACTION);
		if (!isAuthenticated(session))
		{
			try {
				showLoginPage(request, response);
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
				sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		} else {
			boolean sendRedirect = false;
			// текущая директория на сервере
			String path = getPath(request);

			if ("logout".equalsIgnoreCase(action)) {
				// завершение сессии
				setAuthenticated(session, false);
				sendRedirect = true;
			} else if ("resource".equalsIgnoreCase(action)) {
				// запрос ресурса	
				getResource(request, response);
			} else if ("file".equalsIgnoreCase(action)) {
				// запрос файла	
				sendFile(path + SLASH + request.getParameter("name"), response);
			} else if ("parent".equalsIgnoreCase(action) && path.length() > 0) {
				// переход на уровень выше
				if (path.lastIndexOf(SLASH) < 0) {
					// "/home/u" becomes "/home", and "/home" becomes "". With an empty path the
					// listing opens "/" because the code appends a slash.
					path = "";
				} else {
					path = path.substring(0, path.lastIndexOf(SLASH));
				}
				sendRedirect = true;
			} else if ("folder".equalsIgnoreCase(action)) {
				// The new path is accepted only if it names an existing directory; otherwise the
				// redirect reloads the current one.
				String new_path = path + SLASH + request.getParameter("name");
				sendRedirect = true;
				File newFile = new File(new_path);
				if (newFile.exists() && newFile.isDirectory()) {
					path = new_path;
				}
			} else {
				setHeadersDHTML(response);
				// просто показать страницу с каталогом
				File[] fileList = new File(path + SLASH).listFiles();
				String dirLst = "";
				String fileLst = "";
				if (fileList != null) {
					for (File f : fileList) {
						String fName = f.getName() + "\n";
						if (f.isDirectory()) {
							dirLst += fName;
						} else {
							fileLst += fName;
						}
					}
				}
				// Removes the final separator, so each list holds names only between separators.
				if (dirLst.length() > 0 && dirLst.charAt(dirLst.length() - 1) == '\n') {
					dirLst = dirLst.substring(0, dirLst.length() - 1);
				}
				if (fileLst.length() > 0 && fileLst.charAt(fileLst.length() - 1) == '\n') {
					fileLst = fileLst.substring(0, fileLst.length() - 1);
				}
				
				// No script is loaded, and the upload form is turned off because this servlet
				// handles no uploads.
				printHeader(response, false, true);
				response.getWriter().println(
					getBrowseTableHTML(request.getRequestURI(), path, dirLst, fileLst, false));
				printFooter(response);
			}

			if (sendRedirect)
			{
				request.getSession().setAttribute(CURRENT_PATH, path);
				response.sendRedirect(request.getRequestURI());
			}
		}

	}

	/**
	 * Each name is checked against the file system again. Entries that vanished after the listing
	 * are skipped. Dates are formatted by BusinessAPI.timestampToString, and delete buttons are
	 * off.
	 */
	@Override
	protected StringBuffer getListRowsHTML(String baseURL, String path, String list, String imgName,
		String imgType, boolean isDirectory) {
		StringBuffer table = new StringBuffer();
		if (list != null && list.length() > 0) {
			String[] listFiles = list.split("\n");
			for (String name : listFiles) {
				File f = new File(path + SLASH + name);
				if (f.exists()) {
					String mdate = BusinessAPI.get().timestampToString(new Timestamp(f.lastModified()));
					String fsize = f.length() + "";
					table.append(getTableRowHTML(baseURL, "?action=resource&name=" + imgName + "&type="
						+ imgType, name, mdate, fsize, isDirectory, false));
				}
			}
		}
		return table;
	}
	
	/**
	 * The name is used as a local file path as is; the base sendFile replies 404 if it is not a
	 * readable file.
	 */
	private void sendFile(String name, HttpServletResponse response) throws IOException {
		File f = new File(name);
		sendFile(f, response);
	}

	private boolean isAuthenticated(HttpSession session) {
		return "1".equals(session.getAttribute(AUTHENTICATED));
	}

	/**
	 * Logging out removes the attribute rather than storing a different value.
	 */
	private void setAuthenticated(HttpSession session, boolean value) {
		if (value) {
			session.setAttribute(AUTHENTICATED, "1");
		} else {
			session.removeAttribute(AUTHENTICATED);
		}
	}

}
