/*
 * Lists the files of a server directory, optionally limited by a mask. The directory, mask and
 * session id go into the list command, and the returned text is split by ServerFileLists into
 * trimmed, non-empty names. The names are returned in a new ServerFiles with a self link, and both
 * parameters are passed on as given, null included.
 */
package ru.fentetec.platform.web.ui.rest.request.file;

import java.sql.SQLException;

import com.google.inject.Inject;

import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.fio.ServerFilesListGetCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFilesListGetResult;
import ru.fentetec.platform.web.ui.rest.model.ServerFiles;
import ru.fentetec.platform.web.ui.rest.model.link.FileLink;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.request.Request;

/**
 * The files of a server directory, optionally by mask.
 */
public class FilesListRequest extends Request<ServerFiles> {

    @Inject
    private ServerFilesListGetCommand command;
    @Inject
    private FileLink fileLink;

    private String directory;
    private String mask;

    @Override
    protected ServerFiles getResponse() throws InstantiationException, IllegalAccessException, ClassNotFoundException,
            SQLException, ApplicationException {
        command.setSessionId(getSessionId());
        command.setDirectoryName(directory);
        // The mask is passed on unchanged, and no matching is done in this class.
        command.setMask(mask);
        ServerFilesListGetResult result = getApi().handle(command);
        ServerFiles files = new ServerFiles();
        // A null result gives an empty file list rather than an error.
        files.setFiles(ServerFileLists.split(result == null ? null : result.getFilesList()));
        files.addLink(getSelfLink());
        return files;
    }

    @Override
    protected ObjectLink getSelfLink() {
        FileLink link = fileLink.newInstance().self().files();
        // Each optional parameter goes into the self link only when it was set, so the link
        // repeats the request as it was made.
        if (directory != null) {
            link.directory(directory);
        }
        if (mask != null) {
            link.mask(mask);
        }
        return link.build();
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }
}
