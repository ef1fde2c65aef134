/*
 * Keeps a registry of readers keyed by ReaderType and answers the IFileWorker queries from it.
 * initReaders decides which readers exist; the MANIFEST and NONE readers are always added. Each
 * getter casts the reader stored under its type to the concrete class and returns that reader's
 * collection. Lookups for an absent type fall back to the NONE reader. The manifest settings
 * object is created once and shared with subclasses, which write into it.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.utils.file;

import java.util.EnumMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ClassConstraint;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ClassIndex;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ClassNestedTable;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ClassViewDdl;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.PartitioningProfile;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.SubPartitioningProfile;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader.ConstraintReader;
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

/**
 * Содержит общие методы для работ с файлами проекта
 *
 */
public abstract class AbstractFileWorker implements IFileWorker {

    /**
     * One reader per type. The map stays empty until initReaders runs, and each reader accumulates
     * whatever objects are fed to it afterwards.
     */
    private final Map<ReaderType, IReader> readers = new EnumMap<>(ReaderType.class);

    protected final ManifestSettings manifest = new ManifestSettings();


    /**
     * The default registers every reader type.
     */
    protected void initReaders() {
        initReaders(true, true, true, true, true, true);
    }

    /**
     * Calling this again replaces the registered readers with fresh, empty instances. The
     * part-profile flag adds both the partitioning and the subpartitioning readers. MANIFEST and
     * NONE are added whatever the flags say.
     */
    protected void initReaders(boolean needTBP, boolean needIndex, boolean needConstraint, boolean needDDLView, boolean needNestedType, boolean needPartProfile) {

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
            readers.put(ReaderType.SUBPART_PROFILE, new SubPartProfileReader());
        }

        readers.put(ReaderType.MANIFEST, new ManifestReader());
        readers.put(ReaderType.NONE, new NoneReader());
    }

    
    @Override
    public SortedMap<String, SortedSet<ClassConstraint>> getAllConstraints() {
        // The cast expects the reader registered under this type. With the matching flag off, the
        // lookup returns the NONE reader instead; the same holds for the getters below.
        return ((ConstraintReader) getReader(ReaderType.CONSTRAINT)).returnCollection();
    }


    @Override
    public SortedMap<String, SortedSet<ClassIndex>> getAllIndexes() {
        return ((IndexReader) getReader(ReaderType.INDEX)).returnCollection();
    }

    @Override
    public SortedMap<String, ClassNestedTable> getAllNestedTypes() {
        return ((NestedTypeReader) getReader(ReaderType.NESTED_TABLE)).returnCollection();
    }

    @Override
    public Map<String, HibernateClass> getAllTBPs() {
        return ((TBPReader) getReader(ReaderType.TBP)).returnCollection();
    }

    @Override
    public Map<String, SortedSet<ClassViewDdl>> getAllViewDdl() {
        return ((ViewDdlReader) getReader(ReaderType.VIEW_DDL)).returnCollection();
    }

    @Override
    public Map<String, PartitioningProfile> getAllPartProfiles() {
        return ((PartProfileReader) getReader(ReaderType.PART_PROFILE)).returnCollection();
    }

    @Override
    public Map<String, SubPartitioningProfile> getAllSubPartProfiles() {
        return ((SubPartProfileReader) getReader(ReaderType.SUBPART_PROFILE)).returnCollection();
    }

    /**
     * Returns the raw key/value pairs the manifest reader collected, not the ManifestSettings
     * object.
     */
    protected Map<String, String> getManifestSettings() {
        return ((ManifestReader) getReader(ReaderType.MANIFEST)).returnCollection();
    }

    /**
     * Возвращает ридер, в зависимости от имени переданного XML объекта
     *
     * @param fileName имя файла - все существенно в зависимости от имени определяем тип объекта
     * @return ридер
     */
    protected IReader getReader(String fileName) {
        // The file path is first mapped to a ReaderType, so the path's form decides which reader
        // parses the entry.
        return getReader(ReaderType.getReaderTypeByFilePath(fileName));
    }

    /**
     * Возвращает настроенный ридер в соответствии с типом
     *
     * @param readerType тип ридера
     * @return ридер
     */
    protected IReader getReader(ReaderType readerType) {
        // An unregistered type yields the NONE reader. Before initReaders has run, both lookups
        // miss and the result is null.
        IReader reader = readers.get(readerType);

        if (null == reader) {
            reader = readers.get(ReaderType.NONE);
        }
        return reader;
    }

    @Override
    public ManifestSettings getManifest() {
        // Returns the same instance that saveManifestSettings writes to, so values appear only
        // after init has read the archive.
        return manifest;
    }

}
