/*
 * Static helpers that map a method control's qualifier to a binding type, build and strip prefixed
 * qualifier forms such as "%PARAM%.name", and cut dotted qualifiers into parts. getControlType and
 * getControlQualificator work as a pair: the type found from a qualifier's prefix decides which
 * prefix is put back in front of a short name. The part helpers split on a literal dot and join
 * through getQualificator, which removes square brackets and returns null for any range outside
 * the parts.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import com.google.common.base.Strings;

import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;

public interface MethodBindingUtils {

    /**
     * Regular expression for a literal dot, used with String.split, where a plain "." would match
     * every character.
     */
    static final String DOT = "\\.";

    /**
     * The checks run in order. A depend control is DEPEND whatever its qualifier, an empty
     * qualifier gives null, then the prefix tests run, and a qualifier that matches none of them
     * counts as CONTROL.
     */
    static MethodBindingTypeEnum getControlType(MetaMethodControl control) {
        if (control.isDependControl()) {
            return MethodBindingTypeEnum.DEPEND;
        } else if (Strings.isNullOrEmpty(control.getQualifier())) {
            return null;
        } else if (MetaMethodControl.isQualParameter(control.getQualifier())) {
            return MethodBindingTypeEnum.PARAMETER;
        } else if (MetaMethodControl.isQualVariable(control.getQualifier())) {
            return MethodBindingTypeEnum.VARIABLE;
        } else if (MetaMethodControl.isQualAttribute(control.getQualifier())) {
            return MethodBindingTypeEnum.ATTRIBUTE;
        } else if (MetaMethodControl.isQualSystem(control.getQualifier())) {
            return MethodBindingTypeEnum.SYSTEM;
        } else {
            return MethodBindingTypeEnum.CONTROL;
        }
    }

    /**
     * The inverse of the prefix tests: PARAMETER with "x" gives "%PARAM%.x", CONTROL and DEPEND
     * return the name unchanged, and a null type gives null.
     */
    static String getControlQualificator(MethodBindingTypeEnum bindingType, String shortName) {

        if (bindingType == null) {
            return null;
        }

        switch (bindingType) {
            case PARAMETER:
                return "%PARAM%." + shortName;
            case VARIABLE:
                return "%VAR%." + shortName;
            case ATTRIBUTE:
                return "%THIS%." + shortName;
            case SYSTEM:
                return "%SYSTEM%." + shortName;
            case CONTROL:
            case DEPEND:
                return shortName;
            default:
                return null;
        }
    }

    /**
     * Определяет название короткое название фичи
     *
     * @param dep {@link MetaMethodControl}
     * @return
     */
    static String getBindingShortName(MetaMethodControl dep) {
        // A control with no qualifier but a depend value takes its validate name. Otherwise the
        // qualifier is trimmed and every known prefix is removed, so " %VAR%.count " gives
        // "count". replace removes a prefix anywhere in the string, not only at the start.
        if (dep == null) {
            return "";
        } else if (needReplaceDependControl(dep)) {
            return dep.getValidateName(); // TODO А если название контрола != названию фичи???
        } else if (Strings.isNullOrEmpty(dep.getQualifier())) {
            return "";
        } else {
            return dep.getQualifier().trim()
                    .replace("%PARAM%.", "")
                    .replace("%VAR%.", "")
                    .replace("%THIS%.", "")
                    .replace("%SYSTEM%.", "");
        }
    }

    /**
     * True only for a non-null control with an empty qualifier and a non-empty depend value.
     */
    static boolean needReplaceDependControl(MetaMethodControl dep) {
        return dep != null && Strings.isNullOrEmpty(dep.getQualifier()) && !Strings.isNullOrEmpty(dep.getDepend());
    }

    /**
     * Only parameter and variable qualifiers yield a name: the second dot-separated part, trimmed.
     * "%PARAM%.amount.sum" gives "amount", and a qualifier with no dot gives null.
     */
    static String getControlFeatureName(MetaMethodControl control) {
        if (control == null || Strings.isNullOrEmpty(control.getQualifier())) {
            return null;

        } else if (MetaMethodControl.isQualParameter(control.getQualifier())
                || MetaMethodControl.isQualVariable(control.getQualifier())) {
            String[] params = control.getQualifier().split(DOT);
            if (params.length >= 2) {
                return params[1].trim();
            }
        }

        return null;
    }

    static String getQualificatorExceptLast(final String qualificator) {
        if (Strings.isNullOrEmpty(qualificator)) {
            return null;
        }
        String[] qualificatorParts = qualificator.split(DOT);
        // Drops the last part. "A.B.C" splits into three parts and joins 0..1 into "A.B", while a
        // one-part qualifier gives end index -1 and so null.
        return getQualificator(qualificatorParts, 0, qualificatorParts.length - 2);
    }

    /**
     * Получить нужную часть квалификатора
     *
     * @param qualificator
     * @param index
     * @return
     */
    static String getQualificatorPart(final String qualificator, int index) {
        if (Strings.isNullOrEmpty(qualificator)) {
            return null;
        }
        String[] qualificatorParts = qualificator.split(DOT);
        // Returns a single part by zero-based index, with its brackets removed, or null when the
        // index is out of range.
        return getQualificator(qualificatorParts, index, index);
    }

    /**
     * Получить нужную часть квалификатора
     *
     * @param qualificator
     * @param index
     * @return
     */
    static String getQualificatorPartFrom(final String qualificator, int index) {
        if (Strings.isNullOrEmpty(qualificator)) {
            return null;
        }
        String[] qualificatorParts = qualificator.split(DOT);
        // Joins the parts from the index through the last one, so index 1 of "A.B.C" gives "B.C".
        return getQualificator(qualificatorParts, index, qualificatorParts.length - 1);
    }

    /**
     * Часть квалификатора с startIndex по endIndex (включительно)
     *
     * @param qualificatorParts
     * @param startIndex
     * @param endIndex
     * @return
     */
    static String getQualificator(final String[] qualificatorParts, int startIndex, int endIndex) {
        // An empty, reversed or out-of-bounds range yields null instead of throwing.
        if (startIndex > endIndex || startIndex < 0 || endIndex >= qualificatorParts.length) {
            return null;
        }
        StringJoiner joiner = new StringJoiner(".");
        for (int i = startIndex; i <= endIndex; i++) {
            // Brackets are removed and each part is trimmed before joining with dots, so
            // "GRID[ROW1]" becomes "GRIDROW1".
            joiner.add(qualificatorParts[i].replace("[", "").replace("]", "")
                    .trim()); // TODO нужно применить правила из f_EncodeQualificator
        }
        return joiner.toString();
    }

    /**
     * Нормализация квалификатора:
     * <pre>
     * - замена индексов на имена контролов
     * - к верхнему регистру
     * </pre>
     *
     * @param qualificator
     * @return
     */
    static String normalizeQualificator(final String qualificator) {

        // замена регулярки \[([a-zA-Z_]+[0-9]*)\] -> $1
        Pattern gridIndexPattern = Pattern.compile("\\[([a-zA-Z_]+[0-9]*)\\]");
        // The argument must be non-null, since it is upper-cased first, and so the letter class
        // meets only upper-case text. Each bracketed name is replaced by its contents, so
        // "grid[row1].col" becomes "GRIDROW1.COL". Brackets holding "[1]" or "[A1B]" do not match
        // the pattern and stay in place.
        Matcher matcher = gridIndexPattern.matcher(qualificator.toUpperCase());
        // appendReplacement copies the text before each match plus group 1, and appendTail adds
        // whatever follows the last match.
        if (matcher.find()) {
            StringBuffer sb = new StringBuffer();
            do {
                matcher.appendReplacement(sb, matcher.group(1));
            } while (matcher.find());
            matcher.appendTail(sb);
            return sb.toString();
        }

        return qualificator.toUpperCase();
    }
}
