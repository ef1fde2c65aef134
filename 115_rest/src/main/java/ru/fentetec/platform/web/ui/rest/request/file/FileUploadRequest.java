/*
 * Uploads the body bytes to a server file. After the name and content are checked, the bytes are
 * Base64-encoded into the upload command and sent. The answer is 201 Created with a ServerFile
 * that carries a self link to the upload and a download link for the same file.
 */
package ru.fentetec.platform.web.ui.rest.request.file;

import java.sql.SQLException;
import java.util.Base64;

import javax.ws.rs.core.Response;

import com.google.inject.Inject;

import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileUploadCommand;
import ru.fentetec.platform.web.ui.rest.model.ServerFile;
import ru.fentetec.platform.web.ui.rest.model.link.FileLink;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.request.Request;

/**
 * Writes the request body to a server file; answers 201 with the file's download link.
 */
public class FileUploadRequest extends Request<Response> {

    @Inject
    private ServerFileUploadCommand command;
    @Inject
    private FileLink fileLink;

    private String file;
    private byte[] content;

    @Override
    protected Response getResponse() throws InstantiationException, IllegalAccessException, ClassNotFoundException,
            SQLException, ApplicationException {
        checkNullOrEmptyParameter(file, FileLink.PARAM_FILE);
        // Null content is refused, but an empty array passes and is sent as an empty Base64
        // string.
        checkNullParameter(content, "content");
        command.setSessionId(getSessionId());
        command.setFileName(file);
        // The command takes the content as Base64 text. The basic encoder writes it on one line,
        // with no line breaks.
        command.setFileContent(Base64.getEncoder().encodeToString(content));
        getApi().handle(command);
        ServerFile serverFile = new ServerFile();
        serverFile.addLink(getSelfLink());
        // This link is built without self() and is given the download relation, so the client
        // learns where to fetch the file it just wrote.
        FileLink download = fileLink.newInstance().download().file(file);
        download.setRel(ObjectLink.Relations.DOWNLOAD);
        serverFile.addLink(download.build());
        return Response.status(Response.Status.CREATED).entity(serverFile).build();
    }

    @Override
    protected ObjectLink getSelfLink() {
        return fileLink.newInstance().self().upload().file(file).build();
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }
}
