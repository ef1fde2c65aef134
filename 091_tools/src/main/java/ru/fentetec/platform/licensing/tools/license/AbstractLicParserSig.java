/*
 * Reads a license XML string into an AbstractLicenseSignedData, then merges an installation's
 * application options with separately signed application descriptions. One XMLStreamReader field
 * is shared by every private read helper. The generic read loop hands each start-element name to a
 * callback, and a callback may call a nested helper that consumes events up to that child's own
 * end tag. Each helper must therefore be entered while the reader sits on the start tag it owns.
 * Subclasses supply the installation id used to filter licentiate rights, and can choose to accept
 * every manager. The merge methods work on data that has already been parsed and replace matched
 * entries in the root option list.
 */
package ru.fentetec.platform.licensing.tools.license;

import static javax.xml.stream.XMLStreamConstants.END_ELEMENT;
import static javax.xml.stream.XMLStreamConstants.START_ELEMENT;
import static ru.fentetec.platform.licensing.tools.log.LogLevel.CALL_STACK;
import static ru.fentetec.platform.licensing.tools.log.LogLevel.DEBUG_LOWLEVEL;
import static ru.fentetec.platform.licensing.tools.log.LogLevel.LICENSE;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.log4j.Level;

import ru.fentetec.platform.licensing.tools.Lib;
import ru.fentetec.platform.licensing.tools.WrapClass;
import ru.fentetec.platform.licensing.tools.installation.Signer;
import ru.fentetec.platform.licensing.tools.installation.XMLNode;
import ru.fentetec.platform.licensing.tools.installation.certificate.Certificate;
import ru.fentetec.platform.licensing.tools.installation.right.SysOption;
import ru.fentetec.platform.licensing.tools.installation.roles.CommonDeveloper;
import ru.fentetec.platform.licensing.tools.installation.roles.Configurator;
import ru.fentetec.platform.licensing.tools.installation.roles.Developer;
import ru.fentetec.platform.licensing.tools.installation.roles.EdocDeveloper;
import ru.fentetec.platform.licensing.tools.installation.roles.Manager;
import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.licensing.tools.log.LogLevel;
import ru.fentetec.platform.licensing.tools.util.Classes;
import ru.fentetec.platform.licensing.tools.util.Utils;

/** Разобрать XML лицензии и записать ее в объект AbstractLicenseSignedData
 */
public abstract class AbstractLicParserSig {

    /** Имя модуля для вывода сообщений в лог */
    protected static final String MODULE_NAME = "LicParserSig";

    /**
     * Set anew by each parseLicSignedData call and read by all read helpers, so one instance can
     * run only one parse at a time.
     */
    private XMLStreamReader reader;

    /**
     * Passed to every Utils.logRecursion call in the merge methods; subclasses can switch it on
     * because it is protected.
     */
    protected boolean debugRecursion = false;

    /**
     * The factory has external entity and DTD support turned off, so a doctype or external entity
     * reference in the license is not resolved while reading.
     */
    private XMLInputFactory createFactory() {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        return factory;
    }

    /**
     * Идентификатор установки, для которой разбираются права лицензиатов
     * @return
     */
    protected abstract String getInstallationId();

    /**
     * Advances the shared reader event by event. The callback runs with the reader on each start
     * tag, so it can read attributes or descend into that element. The loop returns at the first
     * end tag whose local name equals elementName, or when the document ends. A nested element
     * with the same name ends the loop early unless the callback descended into it and consumed
     * its end tag. readOption, for example, relies on readOptions consuming each child option up
     * to its own end tag.
     */
    private void read(String elementName, Consumer<String> consumer) {
        try {
            while (reader.hasNext()) {
                Integer eventType = reader.next();
                switch (eventType) {
                    case START_ELEMENT:
                        consumer.accept(reader.getName().getLocalPart());
                        break;
                    case END_ELEMENT:
                        if (elementName.equals(reader.getName().getLocalPart()))
                            return;
                        break;
                }
            }
        } catch (XMLStreamException e) {
            // Wrapped as an unchecked exception so it can leave the lambdas; parseLicSignedData
            // catches it and returns false.
            throw new RuntimeException(e);
        }
    }

    /**
     * Valid only while the reader is on a start tag. The null namespace argument matches the
     * attribute by local name alone. A missing attribute becomes "" and never null, so callers
     * test for emptiness.
     */
    private String readAttributeValue(String attrName) {
        String result =  reader.getAttributeValue(null, attrName);
        return result != null ? result : "";
    }

    /**
     * getElementText reads text-only content and leaves the reader on that element's end tag. The
     * enclosing read loop therefore never sees that end tag and does not stop on it.
     */
    private String readString() {
        String text = null;
        try {
            text = reader.getElementText();
        } catch (XMLStreamException e) {
            throw new RuntimeException(e);
        }
        return text;
    }

