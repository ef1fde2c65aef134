package ru.fentetec.platform.licensing.tools.installation;

import java.util.Date;

public class Signature {

    /** Дата подписи. */
    private Date signDate = null;

    /** Подписант. */
    private Signer signer = new Signer();

    /**
     * Возвращает дату подписи.
     * @return Дата.
     */
    public Date getSignDate() {
        return signDate;
    }

    /**
     * Устанавливает значение даты подписи.
     * @param pSignDate Дата.
     */
    public void setSignDate(Date pSignDate) {
        this.signDate = pSignDate;
    }

    /**
     * Возвращает значение подписанта.
     * @return Подписант
     */
    public Signer getSigner() {
        return signer;
    }

    /**
     * Устанавливает значение подписанта.
     * @param pSigner Подписант.
     */
    public void setSigner(Signer pSigner) {
        this.signer = pSigner;
    }

}
