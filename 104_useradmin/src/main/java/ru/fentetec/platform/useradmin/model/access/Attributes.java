/*
 * Pairs one class id with an array of attribute ids; Lombok generates accessors.
 */
package ru.fentetec.platform.useradmin.model.access;

import lombok.Data;

@Data
public class Attributes {
    private String classId;
    private String[] ids;
}
