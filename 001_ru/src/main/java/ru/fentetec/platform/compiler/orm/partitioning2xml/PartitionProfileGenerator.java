/*
 * Writes each partition profile of a filled meta model to its own XML file in the
 * partition-profile resources directory. generate checks the model and hands every profile to
 * createFilePartProfile. That method resolves the target file, builds a DOM through
 * prepareXmlPartProfile and its per-condition helper, and writes it as UTF-8 through
 * Generator.writeXml. The tree is a partprofile element with id and type attributes, holding a
 * column element and a conditions element with one condition/value pair per profile condition.
 */
package ru.fentetec.platform.compiler.orm.partitioning2xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ru.fentetec.platform.compiler.orm.conf.Configurator;
import ru.fentetec.platform.compiler.orm.ddl2hbm.AbstractGenerator;
import ru.fentetec.platform.compiler.orm.ddl2hbm.Generator;
import ru.fentetec.platform.compiler.orm.metamodel.MetaModel;
import ru.fentetec.platform.compiler.orm.metamodel.MetaPartitionProfile;
import ru.fentetec.platform.compiler.orm.metamodel.MetaPartitionProfileCondition;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class PartitionProfileGenerator extends AbstractGenerator {
    private static final ILogger LOGGER = Logger.getLogger("ru.fentetec.platform.compiler.orm");

    public static final String PART_PATH =  "/ru/fentetec/platform/business/partprofiles/";
    public static final String PART_SUFIX =  "part.xml";

    public static final String CONDITION =  "condition";
    public static final String VALUE =  "value";
    public static final String PARTPROFILE =  "partprofile";
    public static final String COLUMN =  "column";
    public static final String CONDITIONS =  "conditions";
    public static final String ID =  "id";
    public static final String TYPE =  "type";

    public PartitionProfileGenerator(Configurator configurator) {
        super(configurator);
    }

    @Override
    public void generate(MetaModel model) throws Exception {
        // A null model and one whose getFilled() is false are both rejected before any file is
        // touched.
        if(model == null || !model.getFilled())
            throw new Exception("Meta model is empty!!!");

            // Profiles are written one by one, and file or write failures are only logged inside
            // createFilePartProfile, so one bad profile does not stop the rest.
            model.getPartitionProfiles().values().forEach(this::createFilePartProfile);
    }

    private void createFilePartProfile(MetaPartitionProfile pp){
        File daoDir, daoFile;
        DocumentBuilderFactory dbf;
        DocumentBuilder docBuilder;
        try {
            daoDir = getResourcesDir(PART_PATH);
            // For a profile named P1 this gives P1.part.xml. Any failure resolving the directory
            // or creating the parser is logged and skips only this profile.
            daoFile = new File(daoDir, pp.getName() + '.' + PART_SUFIX);
            dbf = DocumentBuilderFactory.newInstance();
            docBuilder = dbf.newDocumentBuilder();
        } catch (Exception e) {
            LOGGER.error("File create", e);
            return;
        }
        // This runs outside both try blocks, so an exception while building the document is not
        // logged and propagates out of generate.
        Document doc = prepareXmlPartProfile(docBuilder, pp);
        try (   FileOutputStream file = new FileOutputStream(daoFile.getPath());
                OutputStreamWriter writer = new OutputStreamWriter(file, StandardCharsets.UTF_8)) {
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Generator.writeXml(doc, writer, transformerFactory);
        } catch (Exception e) {
            LOGGER.error("writeXml", e);
        }
    }

    private Document prepareXmlPartProfile(DocumentBuilder docBuilder, MetaPartitionProfile pp) {
        Document xml = docBuilder.newDocument();
        Element nstdTable = xml.createElement(PARTPROFILE);
        nstdTable.setAttribute(ID,pp.getName());
        // getType() must be non-null, since its toString() supplies the type attribute.
        nstdTable.setAttribute(TYPE,pp.getType().toString());
        xml.appendChild(nstdTable);

        Element targetElement = xml.createElement(COLUMN);
        targetElement.setTextContent(pp.getColumn());
        nstdTable.appendChild(targetElement);

        Element columnsElement = xml.createElement(CONDITIONS);
        nstdTable.appendChild(columnsElement);
        // Conditions follow the iteration order of getPartitionProfileCondition(). An empty
        // collection leaves an empty conditions element.
        pp.getPartitionProfileCondition().forEach(pc->prepareXmlPartProfileCondition(xml, columnsElement, pc));
        return xml;
    }

    private void prepareXmlPartProfileCondition(Document xml, Element columns, MetaPartitionProfileCondition pc) {
            // Only the condition's value is written. Each condition gets its own wrapper holding a
            // single value child.
            final Element column = xml.createElement(CONDITION);
            columns.appendChild(column);
            Element columnNameElement = xml.createElement(VALUE);
            columnNameElement.setTextContent(pc.getValue());
            column.appendChild(columnNameElement);
    }

}
