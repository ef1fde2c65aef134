/*
 * Routes message calls to the database message package. error passes a topic, a code and one
 * argument to message.error. get_text and gettext bind the result as the first placeholder and
 * their arguments after it, in order.
 */
package ru.fentetec.platform.core1.compiler.integrator.impl;

import ru.fentetec.platform.compiler.core.Abstract_message;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.compiler.integrator.util.Utils;

public class messageImpl extends Abstract_message {

	private static final long serialVersionUID = -8676254436097244776L;

	public messageImpl() {
		super(null);
	}

	@Override
	public void error(Varchar2 p_topic, Varchar2 p_code, Varchar2 p1) {
		Utils.execute_sql(new Varchar2("begin message.error(?, ?, ?); end;"), new Varchar2[]{p_topic, p_code, p1});
	}

	/**
	 * Only p1, p2 and p5 are taken, and they fill the three placeholders that follow topic and
	 * code.
	 */
	public Varchar2 get_text(
			Varchar2 p_topic,
			Varchar2 p_code,
			Varchar2 p1,
			Varchar2 p2,
			Varchar2 p5
	) {
		Varchar2 result = Null.toVarchar2();
		Utils.execute_sql(new Varchar2("begin ? := message.get_text(?, ?, ?, ?, ?); end;"), result, new Varchar2[]{p_topic, p_code, p1, p2, p5});
		return result;
	}

	public Varchar2 gettext(Varchar2 p_topic, Varchar2 p_code, Varchar2 p1, Varchar2 p2) {
		Varchar2 result = Null.toVarchar2();
		Utils.execute_sql(new Varchar2("begin ? := message.gettext(?, ?, ?, ?); end;"), result, new Varchar2[]{p_topic, p_code, p1, p2});
		return result;
	}

}
