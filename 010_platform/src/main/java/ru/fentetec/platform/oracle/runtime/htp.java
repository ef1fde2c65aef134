/*
 * Forwards print calls for character, date and number values to ora_htp, choosing the overload by
 * argument type. The class holds no state.
 */
package ru.fentetec.platform.oracle.runtime;

import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.oracle.runtime.proxy.ora_htp;

public class htp extends Package {
  
	private static final long serialVersionUID = 1L;

	public void initialize() {
	}

	public void print(Varchar2 cbuf) {
			ora_htp.print(cbuf);
	}
	
	public void print(Date dbuf) {
			ora_htp.print(dbuf);
	}
	
    public void print(Number nbuf) {
    		ora_htp.print(nbuf);
    }
  

}