    /**
     * Разобрать XML лицензии и записать ее в объект AbstractLicenseSignedData
     * @param content содержимое лицензии
     * @param licSignedData
     * @return статус выполнения
     */
    public boolean parseLicSignedData(String content, AbstractLicenseSignedData licSignedData) {
        // Parses in one pass and then validates. The first start element must be license, and its
        // attributes give the id, version and raw dates. The first section element met fixes the
        // data type, and later checks reject a non-license root, a version other than "2" or "3",
        // or a missing type. It returns false on any of these, or on any exception during parsing.
        String subName = "ParseLicSignedData";
        Log.get().writeFormat("Begin", MODULE_NAME, subName, CALL_STACK);


        try {
            // These are mutable holders, because the lambda can only capture effectively final
            // locals; the raw date strings are converted after the reader is closed.
            final String[] dates = new String[2];
            final boolean[] isLicense = {false};
            // The content is encoded to cp1251 bytes and declared as cp1251 to the reader.
            // Characters that cp1251 cannot represent are replaced by getBytes before the XML is
            // parsed.
            try (InputStream inputStream = new ByteArrayInputStream(content.getBytes("cp1251"))) {
                WrapClass<Boolean> firstIteration = new WrapClass(true);
                WrapClass<Boolean> onceCheckType = new WrapClass(true);
                reader = createFactory().createXMLStreamReader(inputStream, "cp1251");

                // The callback sees every start element that no nested helper consumed, starting
                // with the document root.
                read("license", root -> {

                    // Only the first event is checked for the root name; a document whose root is
                    // not license leaves isLicense false and fails after parsing.
                    if (firstIteration.getValue()) {
                        firstIteration.setValue(false);
                        if ("license".equals(root)) {
                            isLicense[0] = true;
                            licSignedData.setId(this.readAttributeValue("id"));
                            licSignedData.setVersion(this.readAttributeValue("version"));
                            dates[0] =  this.readAttributeValue("valid-from");
                            dates[1] =  this.readAttributeValue("valid-to");
                        }
                    } else if ("description".equals(root)) {
                        licSignedData.setDescription(this.readString());
                    } else if (Utils.isNullOrEmpty(licSignedData.getDataType())) {
                        if ("installations".equals(root)) {
                            licSignedData.setDataType("I"); licSignedData.setDataId("I");
                            this.readInstallation(licSignedData);
                            onceCheckType.setValue(false);
                        } else if ("licentiates".equals(root)) {
                            licSignedData.setDataType("L"); licSignedData.setDataId("L");
                            // Rights are filtered against the subclass's installation id; the
                            // boolean result is not used here.
                            this.parseLicentiates(licSignedData, this.getInstallationId());
                            onceCheckType.setValue(false);
                        } else if ("option".equals(root)) {
                            // For a single option, the data id is the option's own id attribute
                            // rather than a fixed letter.
                            licSignedData.setDataType("S");
                            this.readOption(licSignedData.getOption());
                            licSignedData.setDataId(licSignedData.getOption().getId());
                            onceCheckType.setValue(false);
                        } else if ("licentiate".equals(root)) {
                            // Only the type is recorded for licentiate; its children are not
                            // parsed and simply pass through this callback.
                            licSignedData.setDataType("D"); licSignedData.setDataId("D");
                            onceCheckType.setValue(false);
                        }
                    }
                });

            } catch (Exception e) {
                // This catches any exception, including the wrapped XMLStreamException from the
                // helpers, logs it and reports failure; the finally block still closes the reader.
                Log.get().writeFormat(e.getMessage(), MODULE_NAME, subName, LICENSE);
                Log.get().write(e);
                return false;
            } finally {
                Log.get().write("ApplicationLicenseReader: Finish parse application file", LogLevel.LICENSE);
                // A failure to close is ignored, so it cannot turn a finished parse into an error.
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Exception e) {
                   // ошибка закрытия не влияет на результат разбора
                }
            }

            if (!isLicense[0]) {
                Log.get().writeFormat(licSignedData.getSignedFile() + " is not License.", MODULE_NAME, subName, LICENSE);
                return false;
            }

            // Only versions "2" and "3" are accepted; the version comes from the root attribute,
            // which is "" when absent.
            if (!"2".equals(licSignedData.getVersion()) && !("3".equals(licSignedData.getVersion()))) {
                Log.get().writeFormat("Unsupported license format version (" + licSignedData.getVersion() + ").", MODULE_NAME, subName, LICENSE);
                return false;
            }

            if (licSignedData.getDataType() == null || licSignedData.getDataType().isEmpty()) {
                Log.get().writeFormat("Undefined License type.", MODULE_NAME, subName, LICENSE);
                return false;
            }


            // The results of XMLNode.toDate are not inspected; whatever each holder contains
            // afterwards is stored as the validity bound.
            WrapClass<Date> fromDateWrap = new WrapClass<>();
            WrapClass<Date> toDateWrap = new WrapClass<>();

            XMLNode.toDate(dates[0], fromDateWrap);
            XMLNode.toDate(dates[1], toDateWrap);

            licSignedData.setValidFrom(fromDateWrap.getValue());
            licSignedData.setValidTo(toDateWrap.getValue());

            return true;
        } finally {
            // This runs on every return path, including the early false returns, so Begin and End
            // log entries stay paired.
            Log.get().writeFormat("End", MODULE_NAME, subName, CALL_STACK);
        }
    }

    /**
     * Called with the reader on the licentiates start tag; it returns false only when nodePtr is
     * null.
     */
    private boolean parseLicentiates(AbstractLicenseSignedData nodePtr, String installationId)
    {
        String subName = "parseLicentiates";
        if (nodePtr == null)
        {
            Log.get().writeFormat("Licentiates root node is empty.",MODULE_NAME, subName, DEBUG_LOWLEVEL);
            return false;
        }
        // One Signer object is passed for every licentiate element, and each parseLicentiate call
        // overwrites its name, company and certificate fields.
        Signer licentiate = new Signer();

        read("licentiates", element -> {
            if ("licentiate".equals(element)) {
                this.parseLicentiate(nodePtr, licentiate, installationId);
            }
        });

        return true;
    }

    /**
     * Разобрать лицензиата: сертификат и права
     * @param nodePtr
     * @param licentiate
     * @param installationId
     * @return true, если найдено хотя бы одно право
     */
    private boolean parseLicentiate(AbstractLicenseSignedData nodePtr, Signer licentiate, String installationId)
    {
        // These record which right kinds were accepted, for the type log line and the return
        // value.
        WrapClass<Boolean> isManager = new WrapClass(false);
        WrapClass<Boolean> isDeveloper = new WrapClass(false);
        WrapClass<Boolean> isConfigurator = new WrapClass(false);
        WrapClass<Boolean> isEdocDeveloper = new WrapClass(false);

        String subName = "parseLicentiate";
        if (nodePtr == null)
        {
            return false;
        }
        // The attributes must be read before read() moves the reader off the licentiate start tag.
        licentiate.setName(this.readAttributeValue("name"));
        licentiate.setCompany(this.readAttributeValue("company"));
        read("licentiate", licentiateChild -> {
            if ("certificate".equals(licentiateChild)) {
                // This fills the certificate of the Signer whose getIssuerSubj() the role lookups
                // use as the key, so a certificate placed before permissions is in effect when the
                // roles are stored.
                this.parseCertificate(licentiate.getCert());
            } else if ("permissions".equals(licentiateChild)) {

                // These holders are overwritten for each permission element; the inner callbacks
                // read the current permission's ids through them.
                WrapClass<String> appIdLocal = new WrapClass<>();
                WrapClass<String> instIdLocal = new WrapClass<>();
                read("permissions", s -> {
                    if ("permission".equals(s)) {

                        // Read on the permission start tag; absent ids become "", which the checks
                        // below treat as empty.
                        instIdLocal.setValue(this.readAttributeValue("installation-id"));
                        appIdLocal.setValue(this.readAttributeValue("application-id"));

                        WrapClass<Date> dateFromWrap = new WrapClass<>();
                        WrapClass<Date> dateToWrap = new WrapClass<>();

                        XMLNode.toDate(this.readAttributeValue("valid-from"), dateFromWrap);
                        XMLNode.toDate(this.readAttributeValue("valid-to"), dateToWrap);

                        Date dateFromLocal = dateFromWrap.getValue();
                        Date dateToLocal = dateToWrap.getValue();

                        read("permission", licentiateChild2 -> {
                            if ("manager".equals(licentiateChild2)) {
                                // A manager is accepted only when the parser's installation id is
                                // non-empty and equals the permission's installation-id, or when
                                // isParseAllManager() returns true. For example, with installation
                                // "A", a permission for "A" is parsed and one for "B" is skipped.
                                // A skipped manager's children reach this callback, but none of
                                // them matches here.
                                if ((installationId != null && !installationId.isEmpty() && installationId.equals(instIdLocal.getValue()))  || this.isParseAllManager()) {
                                    this.parseManager(nodePtr, licentiate, dateFromLocal, dateToLocal);
                                    isManager.setValue(true);

                                }
                                // Разбор прав на разработку.

                            } else if ("developer".equals(licentiateChild2) || "configurator".equals(licentiateChild2) || "edoc-developer".equals(licentiateChild2)) {
                                // parsing becomes true only when both ids are non-empty and equal.
                                boolean parsing = false;

                                if (!Utils.isNullOrEmpty(instIdLocal.getValue()) && !Utils.isNullOrEmpty(installationId)) {
                                    parsing = installationId.equals(instIdLocal.getValue()) || installationId.isEmpty();
                                }
                                // A role is accepted when the installation ids match or when the
                                // permission names an application. For example, installation "A"
                                // with a permission having installation-id "" and application-id
                                // "X" is parsed. With installation-id "B" and no application-id it
                                // is skipped, and its options pass through unparsed.
                                if (parsing || !Utils.isNullOrEmpty(appIdLocal.getValue())) {
                                    if ("developer".equals(licentiateChild2)) {
                                        // Only the developer role receives the installation id; an
                                        // empty one marks the developer as a technologist.
                                        this.parseDeveloper(nodePtr, licentiate, instIdLocal.getValue(), appIdLocal.getValue(), dateFromLocal, dateToLocal);
                                        isDeveloper.setValue(true);

                                    } else if ("configurator".equals(licentiateChild2)) {
                                        this.parseConfigurator(nodePtr, licentiate, appIdLocal.getValue(), dateFromLocal, dateToLocal);
                                        isConfigurator.setValue(true);
                                    } else if ("edoc-developer".equals(licentiateChild2)) {
                                        this.parseEdocDeveloper(nodePtr, licentiate, appIdLocal.getValue(), dateFromLocal, dateToLocal);
                                        isEdocDeveloper.setValue(true);
                                    }

                                }
                            }
                        });
                    }
                });
            }
        });

        // The names are concatenated in a fixed order. Manager plus developer gives "Manager
        // Developer", while developer alone gives " Developer" with a leading space; nothing is
        // logged when no role was accepted.
        WrapClass<String> licType = new WrapClass<String>("");
        if (isManager.getValue()) {
            licType.setValue("Manager");
        }
        if (isDeveloper.getValue()) {
            licType.setValue(licType.getValue() + " Developer");
        }
        if (isConfigurator.getValue()) {
            licType.setValue(licType.getValue() + " Configurator");
        }
        if (isEdocDeveloper.getValue()) {
            licType.setValue(licType.getValue() + " EdocDeveloper");
        }
        if (!Utils.isNullOrEmpty(licType.getValue())) {
            Log.get().writeFormat("Licentiate name=" + licentiate.getName(), MODULE_NAME, subName, LICENSE);
            Log.get().writeFormat("Licentiate type=" + licType.getValue(), MODULE_NAME, subName, LICENSE);
        }
        return isManager.getValue() || isDeveloper.getValue() ||
                isConfigurator.getValue() || isEdocDeveloper.getValue();
    }

    /**
     * This reuses a stored EdocDeveloper for the same certificate key, or creates one. It hands
     * setOptions the map parsed from this edoc-developer element and stores the role back under
     * that key.
     */
    private void parseEdocDeveloper(AbstractLicenseSignedData nodePtr, Signer licentiate, String appId,
                                    Date dateFrom, Date dateTo) {
        EdocDeveloper edocDev = getEdocDeveloper(nodePtr, licentiate);
        Map<String, SysOption> developerOptions = parseDeveloperOptions(edocDev, "edoc-developer", dateFrom, dateTo, appId);
        edocDev.setOptions(developerOptions);
        nodePtr.setEdocDeveloper(edocDev.getCert().getIssuerSubj(), edocDev);
    }

    /**
     * This follows the same reuse, parse and store path as parseEdocDeveloper, reading options
     * from the configurator element.
     */
    private void parseConfigurator(AbstractLicenseSignedData nodePtr, Signer licentiate, String appId,
                                   Date dateFrom, Date dateTo) {
        Configurator conf = getConfigurator(nodePtr, licentiate);
        Map<String, SysOption> developerOptions = parseDeveloperOptions(conf, "configurator", dateFrom, dateTo, appId);
        conf.setOptions(developerOptions);
        nodePtr.setConfigurator(conf.getCert().getIssuerSubj(), conf);
    }

    /**
     * Разобрать лицензию разработчика
     * @param nodePtr
     * @param licentiate
     * @param instId
     * @param appId
     * @param dateFrom
     * @param dateTo
     * @return
     */
    private boolean parseDeveloper(AbstractLicenseSignedData nodePtr, Signer licentiate, String instId,
                                   String appId, Date dateFrom, Date dateTo)
    {
        // The options are parsed first, because a maintain-application child met during that pass
        // registers appId before the lookup below.
        Developer dev = getDeveloper(nodePtr, licentiate);
        Map<String,SysOption> developerOptions =
                parseDeveloperOptions(dev, "developer", dateFrom, dateTo, appId);

        // The dates are overwritten on each call, so a developer reused across several permissions
        // keeps the last permission's dates.
        dev.setValidFrom(dateFrom);
        dev.setValidTo(dateTo);
        if (Utils.isNullOrEmpty(instId)) {
            dev.setTechnologist(true);
        }
        // The lookup uses "" instead of a null appId. A non-empty result routes the options to
        // setMaintainOptions; otherwise they go to setOptions.
        String maintainApp = (String) dev.getMaintainApplication(appId == null ? "" : appId);
        if (Utils.isNullOrEmpty(maintainApp)) {
            dev.setOptions(developerOptions);
        } else {
            dev.setMaintainOptions(developerOptions);
        }
        nodePtr.setDeveloper(dev.getCert().getIssuerSubj(), dev);
        return true;
    }

    /**
     * Вернуть true, если загружаются права всех менеджеров независимо от установки
     * @return
     */
    protected boolean isParseAllManager() {return false;}
    /**
     * Разобрать права менеджера
     * @param nodePtr
     * @param licentiate
     * @param dateFrom
     * @param dateTo
     * @return
     */
    private boolean parseManager(AbstractLicenseSignedData nodePtr, Signer licentiate, Date dateFrom, Date dateTo)
    {
        // Any existing manager under the same certificate key is reused. The three flags here are
        // only ever set to true, so rights accumulate across that licentiate's manager
        // permissions.
        Manager man = getManager(nodePtr, licentiate);

        read("manager", licentiateChild2 -> {
            if ("development".equals(licentiateChild2))
                man.setDevelopmentSupported(true);
            else if ("installation-management".equals(licentiateChild2))
                man.setInstallationSupported(true);
            else if ("licensing".equals(licentiateChild2))
                man.setSupervisor(true);
        });

        // The dates come from the permission being parsed and replace the ones from earlier
        // permissions.
        man.setValidFrom(dateFrom);
        man.setValidTo(dateTo);
        nodePtr.setManager(man.getCert().getIssuerSubj(), man);
        return true;
    }

    /**
     * Прочитать издателя и субъекта сертификата
     * @param certificate
     */
    private void parseCertificate(Certificate certificate)
    {
        // Reads the issuer and subject distinguished names as text until the certificate end tag.
        read("certificate", licentiateChild2 -> {
            if ("issuer-dn".equals(licentiateChild2))
                certificate.setIssuer(this.readString());
            else if ("subject-dn".equals(licentiateChild2))
                certificate.setSubject(this.readString());
        });
    }

    /**
     * Прочитать опции разработчика внутри элемента tag
     * @param commonDeveloper
     * @param tag
     * @param dateFrom
     * @param dateTo
     * @param appId
     * @return опции по идентификатору
     */
    private Map<String, SysOption> parseDeveloperOptions(CommonDeveloper commonDeveloper, String tag,
                                                         Date dateFrom, Date dateTo, String appId) {

        // Only options under an options child of the role element are collected. They are keyed by
        // id, so a later option with the same id replaces an earlier one.
        Map<String, SysOption> tOption = new HashMap<>();
        read(tag,tagChild -> {
            if ("options".equals(tagChild)) {
                this.read("options", optionsChild -> {
                    if ("option".equals(optionsChild)) {
                        SysOption option = new SysOption();
                        this.readOption(option);
                        // The permission dates are attached only when both are non-null. The key
                        // joins the two epoch-millisecond values as strings, so from 1000 and to
                        // 2000 give "10002000".
                        if (dateFrom != null && dateTo != null) {
                            String dateKey = String.valueOf(dateFrom.getTime()) + String.valueOf(dateTo.getTime());
                            option.getValidFrom().add(dateFrom, dateKey);
                            option.getValidTo().add(dateTo, dateKey);
                        }
                        tOption.put(option.getId(), option);
                    }
                });
            } else if (commonDeveloper instanceof Developer && "maintain-application".equals(tagChild)) {
                Developer dev = (Developer) commonDeveloper;
                dev.addMaintainApplications(appId, appId);
            }
        });

        return tOption;
    }

    /**
     * Returns the manager already stored under the licentiate's certificate key, or a new one
     * built from the licentiate; the caller stores it back under the same key.
     */
    private Manager getManager(AbstractLicenseSignedData licSignedData, Signer licentiate) {
        if (licSignedData.getManagers().getItem(licentiate.getCert().getIssuerSubj()) != null) {
            return (Manager)licSignedData.getManagers().getItem(licentiate.getCert().getIssuerSubj());
        }
        return new Manager(licentiate);
    }

    /**
     * Uses the same lookup-or-create rule as getManager, against the developer collection.
     */
    private Developer getDeveloper(AbstractLicenseSignedData licSignedData, Signer licentiate) {
        if (licSignedData.getDevelopers().getItem(licentiate.getCert().getIssuerSubj()) != null) {
            return (Developer) licSignedData.getDevelopers().getItem(licentiate.getCert().getIssuerSubj());
        }
        return new Developer(licentiate);
    }

    /**
     * Uses the same lookup-or-create rule as getManager, against the configurator collection.
     */
    private Configurator getConfigurator(AbstractLicenseSignedData licSignedData, Signer licentiate) {
        if (licSignedData.getConfigurators().getItem(licentiate.getCert().getIssuerSubj()) != null) {
            return (Configurator) licSignedData.getConfigurators().getItem(licentiate.getCert().getIssuerSubj());
        }
        return new Configurator(licentiate);
    }

    /**
     * Uses the same lookup-or-create rule as getManager, against the edoc-developer collection.
     */
    private EdocDeveloper getEdocDeveloper(AbstractLicenseSignedData licSignedData, Signer licentiate) {
        if (licSignedData.getEdocDevelopers().getItem(licentiate.getCert().getIssuerSubj()) != null) {
            return (EdocDeveloper) licSignedData.getEdocDevelopers().getItem(licentiate.getCert().getIssuerSubj());
        }
        return new EdocDeveloper(licentiate);
    }

    /**
     * Прочитать идентификатор установки и ее опции
     * @param licSignedData
     */
    private void readInstallation(AbstractLicenseSignedData licSignedData)
    {
        // Each installation element overwrites the installation id, so the last one wins. Its
        // options are added to the root option list, and an installation without an id attribute
        // gives "".
        read("installations",licentiateChild -> {

            if ("installation".equals(licentiateChild)) {
                licSignedData.setInstallationId(this.readAttributeValue("id"));
                // Called on the installation start tag, readOptions runs until the next options
                // end tag, so the options element is expected inside installation.
                this.readOptions(licSignedData.getOptions());
            }

        });
    }

    /**
     * This is entered on an options start tag from readOption. Each direct option child becomes a
     * child SysOption with a back reference to its parent and is added under its id.
     */
    private void readOptions(SysOption option) {
        read("options", optionChild -> {
            if ("option".equals(optionChild)) {
                SysOption child = new SysOption();
                child.setParent(option);
                this.readOption(child);
                option.getOptions().add(child, child.getId());
            }
        });
    }

    /**
     * This is the same as the SysOption overload but adds into a plain collection without setting
     * a parent; readInstallation uses it for the root option list.
     */
    private void readOptions(Classes option) {
        read("options", optionChild -> {
            if ("option".equals(optionChild)) {
                SysOption child = new SysOption();
                this.readOption(child);
                option.add(child, child.getId());
            }
        });
    }

    /**
     * Читаем опцию.
     * @param newOption
     */
    private void readOption( SysOption newOption)
    {
        // All attributes are read on the option start tag before descending; each absent one is
        // stored as "".
        newOption.setId(this.readAttributeValue("id"));
        newOption.setName(this.readAttributeValue("name"));
        newOption.setUsage(this.readAttributeValue("usage"));
        newOption.setUsageDate(this.readAttributeValue("usage-date"));
        newOption.setLimit(this.readAttributeValue("limit"));
        newOption.setApiCheck(this.readAttributeValue("api-check"));
        newOption.setRequired(this.readAttributeValue("required"));
        newOption.setParCrcRow(this.readAttributeValue("crc"));
        newOption.setOptCrcRow(this.readAttributeValue("crc-row"));
        newOption.setCrcTree(this.readAttributeValue("crc-tree"));
        newOption.setCrcObj(this.readAttributeValue("crc-obj"));
        newOption.setSensor(this.readAttributeValue("ss"));
        newOption.setLicencedApp(this.readAttributeValue("licensed"));
        newOption.setLocalApp(this.readAttributeValue("loc"));
        newOption.setBaseApp(this.readAttributeValue("base-id"));
        newOption.setCheckType((this.readAttributeValue("check-type")));
        newOption.setOptType(this.readAttributeValue("type"));
        newOption.setExc(this.readAttributeValue("exc"));

        // The children are read up to this option's end tag. Nested options recurse through
        // readOptions, which consumes the inner option end tags, so they do not stop this loop.
        read("option", optionChild -> {
            if ("sql".equals(optionChild)) {
                newOption.setSql(this.readString());
            } else if ("version".equals(optionChild)) {
                // The value attribute is read on the version start tag, before the nested read
                // moves on to its sql child.
                newOption.setVersion(this.readAttributeValue("value"));
                this.read("version", versionChild -> {
                    if ("sql".equals(versionChild)) {
                        newOption.setVersionSQL(this.readString());
                    }
                });
            } else if ("pck".equals(optionChild)) {
                newOption.setPck(this.readString());
            } else if ("options".equals(optionChild)) {
                this.readOptions(newOption);
            }

        });
    }

    /**
     * Разобрать установку
     * @param nodePtr Корень лицензии.
     * @param installation
     * @return
     */
    public boolean parseInstallation(AbstractLicenseSignedData nodePtr,
                                     ru.fentetec.platform.licensing.tools.installation.Installation installation)
    {
        // Copies the parsed installation id and root options into the installation. It returns
        // true when the installation's id is non-empty afterwards. If nodePtr's id is "" nothing
        // is copied, but an id the installation already had still gives true. Exceptions are
        // logged at ERROR level and give false.
        String subName = "parseInstallation";
        boolean result = false;
        try {
            Log.get().writeFormat("Begin", MODULE_NAME, subName, CALL_STACK);

            if (nodePtr == null) {
                Log.get().writeFormat("Installation root node is empty.", MODULE_NAME, subName, DEBUG_LOWLEVEL);
                return false;
            }

            // A null id means no installation id was ever set on the data.
            if (nodePtr.getInstallationId() == null) {
                Log.get().writeFormat("It's not Installation.", MODULE_NAME, subName, LICENSE);
                return false;
            }
            if (!nodePtr.getInstallationId().isEmpty()) {
                installation.setId(nodePtr.getInstallationId());
                installation.getOptions().addAll(nodePtr.getOptions());
            }
            result = installation.getId() != null && installation.getId().length() > 0;
        } catch(Exception ex) {
            Log.get().write(ex.getMessage(), ex, Level.ERROR);
        } finally {
            Log.get().writeFormat("End", MODULE_NAME, subName, CALL_STACK);
        }
        return result;
    }

    /**
     * Разобрать установку, перенеся в нее опции из описаний приложений
     * @param nodePtr Корень лицензии.
     * @param installation
     * @param checkOptions требовать, чтобы все описания приложений были использованы
     * @return
     */
    public boolean parseInstallationEx(AbstractLicenseSignedData nodePtr,
                                       ru.fentetec.platform.licensing.tools.installation.Installation installation,
                                       boolean checkOptions)
    {
        // Matches each root application option from the license against the application
        // descriptions in the alternate list by id. For each match it moves the license's
        // sub-options and attributes into the description object, then puts that description in
        // the root list in place of the license entry. Finally it delegates to parseInstallation.
        String subName = "parseInstallationEx";
        Log.get().writeFormat("Begin", MODULE_NAME, subName, CALL_STACK);

        try {
            if (nodePtr == null) {
                return false;
            }

            if (nodePtr.getInstallationId() == null) {
                Log.get().writeFormat("It's not InstallationEx.", MODULE_NAME, subName, LICENSE);
                return false;
            }
            if (nodePtr.getInstallationId().isEmpty()) {
                Log.get().writeFormat("InstallationEx is empty.", MODULE_NAME, subName, LICENSE);
                return false;
            }

            // Both lists are copied first, so the nested loops iterate stable snapshots while the
            // node's collections are changed inside them.
            List<SysOption> optlist2 = new ArrayList<>();
            nodePtr.getOptions().forEach(item -> { optlist2.add((SysOption)item); });

            List<SysOption> optlist3 = new ArrayList<>();
            nodePtr.getAltOption().forEach(item -> { optlist3.add((SysOption)item); });

            Log.get().write("Begin build xml.", LogLevel.LICENSE);
            if (optlist2.isEmpty()) {
                Log.get().write("Root license options not found.", LogLevel.LICENSE);
                return false;
            } else {
                Log.get().write("Лицензия, приложений: [" + optlist2.size() + "]", LogLevel.LICENSE);
            }
            // When checkOptions is false, an empty description list is an error. When it is true,
            // an empty list passes here and the loop is skipped.
            if (checkOptions ? false : optlist3.isEmpty()) {
                AbstractModLic.licensingSetError("Описания приложений не найдены.");
                return false;
            }

            if (!Utils.isNullOrEmpty(optlist3)) {
                Log.get().write("Описания, приложений: [" + optlist3.size() + "]", LogLevel.LICENSE);
                for (SysOption nodeObjectPtr2 : optlist2) {
                    for (SysOption nodeObjectPtr3 : optlist3) {

                        Utils.logRecursion("LicParserSig.parseInstallationEx nodePtr2="+nodeObjectPtr2.getId()+"; nodePtr3="+nodeObjectPtr3.getId(), debugRecursion);


                        // Each license application takes the first description with the same id;
                        // the break stops after the first match.
                        if (nodeObjectPtr2.getId().equals(nodeObjectPtr3.getId())) {
                            Utils.logRecursion("parseInstallationEx isEquals", debugRecursion);

                            if (nodeObjectPtr2.getOptions().isEmpty()) {
                                Log.get().write("Приложение [" + nodeObjectPtr2.getId() + "], добавление опций.", LogLevel.LICENSE);
                            } else {
                                Log.get().write("Приложение [" + nodeObjectPtr2.getId() + "], перенос опций.", LogLevel.LICENSE);
                                // Переношу option в соответствующий nodeObjectPtr3
                                if (!mergeOptions(nodeObjectPtr3, nodeObjectPtr2, true)) {
                                    Log.get().writeFormat("Options merging failed.", MODULE_NAME, subName, LICENSE);
                                    return false;
                                }
                            }

                            String optVer = "";
                            String insVer = "";

                            optVer = nodeObjectPtr3.getVersion();
                            insVer = nodeObjectPtr2.getVersion();

                            // The comparison runs unless both versions are empty. For example, a
                            // license version "2.1" above a description version "2.0" records an
                            // error but does not stop processing.
                            if ((!Utils.isNullOrEmpty(optVer) ? false : Utils.isNullOrEmpty(insVer)) != true) {
                                if (Lib.text2Version(insVer).isGreater(Lib.text2Version(optVer)))
                                    AbstractModLic.licensingSetError("Версия " + optVer + " приложения [" + nodeObjectPtr2.getId() + "] ниже, чем версия приложения в лицензии " + insVer + ".");
                            }
                            // A description without a version inherits the one from the license.
                            if (Utils.isNullOrEmpty(optVer)) {
                                if (!Utils.isNullOrEmpty(insVer)) {
                                    nodeObjectPtr3.setVersion(insVer);
                                }
                            }

                            // Переношу атрибуты опции
                            mergeOptionsAttributes(nodeObjectPtr3, nodeObjectPtr2);
                            try {
                                // The license entry is swapped for the description under the same
                                // id, and the description leaves the alternate list. Whatever
                                // stays in that list afterwards is unmatched.
                                nodePtr.getOptions().remove(nodeObjectPtr2.getId());
                                nodePtr.getOptions().add(nodeObjectPtr3, nodeObjectPtr3.getId());
                                nodePtr.getAltOption().remove(nodeObjectPtr3.getId());
                            } catch (Exception e) {
                                Log.get().writeFormat("Child replacing failed.", MODULE_NAME, subName, LICENSE);
                                return false;
                            }
                            break;
                        }
                    }
                }

                // With checkOptions, any description that matched no license application makes the
                // whole call fail.
                if (checkOptions)
                    if (nodePtr.getAltOption().getCount() > 0) {
                        Log.get().writeFormat("Options checking failed.", MODULE_NAME, subName, LICENSE);
                        return false;
                    }


                // Мы проверили список приложений в лицензии на соответствие списку приложений в установке.
                // и перенесли опции соответствующим приложениям.
                nodePtr.setAltOption(new Classes());
            }
            Log.get().write("End build xml.", LogLevel.LICENSE);

            // The root options now hold the merged descriptions, and they are copied into the
            // installation.
            return parseInstallation(nodePtr, installation);
        } finally {
            Log.get().writeFormat("End", MODULE_NAME, subName, CALL_STACK);
        }
    }

    /**
     * Перенести атрибуты опции
     * @param nodeDstPtr
     * @param nodeSrcPtr
     */
    public boolean mergeOptionsAttributes(SysOption nodeDstPtr, SysOption nodeSrcPtr)
    {
        // Usage, usage date, limit, parCrcRow and apiCheck are overwritten from the source even
        // when the source values are empty. The name is copied only if the destination has none.
        // It returns false only for a null argument.
        if ((nodeDstPtr == null) || (nodeSrcPtr == null)) return false;

        Utils.logRecursion("LicParserSig.mergeOptionsAttributes nodeSrcPtr.getUsage()=" + nodeSrcPtr.getUsage() + "; nodeSrcPtr.getUsageDate()=" + nodeSrcPtr.getUsageDate() + "; nodeSrcPtr.getLimit()=" + nodeSrcPtr.getLimit() + "; nodeSrcPtr.getParCrcRow()=" + nodeSrcPtr.getParCrcRow() + "; nodeSrcPtr.getApiCheck()=" + nodeSrcPtr.getApiCheck() + "; nodeSrcPtr.getName()=" + nodeSrcPtr.getName(), debugRecursion);

        nodeDstPtr.setUsage(nodeSrcPtr.getUsage());
        nodeDstPtr.setUsageDate(nodeSrcPtr.getUsageDate());
        nodeDstPtr.setLimit(nodeSrcPtr.getLimit());
        nodeDstPtr.setParCrcRow(nodeSrcPtr.getParCrcRow());
        nodeDstPtr.setApiCheck(nodeSrcPtr.getApiCheck());
        if (Utils.isNullOrEmpty(nodeDstPtr.getName())) {
            nodeDstPtr.setName(nodeSrcPtr.getName());
        }
        return true;
    }

    /**
     * Перенести опции.
     * @param nodeDstPtr
     * @param nodeSrcPtr
     * @param isRoot
     */
    public boolean mergeOptions(SysOption nodeDstPtr, SysOption nodeSrcPtr, boolean isRoot)
    {
        // For each destination child, it finds a source child with the same id, copies its
        // attributes and removes it from the source. It then recurses with that destination child
        // against the same source node, not against the matched source child.
        if ((nodeDstPtr == null) || (nodeSrcPtr == null)) return false;

        Classes nodeOptionsPtr2 = nodeSrcPtr.getOptions();
        Classes nodeOptionsPtr3 = nodeDstPtr.getOptions();

        nodeOptionsPtr3.forEach(nodeObjectPtr3 -> {
            SysOption nodePtr3 = (SysOption)nodeObjectPtr3;
            nodeOptionsPtr2.forEach(nodeObjectPtr2 -> {
                SysOption nodePtr2 = (SysOption) nodeObjectPtr2;

                Utils.logRecursion("LicParserSig.mergeOptions nodePtr3=" + nodePtr3+ "; nodePtr2=" + nodePtr2, debugRecursion);

                if (nodePtr3.getId().equals(nodePtr2.getId())) {
                    // Переношу атрибуты совпавшей опции и прекращаю перебор
                    Utils.logRecursion("mergeOptions isEquals", debugRecursion);
                    mergeOptionsAttributes(nodePtr3, nodePtr2);
                    nodeOptionsPtr2.remove(nodePtr2.getId());
                    return false;
                }
                return true;
            });

            mergeOptions(nodePtr3, nodeSrcPtr, false);
        });
        // Only the top-level call appends the source children that are left. For example, source
        // children a and b merged into a destination with a: a's attributes are copied, a is
        // removed from the source, and b is appended.
        if (isRoot && !nodeSrcPtr.getOptions().isEmpty()) {
            nodeDstPtr.getOptions().addAll(nodeSrcPtr.getOptions());
        }
        return true;
    }

    /**
     * Проверить, что данные лицензии описывают установку с указанным идентификатором.
     * @param nodePtr
     * @param licId
     * @return
     */
    public boolean getInstallationPtr(AbstractLicenseSignedData nodePtr, String licId) {
        // Returns true only for installation-type data ("I") whose installation id equals licId; a
        // null or empty licId or a null node gives false.
        if (licId != null && !licId.isEmpty() && nodePtr != null) {
            if (!"I".equals(nodePtr.getDataType())) {
                return false;
            }
            return licId.equals(nodePtr.getInstallationId());
        } else {
            return false;
        }
    }

    /**
     * Перенос опций.
     * @param dstInstallation куда
     * @param nodeSrcPtr откуда
     * @return
     */
    public boolean appendAltOption(AbstractLicenseSignedData dstInstallation,
                                   final AbstractLicenseSignedData nodeSrcPtr) {
        // Adds the source's single option to the destination's alternate list under the option's
        // id, creating the list if it is null. parseInstallationEx later matches that list against
        // the root options.
        if (dstInstallation == null || nodeSrcPtr == null) {
            return false;
        }

        if (dstInstallation.getAltOption() == null) {
            dstInstallation.setAltOption(new Classes());
        }
        dstInstallation.getAltOption().add(nodeSrcPtr.getOption(), nodeSrcPtr.getOption().getId());
        return true;
    }
}
