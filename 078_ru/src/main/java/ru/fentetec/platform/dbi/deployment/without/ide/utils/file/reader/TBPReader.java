/*
 * Parses Hibernate mapping entries and stores each non-kernel class under the upper-cased file
 * name without its .hbm.xml suffix. Before storing, it copies the reader's local flag onto the
 * class and all its child classes.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader;

import com.google.common.base.Strings;

import java.io.InputStream;

import javax.xml.bind.JAXBException;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateMapping;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils.DeployerUtils;

public class TBPReader extends AbstractReader<HibernateClass> {

    @Override
    public void readObject(String entryName, InputStream entryIS) throws JAXBException {
        if (Strings.isNullOrEmpty(entryName)) {
            return;
        }

        // Keeps only the part after the last slash; a path ending in a slash yields an empty name
        // and is skipped.
        String fileName = entryName.substring(entryName.lastIndexOf('/') + 1);
        if (fileName.isEmpty()) {
            return;
        }

        HibernateMapping hibernateMapping = readXml(entryIS, HibernateMapping.class);
        if (hibernateMapping == null) {
            return;
        }

        if (hibernateMapping.getHbmClass() != null && !"1".equals(DeployerUtils.getMetaValue(hibernateMapping.getHbmClass(), "kernel"))) {
            String name = fileName.substring(0, fileName.indexOf(ReaderType.TBP.getExtention())).toUpperCase();
            HibernateClass hibernateClass = hibernateMapping.getHbmClass();
            update(hibernateClass);
            objects.put(name, hibernateClass);
            addLog(entryName + " Success");
        }
    }

    @Override
    public void update(HibernateClass t) {
        t.setLocal(isLocal());
        // Recurses through child classes so the whole hierarchy shares one local flag.
        t.getChildClasses().forEach(this::update);
    }

}
