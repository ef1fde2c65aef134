/*
 * Turns raw view data rows into ViewRow models. It keeps only items whose upper-cased name is a
 * key in the filtered column map and converts each value through ValueFactory by the column's
 * type. For visible columns that carry a reference or hold an OLE value, the row's ID and
 * REF-prefixed items are gathered once per row into the shared rowItems map, which fillLinks and
 * getReferenceLink then read to build reference and download links. setViewFilteredColumns must be
 * called before process (and setViewClassId before OLE links are built); with no columns set,
 * process returns an empty list.
 */
package ru.fentetec.platform.web.ui.rest.request.view;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.inject.Inject;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import ru.fentetec.platform.core.container.orm.metamodel.BaseClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.web.api.protocol.view.ViewDataRow;
import ru.fentetec.platform.web.api.protocol.view.ViewDataRowItem;
import ru.fentetec.platform.web.ui.rest.model.ColumnRefTypeEnum;
import ru.fentetec.platform.web.ui.rest.model.ViewColumn;
import ru.fentetec.platform.web.ui.rest.model.ViewColumnLinker;
import ru.fentetec.platform.web.ui.rest.model.ViewRow;
import ru.fentetec.platform.web.ui.rest.model.ViewRowItem;
import ru.fentetec.platform.web.ui.rest.model.link.ViewLink;
import ru.fentetec.platform.web.ui.rest.model.value.BaseValue;
import ru.fentetec.platform.web.ui.rest.model.value.OLEValue;
import ru.fentetec.platform.web.ui.rest.model.value.OLEValueLinkGetter;
import ru.fentetec.platform.web.ui.rest.model.value.ValueFactory;

/**
 * Класс для обработки строк запроса view
 */
public class ViewDataRowsProcessor {
    @Inject
    private ViewColumnLinker viewColumnLinker;

    @Inject
    private OLEValueLinkGetter oleValueLinkGetter;

    @Inject
    private ValueFactory valueFactory;

    private String viewClassId;
    private Map<String, ViewColumn> viewFilteredColumns;
    /**
     * Lookup of the current row's ID and REF* items keyed by upper-cased name; cleared at the
     * start of each processRow and filled lazily by fillRowItems when the first linked column of
     * the row is met.
     */
    private Map<String, ViewDataRowItem> rowItems = Maps.newHashMap();

    /**
     * Returns an empty list rather than null when there are no rows or no columns; otherwise maps
     * rows in order, so output positions match input positions.
     */
    public List<ViewRow> process(List<ViewDataRow> rows){
        if (rows == null || rows.isEmpty() || viewFilteredColumns == null || viewFilteredColumns.isEmpty())
           return Lists.newArrayList();
        return rows.stream().map(this::processRow).collect(Collectors.toList());
    }

    private ViewRow processRow(ViewDataRow row){
        ViewRow viewRow = new ViewRow();
        // Clearing here makes fillRowItems rebuild the lookup for this row; without it, links
        // would be built from the previous row's ID and REF values.
        rowItems.clear();
        for (ViewDataRowItem rowItem : row.getRowItems()){
            // The lookup uses the upper-cased item name, so the column map must be keyed in upper
            // case; an item whose column is keyed otherwise is dropped.
            ViewColumn viewColumn = viewFilteredColumns.get(rowItem.getName().toUpperCase());
            // REF-prefixed items (prefix checked case-sensitively here) serve only for link
            // building and are not returned; items with no matching column are skipped as well.
            if (rowItem.getName().startsWith("REF") ||
                viewColumn == null) continue;
            ViewRowItem viewRowItem = getRowItem(rowItem, viewColumn);

            // Only visible columns get links; the OLE test looks at the converted content, so an
            // OLE column whose value did not become an OLEValue gets no download link.
            if (!viewColumn.isInvisible() && (viewColumn.getHasReference() ||
                    needOleLink(viewColumn.getMetaViewColumn(), viewRowItem))) {
                fillRowItems(row);
                fillLinks(viewColumn, viewRowItem);
            }
            viewRow.getItems().add(viewRowItem);
        }
        return viewRow;
    }

