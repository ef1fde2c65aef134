/*
 * Holds one signed licensing document: its raw XML content, the header fields parsed from it, its
 * signatures, options and keyed collections of role holders. The load methods run a fixed
 * sequence. First LicSKSB verifies the signature, given this object. Then content must be
 * non-null, and a parser from the subclass fills the header fields, dataType among them, from that
 * content. Finally the content is validated against an XSD classpath resource chosen by the
 * subclass's license API version and the parsed data type. A load that reaches validation sets
 * content back to null, so loading again fails at the content check unless content is supplied
 * anew.
 */
package ru.fentetec.platform.licensing.tools.license;

import java.io.ByteArrayInputStream;
import java.util.Date;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stax.StAXSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.log4j.Level;
import org.w3c.dom.Node;

import ru.fentetec.platform.licensing.tools.Global;
import ru.fentetec.platform.licensing.tools.Lib;
import ru.fentetec.platform.licensing.tools.ResourceResolver;
import ru.fentetec.platform.licensing.tools.installation.Signature;
import ru.fentetec.platform.licensing.tools.installation.right.SysOption;
import ru.fentetec.platform.licensing.tools.installation.roles.Configurator;
import ru.fentetec.platform.licensing.tools.installation.roles.Developer;
import ru.fentetec.platform.licensing.tools.installation.roles.EdocDeveloper;
import ru.fentetec.platform.licensing.tools.installation.roles.Manager;
import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.licensing.tools.log.LogLevel;
import ru.fentetec.platform.licensing.tools.util.Classes;

public abstract class AbstractLicenseSignedData {

    private static final String XSD_RES_TYPE = "XSD";
    private static final String XSD20_RES_TYPE = "XSD2_0";

    private static final String MODULE_NAME = "LicSignedData";

    private String signedFile;

    private Classes signatures;

    /**
     * Raw XML text of the signed data; only setContent stores a value, and only when it is
     * non-empty. validate reads it, and load sets it to null once validation has run.
     */
    private String content;

    private Node root;

    private String id;
    private String dataId;
    private String dataType;
    private String version;
    private Date validFrom;
    private Date validTo;
    private boolean unlimited;
    private String description;

    /**
     * A single option with a default instance from the constructor, kept apart from the keyed
     * options and altOption collections.
     */
    private SysOption option;
    private Classes altOption;
    private Classes options;

    private String installationId;

    /**
     * The four role collections are created here and start empty. setManager, setDeveloper,
     * setConfigurator and setEdocDeveloper add one entry under a key. Only configurators and
     * edocDevelopers can be replaced as a whole.
     */
    private Classes managers = new Classes();

    private Classes developers = new Classes();

    private Classes configurators = new Classes();

    private Classes edocDevelopers = new Classes();

    public Classes getOptions() {
        return options;
    }

    public void setOptions(Classes options) {
        this.options = options;
    }

    public Classes getAltOption() {
        return altOption;
    }

    public void setAltOption(Classes altOption) {
        this.altOption = altOption;
    }

    /**
     * Creates empty collections and a default option, so getters and addSignatures work right
     * after construction without null checks.
     */
    public AbstractLicenseSignedData() {
        signatures = new Classes();
        option = new SysOption();
        options = new Classes();
        altOption = new Classes();
    }

    public Classes getManagers() {
        return managers;
    }

    /**
     * Adds rather than replaces: each call puts one more manager into the collection under the
     * given key.
     */
    public void setManager(String key, Manager manager) {
        managers.add(manager, key);
    }

    public Classes getDevelopers() {
        return developers;
    }

    public void setDeveloper(String key, Developer developer) {
        developers.add(developer, key);
    }

    public void setConfigurator(String key, Configurator configurator) {
        configurators.add(configurator, key);
    }

    public void setEdocDeveloper(String key, EdocDeveloper edocDeveloper) {
        edocDevelopers.add(edocDeveloper, key);
    }

    public Classes getConfigurators() {
        return configurators;
    }

    /**
     * Replaces the whole collection; entries added earlier through setConfigurator are no longer
     * reachable from this object.
     */
    public void setConfigurators(Classes value) {
        this.configurators = value;
    }

    public Classes getEdocDevelopers() {
        return edocDevelopers;
    }

    public void setEdocDevelopers(Classes value) {
        this.edocDevelopers = value;
    }

