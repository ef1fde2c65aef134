/*
 * Builds the filter objects for a view query from request strings. getDynamicFilterBind takes a
 * condition with [name] placeholders and pairs each with a value, taken either by position from
 * filterBinds and filterTypes or from FilterExtended bindings. It rewrites every occurrence to a
 * numbered :DynamicFilterBindParameterN bind, then replaceColumns swaps {alias} and {&alias}
 * markers for the view's physical column names and rewrites boolean literals. Smaller helpers wrap
 * a user filter, an object id, a collection id or a class id, returning null or an empty list on
 * empty input. Malformed conditions raise BadRequestException with the
 * VIEW_GET_REQUEST_WRONG_FILTER message.
 */
package ru.fentetec.platform.web.ui.rest.request.view;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.view.filter.ClassInfo;
import ru.fentetec.platform.web.api.protocol.view.filter.CollectionFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.DynamicFilterBind;
import ru.fentetec.platform.web.api.protocol.view.filter.ObjectFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.Parameter;
import ru.fentetec.platform.web.api.protocol.view.filter.UserFilter;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.exception.BadRequestException;
import ru.fentetec.platform.web.ui.rest.model.ViewColumn;
import ru.fentetec.platform.web.ui.rest.model.value.BaseValue;
import ru.fentetec.platform.web.ui.rest.model.value.ValueFactory;

/**
 * Процессор фильтров при выборке во view
 */
@XmlRootElement
public class ViewFilterProcessor {
    public static final String COLUMN_START = "{";
    public static final String COLUMN_REF_START = COLUMN_START + "&";
    public static final String COLUMN_END = "}";
    public static final String FILTER_BIND_PARAMETER = "DynamicFilterBindParameter";
    public static final String COLON = ":";
    /**
     * A placeholder is a run of word characters in square brackets, read back through the group
     * named name.
     */
    private static final String METHOD_PARAMETER_NAME_PATTERN = "\\[(?<name>\\w+)\\]";
    private static final Pattern parameterNamePattern = Pattern.compile(METHOD_PARAMETER_NAME_PATTERN, Pattern.CASE_INSENSITIVE);
    private static final String VIEW_GET_REQUEST_WRONG_FILTER = "VIEW_GET_REQUEST_WRONG_FILTER";

    /**
     * Asked for a fresh DynamicFilterBind on each getDynamicFilterBind call.
     */
    private Provider<DynamicFilterBind> dynamicFilterBindProvider;

    @Inject
    public ViewFilterProcessor(Provider<DynamicFilterBind> dynamicFilterBindProvider) {
        this.dynamicFilterBindProvider = dynamicFilterBindProvider;
    }

    public DynamicFilterBind getDynamicFilterBind(String filter, List<String> filterBinds, List<String> filterTypes,
                                                  FilterExtended filterExtended, Collection<ViewColumn> columns) {
        Map<String, Parameter> accumUniqueParameters;

        // Positional binds are used only when no FilterExtended is given; if both are present, the
        // extended form wins and filter is replaced by its condition. With neither, the result is
        // null.
        if (filter != null && filterExtended == null) {
            accumUniqueParameters = getUniqueParameters(filter, filterBinds, filterTypes);
        } else {
            if (filterExtended == null) return null;
            accumUniqueParameters = convertToParameters(filterExtended.getBindings());
            filter = filterExtended.getCondition();
        }

        if (Strings.isNullOrEmpty(filter))
            throw new BadRequestException(String.format(Messages.getString(VIEW_GET_REQUEST_WRONG_FILTER), filter));

        Matcher matcher = parameterNamePattern.matcher(filter);
        StringBuffer filterBuffer = new StringBuffer();
        int numOfBinds = 0;
        List<Parameter> paramInOrderByAppearance = new ArrayList<>();
        // Every occurrence, repeats included, gets its own sequential bind name and a copy of its
        // source value and type. Example: "{A} = [x] or {B} = [x]" becomes "{A} =
        // :DynamicFilterBindParameter1 or {B} = :DynamicFilterBindParameter2", with two parameters
        // both holding x's value.
        while (matcher.find()) {
            String paramName = matcher.group("name");
            // Placeholder names are case-sensitive map keys; an unknown one rejects the filter,
            // which also happens for any placeholder when no binds were supplied, since
            // getUniqueParameters then returns an empty map.
            if (!accumUniqueParameters.containsKey(paramName))
                throw new BadRequestException(String.format(Messages.getString(VIEW_GET_REQUEST_WRONG_FILTER), filter));
            String newParamName = FILTER_BIND_PARAMETER + (numOfBinds + 1);
            matcher.appendReplacement(filterBuffer, COLON + newParamName);
            numOfBinds++;
            Parameter source = accumUniqueParameters.get(paramName);
            Parameter p = new Parameter();
            p.setValue(source.getValue());
            p.setType(source.getType());
            p.setName(newParamName);
            paramInOrderByAppearance.add(p);
        }
        matcher.appendTail(filterBuffer);

        // Column replacement runs after the placeholders are gone, so its final bracket check only
        // catches leftovers such as empty [] brackets.
        String filterClause = replaceColumns(filterBuffer.toString(), columns);

        DynamicFilterBind filterBind = dynamicFilterBindProvider.get();
        filterBind.setClause(filterClause);
        filterBind.setParameters(paramInOrderByAppearance);
        return filterBind;
    }

