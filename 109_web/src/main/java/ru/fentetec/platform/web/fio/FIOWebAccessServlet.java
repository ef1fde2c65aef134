/*
 * Web file browser backed by the platform business API: login goes through SessionContext, and
 * listing, download, deletion and upload go through BusinessAPI calls using the path kept in the
 * session. Every request first calls initSession to bind an OperationContext and a SessionContext
 * to the HTTP session, and the OperationContext is revoked in finally. doPost handles login and
 * multipart uploads and passes other posts to doGet. doGet shows the login page to anonymous users
 * and otherwise dispatches on the action parameter. Navigation actions store the new path in the
 * session and redirect back, so the listing is rendered by a fresh GET.
 */
package ru.fentetec.platform.web.fio;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.Part;

import org.apache.commons.io.FileUtils;

import ru.fentetec.platform.business.runtime.IBusinessAPI;
import ru.fentetec.platform.business.runtime.exception.AccessDeniedException;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.HttpSessionBackend;
import ru.fentetec.platform.web.util.BusinessAPI;
import ru.fentetec.platform.web.util.DAOUtil;
import ru.fentetec.platform.web.util.ServletUtilities;

/**
 * Multipart support is what lets request.getParts() return the uploaded files in doPost.
 */
@MultipartConfig
@WebServlet(name = "FIOWebAccess", urlPatterns = {"/fio"})
public class FIOWebAccessServlet extends AbstractFileBrowserServlet {

	private static final long serialVersionUID = 1L;
	private static final ILogger LOG = Logger.getLogger(FIOWebAccessServlet.class);

