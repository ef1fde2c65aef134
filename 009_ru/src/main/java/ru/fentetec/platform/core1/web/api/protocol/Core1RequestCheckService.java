/*
 * Rejects protocol commands whose exact runtime class is on a fixed, class-wide deny list by
 * logging and throwing a not-implemented exception; every other command returns without effect.
 */
package ru.fentetec.platform.core1.web.api.protocol;

import java.util.ArrayList;
import java.util.Arrays;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.IRequestCheckService;
import ru.fentetec.platform.web.api.protocol.NotImplementedRequestException;
import ru.fentetec.platform.web.api.protocol.misc.DSEExchange;

public class Core1RequestCheckService implements IRequestCheckService
{
    protected static final ILogger LOGGER = Logger.getLogger(Core1RequestCheckService.class);

    /**
     * Entries are compared by exact class through contains, so a subclass of a listed class is not
     * rejected.
     */
    private static final ArrayList<Class<?>> rejectedRequests = new ArrayList<>(Arrays.asList(
            DSEExchange.class
    ));


    @Override
    public void checkRequest(CommandBase request) throws NotImplementedRequestException
    {
        if (rejectedRequests.contains(request.getClass())) {
            NotImplementedRequestException e = new NotImplementedRequestException();
            // The message is logged here before throwing, so the error is recorded even if the
            // caller discards the exception.
            LOGGER.error(e.getMessage());
            throw e;
        }
    }
}
