/*
 * Builds the REST form of a metamodel view. The constructor reads the view's property string into
 * flags and wraps the view's methods, its filter method and the view it replaces in their own
 * extended objects. When some column is filter-required, it also copies the columns in position
 * order. Each nested object gets a fresh link builder from base.newInstance(), and a self link is
 * added last. The no-argument constructor and the setters fill the object field by field instead.
 */
package ru.fentetec.platform.web.ui.rest.model;

import com.google.common.base.Strings;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.core.container.util.Properties;
import ru.fentetec.platform.web.ui.rest.model.link.ModelLink;

@XmlRootElement(name = "views")
public class MetaViewExtended extends ModelObject {

    /**
     * Value of the AllMethods property that turns allMethodsVisible on. It is compared ignoring
     * case, so "y" also counts.
     */
    private static final String YES = "Y";
    /**
     * Column filterRequired value that makes the constructor build filterColumns.
     */
    private static final String FILTER_REQUIED = "1";

    /**
     * Property keys read from the view's property string. For NoRowNum, OpOnly and NoSystem only
     * their presence matters, while AllMethods is checked by its value.
     */
    public static final String NO_ROW_NUM = "NoRowNum";
    public static final String ALL_METHODS_PROPERTY = "AllMethods";
    public static final String FOR_METHODS_PROPERTY = "OpOnly";
    public static final String NOSYSTEM = "NoSystem";

    /**
     * getDefaultView values that isViewDefault treats as default. Any other value, including null,
     * is not.
     */
    public static final Integer DEFAULT_VIEW = 1;
    public static final Integer DEFAULT_VIEW_UADMIN = 3;

    private boolean isDefault;
    private MetaViewExtended insteadOfView; // замещаемое вью

    private boolean getAllRows;
    private boolean forMethods;
    private boolean allMethodsVisible;

    /**
     * Stays null rather than empty when the metamodel view has no methods, because the constructor
     * only sets it for a non-empty list.
     */
    private List<MetaMethodExtended> visibleMethods;

    private MetaMethodExtended filter;

    /**
     * Set only when at least one column is filter-required, and then it holds every column, not
     * just the required ones.
     */
    private List<ViewColumnBase> filterColumns;

    private boolean noSystemColumns;

    public MetaViewExtended(ru.fentetec.platform.core.container.orm.metamodel.MetaView metaView, ModelLink base) {
        super(metaView.getOwnerClass().getId(), metaView.getShortName(), metaView.getName());

        setDefault(isViewDefault(metaView));

        // The property string is parsed once here, and all four flags below read from this
        // instance.
        final Properties props = new Properties(metaView.getPropertiesString());
        setGetAllRows(props.hasProperty(NO_ROW_NUM));
        setForMethods(props.hasProperty(FOR_METHODS_PROPERTY));
        // nullToEmpty turns a missing AllMethods value into an empty string, which never matches
        // Y, so the flag ends up false.
        setAllMethodsVisible(Strings.nullToEmpty(props.getString(ALL_METHODS_PROPERTY)).equalsIgnoreCase(YES));

        setNoSystemColumns(props.hasProperty(NOSYSTEM));

        if (metaView.getMethods() != null && !metaView.getMethods().isEmpty()) {
            // Methods are filtered by ModelObject.distinctByKey keyed on method id before
            // wrapping. Each wrapper gets its own builder from base.newInstance().
            setVisibleMethods(metaView.getMethods()
                    .stream()
                    .filter(ModelObject.distinctByKey(m -> m.getId()))
                    .map(m -> new MetaMethodExtended(m, base.newInstance()))
                    .collect(Collectors.toList()));
        }

        if (metaView.getSourceView() != null) {
            // Recursive: the replaced view goes through this same constructor, so its methods,
            // source view and links are wrapped too.
            setInsteadOfView(new MetaViewExtended(metaView.getSourceView(), base.newInstance()));
        }
        if (metaView.getFilterMethod() != null) {
            setFilter(new MetaMethodExtended(metaView.getFilterMethod(), base.newInstance()));
        }
        // Example: columns at positions 2 and 1, with only the first having filterRequired "1".
        // The check matches, and the list holds both columns, position 1 first.
        if (metaView.getColumns().stream().anyMatch(c -> FILTER_REQUIED.equals(c.getFilterRequired()))) {
            this.filterColumns = metaView.getColumns().stream()
                    .sorted(Comparator.comparingInt(MetaViewColumn::getPosition))
                    .map(ViewColumnBase::new)
                    .collect(Collectors.toList());
        }
        // The chain sets class id and short name, then selects the self views resource. The link
        // is added only when a builder was passed.
        if (base != null) {
            addLink(base.newInstance()
                    .classId(getClassId())
                    .shortName(getShortName())
                    .self()
                    .views()
                    .build());
        }
    }

    /**
     * Integer.equals returns false for a null default-view value. A value of 1 or 3 gives true,
     * and 2 gives false.
     */
    public static boolean isViewDefault(ru.fentetec.platform.core.container.orm.metamodel.MetaView v) {
        return DEFAULT_VIEW.equals(v.getDefaultView()) || DEFAULT_VIEW_UADMIN.equals(v.getDefaultView());
    }

    @XmlElementWrapper
    @XmlElementRef
    public List<MetaMethodExtended> getVisibleMethods() {
        return visibleMethods;
    }

    @XmlElementWrapper
    @XmlElementRef
    public List<ViewColumnBase> getFilterColumns() {
        return filterColumns;
    }

    /**
     * Leaves every flag false and every reference null, for reflective mappers or manual filling
     * through the setters.
     */
    public MetaViewExtended() {
    }

    public boolean isDefault() {
        return isDefault;
    }

    public MetaViewExtended getInsteadOfView() {
        return insteadOfView;
    }

    public boolean isGetAllRows() {
        return getAllRows;
    }

    public boolean isForMethods() {
        return forMethods;
    }

    public boolean isAllMethodsVisible() {
        return allMethodsVisible;
    }

    public MetaMethodExtended getFilter() {
        return filter;
    }

    public boolean isNoSystemColumns() {
        return noSystemColumns;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setInsteadOfView(MetaViewExtended insteadOfView) {
        this.insteadOfView = insteadOfView;
    }

    public void setGetAllRows(boolean getAllRows) {
        this.getAllRows = getAllRows;
    }

    public void setForMethods(boolean forMethods) {
        this.forMethods = forMethods;
    }

    public void setAllMethodsVisible(boolean all) {
        this.allMethodsVisible = all;
    }

    public void setVisibleMethods(List<MetaMethodExtended> visibleMethods) {
        this.visibleMethods = visibleMethods;
    }

    public void setFilter(MetaMethodExtended filter) {
        this.filter = filter;
    }

    public void setFilterColumns(List<ViewColumnBase> columns) {
        this.filterColumns = columns;
    }

    public void setNoSystemColumns(boolean noSystemColumns) {
        this.noSystemColumns = noSystemColumns;
    }

}
