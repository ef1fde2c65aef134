/*
 * Empty abstract base shared by result types such as ErrorResult and NotFoundResult.
 */
package ru.fentetec.platform.web.api.protocol;

public abstract class Result {
}
