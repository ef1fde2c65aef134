/*
 * Serves the print-pattern operations of a view's criteria: reading a MetaView's patterns and
 * creating, editing or deleting print definitions and their columns. Each nav_ entry point wraps
 * its String arguments in Varchar2 or Number and calls the matching typed method. Every typed edit
 * or delete first runs check_criteria_prints_access and then hands the call to
 * Packages.data_views(). The shorter edit_criteria_print_column and delete_criteria_print_column
 * overloads fill their missing trailing arguments with null Varchar2 values and delegate to the
 * longer ones.
 */
package ru.fentetec.platform.core1.service;

import java.util.Map;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewPrint;
import ru.fentetec.platform.core.container.printpattern.IPrintPatternService;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.oracle.runtime.dbms_session;

public class Core1PrintPatternService implements IPrintPatternService {

    /**
     * Returns quietly when the caller may change print settings: the current user is the instance
     * owner, the owner's _ADMIN role is enabled, or the owner's _USER role is enabled and the
     * user's properties contain |SENIOR after their first character, since a match at index 0 does
     * not count. In any other case it reports error -20999 with the uadmin_error constant and
     * NO_RIGHTS through Packages.message().err. The MetaView argument is not read.
     */
    public void check_criteria_prints_access(MetaView pNativeCriteria) {
        if (Packages.rtl().usr().eq(Packages.inst_info().owner()).booleanValue()) {
            return;
        }
        // Role names are built from the owner name, e.g. owner CORE gives CORE_ADMIN and
        // CORE_USER.
        if (dbms_session.is_role_enabled(Packages.inst_info().owner().concat("_ADMIN")).booleanValue()) {
            return;
        }
        if (dbms_session.is_role_enabled(Packages.inst_info().owner().concat("_USER")).booleanValue()) {
            String attrs = SessionContext.get().getAuthenticatedUser().getProperties();
            if (attrs != null && attrs.indexOf("|SENIOR") > 0) {
                return;
            }
        }
        Packages.message().err(Integer.valueOf(-20999), constant.uadmin_error.getValue(), "NO_RIGHTS");
    }

    @Override
    public Map<String, MetaViewPrint> getPrintPatterns(MetaView view) {
        // Patterns are read straight from the view, with no access check, unlike the edit and
        // delete paths.
        return view.getPrintPatterns();
    }

    @Override
    public void nav_delete_criteria_print(MetaView pNativeCriteria, String pCriteriaId, String pPrintName) {
        delete_criteria_print(new Varchar2(pCriteriaId), new Varchar2(pPrintName));
    }

    @Override
    public void nav_delete_criteria_print_column(MetaView pNativeCriteria, String pCriteriaId, String pPrintName) {
        // No alias is passed, so the two-argument overload supplies a null alias.
        delete_criteria_print_column(new Varchar2(pCriteriaId), new Varchar2(pPrintName));
    }

    @Override
    public void nav_edit_criteria_print(MetaView pNativeCriteria, String p_criteria_id, String p_name, String p_header, String p_font_name, String p_outfile, String p_keys, String p_delimiter, String p_quote, String p_page) {

        edit_criteria_print(new Varchar2(p_criteria_id), new Varchar2(p_name), new Varchar2(p_header), new Varchar2(p_font_name),
                new Varchar2(p_outfile), new Varchar2(p_keys), new Varchar2(p_delimiter), new Varchar2(p_quote), new Varchar2(p_page));

    }

    @Override
    public void nav_edit_criteria_print_column(MetaView pNativeCriteria, String pCriteriaId, String pPrintName, String pPrintAlias, String pPrintOrder, String pPrintWidth, String pPrintOper, String pPrintQuote, String pPrintAlign) {

        // Order and width arrive as strings and are converted to Number here, before the typed
        // call.
        edit_criteria_print_column(new Varchar2(pCriteriaId), new Varchar2(pPrintName), new Varchar2(pPrintAlias),
                new Number(pPrintOrder), new Number(pPrintWidth), new Varchar2(pPrintOper), new Varchar2(pPrintQuote), new Varchar2(pPrintAlign));

    }

    public void delete_criteria_print(Varchar2 p_criteria_id, Varchar2 p_name) {
        check_criteria_prints_access(null);
        Packages.data_views().delete_criteria_print(p_criteria_id, p_name);
    }

    public void edit_criteria_print(Varchar2 p_criteria_id, Varchar2 p_name, Varchar2 p_header, Varchar2 p_font_name, Varchar2 p_outfile,
                                    Varchar2 p_keys, Varchar2 p_delimiter, Varchar2 p_quote, Varchar2 p_page) {
        check_criteria_prints_access(null);
        Packages.data_views().edit_criteria_print(p_criteria_id, p_name, p_header, p_font_name, p_outfile, p_keys,
                p_delimiter, p_quote, p_page);
    }

    public void delete_criteria_print_column(Varchar2 p_criteria_id, Varchar2 p_print_name, Varchar2 p_alias) {
        check_criteria_prints_access(null);
        Packages.data_views().delete_criteria_print_column(p_criteria_id,p_print_name,p_alias);
    }

    /**
     * The null alias goes to the three-argument version, which does the access check.
     */
    public void delete_criteria_print_column(Varchar2 p_criteria_id, Varchar2 p_print_name) {
        delete_criteria_print_column(p_criteria_id, p_print_name, Null.toVarchar2());
    }

    public void edit_criteria_print_column(
            Varchar2 p_criteria_id,
            Varchar2 p_print_name,
            Varchar2 p_alias,
            Number p_order,
            Number p_width,
            Varchar2 p_oper,
            Varchar2 p_quote,
            Varchar2 p_align) {
        // Access is checked once here, which also covers the shorter overloads that end in this
        // method.
        check_criteria_prints_access(null);
        Packages.data_views().edit_criteria_print_column(
                p_criteria_id,
                p_print_name, p_alias,
                p_order,
                p_width,
                p_oper,
                p_quote,
                p_align);
    }

    /**
     * The shorter overloads chain down: five arguments add a null oper, six add a null quote,
     * seven add a null align, and each ends in the eight-argument method.
     */
    public void edit_criteria_print_column(
            Varchar2 p_criteria_id,
            Varchar2 p_print_name,
            Varchar2 p_alias,
            Number p_order,
            Number p_width,
            Varchar2 p_oper,
            Varchar2 p_quote) {
        edit_criteria_print_column(p_criteria_id, p_print_name, p_alias, p_order, p_width, p_oper, p_quote, Null.toVarchar2());
    }

    public void edit_criteria_print_column(
            Varchar2 p_criteria_id,
            Varchar2 p_print_name,
            Varchar2 p_alias,
            Number p_order,
            Number p_width,
            Varchar2 p_oper) {
        edit_criteria_print_column(p_criteria_id, p_print_name, p_alias, p_order, p_width, p_oper, Null.toVarchar2());
    }

    public void edit_criteria_print_column(
            Varchar2 p_criteria_id,
            Varchar2 p_print_name,
            Varchar2 p_alias,
            Number p_order,
            Number p_width) {
        edit_criteria_print_column(p_criteria_id, p_print_name, p_alias, p_order, p_width, Null.toVarchar2());
    }
}
