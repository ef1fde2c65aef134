/*
 * Manages security subjects (users and groups), their membership links, security domains and their
 * rights on metadata classes, methods, criteria, transitions and object references, through the
 * uadm and metadata DAOs. Most public operations follow the same order: normalise names by
 * trimming and upper-casing, call initPack to load the acting user, call checkRoles to reject
 * restricted roles, look up and validate the target, check domain access, write through the DAO,
 * then record the change with IAuditLogger. The acting user's name, the cached IUser and lazily
 * computed Boolean role and root-domain flags are shared by every call; setCurrentUser does not
 * reset those flags. setLogger must run before setCurrentUser, which forwards the name to the
 * logger. Copy operations append count lines to the debugText buffers, which getDebugText drains.
 */
package ru.fentetec.platform.securityadmin;

import com.google.common.base.Strings;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.fentetec.platform.core.model.MetaClassRights;
import ru.fentetec.platform.core.model.MetaCriteriaRights;
import ru.fentetec.platform.core.model.MetaMethodRights;
import ru.fentetec.platform.core.model.MetaObjectRight;
import ru.fentetec.platform.core.model.MetaObjectRightEx;
import ru.fentetec.platform.core.model.MetaTransitionRights;
import ru.fentetec.platform.securityadmin.dao.AbstractDao;
import ru.fentetec.platform.securityadmin.model.IMetaObject;
import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.securityadmin.model.MetaCheckMethodRights;
import ru.fentetec.platform.securityadmin.model.SecurityDomainEntry;
import ru.fentetec.platform.securityadmin.model.SubjectType;
import ru.fentetec.platform.securityadmin.model.UserLockStatus;
import ru.fentetec.platform.securityadmin.model.UserProperties;
import ru.fentetec.platform.securityadmin.model.UserProperty;

/**
 * The DAO accessors getUadmDao and getMetadataDao and the isOwner overloads used throughout are
 * not defined in this class; every rights and subject write in this class goes through them.
 */
public class Secadmin extends AbstractDao implements ISecadmin
{
    /**
     * Separator used when building property strings: the LOCK entry in createUser and the list of
     * denied privileges in canChangeRoles, which takes the form "|ADMIN|PICKER|".
     */
    private static final String DML = "|";
    /**
     * Full names longer than this are cut by normalizeFullname before they reach the DAO; for
     * example, a 120-character name is stored as its first 100 characters.
     */
    private static final int FULLNAME_LENGTH = 100;

    /**
     * Table and column that checkSystemUser passes to isAppUserExists; an unlocked non-owner user
     * must have a row there before it can be created or edited.
     */
    private static final String CHECK_USER_TABLE = "Z#USER";
    private static final String CHECK_USER_COLUMN = "C_USERNAME";

    /**
     * Name of the metadata setting read once by checkReadonly; a value starting with Y, y or 1
     * puts the whole instance into read-only mode.
     */
    private static final String UADMIN_READ_ONLY = "UADMIN_READ_ONLY";

    private static Logger secadmLogger = LoggerFactory.getLogger( Secadmin.class );

    /**
     * Acting user's name, kept trimmed and upper-cased by setCurrentUser; initPack loads the
     * matching IUser from it.
     */
    private String currentUserName = "IBS";

    /**
     * Cached IUser for currentUserName; initPack reloads it only when its short name no longer
     * matches currentUserName.
     */
    private IUser currentUser;

    /**
     * Role flags are tri-state: null means not yet computed. Once set, each flag stays fixed for
     * this instance, so a later setCurrentUser call keeps the previous user's role decisions.
     */
    private Boolean isReadonly = null;
    private Boolean isSyncUsergroups = null;
    private Boolean isInfoSecurityAdmin = null;
    private Boolean isTechnologist = null;

    /**
     * Cached result of isRootDomainUser, computed on first use and never cleared, like the role
     * flags above.
     */
    private Boolean bRootDomainUser = null;

    /**
     * Audit sink for every successful change; it must be set before setCurrentUser, which calls
     * it.
     */
    private IAuditLogger logger;

    @Override
    public void setCurrentUser( String currentuser )
    {
        // A null name becomes an empty string rather than failing; initPack then looks up an empty
        // short name and getUser throws if none exists.
        currentUserName = Strings.nullToEmpty( currentuser ).trim().toUpperCase();
        logger.setCurrentUser( currentUserName );
    }

    @Override
    public String getCurrentUser()
    {
        return currentUserName;
    }

    @Override
    public void setLogger( IAuditLogger logger )
    {
        this.logger = logger;
    }

    /**
     * Adds one line per non-empty OS value, each formatted with an empty old value because a new
     * subject has no previous OS identity.
     */
    private void addOsLogWhenCreate( StringBuilder message, String vOsUser, String vOsDomain )
    {
        if ( !Strings.isNullOrEmpty( vOsUser ) )
        {
            message.append( System.lineSeparator() );
            message.append( String.format( Messages.Secadmin_LogChangeOsUser, "", Strings.nullToEmpty( vOsUser ) ) );
        }
        if ( !Strings.isNullOrEmpty( vOsDomain ) )
        {
            message.append( System.lineSeparator() );
            message.append( String.format( Messages.Secadmin_LogChangeOsDomain, "", Strings.nullToEmpty( vOsDomain ) ) );
        }
    }

    /**
     * Variant for groups, which carry only an OS user and no OS domain.
     */
    private void addOsLogWhenCreate( StringBuilder message, String vOsUser )
    {
        addOsLogWhenCreate( message, vOsUser, null );
    }

    /**
     * Compares stored and new values with null treated as empty, so a change from null to "" adds
     * no line; a change from "a" to "b" adds one line showing both values.
     */
    private void addOsLogWhenEdit( StringBuilder message, String vOsUser, String vOsDomain, IUser user )
    {
        if ( !Strings.nullToEmpty( user.getOsUser() ).equals( Strings.nullToEmpty( vOsUser ) ) )
        {
            message.append( System.lineSeparator() );
            message.append( String.format(
                    Messages.Secadmin_LogChangeOsUser,
                    Strings.nullToEmpty( user.getOsUser() ),
                    Strings.nullToEmpty( vOsUser ) ) );
        }
        if ( !Strings.nullToEmpty( user.getOsDomain() ).equals( Strings.nullToEmpty( vOsDomain ) ) )
        {
            message.append( System.lineSeparator() );
            message.append( String.format(
                    Messages.Secadmin_LogChangeOsDomain,
                    Strings.nullToEmpty( user.getOsDomain() ),
                    Strings.nullToEmpty( vOsDomain ) ) );
        }
    }

    /**
     * Group variant: the domain argument is null, so the stored domain is compared with an empty
     * string.
     */
    private void addOsLogWhenEdit( StringBuilder message, String vOsUser, IUser group )
    {
        addOsLogWhenEdit( message, vOsUser, null, group );
    }

    /**
     * Writes nothing when the builder is empty, so callers can pass the builder unconditionally. A
     * type of "U" selects the user template and any other value selects the group template;
     * userType must not be null.
     */
    private void setLogChangeProps(
            StringBuilder logMessage,
            String username,
            String fullname,
            String userType ) throws SecadminException
    {
        if ( logMessage.length() > 0 )
        {
            String message = null;
            if ( userType.equals( "U" ) )
                message = String.format( Messages.Secadmin_ChangeUserShort, username, fullname, logMessage.toString() );
            else
                message = String.format( Messages.Secadmin_ChangeGroup, username, fullname, logMessage.toString() );
            logger.logUserPropsChanged( message );
        }
    }

    /**
     * Returns "" on every path, including the early return; failures are reported by throwing
     * SecadminException.
     */
    @Override
    public String createUser(
            String username,
            String fullname,
            String properties,
            String description,
            String osUser,
            String osDomain,
            String securityDomain
    ) throws SecadminException
    {
        // A missing name or full name makes the call a silent no-op, with no role or access
        // checks.
        if ( Strings.isNullOrEmpty( username ) || Strings.isNullOrEmpty( fullname ) ) return "";
        String userShortName = username.trim().toUpperCase();

        initPack();
        // Rejects read-only, group-sync and technologist roles; an information-security
        // administrator may still create users.
        checkRoles( true, true, false, true );

        IUser user = getUadmDao().getUser( userShortName );
        if ( user != null )
            throw new SecadminException( String.format( Messages.Secadmin_HaveUser, userShortName ) );

        // Properties are parsed once, and the same object drives the access check, the domain
        // privilege check and the stored property string.
        UserProperties userProperties = new UserProperties( properties );
        checkUserAccessible( userShortName, userProperties );

        canCreateUser( userProperties );

        // A root-domain administrator may create a UADMIN user without a security domain only if
        // the acting user is the owner. A non-root administrator must name a domain it
        // administers.
        if ( isRootDomainUser() )
        {
            if ( isUAdmin( userProperties ) && ( Strings.isNullOrEmpty( securityDomain ) && !isOwner(
                    currentUser ) ) )
                throw new SecadminException( Messages.Secadmin_DoNotHaveRights );
        }
        else
        {
            if ( Strings.isNullOrEmpty( securityDomain ) )
                throw new SecadminException( Messages.Secadmin_DoNotHaveRights );

            // The true flag asks the DAO for the entry that covers this domain for the acting
            // administrator; a null result means the administrator has no rights there.
            SecurityDomainEntry securityDomainEntry =
                    getUadmDao().getSecurityDomainEntry( securityDomain, true, currentUserName );
            if ( securityDomainEntry == null )
                throw new SecadminException( Messages.Secadmin_DoNotHaveRights );

            // Compared with an empty old set, every privileged property in the request counts as
            // newly added and must be in the domain's allowed privileges.
            canChangeRoles( userProperties, new UserProperties( "" ), securityDomainEntry );
        }

        // Locked users may be created without a row in the application user table; unlocked ones
        // are checked by checkSystemUser.
        if ( !userProperties.hasProperty( UserProperty.LOCK ) )
            checkSystemUser( userShortName );
        // The literal "<NO VALUE>" (any case) is treated as no OS value, the same as null.
        String vOsUser = "<NO VALUE>".equalsIgnoreCase( osUser ) ? null : osUser;
        String vOsDomain = "<NO VALUE>".equalsIgnoreCase( osDomain ) ? null : osDomain;

        // Uniqueness of the OS identity is checked only when a SESSION property or an OS user or
        // domain is supplied. The exception names the domain and user when both are given,
        // otherwise the user, otherwise the domain.
        if ( ( userProperties.hasProperty( UserProperty.SESSION ) || !Strings.isNullOrEmpty( vOsUser ) || !Strings
                .isNullOrEmpty( vOsDomain ) )
                && getUadmDao().isUserExists( userShortName, vOsDomain, vOsUser ) )
        {
            if ( !Strings.isNullOrEmpty( vOsDomain ) && !Strings.isNullOrEmpty( vOsUser ) )
                throw new SecadminException( String.format( Messages.Secadmin_HaveDomainUser, vOsDomain, vOsUser ) );
            if ( !Strings.isNullOrEmpty( vOsUser ) )
                throw new SecadminException( String.format( Messages.Secadmin_HaveUser, vOsUser ) );
            throw new SecadminException( String.format( Messages.Secadmin_HaveDomain, vOsDomain ) );
        }

        String userFullname = normalizeFullname( fullname );

        getUadmDao().createUser(
                userShortName,
                userFullname,
                SubjectType.USER,
                userProperties.toString(),
                vOsUser,
                vOsDomain,
                description,
                currentUserName );

        // The lock status is formatted from null dates and status because a new user has no lock
        // history yet.
        String logMessage = String.format(
                Messages.Secadmin_CreateUser,
                userShortName,
                userProperties.toString(),
                UserLockStatus.UserLockStatusConverter.formatUserStatus( null, null, null ) );

        logger.logSubjectAdded( logMessage );

        // Called with the security domain exactly as passed, which may be null or empty for a
        // root-domain administrator.
        getUadmDao().setUserSecurityDomain( userShortName, securityDomain );

        // When the new user is created locked, LOCK is placed in the old set so the change log
        // does not report it as an added property. For a request holding LOCK and ADMIN, only
        // ADMIN is logged as added.
        String oldProperties = "";
        if ( userProperties.hasProperty( UserProperty.LOCK ) )
        {
            oldProperties = DML + UserProperty.LOCK.name;
        }

        String propertyChanges = propertyChanges( userProperties, new UserProperties( oldProperties ) );
        if ( !Strings.isNullOrEmpty( propertyChanges ) )
        {
            String message = String.format( Messages.Secadmin_ChangeUserShort, userShortName, userFullname,
                    propertyChanges );
            logger.logUserPropsChanged( message );
        }

        StringBuilder osLogMessage = new StringBuilder();
        addOsLogWhenCreate( osLogMessage, vOsUser, vOsDomain );
        setLogChangeProps( osLogMessage, userShortName, userFullname, "U" );

        // A non-null description is logged even when it is empty. The message uses the name as
        // passed, not the upper-cased short name.
        if ( description != null )
        {
            String logMessageDescription = String.format(
                    Messages.Secadmin_LogChangeDescriptionUser,
                    username,
                    "",
                    description );
            logger.logSubjectAdded( logMessageDescription );
        }

        return "";
    }

