/*
 * Renders an AsciiDoc template string to PDF with the injected Asciidoctor instance, writing into
 * an in-memory buffer and handing the finished bytes back as a readable stream.
 */
package ru.fentetec.platform.useradmin.reports.converter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.asciidoctor.Asciidoctor;
import org.asciidoctor.Options;
import org.springframework.stereotype.Component;

@Component
public class AsciidoctorToPdf implements ReportConverter {

    private final Asciidoctor asciidoctor;

    @Override
    public ByteArrayInputStream convert(String template) throws ReportConverterException {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Options options = Options.builder().backend("pdf").toStream(out).build();
            asciidoctor.convert(template, options);
            // The whole document is held in memory, and the copied bytes stay valid after the
            // buffer is closed.
            return new ByteArrayInputStream(out.toByteArray());
        } catch (IOException e) {
            // Only IOException from closing the buffer is wrapped; runtime errors from convert
            // pass through unchanged.
            throw new ReportConverterException(e.getMessage(), e);
        }
    }

    public AsciidoctorToPdf(final Asciidoctor asciidoctor) {
        this.asciidoctor = asciidoctor;
    }
}
