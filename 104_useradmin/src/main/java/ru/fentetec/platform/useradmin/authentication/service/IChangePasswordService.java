/*
 * Contract for changing the current database password, failing with ChangePasswordException.
 */
package ru.fentetec.platform.useradmin.authentication.service;

public interface IChangePasswordService {

	void changePassword(String oldPassword, String newPassword) throws ChangePasswordException;
}
