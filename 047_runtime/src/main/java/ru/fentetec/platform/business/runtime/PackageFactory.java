/*
 * Creates package instances by class and, for business packages, lets a chain handler replace the
 * plain instance with a javassist proxy. create finds the MetaMethod for the class, builds the
 * instance with its no-arg constructor and hands it to chainProxy with a ProxyHandler. The
 * handler's accepted and createPackage then decide whether the plain instance or a proxy is
 * returned. ChainHandler is the MethodHandler base that such proxies call back into, and
 * DumpProxyHandler is one that logs selected calls before forwarding them.
 */
package ru.fentetec.platform.business.runtime;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import javassist.util.proxy.MethodHandler;
import javassist.util.proxy.ProxyFactory;

import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.proxies.ProxyHandler;
import ru.fentetec.platform.core.container.IPackageFactory;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class PackageFactory implements IPackageFactory {

    private static final ILogger LOG = Logger.getLogger(PackageFactory.class);

    /**
     * Base for handlers that both decide whether a package is proxied and serve the proxy's
     * intercepted calls. Subclasses supply accepted; createPackage returns null unless overridden,
     * which makes chainProxy keep the plain instance.
     */
    public static abstract class ChainHandler<T extends Package> implements MethodHandler {
        private MetaMethod method;
        private Class<T> packageClass;
        /**
         * Set only by createProxy2UnionExtention, to the package class held before the switch;
         * null otherwise.
         */
        private Class<T> baseUnionExtentionClass;
        @Deprecated
        private T base;

        public ChainHandler(MetaMethod method, Class<T> packageClass) {
            super();
            this.method = method;
            this.packageClass = packageClass;
        }

        @Deprecated
        public ChainHandler(MetaMethod method, Class<T> packageClass, T base) {
            super();
            this.method = method;
            this.packageClass = packageClass;
            this.base = base;
        }

        public Class<T> getPackageClass() {
            return packageClass;
        }

        public Class<T> getBaseUnionExtentionClass() {
            return baseUnionExtentionClass;
        }

        @Deprecated
        public T getBase() {
            return base;
        }

        public MetaMethod getMethod() {
            return method;
        }

        public abstract boolean accepted();

        public T createPackage() {
            return null;
        }

        /**
         * Order matters here: the current packageClass is saved into baseUnionExtentionClass
         * before the argument replaces it. The proxy is then a subclass of the new class, and its
         * calls go to this handler.
         */
        @SuppressWarnings("unchecked")
        protected T createProxy2UnionExtention(Class<T> packageClass) {
            ProxyFactory factory = new ProxyFactory();
            baseUnionExtentionClass = this.packageClass;
            this.packageClass = packageClass;
            factory.setSuperclass(packageClass);
            try {
                return (T) factory.create(null, null, this);
            } catch (NoSuchMethodException | IllegalArgumentException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
                throw new CoreRuntimeException(new Error("Ошибка создания прокси для пакета " + packageClass.getName()));
            }
        }

        @SuppressWarnings("unchecked")
        protected T createProxy() {
            ProxyFactory factory = new ProxyFactory();
            factory.setSuperclass(packageClass);
            try {
                return (T) factory.create(null, null, this);
            } catch (NoSuchMethodException | IllegalArgumentException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
                throw new CoreRuntimeException(new Error("Ошибка создания прокси для пакета " + packageClass.getName()));
            }
        }
    }

    /**
     * Falls back to base when the handler declines or its createPackage yields null; otherwise the
     * handler's package replaces it.
     */
    private <T extends Package> T chainProxy(ChainHandler<T> mh, T base) {
        if (!mh.accepted())
            return base;

        T pck = mh.createPackage();

        return pck == null ? base : pck;
    }

    public static class DumpProxyHandler<T extends Package> extends ChainHandler<T> {

        public DumpProxyHandler(MetaMethod method, Class<T> packageClass, T base, String packName) {
            super(method, packageClass, base);
        }

        /**
         * Logs the name and every argument of calls whose method name ends in _execute (any letter
         * case, e.g. Run_EXECUTE) or is exactly markNoProxy. It then runs the superclass
         * implementation through forwarder and strips the InvocationTargetException wrapper, so
         * callers see the package's own exception.
         */
        public Object invoke(Object self, Method overridden, Method forwarder, Object[] args) throws Throwable {
            try {
                if (overridden.getName().toLowerCase().endsWith("_execute") || overridden.getName().equals("markNoProxy")) {
                    LOG.info("Intercepted call " + overridden.getName());
                    for (Object o : args) {
                        LOG.info("ARG " + o);
                    }
                }
                return forwarder.invoke(self, args);
            } catch (InvocationTargetException invException) {
                throw invException.getTargetException();
            }
        }

        /**
         * Accepts every package, but because createPackage is not overridden, chainProxy still
         * returns the base instance for this handler.
         */
        @Override
        public boolean accepted() {
            return true;
        }
    }


    /**
     * A class without CompilerInfo counts as version 0, so checkCompat(cls, 0) is true and
     * checkCompat(cls, 1) is false; a class annotated with version 3 passes for any minVersion up
     * to 3.
     */
    public static <T extends Package> boolean checkCompat(Class<T> packageClass, int minVersion) {
        CompilerInfo ci = packageClass.getAnnotation(CompilerInfo.class);
        int ver = 0;
        if (ci != null) {
            ver = ci.version();
        }
        return ver >= minVersion;
    }

    /**
     * Passes a fresh flag set to true and discards whatever create writes to it.
     */
    @SuppressWarnings("CastToConcreteClass")
    @Deprecated
    public <T extends Package> T create(Class<T> packageClass) {
        return create(packageClass, new AtomicBoolean(true));
    }

    /**
     * Returns null when the class has no MetaMethod and throws when it cannot be instantiated.
     * Only BusinessPackage instances go through the proxy chain, and only for them is init
     * written: false when the handler reports the extension union accepted, true otherwise. For
     * other packages init keeps the caller's value.
     */
    @SuppressWarnings("CastToConcreteClass")
    public <T extends Package> T create(Class<T> packageClass, AtomicBoolean init) {
        MetaMethod mm;
        if ((mm = MetaMethod.getMethodByJavaClass(packageClass)) == null) {
            return null;
        }
        T base;
        try {
            base = packageClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new CoreRuntimeException(new Error("Ошибка создания пакета " + packageClass.getName() + " для перевызова"));
        }
        if (base instanceof BusinessPackage) {
            ProxyHandler<T> proxyHandler = new ProxyHandler<>(mm, packageClass);
            base = chainProxy(proxyHandler, base);
            init.set(!proxyHandler.isExtensionUnionAccepted());
        }
        return base;
    }
}
