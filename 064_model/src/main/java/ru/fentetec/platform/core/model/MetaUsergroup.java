/*
 * Holds one user group's metadata as a mutable bean: its key, name, type and properties text, lock
 * dates and status, creation data, an OS domain and user, a description, a numeric user id, and
 * eight collections of rights and rule entries. Each collection starts as an empty ArrayList, so a
 * new group returns non-null collections until a setter replaces one. Setters store the reference
 * they receive, and getters return the live collection, so adding to a returned collection changes
 * the group itself. The identifier and the display name both read groupId alone, so with it unset
 * both are built from null.
 */
package ru.fentetec.platform.core.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class MetaUsergroup implements Identifiable, IMetaDisplayName, IMetaObject
{
	private static final long serialVersionUID = 5981412143675923879L;
	private String groupId;
	private String name;
	private String type;
	private String properties;
	private Date dateLock;
	private Date dateUnlock;
	private String lockStatus;
	private Date created;
	private String usercreated;
	private String osDomain;
	private String osUser;
	private String description;
	private String userLocked;
	
	/**
	 * A primitive long, so a group whose id was never set reports 0 rather than null, unlike the
	 * reference fields above.
	 */
	private long userid;

 	/**
 	 * Initialised here so callers can add entries without first calling a setter; passing null to
 	 * a setter puts null back in place of the empty list.
 	 */
 	private Collection<MetaClassRights>           classes 	= new ArrayList<MetaClassRights>();   
 	private Collection<MetaMethodRights>          methods    	= new ArrayList<MetaMethodRights>();
 	private Collection<MetaCriteriaRights>        criterias  	= new ArrayList<MetaCriteriaRights>();
 	private Collection<MetaTransitionRights>      trans 	    = new ArrayList<MetaTransitionRights>();
 	private Collection<MetaSubGroup>				subgroups  	= new ArrayList<MetaSubGroup>(); 
 	private Collection<MetaObjectRight>			objectRights  	= new ArrayList<MetaObjectRight>();
 	private Collection<MetaObjectRightEx>			objectRightExs  = new ArrayList<MetaObjectRightEx>();
 	private Collection<MetaObjectRule>			objectRules  	= new ArrayList<MetaObjectRule>();

	public String getType()
    {
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getProperties()
	{
		return properties;
	}

	public void setProperties(String properties)
	{
		this.properties = properties;
	}

	public Date getDateLock()
	{
		return dateLock;
	}

	public void setDateLock(Date dateLock)
	{
		this.dateLock = dateLock;
	}

	public Date getDateUnlock()
	{
		return dateUnlock;
	}
	
	public void setDateUnlock(Date dateUnlock)
	{
		this.dateUnlock = dateUnlock;
	}

	public String getLockStatus()
	{
		return lockStatus;
	}

	public void setLockStatus(String lockStatus)
	{
		this.lockStatus = lockStatus;
	}

	public Date getCreated()
	{
		return created;
	}

	public void setCreated(Date created)
	{
		this.created = created;
	}

	public String getUsercreated()
	{
		return usercreated;
	}

	public void setUsercreated(String usercreated)
	{
		this.usercreated = usercreated;
	}

	public String getOsDomain()
	{
		return osDomain;
	}

	public void setOsDomain(String osDomain)
	{
		this.osDomain = osDomain;
	}

	public String getOsUser()
	{
		return osUser;
	}

	public void setOsUser(String osUser)
	{
		this.osUser = osUser;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getUserLocked()
	{
		return userLocked;
	}

	public void setUserLocked(String userLocked)
	{
		this.userLocked = userLocked;
	}

	public long getUserid()
	{
		return userid;
	}

	public void setUserid(long userid)
	{
		this.userid = userid;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getGroupId()
	{
		return groupId;
	}

	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Collection<MetaClassRights> getClasses()
	{
		return classes;
	}

	/**
	 * Stores the caller's collection itself, not a copy, so changes the caller later makes to it
	 * show through getClasses; the other collection setters work the same way.
	 */
	public void setClasses(Collection<MetaClassRights> classes)
	{
		this.classes = classes;
	}

	public Collection<MetaMethodRights> getMethods()
	{
		return methods;
	}

	public void setMethods(Collection<MetaMethodRights> methods)
	{
		this.methods = methods;
	}

	public Collection<MetaCriteriaRights> getCriterias()
	{
		return criterias;
	}

	public void setCriterias(Collection<MetaCriteriaRights> criterias)
	{
		this.criterias = criterias;
	}

	public Collection<MetaTransitionRights> getTrans()
	{
		return trans;
	}

	public void setTrans(Collection<MetaTransitionRights> trans)
	{
		this.trans = trans;
	}

	public Collection<MetaSubGroup> getSubgroups()
	{
		return subgroups;
	}

	public void setSubgroups(Collection<MetaSubGroup> subgroups)
	{
		this.subgroups = subgroups;
	}

	@Override
	public String getDisplayName() 
	{
		// Wraps groupId in square brackets: groupId ADMIN gives "[ADMIN]", and an unset groupId
		// gives "[null]" because StringBuilder appends a null String as that text.
		return new StringBuilder("[").append(this.groupId).append("]").toString();
	}

	@Override
	public Identifier getIdentifier() 
	{
		// Keyed by this class and groupId only, so two groups with the same groupId give
		// identifiers built from the same pair, whatever their names or rights.
		return new Identifier(MetaUsergroup.class, this.groupId);
	}
	public Collection<MetaObjectRight> getObjectRights() {
		return objectRights;
	}

	public void setObjectRights(Collection<MetaObjectRight> objectRights) {
		this.objectRights = objectRights;
	}

	public Collection<MetaObjectRightEx> getObjectRightExs() {
		return objectRightExs;
	}

	public void setObjectRightExs(Collection<MetaObjectRightEx> objectRightExs) {
		this.objectRightExs = objectRightExs;
	}

	public Collection<MetaObjectRule> getObjectRules() {
		return objectRules;
	}

	public void setObjectRules(Collection<MetaObjectRule> objectRules) {
		this.objectRules = objectRules;
	}
}
