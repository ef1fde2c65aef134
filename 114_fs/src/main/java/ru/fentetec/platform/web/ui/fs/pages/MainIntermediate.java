/*
 * Copies its request parameters into Main and redirects to that page.
 */
package ru.fentetec.platform.web.ui.fs.pages;

import org.apache.tapestry5.annotations.InjectPage;

public class MainIntermediate extends BaseMain {

    @InjectPage
    private Main sibling;

    public Class<?> onActivate() {
        return setupSiblingAndGetItClass(sibling);
    }

}
