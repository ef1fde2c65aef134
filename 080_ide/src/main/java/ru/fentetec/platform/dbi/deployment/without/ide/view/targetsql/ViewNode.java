/*
 * Wraps one add-view change as a node in a view dependency graph. At construction it scans the
 * view's DDL for names starting with "VW_" and keeps those other than its own. Its leaves and
 * roots lists start empty, and together with the visited flag they serve graph traversal.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.view.targetsql;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.ddlutils.alteration.AddViewDdlChange;
import org.apache.ddlutils.model.ViewDdl;

public class ViewNode {
    private String name;
    private AddViewDdlChange change;
    private List<ViewNode> leaves;
    private List<ViewNode> roots;
    private boolean visited;
    private List<String> leavesViewNames;

    /**
     * Case-sensitive, and a name ends at whitespace, a comma, a parenthesis or a semicolon, which
     * stay out of the match.
     */
    private static final Pattern viewNames = Pattern.compile("(VW_[^\\s,();]*)");

    public ViewNode(AddViewDdlChange change) {
        ViewDdl view = change.getNewViewDdl();
        this.change = change;
        this.name = view.getName();
        this.leaves = new ArrayList<>();
        this.roots = new ArrayList<>();
        this.visited = false;
        this.leavesViewNames = findLeavesViewNames(view.getDdl(), view.getName());
    }

    public String getName() {
        return name;
    }

    public AddViewDdlChange getChange() {
        return change;
    }

    public List<ViewNode> getLeaves() {
        return leaves;
    }

    public List<ViewNode> getRoots() {
        return roots;
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    /**
     * Returns the raw names found in the DDL, not nodes. It returns the stored list itself, so
     * changes to it affect this node.
     */
    public List<String> getParentViewNames() {
        return leavesViewNames;
    }

    private static List<String> findLeavesViewNames(String ddl, String name) {
        List<String> list = new ArrayList<>();

        Matcher matcher = viewNames.matcher(ddl);
        while (matcher.find()) {
            String currentViewName = matcher.group();
            // The pattern is case-sensitive, but the self-check ignores case. Duplicates are kept:
            // "select * from VW_A join VW_B, VW_B" for view vw_a gives [VW_B, VW_B].
            if (!currentViewName.equalsIgnoreCase(name)) {
                list.add(currentViewName);
            }
        }

        return list;
    }
}
