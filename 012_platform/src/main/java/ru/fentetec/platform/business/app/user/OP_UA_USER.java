/*
 * Holds two USER-class operations on a user. The validate step sets GR to this user's own username
 * when the message is DEFAULT. The execute step only writes a log start entry and a log finish
 * entry keyed by the user's id and class id.
 */
package ru.fentetec.platform.business.app.user;

import ru.fentetec.platform.business.orm.User;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class OP_UA_USER extends BusinessPackage {

  @Redirect(proc="OP_UA_USER_VALIDATE")
  public void OP_UA_USER_VALIDATE(final User.Ref THIS, final Varchar2 PLP$CLASS, final Varchar2 P_MESSAGE, final Varchar2 P_INFO, final Varchar2 GR) {
    User.Ref plp$THIS = new User.Ref(THIS);
    // Generated class resolution; the result is not used
    if (PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue()) {
      if (PLP$CLASS.like("$$$%").booleanValue()) {
        new Varchar2(plp$THIS.getClassId());
      } else {
        new Varchar2(PLP$CLASS);
      }
    } else {
      new Varchar2(plp$THIS.getClassId());
    }

    // Only DEFAULT fills GR, and it takes the username of THIS rather than another subject; any
    // other message leaves GR untouched. GR is changed in place, which is how the value reaches
    // the caller.
    if ((P_MESSAGE.eq(new Varchar2("DEFAULT"))).booleanValue()) {
      GR.assign(plp$THIS.getUsername());
    }
  }

  
  @Redirect(proc="OP_UA_USER_EXECUTE")
  public void OP_UA_USER_EXECUTE(final User.Ref THIS, final Varchar2 PLP$CLASS, final Varchar2 GR) {
    User.Ref plp$THIS = new User.Ref(THIS);
    // Generated class resolution; the result is not used
    if (PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue()) {
      if (PLP$CLASS.like("$$$%").booleanValue()) {
        new Varchar2(plp$THIS.getClassId());
      } else {
        new Varchar2(PLP$CLASS);
      }
    } else {
      new Varchar2(plp$THIS.getClassId());
    }

    // The key joins id and class id with a dot, e.g. 7 and USER give 7.USER; the same key goes to
    // start and finish so the two entries pair up.
    Varchar2 plp$THIS$Id = new Varchar2((Object) plp$THIS.getId());
    Varchar2 plp$THIS$ClassId = new Varchar2(plp$THIS.getClassId());
    write_log_start(new Varchar2("L"), plp$THIS$Id.concat(".").concat(plp$THIS$ClassId), new ru.fentetec.platform.core.runtime.type.Number());

    write_log_finish(new Varchar2("L"), plp$THIS$Id.concat(".").concat(plp$THIS$ClassId), new ru.fentetec.platform.core.runtime.type.Number());

  }

  @Override
  public void initialize() {
    
  }

  @Override
  public String getClassId() {
    return "USER";
  }

  @Override
  public String getShortName() {
    return "OP_UA_USER";
  }
}