	@Override
	public void init() throws ServletException {
		try {
			LOG.info("Initialize " + getServletName() + " servlet");
		} catch (Exception e) {
			LOG.error("Can't read config", e);
			throw new ServletException(e.getMessage(), e);
		}
	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// When this servlet is switched off by name, the reply is 503 before any session work is
		// done.
		if (ServletUtilities.checkServletIsDisabled(getServletName())) {
			response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, getServletName()
				+ " servlet disabled");
			return;
		}
		// The encoding must be set before the first getParameter call, or UTF-8 form fields would
		// be decoded with the default charset.
		request.setCharacterEncoding("UTF-8");
		try {
			initSession(request);
			SessionContext context = SessionContext.get();
			String action = request.getParameter(PARAM_ACTION);
			if (!context.isAuthenticated()) {
				if ("login".equalsIgnoreCase(action)) {
					// Resets the current directory so each new login starts at the base path.
					request.getSession().setAttribute(CURRENT_PATH, "");
					try {
						String user = request.getParameter("user");
						if (user != null) {
							// The username is upper-cased, so "admin" and "ADMIN" log in as the
							// same user; the password is passed unchanged, and the remote address
							// is sent as client info.
							user = user.toUpperCase();
						}
						String clientInfo = request.getRemoteAddr();
						context.login(user, request.getParameter("pass"), clientInfo, false, false);
						// Redirecting after a successful login means a page reload does not resend
						// the credentials; on failure only the exception message is written as
						// text.
						response.sendRedirect(request.getRequestURI());
					} catch (Exception e) {
						response.getWriter().println("Error: " + e.getLocalizedMessage());
						e.printStackTrace();
					}
				} else {
					doGet(request, response);
				}
			} else {
				// Only multipart posts are uploads; any other post from a logged-in user is
				// handled as a GET.
				if (!request.getContentType().contains("multipart/form-data")) {
					doGet(request, response);
				} else {
					String path = getPath(request);
					try {
						// The destination directory is resolved from the session path by the
						// business API; any failure, including access denial, is answered with
						// 403.
						File dstDir = BusinessAPI.get().stdio_getFile(path);
						List<Part> parts = (List<Part>) request.getParts();
						for (Part part : parts) {
							String fileName = part.getSubmittedFileName();
							// Keeps only the last segment of the browser-supplied name:
							// "C:\docs\a.txt" becomes "a.txt". Parts without a submitted file name
							// yield "" and are skipped.
							fileName = fileName != null ? fileName.replaceAll("\\\\", "/") : "";
							if (fileName.lastIndexOf("/") != -1) {
								fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
							}
							if (fileName != null && fileName.length() > 0) {
								File fileObject = new File(dstDir, fileName);
								FileUtils.copyInputStreamToFile(part.getInputStream(), fileObject);
							}
							// Each part's temporary storage is released, including the parts that
							// were skipped.
							part.delete();
						}
						response.sendRedirect(request.getRequestURI());
					} catch (AccessDeniedException e) {
						LOG.error(e.getMessage(), e);
						sendForbidden(response);
					} catch (Exception e) {
						LOG.error(e.getMessage(), e);
						sendForbidden(response);
					}

				}
			}
		} finally {
			OperationContext.revoke();
		}
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		if (ServletUtilities.checkServletIsDisabled(getServletName())) {
			response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, getServletName()
				+ " servlet disabled");
			return;
		}
		request.setCharacterEncoding("UTF-8");
		try {
			initSession(request);
			SessionContext context = SessionContext.get();
			String action = request.getParameter(PARAM_ACTION);
			if (!context.isAuthenticated()) {
				try {
					// Anonymous users get the login page whatever the action, including resource
					// requests.
					showLoginPage(request, response);
				} catch (Exception e) {
					LOG.error(e.getMessage(), e);
					sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				}
			} else {
				boolean sendRedirect = false;
				// текущая директория на сервере, относительно базовой
				String path = getPath(request);
				if ("logout".equalsIgnoreCase(action)) {
					// завершение сессии
					context.logout();
					sendRedirect = true;
				} else if ("resource".equalsIgnoreCase(action)) {
					// запрос ресурса
					getResource(request, response);
				} else if ("file".equalsIgnoreCase(action)) {
					// запрос файла
					String name = (path.length() > 0 ? (path + SLASH) : "") + request.getParameter("name");
					sendFile(name, response);
				} else if ("delete".equalsIgnoreCase(action)) {
					// удаление файла
					String name = (path.length() > 0 ? (path + SLASH) : "") + request.getParameter("name");
					BusinessAPI.get().utl_file_delete_file(name);
					sendRedirect = true;
				} else if ("parent".equalsIgnoreCase(action) && path.length() > 0) {
					// переход на уровень выше
					if (path.lastIndexOf(SLASH) < 0) {
						path = "";
					} else {
						path = path.substring(0, path.lastIndexOf(SLASH));
					}
					sendRedirect = true;
				} else if ("folder".equalsIgnoreCase(action)) {
					// переход в каталог
					String new_path = (path.length() > 0 ? (path + SLASH) : "")
						+ request.getParameter("name");
					// The listing call probes the target. If it throws, the path stays unchanged,
					// but the redirect still happens, so an invalid folder just reloads the
					// current listing.
					try {
						sendRedirect = true;
						BusinessAPI.get().utl_file_file_list(new_path, 0);
						path = new_path;
					} catch (Exception e) {
					}
				} else {
					// просто показать страницу с каталогом
					setHeadersDHTML(response);
					// Two listings are fetched with different flags; the first is rendered as
					// directories and the second as files.
					String dirLst = BusinessAPI.get().utl_file_file_list(path, 2);
					String fileLst = BusinessAPI.get().utl_file_file_list(path, 1);
					printHeader(response, true, true);
					response.getWriter().println(
						getBrowseTableHTML(request.getRequestURI(), path, dirLst, fileLst, true));
					printFooter(response);

				}
				// The updated path is saved before the redirect so the following GET renders the
				// new directory.
				if (sendRedirect) {
					request.getSession().setAttribute(CURRENT_PATH, path);
					response.sendRedirect(request.getRequestURI());
				}
			}
		} finally {
			OperationContext.revoke();
		}
	}

	// The name is resolved through the business API: access denial gives 403, and a missing or
	// unreadable file gives 404 from the base sendFile.
	private void sendFile(String name, HttpServletResponse response) throws IOException {
		try {
			File f = BusinessAPI.get().stdio_getFile(name);
			sendFile(f, response);
		} catch (AccessDeniedException e) {
			sendForbidden(response);		
		}
	}

	// For each name, stdio_finfo fills the date and size holders. A row is emitted only when it
	// returns 0, so entries it cannot describe are left out. Delete buttons are enabled.
	@Override
	protected StringBuffer getListRowsHTML(String baseURL, String path, String list, String imgName,
		String imgType, boolean isDirectory) {
		StringBuffer table = new StringBuffer();
		if (list != null && list.length() > 0) {
			String[] listFiles = list.split("\n");
			for (String name : listFiles) {
				IBusinessAPI.Container<String> mdate = new IBusinessAPI.Container<String>();
				IBusinessAPI.Container<Long> fsize = new IBusinessAPI.Container<Long>();
				Integer i = BusinessAPI.get().stdio_finfo((path.length() > 0 ? path + SLASH : "") + name,
					mdate, fsize);
				if (i != null && i.equals(0)) {
					table.append(getTableRowHTML(baseURL, "?action=resource&name=" + imgName + "&type="
						+ imgType, name, mdate.getValue(), fsize.toString(), isDirectory, true));
				}
			}
		}
		return table;
	}
	
	// The OperationContext is established before the SessionContext, which wraps this request's
	// HTTP session and its id; the callers revoke the OperationContext in their finally blocks.
	private static void initSession(HttpServletRequest request) {
    	OperationContext.establish(DAOUtil.get());
        HttpSession session = request.getSession();
        SessionContext.establish(new HttpSessionBackend(session), session.getId());
	}

}
