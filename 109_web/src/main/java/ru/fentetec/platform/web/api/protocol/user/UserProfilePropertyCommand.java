/*
 * Request command read from UserProfilePropertyGet XML that names a user profile property and
 * carries two flags about using the default profile. Both flags are Boolean fields that start as
 * false and are exposed through primitive boolean accessors.
 */
package ru.fentetec.platform.web.api.protocol.user;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Получение свойства профиля пользователя
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "UserProfilePropertyGet")
public class UserProfilePropertyCommand extends CommandBase {
    /**
     * Имя свойства
     */
    @XmlAttribute(name = "PropertyName")
    private String propertyName;


    /**
     * Не проверять атрибут по умолчанию
     *
     * Если не заполнено, значение равно Нет
     */
    @XmlAttribute(name = "NoCheckDefaultProfile")
    private Boolean noCheckDefaultProfile = false;


    /**
     * Взять атрибут из профиля по умолчанию
     *
     * Значение по умолчанию: Нет
     */
    @XmlAttribute(name = "CheckOnlyDefaultProfile")
    private Boolean checkOnlyDefaultProfile = false;


    /**
     * PropertyName is not a required attribute, so the name stays null when the request omits it.
     */
    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyName() {
        return propertyName;
    }


    /**
     * Takes a primitive boolean and autoboxes it, so this setter cannot store null.
     */
    public void setNoCheckDefaultProfile(boolean noCheckDefaultProfile) {
        this.noCheckDefaultProfile = noCheckDefaultProfile;
    }

    /**
     * Unboxes the Boolean field; when the request omits the attribute, the initial false remains
     * and is returned.
     */
    public boolean isNoCheckDefaultProfile() {
        return noCheckDefaultProfile;
    }


    public void setCheckOnlyDefaultProfile(boolean checkOnlyDefaultProfile) {
        this.checkOnlyDefaultProfile = checkOnlyDefaultProfile;
    }

    /**
     * Unboxes the field the same way and returns the initial false when the attribute is absent.
     */
    public boolean isCheckOnlyDefaultProfile() {
        return checkOnlyDefaultProfile;
    }

}
