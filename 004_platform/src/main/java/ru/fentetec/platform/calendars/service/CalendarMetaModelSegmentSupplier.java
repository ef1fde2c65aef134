/*
 * Supplies the calendars metamodel segment by opening the resource metamodel-calendars.gz from the
 * class loader on each call; the stream is null when the resource is absent.
 */
package ru.fentetec.platform.calendars.service;

import java.io.InputStream;

import ru.fentetec.platform.core.runtime.metamodel.cache.MetaModelSegmentSupplier;

public class CalendarMetaModelSegmentSupplier implements MetaModelSegmentSupplier {
    private static final String METAMODEL_NAME = "metamodel-calendars.gz";

    @Override
    public MetaModelSegmentInformation get() {
        InputStream is = getClass().getClassLoader().getResourceAsStream(METAMODEL_NAME);
        return new MetaModelSegmentInformation(METAMODEL_NAME, is);
    }
}
