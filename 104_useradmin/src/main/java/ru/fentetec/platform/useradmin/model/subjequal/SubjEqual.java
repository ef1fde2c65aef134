/*
 * Holds three Subject references; Lombok's @Data generates accessors, equals, hashCode and
 * toString.
 */
package ru.fentetec.platform.useradmin.model.subjequal;

import lombok.Data;
import ru.fentetec.platform.useradmin.model.subject.Subject;

@Data
public class SubjEqual {
    public Subject ownerSubject;
    public Subject subject;
    public Subject equal;
}