    /**
     * Returns "" on every path. Empty arguments fall back to stored values: full name, properties,
     * and OS values given as "<NO VALUE>".
     */
    @Override
    public String editUser(
            String username,
            String fullname,
            String properties,
            String description,
            String osUser,
            String osDomain,
            String securityDomain
    ) throws SecadminException
    {
        if ( Strings.isNullOrEmpty( username ) ) return "";

        String userShortName = username.trim().toUpperCase();

        initPack();
        checkRoles( true, true, false, true );

        IUser user = getUadmDao().getUser( userShortName );
        if ( user == null )
            throw new SecadminException( String.format( Messages.Secadmin_NoUser, userShortName ) );

        // Users in the DELETED or TO_DELETE state cannot be edited.
        if ( UserLockStatus.DELETED.equals( user.getUserLockStatus() ) || UserLockStatus.TO_DELETE
                .equals( user.getUserLockStatus() ) )
            throw new SecadminException( String.format( Messages.Secadmin_ChangingDeleted, userShortName ) );

        if ( Strings.isNullOrEmpty( fullname ) ) fullname = user.getFullName();

        UserProperties userProperties;
        // Empty or "<NO VALUE>" properties keep the stored set, so the later change log is empty
        // for properties.
        if ( Strings.isNullOrEmpty( properties ) || "<NO VALUE>".equalsIgnoreCase( properties ) )
            userProperties = new UserProperties( user.getProperties() );
        else
            userProperties = new UserProperties( properties );

        UserProperties oldProperties = new UserProperties( user.getProperties() );

        // Access is checked against the stored properties. It is checked again with the new set
        // only when the edit grants UADMIN, so that promoting a user to UADMIN is also validated.
        checkUserAccessible( user.getShortName(), oldProperties );
        if ( isUAdmin( userProperties ) && !isUAdmin( oldProperties ) )
            checkUserAccessible( userShortName, userProperties );

        // For the owner, the requested properties are overridden: each listed property is forced
        // to the flag shown, whatever the caller sent. All of the owner's rights are then revoked
        // through the DAO, and the role and domain checks of the else branch are skipped.
        if ( isOwner( user ) )
        {
            userProperties.modifyProperties( UserProperty.OREPORT, true );
            userProperties.modifyProperties( UserProperty.SENIOR, true );
            userProperties.modifyProperties( UserProperty.ALLOBJECTS, false );
            userProperties.modifyProperties( UserProperty.SESSION, false );
            userProperties.modifyProperties( UserProperty.OPEN_SESSION, true );
            userProperties.modifyProperties( UserProperty.INIT_SESSION, true );

            userProperties.modifyProperties( UserProperty.UADMIN, false );
            userProperties.modifyProperties( UserProperty.UPICKER, false );
            userProperties.modifyProperties( UserProperty.ADMIN, false );
            userProperties.modifyProperties( UserProperty.PICKER, false );
            userProperties.modifyProperties( UserProperty.LOCK, false );
            userProperties.modifyProperties( UserProperty.REVISOR, false );

            getUadmDao().revokeAllRights( user.getShortName() );
        }
        else
        {
            canEditUser( userProperties, oldProperties, user.getUserLockStatus() );

            // For a non-root administrator, the domain entry for the edited user limits which
            // privileges may be added. Removing UADMIN also clears that user's domain
            // administration privileges.
            if ( !isRootDomainUser() )
            {
                SecurityDomainEntry securityDomainEntry =
                        getUadmDao().getSecurityDomainEntry( userShortName, currentUserName );
                canChangeRoles( userProperties, oldProperties, securityDomainEntry );
                if ( !isUAdmin( userProperties ) && isUAdmin( oldProperties ) )
                {
                    getUadmDao().clearDomainUadminPriviligies( user.getShortName() );
                }
            }

            if ( !userProperties.hasProperty( UserProperty.LOCK ) )
                checkSystemUser( userShortName );
        }

        // The OS values stay null unless SESSION is set or an OS value is given. In that case "<NO
        // VALUE>" maps to null only for the uniqueness check.
        String vOsUser = null;
        String vOsDomain = null;

        if ( userProperties.hasProperty( UserProperty.SESSION ) || !Strings.isNullOrEmpty( osUser ) || !Strings
                .isNullOrEmpty( osDomain ) )
        {
            vOsUser = "<NO VALUE>".equalsIgnoreCase( osUser ) ? null : osUser;
            vOsDomain = "<NO VALUE>".equalsIgnoreCase( osDomain ) ? null : osDomain;
            if ( getUadmDao().isUserExists( userShortName, vOsDomain, vOsUser ) )
            {
                if ( !Strings.isNullOrEmpty( vOsDomain ) && !Strings.isNullOrEmpty( vOsUser ) )
                    throw new SecadminException(
                            String.format( Messages.Secadmin_HaveDomainUser, vOsDomain, vOsUser ) );
                if ( !Strings.isNullOrEmpty( vOsUser ) )
                    throw new SecadminException( String.format( Messages.Secadmin_HaveUser, vOsUser ) );
                throw new SecadminException( String.format( Messages.Secadmin_HaveDomain, vOsDomain ) );
            }
        }
        // After the uniqueness check, "<NO VALUE>" means keep the stored OS value. For example,
        // osUser "<NO VALUE>" is checked as null but written back as the stored osUser.
        if ( "<NO VALUE>".equalsIgnoreCase( osUser ) ) vOsUser = user.getOsUser();
        if ( "<NO VALUE>".equalsIgnoreCase( osDomain ) ) vOsDomain = user.getOsDomain();

        getUadmDao().editUser(
                userShortName,
                fullname,
                userProperties.toString(),
                vOsUser,
                vOsDomain,
                description );

        // When a user becomes a revisor, each equality returned by getOwnSubjEqual is deleted one
        // by one.
        if ( !isRevisor( oldProperties ) && isRevisor( userProperties ) )
        {
            List<String> equals = getUadmDao().getOwnSubjEqual( userShortName );

            for ( String equal : equals )
            {
                getUadmDao().deleteSubjEqual( userShortName, equal );
            }
        }

        StringBuilder logMessage = new StringBuilder();
        // Log lines compare against the IUser read before editUser ran, so they show old and new
        // values.
        if ( !user.getFullName().equals( fullname ) )
        {
            logMessage.append( System.lineSeparator() );
            logMessage.append( String.format( Messages.Secadmin_LogChangeFullname, user.getFullName(), fullname ) );
        }

        String propertyChanges = propertyChanges( userProperties, new UserProperties( user.getProperties() ) );
        if ( !Strings.isNullOrEmpty( propertyChanges ) ) logMessage.append( propertyChanges );

        addOsLogWhenEdit( logMessage, vOsUser, vOsDomain, user );
        // The header uses the stored short name and the stored full name, even when the full name
        // was just changed.
        setLogChangeProps( logMessage, user.getShortName(), user.getFullName(), "U" );

        // Descriptions are compared with null treated as empty, so changing null to "" is not
        // logged.
        String oldDescription = Strings.nullToEmpty( user.getDescription() );
        String newDescription = Strings.nullToEmpty( description );
        if ( !oldDescription.equals( newDescription ) )
        {
            String logMessageDescription = String.format(
                    Messages.Secadmin_LogChangeDescriptionUser,
                    user.getShortName(),
                    oldDescription,
                    newDescription
            );
            logger.logUserPropsChanged( logMessageDescription );
        }

        return "";
    }

    /**
     * An empty name is a silent no-op. A missing user throws Secadmin_UserNotFound, because the
     * lookup goes straight to the DAO rather than through getUser.
     */
    @Override
    public void deleteUser( String username ) throws SecadminException
    {
        if ( Strings.isNullOrEmpty( username ) ) return;
        final String usernameupper = username.trim().toUpperCase();

        initPack();
        checkRoles( true, true, false, true );

        IUser user = getUadmDao().getUser( usernameupper );
        if ( user == null )
            throw new SecadminException( String.format( Messages.Secadmin_UserNotFound, usernameupper ) );

        // Users already deleted or marked for deletion throw instead of being deleted twice.
        checkUserDeleted( user );

        getUadmDao().deleteUser( usernameupper );

        logger.logUserPropsChanged( String.format( Messages.Secadmin_DeleteUser, usernameupper ) );

    }

    /**
     * Group creation requires a root-domain administrator (checkRootUadmin) after the duplicate
     * check. Groups are stored with null properties and a null OS domain.
     */
    @Override
    public void createGroup(
            String username,
            String fullname,
            String description,
            String osUser
    ) throws SecadminException
    {
        if ( Strings.isNullOrEmpty( username ) || Strings.isNullOrEmpty( fullname ) ) return;

        final String usernameupper = username.trim().toUpperCase();

        initPack();
        checkRoles( true, true, false, true );

        // Only existing groups are checked here; getGroup is the group lookup.
        IUser group = getUadmDao().getGroup( usernameupper );
        if ( group != null )
            throw new SecadminException( String.format( Messages.Secadmin_HaveUser, usernameupper ) );

        checkRootUadmin();

        String vOsUser = null;
        // The OS user is optional. When given, it must not already be bound to another subject.
        if ( !Strings.isNullOrEmpty( osUser ) )
        {
            vOsUser = osUser;
            if ( getUadmDao().isUserExists( usernameupper, null, vOsUser ) )
                throw new SecadminException( String.format( Messages.Secadmin_HaveUser, vOsUser ) );
        }

        String groupFullname = normalizeFullname( fullname );
        getUadmDao().createUser(
                usernameupper,
                groupFullname,
                SubjectType.GROUP,
                null,
                vOsUser,
                null,
                description,
                currentUserName );

        String logMessage = String.format( Messages.Secadmin_CreateGroup, usernameupper );
        logger.logSubjectAdded( logMessage );

        StringBuilder osLogMessage = new StringBuilder();
        addOsLogWhenCreate( osLogMessage, vOsUser );
        // "G" selects the group log template.
        setLogChangeProps( osLogMessage, usernameupper, groupFullname, "G" );

        if ( description != null )
        {
            String logMessageDescription = String.format(
                    Messages.Secadmin_LogChangeDescriptionGroup,
                    username,
                    "",
                    description );
            logger.logSubjectAdded( logMessageDescription );
        }
    }

