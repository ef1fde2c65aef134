/*
 * Report data access: jobs by method id and position, their outputs and parameter relations,
 * metamodel lookups, save, update, delete, blob creation and date-based job cleanup, behind one
 * implementation found via ServiceUtils.
 */
package ru.fentetec.platform.core.container.dao;

import java.sql.Blob;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.hibernate.LockMode;
import org.hibernate.exception.LockAcquisitionException;

import ru.fentetec.platform.core.container.orm.ReportJob;
import ru.fentetec.platform.core.container.orm.ReportOutput;
import ru.fentetec.platform.core.container.orm.ReportParamRelation;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaOrsaJob;
import ru.fentetec.platform.core.container.orm.metamodel.MetaOrsaParLob;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public interface ReportDataAccess {

  ReportDataAccess INSTANCE = ServiceUtils.lookup(ReportDataAccess.class);

  public static ReportDataAccess getInstance() {
    return INSTANCE;
  }

  ReportJob getReportJobById(long method_id, int position, boolean forUpdate) throws LockAcquisitionException;

  List<ReportJob> getReportJobs(Long method_id, Integer position, User user);

  int getNextJobPosition(long method_id);

  void save(Object entity);
  void update(Object entity);
  void delete(Object entity);

  /**
   * LockMode here is Hibernate's own enum, not the platform LockMode type, and the ids come as
   * report then lob.
   */
  MetaOrsaJob getMetaOrsaJob(int report_id, int lob_id, LockMode forUpdateNowait);

  /**
   * Same ids as the previous method but in the opposite order, lob then report; swapping them
   * still compiles since both are int.
   */
  MetaOrsaParLob getMetaOrsaParLob(int lob_id, int report_id, LockMode forUpdateNowait);

  boolean checkReportJobOutput(long method_id, Integer position, String output_type);

  /**
   * Shorthand that passes a null format to the five-argument overload.
   */
  default Collection<ReportOutput> getReportOutput(Long method_id, Integer position, String output_type, String language) {
    return getReportOutput(method_id, position, output_type, language, null);
  }

  Collection<ReportOutput> getReportOutput(Long method_id, Integer position, String output_type, String language, String format);

  Collection<ReportOutput> getReportOutputStream(Long method_id, Integer position, String output_type, String language);

  Collection<ReportParamRelation> getReportParamRelations(MetaMethod method);

  Blob createBlob(byte[] content);

  int clearOrsaJobs(Date date);

}
