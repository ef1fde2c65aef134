/*
 * Forwards a fixed set of static calls, with their arguments unchanged, to a Service
 * implementation found by ServiceUtils.lookup. That Service is resolved lazily in a holder class
 * on first use and then shared by every call. The only logic of its own is an overload of
 * return2klient_sendrejtoof that turns Varchar2 account values into Number before delegating to
 * the Number version.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/** Врапперы для интерфейса с СПУП2 */
public class erp_wrappers extends ru.fentetec.platform.core.runtime.type.Package {
    private static final long serialVersionUID = 4710711460276595238L;

    /**
     * Contract the looked-up implementation must fulfil; the static methods below mirror it one to
     * one, so changing a signature here means changing the matching wrapper as well.
     */
    public interface Service {
        void return2klient_sendrejtoof(Number p_document_num, ru.fentetec.platform.core.runtime.type.Date p_date_doc, Varchar2 p_pd_type, Number p_payer_acc, Number p_recip_acc, Number p_summa, Varchar2 p_pay_purpose, Number p_num_ibso, Varchar2 p_notes, Number p_result);
        void ofin_check_docum(Number p_document_num, ru.fentetec.platform.core.runtime.type.Date p_date_doc, Varchar2 p_pd_type, Varchar2 p_payer_bank_bik, Varchar2 p_payer_acc, Varchar2 p_payer_name, Varchar2 p_payer_inn, Varchar2 p_payer_kpp, Varchar2 p_payer_coracc, Varchar2 p_recip_bank_bik, Varchar2 p_recip_acc, Varchar2 p_recip_coracc, Varchar2 p_recip_name, Varchar2 p_recip_inn, Varchar2 p_recip_kpp, Varchar2 p_cash_symb, Varchar2 p_sbp_serv, Number p_summa, Varchar2 p_pay_purpose, Varchar2 p_result, Varchar2 p_str);
        Varchar2 ofin_get_client_accounts();
        Varchar2 ofin_check_new_accounts(Varchar2 p_abs_code);
        void ofin_set_docum_state(Number p_document_num, ru.fentetec.platform.core.runtime.type.Date p_date_doc, Varchar2 p_pd_type, Varchar2 p_payer_bank_bik, Varchar2 p_payer_acc, Varchar2 p_payer_name, Varchar2 p_payer_inn, Varchar2 p_payer_kpp, Varchar2 p_payer_coracc, Varchar2 p_recip_bank_bik, Varchar2 p_recip_acc, Varchar2 p_recip_coracc, Varchar2 p_recip_name, Varchar2 p_recip_inn, Varchar2 p_recip_kpp, Varchar2 p_sbp_serv, Number p_summa, Varchar2 p_pay_purpose, Varchar2 p_num_ibso, Number p_result);
    }

    /**
     * INSTANCE is looked up on first access, and class initialization guarantees a single lookup
     * even with concurrent callers.
     */
    private static class ServiceHolder {
        static final Service INSTANCE = ServiceUtils.lookup(Service.class);
    }

    @Override
    public void initialize() {}

    /**
     * Passes all ten arguments straight through; the Varchar2 overload below also ends up here.
     */
    public static void return2klient_sendrejtoof(Number p_document_num, ru.fentetec.platform.core.runtime.type.Date p_date_doc, Varchar2 p_pd_type, Number p_payer_acc, Number p_recip_acc, Number p_summa, Varchar2 p_pay_purpose, Number p_num_ibso, Varchar2 p_notes, Number p_result) {
        ServiceHolder.INSTANCE.return2klient_sendrejtoof(p_document_num, p_date_doc, p_pd_type, p_payer_acc, p_recip_acc, p_summa, p_pay_purpose, p_num_ibso, p_notes, p_result);
    }

