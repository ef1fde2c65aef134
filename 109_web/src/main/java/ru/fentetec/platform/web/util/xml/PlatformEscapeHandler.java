package ru.fentetec.platform.web.util.xml;

import java.io.IOException;
import java.io.Writer;

import com.sun.xml.bind.marshaller.CharacterEscapeHandler;

/**
 * Escapes the XML markup characters and writes every control character (below 0x20 other than
 * tab, line feed and carriage return) as a character reference, so data holding such symbols
 * still gives a document the client can read.
 */
public class PlatformEscapeHandler implements CharacterEscapeHandler {

    public static final PlatformEscapeHandler INSTANCE = new PlatformEscapeHandler();

    private PlatformEscapeHandler() {
    }

    @Override
    public void escape(char[] ch, int start, int length, boolean isAttVal, Writer out) throws IOException {
        int limit = start + length;
        for (int i = start; i < limit; i++) {
            char c = ch[i];
            switch (c) {
            case '&':
                out.write("&amp;");
                break;
            case '<':
                out.write("&lt;");
                break;
            case '>':
                out.write("&gt;");
                break;
            case '"':
                if (isAttVal) {
                    out.write("&quot;");
                } else {
                    out.write(c);
                }
                break;
            default:
                if (c < 0x20 && (isAttVal || (c != '\t' && c != '\n' && c != '\r'))) {
                    out.write("&#" + (int) c + ";");
                } else {
                    out.write(c);
                }
            }
        }
    }
}
