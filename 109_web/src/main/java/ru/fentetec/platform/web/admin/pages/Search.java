/*
 * Admin page that checks whether operations are out of date, either one operation entered as class
 * id and method name or a batch read from an uploaded file. Both paths open an operation context
 * and a local session context, then ask PackageUtils for expired host sources. They store the
 * result in the session-persisted sources set and revoke the operation context in a finally block.
 * When nothing is expired, an info alert is shown. Upload failures are reported through the flash
 * message instead.
 */
package ru.fentetec.platform.web.admin.pages;

import java.io.File;
import java.util.Set;

import org.apache.commons.fileupload.FileUploadException;
import org.apache.tapestry5.alerts.AlertManager;
import org.apache.tapestry5.annotations.Component;
import org.apache.tapestry5.annotations.Log;
import org.apache.tapestry5.annotations.Persist;
import org.apache.tapestry5.annotations.Property;
import org.apache.tapestry5.corelib.components.Form;
import org.apache.tapestry5.commons.Messages;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.upload.services.UploadedFile;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaHostSource;
import ru.fentetec.platform.core.container.util.PackageUtils;
import ru.fentetec.platform.web.util.DAOUtil;

public class Search {
	/**
	 * Flash persistence keeps these values for the one following request, so they survive the
	 * redirect after a form submit.
	 */
	@Property
	@Persist(value = "flash")
	private String message;
	@Property
	@Persist(value = "flash")
	private UploadedFile file;

	@Property
	@Persist(value = "flash")
	private String classId;
	@Property
	@Persist(value = "flash")
	private String methodShortName;
	/**
	 * Session persistence keeps the last result across requests until a later search replaces it.
	 */
	@Property
	@Persist(value = "session")
	private Set<MetaHostSource> sources;
	@Component
	private Form methodForm;
	@Property private String buildDate = PackageUtils.getBuildDateStr();
	@Component
	private Form uploadForm;
	@Inject
	private Messages messages;
	@Property
	private MetaHostSource hs;

	@Inject
	private AlertManager alertManager;

	@Log
	public Object onSubmitFromMethodForm() {
		// Both inputs must be non-empty before trimming, so input made only of whitespace passes
		// this check and becomes empty after trim.
		if (classId != null && classId.length() > 0
				&& methodShortName != null && methodShortName.length() > 0) {
			// Normalised before lookup, e.g. " acc " and "get" become ACC and GET.
			classId = classId.trim().toUpperCase();
			methodShortName = methodShortName.trim().toUpperCase();

			// Search for Operation method
			try {
				OperationContext.establish(DAOUtil.get());
				SessionContext.establishLocal();
				sources = PackageUtils.getExpired(classId, methodShortName);
				// A second lookup runs only when nothing is expired, to tell a current operation
				// apart from one not found at all.
				if (sources == null || sources.isEmpty()) {
					MetaHostSource hs = MetamodelDataAccess.getInstance()
							.getHostSource(classId, methodShortName);
					StringBuilder buff = new StringBuilder();
					if (hs != null) {
						buff.append("Операция '").append(classId).append(".")
								.append(methodShortName).append("'")
								.append(" актуальна.");
						alertManager.info(buff.toString());
					} else {
						buff.append("Операция '").append(classId).append(".")
								.append(methodShortName)
								.append("' на СП не найдена.");
						alertManager.info(buff.toString());
					}
				}
			} finally {
				OperationContext.revoke();
			}

		}
		// Returning the page itself re-renders it with the updated state.
		return this;
	}

	@SuppressWarnings("unused")
	void onValidateFromUploadForm() {
		if (file != null) {
			File f = null;
			try {
				// The current time in milliseconds is the prefix, which meets the three-character
				// minimum of createTempFile. The null suffix gives ".tmp".
				f = File.createTempFile("" + System.currentTimeMillis(),
						null);
				file.write(f);
				// process file
				OperationContext.establish(DAOUtil.get());
				SessionContext.establishLocal();
				sources = PackageUtils.getExpired(f);
				if (sources == null || sources.isEmpty()) {
					alertManager.info("Количество неактуальных операций: 0");
				}

			} catch (Exception ex) {
				// Any failure while writing or checking the file ends up in the flash message
				// instead of propagating.
				message = "Upload exception: " + ex.getMessage();
			} finally {
				// f is still null if createTempFile failed, so deletion is skipped.
				if (f != null) {
					f.delete();
				}
				OperationContext.revoke();
			}
		}
	}

	@SuppressWarnings("unused")
	public boolean isHideDismiss() {
		return false;
	}

	@Log
	public Object onSubmitFromUploadForm() {
		return this;
	}

	/**
	 * Handles the upload-exception event for a multipart upload that fails, and re-renders the
	 * page with the error text.
	 */
	Object onUploadException(FileUploadException uploadException) {
		message = "Upload exception: " + uploadException.getMessage();
		return this;
	}
}
