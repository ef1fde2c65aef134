package ru.fentetec.platform.web.ui.rest.resource;

import javax.ws.rs.WebApplicationException;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.ui.rest.exception.InternalServerErrorException;
import ru.fentetec.platform.web.ui.rest.request.Request;

/**
 * Runs a request of a resource: REST errors pass as they are, a core error answers 500 with its
 * details, anything else 500 with its message.
 */
public abstract class AbstractResource {
    private static final ILogger LOGGER = Logger.getLogger(AbstractResource.class);

    protected <T> T process(Request<T> request) {
        try {
            return request.process();
        } catch (WebApplicationException e) {
            throw e;
        } catch (CoreRuntimeException e) {
            LOGGER.error(e, e);
            throw new InternalServerErrorException(e);
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new InternalServerErrorException(e);
        }
    }
}
