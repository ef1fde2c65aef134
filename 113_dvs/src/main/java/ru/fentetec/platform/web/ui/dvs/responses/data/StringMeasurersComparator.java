package ru.fentetec.platform.web.ui.dvs.responses.data;

// Обеспечивает сортировку "обычных" строковых измерителей
public class StringMeasurersComparator implements IMeasurersComparator {
    public StringMeasurersComparator() {
        // Nothing to do
    }

    @Override
    public int compare(String measurer_1, String measurer_2) {
        // Plain lexicographic String order; a null argument on either side throws
        // NullPointerException.
        return measurer_1.compareTo(measurer_2);
    }
}
