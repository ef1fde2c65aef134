/*
 * Connects business procedures to OpenTracing, using a Jaeger tracer that is registered globally.
 * INITTRACINGSUBSYSTEM builds that tracer from the opentracing.xml settings and sets isTraced, and
 * every span method checks isTraced before touching the tracer. Each instance holds one span and
 * its scope: STARTSPAN or EXTRACTSPANFROMHEADERS creates and activates it, SETTAG, SETLOG and
 * SETERROR write to it, GETCURRENTSPANHEADER serialises its context, and FINISHSPAN ends it. Calls
 * therefore go init, then start or extract, then tags and logs, then finish. The $def$ variants
 * read a flag string in which '0' at a position means that argument was omitted.
 */
package ru.fentetec.platform.business.app.runtime;

import io.jaegertracing.Configuration;
import io.opentracing.Scope;
import io.opentracing.Span;
import io.opentracing.SpanContext;
import io.opentracing.Tracer;
import io.opentracing.contrib.kafka.TracingKafkaUtils;
import io.opentracing.propagation.Format;
import io.opentracing.propagation.TextMap;
import io.opentracing.tag.Tags;
import io.opentracing.util.GlobalTracer;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.kafka.common.header.Header;
import org.apache.kafka.common.header.Headers;
import org.apache.kafka.common.header.internals.RecordHeaders;

import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.configuration.Configurator;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(
        compiler = "plp2java",
        version = 1
)
public class OPENTRACING_LIB extends BusinessPackage {
    /**
     * Per-instance tracing state; isTraced is set only by createTracer, INITTRACINGSUBSYSTEM and
     * SETTRACINGSUBSYSTEMUNUSED.
     */
    Span span;
    Scope scope;
    Boolean isTraced;

    /**
     * Returns a tracer only when the trace setting equals "true" in any letter case, otherwise
     * null with isTraced false. The const sampler with parameter 1 samples every trace. The
     * reporter logs spans and flushes every 1000 ms with a queue of up to 10000 spans.
     */
    public Tracer createTracer(String serviceName) {
        Properties settings = new Properties();
        try {
            settings = Configurator.getPropertySettings(SETTINGS_FILE_NAME.toString());
        } catch (Exception e) {
            // Any failure to read the settings falls back to localhost:5775 with tracing off.
            settings.setProperty("host", "localhost");
            settings.setProperty("port", "5775");
            settings.setProperty("trace", "false");
        }

        // For example trace="TRUE" enables tracing, while "yes" or a missing property leaves it
        // off.
        if ("true".equalsIgnoreCase(settings.getProperty("trace"))) {
            isTraced = true;
            return new Configuration(serviceName)
                    .withSampler(Configuration.SamplerConfiguration.fromEnv().withType("const").withParam(1))
                    .withReporter(Configuration.ReporterConfiguration.fromEnv().withLogSpans(true).withFlushInterval(1000).withMaxQueueSize(10000)
                            .withSender(Configuration.SenderConfiguration.fromEnv()
                                    .withAgentHost(settings.getProperty("host"))
                                    .withAgentPort(new Integer(settings.getProperty("port", "5775"))))).getTracer();
        }
        isTraced = false;
        return null;

    }

    /**
     * Walks the string table from first() through next() until the index is null, adding each key
     * with its value's bytes in the platform default charset; a null value becomes an empty byte
     * array.
     */
    private Headers parseHeaders(constant.string_table_s THEADERS) {
        Headers headers = new RecordHeaders();

        Varchar2 index = THEADERS.first();
        while (!index.isNull_booleanValue()) {
            String key = index.getValue();
            String value = THEADERS.get(index).getValue();
            headers.add(key, value == null ? new byte[0] : value.getBytes());
            index.assign(THEADERS.next(index));
        }

        return headers;


    }
    static final Number DEFAULT_PORT = new Number(5775);

    /**
     * If a tracer is already registered, this only marks the instance as traced. Otherwise a null
     * tracer leaves nothing registered, and registerIfAbsent keeps any tracer that was registered
     * meanwhile.
     */
    public void INITTRACINGSUBSYSTEM(Varchar2 MODULENAME) {
        if (!GlobalTracer.isRegistered()) {
            final Tracer tracer = this.createTracer(MODULENAME.toString());
            if (tracer != null) {
                GlobalTracer.registerIfAbsent(tracer);
            }
        } else {
            isTraced = true;
        }
    }

    /**
     * Switches off every span method for this instance without unregistering the global tracer.
     */
    @Redirect(proc="SETTRACINGSUBSYSTEMUNUSED")
    public void SETTRACINGSUBSYSTEMUNUSED() {
        this.isTraced = false;
    }

    public void STARTSPAN(){
        STARTSPAN$def$(DEFAULT_SPAN_ID, "0");
    }

    /**
     * A '0' in the first flag character discards SPANID, so ("X", "1") uses X and ("X", "0") uses
     * localhost.
     */
    public void STARTSPAN$def$(Varchar2 SPANID, String defaultFlags) {
         STARTSPAN((defaultFlags.charAt(0)=='0')?(DEFAULT_SPAN_ID):(SPANID));
    }

