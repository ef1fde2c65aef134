/*
 * Supplies the metamodel segment stored as the classpath resource metamodel-plpdiagnostic.gz by
 * pairing that name with a stream opened through this class's loader.
 */
package ru.fentetec.platform.plpdiagnostic.service;

import java.io.InputStream;

import ru.fentetec.platform.core.runtime.metamodel.cache.MetaModelSegmentSupplier;

public class PLPDiagnosticMetaModelSegmentSupplier implements MetaModelSegmentSupplier {
    private static final String METAMODEL_NAME = "metamodel-plpdiagnostic.gz";

    @Override
    public MetaModelSegmentInformation get() {
        // getResourceAsStream returns null when the resource is absent, and that null is passed on
        // as is.
        InputStream is = this.getClass().getClassLoader().getResourceAsStream(METAMODEL_NAME);
        return new MetaModelSegmentInformation(METAMODEL_NAME, is);
    }

}
