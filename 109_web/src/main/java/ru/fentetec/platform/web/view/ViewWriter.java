/*
 * Turns the rows of a ViewQuery's scrollable results into protocol data, either as a list of
 * ViewDataRow objects or streamed as XML inside a marshalled StandaloneResponse. writeResult
 * marshals the response with an empty result element and writes the text before that element. It
 * then marshals the rows, the column statistics or the count as fragments in that element's place,
 * and writes the rest of the document. Column values are turned into strings by type, and VARCHAR2
 * values are decoded through the global NLS conversion. Both public methods read the query's
 * scrollable results and close them in a finally block.
 */
package ru.fentetec.platform.web.view;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.commons.lang.StringUtils;
import ru.fentetec.platform.hibernate.ScrollableResults;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.ViewDataColumnDescription;
import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.util.ThreadSafeDateParser;
import ru.fentetec.platform.crpwd.util.Base64;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.view.IDataView;
import ru.fentetec.platform.view.IViewDataCommand;
import ru.fentetec.platform.view.ViewQuery;
import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.api.protocol.StandaloneResponse;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCancelableResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCountCancelableResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCountResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataRow;
import ru.fentetec.platform.web.api.protocol.view.ViewDataStatisticsOnColumnCancelableResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataStatisticsOnColumnResult;

public class ViewWriter {

    private static final ILogger LOG = Logger.getLogger(ViewWriter.class);
    private static final String DATE_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss";
    private static final String DATE_TIME_MILLISECOND_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
    private static final String FORMAT_TZ = " XXX";

    /**
     * Shared by writeResult, which switches its JAXB_FRAGMENT property off and then on, so the
     * marshaller is left in fragment mode after a write.
     */
    private final Marshaller marshaller;
    private final ViewQuery viewQueryJob;
    /**
     * writeResult looks for the self-closing form "<name/>" of this tag in the marshalled
     * response, so it must match the element the response produces for an empty result.
     */
    private final String resultTagName;

    public ViewWriter(ViewQuery viewQuery, Marshaller marshaller, String resultTagName) {
        this.viewQueryJob = viewQuery;
        this.marshaller = marshaller;
        this.resultTagName = resultTagName;
    }

    /**
     * Возвращает список строк ViewDataRow, прочитанных из ViewQuery.
     */
    public List<ViewDataRow> getObjectsResult() throws SQLException {
        ArrayList<ViewDataRow> result = new ArrayList<>();
        try {
            // A null scrollable result is treated like an empty one, so the result list is empty.
            // Unlike writeResult, every column value is kept here, including empty strings from
            // null values.
            while (getScrollableResults() != null && getScrollableResults().next()) {
                ViewDataRow vdr = new ViewDataRow();

                Object[] currentRow = getScrollableResults().get();

                // Only ViewDataCommand commands have their rows passed through the data view's
                // transformRow. Other commands use the raw row.
                if (getCommand() instanceof ViewDataCommand) {
                    currentRow = getDataView().transformRow(currentRow);
                }

                // The loop runs over the possibly transformed row's own length, while writeResult
                // uses the column count from the column description.
                for (int i = 0; i < currentRow.length; i++) {
                    vdr.addItem(getColumnName(i), getColumnValue(currentRow, i));
                }
                result.add(vdr);
            }
        } finally {
            if (getScrollableResults() != null) {
                getScrollableResults().close();
            }
        }
        return result;
    }

