/*
 * An indexed container control reporting type TAB; its behaviour comes from BaseIndexedContainer.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

public class Tab extends BaseIndexedContainer {

    public static final String TYPE = "TAB";

    @Override
    public String getType() {
        return TYPE;
    }

}
