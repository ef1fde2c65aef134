/*
 * Defines the shared constants of the Kafka cluster package. These are message header and property
 * key names, one-letter status codes, queue payload type names and queue names, setting codes,
 * telemetry and log level numbers, and a heartbeat date format. Each field is declared final with
 * only its size or precision, and initialize() assigns every value, so readers see the values only
 * after it has run.
 */
package ru.fentetec.platform.business.app.kafka_cluster;

import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(
        compiler = "plp2java",
        version = 1
)
public class LIB_VARS extends BusinessPackage {
    /**
     * Keys describing a message split into chunks: a shared identifier, the total count and the
     * position of each chunk.
     */
    public final Varchar2 CHUNK_UUID_KEY = new Varchar2(100);
    public final Varchar2 CHUNK_COUNT_KEY = new Varchar2(100);
    public final Varchar2 CHUNK_INDEX_KEY = new Varchar2(100);
    /**
     * FILENAME_KEY has room for 1000 characters although its assigned value CFT_FILENAME has 12;
     * the other header keys have room for 100.
     */
    public final Varchar2 FILENAME_KEY = new Varchar2(1000);
    public final Varchar2 HASH_KEY = new Varchar2(100);
    public final Varchar2 HASH_NAME_KEY = new Varchar2(100);
    public final Varchar2 KAFKA_KEY_HEADER_NAME = new Varchar2(100);
    public final Varchar2 OPENTRACING_HEADER_NAME = new Varchar2(100);
    /**
     * Dotted property names must fit in 32 characters; the longest, cft.heartbeat.interval, has
     * 22.
     */
    public final Varchar2 CONSUMER_DIR = new Varchar2(32);
    public final Varchar2 CONSUMER_AQ = new Varchar2(32);
    public final Varchar2 HB_INTERVAL_PROP_NAME = new Varchar2(32);
    /**
     * The status codes are the single letters W, O and E, which exactly fill their one-character
     * size.
     */
    public final Varchar2 STATUSWAIT = new Varchar2(1);
    public final Varchar2 STATUSOK = new Varchar2(1);
    public final Varchar2 STATUSERR = new Varchar2(1);
    public final Varchar2 QUEUERAW = new Varchar2(100);
    public final Varchar2 QUEUECLOB = new Varchar2(100);
    public final Varchar2 QUEUEJMS = new Varchar2(100);
    /**
     * Both queue names, KAFKA_WORKER and KAFKA_WRK_HB, have exactly 12 characters, the full
     * declared size, so a longer name would not fit.
     */
    public final Varchar2 CTRLQUEUENAME = new Varchar2(12);
    public final Varchar2 HBQUEUENAME = new Varchar2(12);
    public final Varchar2 PRODACTPERIODCODE = new Varchar2(32);
    public final Varchar2 CONSACTPERIODCODE = new Varchar2(32);
    public final Varchar2 CONSJAVAWORK = new Varchar2(32);
    public final Varchar2 ADDTOTELEMETRY = new Varchar2(32);
    /**
     * Telemetry choices are numbered 0 to 4 and stored as integers with precision 38 and scale 0.
     */
    public final Number ADDNONE = new Number(38, 0);
    public final Number ADDALL = new Number(38, 0);
    public final Number ADDWORKERSTATUS = new Number(38, 0);
    public final Number ADDDIAG = new Number(38, 0);
    public final Number ADDWORKERSTATUSANDDIAGONERROR = new Number(38, 0);
    /**
     * Log levels are numbered 0 to 5 in the order none, job error, message error, job info,
     * message info, debug.
     */
    public final Number LOGNONE = new Number(38, 0);
    public final Number LOGJOBERROR = new Number(38, 0);
    public final Number LOGMSGERROR = new Number(38, 0);
    public final Number LOGJOBINFO = new Number(38, 0);
    public final Number LOGMSGINFO = new Number(38, 0);
    public final Number LOGDEBUG = new Number(38, 0);
    /**
     * The mask uses database format-model syntax (hh24 for 24-hour hours, mi for minutes), not
     * Java date pattern syntax.
     */
    public final Varchar2 DATEFORMATHB = new Varchar2(32);

    /**
     * The two numeric groups reuse the same numbers, for example ADDALL and LOGJOBERROR both
     * become 1, so a value is meaningful only within its own group.
     */
    public void initialize() {
        this.CHUNK_UUID_KEY.assign(new Varchar2("chunk_uuid"));
        this.CHUNK_COUNT_KEY.assign(new Varchar2("chunk_count"));
        this.CHUNK_INDEX_KEY.assign(new Varchar2("chunk_index"));
        this.FILENAME_KEY.assign(new Varchar2("CFT_FILENAME"));
        this.HASH_KEY.assign(new Varchar2("CFT_HASH"));
        this.HASH_NAME_KEY.assign(new Varchar2("CFT_HASHNAME"));
        this.KAFKA_KEY_HEADER_NAME.assign(new Varchar2("CFT_MSG_KEY"));
        this.OPENTRACING_HEADER_NAME.assign(new Varchar2("uber-trace-id"));
        this.CONSUMER_DIR.assign(new Varchar2("cft.consumer.dir"));
        this.CONSUMER_AQ.assign(new Varchar2("cft.consumer.aq"));
        this.HB_INTERVAL_PROP_NAME.assign(new Varchar2("cft.heartbeat.interval"));
        this.STATUSWAIT.assign(new Varchar2("W"));
        this.STATUSOK.assign(new Varchar2("O"));
        this.STATUSERR.assign(new Varchar2("E"));
        this.QUEUERAW.assign(new Varchar2("RAW"));
        this.QUEUECLOB.assign(new Varchar2("IBS.AQ_CLOB"));
        this.QUEUEJMS.assign(new Varchar2("SYS.AQ$_JMS_TEXT_MESSAGE"));
        this.CTRLQUEUENAME.assign(new Varchar2("KAFKA_WORKER"));
        this.HBQUEUENAME.assign(new Varchar2("KAFKA_WRK_HB"));
        this.PRODACTPERIODCODE.assign(new Varchar2("KAFKA_PRODUCER_ACT_PERIOD"));
        this.CONSACTPERIODCODE.assign(new Varchar2("KAFKA_CONSUMER_ACT_PERIOD"));
        this.CONSJAVAWORK.assign(new Varchar2("KAFKA_CONS_JAVA_WORK"));
        this.ADDTOTELEMETRY.assign(new Varchar2("KAFKA_ADD_TO_TELEMETRY"));
        this.ADDNONE.assign(new Number(0L));
        this.ADDALL.assign(new Number(1L));
        this.ADDWORKERSTATUS.assign(new Number(2L));
        this.ADDDIAG.assign(new Number(3L));
        this.ADDWORKERSTATUSANDDIAGONERROR.assign(new Number(4L));
        this.LOGNONE.assign(new Number(0L));
        this.LOGJOBERROR.assign(new Number(1L));
        this.LOGMSGERROR.assign(new Number(2L));
        this.LOGJOBINFO.assign(new Number(3L));
        this.LOGMSGINFO.assign(new Number(4L));
        this.LOGDEBUG.assign(new Number(5L));
        this.DATEFORMATHB.assign(new Varchar2("yyyy-mm-dd hh24:mi:ss"));
    }

    /**
     * The class id KAFKA_CLUSTER pairs with the short name LIB_VARS below to identify this
     * package.
     */
    public String getClassId() {
        return "KAFKA_CLUSTER";
    }

    public String getShortName() {
        return "LIB_VARS";
    }
}
