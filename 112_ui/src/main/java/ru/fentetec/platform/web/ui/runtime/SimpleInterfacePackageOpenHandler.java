/*
 * Resolves a callable description to a metamodel method. The class is looked up in the model by
 * the callable's class ID, and the method is then taken from that class by the callable's short
 * name.
 */
package ru.fentetec.platform.web.ui.runtime;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.metamodel.MetaMethod;
import ru.fentetec.platform.web.ui.metamodel.MetaModel;
import ru.fentetec.platform.web.ui.runtime.accessibility.IInterfacePackageOpenHandler;
import ru.fentetec.platform.web.ui.runtime.callmanager.CallableInfo;

public class SimpleInterfacePackageOpenHandler implements IInterfacePackageOpenHandler
{
	private final MetaModel model;

	public SimpleInterfacePackageOpenHandler(MetaModel model)
	{
		this.model = model;
	}

	@Override
	public MetaMethod getMethod(CallableInfo callableInfo) throws UIException
	{
		return model.getClassByID(callableInfo.getClassID(), true).getMethodByShortName(callableInfo.getShortName());
	}
}
