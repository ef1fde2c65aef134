/*
 * A static facade that forwards each call, arguments unchanged, to a Service implementation looked
 * up through ServiceUtils when the class loads. One overload of return2klient_sendrejtoof accepts
 * the two account arguments as Varchar2 and converts them with toNumber. It then delegates to the
 * Number overload, so both reach the same Service method. The class keeps no other state and does
 * no checking of its own.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class erp_wrappers extends Package {
    private static final long serialVersionUID = 4710711460276595238L;

    /**
     * Has package access, so classes in this package can call it directly; resolved once at class
     * load and shared by every wrapper.
     */
    final static Service INSTANCE = ServiceUtils.lookup(Service.class);

    @Override
    public void initialize() {
    }

    /**
     * Passes all ten arguments straight through. p_result is handed to the Service like any other
     * argument, and nothing is returned here.
     */
    public static void return2klient_sendrejtoof(Number p_document_num, Date p_date_doc, Varchar2 p_pd_type, Number p_payer_acc, Number p_recip_acc,
            Number p_summa, Varchar2 p_pay_purpose, Number p_num_ibso, Varchar2 p_notes, Number p_result) {
        INSTANCE.return2klient_sendrejtoof(p_document_num, p_date_doc, p_pd_type, p_payer_acc, p_recip_acc, p_summa, p_pay_purpose,
                p_num_ibso, p_notes, p_result);
    }

    /**
     * Converts the payer and recipient account strings with toNumber before delegating, e.g.
     * "40702" becomes the Number 40702. The other arguments are forwarded unchanged. The compiler
     * picks this overload from the static types of the two account arguments.
     */
    public static void return2klient_sendrejtoof(Number p_document_num, Date p_date_doc, Varchar2 p_pd_type, Varchar2 p_payer_acc,
            Varchar2 p_recip_acc, Number p_summa, Varchar2 p_pay_purpose, Number p_num_ibso, Varchar2 p_notes, Number p_result) {
        return2klient_sendrejtoof(p_document_num, p_date_doc, p_pd_type, p_payer_acc.toNumber(), p_recip_acc.toNumber(), p_summa, p_pay_purpose, p_num_ibso,
                p_notes, p_result);
    }

    /**
     * Forwards the document details in declaration order, including p_cash_symb, which the
     * state-setting call does not take; p_result and p_str are passed through like the other
     * arguments.
     */
    public static void ofin_check_docum(Number p_document_num, Date p_date_doc, Varchar2 p_pd_type, Varchar2 p_payer_bank_bik,
            Varchar2 p_payer_acc, Varchar2 p_payer_name, Varchar2 p_payer_inn, Varchar2 p_payer_kpp, Varchar2 p_payer_coracc,
            Varchar2 p_recip_bank_bik, Varchar2 p_recip_acc, Varchar2 p_recip_coracc, Varchar2 p_recip_name, Varchar2 p_recip_inn,
            Varchar2 p_recip_kpp, Varchar2 p_cash_symb, Varchar2 p_sbp_serv,  Number p_summa, Varchar2 p_pay_purpose, Varchar2 p_result, Varchar2 p_str) {
        INSTANCE.ofin_check_docum(p_document_num, p_date_doc, p_pd_type, p_payer_bank_bik, p_payer_acc, p_payer_name, p_payer_inn, p_payer_kpp,
                p_payer_coracc, p_recip_bank_bik, p_recip_acc, p_recip_coracc, p_recip_name, p_recip_inn, p_recip_kpp, p_cash_symb, p_sbp_serv, p_summa,
                p_pay_purpose, p_result, p_str);
    }

    /**
     * Returns the Service's result directly, with no conversion or default.
     */
    public static Varchar2 ofin_get_client_accounts() {
        return INSTANCE.ofin_get_client_accounts();
    }

    /**
     * Passes p_abs_code through and returns the Service's answer as is.
     */
    public static Varchar2 ofin_check_new_accounts(Varchar2 p_abs_code) {
        return INSTANCE.ofin_check_new_accounts(p_abs_code);
    }
    
    /**
     * Unlike ofin_check_docum, it takes p_num_ibso as Varchar2 and p_result as Number, and it has
     * no p_cash_symb.
     */
    public static void ofin_set_docum_state(Number p_document_num, Date p_date_doc, Varchar2 p_pd_type, Varchar2 p_payer_bank_bik,
            Varchar2 p_payer_acc, Varchar2 p_payer_name, Varchar2 p_payer_inn, Varchar2 p_payer_kpp, Varchar2 p_payer_coracc,
            Varchar2 p_recip_bank_bik, Varchar2 p_recip_acc, Varchar2 p_recip_coracc, Varchar2 p_recip_name, Varchar2 p_recip_inn,
            Varchar2 p_recip_kpp, Varchar2 p_sbp_serv, Number p_summa, Varchar2 p_pay_purpose, Varchar2 p_num_ibso, Number p_result) {
        INSTANCE.ofin_set_docum_state(p_document_num, p_date_doc, p_pd_type, p_payer_bank_bik, p_payer_acc, p_payer_name, p_payer_inn, p_payer_kpp,
                p_payer_coracc, p_recip_bank_bik, p_recip_acc, p_recip_coracc, p_recip_name, p_recip_inn, p_recip_kpp, p_sbp_serv, p_summa,
                p_pay_purpose, p_num_ibso, p_result);
    }

    /**
     * Contract that the looked-up INSTANCE must fulfil. It declares only the Number form of
     * return2klient_sendrejtoof, so the Varchar2 overload exists only in the facade.
     */
    public interface Service {
        void return2klient_sendrejtoof(Number p_document_num, Date p_date_doc, Varchar2 p_pd_type, Number p_payer_acc, Number p_recip_acc,
                Number p_summa, Varchar2 p_pay_purpose, Number p_num_ibso, Varchar2 p_notes, Number p_result);
        void ofin_check_docum(Number p_document_num, Date p_date_doc, Varchar2 p_pd_type, Varchar2 p_payer_bank_bik, Varchar2 p_payer_acc,
                Varchar2 p_payer_name, Varchar2 p_payer_inn, Varchar2 p_payer_kpp, Varchar2 p_payer_coracc, Varchar2 p_recip_bank_bik,
                Varchar2 p_recip_acc, Varchar2 p_recip_coracc, Varchar2 p_recip_name, Varchar2 p_recip_inn, Varchar2 p_recip_kpp,
                Varchar2 p_cash_symb, Varchar2 p_sbp_serv, Number p_summa, Varchar2 p_pay_purpose, Varchar2 p_result, Varchar2 p_str);
        Varchar2 ofin_get_client_accounts();
        Varchar2 ofin_check_new_accounts(Varchar2 p_abs_code);
        void ofin_set_docum_state(Number p_document_num, Date p_date_doc, Varchar2 p_pd_type, Varchar2 p_payer_bank_bik,
                Varchar2 p_payer_acc, Varchar2 p_payer_name, Varchar2 p_payer_inn, Varchar2 p_payer_kpp, Varchar2 p_payer_coracc,
                Varchar2 p_recip_bank_bik, Varchar2 p_recip_acc, Varchar2 p_recip_coracc, Varchar2 p_recip_name, Varchar2 p_recip_inn,
                Varchar2 p_recip_kpp, Varchar2 p_sbp_serv, Number p_summa, Varchar2 p_pay_purpose, Varchar2 p_num_ibso, Number p_result);
    }
}
