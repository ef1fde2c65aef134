/*
 * Turns request text into a RecreateMode by parsing it as an integer: "1" gives ALL, "7" gives
 * null, and non-numeric text throws.
 */
package ru.fentetec.platform.useradmin.controller.subject;

import org.springframework.core.convert.converter.Converter;
import org.springframework.stereotype.Component;

@Component
public class RecreateModeConverter implements Converter<String, RecreateMode> {
    @Override
    public RecreateMode convert(String value) {
        return RecreateMode.byMode(Integer.valueOf(value));
    }
}
