/*
 * Holds a certificate's issuer and subject names and its validity dates as a JAXB "certificate"
 * element, with element names set on the getters. Identity rests on issuer and subject only:
 * equals, hashCode and every getIssuerSubj variant ignore the dates. All getIssuerSubj variants
 * build the same "<issuer><subject>" key through makeKey, so a key from an X509Certificate can be
 * matched against one from a stored Certificate.
 */
package ru.fentetec.platform.licensing.tools.installation.certificate;

import java.security.cert.X509Certificate;
import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Класс обобщенного сертификата
 */

@XmlRootElement(name = "certificate")
public class Certificate {
    /**
     * Принадлежность
     */
    private String subject = null;

    /**
     * Издатель
     */
    private String issuer = null;

    /**
     * Действительный с
     */
    private Date validFrom = null;

    /**
     * Действительный по
     */
    private Date validTo = null;

    @XmlElement(name = "subject-dn")
    public String getSubject(){
        return subject;
    }
    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    @XmlElement(name = "issuer-dn")
    public String getIssuer(){
        return issuer;
    }
    public void setIssuer(String issuer)
    {
        this.issuer = issuer;
    }

    @XmlElement(name = "valid-from")
    public Date getValidFrom(){
        return validFrom;
    }
    public void setValidFrom(Date validFrom)
    {
        this.validFrom = validFrom;
    }

    @XmlElement(name = "valid-to")
    public Date getValidTo(){
        return validTo;
    }
    public void setValidTo(Date validTo)
    {
        this.validTo = validTo;
    }

    /**
     * Получить ключ из издателя и принадлежности
     * @return ключ
     */
    public String getIssuerSubj(){
        return makeKey(this.issuer, this.subject);
    }

    @Override
    public int hashCode(){
        // Uses the same two fields that equals compares, so equal certificates always hash alike;
        // a null field contributes the text "null".
        return (this.subject+"."+this.issuer).hashCode();
    }

    @Override
    public boolean equals(Object o){
        // A null issuer (or subject) on both sides counts as equal; a null on one side only does
        // not.
        return (o instanceof Certificate &&
                (this.issuer==null && ((Certificate)o).getIssuer()==null || this.issuer!=null && this.issuer.equals(((Certificate) o).getIssuer())) &&
                (this.subject==null && ((Certificate)o).getSubject()==null || this.subject!=null && this.subject.equals(((Certificate) o).getSubject())));
    }

    /**
     * equals для сертификата и Certificate
     * @param o сертификат для сравнения
     * @return true, если издатель и принадлежность совпадают
     */
    public boolean equals(X509Certificate o){
        // This overload does not override Object.equals, so hash-based collections never call it;
        // a null issuer or subject in this object yields false, since String.equals(null) is
        // false.
        if (o == null)
            return false;
        else
            return o.getIssuerDN().getName().equals(this.getIssuer()) &&
                    o.getSubjectDN().getName().equals(this.getSubject());
    }

    public boolean isEmpty(){
        return (this.issuer==null || this.issuer.isEmpty() || this.subject==null || this.subject.isEmpty());
    }

    public static String getIssuerSubj(X509Certificate cert)
    {
        if (cert==null)
            return null;
        else {
            return makeKey(cert.getIssuerDN().getName(), cert.getSubjectDN().getName());
        }
    }

    public static String getIssuerSubj(Certificate cert)
    {
        // An empty certificate gives null instead of a key with "null" or blank parts.
        if (cert.isEmpty())
            return null;
        else {
            return makeKey(cert.getIssuer(), cert.getSubject());
        }
    }

    /**
     * Создать ключ
     * @param issuer Издатель
     * @param subject Принадлежность
     * @return ключ
     */
    private static String makeKey(String issuer, String subject)
    {
        // Issuer "CN=A" and subject "CN=B" give "<CN=A><CN=B>"; the brackets keep the two parts
        // apart.
        return "<"+issuer+"><"+subject+">";
    }
}