    /**
     * Starts a new root span named kafka-exchange, ignoring any active span and tagged ROWID with
     * SPANID. Each call replaces the held span and scope, so pair each start with FINISHSPAN.
     */
    @Redirect(proc="STARTSPAN")
    public void STARTSPAN(Varchar2 SPANID) {
        if (this.isTraced) {

                this.span = GlobalTracer.get().buildSpan("kafka-exchange").withTag("ROWID", SPANID.toString()).ignoreActiveSpan().start();
                this.scope = GlobalTracer.get().activateSpan(this.span);

        }

    }
    
    /**
     * The scope is closed before the span is finished, and it is nulled so a repeated call does
     * not close it twice.
     */
    @Redirect(proc="FINISHSPAN")
    public void FINISHSPAN() {
        if (isTraced) {
            if (this.scope != null) {
                this.scope.close();
                this.scope = null;
            }
            this.span.finish();
        }

    }

    @Redirect(proc="SETTAG")
    public void SETTAG(Varchar2 TAG, Varchar2 VALUE) {
        if (this.isTraced) {

                this.span.setTag(TAG.toString(), VALUE.toString());

        }

    }

    @Redirect(proc="SETLOG")
    public void SETLOG(Varchar2 MSG) {
        if (this.isTraced) {

                this.span.log(MSG.toString());

        }

    }

    /**
     * Marks the span with the standard error tag and records the message as a log event.
     */
    @Redirect(proc="SETERROR")
    public void SETERROR(Varchar2 MSG) {
        if (this.isTraced) {

                Tags.ERROR.set(this.span, true);
                this.span.log(MSG.toString());

        }

    }

    public void EXTRACTSPANFROMHEADERS(constant.string_table_s HEADERS){
        EXTRACTSPANFROMHEADERS$def$(HEADERS, new Varchar2("finish-on-consumer"), "00");
    }

    /**
     * Only the second flag character is read: '0' replaces SPANNAME with finish-on-consumer.
     */
    public void EXTRACTSPANFROMHEADERS$def$(constant.string_table_s HEADERS, Varchar2 SPANNAME, String defaultFlags) {

         EXTRACTSPANFROMHEADERS(HEADERS, (defaultFlags.charAt(1)=='0')?(new Varchar2("finish-on-consumer")):(SPANNAME));
    }

    /**
     * Converts a copy of the header table into Kafka headers and extracts the parent context from
     * them. It then starts and activates a child span named SPANNAME, replacing the held span and
     * scope.
     */
    @Redirect(proc="EXTRACTSPANFROMHEADERS")
    public void EXTRACTSPANFROMHEADERS(constant.string_table_s HEADERS, Varchar2 SPANNAME) {
        if (this.isTraced) {

                SpanContext spanContext = TracingKafkaUtils.extractSpanContext(parseHeaders((constant.string_table_s) HEADERS.copy()), GlobalTracer.get());
                this.span = GlobalTracer.get().buildSpan(SPANNAME.toString()).asChildOf(spanContext).start();
                if ("finish-on-consumer".equalsIgnoreCase((SPANNAME.getValue()))) {
                }
                this.scope = GlobalTracer.get().activateSpan(this.span);

        }

    }

    /**
     * Returns an empty value when tracing is off. Otherwise the span context is injected in
     * text-map form, and the value of the uber-trace-id header, the name held in
     * LIB_VARS.OPENTRACING_HEADER_NAME, is returned.
     */
    @Redirect(proc="GETCURRENTSPANHEADER")
    public Varchar2 GETCURRENTSPANHEADER(){
        if (!this.isTraced) {
            return new Varchar2();
        }
        String res="";
        Headers headers = new RecordHeaders();
        // The carrier only collects writes; inject calls put for each propagation field, encoding
        // values as UTF-8.
        GlobalTracer.get().inject(this.span.context(), Format.Builtin.TEXT_MAP, new TextMap() {
            private Headers hdrs = headers;
            @Override
            public void put(String key, String value) {
                hdrs.add(key, value.getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public Iterator<Map.Entry<String, String>> iterator() {
                return null;
            }
        });
        // If several headers match, the last one wins; if none matches, the result stays an empty
        // string.
        for (Header hdr:headers) {
            if(hdr.key().equals("uber-trace-id")){
                res = new String(hdr.value());
            }
        }
        return new Varchar2(res);
    }

    static final Varchar2 CLASS_FULL_NAME = new Varchar2("RUNTIME.OPENTRACING_LIB");
    static final Varchar2 DESCRIPTION = new Varchar2("Процедура предназначена для работы на сервере приложений");
    static final Varchar2 DEFAULT_SPAN_ID = new Varchar2("localhost");
    /**
     * SETTINGS_FILE_NAME names the settings file read by createTracer.
     */
    static final Varchar2 SETTINGS_FILE_NAME = new Varchar2("opentracing.xml");

    /**
     * Nothing is initialised here; the tracing state comes only from INITTRACINGSUBSYSTEM or
     * SETTRACINGSUBSYSTEMUNUSED.
     */
    public void initialize() {
    }

    public String getClassId() {
        return "RUNTIME";
    }

    public String getShortName() {
        return "OPENTRACING_LIB";
    }

}
