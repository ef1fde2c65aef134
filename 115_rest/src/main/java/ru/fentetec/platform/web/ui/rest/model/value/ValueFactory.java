/*
 * getValue and getValueClassName switch on a class's base class to build, or to name, the matching
 * BaseValue subtype. getTypeByBaseValueName maps a value class name back to a base class name, and
 * getParameterByBaseValue uses it to type view filter parameters. The two switches must stay in
 * step so that the name given always matches the type getValue builds.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import java.math.BigDecimal;

import com.google.common.base.Strings;

import ru.fentetec.platform.core.container.orm.metamodel.BaseClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.web.api.protocol.view.filter.Parameter;
import ru.fentetec.platform.web.ui.rest.model.ColumnDateFormatEnum;
import ru.fentetec.platform.web.ui.rest.model.link.ViewLink;

/**
 * Builds the typed value of a class from a raw value, by the class's base class; and maps value
 * kinds to the class names of view filter parameters.
 */
public class ValueFactory {

    public static BaseValue getValue(MetaClass metaClass, Object value, ViewLink viewLink, MethodFeatureValueGetter valueGetter) {
        // The short form passes no control type and no method; in getValue only StructureValue
        // receives them.
        return getValue(metaClass, value, viewLink, null, null, valueGetter);
    }

    /**
     * A class without a base class (or no class) gives a string value.
     */
    public static BaseValue getValue(MetaClass metaClass, Object value, ViewLink viewLink, MethodControlEnum controlType,
                                     MetaMethod method, MethodFeatureValueGetter valueGetter) {
        if (metaClass == null || metaClass.getBaseClass() == null) {
            return new StringValue(value);
        }
        switch (metaClass.getBaseClass()) {
            case NUMBER:
                // A Number is first turned into text. A BigDecimal uses toPlainString, so 1E+3
                // becomes "1000" rather than scientific notation.
                return new LongValue(metaClass, value instanceof Number ? toText((Number) value) : value);
            case DATE:
                // DATE splits by precision: a data precision read as SHORT gives a date-only
                // DateValue, and any other gives a DateTimeValue.
                return isDateOnly(metaClass) ? new DateValue(value) : new DateTimeValue(value);
            case BOOLEAN:
                return new BooleanValue(value);
            case MEMO:
            case NMEMO:
                return new MemoValue(value);
            case OLE:
                return new OLEValue(value);
            case REFERENCE:
                // Only REFERENCE and STRUCTURE values receive the view link.
                return new RefValue(value, viewLink);
            case STRUCTURE:
                return new StructureValue(metaClass, value, viewLink, controlType, method, valueGetter);
            case TABLE:
            case COLLECTION:
                return new TableValue(value);
            // Base classes not listed above, such as STRING, give a StringValue.
            default:
                return new StringValue(value);
        }
    }

    /**
     * The simple name of the value class that getValue gives for the class.
     */
    public static String getValueClassName(MetaClass metaClass) {
        if (metaClass == null || metaClass.getBaseClass() == null) {
            return StringValue.class.getSimpleName();
        }
        switch (metaClass.getBaseClass()) {
            case NUMBER:
                return LongValue.class.getSimpleName();
            case DATE:
                return isDateOnly(metaClass) ? DateValue.class.getSimpleName() : DateTimeValue.class.getSimpleName();
            case BOOLEAN:
                return BooleanValue.class.getSimpleName();
            case MEMO:
            case NMEMO:
                return MemoValue.class.getSimpleName();
            case OLE:
                return OLEValue.class.getSimpleName();
            case REFERENCE:
                return RefValue.class.getSimpleName();
            case STRUCTURE:
                return StructureValue.class.getSimpleName();
            case TABLE:
            case COLLECTION:
                return TableValue.class.getSimpleName();
            default:
                return StringValue.class.getSimpleName();
        }
    }

    /**
     * The base class name for a value class name ("DateValue" gives "DATE"); an unknown name gives
     * STRING.
     */
    public static String getTypeByBaseValueName(String baseValueName) {
        String name = Strings.nullToEmpty(baseValueName);
        // Matching ignores case, so "longvalue" also gives NUMBER. MemoValue maps back only to
        // MEMO, never NMEMO, and TableValue only to TABLE, never COLLECTION.
        if (name.equalsIgnoreCase(LongValue.class.getSimpleName())) return BaseClass.NUMBER.name();
        // DateValue and DateTimeValue both map back to DATE, so the date-only distinction is not
        // carried in the type.
        if (name.equalsIgnoreCase(DateValue.class.getSimpleName()) || name.equalsIgnoreCase(DateTimeValue.class.getSimpleName()))
            return BaseClass.DATE.name();
        if (name.equalsIgnoreCase(BooleanValue.class.getSimpleName())) return BaseClass.BOOLEAN.name();
        if (name.equalsIgnoreCase(MemoValue.class.getSimpleName())) return BaseClass.MEMO.name();
        if (name.equalsIgnoreCase(OLEValue.class.getSimpleName())) return BaseClass.OLE.name();
        if (name.equalsIgnoreCase(RefValue.class.getSimpleName())) return BaseClass.REFERENCE.name();
        if (name.equalsIgnoreCase(StructureValue.class.getSimpleName())) return BaseClass.STRUCTURE.name();
        if (name.equalsIgnoreCase(TableValue.class.getSimpleName())) return BaseClass.TABLE.name();
        // StringValue and any unlisted, null or empty name fall through to STRING.
        return BaseClass.STRING.name();
    }

    /**
     * A view filter parameter of the value's kind, with the value's text.
     */
    public static Parameter getParameterByBaseValue(String name, BaseValue value) {
        Parameter parameter = new Parameter();
        parameter.setName(name);
        // With a null value, the parameter gets only its name; its value and type stay unset.
        if (value != null) {
            parameter.setValue(value.toString());
            // The type comes from the value's runtime simple name, so a value class whose name is
            // not listed above gives STRING.
            parameter.setType(getTypeByBaseValueName(value.getClass().getSimpleName()));
        }
        return parameter;
    }

    private static boolean isDateOnly(MetaClass metaClass) {
        // fromInteger reads the class's data precision as a column date format; only SHORT means
        // date only.
        return ColumnDateFormatEnum.SHORT.equals(ColumnDateFormatEnum.fromInteger(metaClass.getDataPrecision()));
    }

    private static String toText(Number value) {
        // Numbers other than BigDecimal use their own toString.
        return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
    }
}