    /**
     * Unlike editUser, an empty full name makes this a no-op. The stored properties and OS domain
     * are passed back unchanged, and only the full name, OS user and description come from the
     * caller.
     */
    @Override
    public void editGroup(
            String shortname,
            String fullname,
            String description,
            String osUser
    ) throws SecadminException
    {
        if ( Strings.isNullOrEmpty( shortname ) || Strings.isNullOrEmpty( fullname ) ) return;

        final String usernameupper = shortname.trim().toUpperCase();

        initPack();
        checkRoles( true, true, false, true );

        IUser group = getUadmDao().getGroup( usernameupper );
        if ( group == null )
            throw new SecadminException( String.format( Messages.Secadmin_GroupNotFound, usernameupper ) );

        checkUserDeleted( group );

        checkRootUadmin();
        String newFullName = normalizeFullname( fullname );

        String vOsUser = null;
        // An empty osUser leaves vOsUser null, so editUser receives null for the OS user.
        if ( !Strings.isNullOrEmpty( osUser ) )
        {
            vOsUser = osUser;
            if ( getUadmDao().isUserExists( usernameupper, null, vOsUser ) )
                throw new SecadminException( String.format( Messages.Secadmin_HaveUser, vOsUser ) );
        }

        String oldDescription = Strings.nullToEmpty( group.getDescription() );
        String newDescription = Strings.nullToEmpty( description );

        getUadmDao().editUser(
                usernameupper,
                newFullName,
                group.getProperties(),
                vOsUser,
                group.getOsDomain(),
                description );

        // Full-name and OS-user changes are logged together, and only when at least one of them
        // changed.
        if ( !group.getFullName().equals( newFullName ) || !Strings.nullToEmpty( group.getOsUser() )
                .equals( Strings.nullToEmpty( vOsUser ) ) )
        {
            StringBuilder logMessage = new StringBuilder();
            if ( !group.getFullName().equals( newFullName ) )
            {
                logMessage.append( System.lineSeparator() );
                logMessage.append( String.format(
                        Messages.Secadmin_LogChangeFullname,
                        group.getFullName(),
                        newFullName ) );
            }

            addOsLogWhenEdit( logMessage, vOsUser, group );
            setLogChangeProps( logMessage, group.getShortName(), group.getFullName(), "G" );
        }

        if ( !oldDescription.equals( newDescription ) )
        {
            String logMessageDescription = String.format(
                    Messages.Secadmin_LogChangeDescriptionGroup,
                    group.getShortName(),
                    oldDescription,
                    newDescription );
            logger.logUserPropsChanged( logMessageDescription );
        }
    }

    /**
     * Same guards as editGroup, with deleted groups and non-root administrators rejected before
     * the DAO delete.
     */
    @Override
    public void deleteGroup( String shortname ) throws SecadminException
    {
        if ( Strings.isNullOrEmpty( shortname ) ) return;

        final String usernameupper = shortname.trim().toUpperCase();

        initPack();
        checkRoles( true, true, false, true );

        IUser group = getUadmDao().getGroup( usernameupper );
        if ( group == null )
            throw new SecadminException( String.format( Messages.Secadmin_GroupNotFound, usernameupper ) );

        checkUserDeleted( group );
        checkRootUadmin();
        getUadmDao().deleteGroup( usernameupper );
        logger.logUserPropsChanged( String.format( Messages.Secadmin_DeleteGroup, usernameupper ) );
    }

    /**
     * Adds or removes a subject's right on a class. checkRoles rejects read-only, group-sync and
     * information-security roles but lets a technologist through.
     */
    @Override
    public void changeClassRights(
            String classid,
            String username,
            String notInMenu,
            ChangeModeEnum mode ) throws SecadminException
    {
        if ( Strings.isNullOrEmpty( classid ) || Strings.isNullOrEmpty( username ) ) return;

        initPack();
        checkRoles( true, true, true, false );

        // getUser throws when the subject is missing, so the steps below always have a subject.
        IUser user = getUser( username );
        checkUserDeleted( user );
        // Requires a root-domain administrator and a target that is not a revisor. A user target
        // must also be neither the acting user nor the owner; groups are always allowed.
        checkRightsAccessible( user );

        IMetaObject classObject = getMetadataDao().getClass( classid );
        // An unknown class is only logged at info level and the call returns normally.
        if ( classObject == null )
        {
            secadmLogger.info( String.format( Messages.Secadmin_ClassNotFound, classid ) );
            return;
        }

        // ADD inserts the class right or updates its notInMenu value. REMOVE cascades to method,
        // criteria, transition and object rights. Any other mode, including null, is only logged
        // as an error.
        if ( mode == ChangeModeEnum.ADD )
        {
            setClassRights( user, classid, notInMenu );
        }
        else if ( mode == ChangeModeEnum.REMOVE )
        {
            deleteClassRights( user, classid );
        }
        else
        {
            secadmLogger.error( String.format( Messages.Secadmin_ChangeTypeError, classid ) );
        }

    }

    @Override
    public void changeMethodRights(
            String classId,
            String shortname,
            String username,
            String parentClassOfMethod,
            ChangeModeEnum mode ) throws SecadminException
    {
        if ( Strings.isNullOrEmpty( classId )
                || Strings.isNullOrEmpty( shortname )
                || Strings.isNullOrEmpty( username ) ) return;

        initPack();
        checkRoles( true, true, true, false );

        IUser user = getUser( username );
        checkUserDeleted( user );
        checkRightsAccessible( user );

        // The method is looked up under parentClassOfMethod when one is given, for example a
        // method defined on a parent class, but the right is still recorded under classId.
        final String classForFindingMethod =
                Strings.isNullOrEmpty( parentClassOfMethod ) ? classId : parentClassOfMethod;

        IMetaObject methodObject = getMetadataDao().getMethod( classForFindingMethod, shortname );
        if ( methodObject == null )
        {
            secadmLogger.info( String.format(
                    Messages.Secadmin_MethodNotFound,
                    classForFindingMethod,
                    shortname ) );
            return;
        }

        if ( mode == ChangeModeEnum.ADD )
        {
            // A method right is only granted after the class right exists, so ADD first adds the
            // class right when it is missing.
            if ( !getUadmDao().hasClassRights( user.getShortName(), classId ) )
            {
                setClassRights( user, classId, null );
            }
            setMethodRights( user, classId, methodObject, null, true );
        }
        else if ( mode == ChangeModeEnum.REMOVE )
        {
            deleteMethodRights( user, classId, methodObject );
        }
        else
        {
            secadmLogger.error( String.format( Messages.Secadmin_ChangeTypeError2, classId, shortname ) );
        }
    }

    @Override
    public void changeCriteriaRights(
            String classid,
            String shortname,
            String username,
            ChangeModeEnum mode ) throws SecadminException
    {
        if ( Strings.isNullOrEmpty( classid )
                || Strings.isNullOrEmpty( shortname )
                || Strings.isNullOrEmpty( username ) ) return;

        initPack();
        checkRoles( true, true, true, false );

        IUser user = getUser( username );
        checkUserDeleted( user );
        checkRightsAccessible( user );

        // The criteria is found by shortname alone. classid only scopes the right and the log
        // message.
        IMetaObject criteriaObject = getMetadataDao().getCriteria( shortname );
        if ( criteriaObject == null )
        {
            secadmLogger.info( String.format( Messages.Secadmin_CriteriaNotFound, classid, shortname ) );
            return;
        }

        if ( mode == ChangeModeEnum.ADD )
        {
            if ( !getUadmDao().hasClassRights( user.getShortName(), classid ) )
            {
                setClassRights( user, classid, null );
            }
            // The implicit, printer and file flags are all null, so an existing right is updated
            // with nulls and a new one is added with nulls.
            setCriteriaRights( user, classid, criteriaObject, null, null, null );
        }
        else if ( mode == ChangeModeEnum.REMOVE )
        {
            deleteCriteriaRights( user, classid, criteriaObject );
        }
        else
        {
            secadmLogger.error( String.format( Messages.Secadmin_ChangeTypeError2, classid, shortname ) );
        }
    }

    @Override
    public void changeTransitionRights(
            String classid,
            String shortname,
            String username,
            ChangeModeEnum mode
    ) throws SecadminException
    {
        if ( Strings.isNullOrEmpty( classid )
                || Strings.isNullOrEmpty( shortname )
                || Strings.isNullOrEmpty( username ) ) return;

        initPack();
        checkRoles( true, true, true, false );

        IUser user = getUser( username );
        checkUserDeleted( user );
        checkRightsAccessible( user );

        IMetaObject transitionObject = getMetadataDao().getTransition( classid, shortname );
        if ( transitionObject == null )
        {
            secadmLogger.info( String.format(
                    Messages.Secadmin_TransitionNotFound,
                    classid,
                    shortname ) );
            return;
        }

        if ( mode == ChangeModeEnum.ADD )
        {
            if ( !getUadmDao().hasClassRights( user.getShortName(), classid ) )
            {
                setClassRights( user, classid, null );
            }
            // Like methods and criteria, a transition right is preceded by the class right.
            setTransitionRights( user, classid, transitionObject );
        }
        else if ( mode == ChangeModeEnum.REMOVE )
        {
            deleteTransitionRights( user, classid, transitionObject );
        }
        else
        {
            secadmLogger.error( String.format( Messages.Secadmin_ChangeTypeError2, classid, shortname ) );
        }
    }

    /**
     * Links one group into another. checkRoles rejects all four restricted roles, and
     * checkRootUadmin then requires a root-domain administrator.
     */
    @Override
    public void changeGroupWithGroup( String destGroupId, String groupId, ChangeModeEnum mode ) throws SecadminException
    {
        if ( Strings.isNullOrEmpty( destGroupId )
                || Strings.isNullOrEmpty( groupId ) ) return;

        initPack();
        checkRoles( true, true, true, true );

        checkRootUadmin();

        String destGroupIdUpper = destGroupId.trim().toUpperCase();

        IUser destGroup = getUadmDao().getGroup( destGroupIdUpper );
        // A missing group is logged and the call returns without an exception.
        if ( destGroup == null )
        {
            secadmLogger.info( String.format( Messages.Secadmin_GroupNotFound, destGroupIdUpper ) );
            return;
        }

        String groupIdUpper = groupId.trim().toUpperCase();

        IUser group = getUadmDao().getGroup( groupIdUpper );
        if ( group == null )
        {
            secadmLogger.info( String.format( Messages.Secadmin_GroupNotFound, groupIdUpper ) );
            return;
        }

        if ( mode == ChangeModeEnum.ADD )
        {
            // updateSubjEqual runs before addSubjEqual, the same order used for every membership
            // insert in this class.
            getUadmDao().updateSubjEqual( destGroup.getShortName(), group.getShortName() );
            getUadmDao().addSubjEqual( destGroup.getShortName(), group.getShortName() );
            logger.logGroupEqualityChanged( Messages.Secadmin_AddGroupToGroup, destGroup, group );
        }
        else if ( mode == ChangeModeEnum.REMOVE )
        {
            deleteGroupFromGroup( destGroup.getShortName(), group.getShortName() );
            logger.logGroupEqualityChanged( Messages.Secadmin_DeleteGroupFromGroup, destGroup, group );
        }
        else
        {
            secadmLogger.error( String.format( Messages.Secadmin_ChangeTypeError, destGroupId ) );
        }
    }

    /**
     * Adds or removes a user's group membership. The group-sync role is allowed here, while
     * read-only and technologist roles are rejected.
     */
    @Override
    public void changeGroupWithUser( String username, String groupId, ChangeModeEnum mode ) throws SecadminException
    {
        if ( Strings.isNullOrEmpty( username ) || Strings.isNullOrEmpty( groupId ) ) return;

        initPack();
        checkRoles( true, false, false, true );

        // A missing user or group only logs and returns, unlike most methods, which throw.
        IUser user = getUadmDao().getUser( username.trim().toUpperCase() );
        if ( user == null )
        {
            secadmLogger.info( String.format( Messages.Secadmin_UserNotFound, username ) );
            return;
        }
        IUser group = getUadmDao().getGroup( groupId.trim().toUpperCase() );
        if ( group == null )
        {
            secadmLogger.info( String.format( Messages.Secadmin_GroupNotFound, groupId ) );
            return;
        }

        checkUserDeleted( user );

        if ( mode == ChangeModeEnum.ADD )
        {
            // ADD checks domain compatibility between user and group, and refuses revisor users.
            checkEqualAccessible( user.getShortName(), group.getShortName() );
            checkRevisor( user );
            getUadmDao().updateSubjEqual( user.getShortName(), group.getShortName() );
            getUadmDao().addSubjEqual( user.getShortName(), group.getShortName() );
            logger.logUserEqualityChanged( Messages.Secadmin_AddUserToGroup, user, group );
        }
        else if ( mode == ChangeModeEnum.REMOVE )
        {
            // REMOVE deletes every group the DAO reports as passing rights to the user directly,
            // checking access for each.
            deleteUserFromGroup( user.getShortName(), group.getShortName() );
            logger.logUserEqualityChanged( Messages.Secadmin_DeleteUserFromGroup, user, group );
        }
        else
        {
            secadmLogger.error( String.format( Messages.Secadmin_ChangeTypeError, groupId ) );
        }
    }

