package org.apache.ddlutils.pck;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a pck: one object a line, "TYPE class_id" for a class, "ATTR|IDX|CONSTR|VIEW class_id
 * element" for an element of it, "TRANS class_id element" for a state transition. Text after an
 * apostrophe is a comment; tokens are separated by blanks or tabs and read upper-cased; lines of
 * other types are skipped. A pck file is read as Windows-1251.
 */
public class ParsePckFile {

    private final File file;

    public ParsePckFile(File file) {
        this.file = file;
    }

    public Map<String, PckObject> parsePck() {
        try {
            return parsePck(Files.readAllLines(file.toPath(), Charset.forName("Windows-1251")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Map<String, PckObject> parsePck(List<String> lines) {
        Map<String, PckObject> result = new LinkedHashMap<>();
        for (String line : lines) {
            int comment = line.indexOf('\'');
            if (comment >= 0) {
                line = line.substring(0, comment);
            }
            String[] tokens = line.trim().toUpperCase().split("[ \t]+");
            if (tokens.length < 2) {
                continue;
            }
            String type = tokens[0];
            String classId = tokens[1];
            String element = tokens.length > 2 ? tokens[2] : null;
            if (!"TYPE".equals(type) && element == null) {
                continue;
            }
            switch (type) {
                case "TYPE":
                    result.computeIfAbsent(classId, PckObject::new);
                    break;
                case "ATTR":
                    result.computeIfAbsent(classId, PckObject::new).getAttributes().add(new ElementPck(element));
                    break;
                case "IDX":
                    result.computeIfAbsent(classId, PckObject::new).getIndexes().add(new ElementPck(element));
                    break;
                case "CONSTR":
                    result.computeIfAbsent(classId, PckObject::new).getConstraints().add(new ElementPck(element));
                    break;
                case "VIEW":
                    result.computeIfAbsent(classId, PckObject::new).getView().add(new ElementPck(element));
                    break;
                case "TRANS":
                    result.computeIfAbsent(classId, PckObject::new).setNeedStateId(true);
                    break;
                default:
                    break;
            }
        }
        return result;
    }
}
