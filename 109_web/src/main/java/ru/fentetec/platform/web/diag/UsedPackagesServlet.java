/*
 * Serves a diagnostic HTML page at /checkpkg that reports operations returned by
 * PackageUtils.getExpired, either for a form-entered type and operation name or for an uploaded
 * file. GET always returns the blank page with both forms. POST picks a branch by content type,
 * collects the resulting set, and hands it to buildPage, which renders the forms, the build date
 * and a result section. doPost establishes OperationContext and SessionContext before any lookup
 * and revokes OperationContext in finally.
 */
package ru.fentetec.platform.web.diag;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.Part;

import org.apache.commons.io.FileUtils;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaHostSource;
import ru.fentetec.platform.core.container.util.PackageUtils;
import ru.fentetec.platform.web.api.HttpSessionBackend;
import ru.fentetec.platform.web.util.DAOUtil;

/**
 * Сервлет для проверки актуальности операции на СП
 *
 */
@WebServlet(urlPatterns = "/checkpkg", name="UsedPackages")
@MultipartConfig
public class UsedPackagesServlet extends HttpServlet {

	private static final long serialVersionUID = 8515403174028429206L;

	@Override
	public void init() throws ServletException {
	}

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    	// Established before the try, so the revoke in finally only runs once establish has
    	// succeeded.
    	OperationContext.establish(DAOUtil.get());
    	try {

    	HttpSession session = request.getSession();
        // Set up before any PackageUtils or MetamodelDataAccess call made for this request.
        SessionContext.establish(new HttpSessionBackend(session), session.getId());

        // A null set means no check ran, and buildPage then omits the result section; an empty set
        // means the check ran and found nothing.
        Set<MetaHostSource> oldPackages = null;
        String html = null;

        // The upload form is sent multipart and the name form is sent URL-encoded, so the content
        // type tells which form was submitted.
        if(request.getContentType().contains("multipart/form-data")){
	        try{
	        	List<Part> multiparts = (List<Part>) request.getParts();

	        	// Parts with no content, such as an upload with no file chosen, are skipped; if
	        	// several parts are non-empty, each overwrites oldPackages and only the last one's
	        	// result is shown.
	        	for (Part part : multiparts)
	        		if(part.getSize() > 0) {
	        			// With a null suffix the temp file gets the default ".tmp" suffix; the
	        			// millisecond prefix always meets the three-character minimum.
	        			File file = File.createTempFile(System.currentTimeMillis()+"",null);

						FileUtils.copyInputStreamToFile(part.getInputStream(), file);

	        			// getExpired takes a File, so the part is copied to disk first and both
	        			// copies are deleted once it returns or throws.
	        			try {
	        				oldPackages = PackageUtils.getExpired(file);
	        			} finally {
	        				file.delete();
	        				part.delete();
	        			}
	        		}
		        // Runs even when no part had content, in which case oldPackages is still null and
		        // only the forms and build date are shown.
		        html = buildPage(oldPackages, null, null);
	        } catch(Exception ex) {
	        	ex.printStackTrace();
	        }
        }
        else {
        	String clazz = request.getParameter("clazz");
        	String method = request.getParameter("method");

        	// Both fields must be non-empty; otherwise html stays null and the blank page is
        	// served.
        	if(clazz != null && clazz.length() > 0 && method != null && method.length() > 0) {
        		// Normalized once, e.g. " doc " becomes "DOC", and the same values go to both
        		// getExpired and the message lookup in buildPage.
        		clazz = clazz.trim().toUpperCase();
        		method = method.trim().toUpperCase();

        		// Outside any catch, so an exception here leaves doPost after finally has revoked
        		// the context.
        		oldPackages = PackageUtils.getExpired(clazz, method);
        		html = buildPage(oldPackages, clazz, method);
        	}
        }

        if(html == null)
        	html = buildPage(null, null, null);

        response.setContentType("text/html;charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.println(html);
        out.flush();
    	} finally {
        OperationContext.revoke();
    	}
    }

