/*
 * Copies a server file to another name through the Web API and answers 204 No Content. Both the
 * source name and the destination name must be present and non-empty before the command is sent.
 */
package ru.fentetec.platform.web.ui.rest.request.file;

import java.sql.SQLException;

import javax.ws.rs.core.Response;

import com.google.inject.Inject;

import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileCopyCommand;
import ru.fentetec.platform.web.ui.rest.model.link.FileLink;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.request.Request;

/**
 * Copies a server file to another name.
 */
public class FileCopyRequest extends Request<Response> {

    @Inject
    private ServerFileCopyCommand command;
    @Inject
    private FileLink fileLink;

    private String srcFile;
    private String destFile;

    @Override
    protected Response getResponse() throws InstantiationException, IllegalAccessException, ClassNotFoundException,
            SQLException, ApplicationException {
        // The checks run before anything is set on the command, so a missing name fails with
        // BadRequestException and the Web API is never called.
        checkNullOrEmptyParameter(srcFile, FileLink.PARAM_SRC_FILE);
        checkNullOrEmptyParameter(destFile, FileLink.PARAM_DEST_FILE);
        command.setSessionId(getSessionId());
        command.setOldFileName(srcFile);
        command.setNewFileName(destFile);
        // Any result is discarded; a failure shows only as an exception thrown from handle.
        getApi().handle(command);
        return Response.noContent().build();
    }

    @Override
    protected ObjectLink getSelfLink() {
        // The self link carries both names exactly as they were set.
        return fileLink.newInstance().self().copy().srcFile(srcFile).destFile(destFile).build();
    }

    public void setSrcFile(String srcFile) {
        this.srcFile = srcFile;
    }

    public void setDestFile(String destFile) {
        this.destFile = destFile;
    }
}
