/*
 * Builds the href of a link to a view resource under /rest/api/v1/view. The path takes optional
 * class id and short name segments, and query parameters carry the collection, object, filters,
 * columns and flags. Each fluent setter stores its value on this instance and returns it, so a
 * chain ends with build() or buildRedirect(). Both write the href through setHref and return the
 * same object. Because values persist on the instance, newInstance is the way to start an
 * unrelated link. Unset fields add nothing to the URL.
 */
package ru.fentetec.platform.web.ui.rest.model.link;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.net.UrlEscapers;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.ws.rs.core.UriBuilder;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.ui.rest.Messages;

@XmlRootElement
public class ViewLink extends ObjectLink {

    /**
     * Supplies the objects returned by newInstance, so callers get a separate link instead of
     * reusing this one, whose fields stay set between builds.
     */
    @Inject
    private Provider<ViewLink> linkProvider;
    private String classId;
    private String shortName;
    private String collectionId;
    private String objectId;
    private String filter;
    private String classFilter;
    private List<String> filterBinds;
    private int maxResults;
    private List<String> columns;
    private String referencingFilter;
    private List<String> dependencyFilters;
    private boolean dependencyFilterIgnoreCase;
    private boolean defaultAlias;
    /**
     * A Boolean so that null can mean never set: the checkObjectClass parameter is sent as soon as
     * any value has been given, including false.
     */
    private Boolean checkObjectClass;

    // Params
    public static final String PARAM_COLLECTION_ID = "collectionId";
    public static final String PARAM_OBJECT_ID = "objectId";
    public static final String PARAM_FILTER = "filter";
    public static final String PARAM_FILTER_BINDS = "filterBinds";
    public static final String PARAM_FILTER_TYPES = "filterTypes";
    public static final String PARAM_CLASS_FILTER = "classFilter";
    public static final String PARAM_MAX_RESULTS = "maxResults";
    public static final String PARAM_COLUMNS = "columns";
    public static final String PARAM_REFERENCING_FILTER = "referencingFilter";
    public static final String PARAM_DEPENDENCY_FILTER = "dependencyFilter";
    public static final String PARAM_DEPENDENCY_FILTER_IGNORE_CASE = "dependencyFilterIgnoreCase";
    public static final String PARAM_DEFAULT_ALIAS = "defaultAlias";
    public static final String PARAM_CHECK_OBJECT_CLASS = "checkObjectClass";

    public static final String REFERENCING_DELIMITER = ":";

    // Paths
    public static final String PATH_REDIRECT = "redirect";


    public ViewLink newInstance() {
        return linkProvider.get();
    }

    /**
     * Адрес ссылки.
     *
     * @return ViewLink
     */
    public ViewLink self() {
        super.setRel(Relations.SELF);
        return this;
    }

    /**
     * Класс представления.
     *
     * @param classId String
     * @return ViewLink
     */
    public ViewLink classId(String classId) {
        this.classId = classId;
        return this;
    }

    /**
     * Короткое имя представления.
     *
     * @param shortName String
     * @return ViewLink
     */
    public ViewLink shortName(String shortName) {
        this.shortName = shortName;
        return this;
    }

    /**
     * Идентификатор коллекции данных.
     *
     * @param collectionId String
     * @return ViewLink
     */
    public ViewLink collectionId(String collectionId) {
        this.collectionId = collectionId;
        return this;
    }

    /**
     * Идентификатор возвращаемого объекта.
     *
     * @param objectId String
     * @return ViewLink
     */
    public ViewLink objectId(String objectId) {
        this.objectId = objectId;
        return this;
    }

    /**
     * Фильтр.
     *
     * @param filter String
     * @return ViewLink
     */
    public ViewLink filter(String filter) {
        this.filter = filter;
        return this;
    }

    /**
     * Фильтр классов.
     *
     * @param classFilter String
     * @return ViewLink
     */
    public ViewLink classFilter(String classFilter) {
        this.classFilter = classFilter;
        return this;
    }

    /**
     * Параметры фильтра.
     *
     * @param filterBinds List&lt;String&gt;
     * @return ViewLink
     */
    public ViewLink filterBinds(List<String> filterBinds) {
        this.filterBinds = filterBinds;
        return this;
    }

    /**
     * Количество возвращаемых объектов не более данного значения.
     *
     * @param maxResults int
     * @return ViewLink
     */
    public ViewLink maxResults(int maxResults) {
        this.maxResults = maxResults;
        return this;
    }

    /**
     * Список возвращаемых колонок.
     *
     * @param columns List&lt;String&gt;
     * @return ViewLink
     */
    public ViewLink columns(List<String> columns) {
        this.columns = columns;
        return this;
    }

    /**
     * Проверка класса объекта при переходе.
     *
     * @param checkObjectClass boolean
     * @return ViewLink
     */
    public ViewLink checkObjectClass(boolean checkObjectClass) {
        this.checkObjectClass = checkObjectClass;
        return this;
    }

    /**
     * Joins the three parts with REFERENCING_DELIMITER, turning nulls into empty strings, so ("A",
     * null, "x") gives "A::x". The joined text is then stored as the referencing filter.
     */
    public ViewLink referencingFilter(String classId, String objectId, String referecingColumns) {
        return referencingFilter(Strings.nullToEmpty(classId) + REFERENCING_DELIMITER + Strings.nullToEmpty(objectId) +
                REFERENCING_DELIMITER + Strings.nullToEmpty(referecingColumns));
    }

