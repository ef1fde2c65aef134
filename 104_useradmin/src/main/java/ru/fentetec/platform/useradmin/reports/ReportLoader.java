/*
 * Spring component that reads the reports model through the injected ModelReader and rethrows a
 * ReaderException as a ReportLoadException with the same message and cause; each call reads anew.
 */
package ru.fentetec.platform.useradmin.reports;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.reports.model.ReportsModel;
import ru.fentetec.platform.useradmin.reports.model.reader.ModelReader;
import ru.fentetec.platform.useradmin.reports.model.reader.ReaderException;

@Component
public class ReportLoader {
	private final ModelReader modelReader;

	public ReportsModel load() throws ReportLoadException {
		try {
			return modelReader.read();
		} catch (ReaderException e) {
			throw new ReportLoadException(e.getMessage(), e);
		}
	}

	public ReportLoader(ModelReader modelReader) {
		this.modelReader = modelReader;
	}
}
