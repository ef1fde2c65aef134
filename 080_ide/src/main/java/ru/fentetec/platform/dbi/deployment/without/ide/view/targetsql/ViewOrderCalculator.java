/*
 * Orders view DDL changes so that each created view follows the views it reads from. The
 * constructor keeps only the add-view changes, builds a dependency graph over them and stores the
 * sorted result. The remove-view order is derived later from that stored add order.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.view.targetsql;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.ddlutils.alteration.AddViewDdlChange;
import org.apache.ddlutils.alteration.RemoveViewDdlChange;

public class ViewOrderCalculator {
    private List<AddViewDdlChange> viewTargetSqlCreate;
    private Collection<?> changes;

    public ViewOrderCalculator(Collection<?> changes) {
       this.changes = changes;
       // The full change collection is kept, so the remove-view list is filtered on each call
       // instead of here.
       List<AddViewDdlChange> addViewDdlChange = changes.stream().filter(AddViewDdlChange.class::isInstance)
                .map(AddViewDdlChange.class::cast).collect(Collectors.toList());
        viewTargetSqlCreate = getSortedViewDdlChanges(addViewDdlChange);
    }

    public List<String> getSortedAddViewDDL() {
        return viewTargetSqlCreate.stream().map(ch -> ch.getNewViewDdl().getDdl()).collect(Collectors.toList());
    }

    public List<String> getSortedRemoveViewDDL() {
        List<RemoveViewDdlChange> removeViewDdlChange = changes.stream().filter(RemoveViewDdlChange.class::isInstance)
                .map(RemoveViewDdlChange.class::cast).collect(Collectors.toList());
        // The comparator receives the sorted add order, so create ordering must be computed before
        // removes are sorted.
        Collections.sort(removeViewDdlChange,new RemoveViewDdlChangeComparator(viewTargetSqlCreate));
        return removeViewDdlChange.stream().map(ch->ch.getNewViewDdl().getDdl()).collect(Collectors.toList());
    }


    private static List<AddViewDdlChange> getSortedViewDdlChanges(List<AddViewDdlChange> changes) {
        // The TreeMap makes iteration alphabetical by view name, which fixes the order of
        // independent views. A duplicate name replaces the earlier change.
        SortedMap<String, ViewNode> graph = new TreeMap<String, ViewNode>();
        for (AddViewDdlChange change : changes) {
            graph.put(change.getNewViewDdl().getName(), new ViewNode(change));
        }
        for (Map.Entry<String, ViewNode> node : graph.entrySet()) {
            // Parent names not among the added views are ignored, so dependencies on existing
            // views add no edges.
            List<String> names = node.getValue().getParentViewNames();
            for (String name : names) {
                if (graph.containsKey(name)) {
                    node.getValue().getLeaves().add(graph.get(name));
                    graph.get(name).getRoots().add(node.getValue());
                }
            }
        }
        List<AddViewDdlChange> sortedChanges = new ArrayList<AddViewDdlChange>();
        for (Map.Entry<String, ViewNode> node : graph.entrySet()) {
            // Views with no edges in either direction are emitted directly, in name order.
            if (node.getValue().getLeaves().isEmpty() && node.getValue().getRoots().isEmpty()) {
                sortedChanges.add(node.getValue().getChange());
                node.getValue().setVisited(true);
            }
            // Traversal starts only from views nothing else depends on. For A reading B, A starts
            // the traversal and B is emitted first, giving B, A.
            if (!node.getValue().getLeaves().isEmpty() && node.getValue().getRoots().isEmpty()) {
                lrn(sortedChanges, node.getValue());
            }
        }
        return sortedChanges;
    }

    // Post-order traversal: views this node depends on are added before the node itself.
    public static void lrn(List<AddViewDdlChange> sortedChanges, ViewNode node) {
        for (ViewNode dependency : node.getLeaves()) {
            if (!dependency.isVisited()) {
                lrn(sortedChanges, dependency);
            }
        }
        sortedChanges.add(node.getChange());
        node.setVisited(true);
    }
}
