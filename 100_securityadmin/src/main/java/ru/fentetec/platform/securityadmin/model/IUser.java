package ru.fentetec.platform.securityadmin.model;

import java.math.BigDecimal;
import java.util.Date;

public interface IUser {
	/** Короткое имя пользователя. */
	String getShortName();
	/**
	 * Полное имя пользователя (фио).
	 * @return Полное имя пользователя.
	 */
	String getFullName();
	/**
	 * Вид субъекта - пользователь или системная группа.
	 * @return Вид субъекта - пользователь или системная группа.
	 */
	SubjectType getType();
	/**
	 * Назначение учетной записи.
	 * @return Назначение учетной записи.
	 */
	String getDescription();
	/**
	 * Дата создания учетной записи.
	 * @return Дата создания учетной записи.
	 */
	Date getDateCreated();
	/**
	 * Имя пользователя, создавшего учетную запись.
	 * @return Имя пользователя.
	 */
	String getUserCreated();
	/**
	 * Имя пользователя, заблокировавшего учетную запись.
	 * @return Имя пользователя или наименование роли.
	 */
	String getUserLocked();
	/**
	 * Свойства пользователя.
	 * @return Свойства пользователя.
	 */
	String getProperties();
	/**
	 * Свойства пользователя.
	 * @return Свойства пользователя.
	 */
	UserProperties getUserProperties();
	/**
	 * Дата блокировки учетной записи.
	 * @return Дата блокировки учетной записи.
	 */
	Date getDateLock();
	/**
	 * Дата разблокировки учетной записи.
	 * @return Дата разблокировки учетной записи.
	 */
	Date getDateUnlock();
	/**
	 * Домен пользователя.
	 * @return Домен пользователя.
	 */
	String getOsDomain();
	/**
	 * Имя пользователя.
	 * @return Имя пользователя.
	 */
	String getOsUser();
	/**
	 * Ид. пользователя.
	 * @return Ид. пользователя.
	 */
	BigDecimal getUserId();
	/**
	 * Признак блокировки.
	 * @return Статус блокировки учетной записи.
	 */
	UserLockStatus getUserLockStatus(); 
	/**
	 * Обобщенный признак доверия к пользователю для работы ролей за 
	 * приложением по относ., полн. имени или компьютеру.
	 * @return Признак.
	 */
	Integer getTrust();
	/**
	 * Признак пользователя СУБД.
	 * @return Признак.
	 */
	boolean isOracleUser();
	
	Integer getRowNumber();
	
	Integer getTotalRows();

	String getDomainId();
}