    /**
     * Only groups can hold object rights through reference attributes. A USER subject throws for
     * ADD and REMOVE, and any other mode falls through to setObjRightsEx, which only logs it.
     */
    @Override
    public void changeObjectRightsEx(
            String subjectId,
            String objectId,
            String classId,
            String referenceClassId,
            ChangeModeEnum mode ) throws SecadminException
    {
        if ( Strings.isNullOrEmpty( subjectId )
                || Strings.isNullOrEmpty( objectId )
                || Strings.isNullOrEmpty( classId )
                || Strings.isNullOrEmpty( referenceClassId ) ) return;

        initPack();
        checkRoles( true, true, true, false );

        final String subjectShortName = subjectId.trim().toUpperCase();

        IUser subject = getUadmDao().getUser( subjectShortName );
        if ( subject == null )
            throw new SecadminException( String.format( Messages.Secadmin_SubjectNotFound, subjectShortName ) );

        if ( subject.getType() == SubjectType.USER )
        {
            if ( mode == ChangeModeEnum.ADD )
            {
                throw new SecadminException(
                        String.format( Messages.Secadmin_AddObjRightsError, subject.getShortName() ) );
            }

            if ( mode == ChangeModeEnum.REMOVE )
            {
                throw new SecadminException(
                        String.format( Messages.Secadmin_DeleteObjRightsError, subject.getShortName() ) );
            }
        }

        checkUserDeleted( subject );
        checkRightsAccessible( subject );

        setObjRightsEx( subject, objectId, classId, referenceClassId, mode );
    }

    @Override
    public void recreateOracleUser(
            String username,
            String fullname,
            String properties,
            String osUser,
            String osDomain,
            String securityDomain ) throws SecadminException
    {
        //не поддерживается
    }

    /**
     * The new status is chosen from the dates relative to now. A dateLock in the future gives
     * TO_LOCK whatever dateUnlock is. Otherwise a dateUnlock in the future gives TO_UNLOCK, a past
     * dateUnlock gives NONE, and in both of those cases a null dateLock becomes now. With both
     * dates null the status is LOCKED.
     */
    @Override
    public void lockUser( String username, Date dateLock, Date dateUnlock ) throws SecadminException
    {
        // Runs role and access checks and refuses the owner and the acting user themselves.
        IUser user = getUserToChangeLockStatus( username );

        Date currentDate = new Date();
        UserLockStatus lockStatus = UserLockStatus.LOCKED;

        if ( dateLock != null && dateLock.after( currentDate ) )
        {
            lockStatus = UserLockStatus.TO_LOCK;
        }
        else if ( dateUnlock != null )
        {
            if ( dateUnlock.after( currentDate ) )
                lockStatus = UserLockStatus.TO_UNLOCK;
            else
                lockStatus = UserLockStatus.NONE;

            dateLock = ( dateLock == null ) ? new Date() : dateLock;
        }

        getUadmDao().changeUserLockStatus(
                user.getShortName(),
                lockStatus,
                currentUserName,
                dateLock,
                dateUnlock );

        logger.logUserChangeLock( Messages.Secadmin_UserLock, user );
    }

    /**
     * An unlock date in the future gives TO_UNLOCK; a null or past date gives NONE. The lock date
     * is always sent as null.
     */
    @Override
    public void unlockUser( String username, Date dateUnlock ) throws SecadminException
    {
        IUser user = getUserToChangeLockStatus( username );

        UserLockStatus lockStatus = UserLockStatus.NONE;
        if ( dateUnlock != null && dateUnlock.after( new Date() ) )
            lockStatus = UserLockStatus.TO_UNLOCK;

        getUadmDao().changeUserLockStatus(
                user.getShortName(),
                lockStatus,
                currentUserName,
                null,
                dateUnlock );

        logger.logUserChangeLock( Messages.Secadmin_UserUnLock, user );
    }

    /**
     * Writes the status directly with the name as passed, without initPack, role checks, access
     * checks or an audit log.
     */
    @Override
    public void changeLockStatus(String username, UserLockStatus status) throws SecadminException
    {
        getUadmDao().changeUserLockStatus(username, status);
    }

    /**
     * Shared precondition for lockUser and unlockUser. The target must exist, must not be the
     * owner or the acting user, and must pass checkUserAccessible with its own properties.
     */
    private IUser getUserToChangeLockStatus( String username ) throws SecadminException
    {
        initPack();
        checkRoles( true, true, false, true );

        IUser user = getUser( username );

        if ( isOwner( user ) || currentUserName.equalsIgnoreCase( username ) )
            throw new SecadminException( Messages.Secadmin_DoNotHaveRights );

        UserProperties userProps = user.getUserProperties();

        checkUserAccessible( user.getShortName(), userProps );

        canEditUser( userProps, userProps, user.getUserLockStatus() );

        return user;
    }

    /**
     * Skips the lookup when the cached user already matches the current name. Otherwise getUser
     * throws if the acting user does not exist, so a normal return leaves currentUser set.
     */
    private void initPack() throws SecadminException
    {
        if ( currentUser != null && currentUserName.equalsIgnoreCase( currentUser.getShortName() ) )
            return;

        currentUser = getUser( currentUserName );
    }

    /**
     * Properties are loaded only when a requested flag is still uncached, otherwise null is passed
     * and each check uses its cached flag. For example, a first call with (true, true, false,
     * true) computes three flags. A later call asking for the information-security flag loads the
     * properties again because that flag is still null.
     */
    @Override
    public void checkRoles(
            boolean checkReadonly,
            boolean checkSyncUserGroups,
            boolean checkInfoSecurityAdmin,
            boolean checkTechnologist ) throws SecadminException
    {
        initPack();
        UserProperties properties = null;

        if ( ( checkReadonly && ( isReadonly == null ) )
                || ( checkSyncUserGroups && ( isSyncUsergroups == null ) )
                || ( checkInfoSecurityAdmin && ( isInfoSecurityAdmin == null ) )
                || ( checkTechnologist && ( isTechnologist == null ) ) )
        {
            if ( currentUser == null )
            {
                throw new SecadminException( String.format( Messages.Secadmin_NoCurrentUser, currentUserName ) );
            }
            properties = currentUser.getUserProperties();
        }

        if ( checkReadonly )
            checkReadonly( properties );

        if ( checkSyncUserGroups )
            checkSyncUsergroups( properties );

        if ( checkInfoSecurityAdmin )
            checkInfoSecurityAdmin( properties );

        if ( checkTechnologist )
            checkTechnologist( properties );
    }

    /**
     * Unlike checkRoles, this always reads the current user's properties, although a cached flag
     * still wins.
     */
    @Override
    public void checkReadonly() throws SecadminException
    {
        initPack();
        if ( currentUser == null )
        {
            throw new SecadminException( String.format( Messages.Secadmin_NoCurrentUser, currentUserName ) );
        }

        checkReadonly( currentUser.getUserProperties() );
    }

    private void checkReadonly( UserProperties properties ) throws SecadminException
    {
        if ( isReadonly == null )
        {
            // Read-only if the instance-wide setting is on, if the user is a revisor, or if the
            // UADMIN property value equals READ_ONLY's name ignoring case.
            isReadonly = isSettingTrue( getMetadataDao().getSetting( UADMIN_READ_ONLY ) )
                    || isRevisor( properties )
                    || ( properties != null && UserProperty.READ_ONLY.name
                    .equalsIgnoreCase( properties.getValue( UserProperty.UADMIN ) ) );
        }

        if ( isReadonly )
            throw new SecadminException( Messages.Secadmin_ReadOnly );
    }

    private void checkRootUadmin() throws SecadminException
    {
        if ( !isRootDomainUser() )
            throw new SecadminException( Messages.Secadmin_NotRootUAdmin );
    }

    /**
     * The acting user counts as root-domain if it is the owner or has no domain. Callers run
     * initPack first, because currentUser is read here before the result is cached.
     */
    private boolean isRootDomainUser() throws SecadminException
    {
        if ( bRootDomainUser == null )
            bRootDomainUser = isOwner( currentUser ) || Strings.isNullOrEmpty( getUadmDao().getUserDomain( currentUserName ) );
        return bRootDomainUser;
    }

    /**
     * Only the first character decides. "yes", "Y" and "10" are true, while "no", "0", "" and null
     * are false; "Y" is case-insensitive.
     */
    private boolean isSettingTrue( String value )
    {
        return !Strings.isNullOrEmpty( value ) && ( value.toUpperCase().startsWith( "Y" ) || value.startsWith( "1" ) );
    }

    /**
     * The group-sync role is the UADMIN property value matching SYNC_GROUPS's name. It throws the
     * same read-only message as the other role checks.
     */
    private void checkSyncUsergroups( UserProperties properties ) throws SecadminException
    {
        if ( isSyncUsergroups == null )
        {
            isSyncUsergroups = properties != null && UserProperty.SYNC_GROUPS.name.equalsIgnoreCase(
                    properties.getValue( UserProperty.UADMIN ) );
        }

        if ( isSyncUsergroups )
            throw new SecadminException( Messages.Secadmin_ReadOnly );
    }

    /**
     * Same pattern for the information-security administrator value of UADMIN.
     */
    private void checkInfoSecurityAdmin( UserProperties properties ) throws SecadminException
    {
        if ( isInfoSecurityAdmin == null )
        {
            isInfoSecurityAdmin = properties != null
                    && UserProperty.INFO_SECURITY_ADMIN.name.equalsIgnoreCase( properties.getValue( UserProperty.UADMIN ) );
        }

        if ( isInfoSecurityAdmin )
            throw new SecadminException( Messages.Secadmin_ReadOnly );
    }

    /**
     * Same pattern for the technologist value of UADMIN.
     */
    private void checkTechnologist( UserProperties properties ) throws SecadminException
    {
        if ( isTechnologist == null )
        {
            isTechnologist = properties != null
                    && UserProperty.TECHNOLOGIST.name.equalsIgnoreCase( properties.getValue( UserProperty.UADMIN ) );
        }

        if ( isTechnologist )
            throw new SecadminException( Messages.Secadmin_ReadOnly );
    }

    private boolean setClassRights( IUser user, String classId, String notInMenu ) throws SecadminException
    {
        String username = user.getShortName();
        if ( getUadmDao().hasClassRights( username, classId ) )
        {
            if ( getUadmDao().updateClassRights( username, classId, notInMenu ) )
            {
                logger.logClassRightsChanged( Messages.Secadmin_ClassWasChanged, user, classId );
            }
            return false;
        }
        else
        {
            getUadmDao().addClassRights( username, classId, notInMenu );
            logger.logClassRightsChanged( Messages.Secadmin_ClassWasAdded, user, classId );
            return true;
        }
    }

    /**
     * Does nothing when there is no class right. The dependent rights are removed first because
     * deleteCriteriaRights, deleteMethodRights and deleteTransitionRights skip work once the class
     * right is gone; the class row, object rights list and object rights ex follow.
     */
    protected void deleteClassRights( IUser user, String classId ) throws SecadminException
    {
        String username = user.getShortName();
        if ( !getUadmDao().hasClassRights( username, classId ) )
        {
            return;
        }
        else
        {
            deleteRightsByClass( user, classId );
            getUadmDao().deleteClassRights( username, classId );
            getUadmDao().deleteObjectRightsList( username, classId );
            getUadmDao().deleteObjectRightsEx( username, classId );
            logger.logClassRightsChanged( Messages.Secadmin_ClassWasDeleted, user, classId );
        }
    }

    /**
     * Order matters only in that all three run while the class right still exists.
     */
    private void deleteRightsByClass( IUser user, String classId ) throws SecadminException
    {
        deleteCriteriaRightsByClass( user, classId );
        deleteMethodRightsByClass( user, classId );
        deleteTransitionRightsByClass( user, classId );
    }

