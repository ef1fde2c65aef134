package ru.fentetec.platform.securityadmin;

import java.util.function.Function;

/**
 * The collaborators come in through the three setters. None of them is a parameter of the rule
 * methods.
 */
public interface IRules {

    void setSecadmin(ISecadmin secadmin);

    void setAuditLogger(IAuditLogger auditLogger);

    void setObjectRights(ObjectRights objectRights);

    /**
     * Удаление, добавление или включение правил
     *
     * @param qualifier 'V' (criterias), 'A' (attributes), 'F' (user menu), iType
     * @param subject   логин пользователя или группы логинов
     * @param clName    имя класса
     * @param objName   если qualifier<>A, то это методИД или критерийИД
     *                  если qualifier=A, то это имя атрибута
     * @param position  position
     * @param userFlags для типа пользователя
     * @param mode      ADD, REMOVE или INVERSE
     */
    void changeRule(
            String subject,
            String qualifier,
            String clName,
            String objName,
            Integer position,
            String userFlags,
            ChangeModeEnum mode
    ) throws SecadminException;

    /**
     * Удаление всех правил для пользователя
     *
     * @param user     логин пользователя
     * @param userFlag тип пользователя
     */
    void purgeRules(
            String user,
            String userFlag
    ) throws SecadminException;

    /**
     * Выдача или удаление правил на доступ к экземплярам
     *
     * @param subject   логин пользователя или группы логинов
     * @param userFlags для типа пользователя
     * @param objectIds список instanceId (если N=null, то view на все объекты класса допускается)
     * @param isMetaRule формируем metaRigths
     * @param mode      ADD, REMOVE или INVERSE
     */
    void changeObjectRight(
            String subject,
            String userFlags,
            String objectIds,
            boolean isMetaRule,
            ChangeModeEnum mode,
            Function<String, String> converter
    ) throws SecadminException;

    /**
     * Unlike the other change methods here, this one takes graph flags and no class, qualifier or
     * object.
     */
    void setSubjClassRights(String userName, String graphflags, ChangeModeEnum mode) throws SecadminException;

}
