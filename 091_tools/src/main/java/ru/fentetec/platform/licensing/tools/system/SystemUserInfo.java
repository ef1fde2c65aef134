/*
 * Reports the current user's name and domain and the host name, turning every failure into an
 * "<ex>message</ex>" string instead of throwing. The platform comes from
 * SystemInfo.getCurrentPlatform(). On Windows and Linux the user name comes from JDK login-module
 * classes created by reflection in calcValue. On Linux the domain comes from the OSHI operating
 * system's network parameters. Otherwise the os field is read only to name the family in the
 * unsupported-platform message.
 */
package ru.fentetec.platform.licensing.tools.system;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import oshi.PlatformEnum;
import oshi.SystemInfo;
import oshi.software.os.OperatingSystem;

public class SystemUserInfo {
    /**
     * Set by either constructor; the second lets a caller pass its own OperatingSystem instead of
     * building a new SystemInfo.
     */
    private OperatingSystem os;

    public SystemUserInfo() {
        this.os = new SystemInfo().getOperatingSystem();
    }

    public SystemUserInfo(final OperatingSystem os) {
        this.os = os;
    }

    public final String getUserName() {
        try {
            switch (SystemInfo.getCurrentPlatform()) {
                case WINDOWS:
                    return this.calcValue("com.sun.security.auth.module.NTSystem", "getName");
                case LINUX:
                    return this.calcValue("com.sun.security.auth.module.UnixSystem", "getUsername");
                default:
                    throw new Exception("Operating System " + this.os.getFamily() + " not supported");
            }
        } catch (Exception e) {
            return String.format("<ex>%s</ex>", e.getMessage());
        }
    }

    public final String getUserDomain() {
        try {
            switch (SystemInfo.getCurrentPlatform()) {
                case WINDOWS:
                    return this.calcValue("com.sun.security.auth.module.NTSystem", "getDomain");
                case LINUX:
                    return this.os.getNetworkParams().getDomainName();
                default:
                    throw new Exception("Operating System " + this.os.getFamily() + " not supported");
            }
        } catch (Exception e) {
            return String.format("<ex>%s</ex>", e.getMessage());
        }
    }

    public final String getCompName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            return String.format("<ex>%s</ex>", e.getMessage());
        }
    }

    /**
     * Loads the class by name, creates it with its no-argument constructor and calls the named
     * no-argument method, expecting a String. The result is lowercased, so "Admin" comes back as
     * "admin". Reflection failures are thrown to the public getters, which wrap them.
     */
    private final String calcValue(String className, String methodName) throws Exception {
        Class<?> cls = Class.forName(className);
        Method method = cls.getDeclaredMethod(methodName, new Class[0]);
        Object obj = cls.newInstance();

        String value = (String)method.invoke(obj, new Object[0]);
        value = value.toLowerCase();

        return (SystemInfo.getCurrentPlatform() == PlatformEnum.WINDOWS) ? this.convert(value) : value;
    }

    // Re-decodes the ISO-8859-1 bytes of the value with the default charset.
    public final String convert(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
        return new String(bytes);
    }
}
