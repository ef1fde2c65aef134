/*
 * Stores the uadm and metadata DAOs for concrete subclasses, which reach them through the getters;
 * each getter returns null until its matching setter has been called.
 */
package ru.fentetec.platform.securityadmin.dao;

public abstract class AbstractDao implements IDao {
    private IUadmDao uadmDao;
    private IMetadataDao metadataDao;

    @Override
    public void setUadmDao(IUadmDao uadmDao) {
        this.uadmDao = uadmDao;
    }

    @Override
    public void setMetadataDao(IMetadataDao metadataDao) {
        this.metadataDao = metadataDao;
    }

    @Override
    public IUadmDao getUadmDao() {
        return uadmDao;
    }

    @Override
    public IMetadataDao getMetadataDao() {
        return metadataDao;
    }
}
