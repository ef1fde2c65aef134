/*
 * Supplies the access-info metamodel segment: the gzip resource name paired with a stream opened
 * from the classpath.
 */
package ru.fentetec.platform.accessinfo.service;

import java.io.InputStream;

import ru.fentetec.platform.core.runtime.metamodel.cache.MetaModelSegmentSupplier;

public class AccessinfoMetaModelSegmentSupplier implements MetaModelSegmentSupplier {

    private static final String METAMODEL_NAME = "metamodel-accessinfo.gz";

    @Override
    public MetaModelSegmentInformation get() {
        // Returns null if the resource is missing; that null is passed on unchanged.
        InputStream is = getClass().getClassLoader().getResourceAsStream(METAMODEL_NAME);
        return new MetaModelSegmentInformation(METAMODEL_NAME, is);
    }
}
