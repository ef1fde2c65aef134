package ru.fentetec.platform.core.container.printpattern;

import java.util.Map;

import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewPrint;

/**
 * Print patterns (criteria prints) of a view, found with ServiceUtils.lookup.
 */
public interface IPrintPatternService {

    /**
     * Print patterns of the view by name.
     */
    Map<String, MetaViewPrint> getPrintPatterns(MetaView view);

    /**
     * Creates or changes the print pattern of the criteria.
     */
    void nav_edit_criteria_print(MetaView view, String criteriaId, String name, String header, String fontName,
            String outFile, String keys, String delimiter, String quote, String page);

    /**
     * Deletes the print pattern of the criteria.
     */
    void nav_delete_criteria_print(MetaView view, String criteriaId, String printName);

    /**
     * Creates or changes one column of the print pattern.
     */
    void nav_edit_criteria_print_column(MetaView view, String criteriaId, String printName, String alias,
            String order, String width, String oper, String quote, String align);

    /**
     * Deletes all columns of the print pattern.
     */
    void nav_delete_criteria_print_column(MetaView view, String criteriaId, String printName);
}
