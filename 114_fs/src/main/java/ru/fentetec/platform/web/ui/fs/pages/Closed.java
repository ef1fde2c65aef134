/*
 * An empty page class with no state or event handlers.
 */
package ru.fentetec.platform.web.ui.fs.pages;

public class Closed {}
