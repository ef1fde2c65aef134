/*
 * Produces an image-only PDF: LibreOffice first converts the document to PDF in memory, then
 * PDFBoxConverter rasterises each page and writes the result to out.
 */
package ru.fentetec.platform.converter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class ImagePDFConverter implements IConverter {
    private final LibreOfficeConverter libre;
    private final PDFBoxConverter box;

    public ImagePDFConverter(final IEngine engine) {
        libre = new LibreOfficeConverter(engine);
        box = new PDFBoxConverter();
    }

    @Override
    public String convert(final InputStream in, final String inFormat, final Map<String, Object> inProps, final OutputStream out, final String outFormat, final Map<String, Object> outProps) throws Exception {
        try (ByteArrayOutputStream tmpOut = new ByteArrayOutputStream()) {
            // outFormat is not used, since this step always targets pdf; outProps apply only here.
            libre.convert(in, inFormat, inProps, tmpOut, "pdf", outProps);
            try (ByteArrayInputStream tmpIn = new ByteArrayInputStream(tmpOut.toByteArray())) {
                return box.convert(tmpIn, "pdf", null, out, "pdf", null);
            }
        }
    }

    @Override
    public int getTimeout() {
        // Sum of both steps, e.g. with defaults (120 + 30) + 120 = 270 seconds.
        return libre.getTimeout() + box.getTimeout();
    }
}
