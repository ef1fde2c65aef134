/*
 * Builds and keeps the session factory for the database unit that holds the metamodel. The factory
 * is kept in one static field that MetaModelDAO.getSessionFactory reads directly, and the getter
 * and setter overrides here read and write that same field. doBuildSessionFactory registers
 * system, security and metamodel mapping resources on the given configuration, then enables
 * statistics if a container setting asks for it. The database unit comes from the MetaModelDAO
 * singleton, so the factory targets the same unit that DAO was created with.
 */
package ru.fentetec.platform.core1.dao;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.dao.AbstractSessionFactoryHolder;
import ru.fentetec.platform.core.dao.DatabaseUnit;
import ru.fentetec.platform.hibernate.SessionFactory;

/**
 * Хранилище для фабрики сессий к базе данных где находится метамодель.
 */
public class MetaModelSessionFactoryHolder extends AbstractSessionFactoryHolder {
    /**
     * Static, so every holder instance and MetaModelDAO share one factory; within this code it is
     * assigned only in setSessionFactory.
     */
    static SessionFactory sessionFactory;

    /**
     * Returns the shared static factory, so every instance of this holder reports the same one.
     */
    @Override
    protected SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    /**
     * Replaces the factory for all holder instances and for MetaModelDAO, which reads the field
     * directly rather than through this method.
     */
    @Override
    protected void setSessionFactory(SessionFactory sf) {
        sessionFactory = sf;
    }

    /**
     * Loads mappings in a fixed order: general system classes, then the security set from the
     * overridable hook, then metamodel and form classes. Statistics are configured only after
     * every mapping has loaded.
     */
    @Override
    protected void doBuildSessionFactory(Configuration configuration) {
        // Any failure while loading mappings stops the build of the factory.
        try {
            // Cистемные классы
            configuration.loadMappingResource("ru/common.hbm.xml");
            // Mappings for settings and report jobs, with their parameters and parameter
            // relations.
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/Setting.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/ReportJob.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/ReportJobParameters.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/ReportParamRelation.hbm.xml");

            // This mapping backs MessageDataAccessImpl.getMessage, which loads a Message by topic
            // and code through MetaModelDAO.
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/Message.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/InstanceMetaClass.hbm.xml");
            configuration.loadMappingResource(
                    "ru/fentetec/platform/core/container/orm/InstanceWithStringIdMetaClass.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/StaticObject.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/StateHistroyItem.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/Col2Obj.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/CollectionMetaClass.hbm.xml");

            // Subclasses can change the security mappings here; because the hook declares
            // Exception, its checked failures are caught by the surrounding catch like every other
            // mapping load.
            loadSecurityMappingResources(configuration);

            // Метамодельные классы
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaEntity.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaState.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaTransition.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaClass.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaClassAttribute.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaMethod.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaHostSource.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaMethodParameter.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaMethodVariable.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaMethodControl.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaMethodGroup.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaMethodGroupMember.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaView.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaViewColumn.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaViewMethod.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaClassTable.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaClassTabColumn.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaClassRelation.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaTopic.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaViewPrint.hbm.xml");
            configuration.loadMappingResource(
                    "ru/fentetec/platform/core/container/orm/metamodel/MetaViewPrintColumn.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaPrintMacro.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaPrintDriver.hbm.xml");
            configuration.loadMappingResource(
                    "ru/fentetec/platform/core/container/orm/metamodel/MetaPrintMacroValue.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaLRaw.hbm.xml");
            // The global proxy-mode flag picks which MetaGuideGroup mapping is registered. With
            // proxy mode on, the proxy variant is loaded, otherwise the plain one, so exactly one
            // of them is registered.
            if (GlobalSettings.get().isProxyMode()) {
                configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaGuideGroupProxy.hbm.xml");
            } else {
                configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaGuideGroup.hbm.xml");
            }
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaSource.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaEdocClass.hbm.xml");
            // мета форма
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaForm.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaFormControl.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaFormControlType.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaFormControlParameter.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaFavorite.hbm.xml");
        } catch (Exception e) {
            // Every exception, including checked ones from loadMappingResource or the security
            // hook, is rethrown unchecked with the original as its cause, and the statistics step
            // below is then not reached.
            throw new IllegalStateException("Failed to load mapping resources", e);
        }

        // The setting is read as a string, and only a case-insensitive match of true enables
        // statistics. TRUE or True turn it on, while yes, 1 or a missing setting (null) leave it
        // off, since equalsIgnoreCase on the literal returns false for null.
        String stats = GlobalSettings.get().getContainerSetting("hibernate.generate_statistics");
        if ("true".equalsIgnoreCase(stats)) {
            configuration.enableStatisticsGeneration();
        }
    }

    @Override
    protected DatabaseUnit getDatabaseUnit() {
        // MetaModelDAO.get() creates the singleton on first use. It picks the unit from the
        // dao.metamodel.database-unit setting; without that setting it takes the unit aliased
        // METAMODEL, or failing that the first unit listed. The holder therefore builds its
        // factory against that same unit.
        MetaModelDAO dao = MetaModelDAO.get();
        // The unit itself can still be null when no alias is configured and the container lists no
        // database units.
        return dao == null ? null : dao.getDatabaseUnit();
    }

    /**
     * Можно переопределить для подключения mappingResource описывающих классы
     * связанные с безопасностью
     * @param configuration конфигурация
     */
    protected void loadSecurityMappingResources(Configuration configuration) throws Exception {
        // An override replaces this whole list and must call super to keep these defaults.
        // Anything thrown here stops the build of the factory in doBuildSessionFactory.
        configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/Resource.hbm.xml");
        configuration.loadMappingResource("ru/fentetec/platform/core/container/security/orm/User.hbm.xml");
        configuration.loadMappingResource("ru/fentetec/platform/core/container/security/orm/Domain.hbm.xml");
        configuration.loadMappingResource("ru/fentetec/platform/core/container/security/orm/AddressRights.hbm.xml");
        configuration.loadMappingResource("ru/fentetec/platform/core/container/security/orm/SubjEqual.hbm.xml");
        configuration.loadMappingResource("ru/fentetec/platform/core/container/security/orm/ObjectRight.hbm.xml");
        configuration.loadMappingResource("ru/fentetec/platform/core/container/security/orm/ObjectRightEx.hbm.xml");
        configuration.loadMappingResource("ru/fentetec/platform/core/container/security/orm/ClassRights.hbm.xml");
        configuration.loadMappingResource("ru/fentetec/platform/core/container/security/orm/ViewRights.hbm.xml");
        configuration.loadMappingResource("ru/fentetec/platform/core/container/security/orm/MethodRights.hbm.xml");
        configuration.loadMappingResource("ru/fentetec/platform/core/container/security/orm/BelongGroup.hbm.xml");
        configuration.loadMappingResource("ru/fentetec/platform/core/container/security/orm/CheckMethodRights.hbm.xml");
        configuration.loadMappingResource("ru/fentetec/platform/core/container/security/orm/TransitionRights.hbm.xml");
        configuration.loadMappingResource("ru/fentetec/platform/core/container/security/orm/SecDomainEntries.hbm.xml");
    }
}
