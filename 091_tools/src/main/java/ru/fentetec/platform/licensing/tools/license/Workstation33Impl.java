package ru.fentetec.platform.licensing.tools.license;

import java.nio.charset.StandardCharsets;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import oshi.PlatformEnum;
import oshi.SystemInfo;

import ru.fentetec.platform.licensing.tools.system.hardware.BIOS;
import ru.fentetec.platform.licensing.tools.system.hardware.HardDisk;
import ru.fentetec.platform.licensing.tools.system.hardware.Motherboard;
import ru.fentetec.platform.licensing.tools.system.util.SystemUtils;

/**
 * Информация о рабочей станции в формате версии 3.3.<br>
 * UID имеет вид: <mid>...</mid><bid>...</bid><did>...</did><oid>...</oid><cid>...</cid><uid>...</uid>, где:
 * mid - MotherBoard ID
 * bid - BIOS ID
 * did - Disk ID
 * oid - Operation System ID
 * Аппаратные идентификаторы считываются только в Windows; при ошибке считывания вместо значения
 * записывается <ex>сообщение об ошибке</ex>.
 */
@Deprecated
@XmlRootElement(name = "workstation")
public class Workstation33Impl extends Workstation {

    /**
     * Placeholder order is mid, bid, did, oid, cid, uid. Reordering it changes every user ID
     * produced by toUserId.
     */
    private static final String USER_ID_TEMPLATE_VERSION_3_3 = "<mid>%s</mid><bid>%s</bid><did>%s</did><oid>%s</oid><cid>%s</cid><uid>%s</uid>";

    /**
     * Built once during class initialization. Every compatibility check compares against this
     * snapshot of the local station.
     */
    public static final Workstation33Impl instance = getLocalWorkstation();
    
    private String mid;
    private String bid;
    private String did33Impl;
    private String oid33Impl;


    /**
     * Off Windows the four 3.3 fields stay null. Each hardware read has its own try, so one
     * failure keeps the other values. A failure stores "<ex>message</ex>" in place of the serial.
     */
    private static final Workstation33Impl getLocalWorkstation() {
        Workstation33Impl workstation = new Workstation33Impl();
        if (SystemInfo.getCurrentPlatform() == PlatformEnum.WINDOWS) {
            try {
                workstation.mid = new Motherboard().getSerialNumberWin();
            } catch (Exception e) {
                workstation.mid = String.format("<ex>%s</ex>", e.getMessage());
            }
            try {
                workstation.bid = new BIOS().getSerialNumberWin();
            } catch (Exception e) {
                workstation.bid = String.format("<ex>%s</ex>", e.getMessage());
            }
            try {
                workstation.did33Impl = new HardDisk().getSerialNumberWin();
            } catch (Exception e) {
                workstation.did33Impl = String.format("<ex>%s</ex>", e.getMessage());
            }
            workstation.oid33Impl = SystemUtils.getOsName();
        }
        init34Impl(workstation);
        initUserInfo(workstation);		
        return workstation;
    }
    

    public String getMid() {
        return mid;
    }

    public String getBid() {
        return bid;
    }

    public String getDid33Impl() {
        return did33Impl;
    }

    public String getOid33Impl() {
        return oid33Impl;
    }

    @XmlElement
    public void setMid(String mid) {
        this.mid = mid;
    }

    @XmlElement
    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setDid33Impl(String did33Impl) {
        this.did33Impl = did33Impl;
    }

    public void setOid33Impl(String oid33Impl) {
        this.oid33Impl = oid33Impl;
    }

    @Override
    public String toUserId() {
        // A null field is formatted as "null". For example, mid "M1" gives
        // "<mid>M1</mid><bid>null</bid>…", which is then Base64-encoded from UTF-8 bytes.
        String userId = String.format(USER_ID_TEMPLATE_VERSION_3_3, mid, bid, did33Impl, oid33Impl, cid, uid);
        return DatatypeConverter.printBase64Binary(userId.getBytes(StandardCharsets.UTF_8));
    }
    
    /**
     * Проверка соответствия информации о станции (представленной данным 
     * экземпляром) станции, на которой исполняется код.
     *
     * Незаданные значения mid, bid, did, oid не проверяются.
     * При совпадении данных VDI допускается расхождение одного из значений
     * mid, bid, did, oid либо одновременно mid и bid.
     * 
     * @return true, если станция совместима с локальной
     */
    @Override
    public boolean isCompatibleWithLocalWorkstation() {
        
        // При наличии pid проверка выполняется базовой реализацией
        if (pid != null) {
            // With pid present, none of the 3.3 fields or VDI data are consulted.
            return super.isCompatibleWithLocalWorkstation();
        }
        
        // A null stored value always matches. A set value never matches a null local value,
        // because equalsIgnoreCase(null) is false.
        boolean midEqual = mid == null    || mid.equalsIgnoreCase(instance.mid);
		boolean bidEqual = bid == null    || bid.equalsIgnoreCase(instance.bid);
		boolean didEqual = did == null    || did.equalsIgnoreCase(instance.did33Impl);
		boolean oidEqual = oid == null    || oid.equalsIgnoreCase(instance.oid33Impl);
        
		//ID из VDI
        boolean cidEqual = checkCidCompatible(instance.cid);
        boolean uidEqual = instance.uid.equalsIgnoreCase(uid);
        boolean domainEqual = instance.domain.equalsIgnoreCase(domain);
        boolean vdiEqual = cidEqual && uidEqual && domainEqual;


        // Если mid и bid не заданы, учитывается также проверка базовой реализации
        boolean result34Impl  = false;
        // The base check is tried only when neither mid nor bid is stored.
        if (mid == null  && bid == null) 
        	result34Impl =  super.isCompatibleWithLocalWorkstation();
        
		// The allowed mismatches are none, exactly one of mid/bid/did/oid, or mid and bid
		// together. VDI must match unless result34Impl is true. A mismatch in both mid and did
		// returns false.
		return result34Impl || midEqual && bidEqual && didEqual && oidEqual && vdiEqual
				|| !midEqual && bidEqual && didEqual && oidEqual && vdiEqual
				|| midEqual && !bidEqual && didEqual && oidEqual && vdiEqual
				|| midEqual && bidEqual && !didEqual && oidEqual && vdiEqual
				|| !midEqual && !bidEqual && didEqual && oidEqual && vdiEqual
				|| midEqual && bidEqual && didEqual && !oidEqual && vdiEqual;
    }

}
