/*
 * Opens metamodel-orsa.gz from the classpath root and hands its name and the unread stream to
 * MetaModelSegmentInformation as the ORSA metamodel segment.
 */
package ru.fentetec.platform.dbisessionmgr.service;

import java.io.InputStream;

import ru.fentetec.platform.core.runtime.metamodel.cache.MetaModelSegmentSupplier;

public class OrsaMetaModelSegmentSupplier implements MetaModelSegmentSupplier {

    private static final String METAMODEL_NAME = "metamodel-orsa.gz";

    @Override
    public MetaModelSegmentInformation get() {

        final InputStream is = this.getClass().getClassLoader().getResourceAsStream(METAMODEL_NAME);

        return new MetaModelSegmentInformation(METAMODEL_NAME, is);
    }
}
