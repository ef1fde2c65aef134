package ru.fentetec.platform.web.api.protocol;

/**
 * Decides whether the current database back end serves a command; an implementation is looked up
 * through ServiceUtils.
 */
public interface IRequestCheckService {

    void checkRequest(CommandBase request) throws NotImplementedRequestException;
}