    private void deleteCriteriaRightsByClass( IUser user, String classId ) throws SecadminException
    {
        String username = user.getShortName();
        // The null criteria id asks whether the user has any criteria right on the class.
        if ( !getUadmDao().hasCriteriaRights( username, classId, null ) )
        {
            return;
        }
        else
        {
            Collection<String> objectIds = getUadmDao().getCriteriaWithRightsByClass( username, classId );
            for ( String id : objectIds )
            {
                // Each id is resolved to its metadata object so the single-item delete can log it.
                deleteCriteriaRights( user, classId, getMetadataDao().getCriteriaById( id ) );
            }
        }
    }

    private void deleteMethodRightsByClass( IUser user, String classId ) throws SecadminException
    {
        String username = user.getShortName();
        if ( !getUadmDao().hasMethodRights( username, classId ) )
        {
            return;
        }
        else
        {
            // Check-method rights for the class are cleared before the per-method rights.
            getUadmDao().deleteCheckMethodRights( username, classId );
            Collection<String> objectIds = getUadmDao().getMethodsWithRightsByClass( username, classId );
            for ( String id : objectIds )
            {
                deleteMethodRights( user, classId, getMetadataDao().getMethodById( id ) );
            }
        }
    }

    private void deleteTransitionRightsByClass( IUser user, String classId ) throws SecadminException
    {
        String username = user.getShortName();
        if ( !getUadmDao().hasTransitionRights( username, classId ) )
        {
            return;
        }
        else
        {
            Collection<String> objectIds = getUadmDao().getTransitionsWithRightsByClass( username, classId );
            for ( String id : objectIds )
            {
                deleteTransitionRights( user, classId, getMetadataDao().getTransitionById( id ) );
            }
        }
    }

    private int setMethodRights(
            IUser user,
            String classId,
            IMetaObject methodObject,
            String methodType,
            boolean mkProcView ) throws SecadminException
    {
        int updValue = 0;
        String username = user.getShortName();
        if ( getUadmDao().hasMethodRights( username, classId, methodObject.getId() ) )
        {
            return updValue;
        }
        else
        {
            getUadmDao().addMethodRights( username, classId, methodObject.getId() );
            logger.logMethodRightsChanged(
                    Messages.Secadmin_MethodWasAdded,
                    user,
                    classId,
                    methodObject
            );
            return updValue + 4;
        }
    }

    /**
     * Deletes only when both the class right and the method right exist; otherwise nothing is
     * deleted or logged.
     */
    private void deleteMethodRights( IUser user, String classId, IMetaObject methodObject ) throws SecadminException
    {
        String username = user.getShortName();
        final String methodId = methodObject.getId();

        if ( getUadmDao().hasClassRights( username, classId ) && getUadmDao().hasMethodRights(
                username,
                classId,
                methodId ) )
        {
            getUadmDao().deleteMethodRights( username, classId, methodId );
            logger.logMethodRightsChanged(
                    Messages.Secadmin_MethodWasDeleted,
                    user,
                    classId,
                    methodObject
            );
        }
        else
        {
            return;
        }
    }

    @Override
    public int getCheckMethodMaxPos( String subjectId, String methodId ) throws SecadminException
    {
        return getUadmDao().getCheckMethodMaxPos( subjectId, methodId );
    }

    @Override
    public boolean isCheckMethodValid( String checkMethodId ) throws SecadminException
    {
        // An empty id is rejected without a metadata lookup.
        if ( Strings.isNullOrEmpty( checkMethodId ) )
        {
            return false;
        }

        return getMetadataDao().isCheckMethodValid( checkMethodId );
    }

    /**
     * Places a check method in a user's ordered list for a method. With max position M, a null pos
     * or a pos above M+1 appends at M+1, and a pos of 0 or less becomes 1. For an entry that
     * already exists, the target is capped at M; for example, with M=3 and pos=10 an entry at 2
     * moves to 3. A new entry is inserted at 4.
     */
    @Override
    public void setCheckMethod(
            IUser user,
            IMetaObject methodObject,
            IMetaObject checkMethodObject,
            Integer pos ) throws SecadminException
    {
        // An invalid check method is logged as an error and skipped rather than thrown.
        if ( !isCheckMethodValid( checkMethodObject.getId() ) )
        {
            secadmLogger.error( String.format( Messages.Secadmin_BadMethodType, checkMethodObject.getId() ) );
            return;
        }

        final int checkMethodMaxPos = getCheckMethodMaxPos( user.getShortName(), methodObject.getId() );
        int newPos;
        if ( pos != null && pos <= checkMethodMaxPos + 1 )
        {
            if ( pos <= 0 )
            {
                newPos = 1;
            }
            else
            {
                newPos = pos;
            }
        }
        else
        {
            newPos = checkMethodMaxPos + 1;
        }

        int oldPos = getUadmDao().getPositionCheckMethodRights(
                user.getShortName(),
                methodObject.getId(),
                checkMethodObject.getId() );

        // The DAO signals "not present" with -1. A move is written without an audit log line, and
        // a move to the same position does nothing.
        if ( oldPos != -1 )
        {
            if ( newPos > checkMethodMaxPos )
                newPos = checkMethodMaxPos;

            if ( newPos == oldPos ) return;

            getUadmDao().updateCheckMethodRights(
                    user.getShortName(),
                    methodObject.getId(),
                    checkMethodObject.getId(),
                    newPos,
                    oldPos
            );
            return;
        }

        getUadmDao().addCheckMethodRights(
                user.getShortName(),
                methodObject.getId(),
                checkMethodObject.getId(),
                newPos );

        logger.logCheckMethodRightsChanged(
                Messages.Secadmin_MethodCheckWasAdded,
                user,
                methodObject,
                checkMethodObject
        );
    }

    /**
     * Throws for subjects in the DELETED or TO_DELETE state and returns for every other status.
     */
    @Override
    public void checkUserDeleted( IUser user ) throws SecadminException
    {
        if ( !UserLockStatus.DELETED.equals( user.getUserLockStatus() ) && !UserLockStatus.TO_DELETE
                .equals( user.getUserLockStatus() ) )
            return;

        throw new SecadminException( String.format( Messages.Secadmin_NoUser, user.getShortName() ) );
    }

    @Override
    public void checkUserAccessible( String username, UserProperties properties ) throws SecadminException
    {
        // Same check with no domain entry to fill.
        checkUserAccessible( username, null, properties );
    }

    @Override
    public void checkUserAccessible(
            String username,
            SecurityDomainEntry securityDomain,
            UserProperties properties ) throws SecadminException
    {
        // Passes when the target is neither the acting user nor the owner, or when the acting user
        // is the owner. For example, a non-owner editing themselves is denied.
        if ( ( ( !currentUserName.equalsIgnoreCase( username ) ) && !isOwner( username ) ) || ( isOwner( currentUser ) ) )
        {
            // Only UADMIN targets need further checks. For any other target, passing the gate is
            // enough.
            boolean isUAdmin = isUAdmin( properties );

            if ( isRootDomainUser() )
            {
                String usrDomain = getUadmDao().getUserDomain( username );

                // A root administrator may manage a domainless UADMIN only when it is the owner.
                // The target's domain is copied into the caller's entry when one is given.
                if ( isUAdmin && Strings.isNullOrEmpty( usrDomain ) && !isOwner( currentUser ) )
                    throw new SecadminException( Messages.Secadmin_DoNotHaveRights );

                if ( securityDomain != null )
                    securityDomain.setUserDomain( usrDomain );
            }
            else
            {
                // A non-root administrator may manage a UADMIN only when canCreateUserInDomain
                // approves.
                if ( isUAdmin && !canCreateUserInDomain(
                        username,
                        securityDomain,
                        currentUserName ) )
                    throw new SecadminException( Messages.Secadmin_DoNotHaveRights );
            }
        }
        else
        {
            throw new SecadminException( Messages.Secadmin_DoNotHaveRights );
        }
    }

    /**
     * Same self/owner gate as checkUserAccessible. Root administrators need the user and group in
     * the same domain; non-root administrators need the DAO to allow linking them under their own
     * domain.
     */
    @Override
    public void checkEqualAccessible( String username, String groupId )
            throws SecadminException
    {
        if ( ( ( !currentUserName.equalsIgnoreCase( username ) ) && !isOwner( username ) ) || ( isOwner( currentUser ) ) )
        {
            if ( isRootDomainUser() )
            {
                if ( !getUadmDao().isDomainsAreEqual( username, groupId ) )
                {
                    throw new SecadminException( Messages.Secadmin_DoNotHaveRights );
                }
            }
            else
            {
                if ( !getUadmDao().isCanCreateUserGroupInDomain( username, groupId, currentUserName ) )
                {
                    throw new SecadminException( Messages.Secadmin_DoNotHaveRights );
                }
            }
        }
        else
        {
            throw new SecadminException( Messages.Secadmin_DoNotHaveRights );
        }
    }

    /**
     * An empty owner already returns here, so revokeCopyRights always receives a non-empty owner
     * from this path.
     */
    @Override
    public void removeCopyRights( String selfUser, String ownerUser ) throws SecadminException
    {
        if ( Strings.isNullOrEmpty( selfUser ) || Strings.isNullOrEmpty( ownerUser ) ) return;

        initPack();
        checkRoles( true, true, false, true );

        final IUser user = getUser( selfUser );
        checkUserDeleted( user );

        revokeCopyRights( user.getShortName(), ownerUser );
    }

    /**
     * Grants one user temporary rights copied from another. The receiving user must not be
     * deleted, while the owner only has to exist. included and excluded must be non-null.
     */
    @Override
    public void addCopyRights(
            String selfUser,
            String ownerUser,
            Collection<String> included,
            Collection<String> excluded
    ) throws SecadminException
    {
        if ( Strings.isNullOrEmpty( selfUser ) || Strings.isNullOrEmpty( ownerUser ) ) return;

        initPack();
        checkRoles( true, true, false, true );

        final IUser user = getUser( selfUser );
        checkUserDeleted( user );

        final IUser owner = getUser( ownerUser );
        setUserEqual( user.getShortName(), owner.getShortName(), included, excluded );
        logger.logUserEqualityChanged( Messages.Secadmin_AddUserToUser, owner, user );
    }

    /**
     * Copies rights between subjects by mask letter: C classes, V criteria, T transitions, M
     * methods, O instances through the callback, A attribute-based rights through the filter, F
     * user menu. Letters are case-sensitive; "CM" copies classes and methods, while "cm" copies
     * nothing.
     */
    @Override
    public void copyRights(
            String sourceSubjectId,
            String destSubjectId,
            String rightsMask,
            Function<Collection<? extends MetaObjectRight>, Collection<? extends MetaObjectRight>> metaObjectRightsFilterFunction,
            BiFunction<String, String, String> copyRightsToInstancesFunction
    ) throws SecadminException
    {
        if ( Strings.isNullOrEmpty( sourceSubjectId )
                || Strings.isNullOrEmpty( destSubjectId )
                || Strings.isNullOrEmpty( rightsMask ) ) return;

        initPack();
        // A technologist may copy rights, but read-only and group-sync roles may not.
        checkRoles( true, true, false, false );

        sourceSubjectId = sourceSubjectId.trim().toUpperCase();
        destSubjectId = destSubjectId.trim().toUpperCase();

        IUser sourceSubject = getUser( sourceSubjectId );
        if ( sourceSubject == null )
            throw new SecadminException( String.format( Messages.Secadmin_SubjectNotFound, sourceSubjectId ) );

        IUser destSubject = getUser( destSubjectId );
        if ( destSubject == null )
            throw new SecadminException( String.format( Messages.Secadmin_SubjectNotFound, destSubjectId ) );

        // Only the destination must be live and accessible, and the source must not be a revisor.
        checkUserDeleted( destSubject );
        checkRightsAccessible( destSubject );
        checkRevisor( sourceSubject );

        // Classes are copied first so the later criteria, transition and method rights land on
        // classes the destination can already reach.
        if ( rightsMask.contains( "C" ) ) copyRightsToClasses( sourceSubject, destSubject );
        if ( rightsMask.contains( "V" ) ) copyRightsToCriterias( sourceSubject, destSubject );
        if ( rightsMask.contains( "T" ) ) copyRightsToTransitions( sourceSubject, destSubject );
        if ( rightsMask.contains( "M" ) ) copyRightsToMethods( sourceSubject, destSubject );
        if ( rightsMask.contains( "O" ) )
            copyRightsToInstances( sourceSubject, destSubject, copyRightsToInstancesFunction );
        if ( rightsMask.contains( "A" ) )
            copyAccessRightsByAttribute( sourceSubject, destSubject, metaObjectRightsFilterFunction );
        if ( rightsMask.contains( "F" ) ) copyUserMenu( sourceSubject, destSubject );
    }

