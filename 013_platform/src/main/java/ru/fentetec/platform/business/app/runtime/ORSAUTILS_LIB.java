/*
 * Exposes ORSA report-job operations as a business package, where each public method unwraps the
 * platform value types (Blob, Number, Varchar2, Date) into plain Java values. SAVEBLOBASREPORTBODY
 * and CONVERT_ROWS hand those values to an OrsaUtils built on the current BusinessDAO connection,
 * so their SQL runs on that connection. MARKEXECUTED edits the job entity through ReportDataAccess
 * instead. The errors these methods catch, and a missing job, are reported through the message
 * package under the EXEC / ERR_REPORT_JOB codes and are not rethrown.
 */
package ru.fentetec.platform.business.app.runtime;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.rowset.serial.SerialBlob;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.method.IdentifierSelectingPackage;
import ru.fentetec.platform.business.runtime.orsa.OrsaUtils;
import ru.fentetec.platform.core.container.dao.ReportDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.IOrsaJob;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.LockMode;

@CompilerInfo(compiler = "plp2java", version = 1)
public class ORSAUTILS_LIB extends BusinessPackage implements IdentifierSelectingPackage {
    private static final long serialVersionUID = 1L;

    public void SAVEBLOBASREPORTBODY(final Blob p_blob,
                                     final Number p_job,
                                     final Number p_pos,
                                     final Varchar2 p_out_type) {
        final Connection connection = BusinessDAO.get().getCurrentConnection();
        final OrsaUtils orsaUtils = new OrsaUtils(connection);

        try {
            // The raw bytes are wrapped in a SerialBlob so they can be passed as a java.sql.Blob.
            // OrsaUtils reports both its size limit and its wrapped SQL failures as a
            // RuntimeException, which is why that type is caught alongside SQLException and
            // IOException.
            final java.sql.Blob blob = new SerialBlob(p_blob.getValue());
            orsaUtils.saveBlobAsReportBody(blob, p_job.getValue(), p_pos.getValue(), p_out_type.getValue());
        } catch (SQLException | IOException | RuntimeException e) {
            Context.getPackage(message.class).error(
                    "EXEC",
                    "ERR_REPORT_JOB",
                    "Save blob as report body error. Job:" + p_job.getIntValue() + ", pos:" + p_pos.getIntValue());
            e.printStackTrace();
        }
    }

    public void MARKEXECUTED(final Number p_state,
                             final Number p_job,
                             final Number p_pos,
                             final Date p_date_run,
                             final Date p_date_schedule,
                             final Date p_date_executed) {
        // The job row is fetched by job and position with LockMode.UPGRADE_NOWAIT before it is
        // changed. A null result means no such row, and the method only logs an error and returns.
        final IOrsaJob orsaJob = ReportDataAccess.getInstance().getOrsaJob(p_job.getIntValue(), p_pos.getIntValue(), LockMode.UPGRADE_NOWAIT);
        if (orsaJob == null) {
            Context.getPackage(message.class).error(
                    "EXEC",
                    "ERR_REPORT_JOB",
                    "Mark executed error, OrsaJob not found. job:" + p_job.getIntValue() + ", pos:" + p_pos.getIntValue());
            return;
        }

        // The state code and all three dates are set from the arguments without any checks, and
        // then the entity is saved through update.
        orsaJob.setStateCode(p_state.getIntValue());
        orsaJob.setDateRun(p_date_run.getValue());
        orsaJob.setDateSchedule(p_date_schedule.getValue());
        orsaJob.setDateExecuted(p_date_executed.getValue());
        ReportDataAccess.getInstance().update(orsaJob);
    }

    public void CONVERT_ROWS(Number p_job, Number p_pos, Varchar2 p_out_type) {
        try {
            final OrsaUtils orsaUtils = new OrsaUtils(BusinessDAO.get().getCurrentConnection());
            // Copies the stored BODY into the BDATA column for this job, position and output type.
            // Only SQLException is caught, which is all that convertRows declares.
            orsaUtils.convertRows(p_job.getValue(), p_pos.getValue(), p_out_type.getValue());
        } catch (SQLException e) {
            Context.getPackage(message.class).error(
                    "EXEC",
                    "ERR_REPORT_JOB",
                    "Convert rows for report body error. Job:" + p_job.getIntValue() + ", pos:" + p_pos.getIntValue());
            e.printStackTrace();
        }
    }

    @Override
    public void initialize() {
        // Блок инициализации пакета
    }

    @Override
    public void initializeConditionSelectedFields() {
        // Функция для инициализации условий выражений IF ... <expr> ...
    }

    @Override
    public String getClassId() {
        return "RUNTIME";
    }

    @Override
    public String getShortName() {
        return "ORSAUTILS_LIB";
    }
}
