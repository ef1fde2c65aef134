/*
 * Defines the methods a Dynamic SQL class implements. Bind values reach it through SET_BINDS. It
 * is then run with a parameter string and a delimiter. Each typed EXECUTE_AND_FETCH default
 * returns the platform null of its type, so an implementation overrides only the variants it
 * supports.
 */
package ru.fentetec.platform.compiler.dynamic;

import java.util.Map;

import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Представление платформы в виде интерфейса для Dynamic SQL
 */
public interface DynamicPLP {

  /**
   * The only abstract method, so every implementation must accept the bind map.
   */
  void SET_BINDS(Map<String, Object> binds);

  default void EXECUTE(Varchar2 PARAM_STRING, Varchar2 DELIMITER){};

  /**
   * Fully qualified because the simple name would resolve to java.lang.Number; the same applies to
   * Boolean below.
   */
  default ru.fentetec.platform.core.runtime.type.Number EXECUTE_AND_FETCH_NUMBER(Varchar2 PARAM_STRING, Varchar2 DELIMITER){
    return Null.toNumber();
  }

  default Varchar2 EXECUTE_AND_FETCH_VARCHAR2(Varchar2 PARAM_STRING, Varchar2 DELIMITER){
    return Null.toVarchar2();
  }

  default Date EXECUTE_AND_FETCH_DATE(Varchar2 PARAM_STRING, Varchar2 DELIMITER){
    return Null.toDate();
  }

  default ru.fentetec.platform.core.runtime.type.Boolean EXECUTE_AND_FETCH_BOOLEAN(Varchar2 PARAM_STRING, Varchar2 DELIMITER){
    return Null.toBoolean();
  }

  default Blob EXECUTE_AND_FETCH_BLOB(Varchar2 PARAM_STRING, Varchar2 DELIMITER){
    return Null.toBlob();
  }

  default Clob EXECUTE_AND_FETCH_CLOB(Varchar2 PARAM_STRING, Varchar2 DELIMITER){
    return Null.toClob();
  }

}
