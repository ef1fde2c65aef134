/*
 * Provides a package of encoding functions. Base64 encoding and decoding are done directly with
 * java.util.Base64. Text decoding and quoted-printable encoding and decoding are passed on to a
 * Service implementation that is looked up once, when the class loads. If no Service is
 * registered, those delegated calls throw NotImplemented instead of returning a value.
 */
package ru.fentetec.platform.business.runtime.oracle;

import java.util.Base64;

import ru.fentetec.platform.core.runtime.annotation.PackageImplFunction;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunctionParam;
import ru.fentetec.platform.core.runtime.annotation.PackageImplementation;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

@PackageImplementation
public class utl_encode extends Package {

    private static final long serialVersionUID = 1L;

    /**
     * Resolved once at class load, and the lookup may yield null. Every delegating method below
     * checks for that before using it.
     */
    private static final Service INSTANCE = ServiceUtils.lookup(Service.class, null, false);

    public static Number base64 = Number.ONE();


    @PackageImplFunction(
            name = "base64_encode",
            resbase = "raw")
    public static Raw base64_encode(@PackageImplFunctionParam(name = "data", base = "raw") Raw data) {
        // A Java null and a Raw whose null flag is set both give a Raw built with no value, not an
        // exception. The basic encoder puts no line breaks in its output.
        if (data != null && !data.isNull_booleanValue()) {
            return new Raw(Base64.getEncoder().encode(data.getValue()));
        } else {
            return new Raw();
        }

    }

    @PackageImplFunction(
            name = "base64_decode",
            resbase = "raw")
    public static Raw base64_decode(@PackageImplFunctionParam(name = "data", base = "raw") Raw data) {
        if (data != null && !data.isNull_booleanValue()) {
            // The MIME decoder skips characters outside the base64 alphabet, such as line breaks,
            // so wrapped input still decodes. Malformed padding can still make it throw
            // IllegalArgumentException.
            return new Raw(Base64.getMimeDecoder().decode(data.getValue()));
        } else {
            return new Raw();
        }
    }

    /**
     * Each overload fills the missing arguments with null and ends in the three-argument form,
     * which is the only one that reaches the Service.
     */
    public static Varchar2 text_decode(Varchar2 buf){
        return text_decode(buf, null, null);
    }

    public static Varchar2 text_decode(Varchar2 buf, Varchar2 encode_charset){
        return text_decode(buf, encode_charset,null);
    }

    public static Varchar2 text_decode(Varchar2 buf, Varchar2 encode_charset, Number encoding){
        // Checked on every call because the lookup at class load may have found no implementation.
        if (INSTANCE == null) {
            throw new NotImplemented("ru.fentetec.platform.business.runtime.oracle.utl_encode.Service.text_decode(...)");
        }
        return INSTANCE.text_decode(buf, encode_charset,encoding);
    }

    public static Raw quoted_printable_encode(Raw buf){
        if (INSTANCE == null) {
            throw new NotImplemented("ru.fentetec.platform.business.runtime.oracle.utl_encode.Service.quoted_printable_encode(...)");
        }
        return INSTANCE.quoted_printable_encode(buf);
    }

    public static Raw quoted_printable_decode(Raw buf){
        if (INSTANCE == null) {
            throw new NotImplemented("ru.fentetec.platform.business.runtime.oracle.utl_encode.Service.quoted_printable_decode(...)");
        }
        return INSTANCE.quoted_printable_decode(buf);
    }

    @Override
    public void initialize() {

    }

    /**
     * Its three methods back the three delegating functions one to one, with the arguments passed
     * through unchanged.
     */
    public interface Service {
        Varchar2 text_decode(Varchar2 buf, Varchar2 encode_charset, Number encoding);

        Raw quoted_printable_encode(Raw buf);

        Raw quoted_printable_decode(Raw buf);

    }


}
