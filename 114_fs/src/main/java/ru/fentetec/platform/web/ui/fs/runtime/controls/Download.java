/*
 * Control that downloads a file from the server, adding a REPEAT binding to its base.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.REPEATBinding;

/**
 * 1. Элемент интерфейса:	Загрузчик файла с сервера (DOWNLOAD)
 */
public class Download extends ServerDataExchangeControl {

    public static final String TYPE = "DOWNLOAD";

    /**
     * The public constructor asks the base to create actions; the protected one lets subclasses
     * pass false.
     */
    public Download() {
        this(true);
    }

    protected Download(boolean createActions) {
        super(createActions);
    }

    @Override
    public String getType() {
        return TYPE;
    }

    protected final REPEATBinding repeat = new REPEATBinding(this);
}
