/*
 * Describes one report job for REST output, built from the protocol-level report info by
 * newInstance. newInstance is called on an injected instance that lends its queue factory and Tika
 * detector. Report type, device, output file and extension come from named entries in the job's
 * properties string. The media type is resolved from the extension, then the file name, then the
 * report target type, and a missing extension is afterwards derived back from that media type.
 * Unknown JSON properties are ignored on input, and the dates and media type use formatting
 * adapters for XML.
 */
package ru.fentetec.platform.web.ui.rest.model.report;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.common.base.Strings;
import com.google.common.net.MediaType;
import com.google.inject.Inject;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.tika.Tika;
import org.apache.tika.config.TikaConfig;
import org.apache.tika.mime.MimeType;
import org.apache.tika.mime.MimeTypeException;

import ru.fentetec.platform.core.container.util.Properties;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.ui.rest.model.DateTimeFormatterAdapter;
import ru.fentetec.platform.web.ui.rest.model.MediaTypeFormatterAdapter;
import ru.fentetec.platform.web.ui.rest.model.value.ReportQueueValue;
import ru.fentetec.platform.web.ui.rest.request.method.report.MethodReportFileFormatEnum;

@JsonIgnoreProperties(ignoreUnknown = true)
@XmlRootElement(name = "report")
public class ReportInfo {
    
    private final static ILogger log = Logger.getLogger(ReportInfo.class);

    /**
     * Used as a factory: newInstance calls queue.newInstance() for each result and fills in job id
     * and position there.
     */
    @Inject
    private ReportQueueValue queue;
    private ReportTypeEnum type;
    private String outName;
    private MediaType mediaType;
    private ReportDeviceEnum device;
    private String engine;
    private Date datePost;
    private Date dateScheduled;
    private Date dateRun;
    private Date dateExecuted;
    private ReportStateEnum stateCode;
    private String stateMessage;
    private String file;
    private String extension;

    private static final String PROP_DEVICE = "@DEVICE";
    private static final String PRNFILE = "@PRNFILE";
    private static final String PROP_RPT_TYPE = "@RPT_TYPE";
    private static final String PROP_EXTENSION = "@RESULTEXTENSION";

    /**
     * Backs media-type detection in getMediaType, which newInstance runs on this instance.
     */
    @Inject
    private Tika tika;

    public ReportInfo newInstance(ru.fentetec.platform.web.api.protocol.report.ReportInfo reportInfo) {
        ReportInfo result = new ReportInfo();
        result.queue = queue.newInstance();
        result.queue.setJobId(String.valueOf(reportInfo.getJobID()));
        result.queue.setPosition(String.valueOf(reportInfo.getPosition()));
        result.queue.addLinks();
        result.type = propertiesToType(reportInfo.getPropertiesString());
        result.outName = reportInfo.getOutName();
        result.device = propertiesToDevice(reportInfo.getPropertiesString());
        result.engine = reportInfo.getEngine();
        result.datePost = reportInfo.getDatePost();
        result.dateScheduled = reportInfo.getDateScheduled();
        result.dateRun = reportInfo.getDateRun();
        result.dateExecuted = reportInfo.getDateExecuted();
        result.stateCode = ReportStateEnum.fromInteger(reportInfo.getStateCode());
        result.stateMessage = reportInfo.getStateMessage();
        result.file = getProperty(reportInfo.getPropertiesString(),PRNFILE);
        result.extension = getProperty(reportInfo.getPropertiesString(),PROP_EXTENSION);
        result.mediaType = this.getMediaType(result.file,result.extension,reportInfo.getReportTargetType());
        if(Strings.isNullOrEmpty(result.extension) && result.mediaType != null){
            result.extension = this.getExtention(result.mediaType);
        }
        return result;
    }

    /**
     * Written to XML through MediaTypeFormatterAdapter.
     */
    @XmlJavaTypeAdapter(MediaTypeFormatterAdapter.class)
    public MediaType getMediaType() {
        return mediaType;
    }

    /**
     * Each date getter is formatted through DateTimeFormatterAdapter when written as XML.
     */
    @XmlJavaTypeAdapter(DateTimeFormatterAdapter.class)
    public Date getDatePost() {
        return datePost;
    }

