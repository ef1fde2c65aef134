/*
 * Orders new views so that each view's name comes after the names of the views its DDL refers to.
 * Each ViewNode scans its DDL for view names. getSortedDDLViewNames keys the nodes by name, links
 * each node to the referenced views in the same batch (leaves) and back (roots), then walks
 * depth-first from the nodes that no other view references. The visited flag on the nodes is
 * shared by that walk and keeps a view from being listed twice.
 */
package org.apache.ddlutils.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.ddlutils.alteration.AddViewDdlChange;

/**
 * Node of a view dependency graph in the model.
 */
public class ViewNode {

    /**
     * Any text from VW_ up to the next whitespace, comma, parenthesis or semicolon counts as a
     * view reference, and matching is case-sensitive.
     */
    private static final Pattern viewNames = Pattern.compile("(VW_[^\\s,();]*)");

    private String name;

    /**
     * Views in the same batch that this view's DDL refers to; getSortedDDLViewNames fills this
     * list.
     */
    private List<ViewNode> leaves;

    /**
     * Views in the batch whose DDL refers to this view.
     */
    private List<ViewNode> roots;

    private boolean visited;

    private List<String> leavesViewNames;

    public ViewNode(ViewDdl view) {
        this.name = view.getName();
        this.leaves = new ArrayList<>();
        this.roots = new ArrayList<>();
        this.visited = false;
        this.leavesViewNames = findLeavesViewNames(view.getDdl(), view.getName());
    }

    public String getName() {
        return this.name;
    }

    public List<ViewNode> getLeaves() {
        return this.leaves;
    }

    public List<ViewNode> getRoots() {
        return this.roots;
    }

    public boolean isVisited() {
        return this.visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    public List<String> getParentViewNames() {
        return this.leavesViewNames;
    }

    private static List<String> findLeavesViewNames(String ddl, String name) {

        List<String> list = new ArrayList<>();
        Matcher m = viewNames.matcher(ddl);

        while (m.find()) {
            String currentViewName = m.group();
            // A view's reference to its own name is dropped, compared ignoring case even though
            // the pattern is case-sensitive. Repeated references are kept, so the same name can
            // appear more than once.
            if (!currentViewName.equalsIgnoreCase(name)) {
                list.add(currentViewName);
            }
        }

        return list;
    }

    public static List<String> getSortedDDLViewNames(List<AddViewDdlChange> changes) {

        SortedMap<String, ViewNode> graph = new TreeMap<>();

        for (AddViewDdlChange change : changes) {
            // A later change with the same view name replaces the earlier node. The TreeMap keeps
            // names in ascending order, which fixes the output order of views that do not depend
            // on each other.
            graph.put(change.getNewViewDdl().getName(), new ViewNode(change.getNewViewDdl()));
        }

        for (Map.Entry<String, ViewNode> node : graph.entrySet()) {
            List<String> names = node.getValue().getParentViewNames();
            for (String name : names) {
                // References to views outside this batch are ignored.
                if (graph.containsKey(name)) {
                    node.getValue().getLeaves().add(graph.get(name));
                    graph.get(name).getRoots().add(node.getValue());
                }
            }
        }

        List<String> sortedChanges = new ArrayList<>();

        // Example: VW_A selects from VW_B, and VW_B refers to nothing. VW_A has a leaf and no
        // roots, so lrn adds VW_B and then VW_A. VW_B is skipped here because it has a root.
        for (Map.Entry<String, ViewNode> node : graph.entrySet()) {
            if (node.getValue().getLeaves().isEmpty() && node.getValue().getRoots().isEmpty()) {
                sortedChanges.add(node.getValue().getName());
                node.getValue().setVisited(true);
            }
            if (!node.getValue().getLeaves().isEmpty() && node.getValue().getRoots().isEmpty()) {
                lrn(sortedChanges, node.getValue());
            }
        }

        return sortedChanges;
    }

    /**
     * Depth-first walk that adds all unvisited dependencies before the node itself.
     */
    public static void lrn(List<String> sortedChanges, ViewNode node) {
        for (ViewNode dependency : node.getLeaves()) {
            if (!dependency.isVisited()) {
                lrn(sortedChanges, dependency);
            }
        }
        sortedChanges.add(node.getName());
        node.setVisited(true);
    }
}