    /**
     * Copies group memberships from one subject to another. A group destination requires a root
     * administrator and no domain filter. A user destination must be live and accessible, and the
     * domain that checkUserAccessible fills in filters the groups for non-root administrators.
     */
    @Override
    public void copyGroups( String sourceSubjectId, String destSubjectId ) throws SecadminException
    {
        if ( Strings.isNullOrEmpty( sourceSubjectId ) || Strings.isNullOrEmpty( destSubjectId ) )
        {
            return;
        }

        initPack();
        checkRoles( true, true, false, true );

        sourceSubjectId = sourceSubjectId.trim().toUpperCase();
        destSubjectId = destSubjectId.trim().toUpperCase();

        IUser sourceSubject = getUser( sourceSubjectId );
        if ( sourceSubject == null )
        {
            throw new SecadminException( String.format( Messages.Secadmin_SubjectNotFound, sourceSubjectId ) );
        }

        IUser destSubject = getUser( destSubjectId );
        if ( destSubject == null )
        {
            throw new SecadminException( String.format( Messages.Secadmin_SubjectNotFound, sourceSubjectId ) );
        }

        int copiedGroupsCount;
        if ( destSubject.getType() == SubjectType.GROUP )
        {
            checkRootUadmin();
            copiedGroupsCount = copyGroups(
                    sourceSubject,
                    destSubject,
                    false,
                    null,
                    null,
                    Messages.Secadmin_AddGroupToGroup );
        }
        else
        {
            checkUserDeleted( destSubject );
            SecurityDomainEntry securityDomain = new SecurityDomainEntry();
            checkUserAccessible( destSubject.getShortName(), securityDomain, destSubject.getUserProperties() );
            copiedGroupsCount = copyGroups(
                    sourceSubject,
                    destSubject,
                    !isRootDomainUser(),
                    currentUser.getShortName(),
                    securityDomain.getUserDomain(),
                    Messages.Secadmin_AddUserToGroup );
        }

        // The count goes to buffer "B", which getDebugText returns and clears.
        debugText.get( "B" ).append( String.format( "Скопировано групп: %d\n", copiedGroupsCount ) );
    }

    @Override
    public void changePassword( String shortName, String password ) throws SecadminException
    {
        // Always throws, wrapping UnsupportedOperationException so callers see a
        // SecadminException.
        throw new SecadminException( new UnsupportedOperationException( "changePassword" ) );
    }

    @Override
    public void resetPassword( String shortName ) throws SecadminException
    {
        // Always throws, like changePassword.
        throw new SecadminException( new UnsupportedOperationException( "resetPassword" ) );
    }

    @Override
    public void expirePassword( String shortName ) throws SecadminException
    {
        // Always throws, like changePassword.
        throw new SecadminException( new UnsupportedOperationException( "expirePassword" ) );
    }

    @Override
    public void removeProfile( String profileName ) throws SecadminException
    {
        // This and the profile property methods below go straight to the DAO, without initPack,
        // role checks or audit logging.
        getUadmDao().removeProfile( profileName );
    }

    @Override
    public void createProfileProperty(
            String profileName,
            String propertyName,
            String value,
            String description ) throws SecadminException
    {
        getUadmDao().createProfileProperty( profileName, propertyName, value, description );
    }

    @Override
    public void editProfileProperty(
            String profileName,
            String propertyName,
            String value,
            String description ) throws SecadminException
    {
        getUadmDao().editProfileProperty( profileName, propertyName, value, description );
    }

    @Override
    public void deleteProfileProperty( String profileName, String propertyName ) throws SecadminException
    {
        getUadmDao().deleteProfileProperty( profileName, propertyName );
    }

    @Override
    public void becomeUser( String username ) throws SecadminException
    {
        //данная функциональность не поддерживается
    }

    /**
     * For a non-root administrator, the domain needs the DOMAINS privilege. The new domain is then
     * linked to every ancestor and to itself. For example, a domain X under parent B, whose parent
     * is A, gets the pairs (B,X), (A,X) and (X,X).
     */
    @Override
    public void createDomain( String domainId, String parentId, String name, String appId ) throws SecadminException
    {
        initPack();
        checkRoles( true, true, false, true );

        domainId = Strings.nullToEmpty( domainId ).trim().toUpperCase();
        // An empty parent or application id is left as passed, so null stays null for the DAO.
        if ( !Strings.isNullOrEmpty( parentId ) )
            parentId = Strings.nullToEmpty( parentId ).trim().toUpperCase();
        if ( !Strings.isNullOrEmpty( appId ) )
            appId = Strings.nullToEmpty( appId ).trim().toUpperCase();

        checkDomainAccessible( domainId, true );

        getUadmDao().createSecurityDomain( domainId, parentId, name, appId );

        if ( !Strings.isNullOrEmpty( parentId ) )
        {
            // Walks up the chain through getParentDomain until it returns null.
            for ( String getParent = parentId; getParent != null;
                  getParent = getUadmDao().getParentDomain( getParent ) )
            {
                getUadmDao().addSecDomainEquals( getParent, domainId );
            }
        }

        getUadmDao().addSecDomainEquals( domainId, domainId );

        logger.logCreateDomain( Messages.Secadmin_CreateDomain, domainId, name, parentId );
    }

    @Override
    public String appIdToDomain( String appId ) throws SecadminException
    {
        // Upper-cases without trimming, and a null id becomes "".
        appId = Strings.nullToEmpty( appId ).toUpperCase();
        return getUadmDao().getDomainFromAppId( appId );
    }

    @Override
    public void addGroupToDomain( String group, String domain ) throws SecadminException
    {
        initPack();
        checkRoles( true, true, false, true );

        group = Strings.nullToEmpty( group ).trim().toUpperCase();
        domain = Strings.nullToEmpty( domain ).trim().toUpperCase();

        // Access is checked before the group lookup, so a non-root administrator without rights
        // gets a rights error even for an unknown group.
        checkDomainGroupAccessible( domain, group );

        IUser grp = getUadmDao().getGroup( group );
        if ( grp == null )
            throw new SecadminException( String.format( Messages.Secadmin_NotGroup, group ) );

        getUadmDao().setSecurityDomain( group, domain );

        // When the domain has a revisor group, the added group is linked under it, using the usual
        // update-then-add order.
        String revisorGroup = getUadmDao().getRevisorGroupDomain( domain );
        if ( !Strings.isNullOrEmpty( revisorGroup ) )
        {
            getUadmDao().updateSubjEqual( revisorGroup, group );
            getUadmDao().addSubjEqual( revisorGroup, group );
        }

        logger.logAddGroupFromDomain( Messages.Secadmin_AddGroupFromDomain, group, domain );
    }

    /**
     * Never returns null: a missing subject throws, and a null name is looked up as "".
     */
    @Override
    public IUser getUser( String username ) throws SecadminException
    {
        final String usernameupper = Strings.nullToEmpty( username ).trim().toUpperCase();

        IUser user = getUadmDao().getUser( usernameupper );
        if ( user == null )
            throw new SecadminException( String.format( Messages.Secadmin_NoUser, usernameupper ) );

        return user;
    }

    @Override
    public long fillUserid() throws SecadminException
    {
        // Fills ids first, then returns the next free id as reported by the DAO.
        getUadmDao().fillUserid();
        return getUadmDao().getNextUserid();
    }

    /**
     * Moves a user to another domain, either now or later. Only whether date is null matters here:
     * with no date the move is immediate, unless change is true, which is unsupported. Each group
     * in setGroups is then added through changeGroupWithUser with its own checks.
     */
    @Override
    public void changeUserDomain(
            String userShortName,
            String domainId,
            Date date,
            boolean change,
            String[] setGroups
    )
            throws SecadminException
    {
        initPack();
        checkRoles( true, true, false, true );

        IUser user = getUser( userShortName );
        checkUserDeleted( user );

        String currentUserDomain = getUadmDao().getUserDomain( userShortName );
        // DomainSupport receives this instance and the root flag, and rejects moves the acting
        // administrator may not make.
        DomainSupport domainSupport = new DomainSupport( getUadmDao(), this, isRootDomainUser() );
        domainSupport.checkChangeUserDomain( user, currentUserDomain, domainId );

        if ( date == null )
        {
            if ( change )
                throw new SecadminException( new UnsupportedOperationException( "changeUserDomain - change" ) );
            domainSupport.changeUserDomain( user, currentUserDomain, domainId );

            if ( setGroups != null && setGroups.length > 0 )
            {
                for ( String group : setGroups )
                {
                    changeGroupWithUser( userShortName, group, ChangeModeEnum.ADD );
                }
            }
        }
        else
        {
            domainSupport.laterChangeUserDomain( user, currentUserDomain, domainId );
        }

        logger.logChangeUserDomain(
                Messages.Secadmin_ChangeUserDomain,
                userShortName,
                currentUserDomain,
                domainId );
    }

    /**
     * Map.of makes the key set fixed at B, L, P and F, while each builder stays mutable. Only "B"
     * is written in this class.
     */
    private final Map<String, StringBuilder> debugText =
            Map.of( "B", new StringBuilder(), "L", new StringBuilder(), "P", new StringBuilder(), "F",
                    new StringBuilder() );

    @Override
    public String getDebugText( String direction ) throws SecadminException
    {
        if ( Strings.isNullOrEmpty( direction ) ) return "";

        // Copies the text, then deletes exactly the copied length, so each call returns what was
        // collected since the last one.
        StringBuilder text = new StringBuilder( debugText.get( direction ) );
        debugText.get( direction ).delete( 0, text.length() );
        return text.toString();
    }

    /**
     * Counts only newly inserted class rights, because setClassRights returns false for updates.
     */
    private void copyRightsToClasses( IUser sourceSubject, IUser destSubject ) throws SecadminException
    {
        int copiedRightsToClassesCount = 0;

        Collection<MetaClassRights> classesRights = getUadmDao().getClassRights( sourceSubject.getShortName() );
        for ( MetaClassRights classRights : classesRights )
        {
            if ( setClassRights( destSubject, classRights.getObjId(), classRights.getNotInMenu() ) )
            {
                copiedRightsToClassesCount++;
            }
        }

        debugText.get( "B" ).append( String.format( "Скопировано прав на типы: %d\n", copiedRightsToClassesCount ) );
    }

    private void copyRightsToCriterias( IUser sourceSubject, IUser destSubject ) throws SecadminException
    {
        int copiedRightsToCriteriasCount = 0;

        // The DAO selects source criteria rights with the destination in view. Criteria missing
        // from metadata are skipped, and setCriteriaRights counts both inserts and effective
        // updates.
        Collection<MetaCriteriaRights> criteriasRights = getUadmDao().getCriteriaRightsForCopyingRights(
                sourceSubject.getShortName(),
                destSubject.getShortName() );

        for ( MetaCriteriaRights criteriaRights : criteriasRights )
        {
            IMetaObject criteriaObject = getMetadataDao().getCriteriaById( criteriaRights.getObjId() );
            if ( criteriaObject == null ) continue;
            if ( setCriteriaRights( destSubject, criteriaRights.getClassId(), criteriaObject, null, null, null ) )
            {
                copiedRightsToCriteriasCount++;
            }
        }

        debugText.get( "B" ).append(
                String.format( "Скопировано прав на представления: %d\n", copiedRightsToCriteriasCount ) );
    }

    private void copyRightsToTransitions( IUser sourceSubject, IUser destSubject ) throws SecadminException
    {
        int copiedRightsToTransitionsCount = 0;

        // Same pattern for transitions; only new rights are counted.
        Collection<MetaTransitionRights> transitionsRights = getUadmDao().getTransitionRightsForCopyingRights(
                sourceSubject.getShortName(),
                destSubject.getShortName() );

        for ( MetaTransitionRights transitionRights : transitionsRights )
        {
            IMetaObject transitionObject = getMetadataDao().getTransitionById( transitionRights.getObjId() );
            if ( transitionObject == null ) continue;
            if ( setTransitionRights( destSubject, transitionRights.getClassId(), transitionObject ) )
            {
                copiedRightsToTransitionsCount++;
            }
        }

        debugText.get( "B" ).append(
                String.format( "Скопировано прав на переходы: %d\n", copiedRightsToTransitionsCount ) );
    }

