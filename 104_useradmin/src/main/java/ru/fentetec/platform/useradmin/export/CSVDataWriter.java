package ru.fentetec.platform.useradmin.export;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.QuoteMode;
import org.apache.commons.io.ByteOrderMark;

/**
 * Класс для записи данных в CSV
 * @param <T> тип записываемых данных
 */
public abstract class CSVDataWriter<T> {

    /**
     * Формат файла
     */
    private static final CSVFormat FORMAT = CSVFormat.EXCEL.withDelimiter(';').withQuoteMode(QuoteMode.ALL);

    /**
     * Записать в CSV файл в виде входного потока байт
     * @param data данные для записи
     * @return входной поток байт записанного в CSV строки
     */
    public ByteArrayInputStream write(Collection<T> data) {
        final CSVFormat format = FORMAT.withHeader(getHeaders());

        try (ByteArrayOutputStream out = new ByteArrayOutputStream();
                final PrintWriter writer = new PrintWriter(out, false, Charset.forName("UTF-8"));
                final CSVPrinter printer = new CSVPrinter(writer, format)) {
            // The BOM goes straight into the byte stream while the header printed by the
            // CSVPrinter is still buffered in the writer, so the BOM lands first.
            out.write(ByteOrderMark.UTF_8.getBytes());
            // With an empty collection the result is the BOM and the header row only.
            for (T row : data) {
                final List<String> resultRow = getRow(row);
                printer.printRecord(resultRow);
            }

            // Required before reading the bytes: the return runs before the resources close, so
            // unflushed records would be missing.
            printer.flush();

            return new ByteArrayInputStream(out.toByteArray());
        } catch (IOException e) {
            throw new RuntimeException("Fail to import data to CSV file: " + e.getMessage());
        }
    }

    /**
     * Получить строку, содержащую заголовок CSV
     * @return строка, содержащая заголовок CSV
     */
    abstract String[] getHeaders();

    /**
     * Получить строку данных для записи
     * @param t данные
     * @return строка данных
     */
    abstract List<String> getRow(T t);
}
