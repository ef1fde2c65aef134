/*
 * Builds a database schema model from ORM class mappings and their side files (check constraints,
 * indexes, view DDL, nested and partition profiles), then hands it to a deployment step. run
 * resets per-run state and calls startRun. startRun prepares the connection and platform, loads
 * the class mappings, flattens them by table name and loads the side objects. It then reads the
 * current model from the database, builds the desired model and passes both to deployModel.
 * Failures inside startRun become entries in the errors list instead of thrown exceptions, and run
 * returns that list. Several helper deployers get the same infoFromPck and mappingsOneLevel
 * instances, so they see what this class adds there.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

import javax.sql.DataSource;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.ddlutils.DBIElementException;
import org.apache.ddlutils.DBIIndexesException;
import org.apache.ddlutils.DBITbpException;
import org.apache.ddlutils.DeploymentLogger;
import org.apache.ddlutils.Platform;
import org.apache.ddlutils.PlatformFactory;
import org.apache.ddlutils.PlatformUtils;
import org.apache.ddlutils.alteration.ModelChange;
import org.apache.ddlutils.logging.LogManager;
import org.apache.ddlutils.model.CheckConstraint;
import org.apache.ddlutils.model.Column;
import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.model.DbiModel;
import org.apache.ddlutils.model.Index;
import org.apache.ddlutils.model.IndexColumn;
import org.apache.ddlutils.model.NonUniqueIndex;
import org.apache.ddlutils.model.Table;
import org.apache.ddlutils.model.UniqueIndex;
import org.apache.ddlutils.model.ViewDdl;
import org.apache.ddlutils.pck.ElementPck;
import org.apache.ddlutils.pck.ParsePckFile;
import org.apache.ddlutils.pck.PckObject;
import org.apache.ddlutils.platform.oracle.Oracle10Platform;
import org.apache.ddlutils.platform.postgresql.PostgreSql12Platform;
import org.apache.ddlutils.platform.postgresql.PostgreSql15Platform;
import org.apache.ddlutils.util.ActionMode;
import org.apache.ddlutils.util.Constants;
import org.osgi.framework.Version;

import ru.fentetec.platform.dbi.deployment.without.ide.DbiRuntimeException;
import ru.fentetec.platform.dbi.deployment.without.ide.IDeployer;
import ru.fentetec.platform.dbi.deployment.without.ide.Messages;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ClassConstraint;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ClassIndex;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ClassIndexColumn;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ClassViewDdl;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ColumnElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateMapping;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.IdElement;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.archive.ArchiveTableDeployer;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.nestedtype.NestedTableDeployer;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.partprofile.PartProfileDeployer;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.subpartprofile.SubPartProfileDeployer;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.collection.CollTriggerDeployer;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.logging.LoggingTriggerDeployer;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.map.MapColumnTriggerGenerator;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils.DeployerUtils;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.ConnectType;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.DbiConnectionUtils;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.ValidateConstraints;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.IFileWorker;
import ru.fentetec.platform.dbi.deployment.without.ide.view.c2o.ViewC2ODeployer;

/**
 * Per-run state lives in plain mutable fields, which run and fillHbm clear at the start of each
 * run; subclasses supply the file worker, the change-class lists and the post-deploy step.
 */
public abstract class AbstractBaseDbiDeployer implements IDeployer {
    public final static String RESOURCE_PATH = "src-gen/resources/";

    public final static String PACKAGE_BUSINESS_NAME = "ru.fentetec.platform.business";
    public final static String PACKAGE_NAME_CONSTRAINTS = PACKAGE_BUSINESS_NAME + ".constraints";
    /**
     * Slash form of the package name, e.g. "ru.fentetec.platform.business.constraints" becomes
     * "ru/fentetec/platform/business/constraints". getExtention compares against these path constants
     * by exact equality.
     */
    public final static String RESOURCE_PATH_CONSTRAINTS = PACKAGE_NAME_CONSTRAINTS.replace(".", "/");;
    public final static String PACKAGE_NAME_INDEX = PACKAGE_BUSINESS_NAME + ".indexes";
    public final static String PACKAGE_NAME_NESTED = PACKAGE_BUSINESS_NAME + ".nested";
    public final static String RESOURCE_PATH_NESTED = PACKAGE_NAME_NESTED.replace(".", "/");;
    public final static String RESOURCE_PATH_INDEX = PACKAGE_NAME_INDEX.replace(".", "/");;

    public final static String PACKAGE_NAME_APP = PACKAGE_BUSINESS_NAME + ".app";
    public final static String JAVA_PATH_APP = PACKAGE_NAME_APP.replace(".", "/");