    /**
     * No context is established here; with a null set, the only platform call buildPage makes is
     * getBuildDateStr.
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    	String html = buildPage(null, null, null);

        response.setContentType("text/html;charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.println(html);
        out.flush();
    }

    /**
     * clazz and method are only read when the set is empty, to tell an up-to-date operation from a
     * missing one.
     */
    private String buildPage(Set<MetaHostSource> oldPackages, String clazz, String method){
    	StringBuilder buff = new StringBuilder();

    	buff.append("<html>");
		buff.append("<head>");
		buff.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
		buff.append("<title>Проверка актуальности операции на СП</title>");
		buff.append("</head>");

		buff.append("<body>");

		buff.append("<div>");
		buff.append("<h3>Проверка актуальности операции на СП</h3>");
		// Posts the clazz and method fields URL-encoded, handled by the non-multipart branch of
		// doPost.
		buff.append("<form action=\"checkpkg\" method=\"post\">");
		buff.append("<table>");
		buff.append("<tr><td>Короткое имя типа:</td>");
		buff.append("<td><input type=text name=\"clazz\" size=30></td></tr>");
		buff.append("<tr><td>Короткое имя операции:</td>");
		buff.append("<td><input type=text name=\"method\" size=30></td></tr>");
		buff.append("</table><br>");
		buff.append("<input type=\"submit\" value=\"Проверить\" />");
		buff.append("</form>");
		buff.append("</div>");

		buff.append("<div>");
		buff.append("<h3>Укажите *.pck файл для проверки</h3>");
		// Handled by the multipart branch of doPost.
		buff.append("<form action=\"checkpkg\" method=\"post\" enctype=\"multipart/form-data\">");
		buff.append("<input type=\"file\" name=\"file\" />");
		buff.append("<input type=\"submit\" value=\"Проверить\" />");
		buff.append("</form>");
		buff.append("</div>");

		buff.append("<br>");
		buff.append("<div>");
		buff.append("Дата сборки приложения: ");
		buff.append("<b>");
		buff.append(PackageUtils.getBuildDateStr());
		buff.append("</b>");
		buff.append("</div>");
		buff.append("<br/>");

		// Three outcomes: null shows no result, a non-empty set shows a table, and an empty set
		// shows a message.
		if(oldPackages != null) {
			if(!oldPackages.isEmpty()) {
				buff.append("<div>");
				buff.append("<div>");
				buff.append("Найдено неактуальных операций: ").append(oldPackages.size());
				buff.append("</div>");
				buff.append("<br/>");
				buff.append("<table border=\"1\">");
				buff.append("<thead>");
				buff.append("<tr><td>Операция</td>");
				buff.append("<td>");
				buff.append("Дата компиляции в Java");
				buff.append("</td></tr>");
				buff.append("</thead>");
				buff.append("<tbody>");
				for(MetaHostSource hs : oldPackages) {
					buff.append("<tr>");
					// Label is owner class id, a dot and the method short name, e.g. "DOC" and
					// "SAVE" give "DOC.SAVE".
					buff.append("<td>").append(hs.getMethod().getOwnerClass().getId()+"."+hs.getMethod().getShortName()).append("</td>");
					buff.append("<td>").append(hs.getModifiedStr()).append("</td></tr>");
				}
				buff.append("</tbody>");
				buff.append("</table><br/>");
				buff.append("</div>");
			}
			else {
				buff.append("<div>");
				// Both names are non-null only on the form path; an upload that finds nothing
				// falls to the zero-count message.
				if(clazz != null && method != null) {
					// Looked up with the already upper-cased names; a found host source means the
					// operation exists but was not reported.
					MetaHostSource hs = MetamodelDataAccess.getInstance().getHostSource(clazz, method);
					if(hs != null)
						buff.append("Операция '").append(escapeHtml(clazz)).append(".").append(escapeHtml(method)).append("'").append(" актуальна.");
					else
						buff.append("Операция '").append(escapeHtml(clazz)).append(".").append(escapeHtml(method)).append("' на СП не найдена.");
				}
				else
					buff.append("Количество неактуальных операций: 0");

				buff.append("</div>");
			}
		}

		buff.append("<br/>");
		buff.append("<br/>");
		buff.append("<br/>");
		buff.append("<div>");
		buff.append("В списке отображается информация только по неактуальным операциям (компилирующимся в Java), у которых дата компиляции в Java больше даты сборки приложения.");
		buff.append("</div>");
		buff.append("</body>");
		buff.append("</html>");

    	return buff.toString();
    }

    // Экранирование пользовательского ввода перед выводом в HTML
    private static String escapeHtml(String value) {
    	// Replaces the five characters special in HTML text and attributes, e.g. A<B&C becomes
    	// A&lt;B&amp;C. Only called with non-null values.
    	StringBuilder sb = new StringBuilder(value.length());
    	for (char c : value.toCharArray()) {
    		switch (c) {
    			case '<': sb.append("&lt;"); break;
    			case '>': sb.append("&gt;"); break;
    			case '&': sb.append("&amp;"); break;
    			case '"': sb.append("&quot;"); break;
    			case '\'': sb.append("&#39;"); break;
    			default: sb.append(c);
    		}
    	}
    	return sb.toString();
    }

}
