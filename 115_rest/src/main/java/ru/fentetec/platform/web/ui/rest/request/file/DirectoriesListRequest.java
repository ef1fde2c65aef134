/*
 * Lists the subdirectories of a server directory. getResponse sends the directory and session id
 * through the Web API, splits the returned text into names with ServerFileLists and returns them
 * in a new ServerFiles with a self link. The directory is optional and is passed on as given, null
 * included.
 */
package ru.fentetec.platform.web.ui.rest.request.file;

import java.sql.SQLException;

import com.google.inject.Inject;

import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.fio.ServerDirectoriesListGetCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerDirectoriesListGetResult;
import ru.fentetec.platform.web.ui.rest.model.ServerFiles;
import ru.fentetec.platform.web.ui.rest.model.link.FileLink;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.request.Request;

/**
 * The subdirectories of a server directory.
 */
public class DirectoriesListRequest extends Request<ServerFiles> {

    @Inject
    private ServerDirectoriesListGetCommand command;
    @Inject
    private FileLink fileLink;

    private String directory;

    @Override
    protected ServerFiles getResponse() throws InstantiationException, IllegalAccessException, ClassNotFoundException,
            SQLException, ApplicationException {
        command.setSessionId(getSessionId());
        command.setDirectoryName(directory);
        ServerDirectoriesListGetResult result = getApi().handle(command);
        ServerFiles files = new ServerFiles();
        // A null result gives an empty list. A text such as "a\r\nb\n\n" gives [a, b], because
        // blank lines are dropped and names are trimmed.
        files.setFiles(ServerFileLists.split(result == null ? null : result.getDirectoriesList()));
        files.addLink(getSelfLink());
        return files;
    }

    @Override
    protected ObjectLink getSelfLink() {
        FileLink link = fileLink.newInstance().self().dirs();
        // The directory goes into the self link only when it was set, so an unset directory adds
        // no parameter.
        if (directory != null) {
            link.directory(directory);
        }
        return link.build();
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }
}
