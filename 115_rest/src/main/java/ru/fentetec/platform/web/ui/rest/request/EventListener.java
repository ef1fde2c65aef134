/*
 * Callback contract for objects that are given a WebAPI instance when an event fires.
 */
package ru.fentetec.platform.web.ui.rest.request;

import ru.fentetec.platform.web.api.WebAPI;

public interface EventListener {
    void updateWebApi(WebAPI webApi);
}
