package ru.fentetec.platform.dbi.deployment.without.ide.view.targetsql;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.ddlutils.alteration.AddViewDdlChange;
import org.apache.ddlutils.alteration.RemoveViewDdlChange;

/**
 * Orders view drops against the order of creation: a view is dropped before the views it is built
 * on. Views that are not created again keep their place ahead of the others.
 */
public class RemoveViewDdlChangeComparator implements Comparator<RemoveViewDdlChange> {

    private final List<String> createOrder = new ArrayList<>();

    public RemoveViewDdlChangeComparator(List<AddViewDdlChange> sortedCreates) {
        sortedCreates.forEach(change -> createOrder.add(change.getNewViewDdl().getName().toUpperCase()));
    }

    @Override
    public int compare(RemoveViewDdlChange first, RemoveViewDdlChange second) {
        return Integer.compare(position(second), position(first));
    }

    private int position(RemoveViewDdlChange change) {
        int index = createOrder.indexOf(change.getNewViewDdl().getName().toUpperCase());
        return index < 0 ? Integer.MAX_VALUE : index;
    }
}
