/*
 * Stores a set's embedded subforms in a TreeMap keyed by row index, so getAsCollection yields them
 * in ascending row order: rows added as 5, 2, 9 come out as 2, 5, 9. Entries enter only through
 * addEmbeddedSubform. Get, remove and check throw UIException for a row with no entry.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import ru.fentetec.platform.web.ui.exceptions.UIException;

public class SubformsSetChildren implements ISubformsSetChildren {

    private static final String NO_SUCH_EMBEDDED_SUBFORM_ERROR_TEXT =
            "Встроенная подформа с индексом %d отсутствует";

    private final Map<Long, IFormEmbeddedSubformOfSetControl> subforms = new TreeMap<>();

    @Override
    public void addChild(IFormControl child) {

    }

    @Override
    public Collection<? extends IFormControl> getAsCollection() {
        return subforms.values();
    }

    @Override
    public void clear() {
        subforms.clear();
    }

    @Override
    public boolean hasEmbeddedSubform(Long rowIndex) {
        return subforms.containsKey(rowIndex);
    }

    @Override
    public void addEmbeddedSubform(Long rowIndex, IFormEmbeddedSubformOfSetControl subform) {
        // Replaces any existing entry for the same row; SubformsSet checks for duplicates before
        // calling this.
        subforms.put(rowIndex, subform);
    }

    @Override
    public IFormEmbeddedSubformOfSetControl getEmbeddedSubform(Long rowIndex) throws UIException {
        checkEmbeddedSubform(rowIndex);
        return subforms.get(rowIndex);
    }

    @Override
    public IFormEmbeddedSubformOfSetControl removeEmbeddedSubform(Long rowIndex) throws UIException {
        // The lookup throws for a missing row before the map is modified.
        IFormEmbeddedSubformOfSetControl subform = getEmbeddedSubform(rowIndex);
        subforms.remove(rowIndex);
        return subform;
    }

    @Override
    public void checkEmbeddedSubform(Long rowIndex) throws UIException {
        if (!hasEmbeddedSubform(rowIndex)) {
            throw new UIException(NO_SUCH_EMBEDDED_SUBFORM_ERROR_TEXT, rowIndex);
        }
    }

}
