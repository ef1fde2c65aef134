/*
 * Wraps each web command in calls on the session's Statistics object. startActionStatistics opens
 * a KPI transaction when a MethodBeginCommand arrives and none is open. It then starts an action
 * for every command except debug text and view job pings. finishActionStatistics closes that
 * action, storing error text when the result is an ErrorResult. It closes the KPI action when a
 * MethodEndCommand leaves the method stack empty or at the depth saved when the KPI began. Both
 * rely on the thread-bound SessionContext, OperationContext and MethodStack.
 */
package ru.fentetec.platform.sla.impl;

import ru.fentetec.platform.business.runtime.method.IMethod;
import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.sla.api.stat.KPIStatistics;
import ru.fentetec.platform.sla.api.stat.Statistics;
import ru.fentetec.platform.sla.api.stat.impl.def.StatisticsFactoryImpl;
import ru.fentetec.platform.sla.api.stat.impl.def.StatisticsImpl;
import ru.fentetec.platform.sla.api.stat.info.KPIItem;
import ru.fentetec.platform.sla.api.stat.info.StatItem;
import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.Command;
import ru.fentetec.platform.web.api.protocol.CommandObject;
import ru.fentetec.platform.web.api.protocol.ErrorResult;
import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.api.protocol.StandaloneRequest;
import ru.fentetec.platform.web.api.protocol.method.MethodBeginCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodEndCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodExecuteCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodValidateCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodValidateDefaultCommand;
import ru.fentetec.platform.web.api.protocol.misc.DebugTextCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCountJobPingCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataJobPingCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataStatisticsOnColumnJobPingCommand;
import ru.fentetec.platform.web.api.sla.ActionStatisticManager;

public class ActionStatisticManagerImpl implements ActionStatisticManager {
	
	/**
	 * Lazily creates one StatisticsImpl per session and stores it back into the session, so later
	 * calls in that session share the same open actions; the value returned is never null.
	 */
	public static Statistics getStatistics(SessionContext session) {

		Object existing = session.getStatistics();
		Statistics stat = null;
		if (existing == null) {
			existing = new StatisticsImpl(new StatisticsFactoryImpl());
			session.setStatistics(existing);
		}
		stat = (Statistics) existing;

		return stat;
	}
	
	/**
	 * Fills the statistics user info from the current authenticated session, or clears it to null
	 * for an anonymous session or a missing user.
	 */
	private static void setStatUser(Statistics stat) {
		SessionContext session = SessionContext.get();
		// Any exception while reading the session or user is caught and ignored, leaving whatever
		// user info was set before that point.
		try {
			if (!session.isAuthenticated()) {
				stat.setUserInfo(null);
				return;
			}

			User user = session.getAuthenticatedUser();

			if (user == null) {
				stat.setUserInfo(null);
				return;
			}

			UserExtraInfo info = new UserExtraInfo();
			info.setHttpSID(session.getHttpSessionId());

			Long id = OperationContext.get().getSessionId();
			info.setUserSID(id == null ? "" : String.valueOf(id));
			info.setName(user.getName());

			stat.setUserInfo(new StatItem(user.getUserName(), user.getUserName(), null, info));

		} catch (Throwable t) {
		}
	}
	
