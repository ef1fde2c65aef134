/*
 * Renders a report: it finds the report definition by id, fills a FreeMarker data model with the
 * caller's bind values and each dataset's source data, processes the template into text and hands
 * that text to ReportConverter for the returned stream. Report and bind definitions are loaded
 * once, on first use, through ReportLoader and kept in maps keyed by id; every access to them goes
 * through reportLock.
 */
package ru.fentetec.platform.useradmin.reports;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

import ru.fentetec.platform.useradmin.reports.converter.ReportConverter;
import ru.fentetec.platform.useradmin.reports.converter.ReportConverterException;
import ru.fentetec.platform.useradmin.reports.model.Dataset;
import ru.fentetec.platform.useradmin.reports.model.Report;
import ru.fentetec.platform.useradmin.reports.model.ReportsModel;
import ru.fentetec.platform.useradmin.reports.model.bind.Bind;
import ru.fentetec.platform.useradmin.reports.model.source.Source;

@Service
public class ReportProcessor {
	private final Configuration freeMarkerConfiguration;
	private final ReportLoader reportLoader;
	private final ReportConverter reportConverter;

	/**
	 * Both maps stay null until the first locked lookup; a failed load leaves them null, so the
	 * next call tries again.
	 */
	private Map<String, Report> reports = null;
	private Map<String, Bind> binds = null;
	private final Object reportLock = new Object();

	public ByteArrayInputStream process(String reportId, Bind[] binds) throws ReportException {
		var report = getReport(reportId);
		if (report == null) {
			throw new ReportException("Не найден отчёт.");
		}
		var template = getTemplate(report.getTemplate());
		// Every caller bind is visible to the template by its id; a dataset whose id matches a
		// bind replaces that value below.
		HashMap<String, Object> root = new HashMap<String, Object>();
		for (var bind : binds) {
			root.put(bind.getId(), bind.getValue());
		}
		for (var dataset : report.getDataset()) {
			// The source receives only the binds this dataset lists.
			var datasetBinds = getBinds(dataset, binds);
			Source<?> source = dataset.getSource();
			var data = source.get(datasetBinds);
			root.put(dataset.getId(), data);
		}
		// Template, I/O and conversion failures all surface as one ReportException that keeps the
		// cause.
		try {
			var writer = new StringWriter();
			template.process(root, writer);
			var templateText = writer.toString();
			return reportConverter.convert(templateText);
		}
		catch (TemplateException | IOException | ReportConverterException e) {
			throw new ReportException("Ошибка обработки отчёта", e);
		}
	}

	public Collection<Report> getReports() throws ReportLoadException {
		synchronized (reportLock) {
			if (reports == null) {
				loadReports();
			}
			// Returns a copy, so callers cannot change the cached map through it.
			return new ArrayList<Report>(reports.values());
		}
	}

	public Report getReport(String reportId) throws ReportLoadException {
		synchronized (reportLock) {
			if (reports == null) {
				loadReports();
			}
			return reports.get(reportId);
		}
	}

	public List<Bind> getBinds(String reportId) throws ReportLoadException {
		synchronized (reportLock) {
			if (reports == null) {
				loadReports();
			}
			// Resolves the report's bind ids against the shared bind definitions, in the report's
			// order; an id with no definition adds null.
			var reportBinds = reports.get(reportId).getBinds();
			var result = new ArrayList<Bind>();
			for (var bindId : reportBinds) {
				result.add(binds.get(bindId));
			}
			return result;
		}
	}

	private void loadReports() throws ReportLoadException {
		var reportModel = reportLoader.load();
		// toMap throws IllegalStateException on a duplicate id, which aborts the load before
		// either field is set.
		var loadedReports = reportModel.getReports().stream().collect(Collectors.toMap(Report::getId, Function.identity()));
		var loadedBinds = reportModel.getBinds().stream().collect(Collectors.toMap(Bind::getId, Function.identity()));
		binds = loadedBinds;
		reports = loadedReports;
	}

	private Template getTemplate(String fileName) throws ReportException {
		try {
			return freeMarkerConfiguration.getTemplate(fileName);
		} catch (IOException e) {
			throw new ReportException("Ошибка загрузки отчёта", e);
		}
	}

	private Map<String, Object> getBinds(Dataset dataset, Bind[] binds) {
		// Keeps the caller's values whose ids the dataset lists; later duplicates overwrite
		// earlier ones. Example: binds a=1, b=2 and dataset binds [b] give {b=2}.
		Map<String, Object> datasetBinds = new HashMap<>();
		for (var bind : binds) {
			if (dataset.getBinds().contains(bind.getId())) {
				datasetBinds.put(bind.getId(), bind.getValue());
			}
		}
		return datasetBinds;
	}

	public ReportProcessor(Configuration freeMarkerConfiguration, ReportLoader reportLoader, ReportConverter reportConverter) {
		this.freeMarkerConfiguration = freeMarkerConfiguration;
		this.reportLoader = reportLoader;
		this.reportConverter = reportConverter;
	}
}