    private ViewRowItem getRowItem(ViewDataRowItem rowItem, ViewColumn viewColumn){
        ViewRowItem newRowItem = new ViewRowItem();
        newRowItem.setAlias(viewColumn.getAlias());
        BaseValue value = valueFactory.getValue(viewColumn.getColumnType(), rowItem.getValue(), null, null);

        newRowItem.setContent(value);

        return newRowItem;
    }

    private void fillRowItems(ViewDataRow row){
        // Only the first linked column of a row fills the map; later linked columns in the same
        // row reuse it.
        if (!rowItems.isEmpty()) return;
        row.getRowItems().stream()
                .filter(r-> r!= null && ("ID".equalsIgnoreCase(r.getName()) || Strings.nullToEmpty(r.getName()).toUpperCase().startsWith("REF"))  )
                .collect(Collectors.toMap(r -> r.getName().toUpperCase(), (Function.identity()),
                (oldValue, newValue) ->oldValue, () -> rowItems) );

    }

    private void fillLinks(ViewColumn viewColumn, ViewRowItem viewRowItem){
        // Null when the row has no ID item.
        ViewDataRowItem idRowItem = rowItems.get("ID");

        // The reference link is added even when the ID item is missing; getReferenceLink then may
        // pass a null object id to createLink.
        if (viewColumn.getHasReference())
            viewRowItem.getContent().addLink(getReferenceLink(viewColumn, idRowItem));

        // Download links use the row ID as the object id, so OLE links are skipped when the row
        // has none.
        if (idRowItem != null)
            fillOleLinks(viewClassId, viewColumn.getMetaViewColumn(), idRowItem.getValue(), viewRowItem);
    }

    private ViewLink getReferenceLink(ViewColumn viewColumn, ViewDataRowItem idRowItem){
        // For every reference type except REVERSE, the object id comes from the REF item named by
        // getDbViewRefColumn, looked up without upper-casing, so that name must already be upper
        // case to match; for REVERSE it is the row's own ID.
        if (!ColumnRefTypeEnum.REVERSE.equals(viewColumn.getReferenceType()))
            idRowItem = rowItems.get(viewColumn.getDbViewRefColumn());

        String objectId = idRowItem == null ? null : idRowItem.getValue();

        return viewColumnLinker.createLink(viewColumn, objectId);
    }

    private void fillOleLinks(String viewClass, MetaViewColumn oleColumn, String blobId, ViewRowItem columnItem) {
        // Rechecked here because fillLinks calls this for every linked column, including
        // reference-only ones.
        if (!needOleLink(oleColumn, columnItem)) return;

        OLEValue oleValue = (OLEValue) columnItem.getContent();

        // The type is set only when the target class is OLE-based and its id equals CLOB or BLOB
        // ignoring case; otherwise the OLEValue keeps the type the factory gave it.
        if (oleColumn.getTargetClass() != null && BaseClass.OLE.equals(oleColumn.getTargetClass().getBaseClass())) {
            if (OLEValue.OLETypeEnum.CLOB.toString().equalsIgnoreCase(oleColumn.getTargetClass().getId())) {
                oleValue.setType(OLEValue.OLETypeEnum.CLOB);
            } else if (OLEValue.OLETypeEnum.BLOB.toString().equalsIgnoreCase(oleColumn.getTargetClass().getId())) {
                oleValue.setType(OLEValue.OLETypeEnum.BLOB);
            }
        }

        // The getter carries class and object id as its own state, so both setters must run right
        // before getDownloadLink.
        oleValueLinkGetter.setClassId(viewClass);
        oleValueLinkGetter.setObjectId(blobId);

        oleValue.addLink(oleValueLinkGetter.getDownloadLink(oleColumn.getQual(), oleValue.getType()));
    }

    private boolean needOleLink(MetaViewColumn oleColumn, ViewRowItem columnItem){
        // All three must hold: content is an OLEValue, column metadata is present, and its base
        // class id equals the OLE name ignoring case.
        return (columnItem.getContent() instanceof OLEValue) && oleColumn != null
                && BaseClass.OLE.name().equalsIgnoreCase(oleColumn.getBaseClassId());
    }

    public void setViewClassId(String viewClassId) {
        this.viewClassId = viewClassId;
    }

    public void setViewFilteredColumns(Map<String, ViewColumn> viewFilteredColumns) {
        this.viewFilteredColumns = viewFilteredColumns;
    }
}