    private void copyRightsToMethods( IUser sourceSubject, IUser destSubject ) throws SecadminException
    {
        int copiedRightsToMethodsCount = 0;

        Collection<MetaMethodRights> methodsRights = getUadmDao().getMethodRightsForCopyingRights(
                sourceSubject.getShortName(),
                destSubject.getShortName() );

        for ( MetaMethodRights methodRights : methodsRights )
        {
            IMetaObject methodObject = getMetadataDao().getMethodById( methodRights.getObjId() );
            if ( methodObject == null ) continue;

            String methodType = methodObject.getType();

            // The type and the flag for type "R" are passed along, and only a new method right
            // adds to the count.
            if ( setMethodRights( destSubject, methodRights.getClassId(), methodObject,
                    methodType, "R".equalsIgnoreCase( methodType ) ) > 0
            )
            {
                copiedRightsToMethodsCount++;
            }

            // Check methods keep the source's positions, which setCheckMethod may adjust. A method
            // that also receives check methods is counted a second time, so one method can add 2
            // to the count.
            Collection<MetaCheckMethodRights> checkMethodsRights = getUadmDao().getCheckMethodRights(
                    sourceSubject.getShortName(),
                    methodObject.getId() );

            boolean isSetCheckMethod = false;

            for ( MetaCheckMethodRights checkMethodRights : checkMethodsRights )
            {
                IMetaObject checkMethodObject = getMetadataDao().getMethodById( checkMethodRights.getCheckMethodId() );
                if ( checkMethodObject == null ) continue;
                setCheckMethod( destSubject, methodObject, checkMethodObject, checkMethodRights.getPosition() );
                isSetCheckMethod = true;
            }
            if ( isSetCheckMethod ) copiedRightsToMethodsCount++;
        }

        debugText.get( "B" ).append(
                String.format( "Скопировано прав на операции: %d\n", copiedRightsToMethodsCount ) );
    }

    /**
     * The callback does the instance copy and returns the text appended to buffer "B"; it must be
     * non-null when the mask holds "O".
     */
    private void copyRightsToInstances(
            IUser sourceSubject,
            IUser destSubject,
            BiFunction<String, String, String> copyRightsToInstancesFunction
    ) throws SecadminException
    {
        debugText.get( "B" ).append(
                copyRightsToInstancesFunction.apply(
                        sourceSubject.getShortName(),
                        destSubject.getShortName() ) );
    }

    private void copyAccessRightsByAttribute(
            IUser sourceSubject,
            IUser destSubject,
            Function<Collection<? extends MetaObjectRight>, Collection<? extends MetaObjectRight>> metaObjectRightsFilterFunction
    ) throws SecadminException
    {
        int copiedAccessRightsByAttributeCount = 0;

        // The filter may drop rights before copying. Every item it returns must be a
        // MetaObjectRightEx because of the cast below.
        Collection<? extends MetaObjectRight> objectRightExs = metaObjectRightsFilterFunction.apply(
                getUadmDao().getMetaObjectRightExForCopyingRights(
                        sourceSubject.getShortName(),
                        destSubject.getShortName() )
        );

        for ( MetaObjectRight objectRightEx : objectRightExs )
        {
            setObjRightsEx(
                    destSubject,
                    objectRightEx.getObjId(),
                    objectRightEx.getClassId(),
                    ( (MetaObjectRightEx) objectRightEx ).getReferenceClassId(),
                    ChangeModeEnum.ADD );
            // Counts every item handed to setObjRightsEx, whether or not it added a row.
            copiedAccessRightsByAttributeCount++;
        }

        debugText.get( "B" ).append(
                String.format(
                        "Скопировано прав доступа на экземпляры через реквизиты: %d\n",
                        copiedAccessRightsByAttributeCount
                ) );
    }

    private void copyUserMenu( IUser sourceSubject, IUser destSubject ) throws SecadminException
    {
        int copiedMenuCount = getUadmDao().copyUserMenu(
                sourceSubject.getShortName(),
                destSubject.getShortName() );
        // The DAO performs the copy and reports how many menu items it copied.
        debugText.get( "B" ).append(
                String.format( "Скопировано пунктов меню пользователя: %d\n", copiedMenuCount ) );
    }