    public UserFilter getUserFilter(String filter, Collection<ViewColumn> columns) {
        // Unlike the dynamic filter, no bind parameters are produced; only column markers and
        // boolean literals are rewritten.
        if (Strings.isNullOrEmpty(filter)) return null;

        UserFilter userFilter = new UserFilter();
        userFilter.setExtraFilter(replaceColumns(filter, columns));
        return userFilter;
    }

    public ObjectFilter getObjectFilter(String objectId) {
        if (Strings.isNullOrEmpty(objectId)) return null;

        ObjectFilter objectFilter = new ObjectFilter();
        // The id is trimmed; the class filter below passes its id untrimmed.
        objectFilter.setObjectId(objectId.trim());
        return objectFilter;
    }

    public CollectionFilter getCollectionFilter(String collectionId) {
        if (Strings.isNullOrEmpty(collectionId)) return null;

        CollectionFilter collectionFilter = new CollectionFilter();
        collectionFilter.setCollectionId(collectionId.trim());
        return collectionFilter;
    }

    public List<ClassInfo> getClassFilter(String classId) {
        // Returns an empty list rather than null, so callers can iterate without a check.
        if (Strings.isNullOrEmpty(classId)) return Lists.newArrayList();

        ClassInfo classInfo = new ClassInfo();
        classInfo.setClassId(classId);
        return Lists.newArrayList(classInfo);
    }

    /**
     * Замена колонок в фильтре на физические колонки view
     */
    private String replaceColumns(String filter, Collection<ViewColumn> columns) {
        if (Strings.isNullOrEmpty(filter)) return filter;

        // The loop stops early once no "{" remains in the text.
        for (ViewColumn column : columns) {
            if (!filter.contains(COLUMN_START)) break;

            String newRefColumn = column.getDbViewRefColumn();
            if (!Strings.isNullOrEmpty(newRefColumn))
                filter = filter.replace(COLUMN_REF_START + column.getAlias() + COLUMN_END,
                        newRefColumn);

            if (!Strings.isNullOrEmpty(column.getDbViewColumn()))
                filter = filter.replace(COLUMN_START + column.getAlias() + COLUMN_END, column.getDbViewColumn());
        }
        // Boolean literals become '1' and '0' string comparisons, case-insensitively, with
        // surrounding whitespace collapsed. Example: "{A}=TRUE" with column COL_A gives "COL_A =
        // '1' ".
        filter = filter.replaceAll("(?i)\\s*=\\s*true\\s*", " = '1' ");
        filter = filter.replaceAll("(?i)\\s*=\\s*false\\s*", " = '0' ");
        filter = filter.replaceAll("(?i)\\s+true\\s*=\\s*", " '1' = ");
        filter = filter.replaceAll("(?i)\\s+false\\s*=\\s*", " '0' = ");

        // Any {word} or [word] marker left after replacement means an unknown alias or an unbound
        // placeholder, and the filter is rejected.
        if (filter.matches(".*\\" + COLUMN_START + "\\w*\\" + COLUMN_END + ".*")
                || filter.matches(".*\\[\\w*\\].*")) {
            throw new BadRequestException(String.format(Messages.getString(VIEW_GET_REQUEST_WRONG_FILTER), filter));
        }

        return filter;
    }

    private Map<String, Parameter> getUniqueParameters(String filter, List<String> filterBinds, List<String> filterTypes) {
        // An empty map here makes any placeholder in the filter fail later in
        // getDynamicFilterBind.
        if (Strings.isNullOrEmpty(filter) || filterBinds == null || filterBinds.isEmpty()) return Collections.emptyMap();

        // ищем все параметры в виде [name]
        Matcher matcher = parameterNamePattern.matcher(filter);
        Map<String, Parameter> parameters = new HashMap<>();
        while (matcher.find()) {
            String paramName = matcher.group("name");
            // The first occurrence of each name takes the next unused bind by position, and
            // repeats reuse it. Example: "[a] or [b] or [a]" with binds ["1","2"] gives a→"1" and
            // b→"2". A new name after all binds are used is rejected; surplus binds are ignored.
            if (!parameters.containsKey(paramName) || parameters.get(paramName) == null) {
                if (filterBinds.size() <= parameters.size())
                    throw new BadRequestException(String.format(Messages.getString(VIEW_GET_REQUEST_WRONG_FILTER), filter));

                Parameter parameter = new Parameter();
                parameter.setName(paramName);
                parameter.setValue(filterBinds.get(parameters.size()));
                // Types are optional and matched by the same position; a missing type leaves the
                // parameter's type unset.
                if (filterTypes != null && !filterTypes.isEmpty() && filterTypes.size() > parameters.size())
                    parameter.setType(ValueFactory.getTypeByBaseValueName(filterTypes.get(parameters.size())));

                parameters.put(paramName, parameter);
            }
        }
        return parameters;
    }

    private Map<String, Parameter> convertToParameters(Map<String, BaseValue> bindings) {
        Map<String, Parameter> result = new HashMap<>();
        // bindings must not be null; each value is converted under its own key, so names match the
        // [name] placeholders exactly.
        for (Map.Entry<String, BaseValue> entry : bindings.entrySet()) {
            result.put(entry.getKey(), ValueFactory.getParameterByBaseValue(entry.getKey(), entry.getValue()));
        }
        return result;
    }

    public Provider<DynamicFilterBind> getDynamicFilterBindProvider() {
        return dynamicFilterBindProvider;
    }

    public void setDynamicFilterBindProvider(Provider<DynamicFilterBind> dynamicFilterBindProvider) {
        this.dynamicFilterBindProvider = dynamicFilterBindProvider;
    }
}