    /**
     * Converts only the payer and recipient accounts with toNumber, so "12345" becomes the Number
     * 12345; every other argument is passed as received.
     */
    public static void return2klient_sendrejtoof(Number p_document_num, ru.fentetec.platform.core.runtime.type.Date p_date_doc, Varchar2 p_pd_type, Varchar2 p_payer_acc, Varchar2 p_recip_acc, Number p_summa, Varchar2 p_pay_purpose, Number p_num_ibso, Varchar2 p_notes, Number p_result) {
        return2klient_sendrejtoof(p_document_num, p_date_doc, p_pd_type, p_payer_acc.toNumber(), p_recip_acc.toNumber(), p_summa, p_pay_purpose, p_num_ibso, p_notes, p_result);
    }

    /**
     * Twenty-one arguments are forwarded in interface order; no null handling or conversion
     * happens here.
     */
    public static void ofin_check_docum(Number p_document_num, ru.fentetec.platform.core.runtime.type.Date p_date_doc, Varchar2 p_pd_type, Varchar2 p_payer_bank_bik, Varchar2 p_payer_acc, Varchar2 p_payer_name, Varchar2 p_payer_inn, Varchar2 p_payer_kpp, Varchar2 p_payer_coracc, Varchar2 p_recip_bank_bik, Varchar2 p_recip_acc, Varchar2 p_recip_coracc, Varchar2 p_recip_name, Varchar2 p_recip_inn, Varchar2 p_recip_kpp, Varchar2 p_cash_symb, Varchar2 p_sbp_serv, Number p_summa, Varchar2 p_pay_purpose, Varchar2 p_result, Varchar2 p_str) {
        ServiceHolder.INSTANCE.ofin_check_docum(p_document_num, p_date_doc, p_pd_type, p_payer_bank_bik, p_payer_acc, p_payer_name, p_payer_inn, p_payer_kpp, p_payer_coracc, p_recip_bank_bik, p_recip_acc, p_recip_coracc, p_recip_name, p_recip_inn, p_recip_kpp, p_cash_symb, p_sbp_serv, p_summa, p_pay_purpose, p_result, p_str);
    }

    /**
     * Returns the service's Varchar2 as is.
     */
    public static Varchar2 ofin_get_client_accounts() {
        return ServiceHolder.INSTANCE.ofin_get_client_accounts();
    }
    
    /**
     * p_abs_code is handed over unchecked, and the result comes straight from the service.
     */
    public static Varchar2 ofin_check_new_accounts(Varchar2 p_abs_code) {
        return ServiceHolder.INSTANCE.ofin_check_new_accounts(p_abs_code);
    }
    
    /**
     * Same shape as ofin_check_docum without p_cash_symb and p_str, with p_num_ibso as Varchar2
     * and p_result as Number; twenty arguments are forwarded in order.
     */
    public static void ofin_set_docum_state(Number p_document_num, ru.fentetec.platform.core.runtime.type.Date p_date_doc, Varchar2 p_pd_type, Varchar2 p_payer_bank_bik, Varchar2 p_payer_acc, Varchar2 p_payer_name, Varchar2 p_payer_inn, Varchar2 p_payer_kpp, Varchar2 p_payer_coracc, Varchar2 p_recip_bank_bik, Varchar2 p_recip_acc, Varchar2 p_recip_coracc, Varchar2 p_recip_name, Varchar2 p_recip_inn, Varchar2 p_recip_kpp, Varchar2 p_sbp_serv, Number p_summa, Varchar2 p_pay_purpose, Varchar2 p_num_ibso, Number p_result) {
        ServiceHolder.INSTANCE.ofin_set_docum_state(p_document_num, p_date_doc, p_pd_type, p_payer_bank_bik, p_payer_acc, p_payer_name, p_payer_inn, p_payer_kpp, p_payer_coracc, p_recip_bank_bik, p_recip_acc, p_recip_coracc, p_recip_name, p_recip_inn, p_recip_kpp, p_sbp_serv, p_summa, p_pay_purpose, p_num_ibso, p_result);
    }

}
