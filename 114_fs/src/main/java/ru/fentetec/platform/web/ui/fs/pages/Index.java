/*
 * Any activation of this page redirects straight to the Main page.
 */
package ru.fentetec.platform.web.ui.fs.pages;

public class Index {

    public Class<?> onActivate() {
        return Main.class;
    }

}
