/*
 * Reply to a certificate list request. Callers add one entry per certificate with addSetting. JAXB
 * then writes the list as Certificate children of a Certificates root, and each entry's three
 * strings become its ID, Subject and Issuer attributes. Entries are written in the order they were
 * added.
 */
package ru.fentetec.platform.web.api.protocol.edoc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

/**
 * В ответ выдается элемент Certificates, являющийся списком элементов Certificate. Каждый элемент Certificate
 * содержит атрибуты ID, Subject и Issuer.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Certificates")
public class EdocCertificatesGetResult extends Result {

    /**
     * Starts empty so addSetting can append without a null check; with no entries the reply is a
     * Certificates element with no children.
     */
    @XmlElement(name = "Certificate")
    private List<Setting> settings = new ArrayList<>();

    /**
     * Values are stored as given, without checks, and pass through StringRequiredAdapter only when
     * the result is marshalled.
     */
    public void addSetting(String id, String subject, String issuer) {
        settings.add(new Setting(id, subject, issuer));
    }

    /**
     * Static, so JAXB can create entries without an instance of the outer result.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlRootElement(name = "Certificate")
    static class Setting {

        /**
         * Идентификатор сертификата ключа подписи.
         */
        @XmlAttribute(name = "ID", required = true)
        @XmlJavaTypeAdapter(StringRequiredAdapter.class)
        private String id;
        /**
         * Сведения о владельце сертификата ключа подписи (Subject сертификата).
         */
        @XmlAttribute(name = "Subject", required = true)
        @XmlJavaTypeAdapter(StringRequiredAdapter.class)
        private String subject;
        /**
         * Сведения об издателе сертификата ключа подписи.
         */
        @XmlAttribute(name = "Issuer", required = true)
        @XmlJavaTypeAdapter(StringRequiredAdapter.class)
        private String issuer;

        /**
         * The constructor without arguments lets JAXB instantiate entries when unmarshalling.
         */
        Setting() {
        }

        /**
         * Goes through the setters, so any logic added to them also applies to entries built by
         * addSetting.
         */
        Setting(String id, String subject, String issuer) {
            setId(id);
            setSubject(subject);
            setIssuer(issuer);
        }

        @Override
        public String toString() {
            // Joins the values with colons, e.g. id A, subject B and issuer C give A:B:C; a null
            // part prints as null.
            return id + ":" + subject + ":" + issuer;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getSubject() {
            return subject;
        }

        public void setIssuer(String issuer) {
            this.issuer = issuer;
        }

        public String getIssuer() {
            return issuer;
        }
    }
}
