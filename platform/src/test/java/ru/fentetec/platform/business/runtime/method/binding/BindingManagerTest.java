package ru.fentetec.platform.business.runtime.method.binding;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The relations of a binding between a leading and a driven value.
 */
public class BindingManagerTest {

    /**
     * Only % and _ are wildcards of "like"; brackets in the pattern are plain characters.
     */
    @Test
    public void likeTakesBracketsAsText() {
        assertTrue(BindingManager.holds("like", "A(1)x", "A(1)%"));
    }
}
