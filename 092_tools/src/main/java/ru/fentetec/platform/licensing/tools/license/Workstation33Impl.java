/*
 * Deprecated workstation variant that also records motherboard and BIOS serial numbers and uses
 * them in its user id and in the compatibility check. Its own static instance is built at class
 * load: on Windows it reads the two serials, then runs the shared init for the other identifiers.
 * The compatibility check applies the extra rules first and then defers to the base check. That
 * base check compares against the base class's instance, because static fields are hidden, not
 * overridden.
 */
package ru.fentetec.platform.licensing.tools.license;

import java.nio.charset.StandardCharsets;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import oshi.PlatformEnum;
import oshi.SystemInfo;

import ru.fentetec.platform.licensing.tools.system.hardware.BIOS;
import ru.fentetec.platform.licensing.tools.system.hardware.Motherboard;

@Deprecated
@XmlRootElement(name = "workstation")
public class Workstation33Impl extends Workstation {

    private static final String USER_ID_TEMPLATE_VERSION_3_3 = "<mid>%s</mid><bid>%s</bid><did>%s</did><oid>%s</oid><cid>%s</cid><uid>%s</uid>";

    /**
     * Hides Workstation.instance: code inside this class sees this object, while code in the base
     * class still sees its own.
     */
    public final static Workstation33Impl instance = getLocalWorkstation();

    private String mid;     // идентификатор материнской платы
    private String bid;     // идентификатор BIOS

    /**
     * Возвращает сведения, приводящие к уникальному идентификатору рабочего места пользователя.
     */
    private static final Workstation33Impl getLocalWorkstation() {
        Workstation33Impl ws = new Workstation33Impl();

        // Serials are read only on Windows, so elsewhere mid and bid stay null. A failed read
        // stores the exception message in an <ex> marker instead of failing class loading.
        if (SystemInfo.getCurrentPlatform() == PlatformEnum.WINDOWS) {
            try {
                Motherboard motherboard = new Motherboard();
                ws.mid = motherboard.getSerialNumberWin();
            } catch (Exception e) {
                ws.mid = String.format("<ex>%s</ex>", e.getMessage());
            }
            try {
                BIOS bios = new BIOS();
                ws.bid = bios.getSerialNumberWin();
            } catch (Exception e) {
                ws.bid = String.format("<ex>%s</ex>", e.getMessage());
            }
        }
        init(ws);
        return ws;
    }

    public String getMid() {
        return mid;
    }

    @XmlElement
    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getBid() {
        return bid;
    }

    @XmlElement
    public void setBid(String bid) {
        this.bid = bid;
    }

    @Override
    public String toUserId() {
        // Follows the same scheme as the base class, with mid and bid first and six fields in all.
        String userId = String.format(USER_ID_TEMPLATE_VERSION_3_3,
                mid, bid, did, oid, cid, uid);

        return DatatypeConverter.printBase64Binary(userId.getBytes(StandardCharsets.UTF_8));
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean isCompatibleWithLocalWorkstation() {
        // The disk id may not differ together with either the motherboard id or the BIOS id, and a
        // null stored value counts as no difference. For example, a new disk with the same
        // motherboard and BIOS passes this step.
        boolean diffMid = this.mid != null && !this.mid.equalsIgnoreCase(instance.mid);
        boolean diffBid = bid != null && !bid.equalsIgnoreCase(instance.bid);
        boolean diffDid = this.getDid() != null && !this.getDid().equalsIgnoreCase(instance.getDid());

        if (diffMid && diffDid) {
            return false;
        }
        if (diffBid && diffDid) {
            return false;
        }

        return super.isCompatibleWithLocalWorkstation();
    }
}