    public void writeResult(StandaloneResponse response, Writer writer) throws SQLException, IOException {
        Result result = response.getResult();
        try {
            // Отключаем fragment чтобы получить полный xml-документ
            marshaller.setProperty(Marshaller.JAXB_FRAGMENT, false);
            StringWriter sw = new StringWriter();
            marshaller.marshal(response, sw);
            String body = sw.toString();

            // Данные результата пишутся на место пустого элемента результата.
            String resultTag = "<" + getResultTagName() + "/>";
            // For a result tag name "viewData", the search string is "<viewData/>", and its index
            // marks where the row data is spliced in.
            int vdInd = body.indexOf(resultTag);
            // If the empty element is missing, the whole marshalled body is written as it is and
            // no result data is added. The finally block still closes the results.
            if (vdInd == -1) {
                writer.write(body);
                LOG.error("Element '" + resultTag + "' not found in output xml: " + body);
                return;
            }
            writer.write(body.substring(0, vdInd));
            // Далее пишем фрагменты без xml-заголовка
            marshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);

            if (result instanceof ViewDataCancelableResult || result instanceof ViewDataResult) {
                writer.write("<" + getResultTagName() + ">");
                // The count comes from the column description, so each possibly transformed row
                // must have at least this many entries.
                int colCount = getColumnCount();
                while (getScrollableResults() != null && getScrollableResults().next()) {
                    ViewDataRow dataRow = new ViewDataRow();
                    Object[] currentRow = getScrollableResults().get();

                    if (getCommand() instanceof ViewDataCommand) {
                        currentRow = getDataView().transformRow(currentRow);
                    }

                    for (int i = 0; i < colCount; i++) {
                        // Empty values, null ones included, are left out of the row here.
                        writeRowItem(dataRow, currentRow, i);
                    }
                    // In fragment mode each row is written as a bare element, with no XML
                    // declaration, directly after the previous one.
                    marshaller.marshal(dataRow, writer);
                }
                writer.write("</" + getResultTagName() + ">");
            } else if (result instanceof ViewDataStatisticsOnColumnCancelableResult
                    || result instanceof ViewDataStatisticsOnColumnResult) {

                ViewDataStatisticsOnColumnResult statsResult = (ViewDataStatisticsOnColumnResult) result;
                // Only the first result row is read. The statistics come from the columns aliased
                // AV, MI, MA, SU and CO. A missing alias or a null value gives "", which is
                // replaced by "0.00", or by "0" for the count.
                if (getScrollableResults() != null && getScrollableResults().next()) {
                    statsResult.setAverage(
                            StringUtils.defaultIfEmpty(getColumnStringValue(
                                    "AV"), "0.00"));
                    statsResult.setMinimum(
                            StringUtils.defaultIfEmpty(getColumnStringValue(
                                    "MI"), "0.00"));
                    statsResult.setMaximum(
                            StringUtils.defaultIfEmpty(getColumnStringValue(
                                    "MA"), "0.00"));
                    statsResult.setSum(
                            StringUtils.defaultIfEmpty(getColumnStringValue(
                                    "SU"), "0.00"));
                    statsResult.setCount(
                            StringUtils.defaultIfEmpty(getColumnStringValue(
                                    "CO"), "0"));
                } else {
                    // With no rows at all, every statistic is set to zero.
                    statsResult.setAverage("0.00");
                    statsResult.setMinimum("0.00");
                    statsResult.setMaximum("0.00");
                    statsResult.setSum("0.00");
                    statsResult.setCount("0");
                }
                marshaller.marshal(statsResult, writer);
            } else if (result instanceof ViewDataCountCancelableResult || result instanceof ViewDataCountResult) {
                // With no rows, nothing is written in place of the empty element, so the result
                // element is simply dropped from the output.
                if (getScrollableResults() != null && getScrollableResults().next()) {
                    ViewDataCountResult countResult = (ViewDataCountResult) result;
                    countResult.setValue(getColumnStringValue("CO"));
                    marshaller.marshal(countResult, writer);
                }
            }

            // The self-closing tag is the name plus three characters for "<", "/" and ">". For
            // "viewData" that is 8 + 3 = 11, so the suffix starts just after "<viewData/>".
            int vdLen = getResultTagName().length() + 3;
            writer.write(body.substring(vdInd + vdLen));
        } catch (JAXBException e) {
            LOG.error(e.getLocalizedMessage(), e);
            // JAXB failures are passed on to the caller as IOException, with the cause kept.
            throw new IOException(e.getLocalizedMessage(), e);
        } finally {
            if (getScrollableResults() != null) {
                getScrollableResults().close();
            }
        }
    }

    private IViewDataCommand getCommand() {
        return viewQueryJob.getCommand();
    }

    private IDataView getDataView() {
        return viewQueryJob.getDataView();
    }

    private String getResultTagName() {
        return resultTagName;
    }

    private ScrollableResults getScrollableResults() {
        return viewQueryJob.getScrollableResults();
    }

    private ViewDataColumnsDescription getColumnsDescription() {
        return viewQueryJob.getColumnsDescription();
    }

    /**
     * Null values give "". Dates and timestamps use day/month/year formats, and blobs become
     * Base64. Offset date-times also get their zone offset, such as "+03:00", and clobs are read
     * in full. Any other value uses toString.
     */
    private String getColumnValue(Object[] currentRow, int colNum) throws SQLException {
        Object colType = currentRow[colNum];

        if (colType == null) {
            return "";
        }
        if (colType instanceof Date) {
            return ThreadSafeDateParser.format((java.util.Date) colType, DATE_TIME_FORMAT);
        }
        if (colType instanceof Timestamp) {
            // The millisecond pattern is used only when the command allows timestamp milliseconds
            // and the column is described as high-precision.
            if (isUseDateTimeMillesecondFormat(colNum)) {
                return ThreadSafeDateParser.format((java.util.Date) colType, DATE_TIME_MILLISECOND_FORMAT);
            }
            return ThreadSafeDateParser.format((java.util.Date) colType, DATE_TIME_FORMAT);
        }
        if (colType instanceof java.sql.Blob) {
            Blob blobValue = (java.sql.Blob) colType;
            // JDBC blob positions are 1-based, so this reads the whole blob. free then releases
            // the blob's resources once its bytes are copied.
            byte[] data = blobValue.getBytes(1, (int) blobValue.length());
            blobValue.free();
            if (data != null && data.length > 0) {
                return Base64.encode(data);
            }
            return "";
        }
        // Date-time with time zone offset
        if (colType instanceof OffsetDateTime) {
            if (isUseDateTimeMillesecondFormat(colNum)) {
                return DateTimeFormatter.ofPattern(DATE_TIME_MILLISECOND_FORMAT + FORMAT_TZ).
                        format((OffsetDateTime) colType);
            }
            return DateTimeFormatter.ofPattern(DATE_TIME_FORMAT + FORMAT_TZ).
                    format((OffsetDateTime) colType);
        }
        if (colType instanceof Clob) {
            return clobToString((Clob) colType);
        }
        String value = colType.toString();
        // Only columns the description marks as VARCHAR2 are decoded through the global NLS
        // conversion. Numbers and other values are returned unchanged.
        if (getColumnsDescription().containVarchar2Column(colNum)) {
            return GlobalSettings.get().getNlsDoubleConversion().decode(value);
        }
        return value;
    }

    private void writeRowItem(ViewDataRow dataRow, Object[] currentRow, int colNum) throws SQLException {
        String colVal = getColumnValue(currentRow, colNum);
        if (StringUtils.isNotEmpty(colVal)) {
            dataRow.addItem(getColumnName(colNum), colVal);
        }
    }

    /**
     * Reads the clob one character at a time and always decodes the text through the NLS
     * conversion, whatever the column type.
     */
    private String clobToString(Clob colType) {
        StringBuilder sb = new StringBuilder();
        // On a read error, the text read so far is discarded and the error is raised.
        try (BufferedReader br = new BufferedReader(colType.getCharacterStream())) {
            int b;
            // An SQLException or IOException here is logged and raised as an
            // IllegalStateException, which is unchecked.
            while (-1 != (b = br.read())) {
                sb.append((char) b);
            }
        } catch (SQLException | IOException e) {
            LOG.error("Error while getting clob data:", e);
            throw new IllegalStateException("Error while getting clob data", e);
        }
        return GlobalSettings.get().getNlsDoubleConversion().decode(sb.toString());
    }

    private boolean isUseDateTimeMillesecondFormat(int colNum) {
        return getCommand().isAllowTimestampMilliseconds() && getColumnsDescription().
                containHighPrecisionDateColumn(colNum);
    }

    /**
     * Reads from the row the scrollable results are currently positioned on, so the caller must
     * have called next() first. An alias missing from the column description gives "".
     */
    private String getColumnStringValue(String alias) {
        ViewDataColumnDescription column = getColumnsDescription().get(alias);
        if (column == null) {
            return "";
        }
        Object valueObject = getScrollableResults().get(column.getPosition());
        String value = valueObject == null ? "" : valueObject.toString();
        if (getColumnsDescription().containVarchar2Column(alias)) {
            return GlobalSettings.get().getNlsDoubleConversion().decode(value);
        }
        return value;
    }

    private String getColumnName(int colNum) {
        String nameColumn = getColumnsDescription().getColumnName(colNum);
        // The column name with surrounding double quotes is returned without them. Every other
        // name is returned unchanged.
        return nameColumn.equals("\"COLLECTION_ID\"")
                ? "COLLECTION_ID"
                : nameColumn;
    }

    private int getColumnCount() {
        return getColumnsDescription().getColumns().size();
    }
}
