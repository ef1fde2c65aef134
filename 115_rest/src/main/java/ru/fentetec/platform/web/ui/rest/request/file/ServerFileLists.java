package ru.fentetec.platform.web.ui.rest.request.file;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a server file list (one name a line) into names, dropping empty lines.
 */
final class ServerFileLists {

    private ServerFileLists() {
    }

    static List<String> split(String list) {
        List<String> names = new ArrayList<>();
        if (list == null) {
            return names;
        }
        for (String name : list.split("\r?\n")) {
            if (!name.trim().isEmpty()) {
                names.add(name.trim());
            }
        }
        return names;
    }
}
