/*
 * Makes every writer from this XPP driver an XStreamPrettyPrintWriter and supplies
 * XmlFriendlyReplacer as the name coder.
 */
package ru.fentetec.platform.web.util.xstream;

import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.naming.NameCoder;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import java.io.Writer;

/**
 * Класс драйвер для xml.
 * Выделяет специальный класс писатель
 */
public class XStreamXppDriver extends XppDriver {

    public HierarchicalStreamWriter createWriter(Writer out) {
        // Hands the pretty-print writer the driver's xmlFriendlyReplacer() for name escaping.
        return new XStreamPrettyPrintWriter(out, xmlFriendlyReplacer());
    }

    protected NameCoder getNameCoder() {
        // A new replacer is built on each call.
        return new XmlFriendlyReplacer();
    }
}
