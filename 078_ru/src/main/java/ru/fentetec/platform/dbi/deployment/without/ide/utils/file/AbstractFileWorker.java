/*
 * Keeps one reader per object type and exposes each reader's parsed results through the
 * IFileWorker getters. Subclasses call initReaders to register the readers they need, pass file
 * contents to readers found by getReader, and fill the shared ManifestSettings through
 * saveManifestSettings. The MANIFEST and NONE readers are registered on every initReaders call
 * while the rest depend on flags, and a lookup for an unregistered type returns the NONE reader.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.utils.file;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ClassConstraint;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ClassIndex;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ClassNestedTable;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ClassViewDdl;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.PartitioningProfile;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.SubPartitioningProfile;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader.ConstraintReader;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader.IContextUpdater;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader.IReader;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader.IndexReader;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader.ManifestReader;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader.NestedTypeReader;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader.NoneReader;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader.PartProfileReader;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader.ReaderType;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader.SubPartProfileReader;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader.TBPReader;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader.ViewDdlReader;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.settings.ManifestSettings;

public abstract class AbstractFileWorker implements IFileWorker {

    /**
     * An EnumMap holds at most one reader per type and iterates in enum declaration order. Calling
     * initReaders again replaces readers with fresh ones, dropping objects read before.
     */
    private final Map<ReaderType, IReader<?>> readers = new EnumMap<>(ReaderType.class);

    protected final ManifestSettings manifest = new ManifestSettings();

    /**
     * Registers all seven optional readers.
     */
    protected void initReaders() {
        initReaders(true, true, true, true, true, true, true);
    }

    protected void initReaders(boolean needTBP, boolean needIndex,
                               boolean needConstraint, boolean needDDLView, boolean needNestedType,
                               boolean needPartProfile, boolean needSubPartProfile) {
        if (needTBP) {
            readers.put(ReaderType.TBP, new TBPReader());
        }
        if (needIndex) {
            readers.put(ReaderType.INDEX, new IndexReader());
        }
        if (needConstraint) {
            readers.put(ReaderType.CONSTRAINT, new ConstraintReader());
        }
        if (needDDLView) {
            readers.put(ReaderType.VIEW_DDL, new ViewDdlReader());
        }
        if (needNestedType) {
            readers.put(ReaderType.NESTED_TABLE, new NestedTypeReader());
        }
        if (needPartProfile) {
            readers.put(ReaderType.PART_PROFILE, new PartProfileReader());
        }
        if (needSubPartProfile) {
            readers.put(ReaderType.SUBPART_PROFILE, new SubPartProfileReader());
        }

        // Registered regardless of the flags, so after initReaders the NONE fallback in getReader
        // is always present; before initReaders every lookup returns null.
        readers.put(ReaderType.MANIFEST, new ManifestReader());
        readers.put(ReaderType.NONE, new NoneReader());
    }

    /**
     * These getters assume the matching reader was registered by initReaders; otherwise getReader
     * hands back the NONE reader instead of the typed one.
     */
    @Override
    public Map<String, SortedSet<ClassConstraint>> getAllConstraints() {
        return ((ConstraintReader)getReader(ReaderType.CONSTRAINT)).getObjects();
    }

    @Override
    public Map<String, SortedSet<ClassIndex>> getAllIndexes() {
        return ((IndexReader)getReader(ReaderType.INDEX)).getObjects();
    }

    @Override
    public Map<String, ClassNestedTable> getAllNestedTypes() {
        return ((NestedTypeReader)getReader(ReaderType.NESTED_TABLE)).getObjects();
    }


    @Override
    public Map<String, HibernateClass> getAllTBPs(){
        return ((TBPReader)getReader(ReaderType.TBP)).getObjects();
    }
    @Override
    public Map<String, Set<ClassViewDdl>> getAllViewDdl(){
        return ((ViewDdlReader)getReader(ReaderType.VIEW_DDL)).getObjects();
    }
    @Override
    public Map<String, PartitioningProfile> getAllPartProfiles(){
        return ((PartProfileReader)getReader(ReaderType.PART_PROFILE)).getObjects();
    }

    @Override
    public Map<String, SubPartitioningProfile> getAllSubPartProfiles(){
        return ((SubPartProfileReader)getReader(ReaderType.SUBPART_PROFILE)).getObjects();
    }

    protected Map<String, Map<String, String>> getManifestSettings() {
        return ((ManifestReader)getReader(ReaderType.MANIFEST)).getObjects();
    }

    /**
     * The file path is mapped to a reader type by ReaderType, then resolved like any other type
     * lookup.
     */
    protected IReader<?> getReader(String fileName) {
        return getReader(ReaderType.getReaderTypeByFilePath(fileName));
    }

    /**
     * Falls back to the NONE reader for any type not registered.
     */
    protected IReader<?> getReader(ReaderType readerType) {
        IReader<?> reader = readers.get(readerType);
        if(reader == null) {
            reader = readers.get(ReaderType.NONE);
        }
        return reader;
    }

    protected abstract void saveManifestSettings();

    @Override
    public ManifestSettings getManifest() {
        return manifest;
    }

    /**
     * The manifest reader is excluded but the NONE reader is included; true as soon as any
     * remaining reader reports objects, false when the map is empty.
     */
    public boolean hasObjectsForDeploy() {
        return readers.entrySet().stream()
                .filter(entry -> entry.getKey() != ReaderType.MANIFEST)
                .anyMatch(entry ->
                                entry.getValue().hasObjectsForDeploy()
                );
    }

    /**
     * Only readers that implement IContextUpdater receive the flag; all other readers are left
     * unchanged.
     */
    public void setLocal(boolean isLocal) {
        readers.values().stream()
                .filter(IContextUpdater.class::isInstance)
                .map(IContextUpdater.class::cast)
                .forEach(reader -> reader.setLocal(isLocal));
    }
}
