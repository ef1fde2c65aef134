/*
 * Holds one recording's buffered ScRecs entries in the order they were added, under a key that
 * LogActionsTable assigns and RecordSessionContext stores in the session.
 */
package ru.fentetec.platform.sat.recorder;

import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.sat.recorder.orm.ScRecs;

public class LogActions {

    public String getAttributeKey() {
        return ATTRIBUTE_KEY;
    }
    /**
     * Same string as RecordSessionContext.ATTRIBUTE_KEY, so either constant names the same session
     * attribute.
     */
    public final static  String ATTRIBUTE_KEY = "LogActionsTable.key";
    private String key;

    private List<ScRecs> recs;

    protected LogActions(String key) {
        this.key = key;
        this.recs = new ArrayList<ScRecs>();
    }

    protected void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public List<ScRecs> getRecs() {
        return recs;
    }

    public void addAction(ScRecs rec) {
        recs.add(rec);
    }

    public void clearActions() {
        recs.clear();
    }

}
