/*
 * Empty marker interface for per-role detail types, declaring no methods.
 */
package ru.fentetec.platform.useradmin.model.subject.user.details.roles;

public interface RoleDetails { }
