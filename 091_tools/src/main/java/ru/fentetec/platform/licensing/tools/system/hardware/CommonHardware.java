/*
 * Picks the platform-specific serial getter from the os.name property: "windows" is checked before
 * "mac", and anything else, Linux included, goes to the Unix getter. Every exception, including a
 * missing os.name, becomes an "<ex>message</ex>" string.
 */
package ru.fentetec.platform.licensing.tools.system.hardware;

import ru.fentetec.platform.licensing.tools.system.util.SystemUtils;

@Deprecated
public abstract class CommonHardware implements IHardware {

    @Override
    public final String getSerialNumber() {
        String sys = SystemUtils.getOsName();
        try {
            if (sys == null || sys.isEmpty()) {
                throw new Exception("System [" + sys + "] version is unknown");
            }
            sys = sys.toLowerCase();
            if (sys.contains("windows")) {
                return this.getSerialNumberWin();
            } else if (sys.contains("mac")) {
                return this.getSerialNumberMac();
            } else {
                return this.getSerialNumberNix();
            }
        } catch (Exception e) {
            return String.format(SystemUtils.EXCEPTION, e.getMessage());
        }
    }
}
