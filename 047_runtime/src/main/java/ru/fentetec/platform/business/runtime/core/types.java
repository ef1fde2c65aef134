package ru.fentetec.platform.business.runtime.core;

import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.business.runtime.core.util.DbPackageCall;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.BaseClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassAttribute;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Qualifiers of class attributes (names, references, properties), resolved by the types package
 * of the database on Oracle and from the metamodel elsewhere. A qualifier is a dotted path of
 * attribute ids; a part after a reference is an attribute of the referenced class.
 */
public class types extends Package {

    private static final long serialVersionUID = 1L;

    /**
     * The name of qualifier p_qual of the data line (class) p_dataline_id: the names of its parts
     * joined by dots; null when a part is not found.
     */
    public static Varchar2 qual_name(Varchar2 p_dataline_id, Varchar2 p_qual) {
        if (DbPackageCall.oracle()) {
            return DbPackageCall.call("begin ? := types.qual_name(?, ?); end;", new Varchar2(), p_dataline_id, p_qual);
        }
        List<MetaClassAttribute> path = path(p_dataline_id, p_qual);
        return path == null ? new Varchar2() : new Varchar2(names(path, "."));
    }

    /**
     * Checks that qualifier p_qual of class p_class_id is a reference; its class goes to
     * p_ref_class_id and the position of the reference part of the qualifier to p_ref_pos.
     * Elsewhere than on Oracle: the first reference of the path that more parts follow, and the
     * position (from 1) of the dot after it; both stay as they are when there is none.
     */
    public static void qual_reference_check(Varchar2 p_method_id, Varchar2 p_class_id, Varchar2 p_qual, Varchar2 p_ref_class_id,
            Number p_ref_pos) {
        if (DbPackageCall.oracle()) {
            DbPackageCall.exec("begin types.qual_reference_check(?, ?, ?, ?, ?); end;", p_method_id, p_class_id, p_qual,
                    DbPackageCall.inOut(p_ref_class_id), DbPackageCall.inOut(p_ref_pos));
            return;
        }
        List<MetaClassAttribute> path = path(p_class_id, p_qual);
        int pos = 0;
        for (int i = 0; path != null && i < path.size() - 1; i++) {
            pos += path.get(i).getAttributeId().length() + 1;
            MetaClass self = path.get(i).getSelfClass();
            if (self.getBaseClass() == BaseClass.REFERENCE) {
                p_ref_class_id.assign(self.getTargetClassId());
                p_ref_pos.assign(new Number(pos));
                return;
            }
        }
    }

    /**
     * The properties of qualifier p_qual of class p_class_id: the class, base class, name (the
     * names of the parts joined by p_separator) and target class of its element go to the out
     * parameters (null when the qualifier is not found).
     */
    public static void qualprop_ext(Varchar2 p_method_id, Varchar2 p_class_id, Varchar2 p_qual, Varchar2 p_elem_class,
            Varchar2 p_elem_base_class, Varchar2 p_elem_name, Varchar2 p_elem_target_class, Varchar2 p_separator) {
        if (DbPackageCall.oracle()) {
            DbPackageCall.exec("begin types.qualprop_ext(?, ?, ?, ?, ?, ?, ?, ?); end;", p_method_id, p_class_id, p_qual,
                    DbPackageCall.inOut(p_elem_class), DbPackageCall.inOut(p_elem_base_class), DbPackageCall.inOut(p_elem_name),
                    DbPackageCall.inOut(p_elem_target_class), p_separator);
            return;
        }
        List<MetaClassAttribute> path = path(p_class_id, p_qual);
        if (path == null) {
            p_elem_class.assign((String) null);
            p_elem_base_class.assign((String) null);
            p_elem_name.assign((String) null);
            p_elem_target_class.assign((String) null);
            return;
        }
        MetaClass self = path.get(path.size() - 1).getSelfClass();
        p_elem_class.assign(self.getId());
        p_elem_base_class.assign(self.getBaseClass() == null ? null : self.getBaseClass().name());
        p_elem_name.assign(names(path, p_separator.getValue()));
        p_elem_target_class.assign(self.getTargetClassId());
    }

    /**
     * The attributes along qualifier p_qual from class p_class_id; null when the class or a part
     * is not found.
     */
    private static List<MetaClassAttribute> path(Varchar2 p_class_id, Varchar2 p_qual) {
        MetaClass cls = MetamodelDataAccess.getInstance().getClassById(p_class_id.getValue());
        if (cls == null || p_qual.isNull_booleanValue()) {
            return null;
        }
        List<MetaClassAttribute> path = new ArrayList<>();
        for (String part : p_qual.getValue().split("\\.")) {
            MetaClassAttribute found = null;
            for (MetaClassAttribute attr : cls == null ? new ArrayList<MetaClassAttribute>() : cls.getAllAttributes()) {
                if (part.equalsIgnoreCase(attr.getAttributeId())) {
                    found = attr;
                    break;
                }
            }
            if (found == null) {
                return null;
            }
            path.add(found);
            MetaClass self = found.getSelfClass();
            cls = self.getBaseClass() == BaseClass.REFERENCE ? MetamodelDataAccess.getInstance().getClassById(self.getTargetClassId()) : self;
        }
        return path;
    }

    private static String names(List<MetaClassAttribute> path, String separator) {
        StringBuilder names = new StringBuilder();
        for (MetaClassAttribute attr : path) {
            names.append(names.length() == 0 ? "" : separator).append(attr.getName());
        }
        return names.toString();
    }

    @Override
    public void initialize() {
    }
}