    /**
     * Returns true when a right was added or when an existing one was actually updated. The DAO
     * calls take toFile before toPrinter, while the print log takes toPrinter before toFile.
     */
    private boolean setCriteriaRights(
            IUser user,
            String classId,
            IMetaObject criteriaObject,
            Boolean implicit,
            Boolean toPrinter,
            Boolean toFile ) throws SecadminException
    {
        String username = user.getShortName();

        if ( getUadmDao().hasCriteriaRights( user.getShortName(), classId, criteriaObject.getId(), implicit ) )
        {
            if ( getUadmDao().updateCriteriaRights(
                    user.getShortName(),
                    classId,
                    criteriaObject.getId(),
                    implicit,
                    toFile,
                    toPrinter ) )
            {
                logger.logCriteriaRightsPrintChanged(
                        Messages.Secadmin_CriteriaPrintWasChanged,
                        user,
                        classId,
                        criteriaObject,
                        toPrinter,
                        toFile
                );
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            getUadmDao().addCriteriaRights( username, classId, criteriaObject.getId(), implicit, toFile, toPrinter );
            logger.logCriteriaRightsChanged( Messages.Secadmin_CriteriaWasAdded, user, classId, criteriaObject );
            return true;
        }
    }

    /**
     * Deletes only when both the class right and the criteria right exist.
     */
    private void deleteCriteriaRights( IUser user, String classId, IMetaObject criteriaObject ) throws SecadminException
    {
        String username = user.getShortName();
        final String criteriaId = criteriaObject.getId();

        if ( getUadmDao().hasClassRights( username, classId ) && getUadmDao().hasCriteriaRights(
                username,
                classId,
                criteriaId,
                null ) )
        {
            getUadmDao().deleteCriteriaRights( username, classId, criteriaId );
            logger.logCriteriaRightsChanged( Messages.Secadmin_CriteriaWasDeleted, user, classId, criteriaObject );
        }
        else
        {
            return;
        }
    }

    /**
     * Returns true only on insert; an existing right is left as is and not logged.
     */
    private boolean setTransitionRights( IUser user, String classId, IMetaObject transitionObject )
            throws SecadminException
    {
        String username = user.getShortName();
        if ( getUadmDao().hasTransitionRights( username, classId, transitionObject.getId() ) )
        {
            return false;
        }
        else
        {
            getUadmDao().addTransitionRights( username, classId, transitionObject.getId() );
            logger.logTransitionRightsChanged(
                    Messages.Secadmin_TransitionWasAdded,
                    user,
                    classId,
                    transitionObject
            );
            return true;
        }
    }

    /**
     * Deletes only when both the class right and the transition right exist.
     */
    private void deleteTransitionRights( IUser user, String classId, IMetaObject transitionObject )
            throws SecadminException
    {
        String username = user.getShortName();
        final String transitionId = transitionObject.getId();

        if ( !( getUadmDao().hasClassRights( username, classId ) && getUadmDao().hasTransitionRights(
                username,
                classId,
                transitionId ) ) )
        {
            return;
        }
        else
        {
            getUadmDao().deleteTransitionRights( username, classId, transitionId );
            logger.logTransitionRightsChanged(
                    Messages.Secadmin_TransitionWasDeleted,
                    user,
                    classId,
                    transitionObject
            );
        }
    }

    /**
     * Records equalities that give subjID rights through equalID, tagging each with an owner. With
     * no exclusions and equalID not in included, it only marks the whole owner link and stops.
     * Otherwise it inserts the direct row when the update touched none, then tags equalID's own
     * equalities. When included holds equalID it stops there; otherwise it also tags equalID's
     * other equalities and subjID's existing ones, skipping any in excluded.
     */
    private void setUserEqual(
            String subjID,
            String equalID,
            Collection<String> included,
            Collection<String> excluded ) throws SecadminException
    {
        int ownerUpdateCount = getUadmDao().updateOwnerSubjEqual( subjID, equalID, equalID );

        if ( excluded.isEmpty() && !included.contains( equalID ) )
        {
            getUadmDao().setOwnerEqual( subjID, equalID, equalID );
            return;
        }

        if ( ownerUpdateCount == 0 )
        {
            getUadmDao().insertSubjectToSubject( subjID, equalID, equalID );
        }

        for ( String s : getUadmDao().getOwnSubjEqual( equalID ) )
        {
            getUadmDao().setOwnerEqual( subjID, s, equalID );
        }

        if ( included.contains( equalID ) )
            return;

        for ( String s : getUadmDao().getEqualSubjEqual( equalID ) )
        {
            if ( !excluded.contains( s ) )
                getUadmDao().setOwnerEqual( subjID, s, equalID );
        }

        for ( String s : getUadmDao().getSubjEqual( subjID ) )
        {
            if ( !excluded.contains( s ) )
                getUadmDao().setOwnerEqual( s, subjID, subjID );
        }
    }

    /**
     * An empty owner revokes every top-level temporary equality of the user; a named owner revokes
     * only those from that owner. Each deletion is logged separately.
     */
    private void revokeCopyRights( String selfUser, String ownerUser ) throws SecadminException
    {
        Collection<String> equals;
        String ownerUpper = Strings.nullToEmpty( ownerUser ).trim().toUpperCase();
        if ( ownerUpper.length() == 0 )
            equals = getUadmDao().getTopLevelTemporaryUserRights( selfUser );
        else
            equals = getUadmDao().getTopLevelTemporaryUserRights( selfUser, ownerUpper );

        for ( String equal : equals )
        {
            getUadmDao().deleteSubjEqual( selfUser, equal );
            logger.logTempDeleteRights( Messages.Secadmin_Untrust, selfUser, equal );
        }
    }

    /**
     * Returns false for an empty name or acting user, or when the DAO has no entry. When there is
     * an entry, its domain fields are copied into the caller's entry. It then returns true only
     * when the user's domain differs from the admin domain, ignoring case and treating null as "".
     * For example, admin domain A and user domain B give true, and A and A give false.
     */
    private boolean canCreateUserInDomain(
            String username,
            SecurityDomainEntry securityDomain,
            String currentUser
    ) throws SecadminException
    {
        if ( Strings.isNullOrEmpty( username ) || Strings.isNullOrEmpty( currentUser ) )
            return false;

        SecurityDomainEntry securityDomainEntry = getUadmDao().getSecurityDomainEntry( username, currentUser );

        if ( securityDomainEntry != null && securityDomain != null )
        {
            securityDomain.setAdmDomain( securityDomainEntry.getAdmDomain() );
            securityDomain.setAdmPriviliges( securityDomainEntry.getAdmPriviliges() );
            securityDomain.setUserDomain( securityDomainEntry.getUserDomain() );
        }

        return securityDomainEntry != null && !Strings.nullToEmpty( securityDomainEntry.getUserDomain() )
                .equalsIgnoreCase( securityDomainEntry.getAdmDomain() );
    }

    private void canCreateUser( UserProperties properties )
    {
        //дополнительных проверок нет
    }

    private void canEditUser(
            UserProperties newProperties,
            UserProperties oldProperties,
            UserLockStatus oldLockStatus )
    {
        //дополнительных проверок нет
    }

    /**
     * Turns a false result from areRightsAccessible into the rights exception; the checks inside
     * may also throw on their own.
     */
    private void checkRightsAccessible( IUser user ) throws SecadminException
    {
        if ( areRightsAccessible( user ) )
            return;

        throw new SecadminException( Messages.Secadmin_DoNotHaveRights );
    }

    /**
     * Root administrator and non-revisor target first, both of which throw. Then groups pass, and
     * users pass unless they are the acting user or the owner.
     */
    private boolean areRightsAccessible( IUser user ) throws SecadminException
    {
        checkRootUadmin();

        checkRevisor( user );

        if ( SubjectType.GROUP.equals( user.getType() ) )
        {
            return true;
        }
        else
        {
            return !currentUser.getShortName().equalsIgnoreCase( user.getShortName() ) && !isOwner( user );
        }
    }

    private void checkRevisor( IUser user ) throws SecadminException
    {
        if ( isRevisor( user.getUserProperties() ) )
            throw new SecadminException( Messages.Secadmin_DoNotHaveRights );
    }

    /**
     * Cuts to FULLNAME_LENGTH characters. A null name is returned as null, because its null-safe
     * length is 0.
     */
    private String normalizeFullname( String name )
    {
        return Strings.nullToEmpty( name ).length() > FULLNAME_LENGTH ? name.substring( 0, FULLNAME_LENGTH ) :
                name;
    }

    private void checkSystemUser( String username ) throws SecadminException
    {
        // The table constant is non-empty, so every non-owner name is checked against the
        // application user table.
        if ( !Strings.isNullOrEmpty( CHECK_USER_TABLE ) && !isOwner( username ) )
        {
            if ( !getUadmDao().isAppUserExists( CHECK_USER_TABLE, CHECK_USER_COLUMN, username ) )
                throw new SecadminException( String.format( Messages.Secadmin_NotRegistered, username ) );
        }
    }

    /**
     * Only properties added relative to oldProperties are checked. Each of the seven privileged
     * ones must appear in the domain entry's allowed set, and a null entry denies them all. For
     * example, adding ADMIN and PICKER with only PICKER allowed throws with "|ADMIN|".
     */
    private void canChangeRoles(
            UserProperties newProperties,
            UserProperties oldProperties,
            SecurityDomainEntry securityDomainEntry
    ) throws SecadminException
    {
        Map<String, String> diffProps = newProperties.getAdded( oldProperties );
        StringBuilder denied = new StringBuilder();

        for ( Map.Entry<String, String> prop : diffProps.entrySet() )
        {
            switch ( UserProperty.valueOfName( prop.getKey() ) )
            {
                case ADMIN:
                case LOCK:
                case PDADMIN:
                case PICKER:
                case REVISOR:
                case UADMIN:
                case UPICKER:
                    if ( securityDomainEntry == null
                            || !securityDomainEntry.getAdmPriviligesToSet().contains( prop.getKey() ) )
                    {
                        if ( denied.length() == 0 )
                        {
                            denied.append( DML );
                        }
                        denied.append( prop.getKey() ).append( DML );
                    }
                    break;
                default:
                    break;
            }
        }

        if ( denied.length() > 0 )
            throw new SecadminException( String.format( Messages.Secadmin_CannotChangePrivs, denied.toString() ) );
    }

    /**
     * Builds the change text in three passes: removed properties, added properties, then changed
     * values, one line each. Roles use readable role names only in the first two passes. A changed
     * value is written as a delete-plus-add pair when either side is empty, and as a single change
     * line when both have values.
     */
    private String propertyChanges( UserProperties newProperties, UserProperties oldProperties )
    {
        StringBuilder changeLog = new StringBuilder();
        String propertyName;

        for ( Map.Entry<String, String> entry : newProperties.getDeleted( oldProperties ).entrySet() )
        {
            changeLog.append( System.lineSeparator() );
            if ( UserProperty.isRole( entry.getKey() ) )
            {
                String roleName = UserProperty.getReadableRole( entry.getKey(), entry.getValue() );
                changeLog.append( String.format( Messages.Secadmin_LogRemRole, roleName ) );
            }
            else
            {
                propertyName = UserProperty.getReadableName( entry.getKey() );
                if ( Strings.isNullOrEmpty( entry.getValue() ) )
                {
                    changeLog.append( String.format( Messages.Secadmin_LogDelProp, propertyName ) );
                }
                else
                {
                    changeLog.append( String.format(
                            Messages.Secadmin_LogDelPropValue2,
                            propertyName,
                            entry.getValue() ) );
                }
            }
        }

        Set<Map.Entry<String, String>> added = newProperties.getAdded( oldProperties ).entrySet();
        for ( Map.Entry<String, String> entry : added )
        {
            changeLog.append( System.lineSeparator() );
            if ( UserProperty.isRole( entry.getKey() ) )
            {
                String roleName = UserProperty.getReadableRole( entry.getKey(), entry.getValue() );
                changeLog.append( String.format( Messages.Secadmin_LogAddRole, roleName ) );
            }
            else
            {
                propertyName = UserProperty.getReadableName( entry.getKey() );
                if ( Strings.isNullOrEmpty( entry.getValue() ) )
                {
                    changeLog.append( String.format( Messages.Secadmin_LogAddProp, propertyName ) );
                }
                else
                {
                    changeLog.append( String.format( Messages.Secadmin_LogAddPropValue, propertyName, entry
                            .getValue() ) );
                }
            }
        }

        for ( Map.Entry<String, String> entry : newProperties.getChanged( oldProperties ).entrySet() )
        {
            propertyName = UserProperty.getReadableName( entry.getKey() );
            changeLog.append( System.lineSeparator() );
            // The old value is read back from oldProperties by property, because getChanged
            // supplies only the new value.
            String oldValue = oldProperties.getValue( UserProperty.valueOfName( entry.getKey() ) );
            if ( Strings.isNullOrEmpty( entry.getValue() ) )
            {
                if ( Strings.isNullOrEmpty( oldValue ) )
                    changeLog.append( String.format( Messages.Secadmin_LogDelProp, propertyName ) );
                else
                    changeLog.append( String.format(
                            Messages.Secadmin_LogDelPropValue2,
                            propertyName,
                            oldValue ) );

                changeLog.append( System.lineSeparator() );
                changeLog.append( String.format( Messages.Secadmin_LogAddProp, propertyName ) );
            }
            else
            {
                if ( Strings.isNullOrEmpty( oldValue ) )
                {
                    changeLog.append( String.format( Messages.Secadmin_LogDelProp, propertyName ) );
                    changeLog.append( System.lineSeparator() );
                    changeLog.append(
                            String.format( Messages.Secadmin_LogAddPropValue, propertyName, entry.getValue() ) );
                }
                else
                {
                    changeLog
                            .append( String.format( Messages.Secadmin_LogChangePropValue, propertyName, oldValue,
                                    entry.getValue() ) );
                }
            }
        }

        return changeLog.toString();
    }

    /**
     * The DAO decides which of the source's groups the destination lacks, filtered by the acting
     * user's domain when isNotRootDomainUser is true. Each group is linked update-then-add, logged
     * with the given message, and counted.
     */
    private int copyGroups(
            IUser sourceSubject,
            IUser destSubject,
            boolean isNotRootDomainUser,
            String currentUserName,
            String usrDomain,
            String message ) throws SecadminException
    {
        int copiedGroupsCount = 0;

        Collection<String> groups = getUadmDao().getEqualSubjEqualForCopyingGroups(
                sourceSubject.getShortName(),
                destSubject.getShortName(),
                isNotRootDomainUser,
                currentUserName,
                usrDomain
        );

        for ( String groupId : groups )
        {
            IUser group = getUser( groupId );
            if ( group == null )
            {
                secadmLogger.info( String.format( Messages.Secadmin_GroupNotFound, groupId ) );
                break;
            }

            getUadmDao().updateSubjEqual( destSubject.getShortName(), group.getShortName() );
            getUadmDao().addSubjEqual( destSubject.getShortName(), group.getShortName() );
            logger.logGroupEqualityChanged( message, destSubject, group );
            copiedGroupsCount++;
        }

        return copiedGroupsCount;
    }

    /**
     * Root administrators pass. Others need a non-empty domain, an entry from the DAO (where
     * including is passed through), and the DOMAINS privilege in that entry.
     */
    private void checkDomainAccessible( String domain, boolean including ) throws SecadminException
    {
        if ( isRootDomainUser() )
            return;

        if ( Strings.isNullOrEmpty( domain ) )
        {
            throw new SecadminException( Messages.Secadmin_DoNotHaveRights );
        }

        SecurityDomainEntry securityDomainEntry =
                getUadmDao().getSecurityDomainEntry( domain, including, currentUserName );
        if ( securityDomainEntry == null )
            throw new SecadminException( Messages.Secadmin_DoNotHaveRights );

        if ( !securityDomainEntry.getAdmPriviligesToSet().contains( "DOMAINS" ) )
            throw new SecadminException( Messages.Secadmin_DoNotHaveRights );
    }

    /**
     * Same rule as checkDomainAccessible, with the entry looked up for the domain and group
     * together.
     */
    private void checkDomainGroupAccessible( String domain, String group ) throws SecadminException
    {
        if ( isRootDomainUser() )
            return;

        if ( Strings.isNullOrEmpty( domain ) )
        {
            throw new SecadminException( Messages.Secadmin_DoNotHaveRights );
        }

        SecurityDomainEntry securityDomainEntry = getUadmDao().getSecurityDomainEntry( domain, group, currentUserName );
        if ( securityDomainEntry == null )
            throw new SecadminException( Messages.Secadmin_DoNotHaveRights );

        if ( !securityDomainEntry.getAdmPriviligesToSet().contains( "DOMAINS" ) )
            throw new SecadminException( Messages.Secadmin_DoNotHaveRights );
    }

    /**
     * Both the class and the reference class must exist, otherwise the call only logs at info
     * level. Existence of the right is keyed on object and reference class, not classId, so ADD
     * and REMOVE are no-ops when the right is already present or absent.
     */
    private void setObjRightsEx(
            IUser subject,
            String objectId,
            String classId,
            String referenceClassId,
            ChangeModeEnum mode
    ) throws SecadminException
    {
        if ( getMetadataDao().getClass( classId ) == null )
        {
            secadmLogger.info( String.format( Messages.Secadmin_ClassNotFound, classId ) );
            return;
        }

        if ( getMetadataDao().getClass( referenceClassId ) == null )
        {
            secadmLogger.info( String.format( Messages.Secadmin_ClassNotFound, referenceClassId ) );
            return;
        }

        boolean hasObjectRightsEx = getUadmDao()
                .hasObjectRightsEx( subject.getShortName(), objectId, referenceClassId );

        if ( mode == ChangeModeEnum.ADD )
        {
            if ( hasObjectRightsEx )
                return;

            getUadmDao().addObjectRightsEx( subject.getShortName(), objectId, classId, referenceClassId );

            logger.logObjectRightsExChanged(
                    Messages.Secadmin_ObjExWasPermitted,
                    subject,
                    objectId,
                    classId,
                    referenceClassId
            );
        }
        else if ( mode == ChangeModeEnum.REMOVE )
        {
            if ( !hasObjectRightsEx )
                return;

            getUadmDao().deleteObjectRightsEx( subject.getShortName(), objectId, referenceClassId );

            logger.logObjectRightsExChanged(
                    Messages.Secadmin_ObjExWasDenied,
                    subject,
                    objectId,
                    classId,
                    referenceClassId
            );
        }
        else
        {
            secadmLogger.error( String.format( Messages.Secadmin_ChangeTypeError, subject.getShortName() ) );
        }
    }

    /**
     * Removes each link the DAO reports as passing rights from groupId to destGroupId directly.
     * There is no per-link log; the caller logs once.
     */
    private void deleteGroupFromGroup( String destGroupId, String groupId ) throws SecadminException
    {
        Collection<String> groupsTransferredRightsDirectly = getUadmDao().getGroupsTransferredRightsGroupDirectly(
                destGroupId,
                groupId );

        for ( String group : groupsTransferredRightsDirectly )
        {
            getUadmDao().deleteSubjEqual( destGroupId, group );
        }
    }

    /**
     * Each link is access-checked before deletion. Links deleted before a denied one are not
     * restored here.
     */
    private void deleteUserFromGroup( String username, String groupId ) throws SecadminException
    {
        Collection<String> groupsTransferredRightsDirectly = getUadmDao().getGroupsTransferredRightsUserDirectly(
                username,
                groupId );

        for ( String group : groupsTransferredRightsDirectly )
        {
            checkEqualAccessible( username, group );
            getUadmDao().deleteSubjEqual( username, group );
        }
    }
}
