/*
 * Decides, for one business method and package class, whether calls into the generated package
 * must be intercepted, and then routes each intercepted call. accepted() evaluates five
 * conditions: a Java extension class, child classes overlapping the method, an external Service, a
 * standalone union extension, and RTL read. It caches each result in a field. createPackage() and
 * invoke() rely on those flags, so accepted() must run first. invoke() dispatches to
 * invokeExtension, invokeOverlap or invokeExternal, which may hand off to one another and
 * otherwise fall back to the forwarder method.
 */
package ru.fentetec.platform.business.runtime.proxies;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.PackageFactory;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.method.MethodAdapter;
import ru.fentetec.platform.business.runtime.method.MethodUtils;
import ru.fentetec.platform.business.runtime.method.OverlappedMethods;
import ru.fentetec.platform.business.runtime.type.BaseObject;
import ru.fentetec.platform.business.runtime.type.BaseRef;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MethodType;
import ru.fentetec.platform.core.container.osgi.ServicesFactory;
import ru.fentetec.platform.core.runtime.type.Array;
import ru.fentetec.platform.core.runtime.type.IConstant;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Конкретный предикат-менеджер. (Проверка на наличие расширения, перекрытие, etc.)
 */
public class ProxyHandler<T extends ru.fentetec.platform.core.runtime.type.Package> extends PackageFactory.ChainHandler<T> {
    private static final ILogger LOG = Logger.getLogger(ProxyHandler.class);
    /**
     * May be null when no implementation is registered. acceptedExternal and invokeExternal then
     * treat external invocation as switched off.
     */
    private static final Service SERVICE = ServiceUtils.lookup(Service.class, null, false);

    /**
     * Тип переданного класса расширения
     */
    private Class<T> extClass;

    /**
     * Инстанс переданного расширения
     */
    private T p_ext;

    /**
     * Метаметод, в который и записано это расширение
     */
    private MetaMethod extensionMethod;

    /**
     * (Когда проксирует назначенное расширение)
     * Признак того, что следующая за этим вызов можно вызвать напрямую, пропуская ProxyHandler/SpecificHandler
     */
    private boolean bypassProxy = false;
    /**
     * Set by a markExecValidExt call and cleared when the next _VALIDATE is redirected to the
     * extension. Without it, an extension with its own package name only has _EXECUTE redirected,
     * not _VALIDATE.
     */
    private boolean execValidationExt = false;

    /**
     * Results cached by accepted(). invoke checks them in the order extension, overlap, external,
     * RTL read, and the invoke methods read them again to decide on hand-offs.
     */
    private boolean extensionAccepted = false;
    private boolean extensionUnionAccepted = false;
    private boolean overlapAccepted = false;
    private boolean externalAccepted = false;
    private boolean rtlReadAccepted = false;

    /**
     * Filled by acceptedOverlap and null when nothing overlaps. Keys are the lower-cased class
     * name, a dot and the method's Java short name, so class ACC and short name X give key acc.X.
     * Each value is the child package class that overlaps the method.
     */
    private HashMap<String, Class<?>> overlappedMetaMethods;

    public ProxyHandler(MetaMethod method, Class<T> packageClass) {
        super(method, packageClass);
    }

    public boolean isExtensionUnionAccepted() {
        return extensionUnionAccepted;
    }

