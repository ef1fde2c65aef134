/*
 * Maps the file endpoints onto request objects. Each handler takes a request from its provider,
 * copies the query parameters (and, for upload, the raw body) into it and hands it to process.
 * process rethrows REST errors and turns any other failure into a 500. PUT and POST on the upload
 * path do the same thing, since the PUT handler calls the POST one. The listing endpoints answer
 * with a ServerFiles body, and the others return the Response their request builds.
 */
package ru.fentetec.platform.web.ui.rest.resource;

import javax.annotation.security.RolesAllowed;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import com.google.inject.Inject;
import com.google.inject.Provider;

import ru.fentetec.platform.web.ui.rest.Constants;
import ru.fentetec.platform.web.ui.rest.model.ServerFiles;
import ru.fentetec.platform.web.ui.rest.model.link.FileLink;
import ru.fentetec.platform.web.ui.rest.request.file.DirectoriesListRequest;
import ru.fentetec.platform.web.ui.rest.request.file.FileCopyRequest;
import ru.fentetec.platform.web.ui.rest.request.file.FileDeleteRequest;
import ru.fentetec.platform.web.ui.rest.request.file.FileDownloadRequest;
import ru.fentetec.platform.web.ui.rest.request.file.FileUploadRequest;
import ru.fentetec.platform.web.ui.rest.request.file.FilesListRequest;

/**
 * /rest/api/v1/file/{download|upload|delete|copy|dirs|files}: files of the application server.
 */
@Path(Constants.API_V1_FILE)
@RolesAllowed(Constants.USER_ROLE)
public class FileResource extends AbstractResource {

    /**
     * Requests are obtained per call through these providers, since each one is filled with that
     * call's parameters before it runs.
     */
    @Inject private Provider<FileDownloadRequest> fileDownloadRequest;
    @Inject private Provider<FileUploadRequest> fileUploadRequest;
    @Inject private Provider<FileDeleteRequest> fileDeleteRequest;
    @Inject private Provider<FileCopyRequest> fileCopyRequest;
    @Inject private Provider<DirectoriesListRequest> directoriesListRequest;
    @Inject private Provider<FilesListRequest> filesListRequest;

    @GET
    @Path(FileLink.DOWNLOAD)
    @RolesAllowed(Constants.USER_ROLE)
    public Response download(@QueryParam(FileLink.PARAM_FILE) String file) {
        FileDownloadRequest request = fileDownloadRequest.get();
        // The file parameter is the only input; a missing one reaches the request as null.
        request.setFile(file);
        return process(request);
    }

    @PUT
    @Path(FileLink.UPLOAD)
    @RolesAllowed(Constants.USER_ROLE)
    @Consumes(MediaType.WILDCARD)
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    public Response uploadPut(@QueryParam(FileLink.PARAM_FILE) String file, byte[] content) {
        // The body bytes pass on unchanged, and any media type is accepted, as on POST.
        return upload(file, content);
    }

    @POST
    @Path(FileLink.UPLOAD)
    @RolesAllowed(Constants.USER_ROLE)
    @Consumes(MediaType.WILDCARD)
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    public Response upload(@QueryParam(FileLink.PARAM_FILE) String file, byte[] content) {
        FileUploadRequest request = fileUploadRequest.get();
        request.setFile(file);
        // The content is the whole request body read into a byte array, so an upload is held in
        // memory in full.
        request.setContent(content);
        return process(request);
    }

    @DELETE
    @Path(FileLink.DELETE)
    @RolesAllowed(Constants.USER_ROLE)
    public Response delete(@QueryParam(FileLink.PARAM_FILE) String file) {
        FileDeleteRequest request = fileDeleteRequest.get();
        request.setFile(file);
        return process(request);
    }

    @POST
    @Path(FileLink.COPY)
    @RolesAllowed(Constants.USER_ROLE)
    public Response copy(@QueryParam(FileLink.PARAM_SRC_FILE) String srcFile, @QueryParam(FileLink.PARAM_DEST_FILE) String destFile) {
        FileCopyRequest request = fileCopyRequest.get();
        // Source and destination come from two separate query parameters; either one is null when
        // absent, and the request is left to deal with it.
        request.setSrcFile(srcFile);
        request.setDestFile(destFile);
        return process(request);
    }

    @GET
    @Path(FileLink.DIRS)
    @RolesAllowed(Constants.USER_ROLE)
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    public ServerFiles dirs(@QueryParam(FileLink.PARAM_DIRECTORY) String directory) {
        DirectoriesListRequest request = directoriesListRequest.get();
        request.setDirectory(directory);
        return process(request);
    }

    @GET
    @Path(FileLink.FILES)
    @RolesAllowed(Constants.USER_ROLE)
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    public ServerFiles files(@QueryParam(FileLink.PARAM_DIRECTORY) String directory, @QueryParam(FileLink.PARAM_MASK) String mask) {
        FilesListRequest request = filesListRequest.get();
        request.setDirectory(directory);
        // mask narrows the listing of directory; both are null when missing from the query.
        request.setMask(mask);
        return process(request);
    }
}
