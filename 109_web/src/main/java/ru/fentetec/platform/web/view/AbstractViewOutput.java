/*
 * Base for view result writers. Given a query job, it turns one cell of a result row into text,
 * choosing the rendering by the value's runtime type and by column metadata and command flags
 * reached through the job's view query. Dates and timestamps use a day/month/year pattern and
 * binary values become Base64. Character data from varchar2 and clob columns passes through the
 * global NLS double conversion decoder.
 */
package ru.fentetec.platform.web.view;

import java.io.BufferedReader;
import java.io.IOException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.util.ThreadSafeDateParser;
import ru.fentetec.platform.crpwd.util.Base64;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.view.IViewDataCommand;

public abstract class AbstractViewOutput {

  private static final ILogger LOG = Logger.getLogger(AbstractViewOutput.class);

  private static final String DATE_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss";
  private static final String DATE_TIME_MILLISECOND_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
  private static final String FORMAT_TZ = " XXX";

  protected final ViewQueryJob viewQueryJob;

  protected AbstractViewOutput(ViewQueryJob viewQueryJob) {
    this.viewQueryJob = viewQueryJob;
  }

  /**
   * Null cells become an empty string. The cast names java.util.Date in full because the imported
   * Date here is java.sql.Date.
   */
  protected String getColumnValue(Object[] currentRow, int colNum)
      throws SQLException {
    Object colValue = currentRow[colNum];
    if (colValue == null) {
      return "";
    } else if (colValue instanceof Date) {
      return ThreadSafeDateParser.format((java.util.Date) colValue, DATE_TIME_FORMAT);
    } else if (colValue instanceof Timestamp) {
      // Milliseconds are added only when the command allows them and the column is marked
      // high-precision; otherwise the fraction is dropped.
      if (isUseDateTimeMillesecondFormat(colNum)) {
        return ThreadSafeDateParser.format((java.util.Date) colValue, DATE_TIME_MILLISECOND_FORMAT);
      } else {
        return ThreadSafeDateParser.format((java.util.Date) colValue, DATE_TIME_FORMAT);
      }
    }else if(colValue instanceof Blob) {
      Blob blobValue = (Blob)colValue;
      // Blob positions start at 1, and the length is narrowed to int. The whole blob is read into
      // memory at once and freed before encoding.
      byte[] data = blobValue.getBytes(1, (int) blobValue.length());
      blobValue.free();
      if (data != null && data.length > 0) {
        return Base64.encode(data);
      } else {
        return "";
      }
    } else if (colValue instanceof OffsetDateTime) {
      if (isUseDateTimeMillesecondFormat(colNum)) {
        // The trailing XXX prints the offset, for example +03:00, or Z for a zero offset.
        return DateTimeFormatter.ofPattern(DATE_TIME_MILLISECOND_FORMAT + FORMAT_TZ)
            .format((OffsetDateTime) colValue);
      } else {
        return DateTimeFormatter.ofPattern(DATE_TIME_FORMAT + FORMAT_TZ)
            .format((OffsetDateTime) colValue);
      }
    } else if (colValue instanceof Clob) {
        return clobToString((Clob) colValue);
    } else {
      String value = colValue.toString();
      // Numbers and other values go through toString and stay unchanged unless the column is a
      // varchar2 column.
      if (getColumnsDescription().containVarchar2Column(colNum)) {
        // Decode doubled characters of varchar2 values
        return GlobalSettings.get().getNlsDoubleConversion().decode(value);
      } else {
        return value;
      }
    }
  }

  /**
   * Read errors are logged and rethrown as an unchecked exception, so partial text is never returned.
   */
  private String clobToString(Clob clob) {
    StringBuilder sb = new StringBuilder();
    // try-with-resources closes the reader; characters are appended one at a time until read
    // returns -1.
    try (BufferedReader br = new BufferedReader(clob.getCharacterStream())) {
      int b;
      while (-1 != (b = br.read())) {
        sb.append((char)b);
      }
    } catch (SQLException | IOException e) {
      LOG.error("Error while getting clob data:",e);
      throw new IllegalStateException("Error while getting clob data", e);
    }
    // Decode doubled characters of the clob text
    return GlobalSettings.get().getNlsDoubleConversion().decode(sb.toString());
  }

  private boolean isUseDateTimeMillesecondFormat(int colNum) {
    return getCommand().isAllowTimestampMilliseconds()
        && getColumnsDescription().containHighPrecisionDateColumn(colNum);
  }

  protected String getColumnName(int colNum) {
    return getColumnsDescription().getColumnName(colNum);
  }

  /**
   * Column metadata and the command are looked up from the job's view query on every call rather
   * than kept in fields.
   */
  protected ViewDataColumnsDescription getColumnsDescription() {
    return viewQueryJob.getViewQuery().getColumnsDescription();
  }

  protected IViewDataCommand getCommand() {
    return viewQueryJob.getViewQuery().getCommand();
  }

}
