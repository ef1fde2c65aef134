package ru.fentetec.platform.licensing.tools.installation;

import ru.fentetec.platform.licensing.tools.installation.certificate.Certificate;

/**
 * Подписант (лицензиат): имя, компания и сертификат (издатель и субъект).
 */
public class Signer {

    private String name = null;

    private String company = null;

    private Certificate cert = new Certificate();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public Certificate getCert() {
        return cert;
    }

    public void setCert(Certificate cert) {
        this.cert = cert;
    }
}
