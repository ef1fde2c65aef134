package ru.fentetec.platform.core1.web.api;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.dao.SecurityDataAccess;
import ru.fentetec.platform.core.container.dao.SettingsDataAccess;
import ru.fentetec.platform.core.container.dao.SystemDataAccess;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.orm.Setting;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaGuideGroup;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodGroup;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodGroupMember;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodParameter;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodVariable;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.orm.metamodel.MethodType;
import ru.fentetec.platform.core.container.security.MetamodelSecurity;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core1.util.Queries2DB;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.AbstractWebApi;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.CheckResult;
import ru.fentetec.platform.web.api.protocol.NotFoundException;
import ru.fentetec.platform.web.api.protocol.classes.BaseClass;
import ru.fentetec.platform.web.api.protocol.classes.ChildClass;
import ru.fentetec.platform.web.api.protocol.classes.ClassChildrenCommand;
import ru.fentetec.platform.web.api.protocol.classes.ClassChildrenResult;
import ru.fentetec.platform.web.api.protocol.classes.ClassCommand;
import ru.fentetec.platform.web.api.protocol.classes.ClassNeedCollectionIDCheckCommand;
import ru.fentetec.platform.web.api.protocol.classes.ClassesCommand;
import ru.fentetec.platform.web.api.protocol.classes.ClassesResult;
import ru.fentetec.platform.web.api.protocol.classes.GuideClass;
import ru.fentetec.platform.web.api.protocol.classes.GuidesCommand;
import ru.fentetec.platform.web.api.protocol.classes.GuidesGroup;
import ru.fentetec.platform.web.api.protocol.classes.GuidesGroupsCommand;
import ru.fentetec.platform.web.api.protocol.classes.GuidesGroupsResult;
import ru.fentetec.platform.web.api.protocol.classes.GuidesResult;
import ru.fentetec.platform.web.api.protocol.classes.TypeClass;
import ru.fentetec.platform.web.api.protocol.classes.TypesCommand;
import ru.fentetec.platform.web.api.protocol.classes.TypesResult;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsCommand;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupSystemMembersCommand;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupSystemMembersResult;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupsSystemCommand;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupsSystemResult;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupsUserCommand;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupsUserResult;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsResult;
import ru.fentetec.platform.web.api.protocol.method.Control;
import ru.fentetec.platform.web.api.protocol.method.Method;
import ru.fentetec.platform.web.api.protocol.method.MethodCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodControlsCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodControlsResult;
import ru.fentetec.platform.web.api.protocol.method.MethodInfo;
import ru.fentetec.platform.web.api.protocol.method.MethodParameter;
import ru.fentetec.platform.web.api.protocol.method.MethodParametersCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodParametersResult;
import ru.fentetec.platform.web.api.protocol.method.MethodVariablesCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodVariablesResult;
import ru.fentetec.platform.web.api.protocol.method.MethodsGroup;
import ru.fentetec.platform.web.api.protocol.view.filter.ClassInfo;

public class WebAPIImpl extends AbstractWebApi {
	private static final ILogger LOG = Logger.getLogger(WebAPIImpl.class);

	public BaseClass handle(ClassCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);

		MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
		if (metaClass == null)
			throw new NotFoundException();

