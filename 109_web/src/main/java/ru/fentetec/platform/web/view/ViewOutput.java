/*
 * Turns a view query job's scrollable results into protocol rows and reports when the job is done.
 * getObjectsResult reads through the job's query, marking the job as in process while it reads.
 * Its finally block then closes the results, clears that mark and passes the job number to the
 * optional handler, including when reading fails.
 */
package ru.fentetec.platform.web.view;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import ru.fentetec.platform.hibernate.ScrollableResults;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.view.IDataView;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataRow;

public class ViewOutput extends AbstractViewOutput {
    static final ILogger LOG = Logger.getLogger(ViewOutput.class);

    /**
     * May be null; when set, it receives the job number once reading ends.
     */
    private final IntConsumer finishedHandler;

    public ViewOutput(ViewQueryJob viewQueryJob, IntConsumer finishedHandler) {
        super(viewQueryJob);
        this.finishedHandler = finishedHandler;
    }

    /**
     * Each row becomes a ViewDataRow keyed by the inherited getColumnName. Rows go through the
     * data view's transformRow first, but only when the command is a ViewDataCommand. With no
     * scrollable results the loop does not run and an empty list is returned.
     */
    public List<ViewDataRow> getObjectsResult() throws SQLException {
        Object[] currentRow;
        ArrayList<ViewDataRow> result = new ArrayList<>();
        try {
            viewQueryJob.setResultInProcess(true);
            while (getScrollableResults()!=null && getScrollableResults().next()) {
                ViewDataRow vdr = new ViewDataRow();
                currentRow = getScrollableResults().get();
                if (getCommand() instanceof ViewDataCommand) {
                    currentRow = getDataView().transformRow(currentRow);
                }
                for (int i = 0; i < currentRow.length; i++) {
                    vdr.addItem(getColumnName(i), getColumnValue(currentRow, i));
                }
                result.add(vdr);
            }
        } finally {
            if (getScrollableResults() != null) {
                getScrollableResults().close();
            }
            viewQueryJob.setResultInProcess(false);
            if (finishedHandler != null) {
                finishedHandler.accept(viewQueryJob.getJobNum());
            }
        }
        return result;
    }

    private IDataView getDataView() {
        return viewQueryJob.getViewQuery().getDataView();
    }

    private ScrollableResults getScrollableResults() {
        return viewQueryJob.getViewQuery().getScrollableResults();
    }

}
