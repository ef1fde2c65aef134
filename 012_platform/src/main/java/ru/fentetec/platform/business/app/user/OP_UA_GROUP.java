/*
 * Holds two USER-class operations on a group subject. The validate step copies the chosen group's
 * username into GR only for the VALIDATE message about Subj_ID. The execute step writes a log
 * start entry and a log finish entry, both keyed by the object's id and class id.
 */
package ru.fentetec.platform.business.app.user;

import ru.fentetec.platform.business.orm.User;
import ru.fentetec.platform.business.orm.UsersG;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class OP_UA_GROUP extends BusinessPackage {

  @Redirect(proc="OP_UA_GROUP_VALIDATE")
  public void OP_UA_GROUP_VALIDATE(final User.Ref THIS, final Varchar2 PLP$CLASS, final Varchar2 P_MESSAGE, final Varchar2 P_INFO, final Varchar2 GR, final UsersG.Ref SUBJ_ID) {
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

    // Both tests must hold: VALIDATE with info Subj_ID fills GR from SUBJ_ID's username, while
    // VALIDATE with other info, or any other message, leaves GR as it was; GR is changed in place,
    // which is how the caller sees the value.
    if ((P_MESSAGE.eq(new Varchar2("VALIDATE"))).booleanValue() && (P_INFO.eq(new Varchar2("Subj_ID"))).booleanValue()) {
      GR.assign(SUBJ_ID.getUsername());
    }
  }

  
  @Redirect(proc="OP_UA_GROUP_EXECUTE")
  public void OP_UA_GROUP_EXECUTE(final User.Ref THIS, final Varchar2 PLP$CLASS, final Varchar2 GR, final UsersG.Ref SUBJ_ID) {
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

    // Id and class id are turned into text so they can be joined into one log key, e.g. id 42 and
    // class USER give 42.USER.
    Varchar2 plp$THIS$Id = new Varchar2((Object) plp$THIS.getId());
    Varchar2 plp$THIS$ClassId = new Varchar2(plp$THIS.getClassId());
    write_log_start(new Varchar2("L"), plp$THIS$Id.concat(".").concat(plp$THIS$ClassId), new ru.fentetec.platform.core.runtime.type.Number());

    // Finish follows start directly with the same key and a fresh Number, so nothing is recorded
    // between the two entries.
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
    return "OP_UA_GROUP";
  }
}
