/*
 * Pairs one class id with an array of ids; Lombok generates accessors.
 */
package ru.fentetec.platform.useradmin.model.access;

import lombok.Data;

@Data
public class Instances {
    private String classId;
    private String[] ids;
}
