/*
 * Callback that loadViewData invokes to fill a ViewDataCommand before it is executed.
 */
package ru.fentetec.platform.web.ui.api.protocol.view;

import ru.fentetec.platform.web.api.protocol.view.ViewDataCommand;

public interface IViewFilterComposer {

    void compose(ViewDataCommand command);

}