    protected final static String                        HBM_EXT         = ".hbm.xml";
    protected final static String                        MAPPING_RESOURCE = "META-INF/mappings.lst";
    public static String CHK_EXT = ".chk.xml";
    public static String IDX_EXT = ".idx.xml";
    public static String SQL_EXT = ".sql";
    public static String NSTD_EXT = ".nstd.xml";
    /**
     * Set by setConnectionDate; prepareConnection passes it with user, pass and owner to build the
     * data source.
     */
    private String connectionUrl;
    protected String user;
    private String pass = "";
    /**
     * Schema name; defaults to "app", is replaced only by a non-empty owner in setConnectionDate,
     * and checkSchemaExists may upper-case it for Oracle.
     */
    protected String owner = "app";
    /**
     * Filled by readPckFileBase; the same map instance goes to the trigger and partition deployers
     * built below, and when it is not empty the getCount methods count from it instead of the
     * archive maps.
     */
    protected Map<String, PckObject> infoFromPck = new HashMap<>();
    protected ConnectType conType = ConnectType.getConnectTypeFromUrl(connectionUrl);
    private boolean identifiersWithoutPrecision;
    private boolean skipExistsUserIndexConstraints;
    /**
     * Top-level classes to deploy, keyed by upper-cased file name; in temp-only mode it holds only
     * temp classes.
     */
    private final Map<String, HibernateClass> mappings = Maps.newHashMap();
    /**
     * Every class read, children included; it feeds the column deploy info and decides which
     * tables loadModelFromDb requests.
     */
    private final Map<String, HibernateClass> resolvedMappings = Maps.newHashMap();
    /**
     * Every class and child class keyed by table name, filled by mappingsToOneLevelDFS; the
     * getCount methods and addStateIdToParent look keys up as "Z#" plus an id.
     */
    protected final Map<String, HibernateClass> mappingsOneLevel = Maps.newHashMap();
    /**
     * Desired tables built by prepareModelFromProject; also handed to each column's deploy info.
     */
    protected final Map<String, Table>                    tables       = Maps.newHashMap();
    /**
     * Grouped by class id; the sorted map keeps the ids in order.
     */
    private final SortedMap<String, List<ClassConstraint>> classConstraints = Maps.newTreeMap();
    private final SortedMap<String, List<ClassIndex>>      classIndexes     = Maps.newTreeMap();
    private final Map<String, List<ClassViewDdl>> classViewsDdl = Maps.newHashMap();
    /**
     * Errors of the current run; run returns this same list and clears it at the start of the next
     * run.
     */
    protected List<DBIElementException>                   errors           = new ArrayList<>();
    protected Platform destPlatform = null;
    protected DataSource       destDataSource  = null;
    protected String        pathJarFile     = null;
    /**
     * Open archive shared by the read methods; getMappingHbmFromArchive, getObjectFromArchive and
     * getViewDdlFromArchive open it, and closeJar closes it.
     */
    private JarFile             fileJar         = null;
    private boolean             isGenDateTimeJava = false;
    /**
     * When true, no data source is built, only temp classes are mapped, the current model is empty
     * and changes are computed without being executed.
     */
    protected boolean onlyCreateTempTableDDL = false;
    /**
     * Temp classes for which the platform renders temp tables as DDL; filled by addHbmClass.
     */
    protected final Map<String, HibernateClass> tempTableMappings = Maps.newHashMap();
    protected final ArchiveTableDeployer arcDeployer = new ArchiveTableDeployer();
    protected final NestedTableDeployer nstdDeployer = new NestedTableDeployer();
    /**
     * The collection and logging trigger deployers hold the mappingsOneLevel and infoFromPck
     * instances, so they see entries added later in the run.
     */
    protected final CollTriggerDeployer collDeployer = new CollTriggerDeployer(mappingsOneLevel, infoFromPck);
    protected final LoggingTriggerDeployer loggDeployer = new LoggingTriggerDeployer(mappingsOneLevel, infoFromPck);
    protected final MapColumnTriggerGenerator mapGenerator = new MapColumnTriggerGenerator();
    protected final ViewC2ODeployer c2oDeplyer = new ViewC2ODeployer();
    protected final PartProfileDeployer partDeployer = new PartProfileDeployer(infoFromPck);
    protected final SubPartProfileDeployer subPartDeployer = new SubPartProfileDeployer(infoFromPck);

    protected final DeploymentLogger deploymentLogger = LogManager.getDeploymentLogger(AbstractBaseDbiDeployer.class);

    /**
     * Model read from the database and model built from the project; run sets both back to null
     * before each run.
     */
    Database currentModel;
    Database desiredModel;

    /**
     * Passed to the platform in prepareConnection; its apply flag also picks the step and error
     * messages.
     */
    public final ActionMode applyMode             = new ActionMode(true);


    String folder;
    String backupFolder;

    /**
     * Defaults to ALL; setValidateConstraints falls back to ALL on null or empty input.
     */
    public List<ValidateConstraints> validateConstraints = List.of(ValidateConstraints.ALL);

    protected boolean checkByDbModelAfterDeploy = false;

    protected List<ModelChange> changes = new ArrayList<>();

    /** Reads the model archive; set by initFileWorker. */
    protected IFileWorker fileWorker;

    /**
     * Must set fileWorker before run; fillHbm, fillObjects and addHbmColumn call it directly.
     */
    public abstract void initFileWorker(String pathJarFile, boolean check);


    public void setApplyMode(boolean isApply2Db) {
        applyMode.setApply(isApply2Db);
    }
    public void setPostponed(boolean isPostponed) {
        applyMode.setPostonedNode(isPostponed);
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }
    public void setBackupFolder(String backupFolder) {
        this.backupFolder = backupFolder;
    }


    /**
     * A null or empty list becomes ALL, so after this call the field holds at least one value.
     */
    public void setValidateConstraints(List<ValidateConstraints> validateConstraints) {
        this.validateConstraints = validateConstraints != null && !validateConstraints.isEmpty() ? validateConstraints : List.of(ValidateConstraints.ALL);
    }
    public int getCountError() {
        return errors.size();
    }

    /**
     * Counts errors that are instances of the given type. Errors of exactly DBITbpException count
     * only when their isCountErrors flag is set or isCount is true; subclasses and all other types
     * always count. For example, with isCount false, two matching DBIElementException errors and
     * one unflagged DBITbpException give 2.
     */
    public <T>int getCountError(Class<T> object, boolean isCount) {
        int err = 0;
        for (DBIElementException elem : errors) {
            if (object.isInstance(elem)) {
                if (!elem.getClass().equals(DBITbpException.class)) {
                    err = err + 1;
                } else {
                    if (((DBITbpException) elem).isCountErrors()) {
                        err = err + 1;
                    } else {
                        if (isCount) {
                            err = err + 1;
                        } else {
                            continue;
                        }
                    }
                }
            } else {
                continue;
            }
        }
        return err;
    }

    /**
     * Names of the errors that are instances of the given type, in the order they were added, with
     * no DBITbpException filtering.
     */
    public <T>List<String>getErrors(Class<T> object) {
        List<String> nameList = new ArrayList<>();
        for (DBIElementException elem : errors) {
            if (object.isInstance(elem)) {
                nameList.add(elem.getName());
            }else continue;
        }
        return nameList;
    }

    /**
     * Without pck data, sums the archive constraints of each class id whose "Z#" plus id is a key
     * of mappingsOneLevel; with pck data, counts only constraint elements marked deployed. For
     * example, CLIENT with 3 constraints and ORDER with 2, where only Z#CLIENT is mapped, give 3.
     */
    public int getCountConstraints() {
        int count = 0;
        if(infoFromPck.isEmpty()) {
            for(Map.Entry<String, List<ClassConstraint>> entry : classConstraints.entrySet()) {
                if(mappingsOneLevel.containsKey("Z#" + entry.getKey())) {
                    count += entry.getValue().size();
                }
            }} else {
            for(PckObject object: infoFromPck.values()) {
                for (ElementPck element : object.getConstraints()) {
                    if (element.isDeployed()) {
                        count = count + 1;
                    }
                    else continue;
                } 
            }
        }
        return count;
    }
    
