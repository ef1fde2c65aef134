/*
 * Exports subjects as two-column CSV rows, short name then full name, both taken from the
 * subject's main object.
 */
package ru.fentetec.platform.useradmin.export;

import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.model.subject.Subject;

/**
 * Класс для записи пользовательских ролей и групп в CSV
 */
@Component
public class SubjectWriter extends CSVDataWriter<Subject> {

    private static final String[] HEADERS = { "Короткое имя", "Полное имя" };

    @Override
    String[] getHeaders() {
        return HEADERS;
    }

    @Override
    List<String> getRow(Subject group) {
        // getMain() must be non-null for every exported subject, or the export stops with an
        // exception.
        return Arrays.asList(group.getMain().getShortName(), group.getMain().getFullName());
    }

}
