/*
 * Loads the whole report model from the URL given beforehand, using a fresh Jackson ObjectMapper
 * on each call. setURL must come before read, and any I/O or parse failure is rethrown as
 * ReaderException.
 */
package ru.fentetec.platform.useradmin.reports.model.reader;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URL;

import ru.fentetec.platform.useradmin.reports.model.ReportsModel;

public class JsonModelReader implements ModelReader {

    private URL url;

    @Override
    public void setURL(URL url) {
        this.url = url;
    }

    @Override
    public ReportsModel read() throws ReaderException {
        ObjectMapper mapper = new ObjectMapper();
        try {
            return mapper.readValue(url, ReportsModel.class);
        } catch (IOException e) {
            throw new ReaderException(e.getMessage(), e);
        }
    }
}
