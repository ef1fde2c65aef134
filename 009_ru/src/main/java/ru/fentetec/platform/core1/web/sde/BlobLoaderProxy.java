/*
 * Reads a chunk of an OLE binary object by handle, offset and amount through nav.get_ole_datab,
 * with the buffer passed as a Raw in/out parameter.
 */
package ru.fentetec.platform.core1.web.sde;

import java.math.BigDecimal;

import ru.fentetec.platform.business.runtime.IBusinessAPI;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core1.core.nav;
import ru.fentetec.platform.web.sde.BlobLoader;

public class BlobLoaderProxy extends BlobLoader {

  protected void loadBlobData(BigDecimal handle, IBusinessAPI.Container<byte[]> buf, long offset, long amount) { 
    // The current buffer is wrapped so the call can fill it; its resulting value is copied back
    // into the container afterwards.
    Raw r = new Raw(buf.getValue());
    new nav().get_ole_datab(new ru.fentetec.platform.core.runtime.type.Number(handle), r, 
      new ru.fentetec.platform.core.runtime.type.Number(offset), new ru.fentetec.platform.core.runtime.type.Number(amount));
    buf.setValue(r.getValue());
  }
}
