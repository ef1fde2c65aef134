/*
 * Downloads a server file. The Web API returns the content as Base64 text, which is decoded and
 * sent as an attachment named after the last segment of the path, with the media type Tika
 * detects. A missing or empty name is refused with BadRequestException, and missing content raises
 * ResourceNotFoundException.
 */
package ru.fentetec.platform.web.ui.rest.request.file;

import java.sql.SQLException;
import java.util.Base64;

import javax.ws.rs.core.Response;

import com.google.common.base.Strings;
import com.google.inject.Inject;

import org.apache.tika.Tika;

import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileDownloadCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileDownloadResult;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.exception.ResourceNotFoundException;
import ru.fentetec.platform.web.ui.rest.model.link.FileLink;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.request.Request;

/**
 * The content of a server file, with the media type Tika detects from its name and bytes.
 */
public class FileDownloadRequest extends Request<Response> {

    @Inject
    private ServerFileDownloadCommand command;
    @Inject
    private FileLink fileLink;
    @Inject
    private Tika tika;

    private String file;

    @Override
    protected Response getResponse() throws InstantiationException, IllegalAccessException, ClassNotFoundException,
            SQLException, ApplicationException {
        checkNullOrEmptyParameter(file, FileLink.PARAM_FILE);
        command.setSessionId(getSessionId());
        command.setFileName(file);
        ServerFileDownloadResult result = getApi().handle(command);
        // No result and a result without content are both reported as ResourceNotFoundException
        // for the requested name.
        if (result == null || result.getContent() == null) {
            throw new ResourceNotFoundException(file);
        }
        // The MIME decoder ignores line breaks and any other characters outside the Base64
        // alphabet, so wrapped Base64 text also decodes.
        byte[] content = Base64.getMimeDecoder().decode(result.getContent());
        // Backslashes are turned into slashes first, so both path styles give the same name:
        // "dir\sub\a.txt" gives "a.txt". A name with no separator is kept whole, because
        // lastIndexOf returns -1 and the substring then starts at 0.
        String name = file.replace('\\', '/');
        name = name.substring(name.lastIndexOf('/') + 1);
        // If Tika detects nothing, the media type is an empty string rather than null.
        return Response.ok(content, Strings.nullToEmpty(tika.detect(content, name)))
                .header("Content-Disposition", "attachment; filename=\"" + name + "\"")
                .build();
    }

    @Override
    protected ObjectLink getSelfLink() {
        return fileLink.newInstance().self().download().file(file).build();
    }

    public void setFile(String file) {
        this.file = file;
    }
}
