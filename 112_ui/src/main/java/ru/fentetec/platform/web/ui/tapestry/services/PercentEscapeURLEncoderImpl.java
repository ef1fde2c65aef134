/*
 * Tapestry URL encoder backed by Guava's PercentEscaper, with no extra safe characters and spaces
 * written as %20 rather than plus. decode returns its input unchanged.
 */
package ru.fentetec.platform.web.ui.tapestry.services;

import com.google.common.net.PercentEscaper;

import org.apache.tapestry5.services.URLEncoder;

public class PercentEscapeURLEncoderImpl implements URLEncoder {
    private final PercentEscaper escaper;

    public PercentEscapeURLEncoderImpl() {
        super();
        escaper = new PercentEscaper("", false);
    }

    public String encode(String input) {
        return escaper.escape(input);
    }

    public String decode(String input) {
        return input;
    }
}
