/*
 * Loads the calendars metamodel segment from a class path resource into the metamodel cache for
 * the given scheme, logging any failure instead of passing it to the caller.
 */
package ru.fentetec.platform.calendars.service;

import java.io.InputStream;

import ru.fentetec.platform.core.metamodel.cache.IMetaModelSegmentLoader;
import ru.fentetec.platform.core.metamodel.cache.MetaModelCacheService;
import ru.fentetec.platform.core.metamodel.cache.logging.LogManager;
import ru.fentetec.platform.core.metamodel.cache.logging.Logger;

public class CalendarMetaModelSegmentLoader implements IMetaModelSegmentLoader {

    private static final Logger LOGGER = LogManager.getLogger(CalendarMetaModelSegmentLoader.class);

    private static final String METAMODEL_NAME = "metamodel-calendars.gz";

    @Override
    public void load(final String scheme) {
        // The name is resolved from the class loader root, and try-with-resources closes the
        // stream once loading finishes or fails.
        try (final InputStream is = getClass().getClassLoader().getResourceAsStream(METAMODEL_NAME)) {
            final MetaModelCacheService metaModelCacheService = new MetaModelCacheService();
            metaModelCacheService.loadMetaModelSegment(scheme, is, METAMODEL_NAME);
        } catch (final Exception e) {
            // Only the message is logged, so load returns normally even when reading or caching
            // fails.
            LOGGER.error(e.getMessage());
        }
    }
}
