/*
 * Supplies the dbisessionmgr metamodel segment from a gzip resource on this class's class loader.
 */
package ru.fentetec.platform.dbisessionmgr.service;

import java.io.InputStream;

import ru.fentetec.platform.core.runtime.metamodel.cache.MetaModelSegmentSupplier;

/**
 * поставщик метамодели
 */
public class DBISessionMgrMetaModelSegmentSupplier implements MetaModelSegmentSupplier {

    private static final String METAMODEL_NAME = "metamodel-dbisessionmgr.gz";

    @Override
    public MetaModelSegmentInformation get() {
        // If the resource is absent, getResourceAsStream returns null, and it is passed on
        // unchanged.
        InputStream is = getClass().getClassLoader().getResourceAsStream(METAMODEL_NAME);
        return new MetaModelSegmentInformation(METAMODEL_NAME, is);
    }
}
