package ru.fentetec.platform.web.ui.dvs.responses.data;

import ru.fentetec.platform.web.ui.utilities.Utilities;

// Обеспечивает сериализацию "обычных" строковых измерителей
public class StringMeasurersSerializer implements IMeasurersSerializer {
    public StringMeasurersSerializer() {
        // Nothing to do
    }

    /**
     * Applied to each measurer column value of a row; the result becomes one level of the tree
     * key.
     */
    @Override
    public String serialize(String value) {
        return Utilities.copyStringNULLSafety(value);
    }
}
