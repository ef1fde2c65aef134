/*
 * Turns a request command or error result into an ScRecs entry for the current recording session.
 * The XmlRootElement name becomes the action, and every non-static field, inherited ones included,
 * is flattened by reflection into named string parameters. Nested XML-annotated objects and list
 * items are walked recursively, building dotted names from the parent path. The finished entry is
 * handed to RecordSessionContext.addLogAction, which numbers and buffers it.
 */
package ru.fentetec.platform.sat.recorder;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.StringUtils;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.sat.recorder.orm.ScRecs;
import ru.fentetec.platform.web.api.protocol.Command;
import ru.fentetec.platform.web.api.protocol.ErrorResult;

public class RequestLogger {
    /**
     * Returns without recording unless the session context is a RecordSessionContext in record
     * mode and the object is a Command or an ErrorResult.
     */
    public static void LogAction(Object request){
        SessionContext rec_context = SessionContext.get();
        if (!(rec_context instanceof RecordSessionContext)) return;
        if (!((RecordSessionContext)SessionContext.get()).inScriptsRecordMode()) return;
        if (!(request instanceof Command) && !(request instanceof ErrorResult)) return;

        ScRecs rec = new ScRecs();
        rec.setAction(request.getClass().getAnnotation(XmlRootElement.class).name());
        SaveRequestAttr(rec, request);
        // A request with no top-level MethodID field still gets a method id.
        if (rec.getMethodId() == null) {
            rec.setMethodId("Dummy");
        }
        ((RecordSessionContext)SessionContext.get()).addLogAction(rec);
    }

    private static void SaveRequestAttr(ScRecs rec, Object request) {
        SaveObjectAttr(rec, request, null);
    }

    /**
     * Parameter names come from an explicit XML name when one is given, else from the field name,
     * prefixed by prefixPar and a dot; a field amount inside element order is named order.amount.
     */
    private static void SaveObjectAttr(ScRecs rec, Object obj, String prefixPar){
        if (obj == null) return;

        List<Field> allFields = new ArrayList<Field>();
        Class<?> c = obj.getClass();
        while (c != null){
            allFields.addAll(Arrays.asList(c.getDeclaredFields()));
            c = c.getSuperclass();
        }
        String parName;
        for (Field field : allFields) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            Class type = field.getType();
            parName = getFieldName(prefixPar, field);
            // Needed to read the private fields of the request classes.
            field.setAccessible(true);
            try {
                Object value = field.get(obj);
                if (StringUtils.isEmpty(parName)) {
                    parName = getParName(prefixPar, field.getName());
                }
                // Only an unprefixed name can equal MethodID, so nested fields with that name are
                // stored as ordinary parameters.
                if (parName.equals("MethodID")) {
                    rec.setMethodId(value == null ? null : value.toString());
                } else if (value instanceof List){
                    // List items are numbered from 1: a list field rows holding a and b yields
                    // rows.1=a and rows.2=b. Non-simple items recurse with the item name as
                    // prefix, and a null item adds nothing.
                    Long cnt = 0L;
                    for (Object item : (List)value) {
                        String itemName = parName + "." + (++cnt).toString();
                        if (isSimpleValue(item)) {
                            rec.addParam(itemName, item.toString());
                        } else {
                            SaveObjectAttr(rec, item, itemName);
                        }
                    }
                } else {
                    // The value is recursed into only when its declared type carries an XML class
                    // annotation. Otherwise it is stored as its toString.
                    if (!type.isAnnotationPresent(XmlRootElement.class) && !type.isAnnotationPresent(XmlType.class)) {
                        rec.addParam(parName,value == null ? null : value.toString());
                    }else {
                        SaveObjectAttr(rec, value, parName);
                    }

                }
            } catch (IllegalArgumentException | IllegalAccessException e) {
                // A field that cannot be read is skipped, and the remaining fields are still
                // recorded.
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns null when neither annotation sets a name other than the JAXB "##default" marker, so
     * the caller falls back to the field name.
     */
    private static String getFieldName(String prefixPar, AnnotatedElement field){
        String alias = null;
        XmlAttribute xmlAttribute = field.getAnnotation(XmlAttribute.class);
        if (xmlAttribute != null && !"##default".equals(xmlAttribute.name())) {
            alias = getParName(prefixPar, xmlAttribute.name());
        }
        if (StringUtils.isEmpty(alias)) {
            XmlElement xmlElement = field.getAnnotation(XmlElement.class);
            if (xmlElement != null && !"##default".equals(xmlElement.name())){
                alias = getParName(prefixPar, xmlElement.name());
            }
        }
        return alias;
    }

    private static boolean isSimpleValue(Object value) {
        return value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Enum;
    }

    private static String getParName(String prefixPar, String name) {
        return prefixPar == null ? name : prefixPar + "." + name;
    }
}
