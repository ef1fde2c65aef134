package ru.fentetec.platform.business.runtime.dao.naming;

/**
 * Maps a class id of the business application to the name of the DAO class that serves it. The
 * name is also the application id under which that DAO is registered in BusinessDAO.
 */
public abstract class BusinessApplicationNaming {

    public abstract String lookup(String id);
}
