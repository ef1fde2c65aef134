/*
 * Root of the pages that answer in JSON. Each one supplies an onActivate result and the composer
 * that builds its JSON response.
 */
package ru.fentetec.platform.web.ui.tapestry.pages;

import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;

public abstract class BasePageWithJSONResponse {
    public abstract Object onActivate();

    protected abstract BaseJSONResponseComposer getResponseComposer();
}
