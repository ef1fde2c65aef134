/*
 * Contract for a page that sets up an intermediate page and returns that page's class.
 */
package ru.fentetec.platform.web.ui.tapestry.pagesbases;

public interface IPageWithIntermediate {

	Class<?> setupIntermediatePageAndGetItClass();

}