    public ViewLink referencingFilter(String referencingFilter) {
        this.referencingFilter = referencingFilter;
        return this;
    }

    public ViewLink dependencyFilters(List<String> dependencyFilters) {
        this.dependencyFilters = dependencyFilters;
        return this;
    }

    public ViewLink dependencyFilterIgnoreCase(boolean dependencyFilterIgnoreCase) {
        this.dependencyFilterIgnoreCase = dependencyFilterIgnoreCase;
        return this;
    }

    public ViewLink defaultAlias(boolean defaultAlias) {
        this.defaultAlias = defaultAlias;
        return this;
    }

    @Override
    public ViewLink setRel(Relations rel) {
        super.setRel(rel);
        return this;
    }

    /**
     * Adds the redirect path segment only when shortName is empty; with a short name it builds
     * exactly the same link as build(). For example, classId "C" and no short name give
     * /rest/api/v1/view/C/redirect.
     */
    public ViewLink buildRedirect() {
        return build(Strings.isNullOrEmpty(shortName));
    }

    /**
     * Строит ссылку на представление.
     *
     * @return ViewLink
     */
    public ViewLink build() {
        // Non-redirect mode requires a short name, so a link with only a classId throws
        // IllegalArgumentException here instead of returning null.
        return build(false);
    }

    /**
     * Returns null without touching href when both classId and shortName are empty. Otherwise it
     * adds path segments in a fixed order, classId, shortName, then redirect, giving for example
     * /rest/api/v1/view/C/S, and adds query parameters only for fields that are set.
     */
    private ViewLink build(boolean redirect) {
        if (Strings.isNullOrEmpty(classId) && Strings.isNullOrEmpty(shortName))
            return null;

        UriBuilder builder = getUriBuilder().path("/rest/api/v1/view");

        if (!Strings.isNullOrEmpty(classId)) {
            builder.path(classId);
        }

        // Short name is mandatory
        if (!redirect) {
            // Preconditions throws IllegalArgumentException with the localized message, so any
            // earlier href is left in place.
            Preconditions.checkArgument(!Strings.isNullOrEmpty(shortName),
                                        Messages.getString("LINK_SHORTNAME_IS_NULL_OR_EMPTY"));
        }
        if (!Strings.isNullOrEmpty(shortName)) {
            builder.path(shortName);
        }

        if (redirect) {
            builder.path(PATH_REDIRECT);
        }

        if (!Strings.isNullOrEmpty(collectionId))
            builder.queryParam(PARAM_COLLECTION_ID, collectionId);
        if (!Strings.isNullOrEmpty(objectId))
            builder.queryParam(PARAM_OBJECT_ID, objectId);
        if (!Strings.isNullOrEmpty(filter)) {
            // Filter text is escaped with Guava's URL fragment escaper before it reaches the
            // builder. Binds are sent only alongside a non-empty filter, as one filterBinds
            // parameter per entry in list order.
            builder.queryParam(PARAM_FILTER, UrlEscapers.urlFragmentEscaper().escape(filter));
            if (filterBinds != null && !filterBinds.isEmpty()) {
                filterBinds.forEach(
                        d -> builder.queryParam(PARAM_FILTER_BINDS, UrlEscapers.urlFragmentEscaper().escape(d)));
            }
        }
        if (!Strings.isNullOrEmpty(classFilter))
            builder.queryParam(PARAM_CLASS_FILTER, classFilter);
        // Zero, the int default, and exactly 100 both leave maxResults out of the URL; only other
        // positive values are sent.
        if (maxResults > 0 && maxResults != Integer.parseInt("100"))
            builder.queryParam(PARAM_MAX_RESULTS, maxResults);
        if (columns != null && !columns.isEmpty()) {
            // Null or empty column names are skipped, and each remaining name becomes its own
            // columns parameter, without the fragment escaping used for filters.
            columns.stream().filter(c -> !Strings.isNullOrEmpty(c)).forEach(c -> builder.queryParam(PARAM_COLUMNS, c));
        }
        if (!Strings.isNullOrEmpty(referencingFilter)) {
            builder.queryParam(PARAM_REFERENCING_FILTER, UrlEscapers.urlFragmentEscaper().escape(referencingFilter));
        }
        if (dependencyFilters != null && !dependencyFilters.isEmpty()) {
            dependencyFilters
                    .forEach(d -> builder.queryParam(PARAM_DEPENDENCY_FILTER, UrlEscapers.urlFragmentEscaper().escape(d)));
            // The ignore-case flag is sent only when true and only together with at least one
            // dependency filter, since Boolean.parseBoolean("false") is just false.
            if (dependencyFilterIgnoreCase != Boolean.parseBoolean("false")) {
                builder.queryParam(PARAM_DEPENDENCY_FILTER_IGNORE_CASE, dependencyFilterIgnoreCase);
            }
        }

        if (defaultAlias) {
            builder.queryParam(PARAM_DEFAULT_ALIAS, defaultAlias);
        }

        if (checkObjectClass != null) {
            builder.queryParam(PARAM_CHECK_OBJECT_CLASS, checkObjectClass);
        }
        this.setHref(builder.build().toString());
        return this;
    }


}