    @XmlJavaTypeAdapter(DateTimeFormatterAdapter.class)
    public Date getDateScheduled() {
        return dateScheduled;
    }

    @XmlJavaTypeAdapter(DateTimeFormatterAdapter.class)
    public Date getDateRun() {
        return dateRun;
    }

    @XmlJavaTypeAdapter(DateTimeFormatterAdapter.class)
    public Date getDateExecuted() {
        return dateExecuted;
    }

    private ReportTypeEnum propertiesToType(String properties) {
        return ReportTypeEnum.fromString(getProperty(properties, PROP_RPT_TYPE));
    }

    private ReportDeviceEnum propertiesToDevice(String properties) {
        return ReportDeviceEnum.fromStringValue(getProperty(properties, PROP_DEVICE));
    }

    /**
     * Builds a new Properties object from the whole string on every call.
     */
    private String getProperty(String properties, String propetyName) {
        Properties props = new Properties(properties);
        return props.getString(propetyName);
    }
    
    /**
     * Strips media type parameters before the lookup, so "text/plain; charset=utf-8" is looked up
     * as text/plain. Dots are removed from Tika's extension, turning ".pdf" into "pdf". A
     * MimeTypeException is logged and yields null.
     */
    private String getExtention(final MediaType mediaType) {
        try {
            MimeType mimeType  = TikaConfig.getDefaultConfig().getMimeRepository().forName(mediaType.withoutParameters().toString());
            return mimeType.getExtension().replace(".", "");
        } catch (MimeTypeException e) {
            log.error(e);
            return null;
        }
    }

    /**
     * Detects the content type from the extension first, and only otherwise from the file name:
     * ext "pdf" makes Tika detect on "name.pdf". If neither gives a specific type, the report
     * target type is matched through MethodReportFileFormatEnum, with null read as an empty
     * string. An unmatched target type yields application/octet-stream.
     */
    private MediaType getMediaType(String file, String ext, String type) {
        String contentType = null;

        if(!Strings.isNullOrEmpty(ext)){
            contentType = tika.detect("name."+ext);
        } else if (!Strings.isNullOrEmpty(file)) {
            contentType = tika.detect(file);
        }

        // An empty or generic (octet-stream) detection result falls through to the target type.
        if(!Strings.isNullOrEmpty(contentType) && !MediaType.OCTET_STREAM.toString().equals(contentType)){
            return MediaType.parse(contentType);
        }

        final MethodReportFileFormatEnum format = MethodReportFileFormatEnum.fromStringValue(Strings
                .nullToEmpty(type));
        if (format == null) {
            return MediaType.OCTET_STREAM;
        }

        return format.getMediaType();
    }
    
    public void setQueue(ReportQueueValue queue) {
        this.queue = queue;
    }
    
    public void setType(ReportTypeEnum type) {
        this.type = type;
    }
    
    public void setOutName(String outName) {
        this.outName = outName;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setDevice(ReportDeviceEnum device) {
        this.device = device;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public void setDatePost(Date datePost) {
        this.datePost = datePost;
    }

    public void setDateScheduled(Date dateScheduled) {
        this.dateScheduled = dateScheduled;
    }

    public void setDateRun(Date dateRun) {
        this.dateRun = dateRun;
    }

    public void setDateExecuted(Date dateExecuted) {
        this.dateExecuted = dateExecuted;
    }

    public void setStateCode(ReportStateEnum stateCode) {
        this.stateCode = stateCode;
    }

    public void setStateMessage(String stateMessage) {
        this.stateMessage = stateMessage;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setTika(Tika tika) {
        this.tika = tika;
    }

    public ReportQueueValue getQueue() {
        return queue;
    }

    public ReportTypeEnum getType() {
        return type;
    }

    public String getOutName() {
        return outName;
    }

    public ReportDeviceEnum getDevice() {
        return device;
    }

    public String getEngine() {
        return engine;
    }

    public ReportStateEnum getStateCode() {
        return stateCode;
    }

    public String getStateMessage() {
        return stateMessage;
    }

    public String getFile() {
        return file;
    }

    public String getExtension() {
        return extension;
    }
}
