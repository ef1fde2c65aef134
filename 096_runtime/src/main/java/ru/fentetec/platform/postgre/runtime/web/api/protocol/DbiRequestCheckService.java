/*
 * Blocks protocol commands that this runtime does not serve. A static list holds the command
 * classes to reject. At class load, the static initializer reads a container setting and may drop
 * remote service calls from the list; after that the list is only read. checkRequest compares the
 * runtime class of each incoming command against the list. On a hit it logs and throws
 * NotImplementedRequestException; otherwise it returns without effect.
 */
package ru.fentetec.platform.postgre.runtime.web.api.protocol;

import java.util.ArrayList;
import java.util.Arrays;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.IRequestCheckService;
import ru.fentetec.platform.web.api.protocol.NotImplementedRequestException;
import ru.fentetec.platform.web.api.protocol.ci.ContextInformationAvailableCheckCommand;
import ru.fentetec.platform.web.api.protocol.ci.ContextInformationDataGetCommand;
import ru.fentetec.platform.web.api.protocol.ci.ContextInformationFeedbackSetCommand;
import ru.fentetec.platform.web.api.protocol.ci.ContextInformationRemindLaterCommand;
import ru.fentetec.platform.web.api.protocol.ci.ContextInformationStandardCommentsGetCommand;
import ru.fentetec.platform.web.api.protocol.edoc.EdocAttributesGetCommand;
import ru.fentetec.platform.web.api.protocol.edoc.EdocAvestSupportCheckCommand;
import ru.fentetec.platform.web.api.protocol.edoc.EdocErrorLogCommand;
import ru.fentetec.platform.web.api.protocol.edoc.EdocPKISupportCheckCommand;
import ru.fentetec.platform.web.api.protocol.edoc.EdocSignatureAddCommand;
import ru.fentetec.platform.web.api.protocol.edoc.EdocUserGetCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileCopyCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileDownloadCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileUploadCommand;
import ru.fentetec.platform.web.api.protocol.misc.BLOBLoadCommand;
import ru.fentetec.platform.web.api.protocol.misc.BLOBUploadStreamCommand;
import ru.fentetec.platform.web.api.protocol.misc.CLOBLoadCommand;
import ru.fentetec.platform.web.api.protocol.misc.DSEExchange;
import ru.fentetec.platform.web.api.protocol.misc.HelpCommentCommand;
import ru.fentetec.platform.web.api.protocol.misc.HelpObjectDataCommand;
import ru.fentetec.platform.web.api.protocol.remote.RemoteProcedureCallCommand;
import ru.fentetec.platform.web.api.protocol.remote.RemoteServiceCallCommand;

public class DbiRequestCheckService implements IRequestCheckService {
    protected final static ILogger LOGGER = Logger.getLogger(DbiRequestCheckService.class);
    /**
     * Container setting name; when it is enabled, RemoteServiceCallCommand requests are accepted.
     */
    private final static String PROTOCOL_REMOTESERVICECALL_ENABLE = "protocol.remoteservicecall.enable";
    private final static String PROTOCOL_REMOTEPROCEDURECALL_ENABLE = "protocol.remoteprocedurecall.enable";

    /**
     * Copied into an ArrayList because the fixed-size list from Arrays.asList would throw
     * UnsupportedOperationException on the removal in the static block.
     */
    private final static ArrayList<Class<?>> rejectedRequests = new ArrayList<Class<?>>(
            Arrays.asList(
                    ContextInformationAvailableCheckCommand.class,
                    ContextInformationStandardCommentsGetCommand.class,
                    ContextInformationDataGetCommand.class,
                    ContextInformationFeedbackSetCommand.class,
                    ContextInformationRemindLaterCommand.class,

                    EdocAttributesGetCommand.class,
                    EdocAvestSupportCheckCommand.class,
                    EdocErrorLogCommand.class,
                    EdocPKISupportCheckCommand.class,
                    EdocSignatureAddCommand.class,
                    EdocUserGetCommand.class,

                    RemoteProcedureCallCommand.class,
                    RemoteServiceCallCommand.class,

                    DSEExchange.class,

                    CLOBLoadCommand.class,
                    BLOBLoadCommand.class,
                    BLOBUploadStreamCommand.class,

                    ServerFileCopyCommand.class,
                    ServerFileDownloadCommand.class,
                    ServerFileUploadCommand.class,

                    HelpObjectDataCommand.class,
                    HelpCommentCommand.class
            ));

    static {
        // Runs after the list field is initialized, since static initializers execute in textual
        // order. It needs GlobalSettings to be available when this class is first loaded.
        if (GlobalSettings.get().isContainerSettingEnabled(PROTOCOL_REMOTESERVICECALL_ENABLE)) {
            // The setting is read once, so changing it later has no effect on an already loaded
            // class. Only the service call can be re-enabled this way; RemoteProcedureCallCommand
            // stays in the list.
            rejectedRequests.remove(RemoteServiceCallCommand.class);
        }
    }

    @Override
    public void checkRequest(CommandBase request) throws NotImplementedRequestException {
        // Matching uses exact class equality, so a subclass of a listed command is not rejected. A
        // null request fails with NullPointerException before any check.
        if (rejectedRequests.contains(request.getClass())) {
            NotImplementedRequestException e = new NotImplementedRequestException();
            // The error is logged before the throw, so the rejection is recorded even if the
            // caller swallows the exception.
            LOGGER.error(e.getMessage());
            throw e;
        }
    }
}
