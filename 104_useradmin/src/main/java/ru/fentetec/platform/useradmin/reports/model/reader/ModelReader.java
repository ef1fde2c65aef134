/*
 * Two-step contract: set the location first, then read the report model from it.
 */
package ru.fentetec.platform.useradmin.reports.model.reader;

import java.net.URL;

import ru.fentetec.platform.useradmin.reports.model.ReportsModel;

public interface ModelReader {

    void setURL(URL url);

    ReportsModel read() throws ReaderException;

}