		return new BaseClass(metaClass);
	}

	public ClassesResult handle(ClassesCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.MEDIUM_INITIALIZATION);

		ClassesResult result = new ClassesResult();
		for (ClassInfo c: request.getClasses()) {
			MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(c.getClassId());
			if (metaClass == null)
				throw new ApplicationException("Элемент не существует");

			BaseClass baseClass = new BaseClass(metaClass);
			result.getClasses().add(baseClass);
		}
		return result;
	}
	
	public GuidesGroupsResult handle(GuidesGroupsCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.MEDIUM_INITIALIZATION);
		
		GuidesGroupsResult result = new GuidesGroupsResult();
		Collection<MetaGuideGroup> guideGroups = MetamodelDataAccess.getInstance().getGuideGroups();
		for (MetaGuideGroup guideGroup: guideGroups) {
			if (guideGroup != null) {
				for (MetaClass guide: guideGroup.getGuides()) {
					if (MetamodelSecurity.getInstance().checkClassAccessible(guide)) {
						result.getGroups().add(new GuidesGroup(guideGroup.getId(), guideGroup.getDescription()));
						break;
					}
				}
			}
		}
		result.getGroups().add(new GuidesGroup("", ""));

		return result;
	}

	public GuidesResult handle(GuidesCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
		
		GuidesResult result = new GuidesResult();
		Setting s = SettingsDataAccess.getInstance().getSetting("HIDE_NOVIEW_TYPES");
		boolean hnt = s != null && "YES".equalsIgnoreCase(s.getValue());
		for (MetaClass c: SecurityDataAccess.getInstance().getAccessibleGuides()) {
			boolean needAdd = !hnt;
			
			if (hnt) {
				for (MetaView v: c.getAllViews()) {
					if (v.getPropertiesString() != null && (v.getPropertiesString().indexOf("|OpOnly") >= 0 || v.getPropertiesString().indexOf("|PLPOnly") >= 0))
						continue;
					
					if (MetamodelSecurity.getInstance().checkViewAccessible(v, c)) {
						needAdd = true;
						break;
					}
				}
			}
			
			if (needAdd)
				result.getGuides().add(new GuideClass(c));
		}

		return result;
	}
	
	public TypesResult handle(TypesCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
		
		TypesResult result = new TypesResult();
		Setting s = SettingsDataAccess.getInstance().getSetting("HIDE_NOVIEW_TYPES");
		boolean hnt = s != null && "YES".equalsIgnoreCase(s.getValue());
		for (MetaClass c: SecurityDataAccess.getInstance().getAccessibleTypes()) {
			boolean needAdd = !hnt;
			
			if (hnt) {
				for (MetaView v: c.getAllViews()) {
					if (v.getPropertiesString() != null && (v.getPropertiesString().indexOf("|OpOnly") >= 0 || v.getPropertiesString().indexOf("|PLPOnly") >= 0))
						continue;
					
					if (MetamodelSecurity.getInstance().checkViewAccessible(v, c)) {
						needAdd = true;
						break;
					}
				}
			}
			
			if (needAdd)
				result.getTypes().add(new TypeClass(c));
		}

		if (result.getTypes().size() > 0)
			Collections.sort(result.getTypes());
		return result;
	}
	
	public ClassChildrenResult handle(ClassChildrenCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
		
		MetaClass base = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
		
		ClassChildrenResult result = new ClassChildrenResult();
		for (MetaClass child: base.getAllChildren()) {
			if (MetamodelSecurity.getInstance().checkClassAccessible(child)) {
				ChildClass c = new ChildClass( child.getId() );
				c.setName( child.getName() );
				c.setDistance( child.getDistanceToParent( base ) );
				result.getClasses().add( c );
			}
		}

		if (result.getClasses().size() > 0)
			Collections.sort(result.getClasses());
		return result;
	}
	
	public ClassMethodsResult handle(ClassMethodsCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
		
		ClassMethodsResult result = new ClassMethodsResult();
		MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
		if (metaClass == null)
			throw new ApplicationException("Элемент не существует");

		for (MetaMethod m: metaClass.getAllMethods()) {
			MetaMethod mm = m.getSourceMethod() == null ? m : m.getSourceMethod();
			if (!mm.isUserDriven() || 
					(mm.getMethodType() == MethodType.REPORT && mm.getReportType().equals("CRYSTAL")))
				continue;

			if (!MetamodelSecurity.getInstance().checkMethodAccessible(mm, metaClass))
				continue;
			
			int distance = metaClass.getDistanceToParent( m.getOwnerClass() );
			MetaMethodGroup group = 
			   SystemDataAccess.getInstance().getMethodGroup( m, SessionContext.get().getAuthenticatedUser() );
			result.getMethods().add(new Method(m, distance, group ));
		}

		return result;
	}
	
	public ClassMethodsGroupsUserResult handle(ClassMethodsGroupsUserCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		
		MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
		if (metaClass == null)
			throw new ApplicationException("Элемент не существует");

		ClassMethodsGroupsUserResult result = new ClassMethodsGroupsUserResult();
		if (MetamodelSecurity.getInstance().checkClassAccessibleOnly(metaClass)) {
			User user = SessionContext.get().getAuthenticatedUser();
			Collection<MetaMethodGroup> groups =
			   SystemDataAccess.getInstance().getClassMethodGroups(user, metaClass);
			for (MetaMethodGroup group: groups) {
				result.getMethodsGroups().add(new MethodsGroup(group, true));
			}
		}
		
		if (result.getMethodsGroups().size() > 0)
			Collections.sort(result.getMethodsGroups());
		return result;
	}

	public ClassMethodsGroupsSystemResult handle(ClassMethodsGroupsSystemCommand request) throws ApplicationException, SQLException {
		checkSession(request);

		MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
		if (metaClass == null)
			throw new ApplicationException("Элемент не существует");

		ClassMethodsGroupsSystemResult result = new ClassMethodsGroupsSystemResult();
		if (MetamodelSecurity.getInstance().checkClassAccessibleOnly(metaClass)) {
			User systemMenuUser = UserDataAccess.getInstance().getUser("%SYSTEM%");
			Collection<MetaMethodGroup> groups =
			   SystemDataAccess.getInstance().getClassMethodGroups(systemMenuUser, metaClass);
			for (MetaMethodGroup group: groups) {
				result.getMethodsGroups().add(new MethodsGroup(group, true));
			}
		}
		
		if (result.getMethodsGroups().size() > 0)
			Collections.sort(result.getMethodsGroups());
		return result;
	}
	
	public ClassMethodsGroupSystemMembersResult handle(ClassMethodsGroupSystemMembersCommand request) throws ApplicationException {
		checkSession(request);
		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
		
		ClassMethodsGroupSystemMembersResult result = new ClassMethodsGroupSystemMembersResult();

		SystemDataAccess sda = SystemDataAccess.getInstance();
		MetamodelDataAccess mda = MetamodelDataAccess.getInstance();

		MetaMethodGroup mg = sda.getMethodGroupById(request.getGroupID());
		
		if (mg != null) {
	        // Проверка доступности всей группы
			if (MetamodelSecurity.getInstance().checkMethodGroupSystemAccessible(mda.getClassById(mg.getOwnerClassId()), mg.getOwnerUser())) {
				for (MetaMethodGroupMember member: sda.getMethodGroupMembers(mg)) {
					MetaMethod m = mda.getMethodById(member.getOwnerMethodId());
					if (m == null) {
						LOG.error("Не удалось получить информацию о операции по идентификатору "+member.getOwnerMethodId());
						continue;
					}
					
					if (MetamodelSecurity.getInstance().checkMethodAccessible(m, null))
						result.getMethodGroupMembers().add(new MethodInfo( m.getId(), m.getOwnerClass().getId(), m.getName(), member.getPosition().intValue() ));
				}
			}
		}

		return result;
	}
	
	public Method handle(MethodCommand request) throws ApplicationException {
		checkSession(request);
		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);

		String methodID = request.getMethodID();

		MetaMethod metaMethod = null;
		
		
		if (((Object) request).getClass() == null)
			throw new ApplicationException("Невалидный запрос");
		
		MetamodelDataAccess model = MetamodelDataAccess.getInstance();
		MetaClass metaClass = model.getClassById(request.getClassID());
		if (metaClass != null) {
			if (methodID != null) {
				metaMethod = model.getMethodById(methodID);
				if (metaMethod != null) {
					if (metaClass.getDistanceToParent(metaMethod.getOwnerClass()) < 0) {
						metaMethod = null;
					} else {
						if (!MetamodelSecurity.getInstance().checkMethodAccessible(metaMethod.getSourceMethod() == null ? metaMethod : metaMethod.getSourceMethod(), metaClass)) {
							metaMethod = null;
						}
					}
				} 				
			} else {
				metaMethod = getMethodByShortName(model, metaClass, request.getMethodShortName(), true);
			}
		}

		if (metaMethod == null)
			throw new NotFoundException();

		return new Method(metaMethod, metaClass.getDistanceToParent(metaMethod.getOwnerClass()), null);
	}

	private static MetaMethod getMethodByShortName(MetamodelDataAccess model, MetaClass metaClass, String methodShortName,
			boolean checkAccessible) {
		MetamodelSecurity security = null;
		if (checkAccessible) {
			security = MetamodelSecurity.getInstance();
		}

		MetaMethod method = null;
		MetaClass currentClass = metaClass;
		while (currentClass != null && method == null) {
			method = model.getMethodByShortName(methodShortName, currentClass.getId());

			if (checkAccessible) {
				if (method != null) {
					MetaMethod sourceMethod = method.getSourceMethod();
					if (!security.checkMethodAccessible(sourceMethod == null ? method : sourceMethod, metaClass)) {
						method = null;
					}
				}
			}

			currentClass = currentClass.getParentClass();
		}

		return method;
	}

	public CheckResult handle( ClassNeedCollectionIDCheckCommand request ) throws ApplicationException, SQLException {
		
		CheckResult response = new CheckResult();
		
	    checkSession( request );
        
	    Connection c = OperationContext.get().getCurrentConnection();
	    response.setValue(
	     Queries2DB.getClassNeedCollectionIDCheck( c, request.getClassID(), request.getCheckChilds() )
	    );

		return response;
	}
	
	public MethodControlsResult handle(MethodControlsCommand request) throws ApplicationException, SQLException {
		checkSession(request);

		MethodControlsResult result = new MethodControlsResult();
		MetaMethod metaMethod = MetamodelDataAccess.getInstance().getMethodById(request.getFormID());
		if (metaMethod == null)
			throw new ApplicationException("Элемент не существует");

		for (MetaMethodControl control: metaMethod.getControls()) {
			if (control != null) {
				if (control.getMethod().getId() == metaMethod.getId())
					result.getControls().add(new Control(control));
			}
		}

		return result;
	}

	public MethodParametersResult handle(MethodParametersCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		MetaMethod metaMethod = MetamodelDataAccess.getInstance().getMethodById(request.getMethodID());
		if (metaMethod == null)
			throw new ApplicationException("Элемент не существует");

		MethodParametersResult response = new MethodParametersResult();
		for (MetaMethodParameter p: metaMethod.getParameters()) {
			response.getParameters().add(new MethodParameter(p));
		}
		return response;
	}

	public MethodVariablesResult handle(MethodVariablesCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		MetaMethod metaMethod = MetamodelDataAccess.getInstance().getMethodById(request.getMethodID());
		if (metaMethod == null)
			throw new ApplicationException("Элемент не существует");

		MethodVariablesResult result = new MethodVariablesResult();
		for (MetaMethodVariable v: metaMethod.getVariables()) {
			result.getVariables().add(new MethodParameter(v));
		}
		return result;
	}
}
