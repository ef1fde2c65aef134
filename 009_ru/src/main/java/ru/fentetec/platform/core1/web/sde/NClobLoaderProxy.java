/*
 * Returns the whole text of an OLE national-text object for a handle via nav.get_nclocator, with
 * no offset or amount.
 */
package ru.fentetec.platform.core1.web.sde;

import java.math.BigDecimal;

import ru.fentetec.platform.core1.core.nav;
import ru.fentetec.platform.web.sde.NClobLoader;

public class NClobLoaderProxy extends NClobLoader {

  protected String loadNClobData(BigDecimal handle) {
    return new nav().get_nclocator(new ru.fentetec.platform.core.runtime.type.Number(handle)).getValue();
  }
}
