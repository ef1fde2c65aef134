/*
 * Deletes a server file through the Web API and answers 204 No Content. A missing or empty file
 * name is refused with BadRequestException before the command is built.
 */
package ru.fentetec.platform.web.ui.rest.request.file;

import java.sql.SQLException;

import javax.ws.rs.core.Response;

import com.google.inject.Inject;

import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileDeleteCommand;
import ru.fentetec.platform.web.ui.rest.model.link.FileLink;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.request.Request;

/**
 * Deletes a server file.
 */
public class FileDeleteRequest extends Request<Response> {

    @Inject
    private ServerFileDeleteCommand command;
    @Inject
    private FileLink fileLink;

    private String file;

    @Override
    protected Response getResponse() throws InstantiationException, IllegalAccessException, ClassNotFoundException,
            SQLException, ApplicationException {
        checkNullOrEmptyParameter(file, FileLink.PARAM_FILE);
        command.setSessionId(getSessionId());
        command.setFileName(file);
        // Any result of the call is discarded, so the request counts as done unless handle throws.
        getApi().handle(command);
        return Response.noContent().build();
    }

    @Override
    protected ObjectLink getSelfLink() {
        // The self link carries the file name as it was set.
        return fileLink.newInstance().self().delete().file(file).build();
    }

    public void setFile(String file) {
        this.file = file;
    }
}