	@Override
	public boolean startActionStatistics(Command c, WebAPI webAPI) {
		
		Statistics stat = getStatistics(SessionContext.get());
		
		if(c == null || webAPI == null || stat == null) {
			return false;
		}
		
		// A KPI transaction is opened only by a method begin that arrives while none is open, so
		// nested method begins reuse the outer KPI.
		if ( c instanceof MethodBeginCommand) {
			
			String methId = ((MethodBeginCommand)c).getMethodID();
			if (!stat.kpiTransactionStarted()) {
				setStatUser(stat);
				KPIItem info = new KPIItem();
				MethodExtraInfo extra = new MethodExtraInfo();
				extra.setStackLevel(MethodStack.get().size());
				extra.setProxy(webAPI.isCore1Protocol());
				info.setExtended(extra);
				// When KPI is disabled, the user info is still set but no KPI action is started
				// here.
				if(stat.kpiEnabled()) {
					MetaMethod method = MetamodelDataAccess.getInstance().getMethodById(methId);
					info.setName(method.getShortName());
					info.setParentName(method.getOwnerClass().getId());
					info.makeKey();
					info.setInfo(method.getName());
					
					stat.startKPIAction(info);
				}
			}
		}
		
		if (stat.kpiTransactionStarted()) {

			// Debug text and the three view job ping commands are never recorded as actions.
			if (!(c instanceof DebugTextCommand || c instanceof ViewDataJobPingCommand
					|| c instanceof ViewDataCountJobPingCommand
					|| c instanceof ViewDataStatisticsOnColumnJobPingCommand)) {

				ActionExtraInfo extra = new ActionExtraInfo();
				extra.setProxy(webAPI.isCore1Protocol());
				// Validate, default-validate and execute commands get dbStat set, which makes
				// DetailedWithDBActionStatistics measure with PerformanceDBCounters.
				if((c instanceof MethodValidateDefaultCommand || c instanceof MethodValidateCommand || c instanceof MethodExecuteCommand)) {
					extra.setDbStat(true);
				}
				String commandString = StandaloneRequest.commandToString(c);
				// The command's text goes in the item's second field; name, parent and type are
				// filled only when the command carries a command object.
				StatItem info = new StatItem(null, commandString, null, extra);
				
				CommandObject commandObject = c.getCommandObject();
				if (commandObject != null) {
					info.setName(commandObject.getId());
					info.setParentName(commandObject.getParentId());
					info.setType(commandObject.getNamedType());
				}
				
				return stat.startAction(info);
			}
		}
		
		return false;
	}
	
	@Override
	public void finishActionStatistics(Command c, WebAPI webAPI, Result result) {
		
		if(result == null) {
			return;
		}

		Statistics stat = getStatistics(SessionContext.get());
		
		// After a method begin, the proxy flag is corrected from the method now on the stack: at
		// depth one it goes to the KPI item, at greater depths to the last action's item.
		if ( c instanceof MethodBeginCommand) {
			IMethod currentMethod = MethodStack.get().getCurrentAdapter();
			if (currentMethod != null && stat.kpiTransactionStarted()) {
				if (MethodStack.get().size() == 1) {
					((ActionExtraInfo) (stat.getLastKPIAction().getItem().getExtended())).setProxy(currentMethod.isProxy());
				} else if (MethodStack.get().size() > 1) {
					if (stat.getLastAction() != null) {
						((ActionExtraInfo) (stat.getLastAction().getItem().getExtended())).setProxy(currentMethod.isProxy());
					}
				}
			}
		}
		
		// An ErrorResult closes the action with an item holding the error message and the server
		// error info, joined by a newline.
		if((Object) result instanceof ErrorResult) {
			stat.finishAction(new StatItem(((ErrorResult) (Object) result).getErrorMessage() + "\n" + ((ErrorResult) (Object) result).getServerErrorInfo(), null, null));
		} else {
			stat.finishAction();
		}
		
		if ( c instanceof MethodEndCommand) {
			
			// The stack size is read after finishAction; for example, a KPI saved with level 1
			// ends when a method end leaves the size at 1, and any KPI ends when the stack is
			// empty.
			int stackSize = MethodStack.get().size();
			KPIStatistics action = stat.getLastKPIAction();
				
			// the KPI action ends when the stack is empty or its method's level is reached
			if (MethodStack.get().size() == 0 || (action != null) && (action.getItem() != null) && (action.getItem().getExtended() != null) && (action.getItem().getExtended() instanceof MethodExtraInfo)
					&& (((MethodExtraInfo) action.getItem().getExtended()).getStackLevel() == stackSize)) {
				stat.finishKPIAction();
			}
		}
	}
		
}
