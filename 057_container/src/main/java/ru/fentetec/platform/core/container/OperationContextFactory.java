/*
 * Creates OperationContext instances, choosing the concrete class once in the static initializer
 * from the "operation-context-class" container setting. When the setting is absent or names an
 * unknown class, the base class is used. The class is instantiated reflectively through its (DAO)
 * constructor, and any failure is logged before falling back to the base class.
 */
package ru.fentetec.platform.core.container;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class OperationContextFactory {
  private static final ILogger LOG = Logger.getLogger(OperationContextFactory.class);
  /**
   * Stays null when no usable class is configured, which selects the base OperationContext.
   */
  private static Class<? extends OperationContext> classOperationContext;
  static {
    String className = GlobalSettings.get().getContainerSetting("operation-context-class");
    if (className != null) {
      try {
        classOperationContext = (Class<? extends OperationContext>) Class.forName(className);
      } catch (ClassNotFoundException e) {
        LOG.error("Class for operation context "+className+" doesn't exist.\nWill be used default operation context : " + OperationContext.class.getCanonicalName());  
      }
    }
  }

  public static OperationContext createOperationContext(DAO dao) {
    return createOperationContext(dao, classOperationContext);
  }

  public static OperationContext createOperationContext(DAO dao, Class<? extends OperationContext> clasz) {
    OperationContext newOperationContext;
    if (clasz == null) {
      newOperationContext = new OperationContext(dao);
    } else {
      try {
        Constructor<? extends OperationContext> constructorOperationContext = clasz.getDeclaredConstructor(DAO.class);
        // Opened for access because OperationContext's own constructor is protected, and
        // subclasses may restrict theirs too.
        constructorOperationContext.setAccessible(true);
        newOperationContext = constructorOperationContext.newInstance(dao);
      } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
        // Any reflective failure, including an exception thrown by the constructor itself, falls
        // back to the base class rather than propagating.
        LOG.error("Can't create operation context : "+clasz.getCanonicalName()+".\n");
        newOperationContext = new OperationContext(dao); 
      }
    }
    return newOperationContext;
  }
}