    /**
     * Same rule as getCountConstraints, applied to indexes.
     */
    public int getCountIndexes() {
        int count = 0;
        if(infoFromPck.isEmpty()) {
            for(Map.Entry<String, List<ClassIndex>> entry : classIndexes.entrySet()) {
                if(mappingsOneLevel.containsKey("Z#" + entry.getKey())) {
                    count += entry.getValue().size();
                }
            }}
        else {
            for(PckObject object: infoFromPck.values()) {
                for (ElementPck element : object.getIndexes()) {
                    if (element.isDeployed()) {
                        count = count + 1;
                    }
                    else continue;
                    } 
                }
        }
        return count;
    }

    /**
     * Same rule as getCountConstraints, applied to view DDL.
     */
    public int getCountViewDdl() {
        int count = 0;
        if (infoFromPck.isEmpty()) {
            for (Map.Entry<String, List<ClassViewDdl>> entry : classViewsDdl.entrySet()) {
                if (mappingsOneLevel.containsKey("Z#" + entry.getKey())) {
                    count = count + entry.getValue().size();
                }
            }
        } else {
            for (PckObject object : infoFromPck.values()) {
                for (ElementPck element : object.getView()) {
                    if (element.isDeployed()) {
                        count = count + 1;
                    } else {
                        continue;
                    }
                }
            }
        }
        return count;
    }

    public int getCountNestedTables() {
        return nstdDeployer.getCountNestedTables();
    }
    /**
     * Number of flattened classes, or of pck objects once pck data has been read.
     */
    public int getCountHbm() {
        if(infoFromPck.isEmpty()) {
            return this.mappingsOneLevel.size();
        }
        else {
            return this.infoFromPck.size();
        }
    }

    @Override
    public void setConnectionDate(String url, String user, String pwd, String owner) {
        conType = ConnectType.getConnectTypeFromUrl(url);
        this.connectionUrl = url;
        this.user = user;
        this.pass = pwd;
        if (!Strings.isNullOrEmpty(owner)) {
            this.owner = owner;
        }
    }

    @Override
    public List<DBIElementException> run() {
        // errors and changes are cleared and both models reset first. fileWorker and the jar are
        // closed in finally even when startRun returns early; closeJar can still throw if closing
        // fails.
        errors.clear();
        changes.clear();
        currentModel = null;
        desiredModel = null;
        try {
            startRun();
        } finally {
            if (fileWorker != null) {
                fileWorker.close();
            }
            close();
        }
        return errors;
    }

    /**
     * Any exception from these steps is logged at debug level and turned into one error built by
     * getMessageAlterModelError, so the run stops at the failing step.
     */
    protected void startRun() {
        try {
            // Must run before fillHbm, because addHbmClass reads destPlatform's platform
            // info for temp tables.
            prepareConnection();
            fillHbm();
            // Runs after fillHbm, which clears mappingsOneLevel. correctInfoFromPck on the
            // next line depends on this flat map.
            mappings.values().forEach(this::mappingsToOneLevelDFS);
            correctInfoFromPck();
            if (!onlyCreateTempTableDDL) {
                fillObjects();
                // Runs before loadModelFromDb: it may upper-case owner for Oracle and stops the
                // run when the PostgreSQL schema is missing.
                checkSchemaExists();
                currentModel = loadModelFromDb();
            } else {
                // In temp-only mode every desired table is compared against an empty model.
                currentModel = new Database();
            }
            desiredModel = prepareModelFromProject(currentModel);
            // For Oracle the desired model is still built, then an error is added and nothing is
            // deployed.
            if (ConnectType.isOracle(getConType())) {
                errors.add(new DBIElementException(Messages.getString("DBIDeployOracleError"), ""));
                return;
            }

            if (!onlyCreateTempTableDDL) {
                nstdDeployer.prepareNestedTableToDelete();
                collDeployer.fillTriggersToDeleteCollection(conType, tempTableMappings);
            }

            deployModel(currentModel, desiredModel, infoFromPck, errors);
            if(!onlyCreateTempTableDDL){
                // The post-deploy hook runs only against a real database.
                afterDeployModel(currentModel, desiredModel, errors);
            }
        } catch (Exception e) {
            deploymentLogger.debug(e.getMessage());
            errors.add(new DBIElementException(getMessageAlterModelError(e), ""));
        }
    }

    /**
     * Depth-first: a class is put before its children, and a later class with the same table name
     * replaces the earlier entry.
     */
    private void mappingsToOneLevelDFS(HibernateClass mapClass) {
        mappingsOneLevel.put(DeployerUtils.getTableName(mapClass.getTable()), mapClass);
        mapClass.getChildClasses().forEach(this::mappingsToOneLevelDFS);
    }

    /**
     * Constraints, indexes, view DDL and nested tables of the archive read by the file worker.
     */
    protected void fillObjects() {
        // Each list is copied into a new ArrayList, so appends to these maps stay local and do not
        // reach the file worker's lists.
        fileWorker.getAllConstraints().forEach((k, v) -> classConstraints.put(k, new ArrayList<>(v)));
        fileWorker.getAllIndexes().forEach((k, v) -> classIndexes.put(k, new ArrayList<>(v)));
        fileWorker.getAllViewDdl().forEach((k, v) -> classViewsDdl.put(k, new ArrayList<>(v)));
        nstdDeployer.fillNested(fileWorker);
        partDeployer.fillPartProfile(fileWorker);
        subPartDeployer.fillPartProfile(fileWorker);
    }

    protected void fillHbm() {
        // Every map and helper deployer is reset before reading, so a repeated run starts from
        // empty state; fileWorker.init runs before prepareMappings reads its classes.
        deploymentLogger.step(Messages.getString("FillHbmMappingStart"));
        mappings.clear();
        resolvedMappings.clear();
        classConstraints.clear();
        classIndexes.clear();
        classViewsDdl.clear();
        mappingsOneLevel.clear();
        collDeployer.clear();
        tempTableMappings.clear();
        nstdDeployer.clear();
        arcDeployer.clear();
        mapGenerator.init();
        loggDeployer.init();
        c2oDeplyer.init(owner);
        fileWorker.init();
        prepareMappings();
    }

    /**
     * The classes the file worker read; the run fails when there is none.
     */
    protected void prepareMappings() {
        fileWorker.getAllTBPs().forEach(this::addHbmClass);
        // In temp-only mode only temp classes reach mappings, so an archive without temp classes
        // also ends the run here.
        if (mappings.isEmpty()) {
            throw new DbiRuntimeException(Messages.getString("ErrorElementListIsEmpty"));
        }
        // getAllTBPs is called again only for the logged count.
        deploymentLogger.info(String.format(Messages.getString("FillHbmMappingSuccess"), fileWorker.getAllTBPs().size()));
    }

