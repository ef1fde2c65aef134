package ru.fentetec.platform.dbi.compiler.integrator.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.fentetec.platform.compiler.core.Abstract_message;
import ru.fentetec.platform.core.packages.message;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class messageImpl extends Abstract_message {

	private static final long serialVersionUID = -8676254436097244776L;

	public messageImpl() {
		super(null);
	}

	// ==================
	// = Public methods =
	// ==================

//procedure error(p_topic in varchar2, p_code in varchar2,
//    p1  in varchar2 default null, p2  in varchar2 default null,
//    p3  in varchar2 default null, p4  in varchar2 default null,
//    p5  in varchar2 default null, p6  in varchar2 default null,
//    p7  in varchar2 default null, p8  in varchar2 default null,
//    p9  in varchar2 default null);
	@Override
	public void error(Varchar2 p_topic, Varchar2 p_code, Varchar2 p1) {
		// Delegates to the nine-argument form with p2 to p9 null; those nulls become empty text
		// during substitution.
		error(p_topic, p_code, p1, null, null, null, null, null, null, null, null);
	}

	/**
	 * Looked up once at class load; every gettext call takes its connection from this provider.
	 */
	private static final SqlCursor.Provider cursorProvider = ServiceUtils.lookup(SqlCursor.Provider.class);

	@Override
	public void error(
			Varchar2 p_topic,
			Varchar2 p_code,
			Varchar2 p1, Varchar2 p2, Varchar2 p3, Varchar2 p4, Varchar2 p5,
			Varchar2 p6, Varchar2 p7, Varchar2 p8, Varchar2 p9
	) {
		// Raises message.error_number with text that starts with the "topic-code: " prefix added
		// by get_text.
		standard.raise_application_error(message.error_number, get_text(p_topic, p_code, p1, p2, p3, p4, p5, p6, p7, p8, p9),
				Boolean.TRUE);
	}

//function get_text(p_topic in varchar2, p_code in varchar2,
//   p1  in varchar2 default null, p2  in varchar2 default null,
//   p3  in varchar2 default null) return varchar2;
	@Override
	public Varchar2 get_text(Varchar2 p_topic, Varchar2 p_code, Varchar2 p1, Varchar2 p2, Varchar2 p3) {
		return get_text(p_topic, p_code, p1, p2, p3, null, null, null, null, null, null);
	}

//function get_text(p_topic in varchar2, p_code in varchar2,
//	p1  in varchar2 default null, p2  in varchar2 default null,
//	p3  in varchar2 default null, p4  in varchar2 default null,
//	p5  in varchar2 default null, p6  in varchar2 default null,
//	p7  in varchar2 default null, p8  in varchar2 default null,
//	p9  in varchar2 default null) return varchar2;
	@Override
	public Varchar2 get_text(
			Varchar2 p_topic,
			Varchar2 p_code,
			Varchar2 p1, Varchar2 p2, Varchar2 p3, Varchar2 p4, Varchar2 p5,
			Varchar2 p6, Varchar2 p7, Varchar2 p8, Varchar2 p9
	) {
		// Example: topic "MSG", code "E1" and template "bad %1" with p1 "x" give "MSG-E1: bad x".
		// A null p_topic throws here.
		return p_topic.concat("-").concat(p_code).concat(": ").
				concat(gettext(p_topic, p_code, p1, p2, p3, p4, p5, p6, p7, p8, p9));
	}

// function gettext(p_topic in varchar2, p_code in varchar2,
//   p1  in varchar2 default null, p2  in varchar2 default null,
//   p3  in varchar2 default null, p4  in varchar2 default null,
//   p5  in varchar2 default null, p6  in varchar2 default null,
//   p7  in varchar2 default null, p8  in varchar2 default null,
//   p9  in varchar2 default null) return varchar2;
	@Override
	public Varchar2 gettext(
			Varchar2 p_topic, Varchar2 p_code,
			Varchar2 p1, Varchar2 p2
	) {
		return gettext(p_topic, p_code, p1, p2, null, null, null, null, null, null, null);
	}

	@Override
	public Varchar2 gettext(
			Varchar2 p_topic,
			Varchar2 p_code,
			Varchar2 p1, Varchar2 p2, Varchar2 p3, Varchar2 p4, Varchar2 p5,
			Varchar2 p6, Varchar2 p7, Varchar2 p8, Varchar2 p9
	) {

		// Null wrappers become null strings, which the private gettext replaces with empty text.
		String text1 = (p1 == null ? null : p1.getValue());
		String text2 = (p2 == null ? null : p2.getValue());
		String text3 = (p3 == null ? null : p3.getValue());
		String text4 = (p4 == null ? null : p4.getValue());
		String text5 = (p5 == null ? null : p5.getValue());
		String text6 = (p6 == null ? null : p6.getValue());
		String text7 = (p7 == null ? null : p7.getValue());
		String text8 = (p8 == null ? null : p8.getValue());
		String text9 = (p9 == null ? null : p9.getValue());

		return new Varchar2(gettext(
				p_topic.getValue(), p_code.getValue(),
				text1, text2, text3, text4, text5, text6, text7, text8, text9
		));
	}

	private final String gettext(
			String p_topic, String p_code,
			String p1, String p2, String p3, String p4, String p5,String p6, String p7, String p8, String p9
	) {
		// Only the statement below is closed by try-with-resources; the connection is left open.
		final Connection cn = cursorProvider.getConnection();

		String s;
		try (final PreparedStatement cs = cn.prepareStatement(
				"select /*+ INDEX(messages) */ text from messages where topic = ? and code = ?"
		)) {
			cs.setString(1, p_topic);
			cs.setString(2, p_code);

			// The result set is closed along with its statement when the try block ends.
			final ResultSet rs = cs.executeQuery();
			if (rs.next()) {
				s = rs.getString(1);
			} else {
				// With no matching row, only the arguments are shown, space-separated. Example: p1
				// "a", p2 "b" and the rest null give "a b" after trimming.
				s = "%1 %2 %3 %4 %5 %6 %7 %8 %9";
			}
		} catch (SQLException e) {
			// SQL errors are rethrown unchecked, with the cause attached.
			throw new CoreRuntimeException("message.gettext call", e);
		}

		// A row whose text is null yields an empty string rather than an error.
		if (s != null) {
			// Turns the two-character sequence backslash-n stored in the text into a real newline.
			s = s.replace("\\n", "\n");
			// Placeholders are replaced in order. If p1 contains "%2", that "%2" is itself
			// replaced by p2.
			s = s.replace("%1", (p1 == null ? "" : p1));
			s = s.replace("%2", (p2 == null ? "" : p2));
			s = s.replace("%3", (p3 == null ? "" : p3));
			s = s.replace("%4", (p4 == null ? "" : p4));
			s = s.replace("%5", (p5 == null ? "" : p5));
			s = s.replace("%6", (p6 == null ? "" : p6));
			s = s.replace("%7", (p7 == null ? "" : p7));
			s = s.replace("%8", (p8 == null ? "" : p8));
			s = s.replace("%9", (p9 == null ? "" : p9));

			//rtrim
			while (s.endsWith(" "))
				s = s.substring(0, s.length() - 1);
		} else
			s = "";
		return standard.rtrim(s).getValue();
	}
}
