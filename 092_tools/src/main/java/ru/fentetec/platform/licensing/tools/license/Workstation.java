/*
 * Describes a user's workstation by processor, disk, operating system, computer name, user and
 * domain identifiers. The values are gathered through the OSHI library and can be mapped by JAXB
 * as a workstation element. A static instance built at class load holds the local machine's
 * values. Other objects, filled through the annotated setters (for example by JAXB unmarshalling),
 * are compared against it by isCompatibleWithLocalWorkstation. toUserId packs five of the
 * identifiers into one Base64 string, and subclasses reuse the protected fields and the init step.
 */
package ru.fentetec.platform.licensing.tools.license;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import oshi.PlatformEnum;
import oshi.SystemInfo;
import oshi.hardware.HWDiskStore;
import oshi.hardware.HardwareAbstractionLayer;
import oshi.software.os.OperatingSystem;

import ru.fentetec.platform.licensing.tools.system.SystemUserInfo;

/**
 * Класс представляет сведения о рабочей станции пользователя: идентификаторы, пользователь.
 */
@XmlRootElement(name = "workstation")
public class Workstation {

    /**
     * The fields are written in this fixed order, so changing a tag or the order changes every
     * generated user id.
     */
    private static final String USER_ID_TEMPLATE = "<pid>%s</pid><did>%s</did><oid>%s</oid><cid>%s</cid><uid>%s</uid>";

    /**
     * Name substrings used to pick the disk whose serial is read: this Windows device path, or
     * /dev/sda on Linux.
     */
    private static final String WIN_DISKDRIVE_NAME = "\\\\.\\PHYSICALDRIVE0";
    private static final String NIX_DISKDRIVE_NAME = "/dev/sda";

    /**
     * Built once when the class loads, so loading Workstation queries the hardware. Every
     * compatibility check uses this object as the local reference.
     */
    public static final Workstation instance = getLocalWorkstation();

    protected String pid;   // идентификатор процессора
    protected String did;   // идентификатор жесткого диска
    protected String oid;   // идентификатор операционной системы
    protected String cid;   // идентификатор имени компьютера
    protected String uid;   // идентификатор пользователя
    protected String domain;

    /**
     * Возвращает сведения, приводящие к уникальному идентификатору рабочего места пользователя.
     */
    private static final Workstation getLocalWorkstation() {
        Workstation ws = new Workstation();

        init(ws);

        return ws;
    }

    protected static void init(Workstation instance) {
        SystemInfo si = new SystemInfo();
        OperatingSystem os = si.getOperatingSystem();
        HardwareAbstractionLayer hal = si.getHardware();
        // Hardware ids are read only on Windows and Linux. On any other platform, all three fields
        // receive the same <ex> marker text naming the OS family.
        if(SystemInfo.getCurrentPlatform() == PlatformEnum.WINDOWS || SystemInfo.getCurrentPlatform() == PlatformEnum.LINUX) {
            instance.pid = hal.getProcessor().getProcessorIdentifier().getProcessorID();
            instance.did = getDiskSerialNumber(hal);
            // The OS id joins the family and version with a space; for example, family Windows and
            // version 10 give "Windows 10".
            instance.oid = os.getFamily() + " " + os.getVersionInfo().getVersion();
        } else{
            String id = String.format("<ex>%s</ex>", "Operating System " + os.getFamily() + " not supported");
            instance.oid = id;
            instance.did = id;
            instance.pid = id;
        }

        // The computer name, user and domain are read on every platform, after the hardware
        // branch.
        SystemUserInfo sys = new SystemUserInfo(os);

        instance.cid = sys.getCompName();
        instance.uid = sys.getUserName();
        instance.domain = sys.getUserDomain();
    }

    public String getPid() {
        return pid;
    }

    @XmlElement
    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getDid() {
        return did;
    }

    @XmlElement
    public void setDid(String did) {
        this.did = did;
    }

    public String getOid() {
        return oid;
    }

    @XmlElement
    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getCid() {
        return cid;
    }

    @XmlElement
    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getUid() {
        return uid;
    }

    @XmlElement
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDomain() {
        return domain;
    }

    @XmlElement
    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Возвращает уникальные сведения о рабочем месте пользователя в кодировке BASE64 (переменная userId)
     */
    public String toUserId() {
        // String.format writes null fields as the text null. For example, pid A, did B, oid C, cid
        // D and uid E give <pid>A</pid><did>B</did><oid>C</oid><cid>D</cid><uid>E</uid>, which is
        // then UTF-8 encoded and printed as Base64. The domain is not included.
        String userId = String.format(USER_ID_TEMPLATE,
                pid, did, oid, cid, uid);

        return DatatypeConverter.printBase64Binary(userId.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Возвращает true, если рабочая станция, сведения о которой представлены в этом классе, является
     * допустимой для локальной рабочей станции.
     *
     * @return истина, если сведения о текущей рабочей станции соответствуют условиям класса Workstation
     */
    @SuppressWarnings("RedundantIfStatement")
    public boolean isCompatibleWithLocalWorkstation() {
        // A null stored id counts as no difference. The check fails only when both the processor
        // and the disk ids differ, so replacing just one of the two still passes.
        boolean diffDid = this.did != null && !this.did.equalsIgnoreCase(instance.did);
        boolean diffPid = this.pid != null && !this.pid.equalsIgnoreCase(instance.pid);

        if(diffPid && diffDid) {
            return false;
        }
        // When the OS id is present, it must match the local one, ignoring case.
        if(this.oid != null && !this.oid.equalsIgnoreCase(instance.oid)) {
            return false;
        }
        if(!checkCidCompatible()) {
            return false;
        }
        // The user and domain are compared with the local values on the left. Unlike the checks
        // above, a null stored value counts as a mismatch here.
        if(!instance.uid.equalsIgnoreCase(this.uid)) {
            return false;
        }
        if(!instance.domain.equalsIgnoreCase(this.domain)) {
            return false;
        }
        return true;
    }

    // имя компьютера может содержать шаблонные символы '*' и '?'
    private boolean checkCidCompatible() {
        // The stored name is quoted literally, then the quote is reopened around each wildcard: *
        // becomes any run of characters and ? becomes zero or one character. For example, WS-*
        // becomes \QWS-\E.*\Q\E and matches ws-01, and PC? matches both PC and PC1. The whole
        // local name must match.
        String regex = Pattern.quote(this.cid).replace("*", "\\E.*\\Q").replace("?", "\\E.?\\Q");
        return Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(instance.cid).matches();
    }

    /**
     * Returns the serial of the first disk store whose name contains the platform disk name, using
     * the Windows name unless running on Linux. When no disk matches or the lookup throws, it
     * returns an <ex> marker text, so no exception escapes to init.
     */
    private static String getDiskSerialNumber(HardwareAbstractionLayer hal){
        String serialNumber;
        try {
            String diskName = WIN_DISKDRIVE_NAME;
            if(SystemInfo.getCurrentPlatform() == PlatformEnum.LINUX){
                diskName = NIX_DISKDRIVE_NAME;
            }
            for(HWDiskStore disk : hal.getDiskStores()){
                if(disk.getName().contains(diskName)){
                    serialNumber = disk.getSerial();
                    return serialNumber;
                }
            }
            serialNumber = String.format("<ex>%s</ex>", "Cannot find disk SN");
        } catch (Exception e) {
            serialNumber = String.format("<ex>%s</ex>", "Cannot find disk SN");
        }
        return serialNumber;
    }
}
