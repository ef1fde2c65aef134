/*
 * Maps audit entries to CSV rows of date, user and action for the CSV export in the base class.
 */
package ru.fentetec.platform.useradmin.export;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.model.audit.Audit;

/**
 * Класс для записи данных для аудита в CSV
 */
@Component
public class AuditWriter extends CSVDataWriter<Audit> {

    private static final String[] HEADERS = { "Дата", "Пользователь", "Действие" };

    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    @Override
    String[] getHeaders() {
        return HEADERS;
    }

    @Override
    List<String> getRow(Audit audit) {
        String date;
        // SimpleDateFormat is not thread-safe, and this bean's formatter is shared across calls,
        // so each format runs while holding its lock.
        synchronized (dateFormat) {
            date = dateFormat.format(audit.getDate());
        }
        return Arrays.asList(date, audit.getUser(), audit.getText());
    }

}
