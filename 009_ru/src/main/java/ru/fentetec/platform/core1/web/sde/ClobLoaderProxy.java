/*
 * Reads a chunk of an OLE text object by handle, offset and amount through nav.get_ole_datac, with
 * the string buffer passed as a Varchar2 in/out parameter.
 */
package ru.fentetec.platform.core1.web.sde;

import java.math.BigDecimal;

import ru.fentetec.platform.business.runtime.IBusinessAPI;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.core.nav;
import ru.fentetec.platform.web.sde.ClobLoader;

public class ClobLoaderProxy extends ClobLoader {

  protected void loadClobData(BigDecimal handle, IBusinessAPI.Container<String> buf, long offset, long amount) { 
    Varchar2 v = new Varchar2(buf.getValue());
    new nav().get_ole_datac(new ru.fentetec.platform.core.runtime.type.Number(handle), v, 
      new ru.fentetec.platform.core.runtime.type.Number(offset), new ru.fentetec.platform.core.runtime.type.Number(amount));
    // The text produced by the call replaces the container's value.
    buf.setValue(v.getValue());
  }
}
