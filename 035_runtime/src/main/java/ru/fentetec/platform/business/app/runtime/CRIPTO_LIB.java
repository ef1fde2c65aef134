package ru.fentetec.platform.business.app.runtime;

import java.io.ByteArrayOutputStream;

import org.apache.xml.security.Init;
import org.apache.xml.security.c14n.Canonicalizer;

import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.crypto.EdocLogger.LogLevel;
import ru.fentetec.platform.crypto.Tools.Hash;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

@CompilerInfo(compiler = "plp2java", version = 1)
public class CRIPTO_LIB extends BusinessPackage {
    public final static ILogger log = Logger.getLogger(CRIPTO_LIB.class);
    private static final long serialVersionUID = 1L;
    /**
     * These seven constants stay empty until initialize() assigns their algorithm URIs. The
     * one-argument CANONICALIZEXML reads ALG_C14N_EXCL_OMIT_COMMENTS, so it depends on
     * initialize() having run.
     */
    public final Varchar2 ALG_C14N_EXCL_OMIT_COMMENTS = new Varchar2(4000);
    public final Varchar2 ALG_C14N_EXCL_WITH_COMMENTS = new Varchar2(4000);
    public final Varchar2 ALG_C14N_OMIT_COMMENTS = new Varchar2(4000);
    public final Varchar2 ALG_C14N_PHYSICAL = new Varchar2(4000);
    public final Varchar2 ALG_C14N_WITH_COMMENTS = new Varchar2(4000);
    public final Varchar2 ALG_C14N11_OMIT_COMMENTS = new Varchar2(4000);
    public final Varchar2 ALG_C14N11_WITH_COMMENTS = new Varchar2(4000);

    /**
     * Функция получения хеша сообщения.
     *
     * @param PIN Входное сообщение
     * @param PALG Алгоритм расчета хеша
     * @return Хеш сообщения
     */
    public Raw GETHASH(Blob PIN, Varchar2 PALG) {
        byte[] result = null;
        // If PIN or PALG is null, no hash is computed and a Raw built from null is returned.
        if ((PIN != null) && (PALG != null)) {
            try {
                // Hash.LOGGER is a static field, so this level applies to every later Hash call,
                // not only this one.
                Hash.LOGGER.setDebugLevel(LogLevel.None.ordinal());
                result = Hash.calcHash(PALG.getValue(), PIN.getValue());
            } catch (Exception e) {
                log.debug(e);
                // Any failure, including an unknown algorithm name, reaches the caller as
                // CoreRuntimeException with the cause attached.
                throw new CoreRuntimeException("Failed to execute GETHASH: " + e.getMessage(), e);
            }
        }
        return new Raw(result);
    }

    /**
     * Функция канонизации XML-документа в соответствии с алгоритмом exclusive_xml_canonicalization
     *
     * @param PIN Входной XML-документ
     * @return Канонизованный XML-документ
     */
    public Blob CANONICALIZEXML(Blob PIN) {
        return CANONICALIZEXML(PIN, ALG_C14N_EXCL_OMIT_COMMENTS);
    }

    // Второй символ строки признаков '0' означает, что PALG не передан и берётся значение по умолчанию
    public Blob CANONICALIZEXML$def$(Blob PIN, Varchar2 PALG, String defaultValues) {
        // defaultValues must hold at least two characters, and only index 1 is read. Any character
        // other than '0' passes PALG through, even when PALG is null.
        return CANONICALIZEXML(PIN, defaultValues.charAt(1) == '0' ? ALG_C14N_EXCL_OMIT_COMMENTS : PALG);
    }

    /**
     * Функция канонизации XML-документа
     *
     * @param PIN Входной XML-документ
     * @param PALG Алгоритм канонизации
     * @return Канонизованный XML-документ
     */
    public Blob CANONICALIZEXML(Blob PIN, Varchar2 PALG) {
        byte[] result = null;
        Blob resultXml = new Blob();
        // With a null PIN or PALG the result is an empty Blob, never null.
        if ((PIN != null) && (PALG != null)) {
            try {
                result = canonicalizeXMLBytes(
                        PIN.getValue(),
                        PALG.getValue());
                resultXml.assign(result);
            } catch (Exception e) {
                log.debug(e);
                // An algorithm URI the library does not know fails in getInstance and is wrapped
                // here.
                throw new CoreRuntimeException("Failed to execute CANONICALIZEXML:" + e.getMessage(), e);
            }
        }
        return resultXml;
    }

    @Override
    public void initialize() {
        // ALG_C14N_PHYSICAL is a library-specific URI. The other six name W3C canonicalization
        // methods.
        ALG_C14N_EXCL_OMIT_COMMENTS.assign(new Varchar2("http://www.w3.org/2001/10/xml-exc-c14n#"));
        ALG_C14N_EXCL_WITH_COMMENTS.assign(new Varchar2("http://www.w3.org/2001/10/xml-exc-c14n#WithComments"));
        ALG_C14N_OMIT_COMMENTS.assign(new Varchar2("http://www.w3.org/TR/2001/REC-xml-c14n-20010315"));
        ALG_C14N_PHYSICAL.assign(new Varchar2("http://santuario.apache.org/c14n/physical"));
        ALG_C14N_WITH_COMMENTS.assign(new Varchar2("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments"));
        ALG_C14N11_OMIT_COMMENTS.assign(new Varchar2("http://www.w3.org/2006/12/xml-c14n11"));
        ALG_C14N11_WITH_COMMENTS.assign(new Varchar2("http://www.w3.org/2006/12/xml-c14n11#WithComments"));
    }

    @Override
    public String getClassId() {
        return "RUNTIME";
    }

    @Override
    public String getShortName() {
        return "CRIPTO_LIB";
    }

    /**
     * Функция канонизации XML документа в соответствии с переданным алгоритмом
     *
     * @param xml Входной XML-документ
     * @param canonicalizer Алгоритм канонизации XML
     * @return Канонизованный XML-документ
     */
    public static byte[] canonicalizeXMLBytes(byte[] xml, String canonicalizer) throws Exception {
        // Инициализация XML-библиотеки
        Init.init();

        // Создать канонизатор
        Canonicalizer canon = Canonicalizer.getInstance(canonicalizer);

        // Канонизовать XML-документ
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The third argument is the library's secureValidation flag: a document with a DOCTYPE is
        // refused. The whole input array is parsed as one document.
        canon.canonicalize(xml, baos, true);
        return baos.toByteArray();
    }
}
