/*
 * Runs redirected method calls as database procedures or functions through a generated PL/SQL
 * anonymous block. invokeExternal builds a CallDesc for each package, procedure and Java
 * parameter-type list, takes argument names and directions from method metadata or from RTL
 * catalogue entries, caches the descriptor in CacheManager and calls execute. On first execution
 * CallDesc.generate writes the block from three Buffers, and Buffer.pack gives the ArgDescs their
 * JDBC bind positions, which execute then uses to bind inputs, register outputs and copy results
 * back. Each ArgType subclass maps one runtime value type to CallableStatement binding, and
 * BoolType adds PL/SQL conversion functions because its value travels as a string.
 */
package ru.fentetec.platform.core1.method;

import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.method.core1.ViewCallMethodsImpl;
import ru.fentetec.platform.business.runtime.proxies.ProxyHandler;
import ru.fentetec.platform.business.runtime.type.Ref;
import ru.fentetec.platform.business.runtime.type.RefWithStringId;
import ru.fentetec.platform.cachemanager.CacheManager;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.RtlEntry;
import ru.fentetec.platform.core.container.orm.RtlParam;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodParameter;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;
import ru.fentetec.platform.core1.dao.SystemDAO;
import ru.fentetec.platform.hibernate.Query;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class ProxyHandlerService implements ProxyHandler.Service {
	private static final ILogger LOG = Logger.getLogger(ProxyHandlerService.class);

	/** Описание одного аргумента */
	public static class ArgDesc {
		public static final int NONE = 1;
		public static final int IN = 1;
		public static final int OUT = 2;
		public static final int INOUT = 3;
		/**
		 * These ArgType instances are shared by every ArgDesc of that type; newArg creates a new
		 * ArgType only for reference classes.
		 */
		public static ArgType TYPE_STR = new Varchar2Type();
		public static ArgType TYPE_NUM = new NumberType();
		public static ArgType TYPE_BOOL = new BoolType();
		public static ArgType TYPE_DATE = new DateType();
		public static ArgType TYPE_CLOB = new ClobType();
		public static ArgType TYPE_BLOB = new BlobType();
		public static ArgType TYPE_RAW = new RawType();
		/**
		 * Holds IN, OUT or INOUT, or 0 when decodeDir met an unknown code; with 0 the argument is
		 * neither inbound nor outbound.
		 */
		private int dir;
		private String type;
		private String name;
		private ArgType argType;
		/**
		 * JDBC positions start at 1 and are assigned by Buffer.pack; a value of 0 means not yet
		 * assigned, which pack relies on for INOUT arguments.
		 */
		private int bindInPos;
		private int bindOutPos;

		public ArgType getArgType() {
			return argType;
		}

		public ArgDesc(int dir, String type, ArgType argType) {
			this.dir = dir;
			this.type = type;
			this.argType = argType;
		}

		public int getDir() {
			return dir;
		}

		public void setDir(int dir) {
			this.dir = dir;
		}

		public String getType() {
			return type;
		}

		/**
		 * INOUT counts as both inbound and outbound, so execute both binds it and registers it as
		 * an output.
		 */
		public boolean isInbound() {
			return dir == IN || dir == INOUT;
		}

		public boolean isOutbound() {
			return dir == OUT || dir == INOUT;
		}

		@Override
		public String toString() {
			// Used in debug logging through CallDesc.toString.
			return name + " "
					+ (dir == IN ? "in[" + bindInPos + "]"
					: dir == OUT ? "out[" + bindOutPos + "]" : "inout[" + bindInPos + "," + bindOutPos + "]")
					+ " " + type;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getBindInPos() {
			return bindInPos;
		}

		public void setBindInPos(int bindPos) {
			this.bindInPos = bindPos;
		}

		public int getBindOutPos() {
			return bindOutPos;
		}

		public void setBindOutPos(int bindPos) {
			this.bindOutPos = bindPos;
		}

	}

	/** Тип аргумента */
	public static abstract class ArgType {
		/**
		 * Names of PL/SQL functions that generate wraps around a bind or a local variable; they
		 * stay null for types bound directly.
		 */
		private String convToDB;
		private String convFromDB;
		private boolean needConv = false;
		protected String PLSQLTypeName;

		private CallDesc callDesc;

		public boolean needConvertion() {
			return needConv;
		}

		/**
		 * Conversion is switched on only when both function names are given; a single name leaves
		 * needConv false.
		 */
		protected void setConversion(String toDB, String fromDB) {
			this.convToDB = toDB;
			this.convFromDB = fromDB;
			needConv = this.convToDB != null && this.convFromDB != null;
		}

		/**
		 * Returns the first name given to setConversion; for BoolType that is valmgr.bool2char,
		 * which generate applies to a boolean local before assigning it to an output bind. The
		 * callDesc argument is not used.
		 */
		public String getConvFromDB(CallDesc callDesc) {
			return convToDB;
		}

		/**
		 * Returns the second name given to setConversion; for BoolType that is valmgr.char2bool,
		 * which turns the bound string into the boolean local passed to the procedure.
		 */
		public String getConvToDB(CallDesc callDesc) {
			return convFromDB;
		}

		/**
		 * setInPar binds val at pos, getOutPar copies the output at pos into the existing holder
		 * val, create makes an empty holder, and regOut registers the output type at pos.
		 */
		public abstract void setInPar(CallableStatement cs, int pos, Object val);

		public abstract void getOutPar(CallableStatement cs, int pos, Object val);

		public abstract Object create();

		public abstract void regOut(CallableStatement cs, int pos);

		/**
		 * A PL/SQL type name is needed only when a type needs conversion, since only then does
		 * generate declare a local; among the shown types only BoolType sets it.
		 */
		public String getPLSQLTypeName() {
			return PLSQLTypeName;
		}

		public CallDesc getCallDesc() {
			return callDesc;
		}

		public void setCallDesc(CallDesc callDesc) {
			this.callDesc = callDesc;
		}

	}

	public static class Varchar2Type extends ArgType {

		@Override
		public void setInPar(CallableStatement cs, int pos, Object val) {
			Statement.set(cs, pos, (Varchar2) val);
		}

		@Override
		public void getOutPar(CallableStatement cs, int pos, Object val) {
			Statement.get(cs, pos, (Varchar2) val);
		}

		@Override
		public Object create() {
			return new Varchar2();
		}

		@Override
		public void regOut(CallableStatement cs, int pos) {
			Statement.register(cs, pos, Varchar2.class);
		}
	}

	public static class ClobType extends ArgType {

		@Override
		public void setInPar(CallableStatement cs, int pos, Object val) {
			Clob clob = (Clob) val;
			// A missing Clob or one holding SQL NULL is bound as a typed CLOB null instead of
			// going through Statement.set.
			if (val != null && !clob.isNull_booleanValue()) {
				Statement.set(cs, pos, clob);
			} else {
				try {
					cs.setNull(pos, Types.CLOB);
				} catch (SQLException e) {
					throw new CoreRuntimeException(e);
				}
			}
		}

		@Override
		public void getOutPar(CallableStatement cs, int pos, Object val) {
			Statement.get(cs, pos, (Clob) val);
		}

		@Override
		public Object create() {
			return new Clob();
		}

		@Override
		public void regOut(CallableStatement cs, int pos) {
			Statement.register(cs, pos, Clob.class);
		}
	}

	public static class BlobType extends ArgType {

		@Override
		public void setInPar(CallableStatement cs, int pos, Object val) {
			Statement.set(cs, pos, (Blob) val);
		}

		@Override
		public void getOutPar(CallableStatement cs, int pos, Object val) {
			Statement.get(cs, pos, (Blob) val);
		}

		@Override
		public Object create() {
			return new Blob();
		}

		@Override
		public void regOut(CallableStatement cs, int pos) {
			Statement.register(cs, pos, Blob.class);
		}
	}

	public static class RawType extends ArgType {

		@Override
		public void setInPar(CallableStatement cs, int pos, Object val) {
			Statement.set(cs, pos, (Raw) val);
		}

		@Override
		public void getOutPar(CallableStatement cs, int pos, Object val) {
			Statement.get(cs, pos, (Raw) val);
		}

		@Override
		public Object create() {
			return new Raw();
		}

		@Override
		public void regOut(CallableStatement cs, int pos) {
			Statement.register(cs, pos, Raw.class);
		}
	}

	public static class NumberType extends ArgType {

		@Override
		public void setInPar(CallableStatement cs, int pos, Object val) {
			Statement.set(cs, pos, (ru.fentetec.platform.core.runtime.type.Number) val);
		}

		@Override
		public void getOutPar(CallableStatement cs, int pos, Object val) {
			Statement.get(cs, pos, (ru.fentetec.platform.core.runtime.type.Number) val);
		}

		@Override
		public Object create() {
			return new ru.fentetec.platform.core.runtime.type.Number();
		}

		@Override
		public void regOut(CallableStatement cs, int pos) {
			Statement.register(cs, pos, ru.fentetec.platform.core.runtime.type.Number.class);
		}
	}

	public static class BoolType extends ArgType {
		{
			// Sets the local type and the pair of conversion functions, so every Boolean argument
			// or result is routed through a declared PL/SQL boolean variable.
			this.PLSQLTypeName = "boolean";
			super.setConversion("valmgr.bool2char", "valmgr.char2bool");
		}

		@Override
		public void setInPar(CallableStatement cs, int pos, Object val) {
			// The value is bound in its string form; the block converts it with valmgr.char2bool.
			Statement.set(cs, pos, ((ru.fentetec.platform.core.runtime.type.Boolean) val).toVarchar2());
		}

		@Override
		public void getOutPar(CallableStatement cs, int pos, Object val) {
			// The output arrives as the string produced by valmgr.bool2char and becomes true only
			// when it equals "1".
			Varchar2 vc2 = new Varchar2();
			Statement.get(cs, pos, vc2);
			((ru.fentetec.platform.core.runtime.type.Boolean) val).assign(vc2.eq("1"));
		}

		@Override
		public Object create() {
			return new ru.fentetec.platform.core.runtime.type.Boolean();
		}

		@Override
		public void regOut(CallableStatement cs, int pos) {
			// Registered as a string because the block assigns the bool2char result, not a
			// boolean, to the output bind.
			Statement.register(cs, pos, Varchar2.class);
		}
	}

	public static class DateType extends ArgType {
		@Override
		public void setInPar(CallableStatement cs, int pos, Object val) {
			Statement.set(cs, pos, (Date) val);
		}

		@Override
		public void getOutPar(CallableStatement cs, int pos, Object val) {
			Statement.get(cs, pos, (Date) val);
		}

		@Override
		public Object create() {
			return new Date();
		}

		@Override
		public void regOut(CallableStatement cs, int pos) {
			Statement.register(cs, pos, Date.class);
		}
	}

	public static class RefNumType extends ArgType {
		private Class<?> clz;

		public RefNumType(Class<?> clz) {
			this.clz = clz;
		}

		@Override
		public void setInPar(CallableStatement cs, int pos, Object val) {
			// A missing reference is replaced by a fresh instance from create(), and that
			// instance's id is bound.
			if (val == null)
				val = create();
			Statement.set(cs, pos, ((Ref) val).getId());
		}

		@Override
		public void getOutPar(CallableStatement cs, int pos, Object val) {
			// Reads the numeric id and stores it in the caller's Ref, so the holder object itself
			// is updated.
			ru.fentetec.platform.core.runtime.type.Number id = new ru.fentetec.platform.core.runtime.type.Number();
			Statement.get(cs, pos, id);
			((Ref) val).setId(id);
		}

		@Override
		public Object create() {
			try {
				// Needs an accessible no-argument constructor; failures are wrapped in
				// CoreRuntimeException.
				return clz.newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
				throw new CoreRuntimeException(e);
			}
		}

		@Override
		public void regOut(CallableStatement cs, int pos) {
			Statement.register(cs, pos, ru.fentetec.platform.core.runtime.type.Number.class);
		}
	}

	public static class RefStrType extends ArgType {
		private Class<?> clz;

		public RefStrType(Class<?> clz) {
			this.clz = clz;
		}

		@Override
		public void setInPar(CallableStatement cs, int pos, Object val) {
			// A missing reference is replaced by a fresh instance, as in RefNumType, and its
			// string id is bound.
			if (val == null)
				val = create();
			Statement.set(cs, pos, ((RefWithStringId) val).getId());
		}

		@Override
		public void getOutPar(CallableStatement cs, int pos, Object val) {
			// Reads the string id into a new Varchar2 and sets it on the caller's object.
			Varchar2 id = new Varchar2();
			Statement.get(cs, pos, id);
			((RefWithStringId) val).setId(id);
		}

		@Override
		public Object create() {
			try {
				return clz.newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
				throw new CoreRuntimeException(e);
			}
		}

		@Override
		public void regOut(CallableStatement cs, int pos) {
			Statement.register(cs, pos, Varchar2.class);
		}
	}

	/** Описание вызова */
	public static class CallDesc {
		private String CID; // Класс вызова
		private String MSN; // Метод вызова
		private String proc; // Имя вызываемой процедуры
		private List<ArgDesc> args; // Описание аргументов
		private ArgDesc result; // Описание результата
		/**
		 * Stays null until the first execute, which fills it once through generate.
		 */
		private String sqlreq; // Сформированный анонимный блок
		private MetaMethod method;

		public CallDesc(MetaMethod method, String cls, String meth, String prc) {
			this.CID = cls;
			this.MSN = meth;
			this.proc = prc;
			this.method = method;
			args = new ArrayList<ArgDesc>();
		}

		public String getCID() {
			return CID;
		}

		public void setCID(String cID) {
			CID = cID;
		}

		public String getMSN() {
			return MSN;
		}

		public void setMSN(String mSN) {
			MSN = mSN;
		}

		public String getProc() {
			return proc;
		}

		public void setProc(String proc) {
			this.proc = proc;
		}

		public boolean isFunc() {
			return result != null;
		}

		/**
		 * Collects literal text and ArgDesc placeholders in order; placeholders become positional
		 * binds only in pack.
		 */
		public static class Buffer {
			List<Object> chunks = new ArrayList<Object>();

			public Buffer put(String s) {
				chunks.add(s);
				return this;
			}

			public Buffer put(ArgDesc n) {
				chunks.add(n);
				return this;
			}

			public Buffer putDecl(String var, String type) {
				return put(var + " " + type);
			}

			public Buffer putDecl(String var, ArgDesc n) {
				return putDecl(var, n.getArgType().getPLSQLTypeName());
			}

			/**
			 * Renders placeholders as :name for reading; generate builds the executed text through
			 * pack instead.
			 */
			public String toString() {
				StringBuilder sb = new StringBuilder();
				for (Object ch : chunks) {
					if (ch instanceof ArgDesc)
						sb.append(":" + ((ArgDesc) ch).getName());
					else
						sb.append(ch.toString());
				}
				return sb.toString();
			}

			public boolean isEmpty() {
				return chunks.isEmpty();
			}

			/**
			 * Appends the chunks to sb, numbering each placeholder from startBind, and returns the
			 * next free number so the following buffer continues the sequence.
			 */
			public int pack(StringBuffer sb, int startBind) {
				for (Object ch : chunks) {
					if (ch instanceof ArgDesc) {
						sb.append(":" + startBind);
						ArgDesc arg = (ArgDesc) ch;
						switch (arg.getDir()) {
							case ArgDesc.IN:
								arg.setBindInPos(startBind++);
								break;
							case ArgDesc.OUT:
								arg.setBindOutPos(startBind++);
								break;
							case ArgDesc.INOUT:
								// A converted INOUT argument appears twice: first in the
								// declarations, where it takes one number for both directions,
								// then in the post section, where only its output position moves
								// to a new number. An unconverted INOUT appears once and keeps one
								// shared position.
								if (arg.getBindInPos() != 0)
									arg.setBindOutPos(startBind++);
								else {
									arg.setBindInPos(startBind);
									arg.setBindOutPos(startBind++);
								}
								break;
						}
					} else
						sb.append(ch.toString());
				}
				return startBind;
			}
		}

		private Map<String, String> convMap = new HashMap<String, String>();

		private void putConv(String dir, String cid, String def) {
			convMap.put(dir + "_" + cid, def);
		}

		/**
		 * Example: a function PKG.P returning Boolean, with arg 0 a Number IN and arg 1 a Boolean
		 * INOUT, yields declare res boolean; p1 boolean := valmgr.char2bool(:1); begin res :=
		 * PKG.P(:2,p1); :3 := valmgr.bool2char(res); :4 := valmgr.bool2char(p1); exception ...
		 * end; so arg 1 binds in at 1 and out at 4, arg 0 at 2, and the result at 3.
		 */
		private String generate() {
			int narg = 0;
			Buffer bpre = new Buffer();
			Buffer bcore = new Buffer();
			Buffer bpost = new Buffer();

			LOG.debug("Генерируем анонимный блок для вызова " + this.toString());

			bcore.put("begin\n");

			// =============Блок вызова процедуры/функции --
			if (this.isFunc()) {
				// A converted result is caught in the local res and converted into its output bind
				// after the call; otherwise the call assigns straight to the bind.
				if (result.getArgType().needConvertion()) {
					bpre.putDecl("res", result).put(";\n");
					bpost.put(result)
							.put(" := " + result.getArgType().getConvFromDB(this) + "(res);\n");
					bcore.put("res");
				} else {
					bcore.put(result);
				}
				bcore.put(" := ");
			}
			// The package comes from the descriptor's method, which invokeExternal may have
			// replaced by the source method.
			bcore.put(this.method.getPackageName() + "." + this.proc);
			boolean hasArgs = false;
			for (ArgDesc p : args) {
				if (!hasArgs) {
					bcore.put("(");
					hasArgs = true;
				} else
					bcore.put(",");
				// A converted argument gets a local pN, numbered by its index in args, so the call
				// passes the local; an inbound one is initialised from its bind and an outbound
				// one is copied back after the call.
				if (p.getArgType().needConvertion()) {
					if (p.isInbound()) {
						bpre.putDecl("p" + narg, p).put(
								" := " + p.getArgType().getConvToDB(this) + "(").put(p)
								.put(")");
					} else
						bpre.putDecl("p" + narg, p);
					if (p.isOutbound()) {
						bpost.put(p).put(
								" := " + p.getArgType().getConvFromDB(this) + "(p" + narg
										+ ");\n");
					}
					bpre.put(";\n");
					bcore.put("p" + narg);
				} else {
					bcore.put(p);
				}
				narg++;
			}
			if (hasArgs)
				bcore.put(")");
			bcore.put(";\n");

			// =============Блок exception --
			bpost.put("exception\n").put(
					" when rtl.no_data_found then raise no_data_found;\n").put(
					" when rtl.too_many_rows then raise too_many_rows;\n");
			// The exception section re-raises the rtl exceptions as the standard PL/SQL ones,
			// which reach JDBC with the error codes that execute maps back to rtl exceptions.
			bpost.put("end;");

			StringBuffer sb = new StringBuffer();
			int bind = 1;
			// The packing order fixes the numbering: declarations first, then the call, then
			// post-call assignments and the exception section.
			bind = bpre.pack(sb, bind);
			bind = bcore.pack(sb, bind);
			bind = bpost.pack(sb, bind);
			// The declare keyword is added only when bpre holds declarations, which come from
			// converted arguments or a converted result.
			sqlreq = (bpre.isEmpty() ? "" : "declare\n") + sb.toString();
			if (!convMap.isEmpty()) {
				StringBuffer sbuf = new StringBuffer();
				sbuf.append("declare\n");
				for (String def : convMap.values()) {
					sbuf.append(def);
				}
				sqlreq = sbuf + "begin\n" + sqlreq + "\nend;\n";
			}
			LOG.debug("SQL:" + sqlreq);
			// Уникальный комментарий делает текст каждого блока неповторяющимся
			sqlreq = sqlreq + " /* " + UUID.randomUUID().toString() + " */";
			return sqlreq;
		}

		/**
		 * Исполнение вызова.
		 *
		 * @param fargs
		 *            Аргументы вызова
		 * @return Результат вызова
		 * @throws SQLException
		 */
		public Object execute(Object[] fargs) throws SQLException {
			// Generation must come before binding because it sets the bind positions read below;
			// the lock stops concurrent first calls from generating twice.
			synchronized (this) {
				if (sqlreq == null)
					sqlreq = generate();
			}

			LOG.debug("Выполняем вызов анонимного блока");

			Object res = null;
			CallableStatement cs = null;
			try {
				// The statement runs on the operation's current connection; only the statement is
				// closed in the finally block.
				Connection cn = OperationContext.get().getCurrentConnection();
				cs = cn.prepareCall(sqlreq);
				int narg = 0;
				if (this.isFunc()) {
					result.getArgType().regOut(cs, result.getBindOutPos());
				}
				for (ArgDesc p : args) {
					if (p.isInbound()) {
						// fargs is indexed in step with args, so it needs at least as many
						// elements as there are arguments.
						p.getArgType().setInPar(cs, p.getBindInPos(), fargs[narg]);
					}
					if (p.isOutbound()) {
						p.getArgType().regOut(cs, p.getBindOutPos());
					}
					narg++;
				}

				try {
					// Pending session changes are flushed before the database code runs, and the
					// connection gets heavy initialisation and the user context before execution.
					OperationContext.get().getCurrentSession().flush();
					ConnectionService.setInitializationLevel(cn,
							InitSessionLevel.HEAVY_INITIALIZATION);
					SessionContext.get().uploadUserContextItems(cn);
					cs.execute();
				} catch (SQLException sqle) {
					// Error 1403 becomes rtl.no_data_found and 1422 becomes rtl.too_many_rows; any
					// other SQLException is wrapped in CoreRuntimeException.
					if (sqle.getErrorCode() == 1403)
						throw new rtl.no_data_found();
					if (sqle.getErrorCode() == 1422)
						throw new rtl.too_many_rows();
					throw new CoreRuntimeException(sqle);
				} finally {
					// Runs whether or not the call failed: the user context is downloaded back and
					// the session is cleared, so entities loaded before the call are not reused
					// afterwards.
					Context.downloadUserContext();

					OperationContext.get().getCurrentSession().clear();
				}

				narg = 0;
				if (this.isFunc()) {
					// The result holder is created fresh, filled from its output position and
					// returned; for a procedure res stays null.
					result.getArgType().getOutPar(
							cs,
							result.getBindOutPos(),
							res = result.getArgType().create());
				}
				for (ArgDesc p : args) {
					if (p.isOutbound())
						p.getArgType().getOutPar(cs, p.getBindOutPos(), fargs[narg]);
					narg++;
				}
			} finally {
				JDBCUtil.closeQuietly(cs);
			}
			return res;
		}

		/**
		 * Produces CID.MSN.proc followed by the arguments and, for a function, the result type;
		 * used in debug logging.
		 */
		public String toString() {
			String s = "";
			for (ArgDesc a : args)
				s += ((s.length() == 0) ? "(" : ",") + a;
			return CID + "." + MSN + "." + proc + s + ")"
					+ (result == null ? "" : (" " + result.getType()));
		}

		public int decodeDir(String dirDB) {
			if (dirDB.equals("I") || dirDB.equals("D"))
				return ArgDesc.IN;
			if (dirDB.equals("B"))
				return ArgDesc.INOUT;
			if (dirDB.equals("O"))
				return ArgDesc.OUT;
			return 0;
		}

		/**
		 * Maps the Java parameter class to a type label and an ArgType by exact class, with
		 * subclasses allowed only for references; Ref is checked before RefWithStringId. Any other
		 * class stops the call with CoreRuntimeException.
		 */
		public ArgDesc newArg(Class<?> clz, int dir) {
			ArgDesc arg;
			if (clz == Varchar2.class)
				arg = new ArgDesc(dir, "STRING", ArgDesc.TYPE_STR);
			else if (clz == ru.fentetec.platform.core.runtime.type.Number.class)
				arg = new ArgDesc(dir, "NUMBER", ArgDesc.TYPE_NUM);
			else if (clz == ru.fentetec.platform.core.runtime.type.Boolean.class)
				arg = new ArgDesc(dir, "BOOLEAN", ArgDesc.TYPE_BOOL);
			else if (clz == Date.class)
				arg = new ArgDesc(dir, "DATE", ArgDesc.TYPE_DATE);
			else if (clz == Clob.class)
				arg = new ArgDesc(dir, "CLOB", ArgDesc.TYPE_CLOB);
			else if (clz == Blob.class)
				arg = new ArgDesc(dir, "BLOB", ArgDesc.TYPE_BLOB);
			else if (clz == Raw.class)
				arg = new ArgDesc(dir, "RAW", ArgDesc.TYPE_RAW);
			else if (Ref.class.isAssignableFrom(clz))
				arg = new ArgDesc(dir, "NREF", new RefNumType(clz));
			else if (RefWithStringId.class.isAssignableFrom(clz))
				arg = new ArgDesc(dir, "SREF", new RefStrType(clz));
			else
				throw new CoreRuntimeException(new Error("Операция " + method.getShortName() +
						" типа " + method.getOwnerClass().getId() + " не может быть перевызвана.\n" +
						"Параметр имеет тип, который не поддерживается в перевызове."));

			return arg;
		}

		/**
		 * Every argument starts as IN with no name; setInfo later corrects the direction and name
		 * from metadata.
		 */
		public void addArg(Class<?> clz) {
			args.add(newArg(clz, ArgDesc.IN));
		}

		/**
		 * Position 0 is the result and position n is args index n-1, matching RTL parameter
		 * positions.
		 */
		public ArgDesc getArgByPos(int pos) {
			if (pos == 0)
				return result;
			return args.get(pos - 1);
		}

		public ArgDesc getRes() {
			return getArgByPos(0);
		}

		public void setRes(Class<?> clz) {
			result = newArg(clz, ArgDesc.OUT);
		}

		public void setInfo(int i, int inout) {
			setInfo(i, inout, null);
		}

		/**
		 * Index i is zero-based into args; a null name keeps the current one.
		 */
		public void setInfo(int i, int inout, String name) {
			ArgDesc a = args.get(i);
			a.dir = inout;
			if (name != null)
				a.name = name;
		}
	}

	@Override
	public boolean needExternalInvocation(MetaMethod method) {
		// Decides by method id whether invokeExternal is used for this method.
		return ViewCallMethodsImpl.isCore1MethodProgRecall(method.getId());
	}

	@Override
	public Object invokeExternal(MetaMethod method, Method overridden, Object[] args) throws
			Throwable {
		// The overriding method must carry @Redirect; its proc value names the database procedure
		// or function.
		String prc = overridden.getAnnotation(Redirect.class).proc(); // Вызываемый
																		// метод
		String cid = method.getOwnerClass().getId();
		String msn = method.getShortName();
		String name = method.getPackageName();
		// Если пакет в методе не задан, берём его из исходного метода
		if (name == null) {
			method = method.getSourceMethod();
			if (method == null) {
				throw new CoreRuntimeException(new Error("Ошибка метаданных, описание метода ["
						+ cid + "].[" + msn + "] некорректно"));
			}
			name = method.getPackageName();
		}
		name += "." + prc;

		// Для правильного кэширования следует помнить, что метод может быть перегружен,
		// поэтому надо учесть типы аргументов в строке ключа
		String params = "";
		// Example key: package PKG, proc DO_IT, parameters Number and Varchar2 give
		// PKG.DO_IT(Number,Varchar2); with no parameters the key is PKG.DO_IT().
		for (Class<?> p : overridden.getParameterTypes()) {
			params += p.getSimpleName() + ",";
		}
		if (!params.isEmpty()) {
			params = params.substring(0, params.length() - 1);
		}
		String cacheName = name + "(" + params + ")";

		LOG.debug("Вызов поцедуры/функции " + name);

		CallDesc call = (CallDesc) CacheManager.getCacheItem(CallDesc.class, cacheName);
		if (call == null) {
			LOG.debug("Создаём дескриптор перевызова " + method.getShortName() + " -> " + name);
			call = new CallDesc(method, cid, msn, prc);
			// Формирование дескриптора вызова
			for (Class<?> parType : overridden.getParameterTypes()) {
				call.addArg(parType);
			}
			Class<?> rettype = overridden.getReturnType();
			// A void return type makes the descriptor a procedure with no result.
			if (rettype != null && rettype != Void.TYPE) {
				call.setRes(rettype);
			}
			// Извлекаем из метаданных имена аргументов и их направление
			if (prc.equals(msn + "_EXECUTE")) {
				call.setInfo(0, ArgDesc.IN, "this"); // this
				call.setInfo(1, ArgDesc.IN, "classid"); // classid
				for (MetaMethodParameter mp : method.getParameters()) {
					call.setInfo(mp.getPosition() + 1, call.decodeDir(mp.getDirection().getMappingValue()),
							mp.getName());
				}
			} else if (prc.equals(msn + "_VALIDATE")) {
				call.setInfo(0, ArgDesc.INOUT, "this"); // this
				call.setInfo(1, ArgDesc.IN, "classid"); // classid
				call.setInfo(2, ArgDesc.INOUT, "msg"); // message
				call.setInfo(3, ArgDesc.INOUT, "p_info"); // p_info
				for (MetaMethodParameter mp : method.getParameters()) {
					call.setInfo(mp.getPosition() + 3, call.decodeDir(mp.getDirection().getMappingValue()),
							mp.getName());
				}
			} else {
				// Other procedures are matched against RTL entries with the same method id, full
				// name and parameter count.
				Query query = SystemDAO.get().getNamedQuery("RTL_ENTRY_BY_MID_AND_NAME_AND_PARAMS")
						.setCacheable(true)
						.setString("MID", method.getId())
						.setString("name", name)
						.setParameter("params", overridden.getParameterTypes().length);
				List<RtlEntry> rtlEntries = query.list();
				// Переход к следующей записи, если типы параметров не совпали
				entries:
				for (RtlEntry rtle : rtlEntries) {
					// Only entries of type P or F are considered; the first one whose parameters
					// all fit the call is used.
					if (rtle != null && (rtle.getType().equals("P") || rtle.getType().equals("F"))) {
						Query pquery = SystemDAO.get().getNamedQuery("RTL_PARAMS_BY_ENTRYID")
								.setCacheable(true)
								.setString("EID", rtle.getId());
						List<RtlParam> rtlp = pquery.list();
						for (RtlParam p : rtlp) {
							// Parameters with a negative position are not checked.
							if (p.getPos() >= 0) {
								String callArgType = call.getArgByPos(p.getPos()).getType();
								MetaClass metaClass =
										MetamodelDataAccess.getInstance().getClassById(p.getClassID());
								String baseClass = (metaClass != null) ?
										metaClass.getBaseClass().name() : "";
								// A reference parameter, flag R, fits an SREF, NREF or STRING
								// argument, and a MEMO or STRING base class fits a STRING
								// argument.
								boolean isReference = (p.getFlag().equalsIgnoreCase("R") &&
										(callArgType.equalsIgnoreCase("SREF")
												|| callArgType.equalsIgnoreCase("NREF")
												|| callArgType.equalsIgnoreCase("STRING")));
								boolean isString = ((baseClass.equalsIgnoreCase("MEMO")
										|| baseClass.equalsIgnoreCase("STRING"))
										&& call.getArgByPos(p.getPos()).getType().equalsIgnoreCase("STRING"));
								// A parameter fits when its class id or base class name equals the
								// argument's type label, or one of the two rules above holds; a
								// misfit moves on to the next entry.
								if ((metaClass == null || !metaClass.getId().equalsIgnoreCase(call.getArgByPos(p.getPos()).getType())) &&
										!baseClass.equalsIgnoreCase(call.getArgByPos(p.getPos()).getType()) &&
										!isReference && !isString
								) {
									continue entries;
								}
								// Position 0 is the result, whose direction stays OUT; other
								// positions map to args index position-1.
								if (p.getPos() != 0) {
									call.setInfo(p.getPos() - 1, call.decodeDir(p.getDir()),
											p.getName());
								}

							}
						}
						// If no entry fits, all arguments keep the default IN direction set by
						// addArg.
						break;
					}
				}
			}
			// Кэшируем дескриптор перевызова
			CacheManager.putCacheItem(CallDesc.class, cacheName, call);
		}
		return call.execute(args);
	}

}
