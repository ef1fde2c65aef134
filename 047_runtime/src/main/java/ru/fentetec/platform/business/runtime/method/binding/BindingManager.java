/*
 * Reads the method's parameters, then its variables, from the adapter and evaluates each binding
 * expression of a feature whose value is set. The attribute value is fetched through the
 * IBusinessAPI service, the leading value is resolved through the adapter, and holds() compares
 * the two. The Provider creates one manager per adapter.
 */
package ru.fentetec.platform.business.runtime.method.binding;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

import ru.fentetec.platform.business.runtime.IBusinessAPI;
import ru.fentetec.platform.business.runtime.method.ControlChange;
import ru.fentetec.platform.business.runtime.method.IMethodAdapter;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodFeature;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Checks the bindings of a method's parameters and variables. A feature's bindings string holds
 * expressions separated by "|"; each has three tokens: the relation (eq, eqn, neq, gt, lt, geq,
 * leq, like, in), the attribute of the object the feature holds and the leading statement, a
 * parameter ("%PARAM%.NAME"), a variable ("%VAR%.NAME") or a constant. A binding holds when the
 * attribute of the chosen object stands in the relation to the leading value; each one that does
 * not is returned as a BindingError naming the feature (the driven statement), the relation and
 * the leading statement.
 */
public class BindingManager implements IBindingManager {

    /**
     * This is a regex because Scanner.useDelimiter takes a pattern; a bare "|" would match the
     * empty string between characters.
     */
    private static final String BINDINGS_DELIMITER = "\\|";

    private final IMethodAdapter adapter;

    public BindingManager(IMethodAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public List<BindingError> processBinds(String bindMode) {
        return processBinds(bindMode, null);
    }

    @Override
    public List<BindingError> processBinds(String bindMode, Collection<ControlChange> changes) {
        List<BindingError> errors = new ArrayList<>();
        MetaMethod method = adapter.getMethod().getMetaMethod();
        // Parameters are added before variables, so errors come out in that order.
        List<MetaMethodFeature> features = new ArrayList<>(method.getParameters());
        features.addAll(method.getVariables());
        for (MetaMethodFeature feature : features) {
            String bindings = feature.getBindingsString();
            // The type class id is needed for the attribute lookup, so features without one are
            // skipped.
            if (bindings == null || bindings.trim().isEmpty() || feature.getTypeClass() == null) {
                continue;
            }
            // getValue turns any exception into null, so a feature whose value cannot be read is
            // skipped instead of failing the whole check.
            Object objectId = getValue(feature);
            if (objectId == null || objectId.toString().isEmpty()) {
                continue;
            }
            try (Scanner scanner = new Scanner(bindings.trim())) {
                scanner.useDelimiter(BINDINGS_DELIMITER);
                while (scanner.hasNext()) {
                    String[] tokens = scanner.next().trim().split("\\s+");
                    // Other token counts are skipped. "eq CODE %PARAM%.C" gives three tokens, but
                    // a quoted constant containing a blank splits into more and is dropped.
                    if (tokens.length != 3) {
                        continue;
                    }
                    String driven = getBusinessAPI().bindings_attr_value_ext(objectId.toString(), tokens[1],
                            feature.getTypeClass().getId());
                    if (!holds(tokens[0], driven, getLeadingValue(tokens[2]))) {
                        errors.add(new BindingError(feature.getShortName(), tokens[0], tokens[2]));
                    }
                }
            }
        }
        return errors;
    }

    private Object getValue(MetaMethodFeature feature) {
        try {
            return adapter.getFeatureValue(feature, null, null);
        } catch (Exception e) {
            return null;
        }
    }

    private String getLeadingValue(String source) {
        // An unknown or unreadable parameter or variable gives null, and holds() lets a null
        // leading value pass.
        if (MetaMethodControl.isQualParameter(source) || MetaMethodControl.isQualVariable(source)) {
            MetaMethodFeature leading = adapter.getMethod().getFeature(source);
            Object value = leading == null ? null : getValue(leading);
            return value == null ? null : value.toString();
        }
        // Surrounding single quotes are stripped: "'A'" becomes "A". A lone "'" has length 1 and
        // is kept as it is.
        if (source.length() > 1 && source.startsWith("'") && source.endsWith("'")) {
            return source.substring(1, source.length() - 1);
        }
        return source;
    }

    /**
     * An empty leading value binds nothing.
     */
    static boolean holds(String relation, String driven, String leading) {
        if (leading == null || leading.isEmpty()) {
            return true;
        }
        switch (relation.toLowerCase()) {
        case "eq":
        // "eqn" is compared exactly like "eq".
        case "eqn":
            return compare(driven, leading) == 0;
        case "neq":
            return compare(driven, leading) != 0;
        case "gt":
            return compare(driven, leading) > 0;
        case "lt":
            return compare(driven, leading) < 0;
        case "geq":
            return compare(driven, leading) >= 0;
        case "leq":
            return compare(driven, leading) <= 0;
        case "like":
            // The whole leading text is quoted, then each % becomes .* and each _ becomes a single
            // character, with the pattern matching the whole value. "AB%" matches "ABC" but not
            // "XABC".
            return driven != null
                    && driven.matches(Pattern.quote(leading).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"));
        case "in":
            // Items are not trimmed, so "1, 2" holds for "1" but not for "2", because that item is
            // " 2".
            return driven != null && Arrays.asList(leading.split(",")).contains(driven);
        default:
            // An unknown relation never reports an error.
            return true;
        }
    }

    private static int compare(String driven, String leading) {
        // A null attribute sorts below everything, so neq, lt and leq hold while eq, gt and geq
        // fail.
        if (driven == null) {
            return -1;
        }
        try {
            // When both values parse as numbers, "10" is greater than "9" and "1.0" equals "1".
            // Otherwise the plain, case-sensitive string order applies, where "10" is less than
            // "9".
            return new BigDecimal(driven.trim()).compareTo(new BigDecimal(leading.trim()));
        } catch (NumberFormatException e) {
            return driven.compareTo(leading);
        }
    }

    private static IBusinessAPI getBusinessAPI() {
        return ServiceUtils.lookup(IBusinessAPI.class);
    }

    /**
     * The provider registered for IBindingManager.Provider.
     */
    public static class Provider implements IBindingManager.Provider {
        @Override
        public IBindingManager get(IMethodAdapter adapter) {
            // Each call builds a new manager bound to the given adapter.
            return new BindingManager(adapter);
        }
    }
}