    /**
     * Besides the result, this stores extensionMethod and extClass for createPackage and
     * invokeExtension. Before escaping, owner id "Acc" with extension "pay" gives
     * ru.fentetec.platform.business.app.acc.PAY. When Class.forName fails, the application factory is
     * tried, and only the first failure is logged.
     */
    private boolean acceptedExtension() {
        // When this setting is off the method returns false at once and leaves extensionMethod and
        // extClass untouched.
        if (GlobalSettings.get().isPlpJavaGenExt()) {
            extensionMethod = getMethod().getExtensionMethod();
            if (extensionMethod == null) {
                return false;
            }
            String cid = getMethod().getOwnerClass().getId();
            String childAbsName = "ru.fentetec.platform.business.app." + cid.toLowerCase() + "." +
                    extensionMethod.getShortName().toUpperCase();
            // Escaping is applied to the whole qualified name, not only to the short-name part.
            childAbsName = MethodUtils.escapeMethodShortName(childAbsName);
            try {
                extClass = (Class<T>) Class.forName(childAbsName);
            } catch (Throwable e) {
                try {
                    extClass = ServicesFactory.getBusinessApplicationFactory().getJavaClass(childAbsName);
                } catch (Exception ex) {
                    LOG.debug("Не загружается расширение " + cid + "." + extensionMethod.getShortName(), e);
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean acceptedOverlap() {
        // Runs on every accepted() call and replaces the previous map. A null result means no
        // child class overlaps this method.
        overlappedMetaMethods = new OverlappedMethods().getOverlappedMetaMethods(getPackageClass(), getMethod());
        if (overlappedMetaMethods != null) {
            LOG.debug("Обнаружено перекрытие метода " + getPackageClass().getName());
            return true;
        }
        return false;
    }

    private boolean acceptedExternal() {
        // With no Service registered, external invocation is never accepted.
        return SERVICE == null ? false : SERVICE.needExternalInvocation(getMethod());
    }

    private boolean acceptedRtlRead() {
        return GlobalSettings.get().isEnableRtlReadInMethods();
    }

    @Override
    public boolean accepted() {
        // Every check runs even after one succeeds, because each stores state, such as extClass or
        // overlappedMetaMethods, that later calls depend on.
        extensionAccepted = acceptedExtension();
        overlapAccepted = acceptedOverlap();
        externalAccepted = acceptedExternal();
        rtlReadAccepted = acceptedRtlRead();

        MetaMethod mm = getMethod();
        // A standalone extension is treated as a union with its source method only when no
        // external handler claims the method.
        if (!externalAccepted && mm.getSourceMethod() != null && mm.hasProperty("STANDALONE_EXTENSION")) {
            extensionUnionAccepted = true;
        }
        return extensionAccepted || overlapAccepted || externalAccepted || extensionUnionAccepted || rtlReadAccepted;
    }

    @Override
    public T createPackage() {
        T result;
        // There are four outcomes. With no extension, a plain proxy is built. A standalone union
        // extension returns the session's instance of the package class's superclass, without
        // setting a proxy type. An extension without a package name gets a proxy built on the
        // extension class, which also serves as p_ext. An extension in its own package gets a
        // plain proxy plus a separate session instance of extClass as p_ext.
        if (!extensionAccepted && !extensionUnionAccepted) {
            result = createProxy();
        } else {
            if (extensionUnionAccepted) {
                return SessionContext.get().getPackage((Class<T>) getPackageClass().getSuperclass());
            }

            if (extensionMethod.getPackageName() == null) {
                result = createProxy2UnionExtention(extClass);
                p_ext = result;
            } else {
                result = createProxy();
                p_ext = SessionContext.get().getPackage(extClass);
            }
        }

        ((BusinessPackage) result).setProxyType(this.getClass().getSimpleName());
        return result;
    }

    /**
     * Prepares callArgs, a copy of args, for a call into another method. Each BaseRef argument
     * whose types differ is rebuilt as an instance of the target parameter type, holding the value
     * taken from args[0]. Slot 1 is replaced by the class name except for destructors. When
     * argClasses is given, it receives a class per argument for building a MethodType. All arrays
     * must be at least as long as callArgs.
     */
    private void setArgs(String thisClassName, Class<?>[] childParamTypes, Class<?>[] parentParamTypes, Object[] args, Object[] callArgs, Class<?>[] argClasses) throws InstantiationException, IllegalAccessException {
        for (int i = 0; i < callArgs.length; i++) {
            Object arg = callArgs[i];
            if (arg != null && arg instanceof BaseRef && (childParamTypes[i] != parentParamTypes[i] || arg.getClass() != parentParamTypes[i])) {
                Object obj = childParamTypes[i].newInstance();
                MethodAdapter.setParamObjValue(obj, MethodAdapter.getValueFromObject(args[0]));
                callArgs[i] = obj;
            }
            if (i == 1 && getMethod().getMethodType().compareTo(MethodType.DESTRUCTOR) != 0) {
                callArgs[i] = new Varchar2(thisClassName);
            }
            if (argClasses != null) {
                if (callArgs[i] != null) {
                    Object argObject = callArgs[i];
                    // For IConstant arguments the superclass is recorded instead of the runtime
                    // class, so the MethodType names the parent type.
                    if (argObject instanceof IConstant) {
                        argClasses[i] = argObject.getClass().getSuperclass();
                    } else {
                        argClasses[i] = argObject.getClass();
                    }
                } else {
                    // A null argument has no runtime class, so the caller's declared parameter
                    // type is used in its place.
                    argClasses[i] = parentParamTypes[i];
                }
            }
        }
    }


    @Override
    public Object invoke(Object self, Method overridden, Method forwarder, Object[] args) throws Throwable {
        // RTL state is read before _EXECUTE and _VALIDATE calls whenever that setting is on,
        // whichever branch then handles the call.
        if (rtlReadAccepted && (overridden.getName().endsWith("_EXECUTE") || overridden.getName().endsWith("_VALIDATE"))) {
            Packages.rtl().read(null); // TODO Проверить необходимость.
        }
        // Exactly one route is taken, by priority, though each invoke method can itself forward to
        // a lower-priority route.
        if (extensionAccepted) {
            return invokeExtension(self, overridden, forwarder, args);
        } else if (overlapAccepted) {
            return invokeOverlap(self, overridden, forwarder, args);
        } else if (externalAccepted) {
            return invokeExternal(self, overridden, forwarder, args);
        } else if (rtlReadAccepted) {
            try {
                return forwarder.invoke(self, args);
            } catch (InvocationTargetException invException) {
                // Reflection wraps exceptions thrown by the target method. Unwrapping rethrows the
                // business exception as it was thrown.
                throw invException.getTargetException();
            }
        } else {
            // When none of these four flags is set, even if the union flag is, the call is not
            // forwarded and null is returned.
            return null;
        }
    }

    public Object invokeExtension(Object self, Method overridden, Method forwarder, Object[] args) throws Throwable {
        try {
            // markNoProxy and markExecValidExt act only as signals. They set a flag and return
            // null without being forwarded.
            if (overridden.getName().equals("markNoProxy")) {
                bypassProxy = true;
                return null;
            } else if (overridden.getName().equals("markExecValidExt")) {
                execValidationExt = true;
                return null;
            } else if (overridden.getDeclaringClass() == getPackageClass()
                    || overridden.getDeclaringClass() == getBaseUnionExtentionClass()
                    //пакет валидации - в объединяемом расш-
                    //и ↑ - само-пакет перезаписанный
            ) {
                // bypassProxy means the previous call was markNoProxy, so this _EXECUTE or
                // _VALIDATE must run the base behaviour instead of the extension. The flag is
                // consumed here so that only one call is affected.
                if (bypassProxy && (overridden.getName().endsWith("_EXECUTE") || overridden.getName().endsWith("_VALIDATE"))) {
                    bypassProxy = false;

                    // An overlapping child class for the object's class still takes priority over
                    // the base call.
                    if (overlapAccepted && canInvokeOverridden(overridden, args)) {
                        return invokeOverlap(self, overridden, forwarder, args); // Если при перезаписи снова надо вызвать то перенаправляем
                    } else if (externalAccepted) {
                        return invokeExternal(self, overridden, forwarder, args);
                    } else if (extensionMethod.getPackageName() == null) {
                        // Вызываем метод базового класса
                        String procName = overridden.getName();
                        // Slot 1 carries the class name, as setArgs and invokeOverlap also assume,
                        // and slot 0 the object. A BaseObject's class id is the fallback when slot
                        // 1 is empty.
                        String thisClassName = args[1] == null ? null : (String) MethodAdapter.getValueFromObject(args[1]);
                        if ((thisClassName == null || thisClassName.isEmpty()) && args[0] != null &&
                                (args[0] instanceof BaseObject)) {
                            // Если не получается получить тип от instance - смотрим на инстанс Баз. обьекта
                            BaseObject this_obj = (BaseObject) args[0];
                            if (!this_obj.isNull_booleanValue() || !this_obj.getClassId().isNull_booleanValue()) {
                                thisClassName = this_obj.getClassId().getValue();
                            }
                        }
                        // An Array first argument lets the base call go ahead even without a class
                        // name.
                        if (thisClassName != null || args[0] instanceof Array) {
                            // The base implementation is the one declared in the superclass of the
                            // extension class, which the extension overrides.
                            Class<?> baseClazz = extClass.getSuperclass();

                            // Make IMPL_LOOKUP accessible
                            Field IMPL_LOOKUP = MethodHandles.Lookup.class.getDeclaredField("IMPL_LOOKUP");
                            IMPL_LOOKUP.setAccessible(true);
                            // IMPL_LOOKUP is the JDK's fully privileged lookup, read by reflection
                            // so that findSpecial may target a superclass method on behalf of
                            // extClass. Under the module system this needs java.lang.invoke to be
                            // opened to this code.
                            MethodHandles.Lookup lkp = (MethodHandles.Lookup) IMPL_LOOKUP.get(null);

                            //TODO Заменить на MethodUtils.getOverridenMethod
                            Method superClassmthd = null;
                            // The first declared method with the same name, ignoring case, and the
                            // same parameter count wins. Overloads of equal arity are not told
                            // apart.
                            for (Method m : baseClazz.getDeclaredMethods()) {
                                if (m.getName().equalsIgnoreCase(procName) && m.getParameterTypes().length == args.length) {
                                    superClassmthd = m;
                                    break;
                                }
                            }
                            if (superClassmthd != null) {
                                Object[] callArgs = args.clone();
                                Class<?>[] argClasses = new Class[args.length];
                                // setArgs rewrites slot 1 to the class name and collects one
                                // runtime class per argument.
                                setArgs(thisClassName, superClassmthd.getParameterTypes(), overridden.getParameterTypes(),
                                        args, callArgs, argClasses);
                                // findSpecial matches the exact MethodType, so argClasses must
                                // equal the base method's parameter types or the lookup throws.
                                java.lang.invoke.MethodType methodType = java.lang.invoke.MethodType.methodType(superClassmthd.getReturnType(), argClasses);
                                // findSpecial with extClass as the special caller gives
                                // invokespecial semantics, so the superclass body runs even though
                                // self's class overrides it.
                                MethodHandle baseMethidHandle =
                                        lkp.findSpecial(baseClazz, procName, methodType, extClass);
                                // bindTo fixes self as the receiver. When no base method matches,
                                // control falls through to the forwarder at the end.
                                return baseMethidHandle
                                        .bindTo(self)
                                        .invokeWithArguments(callArgs);
                            }
                        }
                    }
                } else {
                    // Вызываем расширение

                    bypassProxy = false;
                    // Any other call: bypassProxy is reset. Except for INITIALIZE, DEINITIALIZE
                    // and attribute methods, a @Redirect-annotated call is considered for the
                    // extension.
                    String prc = overridden.getName();
                    if (!prc.equalsIgnoreCase("INITIALIZE") && !prc.equalsIgnoreCase("DEINITIALIZE")
                            && getMethod().getMethodType() != MethodType.ATTRIBUTE) { //TODO: Это необходимо проработать.

                        Redirect orig = overridden.getAnnotation(Redirect.class);
                        if (orig != null) {
                            prc = orig.proc();

                            // Redirection to the extension happens only for an extension with its
                            // own package name, or for a call declared in the base union-extension
                            // class.
                            if (extensionMethod.getPackageName() != null ||
                                    overridden.getDeclaringClass() == getBaseUnionExtentionClass()) {
                                LOG.debug("Вызов процедуры/функции " + prc);

                                // For base short name pay, prc must equal the escaped form of PAY
                                // followed by _EXECUTE or _VALIDATE.
                                String baseMethodShortName = MethodUtils.escapeMethodShortName(getMethod().getShortName().toUpperCase());
                                if (prc.equals(baseMethodShortName + "_EXECUTE") ||
                                        prc.equals(baseMethodShortName + "_VALIDATE")) {
                                    Class<?>[] ptypes = overridden.getParameterTypes();
                                    Method mredir = null;

                                    // The extension's method is found by the extension's own short
                                    // name and identical parameter types. getDeclaredMethod throws
                                    // NoSuchMethodException if it is absent.
                                    String methodShortName = MethodUtils.escapeMethodShortName(extensionMethod.getShortName().toUpperCase());

                                    if (prc.endsWith("_EXECUTE")) {
                                        mredir = p_ext.getClass().getDeclaredMethod(methodShortName + "_EXECUTE", ptypes);
                                    } else if ((extensionMethod.getPackageName() == null || execValidationExt)) {
                                        execValidationExt = false;
                                        mredir = p_ext.getClass().getDeclaredMethod(methodShortName + "_VALIDATE", ptypes);
                                    }
                                    if (mredir != null) {
                                        // An extension without a package name is the proxy itself
                                        // (see createPackage), so the method runs on self.
                                        // Otherwise it runs on the separate p_ext instance.
                                        if (extensionMethod.getPackageName() == null) {
                                            return mredir.invoke(self, args);
                                        } else {
                                            return mredir.invoke(p_ext, args);
                                        }
                                    }
                                }

                            }

                            // When the redirect did not reach the extension, overlap and then
                            // external handling are tried before the plain forwarder.
                            if (overlapAccepted) {
                                return invokeOverlap(self, overridden, forwarder, args); // Если при перезаписи снова надо вызвать то перенаправляем
                            } else if (externalAccepted) {
                                return invokeExternal(self, overridden, forwarder, args);
                            }
                        }
                    }
                }
            }
            return forwarder.invoke(self, args); // прочитает аннотацию redirect - вызовет внутри PackageFactory. InvokationHandler.
        } catch (InvocationTargetException invException) {
            throw invException.getTargetException();
        }
    }

    /**
     * Applies the same tests as invokeOverlap but invokes nothing. The call must be this package's
     * own _EXECUTE or _VALIDATE, the method must have no source method id, and a class name must
     * be found. overlappedMetaMethods must then hold a child class for that name. Callers test
     * overlapAccepted first, so the map is never null at the lookup.
     */
    private boolean canInvokeOverridden(Method overridden, Object[] args){
        String procName = overridden.getName();
        String methodShortName = getMethod().getJavaShortName();
        if (overridden.getDeclaringClass() != getPackageClass()){
            return false;
        } else if (!(methodShortName + "_EXECUTE").equalsIgnoreCase(procName) && !(methodShortName + "_VALIDATE").equalsIgnoreCase(procName)){
            return false;
        } else if (getMethod().getSourceMethodId() != null) {
            return false;
        } else {
            String thisClassName = args[1] == null ? null : (String) MethodAdapter.getValueFromObject(args[1]);
            if (thisClassName == null || thisClassName.isEmpty()){
                if (args[0] != null && (args[0] instanceof BaseObject)) {
                    BaseObject this_obj = (BaseObject) args[0];
                    if (!this_obj.isNull_booleanValue() || !this_obj.getClassId().isNull_booleanValue()) {
                        thisClassName = this_obj.getClassId().getValue();
                    }
                } else {
                    // With no class name in slot 1 and no BaseObject in slot 0, there is nothing
                    // to look up.
                    return false;
                }
            }
            if (thisClassName == null){
                return false;
            }
            Class<?> childPackageClass = overlappedMetaMethods.get(thisClassName.toLowerCase() + "." + methodShortName);
            if (childPackageClass == null){
                return false;
            } else {
                return true;
            }
        }
    }

    public Object invokeOverlap(Object self, Method overridden, Method parentMethod, Object[] args) throws Throwable {
        try {
            String procName = overridden.getName();
            String methodShortName = getMethod().getJavaShortName();
            // Only calls declared by this package class are candidates, and all others go straight
            // to parentMethod.
            if (overridden.getDeclaringClass() == getPackageClass()) {
                // External invocation takes precedence over overlap for this package's own
                // methods.
                if (externalAccepted) {
                    return invokeExternal(self, overridden, parentMethod, args);
                } else if (((methodShortName + "_EXECUTE").equalsIgnoreCase(procName) ||
                        (methodShortName + "_VALIDATE").equalsIgnoreCase(procName)) &&
                        getMethod().getSourceMethodId() == null) {

                    // The class name comes from args[1], or failing that from the BaseObject in
                    // args[0]. If neither is available, the parent implementation runs.
                    String thisClassName = args[1] == null ? null : (String) MethodAdapter.getValueFromObject(args[1]);

                    if (thisClassName == null || thisClassName.isEmpty()) {
                        // Если не получается получить тип от instance - смотрим на инстанс Баз. обьекта
                        if (args[0] == null || !(args[0] instanceof BaseObject)) {
                            // Without an object instance there is no class to look up, so the
                            // parent runs with the original arguments.
                            return parentMethod.invoke(self, args);
                        }
                        BaseObject this_obj = (BaseObject) args[0];
                        if (!this_obj.isNull_booleanValue() || !this_obj.getClassId().isNull_booleanValue()) {
                            thisClassName = this_obj.getClassId().getValue();
                        }
                    }

                    if (thisClassName != null) {
                        //TODO * 0) заменить на BUSINESS_FACTORY? * 1) Сделать перезапуск либо создание нового обьекта
                        // * 2) Если класс не существует (нет файла)
                        // отработать стандартное выполнение из parent-класса
                        // * 3) Сделать самое то  что в osgi SessionContext get().getPackage(className.Package.class)

                        Class<?> childPackageClass = overlappedMetaMethods.get(thisClassName.toLowerCase() + "." + methodShortName);
                        // With class name ACC and Java short name X the key is acc.X. No entry
                        // means no child overrides the method for that class, and the parent runs.
                        if (childPackageClass != null) {
                            T childPackage = null;
                            childPackage = (T) Context.getPackage(childPackageClass.asSubclass(ru.fentetec.platform.core.runtime.type.Package.class));

                            // For validation the child is marked so that, if it is proxied by a
                            // handler with an extension, its execValidationExt flag lets that
                            // extension's _VALIDATE run.
                            if ((methodShortName + "_VALIDATE").equalsIgnoreCase(procName) && childPackage instanceof BusinessPackage) {
                                ((BusinessPackage) childPackage).markExecValidExt();
                            }


                            // Defaults to parentMethod, so if the child declares no matching
                            // method, the parent's Method is invoked on the child package.
                            Method childMethod = parentMethod;

                            //TODO Заменить на MethodUtils.getOverridenMethod
                            for (Method m : childPackageClass.getDeclaredMethods()) {
                                // Same matching rule as the base lookup in invokeExtension: first
                                // method by name, ignoring case, and by parameter count.
                                if (m.getName().equalsIgnoreCase(procName) && m.getParameterTypes().length == args.length) {
                                    childMethod = m;
                                    break;
                                }
                            }

                            Class<?>[] childParamTypes = childMethod.getParameterTypes();
                            Class<?>[] parentParamTypes = parentMethod.getParameterTypes();
                            Object[] callArgs = args.clone();
                            // Same argument preparation as setArgs without collecting classes:
                            // BaseRef arguments are converted, and slot 1 becomes the class name
                            // except for destructors.
                            for (int i = 0; i < callArgs.length; i++) {
                                Object arg = callArgs[i];
                                if (arg != null && arg instanceof BaseRef && childParamTypes[i] != parentParamTypes[i]) {
                                    Object obj = childParamTypes[i].newInstance();
                                    MethodAdapter.setParamObjValue(obj, MethodAdapter.getValueFromObject(args[0]));
                                    callArgs[i] = obj;
                                }
                                if (i == 1 && getMethod().getMethodType().compareTo(MethodType.DESTRUCTOR) != 0) {
                                    callArgs[i] = new Varchar2(thisClassName);
                                }
                            }
                            // Invoked on the child instance and not on self, so the child's own
                            // state and overrides apply.
                            return childMethod.invoke(childPackage, callArgs);
                        }
                    }
                }
            }
            return parentMethod.invoke(self, args);
        } catch (InvocationTargetException invException) {
            throw invException.getTargetException();
        }
    }

    public Object invokeExternal(Object self, Method overridden, Method forwarder, Object[] args) throws Throwable {
        // Returns null without forwarding when there is no Service or external handling was not
        // accepted.
        if (SERVICE != null && externalAccepted) {
            try {
                MetaMethod method = getMethod();
                // Handled here are methods declared by this package, and methods declared by the
                // class whose simple name equals the source method's Java short name.
                if (overridden.getDeclaringClass() == getPackageClass()
                        || method.getSourceMethod() != null && method.getSourceMethod()
                        .getJavaShortName().equals(overridden.getDeclaringClass().getSimpleName())
                ) {
                    String prc = overridden.getName();
                    // Lifecycle calls are swallowed: null is returned and the package's own
                    // initialize or deinitialize body does not run.
                    if (prc.equalsIgnoreCase("INITIALIZE") || prc.equalsIgnoreCase("DEINITIALIZE")) {
                        return null;
                    } else if (method.getMethodType() == MethodType.ATTRIBUTE) {
                        // Attribute methods are only logged here and then forwarded to the local
                        // body.
                        LOG.warn("Функциональный реквизит " + method.getShortName() + " - не перевызываем");
                    } else {
                        Redirect orig = overridden.getAnnotation(Redirect.class);
                        // Only @Redirect-annotated methods go to the external Service, and the
                        // rest fall through to the forwarder.
                        if (orig != null) {
                            return SERVICE.invokeExternal(method, overridden, args);
                        }
                    }
                }
                return forwarder.invoke(self, args);
            } catch (InvocationTargetException invException) {
                throw invException.getTargetException();
            }
        } else {
            return null;
        }
    }

    /**
     * Static, so it is shared by every handler. Keys join dir and cid with an underscore, so dir
     * in and cid ACC give in_ACC. getConv returns null for a key never put.
     */
    public static Map<String, String> convMap = new HashMap<>();

    public static String getConv(String dir, String cid) {
        return convMap.get(dir + "_" + cid);
    }

    public static void putConv(String dir, String cid, String def) {
        convMap.put(dir + "_" + cid, def);
    }

    public interface Service {
        boolean needExternalInvocation(MetaMethod method);

        Object invokeExternal(MetaMethod method, Method overridden, Object[] args) throws Throwable;
    }


}
