package ru.fentetec.platform.web.ui.dvs.pages;

/**
 * {@link OPIntermediate} is
 * <br>The dashboard page</br>
 */
public class OPIntermediate {
    /**
     * Redirects straight back to OP and carries no parameters.
     */
    public Class<?> onActivate() {
        return OP.class;
    }
}
