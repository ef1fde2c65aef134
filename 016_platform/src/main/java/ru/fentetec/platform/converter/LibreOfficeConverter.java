/*
 * Converts between document formats through a jodconverter LocalConverter, using the office
 * manager obtained from the engine. Formats are found by extension. Input properties become load
 * properties, and output properties become the FilterData store property. The result is the output
 * format's media type, or null when conversion cannot run.
 */
package ru.fentetec.platform.converter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;

import org.jodconverter.core.DocumentConverter;
import org.jodconverter.core.document.DefaultDocumentFormatRegistry;
import org.jodconverter.core.document.DocumentFormat;
import org.jodconverter.core.office.OfficeManager;
import org.jodconverter.local.LocalConverter;
import org.jodconverter.local.filter.PagesSelectorFilter;

import ru.fentetec.platform.core.container.GlobalSettings;

public class LibreOfficeConverter implements IConverter {
    private final OfficeManager officeManager;
    private final int timeout;

    public LibreOfficeConverter(final IEngine engine) {
        // NotImplementedEngine returns null here, leaving officeManager null, so convert returns
        // null.
        final Object property = engine.getProperty(DefaultEngine.OFFICE_MANAGER_INSTANCE);
        if (property instanceof OfficeManager) {
            officeManager = (OfficeManager)property;
            final GlobalSettings gs = GlobalSettings.get();
            // Execution plus queue timeout in seconds, 150 with the defaults.
            timeout = gs.getContainerSettingInt(DefaultEngine.OFFICE_EXEC_TIMEOUT, DefaultEngine.OFFICE_EXEC_TIMEOUT_DEF) +
                      gs.getContainerSettingInt(DefaultEngine.OFFICE_QUEUE_TIMEOUT, DefaultEngine.OFFICE_QUEUE_TIMEOUT_DEF);
        } else {
            officeManager = null;
            timeout = 0;
        }
    }

    @Override
    public String convert(final InputStream in, final String inFormat, final Map<String,Object> inProps, final OutputStream out, final String outFormat, final Map<String,Object> outProps) throws Exception {
        DocumentFormat type = DefaultDocumentFormatRegistry.getFormatByExtension(inFormat);
        if (type != null && inProps != null && !inProps.isEmpty()) {
            DocumentFormat.Builder bld = DocumentFormat.builder().from(type);
            // Every key, PageFilter included, becomes a load property.
            inProps.forEach((key, value) -> bld.loadProperty(key, value));
            type = bld.build();
        }

        DocumentFormat typeOut = DefaultDocumentFormatRegistry.getFormatByExtension(outFormat);
        if (type != null && typeOut != null && outProps != null && !outProps.isEmpty()) {
            // Writes a random password into the caller's map when permissions are restricted and
            // none is given.
            if (Boolean.TRUE.equals(outProps.get("RestrictPermissions")) && !outProps.containsKey("PermissionPassword"))
                outProps.put("PermissionPassword", UUID.randomUUID().toString());
            // Needs a known input format, because FilterData is stored under its family.
            typeOut = DocumentFormat.builder().from(typeOut).storeProperty(type.getInputFamily(), "FilterData", outProps).build();
        }
        if (officeManager != null && type != null && typeOut != null) {
            final LocalConverter.Builder bld = LocalConverter.builder().officeManager(officeManager);
            // Must be an Integer, which Jackson produces for a small JSON number like 2.
            if (inProps != null && inProps.get("PageFilter") instanceof Integer) {
                bld.filterChain(new PagesSelectorFilter((Integer)inProps.get("PageFilter")));
            }
            final DocumentConverter converter = bld.build();
            converter.convert(in).as(type).to(out).as(typeOut).execute();
            return typeOut.getMediaType();
        }
        // Reached when the manager is missing or either extension is unknown to the registry.
        return null;
    }

    @Override
    public int getTimeout() {
        return timeout;
    }
}