    public String getSignedFile() {
        return signedFile;
    }

    public void setSignedFile(String signedFile) {
        this.signedFile = signedFile;
    }

    public Classes getSignatures() {
        return signatures;
    }

    public void setSignatures(Classes signatures) {
        this.signatures = signatures;
    }

    /**
     * Appends one signature to the current signatures collection, which is the replacement
     * collection if setSignatures was called.
     */
    public void addSignatures(Signature signature) {
        signatures.add(signature);
    }

    public String getContent() {
        return content;
    }

    public Node getRoot() {
        return root;
    }

    public void setRoot(Node value) {
        root = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public Date getValidTo() {
        return validTo;
    }

    public void setValidTo(Date validTo) {
        this.validTo = validTo;
    }

    public boolean isUnlimited() {
        return unlimited;
    }

    public void setUnlimited(boolean unlimited) {
        this.unlimited = unlimited;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOption(SysOption option) {
        this.option = option;
    }

    public SysOption getOption() {
        return option;
    }

    /**
     * Verifies the signature, parses the header and validates the content against the schema of its data type.
     * 
     * @return true if the content is valid, false otherwise.
     */
    public boolean load() {
        // Passes false, so only the schema for the current API version is tried and there is no
        // fallback to the 1.0 schema.
        return load(false);
    }

    public String getInstallationId() {
        return installationId;
    }

    public void setInstallationId(String installationId) {
        this.installationId = installationId;
    }

    /**
     * The value decides the schema: exactly "1.0" selects the XSD resource type, and any other
     * value selects XSD2_0.
     */
    protected abstract String getLicenseVersion();

    /**
     * Called once at the start of each load; the parser it returns writes header fields straight
     * into this object.
     */
    protected abstract AbstractLicParserSig createLicParserSig();

    /**
     * Verifies the signature, parses the header and validates the content against the schema of its data type.
     * 
     * @param checkPreviousXSDVersions - also try the 1.0 schema when validation against the current one fails
     * @return true if the content is valid, false otherwise.
     */
    public boolean load(boolean checkPreviousXSDVersions) {
        String SUBNAME = "load";
        AbstractLicParserSig licParser = createLicParserSig();

        Log.get().writeFormat("Begin", MODULE_NAME, SUBNAME, LogLevel.CALL_STACK);
        Log.get().writeFormat("CheckPreviousXSDVersions=".concat(String.valueOf(checkPreviousXSDVersions)), MODULE_NAME,
                SUBNAME, LogLevel.DEBUG_LOWLEVEL);
        try {
            // Runs before anything is parsed; a failed signature check returns false with content
            // and header fields unchanged.
            if (!checkSignedXml()) {
                Log.get().writeFormat("Signature verification failed.", MODULE_NAME, SUBNAME, LogLevel.LICENSE);
                return false;
            }
            if (content == null) {
                Log.get().writeFormat("Receipt of content failed.", MODULE_NAME, SUBNAME, LogLevel.LICENSE);
                return false;
            }

            // The parser receives this object and sets header fields on it, dataType among them.
            // The schema lookup and the label switch below depend on that field.
            if (!licParser.parseLicSignedData(content, this)) {
                Log.get().writeFormat("Parse signed data (header) failed.", MODULE_NAME, SUBNAME, LogLevel.LICENSE);
                return false;
            }

            boolean result = false;
            String apiVersion = "1.0";
            apiVersion = getLicenseVersion();
            Log.get().writeFormat("ApiVersion = " + apiVersion, MODULE_NAME, SUBNAME, Level.DEBUG);
            String schemaFilePath;
            // For example, version "1.0" with data type "L" loads the resource for ("L", "XSD"),
            // while version "2.4" loads ("L", "XSD2_0").
            if ("1.0".equals(apiVersion)) {
                // schema for API version 1.0
                schemaFilePath = Global.loadResData(dataType, XSD_RES_TYPE);
            } else {
                // schema for API version 2.0 and above
                schemaFilePath = Global.loadResData(dataType, XSD20_RES_TYPE);
            }
            result = validate(schemaFilePath);

            // Retries only when three things hold: the first validation failed, the caller asked
            // for the fallback, and Lib.text2Version ranks the version at or above "2.0". For
            // example, "2.5" that fails against XSD2_0 is checked again against XSD, and the
            // second result replaces the first. For "1.0" the first attempt already used XSD, so
            // no retry happens.
            if (!result && checkPreviousXSDVersions && Lib.text2Version(apiVersion)
                    .compareTo(Lib.text2Version("2.0")) >= 0) {
                // fall back to the old schema when the current one rejects the content
                schemaFilePath = Global.loadResData(dataType, XSD_RES_TYPE);
                result = validate(schemaFilePath);
            }
            // The label is only used in the log message; codes other than I, L and S leave it
            // empty, giving "[]" in the text.
            String sDataType = "";
            switch (dataType) {
                case AbstractModLic.TYPE_INSTAL:
                    sDataType = AbstractModLic.TYPE_INSTAL_NAME;
                    break;
                case AbstractModLic.TYPE_LICENT:
                    sDataType = AbstractModLic.TYPE_LICENT_NAME;
                    break;
                case AbstractModLic.TYPE_OPTION:
                    sDataType = AbstractModLic.TYPE_OPTION_NAME;
                    break;
            }
            if (!result)
                Log.get().writeFormat("[" + sDataType + "] validate failed.", MODULE_NAME, SUBNAME,
                        LogLevel.LICENSE);
            else
                Log.get().writeFormat("[" + sDataType + "] validate successfull.", MODULE_NAME, SUBNAME,
                        LogLevel.LICENSE);

            // Runs whatever the validation result, but the earlier returns for signature, content
            // or parse failures skip it and keep the content.
            content = null;
            return result;
        } finally {
            // Logs End on every exit from load, including the early returns and any exception from
            // the parser or signature check.
            Log.get().writeFormat("End", MODULE_NAME, SUBNAME, LogLevel.CALL_STACK);
        }
    }

    /**
     * Turns every failure into false. Empty content returns false at once, and any exception from
     * reading the content, building the schema or validating is caught and logged at
     * DEBUG_LOWLEVEL with only its message.
     */
    private boolean validate(String schemaFilePath) {
        String SUBNAME = "validate";
        Log.get().writeFormat("Begin", MODULE_NAME, SUBNAME, LogLevel.CALL_STACK);
        try {
            if (content == null || content.isEmpty()) {
                Log.get().writeFormat("Receipt of content failed.", MODULE_NAME, SUBNAME, LogLevel.LICENSE);
                return false;
            }
            XMLInputFactory inputFactory = XMLInputFactory.newInstance();
            // Turns off external entity support in the StAX reader, so entity references in the
            // content are not resolved from outside sources.
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            // content is read as Windows-1251
            XMLStreamReader reader = inputFactory
                    .createXMLStreamReader(new java.io.ByteArrayInputStream(content.getBytes()),
                            "Cp1251");

            // Builds a W3C XML Schema factory whose resource resolver handles the documents that
            // the loaded schema refers to.
            SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
            factory.setResourceResolver(new ResourceResolver());
            // The schema is read from the classpath using the path returned by Global.loadResData.
            Schema staxSchema = factory.newSchema(
                    new StreamSource(getClass().getClassLoader().getResourceAsStream(schemaFilePath)));
            Validator validator = staxSchema.newValidator();
            // With no error handler set, the first schema violation throws, so reaching the next
            // line means the whole content conforms.
            validator.validate(new StAXSource(reader));
            return true;
        } catch (Exception e) {
            Log.get().writeFormat(
                    String.format("Validate error, reason: Error read applicationLicense: %s", e.getMessage()),
                    MODULE_NAME, SUBNAME, LogLevel.DEBUG_LOWLEVEL);
            return false;
        } finally {
            Log.get().writeFormat("End", MODULE_NAME, SUBNAME, LogLevel.CALL_STACK);
        }
    }

    private boolean checkSignedXml() {
        // A new verifier is created on each call and receives this object whole, not just its
        // content.
        return new LicSKSB().checkSignedXml(this);
    }

    /**
     * Stores the text as content unless it is null or empty.
     * 
     * @return true if the content was set.
     */
    public boolean setContent(String originalText) {
        // Null or empty text is rejected and leaves any earlier content in place; the return value
        // tells the caller which case happened.
        if (originalText != null && !originalText.isEmpty()) {
            content = originalText;
            return true;
        }
        return false;
    }
}
