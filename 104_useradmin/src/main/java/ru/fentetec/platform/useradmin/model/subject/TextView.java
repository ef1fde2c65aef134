/*
 * Holds a short name and its text content through Lombok accessors.
 */
package ru.fentetec.platform.useradmin.model.subject;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TextView {

    private String shortname;
    private String content;
}
