/*
 * Manages named groups of metamodel methods that are stored through SystemDataAccess. It creates,
 * renames and deletes groups, and adds or removes method memberships in them. Each group records
 * an owner user, an owner class, an optional parent group and an optional position. Renames,
 * removals and membership changes run check_access against the group's stored owner before
 * changing anything. Shorter overloads fill the missing trailing arguments and delegate to the
 * longest form.
 */
package ru.fentetec.platform.business.runtime.core;

import java.util.List;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.dao.SystemDataAccess;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodGroup;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodGroupMember;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class method_group extends ru.fentetec.platform.core.runtime.type.Package {
    private static final long serialVersionUID = 1;

    /**
     * The check passes when any one of three conditions holds: the current user is the
     * installation owner, an admin (isadmin > 0) acts on a group owned by "%SYSTEM%", or the
     * current user is the group's owner. User names are compared case-insensitively, but
     * "%SYSTEM%" must match exactly. For example, a non-owner with isadmin 1 passes only for a
     * "%SYSTEM%" group; otherwise message error is called with the CANNOT_CHANGE_OTHERS_OPTIONS
     * code.
     */
    private void check_access(
            Varchar2 owner_usr,
            Number isadmin) {
        Varchar2 usr = Context.getPackage(rtl.class).usr();
        if (!Packages.inst_info().owner().getValue().equalsIgnoreCase(usr.getValue()) &&
                !("%SYSTEM%".equals(owner_usr.getValue()) && isadmin.gt(0).booleanValue()) &&
                !usr.getValue().equalsIgnoreCase(owner_usr.getValue())) {
            Context.getPackage(message.class).error("UADMIN", "CANNOT_CHANGE_OTHERS_OPTIONS");
        }
    }

    public Varchar2 add_group(
            Varchar2 new_name,
            Varchar2 new_class_id,
            Varchar2 new_parent_id,
            Number new_position, Number isadmin) {
        // A null or zero isadmin makes the current user the owner, and any other value makes
        // "%SYSTEM%" the owner. For example, isadmin 1 creates a system group that only the
        // installation owner or admins can later change. No access check runs on creation.
        User user = UserDataAccess.getInstance().getUser(standard.nvl(isadmin, new Number(0)).eq(0).booleanValue()
                ? Context.getPackage(rtl.class).usr().getValue() : "%SYSTEM%");
        MetaMethodGroup mg = SystemDataAccess.getInstance().createMethodGroup();
        mg.setOwnerUser(user.getUserName());
        mg.setName(new_name.getValue());
        // The class id is looked up through the metamodel, and the id of the class found is stored
        // rather than the raw argument.
        mg.setOwnerClassId(MetamodelDataAccess.getInstance().getClassById(new_class_id.getValue()).getId());
        // A null parent or position is left unset on the new group.
        if (!new_parent_id.isNull_booleanValue()) {
            mg.setParentGroup(SystemDataAccess.getInstance().getMethodGroupById(new_parent_id.getValue()));
        }
        if (!new_position.isNull_booleanValue()) {
            mg.setPosition(new_position.getIntValue());
        }
        SystemDataAccess.getInstance().save(mg);
        // The id is read after save, so the caller gets the id the stored group carries.
        return new Varchar2(mg.getId());
    }

    public Varchar2 add_group(
            Varchar2 new_name,
            Varchar2 new_class_id,
            Varchar2 new_parent_id,
            Number new_position) {
        return add_group(new_name, new_class_id, new_parent_id, new_position, Null.toNumber());
    }

    public Varchar2 add_group(
            Varchar2 new_name,
            Varchar2 new_class_id,
            Varchar2 new_parent_id) {
        return add_group(new_name, new_class_id, new_parent_id, Null.toNumber());
    }

    public Varchar2 add_group(
            Varchar2 new_name,
            Varchar2 new_class_id) {
        return add_group(new_name, new_class_id, Null.toVarchar2());
    }

    /**
     * An unknown group id is ignored silently, with no error and no access check.
     */
    public void rename_group(
            Varchar2 grp_id,
            Varchar2 new_name, Number isadmin) {
        MetaMethodGroup mg = SystemDataAccess.getInstance().getMethodGroupById(grp_id.getValue());
        if (mg != null) {
            check_access(new Varchar2(mg.getOwnerUser()), isadmin);
            mg.setName(new_name.getValue());
            SystemDataAccess.getInstance().save(mg);
        }
    }

    public void rename_group(
            Varchar2 grp_id,
            Varchar2 new_name) {
        rename_group(grp_id, new_name, Null.toNumber());
    }

    /**
     * A null or zero csd moves the group's direct subgroups up to its parent before the group is
     * deleted. Any other value skips that step. The one-argument overload passes 1, so it never
     * reparents.
     */
    public void remove_group(
            Varchar2 grp_id,
            Number csd, Number isadmin) {
        SystemDataAccess sda = SystemDataAccess.getInstance();
        MetaMethodGroup mg = sda.getMethodGroupById(grp_id.getValue());
        if (mg != null) {
            check_access(new Varchar2(mg.getOwnerUser()), isadmin);
            if (standard.nvl(csd, new Number(0)).eq(0).booleanValue()) {
                List<MetaMethodGroup> subgroups = sda.getMethodGroupSubGroups(mg);
                if (sda.getMethodGroupSubGroups(mg) != null) {
                    for (MetaMethodGroup cmg : subgroups) {
                        // Subgroups take the removed group's own parent, so each one moves up a
                        // single level in the tree.
                        cmg.setParentGroup(mg.getParentGroup());
                        SystemDataAccess.getInstance().save(cmg);
                    }
                }
            }
            SystemDataAccess.getInstance().delete(mg);
        }
    }

    public void remove_group(
            Varchar2 grp_id,
            Number csd) {
        remove_group(grp_id, csd, Null.toNumber());
    }

    public void remove_group(
            Varchar2 grp_id) {
        remove_group(grp_id, new Number(1));
    }

    /**
     * Nothing happens unless both the group and the method are found. The member stores only the
     * method's id, and a null position leaves the position unset.
     */
    public void add_method(
            Varchar2 new_meth_id,
            Varchar2 grp_id,
            Number new_position, Number isadmin) {
        MetaMethodGroup mg = SystemDataAccess.getInstance().getMethodGroupById(grp_id.getValue());
        MetaMethod m = MetamodelDataAccess.getInstance().getMethodById(new_meth_id.getValue());
        if (mg != null && m != null) {
            check_access(new Varchar2(mg.getOwnerUser()), isadmin);
            MetaMethodGroupMember mgm = SystemDataAccess.getInstance().createMethodGroupMember();
            mgm.setOwnerGroup(mg);
            mgm.setOwnerMethodId(m.getId());
            if (!new_position.isNull_booleanValue()) {
                mgm.setPosition(new_position.getIntValue());
            }
            SystemDataAccess.getInstance().save(mgm);
        }
    }

    public void add_method(
            Varchar2 new_meth_id,
            Varchar2 grp_id,
            Number new_position) {
        add_method(new_meth_id, grp_id, new_position, Null.toNumber());
    }

    public void add_method(
            Varchar2 new_meth_id,
            Varchar2 grp_id) {
        add_method(new_meth_id, grp_id, Null.toNumber());
    }

    public void remove_method(
            Varchar2 removed_meth_id,
            Varchar2 grp_id, Number isadmin) {
        MetaMethodGroup mg = SystemDataAccess.getInstance().getMethodGroupById(grp_id.getValue());
        MetaMethod m = MetamodelDataAccess.getInstance().getMethodById(removed_meth_id.getValue());
        if (mg != null && m != null) {
            check_access(new Varchar2(mg.getOwnerUser()), isadmin);
            // Members are matched by method id, so every membership of that method in this group
            // is deleted, not just the first one.
            for (MetaMethodGroupMember mgm : SystemDataAccess.getInstance().getMethodGroupMembers(mg)) {
                if (m.getId().equals(mgm.getOwnerMethodId())) {
                    SystemDataAccess.getInstance().delete(mgm);
                }
            }
        }
    }

    public void remove_method(
            Varchar2 removed_meth_id,
            Varchar2 grp_id) {
        remove_method(removed_meth_id, grp_id, Null.toNumber());
    }

    @Override
    public void initialize() {
    }

    public method_group() {
    }
}
