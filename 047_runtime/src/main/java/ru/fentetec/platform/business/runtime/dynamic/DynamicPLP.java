package ru.fentetec.platform.business.runtime.dynamic;

import ru.fentetec.platform.business.runtime.SqlPackage;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Entry points of a compiled PL/+ block that takes its parameters as string, CLOB and BLOB tables.
 * The generated class overrides only the method for its own mode.
 */
public interface DynamicPLP extends ru.fentetec.platform.compiler.dynamic.DynamicPLP {


    /*
     * Блок пользовательского кода на PL/+.  Данный метод должен быть предназначен для переопределения
     * в классе-наследнике.
     */
    default void EXECUTE_TBL(constant.StringTable STR_PARAMS_, SqlPackage.clob_table CLOB_PARAMS_, SqlPackage.blob_table BLOB_PARAMS_) {
    }

    /*
     * Блок пользовательского кода на PL/+.  Данный метод должен быть предназначен для переопределения
     * в классе-наследнике.
     */
    default ru.fentetec.platform.core.runtime.type.Number EXECUTE_AND_FETCH_NUMBER_TBL(constant.StringTable STR_PARAMS_, SqlPackage.clob_table CLOB_PARAMS_, SqlPackage.blob_table BLOB_PARAMS_) {
        // Each default returns the null value of its type, so calling a fetch method the block did
        // not override yields null instead of failing.
        return Null.toNumber();
    }

    /*
     * Блок пользовательского кода на PL/+.  Данный метод должен быть предназначен для переопределения
     * в классе-наследнике.
     */
    default Varchar2 EXECUTE_AND_FETCH_VARCHAR2_TBL(constant.StringTable STR_PARAMS_, SqlPackage.clob_table CLOB_PARAMS_, SqlPackage.blob_table BLOB_PARAMS_) {
        return Null.toVarchar2();
    }

    /*
     * Блок пользовательского кода на PL/+.  Данный метод должен быть предназначен для переопределения
     * в классе-наследнике.
     */
    default Date EXECUTE_AND_FETCH_DATE_TBL(constant.StringTable STR_PARAMS_, SqlPackage.clob_table CLOB_PARAMS_, SqlPackage.blob_table BLOB_PARAMS_) {
        return Null.toDate();
    }

    /*
     * Блок пользовательского кода на PL/+.  Данный метод должен быть предназначен для переопределения
     * в классе-наследнике.
     */
    default ru.fentetec.platform.core.runtime.type.Boolean EXECUTE_AND_FETCH_BOOLEAN_TBL(constant.StringTable STR_PARAMS_, SqlPackage.clob_table CLOB_PARAMS_, SqlPackage.blob_table BLOB_PARAMS_) {
        return Null.toBoolean();
    }

    /*
     * Блок пользовательского кода на PL/+.  Данный метод должен быть предназначен для переопределения
     * в классе-наследнике.
     */
    default Blob EXECUTE_AND_FETCH_BLOB_TBL(constant.StringTable STR_PARAMS_, SqlPackage.clob_table CLOB_PARAMS_, SqlPackage.blob_table BLOB_PARAMS_) {
        return Null.toBlob();
    }

    /*
     * Блок пользовательского кода на PL/+.  Данный метод должен быть предназначен для переопределения
     * в классе-наследнике.
     */
    default Clob EXECUTE_AND_FETCH_CLOB_TBL(constant.StringTable STR_PARAMS_, SqlPackage.clob_table CLOB_PARAMS_, SqlPackage.blob_table BLOB_PARAMS_) {
        return Null.toClob();
    }
}
