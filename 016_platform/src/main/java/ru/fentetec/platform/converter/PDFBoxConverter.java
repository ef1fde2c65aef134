/*
 * Rebuilds a PDF as an image-only copy with Apache PDFBox: each page is rendered to a bitmap,
 * stored as JPEG and drawn onto a new page. The work runs on a single-thread executor and is
 * awaited for up to the box-task-execution-timeout setting, 120 seconds by default. Format and
 * property arguments are ignored, and failures return null instead of throwing.
 */
package ru.fentetec.platform.converter;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class PDFBoxConverter implements IConverter {
    private static final String PDFBOX_TIMEOUT = "box-task-execution-timeout";
    private static final ILogger log = Logger.getLogger(PDFBoxConverter.class);

    private final int timeout;

    public PDFBoxConverter() {
        GlobalSettings gs = GlobalSettings.get();
        timeout = gs.getContainerSettingInt(PDFBOX_TIMEOUT, 120);
    }

    @Override
    public String convert(InputStream in, String inFormat, Map<String, Object> inProps, OutputStream out, String outFormat, Map<String, Object> outProps) throws Exception {
        // A new executor per call, shut down in finally so its thread can end.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<String> future = executor.submit(() -> {
            try (PDDocument pdfText = PDDocument.load(in);
                 final PDDocument pdfImages = new PDDocument()) {

                final PDFRenderer pdfRenderer = new PDFRenderer(pdfText);
                for (int i = 0; i < pdfText.getNumberOfPages(); i++) {
                    // At 300 DPI, an A4 page of 8.27 by 11.69 inches becomes about 2481 by 3507
                    // pixels.
                    final BufferedImage imgSrc = pdfRenderer.renderImageWithDPI(i, 300, ImageType.RGB);
                    final PDImageXObject imgDst = JPEGFactory.createFromImage(pdfImages, imgSrc);
                    // The image is stretched over PDPage's default media box, so the source page
                    // size and aspect ratio are not kept.
                    final PDPage page = new PDPage();
                    pdfImages.addPage(page);

                    try (PDPageContentStream contentStream = new PDPageContentStream(pdfImages, page)) {
                        final PDRectangle rec = page.getMediaBox();
                        contentStream.drawImage(imgDst, 0, 0, rec.getWidth(), rec.getHeight());
                    }
                }
                // Written only after all pages are rendered, so out receives nothing if rendering
                // fails earlier.
                pdfImages.save(out);
                return "application/pdf";
            }
        });

        try {
            return future.get(timeout, TimeUnit.SECONDS);
        } catch (TimeoutException | InterruptedException | ExecutionException e) {
            log.error(e);
            if (e instanceof TimeoutException) {
                future.cancel(true);
            }
            // A null mime reaches CONVERT as a not-implemented conversion error.
            return null;
        } finally {
            executor.shutdown();
        }
    }

    @Override
    public int getTimeout() {
        return timeout;
    }
}
