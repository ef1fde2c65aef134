/*
 * Performs a search-and-replace over the source lines of one method inside a savepoint. The cursor
 * cs is opened with the method id and the search text. Each fetched row is rewritten through
 * safe_replace, may get a dated comment appended, and is written back through "current of cs".
 * After at least one row, the method row gets the OS user, modification time and status, and the
 * change is recorded through class_mgr, with a commit when p_commit is set. On a
 * CoreRuntimeException the work rolls back to the savepoint.
 */
package ru.fentetec.platform.compiler.core;

import ru.fentetec.platform.core.packages.class_mgr;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Holds the values scan_sources works with; v_text and v_cmt are changed in place through assign,
 * so the objects passed in are the ones modified.
 */
class methodImpl$1scan_sources_class {

	final Varchar2 v_method_id;
	final Varchar2 p_search;
	final Varchar2 v_name;
	final Varchar2 v_text;
	final Varchar2 p_replace;
	final Boolean comment;
	final Varchar2 v_cmt;
	final Varchar2 p_comment;
	final rtl.users_info u;
	final Varchar2 v_status;
	final Boolean p_commit;
	final methodImpl owner;

	methodImpl$1scan_sources_class(methodImpl owner, Varchar2 v_method_id,
			Varchar2 p_search, Varchar2 v_name, Varchar2 v_text,
			Varchar2 p_replace, Boolean comment, Varchar2 v_cmt,
			Varchar2 p_comment, rtl.users_info u, Varchar2 v_status,
			Boolean p_commit) {
		this.owner = owner;
		this.v_method_id = v_method_id;
		this.p_search = p_search;
		this.v_name = v_name;
		this.v_text = v_text;
		this.p_replace = p_replace;
		this.comment = comment;
		this.v_cmt = v_cmt;
		this.p_comment = p_comment;
		this.u = u;
		this.v_status = v_status;
		this.p_commit = p_commit;
	}

	public void scan_sources() {
		Boolean found = new Boolean();
		methodImpl.cs_class cs = (methodImpl.cs_class) methodImpl.cursorProvider.get(methodImpl.cs_class.class);
		try {
			found.assign(false);
			{
				SqlCursor _sql = methodImpl.cursorProvider.get();
				// The savepoint comes before any update, so both rollback branches undo only the
				// source and method changes made by this call.
				_sql.prepare("savepoint upd_sources");
				_sql.open(false);
				_sql.close();
			}
			{
				// row of the cs cursor: source type, line number and text
				class cs_rowtype {
					Varchar2 type = new Varchar2();
					Number line = new Number();
					Varchar2 text = new Varchar2();
				}
				cs_rowtype c = new cs_rowtype();
				try {
					cs.open(v_method_id, p_search);
					while (cs.fetch()) {
						cs.getVarchar2(1, c.type);
						cs.getNumber(2, c.line);
						cs.getVarchar2(3, c.text);
						// Runs for the first fetched row only: logs the method name and checks
						// change access once, before anything is updated, so an access failure
						// leaves nothing to undo but the savepoint.
						if (Boolean.not(found).booleanValue()) {
							owner.rtl().debug(v_name, new Number(1), Boolean.FALSE,  Null.toVarchar2());
							found.assign(true);
							owner.class_mgr().check_changes_access(class_mgr.dcot_methods, v_method_id, class_mgr.dcct_methods);
						}
						v_text.assign(owner.rtl().safe_replace(c.text, p_search, p_replace));
						if (comment.booleanValue()) {
							// Example: p_comment "fix" gives " updated fix " plus today's date as
							// DD/MM/YY; VBSCRIPT lines then get the prefix " '--", all other types
							// " --".
							v_cmt.assign(new Varchar2(" updated ").concat(p_comment)
															    .concat(" ")
															    .concat(standard.to_char(standard.sysdate(), new Varchar2("DD/MM/YY"))));
							if (c.type.eq("VBSCRIPT").booleanValue()) {
								v_cmt.assign(new Varchar2(" '--").concat(v_cmt));
							} else {
								v_cmt.assign(new Varchar2(" --").concat(v_cmt));
							}
							// The comment is appended only if the combined length stays at or
							// under 2000; otherwise the line keeps the replacement without a
							// comment.
							if (standard.length(v_cmt).add(standard.length(v_text)).le(2000).booleanValue()) {
								v_text.assign(v_text.concat(v_cmt));
							}
						}
						owner.rtl().debug(standard.substr(c.type, new Number(1), new Number(1))
												.concat(standard.rpad(new Varchar2(":").concat(c.line.toVarchar2()), new Number(5)))
												.concat(c.text), new Number(1), Boolean.FALSE,  Null.toVarchar2());
						{
							SqlCursor _sql = methodImpl.cursorProvider.get();
							// Targets the row cs is positioned on, so it must run inside the loop
							// before the next fetch.
							_sql.prepare("update sources set text = ? where current of cs");
							_sql.setVarchar2(1, v_text);
							_sql.open(false);
							_sql.close();
						}
						owner.rtl().debug(new Varchar2("NEW:  ").concat(v_text), new Number(1), Boolean.FALSE,  Null.toVarchar2());
					}
				} finally {
					cs.close();
				}
			}
			// When no row was fetched, the methods row and the change log are left alone and
			// nothing is committed.
			if (found.booleanValue()) {
				{
					SqlCursor _sql = methodImpl.cursorProvider.get();
					_sql.prepare("update methods set user_modified = ?, modified = sysdate, status = ? where id = ?");
					_sql.setVarchar2(1, u.OS_USER);
					_sql.setVarchar2(2, v_status);
					_sql.setVarchar2(3, v_method_id);
					_sql.open(false);
					_sql.close();
				}
				owner.class_mgr().write_changes(class_mgr.dcot_methods, v_method_id, class_mgr.dcct_sources);
				if (p_commit.booleanValue()) {
					{
						SqlCursor _sql = methodImpl.cursorProvider.get();
						_sql.prepare("commit");
						_sql.open(false);
						_sql.close();
					}
				}
			}
		} catch (CoreRuntimeException _e) {
			// Error -6508 is rethrown after the rollback; any other error is rolled back and only
			// logged, so the caller returns normally.
			if (_e.equalsTo(-6508)) {
				{
					SqlCursor _sql = methodImpl.cursorProvider.get();
					_sql.prepare("rollback to upd_sources");
					_sql.open(false);
					_sql.close();
				}
				throw _e;
			}
			{
				SqlCursor _sql = methodImpl.cursorProvider.get();
				_sql.prepare("rollback to upd_sources");
				_sql.open(false);
				_sql.close();
			}
			owner.rtl().debug(new Varchar2("ERR:  ").concat(_e.getMessage()), new Number(1), Boolean.FALSE,  Null.toVarchar2());
		}
	}
}
