/*
 * Holds one user or system-group account record as a mutable bean: each value is stored through
 * its setter and read back unchanged through the IUser getter, except properties. Properties
 * arrive as text, are parsed into a UserProperties object when set, and are returned either as
 * that object or converted back to text with toString. No setter validates its input, so any field
 * may be null except oracleUser, which starts as false.
 */
package ru.fentetec.platform.securityadmin.model;

import java.math.BigDecimal;
import java.util.Date;

public class UserImpl implements IUser {
	/** Короткое имя пользователя. */
	private String shortName;
	/** Полное имя пользователя (фио). */
	private String fullName;
	/** Назначение учетной записи. */
	private String description;
	/** Вид субъекта - пользователь или системная группа. */
	private SubjectType type;
	/** Дата создания учетной записи. */
	private Date dateCreated;
	/** Имя пользователя, создавшего учетную запись. */
	private String userCreated;
	/** Имя пользователя, заблокировавшего учетную запись. */
	private String userLocked;
	/** Свойства пользователя. */
	private UserProperties properties;
	/** Дата блокировки учетной записи. */
	private Date dateLock;
	/** Дата разблокировки учетной записи. */
	private Date dateUnlock;
	/** Домен пользователя. */
	private String osDomain; 
	/** Имя пользователя. */
	private String osUser;
	/** Ид. пользователя. */
	private BigDecimal userId;
	/** Признак блокировки. */
	private UserLockStatus userLockStatus;
	/** Обобщенный признак доверия к пользователю для работы ролей за приложением по относ., полн. имени или компьютеру. */
	private Integer trust;
	/** Признак пользователя СУБД. */
	private boolean oracleUser;
	
	private Integer rowNumber;

	private Integer totalRows;

	@Override
	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	@Override
	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	@Override
	public SubjectType getType() {
		return type;
	}

	public void setType(SubjectType type) {
		this.type = type;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public Date getDateCreated() {
		return dateCreated;
	}

	/**
	 * Fills dateCreated, though its name does not match getDateCreated; code that pairs accessors
	 * by bean property name sees a separate write-only property named created.
	 */
	public void setCreated(Date created) {
		this.dateCreated = created;
	}

	@Override
	public String getUserCreated() {
		return userCreated;
	}

	public void setUserCreated(String userCreated) {
		this.userCreated = userCreated;
	}

	@Override
	public String getUserLocked() {
		return userLocked;
	}

	public void setUserLocked(String userLocked) {
		this.userLocked = userLocked;
	}

	@Override
	public String getProperties() {
		// Null until setProperties is first called; afterwards the text is whatever
		// UserProperties.toString produces, not the stored input string.
		if(properties == null) return null;
		return properties.toString();
	}

	@Override
	public UserProperties getUserProperties() {
		return properties;
	}

	/**
	 * Builds a new UserProperties on each call, replacing the previous object; once the
	 * constructor returns the field is non-null, so getProperties then skips its null branch.
	 */
	public void setProperties(String properties) {
		this.properties = new UserProperties(properties);
	}

	@Override
	public Date getDateLock() {
		return dateLock;
	}

	public void setDateLock(Date dateLock) {
		this.dateLock = dateLock;
	}

	@Override
	public Date getDateUnlock() {
		return dateUnlock;
	}

	public void setDateUnlock(Date dateUnlock) {
		this.dateUnlock = dateUnlock;
	}

	@Override
	public String getOsDomain() {
		return osDomain;
	}

	public void setOsDomain(String osDomain) {
		this.osDomain = osDomain;
	}

	@Override
	public String getOsUser() {
		return osUser;
	}

	public void setOsUser(String osUser) {
		this.osUser = osUser;
	}

	@Override
	public BigDecimal getUserId() {
		return userId;
	}

	public void setUserId(BigDecimal userId) {
		this.userId = userId;
	}

	@Override
	public UserLockStatus getUserLockStatus() {
		return userLockStatus;
	}

	public void setUserLockStatus(UserLockStatus userLockStatus) {
		this.userLockStatus = userLockStatus;
	}

	@Override
	public Integer getTrust() {
		return trust;
	}
	@Override
	public boolean isOracleUser() {
		// Primitive flag, so it reads false until setOracleUser is called.
		return oracleUser;
	}
	public void setOracleUser(boolean oracleUser) {
		this.oracleUser = oracleUser;
	}
	public void setTrust(Integer trust) {
		this.trust = trust;
	}
	@Override
	public Integer getRowNumber() {
		return rowNumber;
	}
	public void setRowNumber(Integer rowNumber) {
		this.rowNumber = rowNumber;
	}
	@Override
	public Integer getTotalRows() {
		return totalRows;
	}
	public void setTotalRows(Integer totalRows) {
		this.totalRows = totalRows;
	}

	/** Домен безопасности пользователя. */
	private String domainId;

	@Override
	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}
}
