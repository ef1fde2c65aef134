/*
 * Loads an Aspose.Words document from a stream and exposes the raw document, its whole range for
 * text replacement, and saving to a stream.
 */
package ru.fentetec.platform.aspose.words;

import com.aspose.words.Document;

import java.io.InputStream;
import java.io.OutputStream;

public class DocumentPlatform {

    private Document doc;

    public DocumentPlatform(InputStream stream) throws Exception {
        doc = new Document(stream);
    }

    public Document getDocument() {
        return doc;
    }

    public RangePlatform getRange() {
        return new RangePlatform(doc.getRange());
    }

    /**
     * saveFormat takes Aspose save-format codes such as SaveFormatPlatform.PDF.
     */
    public void save(OutputStream outputStream, int saveFormat) throws Exception {
        doc.save(outputStream, saveFormat);
    }
}
