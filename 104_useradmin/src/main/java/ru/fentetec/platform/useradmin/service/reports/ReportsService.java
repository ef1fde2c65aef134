package ru.fentetec.platform.useradmin.service.reports;

import java.io.ByteArrayInputStream;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.core.io.InputStreamResource;
import org.springframework.stereotype.Service;

import ru.fentetec.platform.useradmin.reports.ReportException;
import ru.fentetec.platform.useradmin.reports.ReportLoadException;
import ru.fentetec.platform.useradmin.reports.ReportProcessor;
import ru.fentetec.platform.useradmin.reports.model.Report;
import ru.fentetec.platform.useradmin.reports.model.bind.Bind;
import ru.fentetec.platform.useradmin.transformer.report.ReportTransformer;

/**
 * Сервис для работы с системными отчетами.
 */
@Service
public class ReportsService {

  /**
   * Обработчик отчетов.
   */
  private final ReportProcessor reportProcessor;

  /**
   * Трансформер отчетов.
   */
  private final ReportTransformer reportTransformer;

  /**
   * Конструктор класса.
   *
   * @param reportProcessor  обработчик отчетов.
   * @param reportTransformer трансформер системных отчетов.
   */
  public ReportsService(final ReportProcessor reportProcessor, final ReportTransformer reportTransformer) {
    this.reportProcessor = reportProcessor;
    this.reportTransformer = reportTransformer;
  }

  /**
   * Позволяет получить список всех системных отчетов.
   *
   * @return список всех найденных отчетов..
   * @throws ReportServiceException если не удалось получить список всех системных отчетов.
   */
  public List<Report> getReports() throws ReportServiceException {
    try {
      // The processor returns its own Report type. The fully qualified name keeps it apart from
      // the imported model Report that this method returns.
      Collection<ru.fentetec.platform.useradmin.reports.model.Report> reports = reportProcessor.getReports();

      // Each report is converted separately. An empty collection gives an empty list.
      return reports.stream().map(reportTransformer::transform).collect(Collectors.toList());
    }
    catch (ReportLoadException exception) {
      throw new ReportServiceException(exception.getMessage(), exception);
    }
  }

  /**
   * Returns the binds that the processor holds for the given report. A load failure is wrapped in
   * ReportServiceException with the same message and cause.
   */
  public List<Bind> getReportBinds(final String reportId) throws ReportServiceException {
    try {
      return reportProcessor.getBinds(reportId);
    }
    catch (ReportLoadException exception) {
      throw new ReportServiceException(exception.getMessage(), exception);
    }
  }

  /**
   * метод для обработки отчета
   *
   * @param reportId идентификатор отчета
   * @param binds    список переменных для подстановки в отчет
   * @return тело отчета
   * @throws ReportServiceException если не удалось получить отчет
   */
  public InputStreamResource process(final String reportId, final Bind[] binds) throws ReportServiceException {
    try {
      ByteArrayInputStream reportInputStream = reportProcessor.process(reportId, binds);
      // The whole report is already held in memory. The returned resource wraps that one stream,
      // so its body can be read only once.
      return new InputStreamResource(reportInputStream);
    }
    catch (ReportException exception) {
      throw new ReportServiceException(exception.getMessage(), exception);
    }
  }
}
