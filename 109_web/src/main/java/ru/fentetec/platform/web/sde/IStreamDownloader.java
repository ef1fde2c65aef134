/*
 * Contract for objects that write requested data straight into a servlet HTTP response.
 */
package ru.fentetec.platform.web.sde;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IStreamDownloader {
    void download(HttpServletRequest request, HttpServletResponse response) throws Exception;
}
