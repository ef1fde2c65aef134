/*
 * Drop-down control whose option list is narrowed by the text typed into its own VALUE field. It
 * swaps the base list binding for a filtered one. When rows are sent, the composer asks that
 * binding to accept each row, and the binding matches the row's upper-cased cell text against the
 * upper-cased field value. The composer reports the list as filled at ten entries. The list is
 * also recomposed whenever the typed value has changed, and VALUE_CHANGE is treated as handleable
 * on every change.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tapestry5.json.JSONArray;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormRow;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.VALUE_CHANGEAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.ARRAY_REQUISITEBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.BaseSimpleArrayBasedValueComposer;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.IArrayBasedValueComposer;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.IArrayBasedValueComposerDataProvider;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.VALUEBinding;

/**
 * 1. Элемент интерфейса:	Combobox с фильтрацией (COMBOBOX_FILTERED)
 * Название element.type в json документе: COMBOBOX_FILTERED
 */
public class ComboboxFiltered extends BaseDropdownList {

    public static final String TYPE = "COMBOBOX_FILTERED";

    public ComboboxFiltered() {}

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    protected ARRAY_REQUISITEBinding createArray() {
        // Called by the base class to build its list binding; returning the inner filtered binding
        // is what ties row filtering to this control's typed value.
        return new FilteredARRAY_REQUISITEBinding();
    }

    /*
    VALUE (AF_VALUE)
     */
    private VALUEBinding value = new VALUEBinding(this, false);

    /*
    VALUE_CHANGE (ACF_VALUE_CHANGE)
    Действие всегда (и только в Combobox с фильтрацией) трактуется как возможное.
     */
    private class AlwaysHandleableVALUE_CHANGEAction extends VALUE_CHANGEAction {
        public AlwaysHandleableVALUE_CHANGEAction() {
            super(ComboboxFiltered.this);
        }

        @Override
        public boolean isHandleable() {
            // Unlike the inherited check, every change of the typed value is reported as
            // handleable.
            return true;
        }
    }
    private AlwaysHandleableVALUE_CHANGEAction valueChange = new AlwaysHandleableVALUE_CHANGEAction();

    private class FilteredARRAY_REQUISITEBinding extends ARRAY_REQUISITEBinding implements
            IFilteredArrayBasedValueComposerDataProvider {
        private static final String ANY_SYMBOLS = ".*";
        /**
         * Matches any single regex metacharacter, so the user's text can be escaped before it is
         * turned into a pattern.
         */
        private final Pattern SPECIAL_REGEX_SYMBOLS = Pattern.compile("[{}()\\[\\].+*?^$\\\\|]");

        public FilteredARRAY_REQUISITEBinding() {
            super(ComboboxFiltered.this);
        }

        @Override
        protected IArrayBasedValueComposer createComposer() {
            return new FilteredSimpleArrayBasedValueComposer(this);
        }

        @Override
        protected boolean dontSend(boolean onlyUpdated) throws UIException {
            // Sending is skipped only when the base binding would skip it and the typed value is
            // unchanged; a new filter text forces the list to be recomposed even if the rows
            // themselves did not change.
            return super.dontSend(onlyUpdated) && !ComboboxFiltered.this.value.getValue().isUpdated(true);
        }

        @Override
        public boolean acceptRow(IFormRow row) throws UIException {
            // Both sides are upper-cased so the match ignores letter case, e.g. filter "ab"
            // accepts cell "Abc".
            String cellValue = requisite.getCellValue(row).getValue().toUpperCase();
            String filterValue = ComboboxFiltered.this.value.getValue().getValue().toUpperCase();
            return match(filterValue, cellValue);
        }

        private boolean match(String filterValue, String valueToTest) {
            // Leading and trailing blanks are dropped; a blank or empty filter accepts every row.
            filterValue = filterValue.trim();
            if (filterValue.isEmpty()) {
                return true;
            }
            // Each metacharacter gets a backslash in front, so "a.b" becomes "a\.b" and matches a
            // literal dot instead of any character.
            filterValue = SPECIAL_REGEX_SYMBOLS.matcher(filterValue).replaceAll("\\\\$0");
            // Each run of spaces becomes ".*" and the whole is wrapped in ".*", so filter "AB C"
            // yields ".*AB.*C.*": the words must appear in that order anywhere in the cell, so
            // "XABYC" matches and "CAB" does not.
            filterValue = ANY_SYMBOLS + filterValue.replaceAll("( )+", ANY_SYMBOLS) + ANY_SYMBOLS;
            Pattern regexPattern = Pattern.compile(filterValue);
            Matcher m = regexPattern.matcher(valueToTest);
            // matches() tests the whole cell text, which is why the leading and trailing ".*" are
            // needed.
            return m.matches();
        }
    }

    private static class FilteredSimpleArrayBasedValueComposer extends
            BaseSimpleArrayBasedValueComposer<IFilteredArrayBasedValueComposerDataProvider> {
        /**
         * Entry count at which the composed array is reported as filled.
         */
        private static final int MAX_RECORD_COUNT = 10;

        public FilteredSimpleArrayBasedValueComposer(IFilteredArrayBasedValueComposerDataProvider dataProvider) {
            super(dataProvider);
        }

        @Override
        protected boolean dontSendRow(IFormRow row, boolean onlyUpdated) throws UIException {
            // A row is left out whenever the binding's filter rejects it; the onlyUpdated flag
            // plays no part in this check.
            return !dataProvider.acceptRow(row);
        }

        @Override
        protected boolean isArrayFilled(JSONArray array) {
            // Filled at 10 or more entries, e.g. 9 entries is not filled and 10 is.
            return array.length() >= MAX_RECORD_COUNT;
        }
    }

    /**
     * Adds the row filter to the composer's data provider, so the static composer can call the
     * inner binding's acceptRow without holding the control.
     */
    private interface IFilteredArrayBasedValueComposerDataProvider extends IArrayBasedValueComposerDataProvider {
        /**
         * Метод отбора возвращает true, если строка может отображаться в соответствии с содержимым поля ввода,
         * false — в противном случае.
         *
         * @param row - Оболочка строки для условий доступности реквизитов
         * @return true, если строка может отображаться, false — в противном случае.
         * @throws UIException
         */
        boolean acceptRow(IFormRow row) throws UIException;
    }
}