    /**
     * Key is the class name without the business ORM package, upper-cased. For example,
     * "ru.fentetec.platform.business.orm.Client" becomes "CLIENT". Child classes go only into
     * resolvedMappings, not mappings.
     */
    private void fillMappingRecursive(HibernateClass hbmClass) {
        resolvedMappings.put(hbmClass.getName().replace("ru.fentetec.platform.business.orm.", "").toUpperCase(), hbmClass);
        hbmClass.getChildClasses().forEach(this::fillMappingRecursive);
    }

    /**
     * fileName must contain ".hbm.xml"; the part before it, upper-cased, becomes the key, so
     * "Client.hbm.xml" gives "CLIENT". Classes whose "kernel" meta value is "1" are skipped, and a
     * new JAXB context is built for each call.
     */
    protected void readHbmMapping(String fileName, InputStream content) {
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(HibernateMapping.class);
            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
            HibernateMapping hibernateMapping = (HibernateMapping) jaxbUnmarshaller.unmarshal(content);
            if (hibernateMapping != null && hibernateMapping.getHbmClass() != null &&
                    !"1".equals(DeployerUtils.getMetaValue(hibernateMapping.getHbmClass(), "kernel"))) {
                String name = fileName;
                name = name.substring(0, name.indexOf(HBM_EXT)).toUpperCase();
                addHbmClass(name, hibernateMapping.getHbmClass());
            }
        } catch (JAXBException e) {
            throw new DbiRuntimeException(e);
        }
    }

    /**
     * resolvedMappings always gets the class; mappings gets it in normal mode or when it is temp.
     * destPlatform must already be set, because PlatformUtils.isTempTableAsDdl reads it. Children
     * go only to resolvedMappings.
     */
    private void addHbmClass(String name, HibernateClass hibernateClass) {
        resolvedMappings.put(name, hibernateClass);
        if (hibernateClass.isTemp() || !onlyCreateTempTableDDL) {
            mappings.put(name, hibernateClass);
            if (PlatformUtils.isTempTableAsDdl(destPlatform) && hibernateClass.isTemp()) {
                tempTableMappings.put(name, hibernateClass);
            }
        }
        hibernateClass.getChildClasses().forEach(this::fillMappingRecursive);
    }


    private void close() {
        closeJar();
    }

    /**
     * An IOException on close is wrapped in DbiRuntimeException.
     */
    private void closeJar() {
        if (fileJar == null) {
            return;
        }
        try {
            fileJar.close();
        } catch (IOException e) {
            throw new DbiRuntimeException(e);
        }
    }

    /**
     * In temp-only mode destDataSource stays null and the platform gets neither a data source nor
     * the properties below. Any exception is wrapped in DbiRuntimeException.
     */
    protected void prepareConnection() {
        try {
            if (!onlyCreateTempTableDDL) {
                deploymentLogger.step(String.format(Messages.getString("ConnectionPrepareStart"), conType.toString()));
                destDataSource = DbiConnectionUtils.createDataSource(connectionUrl, user, pass, owner);
            }
            destPlatform = prepareDBIPlatform(destDataSource);
            if (!onlyCreateTempTableDDL) {
                destPlatform.setDataSource(destDataSource);
                // The subclass change-class lists and the flags travel to the platform as named
                // properties.
                DbiModel.set(destPlatform, "changesClasses", getChangesClasses());
                DbiModel.set(destPlatform, "ignoredChangesClasses", getIgnoredChangesClasses());
                DbiModel.set(destPlatform, "skipExistsUserIndexConstraints", skipExistsUserIndexConstraints);
                DbiModel.set(destPlatform, "applyMode", applyMode);
                deploymentLogger.info(Messages.getString("ConnectionPrepareSuccess"));
            }
        } catch (Exception e) {
            throw new DbiRuntimeException(e);
        }
    }

    /**
     * Oracle registers and creates an Oracle 10 platform. For PostgreSQL the server version
     * decides: up to and including 15.0.0 uses the 12 platform, above it the 15 platform. For
     * example, 14.9 gives the 12 platform and 15.2 the 15 platform.
     */
    protected Platform prepareDBIPlatform(DataSource destDataSource) throws SQLException {
        Platform platform = null;
        if (ConnectType.isOracle(conType)) {
            PlatformFactory.registerPlatform("Oracle10", Oracle10Platform.class);
            platform = PlatformUtils.createNewPlatformOracleInstance();
        } else {
            Version versionPG = DbiConnectionUtils.getVersion(destDataSource);
            if (versionPG.compareTo(new Version("15.0.0")) <= 0) {
                PlatformFactory.registerPlatform("ru.fentetec.platform.dbi.checker.services.ddlutils.PostgreSql12",
                        PostgreSql12Platform.class);
                platform = PlatformUtils.createNewPlatformInstance();
            } else {
                PlatformFactory.registerPlatform("ru.fentetec.platform.dbi.checker.services.ddlutils.PostgreSql15",
                        PostgreSql15Platform.class);
                platform = PlatformFactory.createNewPlatformInstance("ru.fentetec.platform.dbi.checker.services.ddlutils.PostgreSql15");
            }
        }
        return platform;
    }


    /**
     * For Oracle, an all-lower-case owner is upper-cased, e.g. "app" becomes "APP" while "App" is
     * kept, and no query runs. For PostgreSQL, the schema name is counted in information_schema by
     * exact match, and a count of 0 throws with the owner name.
     */
    protected void checkSchemaExists() {
        if (ConnectType.isOracle(conType)) {
            if (owner.equals(owner.toLowerCase())) {
                owner = owner.toUpperCase();
            }
            return;
        }
        try (Connection connection = destDataSource.getConnection();
                PreparedStatement preparedStatement = connection
                .prepareStatement("select count(1) from information_schema.schemata where schema_name=?")) {
            preparedStatement.setString(1, owner);
            try (ResultSet resultSet = preparedStatement.executeQuery()) {
                while (resultSet.next()) {
                    if (resultSet.getInt(1) == 0) {
                        throw new DbiRuntimeException(String.format(Messages.getString("SchemaDoesNotExist"), owner));
                    }
                }
            }
        } catch (SQLException e) {
            throw new DbiRuntimeException(e);
        }
    }

    /**
     * Only tables of classes in resolvedMappings, children included, are requested. A null model
     * throws, and each loaded table name is logged.
     */
    protected Database loadModelFromDb() {
        deploymentLogger.step(Messages.getString("DBModelLoadStart"));
        HashSet<String> modelTables = new HashSet<>();
        resolvedMappings.forEach((k,v) -> modelTables.add(DeployerUtils.getTableName(v.getTable())));
        Database database = DeployerUtils.prepareDBIModel(destPlatform, owner, modelTables);
        if (database == null) {
            throw new DbiRuntimeException(Messages.getString("DBModelLoadNotDefined"));
        }
        for (Table t : database.getTables()) {
            deploymentLogger.info(t.getName());
        }
        deploymentLogger.info(String.format(Messages.getString("DBModelLoadSuccess"), database.getTableCount()));
        return database;
    }

    /**
     * Tables are rebuilt from scratch by processClass on each top-level class, and an empty result
     * throws. The TreeMap only orders the log output; the model gets the tables in hash-map order.
     */
    protected Database prepareModelFromProject(Database currentModel) {
        deploymentLogger.step(Messages.getString("ProjectModelCreateStart"));
        Database database = new Database();
        database.setName("desiredModel");
        tables.clear();
        mappings.forEach((k,v) -> processClass(v, currentModel, null));
        if (tables.isEmpty()) {
            throw new DbiRuntimeException(Messages.getString("ProjectModelCreateNoTables"));
        }
        database.addTables(tables.values());
        Map<String, Table> sortedMap = new TreeMap<>(tables);
        for (Table t : sortedMap.values()) {
            deploymentLogger.info(t.getName());
        }
        deploymentLogger.info(String.format(Messages.getString("ProjectModelCreateSuccess"), database.getTableCount()));
        return database;
    }

    /**
     * A class whose table is refused is left out together with all its child classes. Children get
     * their parent's class id as parentClassName.
     */
    private void processClass(HibernateClass hbmClass, Database currentModel, String parentClassName) {
        Optional<Table> t = prepareDBITable(hbmClass, currentModel, parentClassName);
        t.ifPresent(table -> {
            tables.put(DeployerUtils.getTableName(hbmClass.getTable()), table);
            hbmClass.getChildClasses().stream().forEach(cls -> processClass(cls, currentModel, hbmClass.getClassId()));
        });
    }

    /**
     * A table found in tables under the upper-cased name is reused; otherwise a new one gets name,
     * schema, temp type, class id and parent class id.
     */
    private Optional<Table> prepareDBITable(HibernateClass hbmClass, Database currentModel, String parentClassName) {
        String tableName = DeployerUtils.getTableName(hbmClass.getTable());
        Table table = tables.get(tableName.toUpperCase());

        if (table == null) {
            table = new Table();
            table.setName(tableName);
            table.setSchema(hbmClass.getSchema());
            DbiModel.setTempType(table, hbmClass.getTempType());
            DbiModel.setClassId(table, hbmClass.getClassId());
            DbiModel.setParentClassId(table, parentClassName);
        }
        for (ColumnElement hbmColumn : hbmClass.getColumns()) {
            if (hbmColumn instanceof IdElement) {
                IdElement hbmIdColumn = (IdElement) hbmColumn;
                Table currentTable = currentModel.findTable(table.getName());
                // If the table exists in the database and its ROWID identification differs from
                // whether the id column is named "ROWID", a DBITbpException with its count flag
                // set is recorded and the class is skipped. For example, a database table
                // identified by ROWID with an id column "ID" fails here.
                if (currentTable != null) {
                    Boolean isRowID = DbiModel.isRowIdTable(currentTable);
                    if (!isRowID.equals("ROWID".equalsIgnoreCase(hbmIdColumn.getColumn()))) {
                        errors.add(new DBITbpException(Messages.getString("RecreateTableIdentifiedByRowid"), tableName,
                                true));
                        return Optional.empty();
                    }
                }
            }
            addHbmColumn(hbmClass, hbmColumn, table, currentModel);

        }

        loggDeployer.saveLoggingInfo(hbmClass);
        mapGenerator.addTbpName(hbmClass);

        // Composite key columns come after the regular columns, and sorting follows both so it
        // sees every column.
        addCompositeKeyColumns(hbmClass, table, currentModel);

        sortingTableColumns(currentModel, table);

        // Constraints and indexes scan the table's columns to quote names, so they run after all
        // columns are added.
        saveInfoCheckConstraints(hbmClass, table);

        saveInfoIndexes(hbmClass, table);

        saveViewsDdl(hbmClass, table);

        partDeployer.saveInfoPartitions(hbmClass, table, errors);
        // The sub-partition step takes the partition profile the previous call uses for this
        // class.
        subPartDeployer.saveInfoPartitions(partDeployer.getPartitionProfile(hbmClass), hbmClass, table, errors);

        return Optional.of(table);
    }

    protected void deployModel(Database currentModel, Database desiredModel, Map<String, PckObject> infoFromPck, List<DBIElementException> errors) {
        // The step message depends on whether changes are applied or only saved as DDL.
        deploymentLogger.step(Messages.getString(applyMode.isApply() ? "Deploy" : "DDLSave"));
        alterModel(currentModel, desiredModel, infoFromPck, errors);
    }

    /**
     * A null platform or model throws. In temp-only mode the platform computes changes without
     * executing them; otherwise ScriptsDeployer runs with this deployer.
     */
    protected void alterModel(Database currentModel, Database desiredModel, Map<String, PckObject> infoFromPck, List<DBIElementException> errors) {
        if (destPlatform == null) {
            throw new DbiRuntimeException(Messages.getString("AlterModelDestPlatformNotDefined"));
        }
        if (currentModel == null) {
            throw new DbiRuntimeException(Messages.getString("AlterModelCurrentModelNotDefined"));
        }
        if (desiredModel == null) {
            throw new DbiRuntimeException(Messages.getString("AlterModelDesiredModelNotDefined"));
        }
        if (onlyCreateTempTableDDL) {
            PlatformUtils.alterModelNoExecute(destPlatform, currentModel, desiredModel);
        } else {
            alterModel();
        }
    }

    protected void alterModel() {
        ScriptsDeployer.run(this);
    }

    /**
     * Matches names case-insensitively and returns the first match, or null.
     */
    protected Column findColumn(ArrayList<Column> columnList, Column column) {
        return columnList.stream().filter(col -> col.getName().equalsIgnoreCase(column.getName())).findFirst().orElse(null);
    }

    public void setPathJarFile(String pathJarFile) {
        setPathJarFile(pathJarFile, true);
    }

    /**
     * With check true a null or empty path throws; with check false any value, null included, is
     * stored.
     */
    public void setPathJarFile(String pathJarFile, boolean check) {
        if (check && Strings.isNullOrEmpty(pathJarFile)) {
            throw new DbiRuntimeException(Messages.getString("PathJarFileIsNotNull"));
        }
        this.pathJarFile = pathJarFile;
    }


    /**
     * The jar stays open in fileJar so readHbmFileFromArchive can use it. run closes it
     * in its finally block. Each line of mappings.lst is one entry path.
     */
    protected List<String> getMappingHbmFromArchive() throws IOException {
        fileJar = new JarFile(new File(pathJarFile));
        JarEntry entry = fileJar.getJarEntry(MAPPING_RESOURCE);
        if (entry == null) {
            throw new DbiRuntimeException(String.format(Messages.getString("ErrorFileWithNameNotExists"), MAPPING_RESOURCE));
        }
        // The reader uses the platform default charset, unlike readViewDdl, which reads UTF-8.
        return new BufferedReader(new InputStreamReader(fileJar.getInputStream(entry))).lines().collect(Collectors.toList());
    }

    /**
     * fileJar must be open, as after getMappingHbmFromArchive. Only the name after the last '/' is
     * passed on, so "mappings/Client.hbm.xml" gives "Client.hbm.xml".
     */
    protected void readHbmFileFromArchive(String filePath) throws Exception {
        JarEntry entryHbm = fileJar.getJarEntry(filePath);
        if (entryHbm == null) {
            throw new DbiRuntimeException(Messages.getString("ErrorFileNotExists"));
        }
        String fileName = entryHbm.getName().substring(entryHbm.getName().lastIndexOf('/') + 1);
        readHbmMapping(fileName, fileJar.getInputStream(entryHbm));
    }


    /**
     * Reorders the desired columns to follow the database table's order, matched
     * case-insensitively, with new columns appended in their own order. For example, database [ID,
     * NAME, AGE] and desired [ID, CODE, name] give [ID, name, CODE]. Tables absent from the
     * database keep their order.
     */
    protected void sortingTableColumns(Database currentModel, Table table) {
        Table modelTable = currentModel.findTable(table.getName());
        if (modelTable == null) {
            return;
        }
        ArrayList<Column> desireColumnList = Stream.of(table.getColumns()).collect(Collectors.toCollection(ArrayList::new));
        ArrayList<Column> modelColumnList = Stream.of(modelTable.getColumns()).collect(Collectors.toCollection(ArrayList::new));
        ArrayList<Column> resultColumnList = new ArrayList<>();
        for (Column mc : modelColumnList) {
            Column findColumn = findColumn(desireColumnList, mc);
            if (findColumn != null) {
                desireColumnList.remove(findColumn);
                resultColumnList.add(findColumn);
            }
        }
        resultColumnList.addAll(desireColumnList);
        DbiModel.removeAllColumns(table);
        table.addColumns(resultColumnList);
    }

    /**
     * filePath must be one of the three resource path constants. The jar is closed and opened
     * again, and entry names containing the extension anywhere are returned sorted; for the
     * constraints path, every name containing ".chk.xml" matches, whatever its folder.
     */
    protected List<String> getObjectFromArchive(String filePath) throws IOException {
        List<String> objectUrls = new ArrayList<>();
        String ext = getExtention(filePath);
        closeJar();
        fileJar = new JarFile(new File(pathJarFile));
        if (fileJar != null) {
            fileJar.stream().map(ZipEntry::getName).filter(path -> path.contains(ext)).sorted()
                    .forEach(object -> objectUrls.add(object));
        }
        return objectUrls;
    }

    private String getExtention(String filePath) {
        if (RESOURCE_PATH_CONSTRAINTS.equals(filePath)) {
            return CHK_EXT;
        } else if (RESOURCE_PATH_INDEX.equals(filePath)) {
            return IDX_EXT;
        } else if (RESOURCE_PATH_NESTED.equals(filePath)) {
            return NSTD_EXT;
        }
        deploymentLogger.error(String.format(Messages.getString("FileNotProcessedInvalidPath"), filePath));
        return null;
    }


    /**
     * Reopens the jar and turns each entry containing ".sql" into a ClassViewDdl. The view name is
     * the last path segment before ".sql" and the class id is the folder above it, both
     * upper-cased: "views/Client/v_client.sql" gives class id "CLIENT" and view "V_CLIENT". The
     * DDL text is read later by readViewDdlFileFromArchive.
     */
    protected List<ClassViewDdl> getViewDdlFromArchive(String filePath) throws IOException {
        List<ClassViewDdl> viewsDdl = new ArrayList<>();
        List<String> viewsDdlUrls = new ArrayList<>();
        closeJar();
        fileJar = new JarFile(new File(pathJarFile));
        if (fileJar != null) {
            fileJar.stream().map(ZipEntry::getName).filter(path -> path.contains(SQL_EXT))
            .forEach(object -> viewsDdlUrls.add(object));
            for (String url : viewsDdlUrls) {
                int lastIndex = url.lastIndexOf('/');
                String viewName = url.substring(lastIndex + 1, url.indexOf(SQL_EXT)).toUpperCase();
                String classId = url.substring(url.substring(0, lastIndex).lastIndexOf('/') + 1, lastIndex).toUpperCase();
                viewsDdl.add(new ClassViewDdl(classId, viewName, url));
            }
        }
        return viewsDdl;
    }

    /**
     * Reads UTF-8 and joins lines with Constants.LINE_SEPARATOR. Blank content is dropped;
     * otherwise the DDL is appended to its class id's list, which is created on first sight. The
     * try closes the stream.
     */
    protected void readViewDdl(ClassViewDdl classViewDdl, InputStream content) throws IOException {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(content, StandardCharsets.UTF_8))) {
            String ddl = br.lines().collect(Collectors.joining(Constants.LINE_SEPARATOR));
            if (!ddl.trim().isEmpty()) {
                classViewDdl.setDdl(ddl);
                if (classViewsDdl.containsKey(classViewDdl.getClassId())) {
                    classViewsDdl.get(classViewDdl.getClassId()).add(classViewDdl);
                } else {
                    classViewsDdl.put(classViewDdl.getClassId(), Stream.of(classViewDdl).collect(Collectors.toList()));
                }
            }
        }
    }

    /**
     * Unmarshals one constraint and appends it to its class id's list, creating the list on first
     * sight; JAXB errors are wrapped.
     */
    private void readConstraint(InputStream content) {
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(ClassConstraint.class);
            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
            ClassConstraint classConstraint = (ClassConstraint) jaxbUnmarshaller.unmarshal(content);
            String classId = classConstraint.getClassId();
            if (classConstraints.containsKey(classId)) {
                classConstraints.get(classId).add(classConstraint);
            } else {
                classConstraints.put(classId, Stream.of(classConstraint).collect(Collectors.toList()));
            }
        } catch (JAXBException e) {
            throw new DbiRuntimeException(e);
        }
    }

    /**
     * Constraints are matched by the class's "class-id" meta value; the NOT VALID flag comes from
     * validateConstraints for APP.
     */
    private void saveInfoCheckConstraints(HibernateClass hibernateClass, Table table) {
        String classId = DeployerUtils.getMetaValue(hibernateClass, "class-id");
        List<ClassConstraint> constraints = classConstraints.get(classId);
        if (constraints == null) {
            return;
        }
        for (ClassConstraint classConstraint : constraints) {
            CheckConstraint checkConstraint = new CheckConstraint();
            checkConstraint.setName(classConstraint.getName());
            checkConstraint.setNotValid(ValidateConstraints.APP.isNotValid(validateConstraints));


            String condition = classConstraint.getCondition();
            // Column names containing '#' are wrapped in double quotes where they end at a word
            // boundary. With column Z#AMOUNT, "Z#AMOUNT > 0" becomes "\"Z#AMOUNT\" > 0", while
            // "Z#AMOUNT2 > 0" is left alone.
            if (condition.contains("#")) {
                for (Column column : table.getColumns()) {
                    if (column.getName().contains("#") && condition.contains(column.getName())) {
                        Pattern pattern = Pattern.compile(Pattern.quote(column.getName()) + "\\b");
                        Matcher matcher = pattern.matcher(condition);
                        condition = matcher.replaceAll(Matcher.quoteReplacement("\"" + column.getName() + "\""));
                    }
                }
            }
            checkConstraint.setCondition(condition);
            DbiModel.addCheckConstraint(table, checkConstraint);
        }
    }

    
    private void addCompositeKeyColumns(HibernateClass hibernateClass, Table table, Database currentModel) {
        // Classes without a composite id add nothing here.
        if (hibernateClass.getCompositeId() == null){
            return;
        }
        hibernateClass.getCompositeId().getKeyColumnElements().forEach(
                keyPropertyColumn -> addHbmColumn(hibernateClass, keyPropertyColumn, table, currentModel)
        );
    }

    /**
     * Each column gets fresh deploy info carrying the shared maps and flags before addColumn. Temp
     * classes skip logging, archive and map info. A RuntimeException is logged with the table name
     * and wrapped, and startRun then turns it into an error.
     */
    private void addHbmColumn(HibernateClass hibernateClass, ColumnElement hibernateColumn, Table table, Database currentModel){
        try{
            hibernateColumn.setInfoForDeploy(
                    new StorageDeployInfoForColumn(
                            hibernateClass,
                            currentModel,
                            tables,
                            resolvedMappings,
                            c2oDeplyer.getDataViewC2O(),
                            isGenDateTimeJava(),
                            isIdentifiersWithoutPrecision(),
                            validateConstraints,
                            this,
                            fileWorker.getManifest()
                    )
            );
            hibernateColumn.addColumn(table);

            if (!hibernateClass.isTemp()) {
                loggDeployer.saveLoggingInfo(hibernateColumn, hibernateClass);
                arcDeployer.saveArchiveInfo(hibernateColumn, hibernateClass, infoFromPck);
                mapGenerator.saveCloneColumnInfo(hibernateColumn, hibernateClass);
            }
        }  catch (RuntimeException e) {
            deploymentLogger.error(String.format(Messages.getString("ColumnNotAddedToTable"), table.getName(), e.getMessage()));
            throw new DbiRuntimeException(e);
        }
    }

    public void setGenDateTimeJava(boolean isGenDateTimeJava) {
        this.isGenDateTimeJava = isGenDateTimeJava;
    }

    public boolean isGenDateTimeJava() {
        return isGenDateTimeJava;
    }
    public void setIdentifiersWithoutPrecision(boolean identifiersWithoutPrecision) {
        this.identifiersWithoutPrecision = identifiersWithoutPrecision;
    }
    public boolean isIdentifiersWithoutPrecision() {
        return identifiersWithoutPrecision;
    }

    public void setSkipExistsUserIndexConstraints(boolean skipExistsUserIndexConstraints) {
        this.skipExistsUserIndexConstraints = skipExistsUserIndexConstraints;
    }

    /** The classes of the whole model archive. */
    public Map<String, HibernateClass> getFullModelTables() {
        return fileWorker == null ? new HashMap<>() : fileWorker.getAllTBPs();
    }

    public Map<String, PckObject> getInfoFromPck() {
        return infoFromPck;
    }

    /**
     * fileJar must be open, as after getObjectFromArchive.
     */
    protected void readObjectFileFromArchive(String fileName) throws Exception {
        JarEntry entry = fileJar.getJarEntry(fileName);

        if (entry == null) {
            throw new DbiRuntimeException(Messages.getString("ErrorFileNotExists"));
        }
        readObjectFromFile(fileName, fileJar.getInputStream(entry));
    }

    /**
     * Dispatches by suffix; an unknown suffix is only logged.
     */
    protected void readObjectFromFile(String fileName, InputStream content) throws Exception {
        if (fileName.endsWith(CHK_EXT)) {
            readConstraint(content);
        } else if (fileName.endsWith(IDX_EXT)) {
            readIndex(content);
        } else if (fileName.endsWith(NSTD_EXT)) {
            nstdDeployer.readNested(content);
        } else {
            deploymentLogger.error(String.format(Messages.getString("FileNotProcessedInvalidExtension"), fileName));
        }
    }

    /**
     * Groups indexes by class id in the same way readConstraint groups constraints.
     */
    private void readIndex(InputStream content) {
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(ClassIndex.class);
            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
            ClassIndex metaClassIndex = (ClassIndex) jaxbUnmarshaller.unmarshal(content);
            String classId = metaClassIndex.getClassId();
            if (classIndexes.containsKey(classId)) {
                classIndexes.get(classId).add(metaClassIndex);
            } else {
                classIndexes.put(classId, Stream.of(metaClassIndex).collect(Collectors.toList()));
            }
        } catch (JAXBException e) {
            throw new DbiRuntimeException(e);
        }
    }
    /**
     * Indexes are matched by "class-id". An index without columns is recorded as a
     * DBIIndexesException and skipped, and only the exact uniqueness "UNIQUE" gives a unique
     * index.
     */
    private void saveInfoIndexes(HibernateClass hibernateClass, Table table) {
        String classId = DeployerUtils.getMetaValue(hibernateClass, "class-id");
        List<ClassIndex> indexes = classIndexes.get(classId);
        if (indexes == null) {
            return;
        }
        for (ClassIndex index : indexes) {
            if (index.getColumns().isEmpty()) {
                errors.add(new DBIIndexesException(
                        String.format(Messages.getString("ErrorAddIndex"), index.getName(), table.getName()),
                        index.getName()));
                continue;
            }
            Index newIndex;
            if (index.getUniqueness().equals("UNIQUE")) {
                newIndex = new UniqueIndex();
            } else {
                newIndex = new NonUniqueIndex();
            }
            newIndex.setName(index.getName());

            for (ClassIndexColumn indexIdAndColumn : index.getColumns()) {
                String sqlQual = indexIdAndColumn.getSqlQual();
                // Same '#' quoting as for check constraints; a null expression passes through
                // unchanged.
                if (sqlQual != null) {
                    if (sqlQual.contains("#") && sqlQual.contains("#")) {
                        for (Column column : table.getColumns()) {
                            if (column.getName().contains("#") && sqlQual.contains(column.getName())) {
                                Pattern pattern = Pattern.compile(Pattern.quote(column.getName()) + "\\b");
                                Matcher matcher = pattern.matcher(sqlQual);
                                sqlQual = matcher.replaceAll(Matcher.quoteReplacement("\"" + column.getName() + "\""));
                            }
                        }
                    }
                }
                indexIdAndColumn.setSqlQual(sqlQual);
                IndexColumn indexColumn = new IndexColumn(indexIdAndColumn.getSqlQual());
                indexColumn.setOrdinalPosition(indexIdAndColumn.getPosition());
                DbiModel.setDescending(indexColumn, indexIdAndColumn.getDescending());
                newIndex.addColumn(indexColumn);
            }
            // On the PostgreSQL 15 platform, unique indexes with two or more columns are flagged
            // NULLS NOT DISTINCT; single-column ones are not.
            if (destPlatform instanceof PostgreSql15Platform && newIndex.isUnique() && newIndex.getColumnCount() > 1) {
                DbiModel.setNullsNotDistinct(newIndex, true);
            }
            table.addIndex(newIndex);
        }
    }

    /**
     * fileJar must be open, as after getViewDdlFromArchive.
     */
    protected void readViewDdlFileFromArchive(ClassViewDdl classViewDdl) throws Exception {
        JarEntry entryDdl = fileJar.getJarEntry(classViewDdl.getUrl());
        if (entryDdl == null) {
            throw new DbiRuntimeException(Messages.getString("ErrorFileNotExists"));
        }
        readViewDdl(classViewDdl, fileJar.getInputStream(entryDdl));
    }

    /**
     * Each view DDL stored under the class's "class-id" is attached to the table.
     */
    private void saveViewsDdl(HibernateClass hibernateClass, Table table) {
        String classId = DeployerUtils.getMetaValue(hibernateClass, "class-id");
        List<ClassViewDdl> viewsDdl = classViewsDdl.get(classId);
        if (viewsDdl == null) {
            return;
        }
        for (ClassViewDdl viewDdl: viewsDdl) {
            DbiModel.addViewDdl(table, new ViewDdl(viewDdl.getName(), viewDdl.getDdl()));
        }
    }


    /**
     * A null or empty path does nothing, and a missing file throws. Parsed objects are merged with
     * putAll, so a key already present is replaced.
     */
    protected void readPckFileBase(String filePath) {
        if (Strings.isNullOrEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            throw new DbiRuntimeException("Файл " + filePath + " не существует.");
        }
        ParsePckFile pck = new ParsePckFile(file);
        infoFromPck.putAll(pck.parsePck());

    }


    private void correctInfoFromPck() {
        addStateIdToParent();
    }

    /**
     * For each pck object that needs a state id, finds its class under "Z#" plus the key, climbs
     * to the root parent and flags the root's pck object when the root's class id is a key here.
     * Objects with no mapped class are skipped, so mappingsOneLevel must be filled first, as
     * startRun does.
     */
    private void addStateIdToParent() {
        PckObject current;
        for (Map.Entry<String, PckObject> entry : infoFromPck.entrySet()) {
            if (entry.getValue().isNeedStateId()) {
                HibernateClass hc = mappingsOneLevel.get("Z#" + entry.getKey());
                if (null == hc) {
                    continue;
                }
                while (null != hc.getParentClass()) {
                    hc = hc.getParentClass();
                }
                if ((null != hc.getClassId() && infoFromPck.containsKey(hc.getClassId()))) {
                    current = infoFromPck.get(hc.getClassId());
                    current.setHaveWorkflowStateTrans(true);
                }
            }
        }
    }

    protected ConnectType getConType() {
        return conType;
    }

    /**
     * The message key depends on apply mode and is formatted with the connection type and the
     * exception message.
     */
    protected String getMessageAlterModelError(Exception e) {
        return String.format(Messages.getString(applyMode.isApply() ? "AlterModelSqlError" : "GetDdlError"), conType.toString(), e.getMessage());
    }

    /**
     * Given to the platform as "changesClasses" in prepareConnection.
     */
    protected abstract List<String> getChangesClasses();

    /**
     * Given to the platform as "ignoredChangesClasses" in prepareConnection.
     */
    protected abstract List<String> getIgnoredChangesClasses();

    protected abstract void fillChanges();

    /**
     * Empty by default; subclasses can supply backup groups.
     */
    protected List<ScriptsDeployer.ScriptsGroups> getBackupScriptsGroups() {
        return new ArrayList<>();
    }

    /**
     * Every group by default.
     */
    protected List<ScriptsDeployer.ScriptsGroups> getGeneratedScriptsGroups() {
        return Arrays.asList(ScriptsDeployer.ScriptsGroups.values());
    }

    /**
     * Called after deployModel, only outside temp-only mode.
     */
    protected abstract void afterDeployModel(Database currentModel, Database desiredModel, List<DBIElementException> errors);

}
