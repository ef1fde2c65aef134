package ru.fentetec.platform.business.orm;

import java.io.Serializable;
import java.util.Date;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.type.Instance;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class SystemJobs extends Instance {

    /**
     * Flat value snapshot of one SystemJobs record, with one public field per stored column. It is
     * filled from a live instance, from another Row, or from one index of a RowTable.
     */
    public static class Row implements Serializable, Clonable<Row> {

        public ru.fentetec.platform.core.runtime.type.Number ID = new ru.fentetec.platform.core.runtime.type.Number();

        public Varchar2 CLASS_ID = new Varchar2();

        public Varchar2 STATE_ID = new Varchar2();

        public ru.fentetec.platform.core.runtime.type.Number COLLECTION_ID = new ru.fentetec.platform.core.runtime.type.Number();

        public Varchar2 C_METHOD_CLASS = new Varchar2();

        public Varchar2 C_SHORT_NAME = new Varchar2();

        public Varchar2 C_NAME = new Varchar2();

        public ru.fentetec.platform.core.runtime.type.Number C_JOB = new ru.fentetec.platform.core.runtime.type.Number();

        public ru.fentetec.platform.core.runtime.type.Date C_FIRST_TIME = new ru.fentetec.platform.core.runtime.type.Date();

        public Varchar2 C_INTERVAL = new Varchar2();

        public ru.fentetec.platform.core.runtime.type.Date C_SUBMIT_TIME = new ru.fentetec.platform.core.runtime.type.Date();

        public Varchar2 C_EXECUTE = new Varchar2();

        public ru.fentetec.platform.core.runtime.type.Date C_START_TIME = new ru.fentetec.platform.core.runtime.type.Date();

        public ru.fentetec.platform.core.runtime.type.Date C_STOP_TIME = new ru.fentetec.platform.core.runtime.type.Date();

        public ru.fentetec.platform.core.runtime.type.Number C_TOTAL = new ru.fentetec.platform.core.runtime.type.Number();

        public Varchar2 C_INFO = new Varchar2();

        public ru.fentetec.platform.core.runtime.type.Number C_SUCCESS = new ru.fentetec.platform.core.runtime.type.Number();

        public ru.fentetec.platform.core.runtime.type.Number C_FAILURES = new ru.fentetec.platform.core.runtime.type.Number();

        public Varchar2 C_SUBMIT_USER = new Varchar2();

        public Varchar2 C_CODE = new Varchar2();

        public ru.fentetec.platform.core.runtime.type.Number C_FLAGS = new ru.fentetec.platform.core.runtime.type.Number();

        public ru.fentetec.platform.core.runtime.type.Number C_NODE = new ru.fentetec.platform.core.runtime.type.Number();

        public ru.fentetec.platform.core.runtime.type.Number C_SRV = new ru.fentetec.platform.core.runtime.type.Number();

        public ru.fentetec.platform.core.runtime.type.Number C_ACTIVE_TIME = new ru.fentetec.platform.core.runtime.type.Number();

        public ru.fentetec.platform.core.runtime.type.Number C_QUEUE = new ru.fentetec.platform.core.runtime.type.Number();

        public ru.fentetec.platform.core.runtime.type.Number C_JOB_STATE = new ru.fentetec.platform.core.runtime.type.Number();

        public ru.fentetec.platform.core.runtime.type.Number C_JOB_ID = new ru.fentetec.platform.core.runtime.type.Number();

        public Varchar2 C_BLOCK_INSTANCE = new Varchar2();

        public ru.fentetec.platform.core.runtime.type.Number C_REPEAT_ERROR = new ru.fentetec.platform.core.runtime.type.Number();

        public Varchar2 C_HOST = new Varchar2();

        public Varchar2 C_JOB_CLASS = new Varchar2();

        public Varchar2 C_MASK = new Varchar2();

        /**
         * Loads one row from the column-wise table rt_, where every column collection is keyed by
         * the same index. seq_ is normalised to TRUE when null, but its value never changes which
         * fields are copied. A null or null-valued set_ means the table's last index.
         */
        public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number set_) {
            if ((seq_ == null) || (seq_.isNull_booleanValue())) {
                seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
            }
            // index is the caller's own set_ object, not a copy, so when set_ holds a null value
            // the index resolved from last() below is written back into the caller's variable.
            ru.fentetec.platform.core.runtime.type.Number index = set_;
            if (index == null) {
                index = new ru.fentetec.platform.core.runtime.type.Number();
            }
            // The result is discarded; the call only reads seq_ after it has been defaulted, so it
            // cannot see a null here.
            seq_.booleanValue();
            // Without an explicit index the last row of the table is taken.
            if (index.isNull_booleanValue()) {
                index.assign((ru.fentetec.platform.core.runtime.type.Number) rt_.ID.last());
            }
            // An index with no ID entry returns at once and leaves every field as it was, so an
            // earlier row's values stay in place. This includes an index taken from last(). Only
            // the ID column decides whether the row exists.
            if (!rt_.ID.exists(index).booleanValue()) {
                return;
            }
            ID.assign((ru.fentetec.platform.core.runtime.type.Number) rt_.ID.get(index));
            // Once ID exists, every other column is read only where it has an entry at this index.
            // A gap assigns a fresh empty value, so nothing from a previous init survives in that
            // field.
            CLASS_ID.assign(rt_.CLASS_ID.exists(index).booleanValue() ? (Varchar2) rt_.CLASS_ID.get(index) : new Varchar2());
            STATE_ID.assign(rt_.STATE_ID.exists(index).booleanValue() ? (Varchar2) rt_.STATE_ID.get(index) : new Varchar2());
            COLLECTION_ID.assign(rt_.COLLECTION_ID.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Number) rt_.COLLECTION_ID.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
            C_METHOD_CLASS.assign(rt_.C_METHOD_CLASS.exists(index).booleanValue() ? (Varchar2) rt_.C_METHOD_CLASS.get(index) : new Varchar2());
            C_SHORT_NAME.assign(rt_.C_SHORT_NAME.exists(index).booleanValue() ? (Varchar2) rt_.C_SHORT_NAME.get(index) : new Varchar2());
            C_NAME.assign(rt_.C_NAME.exists(index).booleanValue() ? (Varchar2) rt_.C_NAME.get(index) : new Varchar2());
            C_JOB.assign(rt_.C_JOB.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Number) rt_.C_JOB.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
            C_FIRST_TIME.assign(rt_.C_FIRST_TIME.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Date) rt_.C_FIRST_TIME.get(index) : new ru.fentetec.platform.core.runtime.type.Date());
            C_INTERVAL.assign(rt_.C_INTERVAL.exists(index).booleanValue() ? (Varchar2) rt_.C_INTERVAL.get(index) : new Varchar2());
            C_SUBMIT_TIME.assign(rt_.C_SUBMIT_TIME.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Date) rt_.C_SUBMIT_TIME.get(index) : new ru.fentetec.platform.core.runtime.type.Date());
            // C_EXECUTE and C_BLOCK_INSTANCE go through the Object overload of assign, because the
            // stored entry and the empty fallback differ in type.
            C_EXECUTE.assign(rt_.C_EXECUTE.exists(index).booleanValue() ? (Object) rt_.C_EXECUTE.get(index) : (Object) new ru.fentetec.platform.core.runtime.type.Boolean());
            C_START_TIME.assign(rt_.C_START_TIME.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Date) rt_.C_START_TIME.get(index) : new ru.fentetec.platform.core.runtime.type.Date());
            C_STOP_TIME.assign(rt_.C_STOP_TIME.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Date) rt_.C_STOP_TIME.get(index) : new ru.fentetec.platform.core.runtime.type.Date());
            C_TOTAL.assign(rt_.C_TOTAL.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Number) rt_.C_TOTAL.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
            C_INFO.assign(rt_.C_INFO.exists(index).booleanValue() ? (Varchar2) rt_.C_INFO.get(index) : new Varchar2());
            C_SUCCESS.assign(rt_.C_SUCCESS.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Number) rt_.C_SUCCESS.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
            C_FAILURES.assign(rt_.C_FAILURES.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Number) rt_.C_FAILURES.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
            C_SUBMIT_USER.assign(rt_.C_SUBMIT_USER.exists(index).booleanValue() ? (Varchar2) rt_.C_SUBMIT_USER.get(index) : new Varchar2());
            C_CODE.assign(rt_.C_CODE.exists(index).booleanValue() ? (Varchar2) rt_.C_CODE.get(index) : new Varchar2());
            C_FLAGS.assign(rt_.C_FLAGS.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Number) rt_.C_FLAGS.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
            C_NODE.assign(rt_.C_NODE.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Number) rt_.C_NODE.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
            C_SRV.assign(rt_.C_SRV.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Number) rt_.C_SRV.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
            C_ACTIVE_TIME.assign(rt_.C_ACTIVE_TIME.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Number) rt_.C_ACTIVE_TIME.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
            C_QUEUE.assign(rt_.C_QUEUE.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Number) rt_.C_QUEUE.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
            C_JOB_STATE.assign(rt_.C_JOB_STATE.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Number) rt_.C_JOB_STATE.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
            C_JOB_ID.assign(rt_.C_JOB_ID.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Number) rt_.C_JOB_ID.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
            C_BLOCK_INSTANCE.assign(rt_.C_BLOCK_INSTANCE.exists(index).booleanValue() ? (Object) rt_.C_BLOCK_INSTANCE.get(index) : (Object) new ru.fentetec.platform.core.runtime.type.Boolean());
            C_REPEAT_ERROR.assign(rt_.C_REPEAT_ERROR.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Number) rt_.C_REPEAT_ERROR.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
            C_HOST.assign(rt_.C_HOST.exists(index).booleanValue() ? (Varchar2) rt_.C_HOST.get(index) : new Varchar2());
            C_JOB_CLASS.assign(rt_.C_JOB_CLASS.exists(index).booleanValue() ? (Varchar2) rt_.C_JOB_CLASS.get(index) : new Varchar2());
            C_MASK.assign(rt_.C_MASK.exists(index).booleanValue() ? (Varchar2) rt_.C_MASK.get(index) : new Varchar2());
        }

        /**
         * Shorthand for the two-argument form with seq_ TRUE.
         */
        public void init(SystemJobs rec_) {
            init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
        }

        /**
         * Copies every attribute of a live SystemJobs instance into this flat row. The row's
         * fields take the values read from the getters at this moment, and later changes to rec_
         * are not tracked.
         */
        public void init(SystemJobs rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
            if ((seq_ == null) || (seq_.isNull_booleanValue())) {
                seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
            }
            seq_.booleanValue();
            ID.assign(rec_.getId());
            CLASS_ID.assign(rec_.getClassId());
            STATE_ID.assign(rec_.getStateId());
            COLLECTION_ID.assign(rec_.getCollectionId());
            C_METHOD_CLASS.assign(rec_.getMethodClass());
            C_SHORT_NAME.assign(rec_.getShortName());
            C_NAME.assign(rec_.getName());
            C_JOB.assign(rec_.getJob());
            C_FIRST_TIME.assign(rec_.getFirstTime());
            C_INTERVAL.assign(rec_.getInterval());
            C_SUBMIT_TIME.assign(rec_.getSubmitTime());
            // Boolean attributes are stored as their character form.
            C_EXECUTE.assign(rtl.bool_char(rec_.isExecute()));
            C_START_TIME.assign(rec_.getStartTime());
            C_STOP_TIME.assign(rec_.getStopTime());
            C_TOTAL.assign(rec_.getTotal());
            C_INFO.assign(rec_.getInfo());
            C_SUCCESS.assign(rec_.getSuccess());
            C_FAILURES.assign(rec_.getFailures());
            C_SUBMIT_USER.assign(rec_.getSubmitUser());
            C_CODE.assign(rec_.getCode());
            C_FLAGS.assign(rec_.getFlags());
            C_NODE.assign(rec_.getNode());
            C_SRV.assign(rec_.getSrv());
            C_ACTIVE_TIME.assign(rec_.getActiveTime());
            C_QUEUE.assign(rec_.getQueue());
            C_JOB_STATE.assign(rec_.getJobState());
            C_JOB_ID.assign(rec_.getJobId());
            // Same character conversion as C_EXECUTE, so both flag columns hold the form that
            // init(RowTable) reads back.
            C_BLOCK_INSTANCE.assign(rtl.bool_char(rec_.isBlockInstance()));
            C_REPEAT_ERROR.assign(rec_.getRepeatError());
            C_HOST.assign(rec_.getHost());
            C_JOB_CLASS.assign(rec_.getJobClass());
            C_MASK.assign(rec_.getMask());
        }

        /**
         * Always copies all fields, passing TRUE so the result matches init(rt_, null).
         */
        public void assign(Row rt_) {
            init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
        }

        /**
         * Field-by-field assign into the objects this row already owns. The field references are
         * never replaced, so any holder of, for example, this.ID still sees the new value. As in
         * the other overloads, seq_ has no effect on the result.
         */
        public void init(Row rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
            if ((seq_ == null) || (seq_.isNull_booleanValue())) {
                seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
            }
            seq_.booleanValue();
            ID.assign(rt_.ID);
            CLASS_ID.assign(rt_.CLASS_ID);
            STATE_ID.assign(rt_.STATE_ID);
            COLLECTION_ID.assign(rt_.COLLECTION_ID);
            C_METHOD_CLASS.assign(rt_.C_METHOD_CLASS);
            C_SHORT_NAME.assign(rt_.C_SHORT_NAME);
            C_NAME.assign(rt_.C_NAME);
            C_JOB.assign(rt_.C_JOB);
            C_FIRST_TIME.assign(rt_.C_FIRST_TIME);
            C_INTERVAL.assign(rt_.C_INTERVAL);
            C_SUBMIT_TIME.assign(rt_.C_SUBMIT_TIME);
            C_EXECUTE.assign(rt_.C_EXECUTE);
            C_START_TIME.assign(rt_.C_START_TIME);
            C_STOP_TIME.assign(rt_.C_STOP_TIME);
            C_TOTAL.assign(rt_.C_TOTAL);
            C_INFO.assign(rt_.C_INFO);
            C_SUCCESS.assign(rt_.C_SUCCESS);
            C_FAILURES.assign(rt_.C_FAILURES);
            C_SUBMIT_USER.assign(rt_.C_SUBMIT_USER);
            C_CODE.assign(rt_.C_CODE);
            C_FLAGS.assign(rt_.C_FLAGS);
            C_NODE.assign(rt_.C_NODE);
            C_SRV.assign(rt_.C_SRV);
            C_ACTIVE_TIME.assign(rt_.C_ACTIVE_TIME);
            C_QUEUE.assign(rt_.C_QUEUE);
            C_JOB_STATE.assign(rt_.C_JOB_STATE);
            C_JOB_ID.assign(rt_.C_JOB_ID);
            C_BLOCK_INSTANCE.assign(rt_.C_BLOCK_INSTANCE);
            C_REPEAT_ERROR.assign(rt_.C_REPEAT_ERROR);
            C_HOST.assign(rt_.C_HOST);
            C_JOB_CLASS.assign(rt_.C_JOB_CLASS);
            C_MASK.assign(rt_.C_MASK);
        }

        @Override
        public Row copy() {
            Row rt = new Row();
            rt.assign(this);
            return rt;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            // getClass rather than instanceof, so a subclass of Row is never equal to a plain Row,
            // and the comparison stays symmetric.
            if (getClass() != obj.getClass()) {
                return false;
            }
            Row other = (Row) obj;
            if (!ID.equals(other.ID)) {
                return false;
            }
            if (!CLASS_ID.equals(other.CLASS_ID)) {
                return false;
            }
            if (!STATE_ID.equals(other.STATE_ID)) {
                return false;
            }
            if (!COLLECTION_ID.equals(other.COLLECTION_ID)) {
                return false;
            }
            if (!C_METHOD_CLASS.equals(other.C_METHOD_CLASS)) {
                return false;
            }
            if (!C_SHORT_NAME.equals(other.C_SHORT_NAME)) {
                return false;
            }
            if (!C_NAME.equals(other.C_NAME)) {
                return false;
            }
            if (!C_JOB.equals(other.C_JOB)) {
                return false;
            }
            if (!C_FIRST_TIME.equals(other.C_FIRST_TIME)) {
                return false;
            }
            if (!C_INTERVAL.equals(other.C_INTERVAL)) {
                return false;
            }
            if (!C_SUBMIT_TIME.equals(other.C_SUBMIT_TIME)) {
                return false;
            }
            if (!C_EXECUTE.equals(other.C_EXECUTE)) {
                return false;
            }
            if (!C_START_TIME.equals(other.C_START_TIME)) {
                return false;
            }
            if (!C_STOP_TIME.equals(other.C_STOP_TIME)) {
                return false;
            }
            if (!C_TOTAL.equals(other.C_TOTAL)) {
                return false;
            }
            if (!C_INFO.equals(other.C_INFO)) {
                return false;
            }
            if (!C_SUCCESS.equals(other.C_SUCCESS)) {
                return false;
            }
            if (!C_FAILURES.equals(other.C_FAILURES)) {
                return false;
            }
            if (!C_SUBMIT_USER.equals(other.C_SUBMIT_USER)) {
                return false;
            }
            if (!C_CODE.equals(other.C_CODE)) {
                return false;
            }
            if (!C_FLAGS.equals(other.C_FLAGS)) {
                return false;
            }
            if (!C_NODE.equals(other.C_NODE)) {
                return false;
            }
            if (!C_SRV.equals(other.C_SRV)) {
                return false;
            }
            if (!C_ACTIVE_TIME.equals(other.C_ACTIVE_TIME)) {
                return false;
            }
            if (!C_QUEUE.equals(other.C_QUEUE)) {
                return false;
            }
            if (!C_JOB_STATE.equals(other.C_JOB_STATE)) {
                return false;
            }
            if (!C_JOB_ID.equals(other.C_JOB_ID)) {
                return false;
            }
            if (!C_BLOCK_INSTANCE.equals(other.C_BLOCK_INSTANCE)) {
                return false;
            }
            if (!C_REPEAT_ERROR.equals(other.C_REPEAT_ERROR)) {
                return false;
            }
            if (!C_HOST.equals(other.C_HOST)) {
                return false;
            }
            if (!C_JOB_CLASS.equals(other.C_JOB_CLASS)) {
                return false;
            }
            if (!C_MASK.equals(other.C_MASK)) {
                return false;
            }
            return true;
        }

    }


    /**
     * Column-wise storage of many rows: each field is a separate collection, and one index
     * addresses the same row across all of them. Row.init(RowTable, ...) relies on the ID column
     * holding every valid index.
     */
    public static class RowTable implements Serializable, Clonable<RowTable> {

        private static final long serialVersionUID = 1L;

        public ru.fentetec.platform.business.runtime.core.constant.NumberTable ID;

        public ru.fentetec.platform.business.runtime.core.constant.StringTable CLASS_ID;

        public ru.fentetec.platform.business.runtime.core.constant.StringTable STATE_ID;

        public ru.fentetec.platform.business.runtime.core.constant.NumberTable COLLECTION_ID;

        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_METHOD_CLASS;

        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_SHORT_NAME;

        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_NAME;

        public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_JOB;

        public constant.DateTable C_FIRST_TIME;

        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_INTERVAL;

    }

}
