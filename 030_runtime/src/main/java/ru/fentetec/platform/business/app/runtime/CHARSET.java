/*
 * Converts character set names between four notations and converts strings, CLOBs, BLOBs, RAWs and
 * single character codes from one charset to another. The four notations are Oracle names, Oracle
 * numeric ids, IANA names and the PG notation, and they meet in a shared index from 1 to 7.
 * GET_CHARSET_NUM turns a name into that index and GET_CHARSET_BY_NUM turns it back. MAP_CHARSET
 * and MAP_CHARSET_DFLT chain the two, and every conversion entry point resolves its charsets
 * through them, returns the input when both sides match, then converts via Java string encoding,
 * dbms_lob or CharsetUtils. The instance keeps lazily filled caches for the database, application
 * server and default charsets, and initialize must run first because every notation check compares
 * against the CN_NOTATION_* fields it fills.
 */
package ru.fentetec.platform.business.app.runtime;

import java.io.UnsupportedEncodingException;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.oracle.dbms_lob;
import ru.fentetec.platform.business.runtime.oracle.utl_raw;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class CHARSET
		extends
		BusinessPackage {

	/**
	 * getClassId and getShortName give RUNTIME and CHARSET, the same pair that ERROR_SOURCE spells
	 * as the origin of error messages.
	 */
	@Override
	public String getClassId() {
		return "RUNTIME";
	}

	@Override
	public String getShortName() {
		return "CHARSET";
	}

	/**
	 * Notation selectors. They hold no value until initialize assigns 1 to 4, so every comparison
	 * with them depends on initialize having run.
	 */
	public final Number CN_NOTATION_ORACLE = new Number(38,0);

	public final Number CN_NOTATION_ORA_ID = new Number(38,0);

	public final Number CN_NOTATION_IANA = new Number(38,0);

	public final Number CN_NOTATION_PG = new Number(38,0);

	/**
	 * Set in initialize to the value of CN_NOTATION_ORACLE, so the default notation is Oracle
	 * names (1). NOTATION_CHECK accepts it because it equals that listed value.
	 */
	public final Number CN_NOTATION_DEFAULT = new Number(38,0);

	/**
	 * An unset Number, passed where an SQL null argument or result is meant, for example as the
	 * missing default in NOTATION_CHECK and as the result of RAW2INT for a null input.
	 */
	static final Number NULL_NUMBER = new Number();

	/**
	 * ZERO to SEVEN serve both as notation values and as the shared charset index that
	 * GET_CHARSET_NUM returns and GET_CHARSET_BY_NUM reads.
	 */
	static final Number ZERO = new Number((long) +0);
	static final Number ONE = new Number((long) 1);
	static final Number TWO = new Number((long) 2);
	static final Number THREE = new Number((long) 3);
	/**
	 * Oracle numeric charset ids kept as text, because the ORA_ID notation compares ids as strings
	 * and to_number is applied only in CLOB_TO_BLOB and BLOB_TO_CLOB.
	 */
	static final Varchar2 CHARSET_2000 = new Varchar2("2000");
	static final Varchar2 CHARSET_873 = new Varchar2("873");

	static final Varchar2 CHARSET_AL16UTF16 = new Varchar2("AL16UTF16");

	static final Varchar2 CHARSET_AL16UTF16LE = new Varchar2("AL16UTF16LE");

	static final Varchar2 CHARSET_AL32UTF8 = new Varchar2("AL32UTF8");

	static final Varchar2 CHARSET_CL8ISO8859P5 = new Varchar2("CL8ISO8859P5");

	static final Varchar2 CHARSET_IBM866 = new Varchar2("IBM866");

	static final Varchar2 CHARSET_ISO_8859_5 = new Varchar2("ISO-8859-5");

	/**
	 * 2^32. RAW2INT and INT2RAW use it to move between signed 32-bit values and the unsigned
	 * range, and CONVERT_CODE uses it to reduce codes of wide charsets.
	 */
	static final Number TWO_POW_32 = new Number(4294967296l);

	static final Varchar2 CHARSET_KOI8_R = new Varchar2("KOI8-R");

	/**
	 * Origin text passed to message.app_error and to CoreRuntimeException for every error this
	 * class raises.
	 */
	static final Varchar2 ERROR_SOURCE = new Varchar2("RUNTIME.CHARSET");

	static final Varchar2 CHARSET_UTF_16BE = new Varchar2("UTF-16BE");

	static final Varchar2 CHARSET_UTF_16LE = new Varchar2("UTF-16LE");

	static final Varchar2 CHARSET_UTF_8 = new Varchar2("UTF-8");

	static final Varchar2 CHARSET_UTF8 = new Varchar2("UTF8");

	static final Varchar2 CHARSET_WINDOWS_1251 = new Varchar2("WINDOWS-1251");

	/**
	 * Passed by the shorter overloads in place of an omitted charset or class id argument.
	 */
	static final Varchar2 EMPTY_STRING = new Varchar2();

	static final Number FOUR = new Number((long) 4);
	static final Number FIVE = new Number((long) 5);
	static final Number SIX = new Number((long) 6);
	static final Number SEVEN = new Number((long) 7);

	/**
	 * Lazy cache for DEFAULT_CHARSET_NAME and DEFAULT_CHARSET_NUM. The name is in the default
	 * notation, and the number is only set after the name is resolved.
	 */
	final Varchar2 V_DEFAULT_CHARSET_NAME = new Varchar2(30);

	final Number V_DEFAULT_CHARSET_NUM = new Number(38,0);

	/**
	 * Lazy cache of the application server charset. The number is the shared index and the name is
	 * in the default notation, both filled together by APP_SRV_CHARSET_NUM.
	 */
	final Varchar2 V_APP_SRV_CHARSET_NAME = new Varchar2(30);

	final Number V_APP_SRV_CHARSET_NUM = new Number(38,0);

	/**
	 * Cache for DB_CHARSET. It is filled only by calls for class SYSTEM in the default notation,
	 * and the name is stored in the default notation.
	 */
	final Varchar2 V_DB_CHARSET_NAME = new Varchar2(30);

	final Number V_DB_CHARSET_NUM = new Number(38,0);

	//Перегруженный
	Number NOTATION_CHECK(final Number NOTATION) {
		// Passing NULL_NUMBER as the fallback means a null NOTATION cannot be replaced, so
		// NOTATION_CHECK raises the missing-notation error.
		return NOTATION_CHECK(NOTATION, NULL_NUMBER);
	}

	//Подстановка значений по умолчанию по маске defaultValues
	Number NOTATION_CHECK$def$(final Number NOTATION,
								final Number NOTATION_DEFAULT, String defaultValues) {
		// The defaultValues mask has one character per parameter, and '0' marks a parameter the
		// caller omitted. Here only position 1, the fallback, is read, and an omitted fallback
		// becomes NULL_NUMBER. The other $def$ methods in this class follow the same scheme.
		return NOTATION_CHECK(NOTATION,
				defaultValues.charAt(1) == '0' ? NULL_NUMBER : NOTATION_DEFAULT);
	}


	@Redirect(proc = "NOTATION_CHECK")
	Number
	NOTATION_CHECK(final Number NOTATION, final Number NOTATION_DEFAULT) {
		Number notationCopy = new Number(38,0).assign(NOTATION); // Локальная копия для параметра NOTATION
		Number notationDefaultCopy = new Number(38,0).assign(NOTATION_DEFAULT); // Локальная копия для параметра NOTATION_DEFAULT

		// The fallback is used only when NOTATION is null. For example, NOTATION_CHECK(null,
		// CN_NOTATION_DEFAULT) yields 1.
		Number V_NOTATION = new Number(38,0).assign(standard.nvl(notationCopy, notationDefaultCopy));
		// Both failures report through message.app_error and then throw the exception the Context
		// holds, so callers never receive a null or unknown notation.
		if (V_NOTATION.isNull_booleanValue()) {
			Context.getPackage(message.class).app_error(ERROR_SOURCE,
					new Varchar2("Не указана нотация кодировки"));
			throw Context.getException();
		}
		else if (Boolean.not(V_NOTATION.in(new Number[]{CN_NOTATION_ORACLE, CN_NOTATION_ORA_ID,
								CN_NOTATION_IANA, CN_NOTATION_PG})).booleanValue()) {
			Context.getPackage(message.class).app_error(ERROR_SOURCE,
					new Varchar2("Указана неподдерживаемая нотация кодировки \"").concat(V_NOTATION.toVarchar2()).concat(new Varchar2("\". Следует использовать константы cn_notation_oracle, cn_notation_ora_id, cn_notation_iana, cn_notation_pg.")));
			throw Context.getException();
		}
		return V_NOTATION;
	}

	@Redirect(proc = "GET_CHARSET_NUM")
	Number GET_CHARSET_NUM(final Varchar2 CHARSET, final Number NOTATION) {
		Number notationCopy = new Number(38,0).assign(NOTATION); // Локальная копия для параметра NOTATION
		Varchar2 chars = new Varchar2(30);
		// A null notation falls back to CN_NOTATION_DEFAULT. Unlike NOTATION_CHECK, an unknown
		// notation raises nothing here and simply ends in a null result.
		Number V_NOTATION = new Number(38,0).assign(standard.coalesce(new Number[]{notationCopy, CN_NOTATION_DEFAULT}));
		// Names are matched after trimming and upper-casing, so " cp866 " and "CP866" resolve
		// alike. The result is stored in a Varchar2(30).
		chars.assign(standard.upper(standard.trim( CHARSET)));
		Number return$ = null;
		// IANA aliases are first folded to the one name used in the index table below. For example
		// "csutf8" becomes "CSUTF8", then "UTF-8", which gives 5, and "UTF-16" folds to
		// "UTF-16BE", which gives 6.
		if (V_NOTATION.eq(CN_NOTATION_IANA).booleanValue()) {
			chars.assign(chars.in(new Varchar2[]{new Varchar2("CP866"), new Varchar2("866"), new Varchar2("CSIBM866")}).booleanValue() ? CHARSET_IBM866 : chars.in(new Varchar2[]{new Varchar2("ISO-IR-144"), new Varchar2("ISO_8859-5"), new Varchar2("CYRILLIC"), new Varchar2("CSISOLATINCYRILLIC")}).booleanValue() ? CHARSET_ISO_8859_5 : chars.eq(new Varchar2("CSWINDOWS1251")).booleanValue() ? CHARSET_WINDOWS_1251 : chars.eq(new Varchar2("CSKOI8R")).booleanValue() ? CHARSET_KOI8_R : chars.eq(new Varchar2("CSUTF8")).booleanValue() ? CHARSET_UTF_8 : chars.eq(new Varchar2("UTF-16")).booleanValue() ? CHARSET_UTF_16BE : chars.eq(new Varchar2("CSUTF16")).booleanValue() ? CHARSET_UTF_16BE : chars.eq(new Varchar2("CSUTF16BE")).booleanValue() ? CHARSET_UTF_16BE : chars.eq(new Varchar2("CSUTF16LE")).booleanValue() ? CHARSET_UTF_16LE : chars);
		}
		else if (V_NOTATION.eq(CN_NOTATION_ORACLE).booleanValue()) {
			// Oracle aliases: UTF8 is treated as AL32UTF8 (5) and UTF16 as AL16UTF16 (6).
			chars.assign(chars.eq(CHARSET_UTF8).booleanValue() ? CHARSET_AL32UTF8 : chars.eq(new Varchar2("UTF16")).booleanValue() ? CHARSET_AL16UTF16 : chars);
		}
		else if (V_NOTATION.eq(CN_NOTATION_ORA_ID).booleanValue()) {
			// Numeric id aliases: "871" folds to "873" (5) and "1000" to "2000" (6).
			// GET_CHARSET_BY_NUM maps 5 back to "871", so "873" does not come back unchanged.
			chars.assign(chars.eq(new Varchar2("871")).booleanValue() ? CHARSET_873 : chars.eq(new Varchar2("1000")).booleanValue() ? CHARSET_2000 : chars);
		}
		// Each notation has its own name table over the same index, so equal numbers mean the same
		// charset. For example 3 is CL8MSWIN1251, 171, WINDOWS-1251 or WIN1251. The PG table stops
		// at 5. Any name not listed, or an unknown notation, gives an unset Number.
		return$ = V_NOTATION.eq(CN_NOTATION_ORACLE).booleanValue() ? chars.eq(new Varchar2("RU8PC866")).booleanValue() ? ONE : chars.eq(CHARSET_CL8ISO8859P5).booleanValue() ? TWO : chars.eq(new Varchar2("CL8MSWIN1251")).booleanValue() ? THREE : chars.eq(new Varchar2("CL8KOI8R")).booleanValue() ? FOUR : chars.eq(CHARSET_AL32UTF8).booleanValue() ? FIVE : chars.eq(CHARSET_AL16UTF16).booleanValue() ? SIX : chars.eq(CHARSET_AL16UTF16LE).booleanValue() ? SEVEN : new Number() : V_NOTATION.eq(CN_NOTATION_ORA_ID).booleanValue() ? chars.eq(new Varchar2("152")).booleanValue() ? ONE : chars.eq(new Varchar2("35")).booleanValue() ? TWO : chars.eq(new Varchar2("171")).booleanValue() ? THREE : chars.eq(new Varchar2("196")).booleanValue() ? FOUR : chars.eq(CHARSET_873).booleanValue() ? FIVE : chars.eq(CHARSET_2000).booleanValue() ? SIX : chars.eq(new Varchar2("2002")).booleanValue() ? SEVEN : new Number() : V_NOTATION.eq(CN_NOTATION_IANA).booleanValue() ? chars.eq(CHARSET_IBM866).booleanValue() ? ONE : chars.eq(CHARSET_ISO_8859_5).booleanValue() ? TWO : chars.eq(CHARSET_WINDOWS_1251).booleanValue() ? THREE : chars.eq(CHARSET_KOI8_R).booleanValue() ? FOUR : chars.eq(CHARSET_UTF_8).booleanValue() ? FIVE : chars.eq(CHARSET_UTF_16BE).booleanValue() ? SIX : chars.eq(CHARSET_UTF_16LE).booleanValue() ? SEVEN : new Number() : V_NOTATION.eq(CN_NOTATION_PG).booleanValue() ? chars.eq(new Varchar2("WIN866")).booleanValue() ? ONE : chars.eq(new Varchar2("ISO_8859_5")).booleanValue() ? TWO : chars.eq(new Varchar2("WIN1251")).booleanValue() ? THREE : chars.eq(new Varchar2("KOI8R")).booleanValue() ? FOUR : chars.eq(CHARSET_UTF8).booleanValue() ? FIVE : new Number() : new Number();
		return return$;
	}

	@Redirect(proc = "GET_CHARSET_BY_NUM")
	Varchar2 GET_CHARSET_BY_NUM(final Number NUM, final Number NOTATION) {
		Number notationCopy = new Number(38,0).assign(NOTATION); // Локальная копия для параметра NOTATION
		Number numCopy = new Number(38,0).assign(NUM); // Локальная копия для параметра NUM
		Varchar2 return$ = null;
		// The reverse lookup of GET_CHARSET_NUM. Here NOTATION is not defaulted, and an index
		// missing from the table yields an unset Varchar2(128). PG has nothing for 6 or 7.
		// MAP_CHARSET_DFLT turns that unset result into an unsupported-charset error.
		return$ = notationCopy.eq(CN_NOTATION_ORACLE).booleanValue() ? numCopy.eq(ONE).booleanValue() ? new Varchar2("RU8PC866") : numCopy.eq(TWO).booleanValue() ? CHARSET_CL8ISO8859P5 : numCopy.eq(THREE).booleanValue() ? new Varchar2("CL8MSWIN1251") : numCopy.eq(FOUR).booleanValue() ? new Varchar2("CL8KOI8R") : numCopy.eq(FIVE).booleanValue() ? CHARSET_AL32UTF8 : numCopy.eq(SIX).booleanValue() ? CHARSET_AL16UTF16 : numCopy.eq(SEVEN).booleanValue() ? CHARSET_AL16UTF16LE : new Varchar2(128) : notationCopy.eq(CN_NOTATION_ORA_ID).booleanValue() ? numCopy.eq(ONE).booleanValue() ? new Varchar2("152") : numCopy.eq(TWO).booleanValue() ? new Varchar2("35") : numCopy.eq(THREE).booleanValue() ? new Varchar2("171") : numCopy.eq(FOUR).booleanValue() ? new Varchar2("196") : numCopy.eq(FIVE).booleanValue() ? new Varchar2("871") : numCopy.eq(SIX).booleanValue() ? CHARSET_2000 : numCopy.eq(SEVEN).booleanValue() ? new Varchar2("2002") : new Varchar2(128) : notationCopy.eq(CN_NOTATION_IANA).booleanValue() ? numCopy.eq(ONE).booleanValue() ? CHARSET_IBM866 : numCopy.eq(TWO).booleanValue() ? CHARSET_ISO_8859_5 : numCopy.eq(THREE).booleanValue() ? CHARSET_WINDOWS_1251 : numCopy.eq(FOUR).booleanValue() ? CHARSET_KOI8_R : numCopy.eq(FIVE).booleanValue() ? CHARSET_UTF_8 : numCopy.eq(SIX).booleanValue() ? CHARSET_UTF_16BE : numCopy.eq(SEVEN).booleanValue() ? CHARSET_UTF_16LE : new Varchar2(128) : notationCopy.eq(CN_NOTATION_PG).booleanValue() ? numCopy.eq(ONE).booleanValue() ? new Varchar2("WIN866") : numCopy.eq(TWO).booleanValue() ? new Varchar2("ISO_8859_5") : numCopy.eq(THREE).booleanValue() ? new Varchar2("WIN1251") : numCopy.eq(FOUR).booleanValue() ? new Varchar2("KOI8R") : numCopy.eq(FIVE).booleanValue() ? CHARSET_UTF8 : new Varchar2(128) : new Varchar2(128);
		return return$;
	}

	//Перегруженный
	public Varchar2 DB_CHARSET() {
		// The overloads fill an omitted notation with CN_NOTATION_DEFAULT and an omitted class id
		// with EMPTY_STRING.
		return DB_CHARSET(CN_NOTATION_DEFAULT, EMPTY_STRING);
	}

	//Перегруженный
	public Varchar2 DB_CHARSET(
			final Number NOTATION) {
		return DB_CHARSET(NOTATION, EMPTY_STRING);
	}

	//Подстановка значений по умолчанию по маске defaultValues
	public Varchar2 DB_CHARSET$def$(
			final Number NOTATION, final Varchar2 CLASS_ID,
			String defaultValues) {
		// Mask position 0 marks an omitted NOTATION and position 1 an omitted CLASS_ID.
		return DB_CHARSET(defaultValues.charAt(0) == '0' ? CN_NOTATION_DEFAULT
								: NOTATION,
				defaultValues.charAt(1) == '0' ? EMPTY_STRING : CLASS_ID);
	}

	@Redirect(proc = "DB_CHARSET")
	public Varchar2 DB_CHARSET(final Number NOTATION, final Varchar2 CLASS_ID) {
        // Локальная копия для параметра NOTATION
        Number notationCopy = new Number(38,0).assign(NOTATION); 
		Number V_NOTATION = new Number(38,0);
		Varchar2 V_CLASS_ID = new Varchar2(30);
		Varchar2 V_ENV_CHARSET = new Varchar2(30);
		Number V_CHARSET_NUM = new Number(38,0);
		Varchar2 V_CHARSET_NAME = new Varchar2(30);
		Boolean V_DEFAULT_PRM = new Boolean();
		// Validates the notation first, so an unsupported value fails before the environment is
		// queried.
		V_NOTATION.assign(NOTATION_CHECK(notationCopy, CN_NOTATION_DEFAULT));
		// A class id that is null after trimming falls back to SYSTEM.
		V_CLASS_ID.assign(standard.coalesce(new Varchar2[]{standard.upper(standard.trim(
						CLASS_ID)), new Varchar2("SYSTEM")}));
		// Only the SYSTEM class in the default notation is cached, because the cache holds a
		// single name in a single notation.
		V_DEFAULT_PRM.assign(V_CLASS_ID.eq(new Varchar2("SYSTEM")).and(
				V_NOTATION.eq(CN_NOTATION_DEFAULT)));
		// The cache answers only when it already holds a name. Until then every call reads the
		// environment again.
		if (V_DEFAULT_PRM.booleanValue()
			&& Boolean.not(V_DB_CHARSET_NAME.isNull()).booleanValue()) {
			return V_DB_CHARSET_NAME;
		}
		// The environment stores the class default charset as an IANA name. It is normalised to
		// the shared index and then rendered in the requested notation. For example, WINDOWS-1251
		// with notation IANA gives index 3, and the result is WINDOWS-1251 again.
		V_ENV_CHARSET.assign(Context.getPackage(ENVIRONMENT.class).CLASSSTORAGE(
				V_CLASS_ID).DEFCHARSET);
		V_CHARSET_NUM.assign(GET_CHARSET_NUM(V_ENV_CHARSET, CN_NOTATION_IANA));
		V_CHARSET_NAME.assign(GET_CHARSET_BY_NUM(V_CHARSET_NUM, V_NOTATION));
		// In the default case the cached name is built in the default notation, which is then the
		// same as the name returned.
		if (V_DEFAULT_PRM.booleanValue()) {
			V_DB_CHARSET_NUM.assign(V_CHARSET_NUM);
			V_DB_CHARSET_NAME.assign(GET_CHARSET_BY_NUM(V_CHARSET_NUM,
					CN_NOTATION_DEFAULT));
		}
		return V_CHARSET_NAME;
	}

	@Redirect(proc = "APP_SRV_CHARSET_NUM")
	Number APP_SRV_CHARSET_NUM() {
		// Lazy initialisation. If the server charset is not in the tables, the number stays null
		// and the lookup repeats on the next call.
		if (V_APP_SRV_CHARSET_NUM.isNull_booleanValue()) {
			Varchar2 V_ENV_CHARSET = new Varchar2(30);
			// The application server reports its charset as an IANA name. For example "cp866"
			// folds to IBM866, giving index 1 and the cached name RU8PC866.
			V_ENV_CHARSET.assign(
					Context.getPackage(ENVIRONMENT.class).APPSERVERINFO().DEFCHARSET);
			V_APP_SRV_CHARSET_NUM.assign(GET_CHARSET_NUM(V_ENV_CHARSET,
					CN_NOTATION_IANA));
			V_APP_SRV_CHARSET_NAME.assign(GET_CHARSET_BY_NUM(
					V_APP_SRV_CHARSET_NUM, CN_NOTATION_DEFAULT));
		}
		return V_APP_SRV_CHARSET_NUM;
	}

	//Перегруженный
	public Varchar2 APP_SRV_CHARSET() {
		return APP_SRV_CHARSET(CN_NOTATION_DEFAULT);
	}

	//Подстановка значений по умолчанию по маске defaultValues
	public Varchar2 APP_SRV_CHARSET$def$(
			final Number NOTATION,
			String defaultValues) {
		return APP_SRV_CHARSET(defaultValues.charAt(0) == '0'
				? CN_NOTATION_DEFAULT
				: NOTATION);
	}

	@Redirect(proc = "APP_SRV_CHARSET")
	public Varchar2 APP_SRV_CHARSET(final Number NOTATION) {
        // Локальная копия для параметра NOTATION
        Number notationCopy = new Number(38,0).assign(NOTATION);

		Number V_NOTATION = new Number(38,0);
		// Validates the notation, then renders the cached server index in it. An unknown server
		// charset yields an unset name.
		V_NOTATION.assign(NOTATION_CHECK(notationCopy, CN_NOTATION_DEFAULT));
		return GET_CHARSET_BY_NUM(APP_SRV_CHARSET_NUM(), V_NOTATION);
	}

	@Redirect(proc = "DEFAULT_CHARSET_NAME")
	Varchar2 DEFAULT_CHARSET_NAME() {
		// The default charset is the application server charset in the default notation. It is
		// filled once, and as long as the server charset stays unknown the name stays null and is
		// recomputed.
		if (V_DEFAULT_CHARSET_NAME.isNull_booleanValue()) {
			V_DEFAULT_CHARSET_NAME.assign(APP_SRV_CHARSET());
			// The name is in the default notation, so it is read back with that notation. For
			// example RU8PC866 gives 1.
			V_DEFAULT_CHARSET_NUM.assign(GET_CHARSET_NUM(
					V_DEFAULT_CHARSET_NAME, CN_NOTATION_DEFAULT));
		}
		return V_DEFAULT_CHARSET_NAME;
	}

	@Redirect(proc = "DEFAULT_CHARSET_NUM")
	Number DEFAULT_CHARSET_NUM() {
		Varchar2 V_CHARSET = new Varchar2(30);
		// DEFAULT_CHARSET_NAME is called only for its side effect of filling
		// V_DEFAULT_CHARSET_NUM. The local V_CHARSET is not used afterwards.
		if (V_DEFAULT_CHARSET_NUM.isNull_booleanValue()) {
			V_CHARSET.assign(DEFAULT_CHARSET_NAME());
		}
		return V_DEFAULT_CHARSET_NUM;
	}

	//Перегруженный
	public Varchar2 MAP_CHARSET(
			final Varchar2 CHARSET,
			final Number NOTATION_DST) {
		return MAP_CHARSET(CHARSET,NOTATION_DST,CN_NOTATION_DEFAULT);
	}

	//Подстановка значений по умолчанию по маске defaultValues
	public Varchar2 MAP_CHARSET$def$(
			final Varchar2 CHARSET, final Number NOTATION_DST,
			final Number NOTATION_SRC,
			String defaultValues) {
		// Mask position 2 marks an omitted source notation, which then becomes the default.
		return MAP_CHARSET(CHARSET, NOTATION_DST, defaultValues.charAt(2) == '0'
				? CN_NOTATION_DEFAULT
				: NOTATION_SRC);
	}

	@Redirect(proc = "MAP_CHARSET")
	public Varchar2 MAP_CHARSET(final Varchar2 CHARSET,
								final Number NOTATION_DST,
								final Number NOTATION_SRC) {
        // Локальные копии для параметров
        Number notationSrcCopy = new Number(38,0).assign(NOTATION_SRC);
        Number notationDstCopy = new Number(38,0).assign(NOTATION_DST);
		Varchar2 V_CHARSET = new Varchar2(30);
		Number V_CHARSET_NUM = new Number(38,0);
		// A null or blank name means the default charset, taken by index, so the source notation
		// does not matter in that case.
		V_CHARSET.assign(standard.upper(standard.trim(CHARSET)));
		if (V_CHARSET.isNull_booleanValue()) {
			V_CHARSET_NUM.assign(DEFAULT_CHARSET_NUM());
		}
		else {
			// The source notation is validated, the name is turned into the shared index, and the
			// index is rendered in the validated target notation. For example, " al32utf8 " from
			// ORACLE to IANA gives 5 and then "UTF-8". An unknown name ends as an unset result
			// rather than an error.
			V_CHARSET_NUM.assign(GET_CHARSET_NUM(V_CHARSET, NOTATION_CHECK(notationSrcCopy,
					CN_NOTATION_DEFAULT)));
		}
		return GET_CHARSET_BY_NUM(V_CHARSET_NUM, NOTATION_CHECK(notationDstCopy, CN_NOTATION_DEFAULT));
	}

	//Перегруженный
	public Varchar2 DEFAULT_CHARSET() {
		return DEFAULT_CHARSET(CN_NOTATION_DEFAULT);
	}

	//Подстановка значений по умолчанию по маске defaultValues
	public Varchar2 DEFAULT_CHARSET$def$(
			final Number NOTATION,
			String defaultValues) {
		return DEFAULT_CHARSET(defaultValues.charAt(0) == '0'
				? CN_NOTATION_DEFAULT
				: NOTATION);
	}

	@Redirect(proc = "DEFAULT_CHARSET")
	public Varchar2
	DEFAULT_CHARSET(final Number NOTATION) {
        // Локальная копия для параметра NOTATION
        Number notationCopy = new Number(38,0).assign(NOTATION);

		// Renders the cached default index in the validated notation. With CN_NOTATION_IANA this
		// gives the IANA name used by convertPY.
		return GET_CHARSET_BY_NUM(DEFAULT_CHARSET_NUM(), NOTATION_CHECK(notationCopy,
				CN_NOTATION_DEFAULT));
	}

	//Перегруженный
	Varchar2 MAP_CHARSET_DFLT(
			final Varchar2 CHARSET,
			final Number NOTATION_DST) {
		return MAP_CHARSET_DFLT(CHARSET, NOTATION_DST, CN_NOTATION_DEFAULT);
	}

	//Подстановка значений по умолчанию по маске defaultValues
	Varchar2 MAP_CHARSET_DFLT$def$(
			final Varchar2 CHARSET,
			final Number NOTATION_DST,
			final Number NOTATION_SRC,
			String defaultValues) {
		// Mask position 2 marks an omitted source notation.
		return MAP_CHARSET_DFLT(CHARSET, NOTATION_DST,
				defaultValues.charAt(2) == '0' ? CN_NOTATION_DEFAULT
						: NOTATION_SRC);
	}

	@Redirect(proc = "MAP_CHARSET_DFLT")
	Varchar2 MAP_CHARSET_DFLT(final Varchar2 CHARSET,
							  final Number NOTATION_DST,
							  final Number NOTATION_SRC) {
        // Локальные копии для параметров
        Number notationSrcCopy = new Number(38,0).assign(NOTATION_SRC);
        Number notationDstCopy = new Number(38,0).assign(NOTATION_DST);

		Varchar2 V_CHARSET = new Varchar2(30);
		// The coalesce array is built before coalesce runs, so DEFAULT_CHARSET is evaluated on
		// every call. This fills the default-charset cache even when CHARSET is given.
		V_CHARSET.assign(MAP_CHARSET(
				standard.coalesce(new Varchar2[]{CHARSET, DEFAULT_CHARSET(notationSrcCopy)}),
				notationDstCopy, notationSrcCopy));
		// Unlike MAP_CHARSET, an unmapped name is an error here. The message quotes the caller's
		// original CHARSET text.
		if (V_CHARSET.isNull_booleanValue()) {
			Context.getPackage(message.class).app_error(ERROR_SOURCE,
					new Varchar2("Указана неподдерживаемая кодировка \"").concat(CHARSET).concat(new Varchar2("\"")));
			throw Context.getException();
		}
		return V_CHARSET;
	}

	//Перегруженный
	public Varchar2 CONVERT_STR(
			final Varchar2 DATA, final Varchar2 CHARSET_DST) {
		return CONVERT_STR(DATA, CHARSET_DST, EMPTY_STRING, CN_NOTATION_DEFAULT);
	}

	//Перегруженный
	public Varchar2 CONVERT_STR(
			final Varchar2 DATA, final Varchar2 CHARSET_DST,
			final Varchar2 CHARSET_SRC) {
		return CONVERT_STR(DATA, CHARSET_DST, CHARSET_SRC, CN_NOTATION_DEFAULT);
	}

	//Подстановка значений по умолчанию по маске defaultValues
	public Varchar2 CONVERT_STR$def$(
			final Varchar2 DATA, final Varchar2 CHARSET_DST,
			final Varchar2 CHARSET_SRC, final Number NOTATION,
			String defaultValues) {
		// Mask positions 2 and 3 mark an omitted source charset and an omitted notation. The same
		// layout is used by the CLOB, RAW, BLOB and code converters.
		return CONVERT_STR(DATA, CHARSET_DST, defaultValues.charAt(2) == '0'
				? EMPTY_STRING
				: CHARSET_SRC,
				defaultValues.charAt(3) == '0' ? CN_NOTATION_DEFAULT
						: NOTATION);
	}

	@Redirect(proc = "CONVERT_STR")
	public Varchar2 CONVERT_STR(final Varchar2 DATA, final Varchar2 CHARSET_DST,
								final Varchar2 CHARSET_SRC,
								final Number NOTATION) {
        // Локальная копия для параметра NOTATION
        Number notationCopy = new Number(38,0).assign(NOTATION);

		Varchar2 V_CHARSET_DST = new Varchar2(30);
		Varchar2 V_CHARSET_SRC = new Varchar2(30);
		// Both sides are reduced to Oracle names first, so aliases compare equal. For example,
		// UTF8 and AL32UTF8 both become AL32UTF8, and the data is returned untouched. A null
		// source charset resolves to the default charset.
		V_CHARSET_DST.assign(MAP_CHARSET_DFLT(CHARSET_DST, CN_NOTATION_ORACLE, notationCopy));
		V_CHARSET_SRC.assign(MAP_CHARSET_DFLT(CHARSET_SRC, CN_NOTATION_ORACLE, notationCopy));
		if (V_CHARSET_DST.eq(V_CHARSET_SRC).booleanValue()
			|| DATA.isNull_booleanValue()) {
			return DATA;
		}
		// convertPY expects Oracle names and maps them to IANA itself.
		return convertPY(DATA,V_CHARSET_DST, V_CHARSET_SRC);
	}

	//Перегруженный
	public Clob CONVERT_CLOB(
			final Clob DATA, final Varchar2 CHARSET_DST) {
		return CONVERT_CLOB(DATA, CHARSET_DST, EMPTY_STRING, CN_NOTATION_DEFAULT);
	}

	//Перегруженный
	public Clob CONVERT_CLOB(
			final Clob DATA, final Varchar2 CHARSET_DST,
			final Varchar2 CHARSET_SRC) {
		return CONVERT_CLOB(DATA, CHARSET_DST, CHARSET_SRC, CN_NOTATION_DEFAULT);
	}

	//Подстановка значений по умолчанию по маске defaultValues
	public Clob CONVERT_CLOB$def$(
			final Clob DATA, final Varchar2 CHARSET_DST,
			final Varchar2 CHARSET_SRC, final Number NOTATION,
			String defaultValues) {
		return CONVERT_CLOB(DATA, CHARSET_DST, defaultValues.charAt(2) == '0'
				? EMPTY_STRING
				: CHARSET_SRC,
				defaultValues.charAt(3) == '0' ? CN_NOTATION_DEFAULT
						: NOTATION);
	}

	@Redirect(proc = "CONVERT_CLOB")
	public Clob CONVERT_CLOB(final Clob DATA, final Varchar2 CHARSET_DST,
							 final Varchar2 CHARSET_SRC,
							 final Number NOTATION) {
        // Локальная копия для параметра NOTATION
        Number notationCopy = new Number(38,0).assign(NOTATION);

		Varchar2 V_CHARSET_DST = new Varchar2(30);
		Varchar2 V_CHARSET_SRC = new Varchar2(30);
		V_CHARSET_DST.assign(MAP_CHARSET_DFLT(CHARSET_DST, CN_NOTATION_ORACLE, notationCopy));
		V_CHARSET_SRC.assign(MAP_CHARSET_DFLT(CHARSET_SRC, CN_NOTATION_ORACLE, notationCopy));
		// Besides equal charsets and null data, an empty CLOB is also returned as is. An empty
		// CLOB is detected by its first character being null.
		if (V_CHARSET_DST.eq(V_CHARSET_SRC).booleanValue()
			|| DATA.isNull_booleanValue()
			|| Context.getPackage(dbms_lob.class).substr(DATA, ONE, ONE).isNull_booleanValue()) {
			return DATA;
		}

		// When either side is AL32UTF8 or AL16UTF16LE, the text is converted as bytes. The CLOB is
		// encoded with CLOB_TO_BLOB's one-argument overload, recoded by CONVERT_BLOB using these
		// Oracle names, and read back with BLOB_TO_CLOB's one-argument overload.
		if (V_CHARSET_DST.in(new Varchar2[]{CHARSET_AL32UTF8, CHARSET_AL16UTF16LE}).booleanValue()
				|| V_CHARSET_SRC.in(new Varchar2[]{CHARSET_AL32UTF8, CHARSET_AL16UTF16LE}).booleanValue()) {
			return BLOB_TO_CLOB(CONVERT_BLOB(CLOB_TO_BLOB(DATA), V_CHARSET_DST, V_CHARSET_SRC));
		}
		// Other pairs convert the whole CLOB as a single string through convertPY.
		return convertPY(DATA, V_CHARSET_DST, V_CHARSET_SRC);
	}

	//Перегруженный
	public Raw CONVERT_RAW(
			final Raw DATA, final Varchar2 CHARSET_DST) {
		return CONVERT_RAW(DATA, CHARSET_DST, EMPTY_STRING, CN_NOTATION_DEFAULT);
	}

	//Перегруженный
	public Raw
	CONVERT_RAW(final Raw DATA, final Varchar2 CHARSET_DST,
				final Varchar2 CHARSET_SRC) {
		return CONVERT_RAW(DATA, CHARSET_DST, CHARSET_SRC, CN_NOTATION_DEFAULT);
	}

	//Подстановка значений по умолчанию по маске defaultValues
	public Raw CONVERT_RAW$def$(
			final Raw DATA, final Varchar2 CHARSET_DST,
			final Varchar2 CHARSET_SRC,
			final Number NOTATION,
			String defaultValues) {
		return CONVERT_RAW(DATA, CHARSET_DST, defaultValues.charAt(2) == '0'
				? EMPTY_STRING
				: CHARSET_SRC,
				defaultValues.charAt(3) == '0' ? CN_NOTATION_DEFAULT
						: NOTATION);
	}

	@Redirect(proc = "CONVERT_RAW")
	public Raw CONVERT_RAW(final Raw DATA, final Varchar2 CHARSET_DST,
						   final Varchar2 CHARSET_SRC, final Number NOTATION) {
        // Локальная копия для параметра NOTATION
        Number notationCopy = new Number(38,0).assign(NOTATION);

		Varchar2 V_CHARSET_DST = new Varchar2(30);
		Varchar2 V_CHARSET_SRC = new Varchar2(30);
		// Names are resolved to Oracle notation with the same unsupported-charset error as the
		// other converters. The raw bytes then go to the Raw overload of convertPY.
		V_CHARSET_DST.assign(MAP_CHARSET_DFLT(CHARSET_DST, CN_NOTATION_ORACLE, notationCopy));
		V_CHARSET_SRC.assign(MAP_CHARSET_DFLT(CHARSET_SRC, CN_NOTATION_ORACLE, notationCopy));
		if (V_CHARSET_DST.eq(V_CHARSET_SRC).booleanValue()
			|| DATA.isNull_booleanValue()) {
			return DATA;
		}
		return convertPY(DATA, V_CHARSET_DST, V_CHARSET_SRC);
	}

	//Перегруженный
	public Raw STRING_TO_RAW(final Varchar2 DATA) {
		return STRING_TO_RAW(DATA, EMPTY_STRING, CN_NOTATION_DEFAULT);
	}

	//Перегруженный
	public Raw
	STRING_TO_RAW(final Varchar2 DATA, final Varchar2 CHARSET_DST) {
		return STRING_TO_RAW(DATA, CHARSET_DST, CN_NOTATION_DEFAULT);
	}

	//Подстановка значений по умолчанию по маске defaultValues
	public Raw
	STRING_TO_RAW$def$(final Varchar2 DATA, final Varchar2 CHARSET_DST,
				  final Number NOTATION,
				  String defaultValues) {
		return STRING_TO_RAW(DATA,
				defaultValues.charAt(1) == '0' ? EMPTY_STRING : CHARSET_DST,
				defaultValues.charAt(2) == '0' ? CN_NOTATION_DEFAULT
						: NOTATION);
	}

	@Redirect(proc = "STRING_TO_RAW")
	public Raw STRING_TO_RAW(final Varchar2 DATA, final Varchar2 CHARSET_DST,
							 final Number NOTATION) {
        // Локальная копия для параметра NOTATION
        Number notationCopy = new Number(38,0).assign(NOTATION);

		// A null string gives an unset Raw before any charset is resolved, so an invalid charset
		// goes unreported for null data.
		if (DATA.isNull_booleanValue()) {
			return new Raw();
		}
        // This call raises the unsupported-charset error for a name that cannot be mapped. Its
        // result is then replaced by the IANA name that Java encoding needs.
        Varchar2 ianaCharset = MAP_CHARSET_DFLT(CHARSET_DST, CN_NOTATION_ORACLE,
				notationCopy);
		ianaCharset = MAP_CHARSET(CHARSET_DST, CN_NOTATION_IANA, notationCopy);
		byte[] b ;
		try {
			// Encodes with the JDK under the IANA name. For example, notation ORACLE with
			// CL8MSWIN1251 gives index 3, so the bytes are produced as WINDOWS-1251.
			b = DATA.getValue().getBytes(ianaCharset.getValue());
			return new Raw(b);

		}catch (UnsupportedEncodingException e){
			// A JDK-rejected charset name is reported as error -45552, naming the charset the
			// caller passed.
			throw new CoreRuntimeException(ERROR_SOURCE.getValue(),-45552,"Ошибка перекодирования в "+CHARSET_DST.getValue()+ " : "  +e.getMessage());
		}

	}

	//Перегруженный
	public Varchar2 RAW_TO_STRING(final Raw DATA) {
		return RAW_TO_STRING(DATA, EMPTY_STRING, CN_NOTATION_DEFAULT);
	}

	//Перегруженный
	public Varchar2
	RAW_TO_STRING(final Raw DATA, final Varchar2 CHARSET_SRC) {
		return RAW_TO_STRING(DATA, CHARSET_SRC, CN_NOTATION_DEFAULT);
	}

	//Подстановка значений по умолчанию по маске defaultValues
	public Varchar2 RAW_TO_STRING$def$(
			final Raw DATA, final Varchar2 CHARSET_SRC,
			final Number NOTATION,
			String defaultValues) {
		return RAW_TO_STRING(DATA,
				defaultValues.charAt(1) == '0' ? EMPTY_STRING : CHARSET_SRC,
				defaultValues.charAt(2) == '0' ? CN_NOTATION_DEFAULT
						: NOTATION);
	}

	@Redirect(proc = "RAW_TO_STRING")
	public Varchar2 RAW_TO_STRING(final Raw DATA, final Varchar2 CHARSET_SRC,
								  final Number NOTATION) {
        // Локальная копия для параметра NOTATION
        Number notationCopy = new Number(38,0).assign(NOTATION);

		// A null Raw gives an unset Varchar2 before any charset is resolved.
		if (DATA.isNull_booleanValue()) {
			return new Varchar2();
		}
        // As in STRING_TO_RAW, this call raises the unsupported-charset error, and the IANA name
        // from MAP_CHARSET then decodes the bytes.
        Varchar2 ianaCharset = MAP_CHARSET_DFLT(CHARSET_SRC, CN_NOTATION_ORACLE,
				notationCopy);
		ianaCharset = MAP_CHARSET(CHARSET_SRC, CN_NOTATION_IANA, notationCopy);
		try {
			// Decodes with the JDK. A JDK-rejected name is reported as error -45552.
			return new Varchar2(new String(DATA.getValue(),ianaCharset.getValue()));
		}catch (UnsupportedEncodingException e){
			throw new CoreRuntimeException(ERROR_SOURCE.getValue(), -45552, "Ошибка перекодирования из " + CHARSET_SRC.getValue() +" : " + e.getMessage());
		}

	}

	//Перегруженный
	public Blob CLOB_TO_BLOB(final Clob DATA) {
		return CLOB_TO_BLOB(DATA, EMPTY_STRING, CN_NOTATION_DEFAULT);
	}

	//Перегруженный
	public Blob
	CLOB_TO_BLOB(final Clob DATA, final Varchar2 CHARSET_DST) {
		return CLOB_TO_BLOB(DATA, CHARSET_DST, CN_NOTATION_DEFAULT);
	}

	//Подстановка значений по умолчанию по маске defaultValues
	public Blob CLOB_TO_BLOB$def$(
			final Clob DATA, final Varchar2 CHARSET_DST,
			final Number NOTATION,
			String defaultValues) {
		return CLOB_TO_BLOB(DATA,
				defaultValues.charAt(1) == '0' ? EMPTY_STRING : CHARSET_DST,
				defaultValues.charAt(2) == '0' ? CN_NOTATION_DEFAULT
						: NOTATION);
	}

	@Redirect(proc = "CLOB_TO_BLOB")
	public Blob CLOB_TO_BLOB(final Clob DATA, final Varchar2 CHARSET_DST,
							 final Number NOTATION) {
        // Локальная копия для параметра NOTATION
        Number notationCopy = new Number(38,0).assign(NOTATION);

		// Offsets start at 1 so that dbms_lob.converttoblob reads and writes from the first
		// position. The warning and language context are passed as the procedure requires, and
		// their returned values are not used here.
		Blob V_BLOB = new Blob();
		Number V_DEST_OFFS = new Number(38,0).assign(ONE);
		Number V_SRC_OFFS = new Number(38,0).assign(ONE);
		Number V_WARN = new Number(38,0);
		Number V_LANG_CTX = new Number(38,0).assign(dbms_lob.default_lang_ctx);
		Number V_CHARSET_DST = new Number();
		// The charset is resolved to its Oracle numeric id, because converttoblob takes a number.
		// For example, AL32UTF8 gives index 5, the id "871", and the number 871.
		V_CHARSET_DST.assign(standard.to_number(MAP_CHARSET_DFLT(CHARSET_DST,
				CN_NOTATION_ORA_ID, notationCopy)));
		// A temporary BLOB is created only for non-null input. For null input the unset V_BLOB is
		// returned.
		if (Boolean.not(DATA.isNull()).booleanValue()) {
			Context.getPackage(dbms_lob.class).createtemporary(V_BLOB, Boolean.TRUE);
		}
		// An empty CLOB skips conversion, so the result is an empty temporary BLOB.
		if (Boolean
				.not(Context.getPackage(dbms_lob.class).substr(DATA, ONE, ONE).isNull())
				.booleanValue()) {
			// lobmaxsize converts the whole CLOB in one call.
			Context.getPackage(dbms_lob.class).converttoblob(V_BLOB,
					DATA,
					dbms_lob.lobmaxsize,
					V_DEST_OFFS,
					V_SRC_OFFS,
					V_CHARSET_DST,
					V_LANG_CTX,
					V_WARN);
		}
		return V_BLOB;
	}

	//Перегруженный
	public Clob BLOB_TO_CLOB(final Blob DATA) {
		return BLOB_TO_CLOB(DATA, EMPTY_STRING, CN_NOTATION_DEFAULT);
	}

	//Перегруженный
	public Clob
	BLOB_TO_CLOB(final Blob DATA, final Varchar2 CHARSET_SRC) {
		return BLOB_TO_CLOB(DATA, CHARSET_SRC, CN_NOTATION_DEFAULT);
	}

	//Подстановка значений по умолчанию по маске defaultValues
	public Clob BLOB_TO_CLOB$def$(
			final Blob DATA, final Varchar2 CHARSET_SRC,
			final Number NOTATION,
			String defaultValues) {
		return BLOB_TO_CLOB(DATA,
				defaultValues.charAt(1) == '0' ? EMPTY_STRING : CHARSET_SRC,
				defaultValues.charAt(2) == '0' ? CN_NOTATION_DEFAULT
						: NOTATION);
	}

	@Redirect(proc = "BLOB_TO_CLOB")
	public Clob BLOB_TO_CLOB(final Blob DATA, final Varchar2 CHARSET_SRC,
							 final Number NOTATION) {
        // Локальная копия для параметра NOTATION
        Number notationCopy = new Number(38,0).assign(NOTATION);

		Clob V_CLOB = new Clob();
		Number V_DEST_OFFS = new Number(38,0).assign(ONE);
		Number V_SRC_OFFS = new Number(38,0).assign(ONE);
		Number V_WARN = new Number(38,0);
		Number V_LANG_CTX = new Number(38,0).assign(dbms_lob.default_lang_ctx);
		Number V_CHARSET_SRC = new Number();
		// Mirrors CLOB_TO_BLOB. The source charset becomes an Oracle numeric id for converttoclob,
		// a null CLOB gives an unset result, and an empty BLOB gives an empty temporary CLOB.
		V_CHARSET_SRC.assign(standard.to_number(MAP_CHARSET_DFLT(CHARSET_SRC,
				CN_NOTATION_ORA_ID, notationCopy)));
		if (Boolean.not(DATA.isNull()).booleanValue()) {
			Context.getPackage(dbms_lob.class).createtemporary(V_CLOB, Boolean.TRUE);
		}
		if (Boolean
				.not(Context.getPackage(dbms_lob.class).substr(DATA, ONE, ONE).isNull())
				.booleanValue()) {
			Context.getPackage(dbms_lob.class).converttoclob(V_CLOB,
					DATA,
					dbms_lob.lobmaxsize,
					V_DEST_OFFS,
					V_SRC_OFFS,
					V_CHARSET_SRC,
					V_LANG_CTX,
					V_WARN);
		}
		return V_CLOB;
	}

	//Перегруженный
	public Blob CONVERT_BLOB(final Blob DATA, final Varchar2 CHARSET_DST) {
		return CONVERT_BLOB(DATA, CHARSET_DST, EMPTY_STRING, CN_NOTATION_DEFAULT);
	}

	//Перегруженный
	public Blob CONVERT_BLOB(
			final Blob DATA, final Varchar2 CHARSET_DST,
			final Varchar2 CHARSET_SRC) {
		return CONVERT_BLOB(DATA, CHARSET_DST, CHARSET_SRC, CN_NOTATION_DEFAULT);
	}

	//Подстановка значений по умолчанию по маске defaultValues
	public Blob CONVERT_BLOB$def$(
			final Blob DATA, final Varchar2 CHARSET_DST,
			final Varchar2 CHARSET_SRC, final Number NOTATION,
			String defaultValues) {
		return CONVERT_BLOB(DATA, CHARSET_DST, defaultValues.charAt(2) == '0'
				? EMPTY_STRING
				: CHARSET_SRC,
				defaultValues.charAt(3) == '0' ? CN_NOTATION_DEFAULT
						: NOTATION);
	}

	@Redirect(proc = "CONVERT_BLOB")
	public Blob CONVERT_BLOB(final Blob DATA, final Varchar2 CHARSET_DST,
							 final Varchar2 CHARSET_SRC,
							 final Number NOTATION) {
        // Локальная копия для параметра NOTATION
        Number notationCopy = new Number(38,0).assign(NOTATION);

		Varchar2 V_CHARSET_DST = new Varchar2(30);
		Varchar2 V_CHARSET_SRC = new Varchar2(30);
		// These Oracle-notation lookups raise the unsupported-charset error. Their values are then
		// replaced by IANA names taken from the original arguments, because the JDK needs IANA
		// names.
		V_CHARSET_DST.assign(MAP_CHARSET_DFLT(CHARSET_DST, CN_NOTATION_ORACLE, notationCopy));
		V_CHARSET_SRC.assign(MAP_CHARSET_DFLT(CHARSET_SRC, CN_NOTATION_ORACLE, notationCopy));
		V_CHARSET_DST.assign(MAP_CHARSET(CHARSET_DST, CN_NOTATION_IANA, notationCopy));
		V_CHARSET_SRC.assign(MAP_CHARSET(CHARSET_SRC, CN_NOTATION_IANA, notationCopy));
		// Equal charsets, a null BLOB or a zero-length BLOB return the input object itself.
		if (V_CHARSET_DST.eq(V_CHARSET_SRC).booleanValue()
			|| DATA.isNull_booleanValue()
			|| Context.getPackage(dbms_lob.class).getlength(DATA).eq(ZERO).booleanValue()) {
			return DATA;
		}
		try {
			// Recodes in memory by decoding the bytes with the source charset and encoding the
			// text with the target charset. A JDK-rejected name becomes error -45552.
			String s = new String(DATA.getValue(), V_CHARSET_SRC.getValue());
			byte[] b = s.getBytes(V_CHARSET_DST.getValue());
			Blob dstBlob = new Blob();
			dstBlob.assign(b);
			return dstBlob;
		}catch (UnsupportedEncodingException e){
			throw new CoreRuntimeException(ERROR_SOURCE.getValue(), -45552, "Ошибка конвертации:" + e.getMessage());
		}
	}

	//Перегруженный
	Number RAW2INT(final Raw R) {
		// An omitted LE flag means big-endian.
		return RAW2INT(R, Boolean.FALSE);
	}

	//Подстановка значений по умолчанию по маске defaultValues
	Number RAW2INT$def$(final Raw R, final Boolean LE,
				   String defaultValues) {
		return RAW2INT(R, defaultValues.charAt(1) == '0' ? Boolean.FALSE : LE);
	}

	@Redirect(proc = "RAW2INT")
	Number RAW2INT(final Raw R, final Boolean LE) {
		Raw V_RAW = new Raw();
		Number V_INT = new Number(38,0);
		if (R.isNull_booleanValue()) {
			return NULL_NUMBER;
		}
		// Only the last four bytes are read, because utl_raw.cast_to_binary_integer works on a
		// 32-bit value. For example, the five bytes 0x0100000041 are cut to 0x00000041, which
		// gives 65.
		V_RAW.assign((utl_raw.length(R).gt(FOUR)).booleanValue() ?
				utl_raw.substr(R, Number.minus(FOUR)) : R);
		// Negative values are shifted by 2^32, the exact reverse of INT2RAW. Bytes that read
		// as -1 give 4294967295, and INT2RAW(4294967295) writes -1 back.
		V_INT.assign(utl_raw.cast_to_binary_integer(V_RAW, LE.booleanValue() ?
				utl_raw.little_endian : utl_raw.big_endian));
		// Отрицательный результат переводится в беззнаковый диапазон
		return V_INT.ge(ZERO).booleanValue() ? V_INT : V_INT.add(TWO_POW_32);
	}

	//Перегруженный
	Raw INT2RAW(final Number N) {
		return INT2RAW(N, Boolean.FALSE);
	}

	//Подстановка значений по умолчанию по маске defaultValues
	Raw INT2RAW$def$(final Number N, final Boolean LE,
				String defaultValues) {
		return INT2RAW(N, defaultValues.charAt(1) == '0' ? Boolean.FALSE : LE);
	}

	@Redirect(proc = "INT2RAW")
	Raw INT2RAW(final Number N, final Boolean LE) {
		Number V_INT = new Number(38,0);
		// Rejects negatives so that the shift below stays a reversible mapping of 0 to 4294967295.
		if (N.lt(ZERO).booleanValue()) {
			Context.getPackage(message.class).app_error(ERROR_SOURCE,
					new Varchar2("Отрицательные значения не поддерживаются"));
			throw Context.getException();
		}
		// Values up to 2147483647 already fit a signed 32-bit integer and are written unchanged.
		if (N.le(new Number((long) +2147483647)).booleanValue()) {
			V_INT.assign(N);
		}
		else {
			// Values above 2147483647 are moved into the negative range. Example: 4294967295 -
			// 2^32 = -1.
			V_INT.assign(N.subtract(TWO_POW_32));
		}
		// utl_raw.cast_from_binary_integer yields a 4-byte raw in the chosen byte order.
		return utl_raw.cast_from_binary_integer(V_INT, LE.booleanValue() ?
				utl_raw.little_endian : utl_raw.big_endian);
	}


	//Перегруженный
	Number CONVERT_CODE(
			final Number CODE, final Varchar2 CHARSET_DST) {
		return CONVERT_CODE(CODE, CHARSET_DST, EMPTY_STRING, CN_NOTATION_DEFAULT);
	}


	//Перегруженный
	Number CONVERT_CODE(
			final Number CODE, final Varchar2 CHARSET_DST,
			final Varchar2 CHARSET_SRC) {
		return CONVERT_CODE(CODE, CHARSET_DST, CHARSET_SRC, CN_NOTATION_DEFAULT);
	}

	//Подстановка значений по умолчанию по маске defaultValues
	Number CONVERT_CODE$def$(
			final Number CODE, final Varchar2 CHARSET_DST,
			final Varchar2 CHARSET_SRC, final Number NOTATION,
			String defaultValues) {
		return CONVERT_CODE(CODE, CHARSET_DST, defaultValues.charAt(2) == '0'
				? EMPTY_STRING
				: CHARSET_SRC,
				defaultValues.charAt(3) == '0' ? CN_NOTATION_DEFAULT
						: NOTATION);
	}

	@Redirect(proc = "CONVERT_CODE")
	Number CONVERT_CODE(final Number CODE, final Varchar2 CHARSET_DST,
						final Varchar2 CHARSET_SRC, final Number NOTATION) {
        // Локальная копия для параметра NOTATION
        Number notationCopy = new Number(38,0).assign(NOTATION);
		Varchar2 V_CHARSET_DST = new Varchar2(30);
		Varchar2 V_CHARSET_SRC = new Varchar2(30);
		Number V_NOTATION = new Number(38,0);
		Number V_CHARSET_DST_NUM = new Number(38,0);
		Number V_CHARSET_SRC_NUM = new Number(38,0);
		Number V_CODE = new Number();
		Raw V_RAW = new Raw();
		Number V_NUM = new Number();
		// Local helpers for CONVERT_CODE. They share no state with the enclosing method.
		final class Procs {
			// Отбрасывает ведущие пары нулевых байтов и оставляет не более 4 последних байтов
			@Redirect(proc = "LTRIM_RAW00")
			public Raw LTRIM_RAW00(final Raw P_RAW) {
				// Null in gives null out. The input itself is never changed, only the copy V_R.
				Raw V_R = new Raw();
				if (P_RAW.isNull_booleanValue()) {
					return new Raw();
				}
				V_R.assign(P_RAW);
				// Drops the leading bytes two at a time while they are 0x0000 and more than two
				// bytes remain. For example, 0x00000041 becomes 0x0041 and then stops at two
				// bytes, while 0x00000000 becomes 0x0000.
				while (Boolean.not(V_R.isNull()).booleanValue()
				&& utl_raw.length(V_R).gt(TWO).booleanValue()
				&& utl_raw.substr(V_R, ONE, TWO).eq(standard.hextoraw(new Varchar2("0000"))).booleanValue()) {
					V_R.assign(utl_raw.substr(V_R, THREE));
				}
				// Anything still longer than four bytes keeps only its last four, matching the
				// 32-bit limit of RAW2INT.
				if (utl_raw.length(V_R).gt(FOUR).booleanValue()) {
					V_R.assign(utl_raw.substr(V_R, Number.minus(FOUR)));
				}
				return V_R;
			}

			@Redirect(proc = "IS_QUESTION_MARK")
			public Boolean IS_QUESTION_MARK(
					final Number P_CODE,
					final Number P_CHARSET_NUM) {
                // Tests whether a code is the charset's marker code. That is 63 for any charset
                // except number 7, 16128 (63 with its bytes swapped, 0x3F00) for number 7, and
                // 65533 for number 6. SQL three-valued logic is rebuilt here with explicit and/or
                // on Boolean.
                Number charsetNumCopy = new Number(38, 0).assign(P_CHARSET_NUM);
                Boolean bool5 = null;
                Boolean bool4 = null;
                Boolean bool3 = null;
                Boolean bool6 = null;
                Boolean bool7 = null;

                // A null P_CODE makes this comparison null, and that null carries through the
                // and/or chain.
                bool3 = P_CODE.eq(new Number(63l));
                if (bool3.isNull_booleanValue() || bool3.booleanValue()) {
                    bool3 = bool3.and(charsetNumCopy.ne(SEVEN));
                }
                bool5 = bool3;

                // The later tests run only when the earlier one has not already matched.
                if (!bool5.booleanValue()) {
                    bool4 = P_CODE.eq(new Number(16128l));
                    if (bool4.isNull_booleanValue() || bool4.booleanValue()) {
                        bool4 = bool4.and(charsetNumCopy.eq(SEVEN));
                    }
                    bool5 = bool5.or(bool4);
                }

                bool7 = bool5;
                if (!bool7.booleanValue()) {
                    bool6 = P_CODE.eq(new Number(65533l));
                    if (bool6.isNull_booleanValue() || bool6.booleanValue()) {
                        bool6 = bool6.and(charsetNumCopy.eq(new Number(6l)));
                    }
                    bool7 = bool7.or(bool6);
                }

                // A null outcome, for example from a null code, counts as not a marker.
                return standard.nvl(bool7, Boolean.FALSE);
            }

		}
		// Null codes give null, and negative codes are rejected before any charset lookup.
		final Procs procs = new Procs();
		if (CODE.isNull_booleanValue()) {
			return NULL_NUMBER;
		}
		else if (CODE.lt(ZERO).booleanValue()) {
			Context.getPackage(message.class).app_error(ERROR_SOURCE,
					new Varchar2("Отрицательные значения не поддерживаются"));
			throw Context.getException();
		}
		V_NOTATION.assign(NOTATION_CHECK(notationCopy, CN_NOTATION_DEFAULT));
		// Both charsets are resolved to Oracle names and then to the shared index. A null charset
		// means the default charset, and an unsupported one raises the MAP_CHARSET_DFLT error.
		V_CHARSET_DST.assign(MAP_CHARSET_DFLT(CHARSET_DST, CN_NOTATION_ORACLE, V_NOTATION));
		V_CHARSET_SRC.assign(MAP_CHARSET_DFLT(CHARSET_SRC, CN_NOTATION_ORACLE, V_NOTATION));
		V_CHARSET_DST_NUM.assign(GET_CHARSET_NUM(V_CHARSET_DST, CN_NOTATION_ORACLE));
		V_CHARSET_SRC_NUM.assign(GET_CHARSET_NUM(V_CHARSET_SRC, CN_NOTATION_ORACLE));
		// The indexes 5 (AL32UTF8) and 7 (AL16UTF16LE) are replaced by 6 (AL16UTF16) on both
		// sides, so a code for either of them is handled as one AL16UTF16 code unit. Because of
		// this, IS_QUESTION_MARK is never called with 7.
		if (V_CHARSET_DST_NUM.in(new Number[]{FIVE, SEVEN}).booleanValue()) {
			V_CHARSET_DST_NUM.assign(SIX);
			V_CHARSET_DST.assign(GET_CHARSET_BY_NUM(V_CHARSET_DST_NUM, CN_NOTATION_ORACLE));
		}
		if (V_CHARSET_SRC_NUM.in(new Number[]{FIVE, SEVEN}).booleanValue()) {
			V_CHARSET_SRC_NUM.assign(SIX);
			V_CHARSET_SRC.assign(GET_CHARSET_BY_NUM(V_CHARSET_SRC_NUM, CN_NOTATION_ORACLE));
		}
		// The names are compared after that substitution, so AL32UTF8 to AL16UTF16LE returns the
		// code unchanged apart from truncation.
		if (V_CHARSET_DST.eq(V_CHARSET_SRC).booleanValue()) {
			return standard.trunc(CODE);
		}
		// The code is reduced to the width of the source charset. Indexes 1 to 4 use mod 256, 6
		// uses mod 65536, and anything else uses mod 2^32. For example, 321 from CL8MSWIN1251 (3)
		// becomes 65.
		if (V_CHARSET_SRC_NUM.in(new Number[]{ONE, TWO, THREE, FOUR}).booleanValue()) {
			V_CODE.assign(standard.mod(standard.trunc(
							CODE),
					new Number((long) +256)));
		}
		else if (V_CHARSET_SRC_NUM.eq(SIX).booleanValue()) {
			V_CODE.assign(standard.mod(standard.trunc(
							CODE),
					new Number(65536l)));
		}
		else {
			V_CODE.assign(standard.mod(standard.trunc(CODE), TWO_POW_32));
		}
		// The code is turned into bytes and stripped of leading zero pairs. For example, 65 gives
		// 0x00000041 and then 0x0041. The bytes are converted between the Oracle names and
		// stripped again before RAW2INT reads them as an unsigned number.
		V_RAW.assign(procs.LTRIM_RAW00(INT2RAW(V_CODE)));
		V_RAW.assign(CONVERT_RAW(V_RAW, V_CHARSET_DST, V_CHARSET_SRC, CN_NOTATION_ORACLE));
		V_RAW.assign(procs.LTRIM_RAW00(V_RAW));
		V_NUM.assign(RAW2INT(V_RAW));
		// A marker in the result is treated as an unmappable character and becomes null. This does
		// not happen when the source code was itself the source charset's marker, so a real
		// question mark still converts.
		if (procs.IS_QUESTION_MARK(V_NUM, V_CHARSET_DST_NUM).booleanValue()
		&& Boolean.not(procs.IS_QUESTION_MARK(
				V_CODE,
				V_CHARSET_SRC_NUM)).booleanValue()) {
			V_NUM.assign((Number) null);
		}
		return V_NUM;
	}

	//Перегруженный
	public Number ASCII(final Varchar2 CH) {
		return ASCII(CH, EMPTY_STRING, CN_NOTATION_DEFAULT);
	}

	//Перегруженный
	public Number
	ASCII(final Varchar2 CH, final Varchar2 CHARSET) {
		return ASCII(CH, CHARSET, CN_NOTATION_DEFAULT);
	}

	//Подстановка значений по умолчанию по маске defaultValues
	public Number ASCII$def$(
			final Varchar2 CH, final Varchar2 CHARSET,
			final Number NOTATION,
			String defaultValues) {
		return ASCII(CH, defaultValues.charAt(1) == '0' ? EMPTY_STRING
						: CHARSET,
				defaultValues.charAt(2) == '0' ? CN_NOTATION_DEFAULT
						: NOTATION);
	}

	@Redirect(proc = "ASCII")
	public Number ASCII(final Varchar2 CH, final Varchar2 CHARSET,
						final Number NOTATION) {
        // Локальная копия для параметра NOTATION
        Number notationCopy = new Number(38,0).assign(NOTATION);

		Number result = null;
		if (Boolean.not(CH.isNull()).booleanValue()) {
			// Only the first code point of CH is used, and the rest of the string is ignored.
			int codePoint = Character.codePointAt(CH.getValue(), 0);
			// Finds the name of UTF-8 in the caller's notation. For example, ORACLE gives
			// AL32UTF8, ORA_ID gives 871 and PG gives UTF8. The code point is then converted from
			// that charset into CHARSET.
			Varchar2 utf8Notation = MAP_CHARSET(new Varchar2("UTF-8"), notationCopy, CN_NOTATION_IANA);
			// A null CHARSET resolves to the default charset. Because CONVERT_CODE replaces index
			// 5 with 6, the code point is handled as one AL16UTF16 unit taken mod 65536.
			result = new Number(38,0).assign(CONVERT_CODE(new Number(codePoint),
					CHARSET,
					utf8Notation,
					notationCopy));
		} else {
			result = new Number(38,0).assign(NULL_NUMBER);
		}
		return result;
	}

	//Перегруженный
	public Varchar2 CHR(final Number CODE) {
		return CHR(CODE, EMPTY_STRING, CN_NOTATION_DEFAULT);
	}

	//Перегруженный
	public Varchar2 CHR(
			final Number CODE, final Varchar2 CHARSET) {
		return CHR(CODE, CHARSET, CN_NOTATION_DEFAULT);
	}

	//Подстановка значений по умолчанию по маске defaultValues
	public Varchar2 CHR$def$(
			final Number CODE, final Varchar2 CHARSET,
			final Number NOTATION,
			String defaultValues) {
		return CHR(CODE, defaultValues.charAt(1) == '0' ? EMPTY_STRING
						: CHARSET,
				defaultValues.charAt(2) == '0' ? CN_NOTATION_DEFAULT
						: NOTATION);
	}

	@Redirect(proc = "CHR")
	public Varchar2 CHR(final Number CODE, final Varchar2 CHARSET,
						final Number NOTATION) {
        // Локальные копии для параметров
        Number codeCopy = new Number(38,0).assign(CODE);
        Number notationCopy = new Number(38,0).assign(NOTATION);
		if (Boolean.not(codeCopy.isNull()).booleanValue()) {
			// The reverse of ASCII. The code is converted from CHARSET into the caller's name for
			// UTF-8, and the resulting number is then treated as a Unicode code point.
			Varchar2 utf8Notation = MAP_CHARSET(new Varchar2("UTF-8"), notationCopy, CN_NOTATION_IANA);
			Number codePoint = CONVERT_CODE(codeCopy, utf8Notation, CHARSET, notationCopy);
			// An unmappable code gives an unset Varchar2. Otherwise Character.toChars builds the
			// one- or two-char string for the code point.
			return codePoint != null && !codePoint.isNull_booleanValue()
					? new Varchar2(String.valueOf(Character.toChars(codePoint.getIntValue())))
					: new Varchar2();
		} else {
			// A null code returns EMPTY_STRING, not a new unset Varchar2 as in the unmappable
			// case.
			return EMPTY_STRING;
		}
	}

	@Override
	public void initialize() {
		// Fills the notation selectors that every lookup compares against. The numbers 1 to 4
		// match the values NOTATION_CHECK accepts.
		this.CN_NOTATION_ORACLE.assign(ONE);
		this.CN_NOTATION_ORA_ID.assign(TWO);
		this.CN_NOTATION_IANA.assign(THREE);
		this.CN_NOTATION_PG.assign(FOUR);
		// The default notation is given the same value as the Oracle notation, so later changes to
		// CN_NOTATION_ORACLE do not move it.
		this.CN_NOTATION_DEFAULT.assign(CN_NOTATION_ORACLE);
	}

	/**
	 * Converts text between two Oracle-notation charsets. A null input or a null target charset
	 * gives an unset Varchar2.
	 */
	private Varchar2 convertPY(Varchar2 src,Varchar2 dstOracleCharset, Varchar2 srcOracleCharset){
		if((!isNotNull(src))  || !isNotNull(dstOracleCharset)){

			Varchar2 nullLocalVarchar2 = new Varchar2();
			nullLocalVarchar2.assign((Varchar2) null);
			return nullLocalVarchar2;
		}

		// CharsetUtils is called with IANA names, so both Oracle names are mapped through the
		// shared index. For example, CL8KOI8R gives 4 and then KOI8-R.
		Varchar2 ianaDstCharset = MAP_CHARSET(dstOracleCharset, CN_NOTATION_IANA, CN_NOTATION_ORACLE);
		Varchar2 ianaSrcCharset = MAP_CHARSET(srcOracleCharset, CN_NOTATION_IANA, CN_NOTATION_ORACLE);

		// The IANA name of the default charset is passed as the last argument. It is resolved, and
		// its cache filled, on every call.
		return new Varchar2(CharsetUtils.convert(src.getValue(), ianaDstCharset.getValue(), ianaSrcCharset.getValue(), DEFAULT_CHARSET(CN_NOTATION_IANA).getValue()));
	}

	/**
	 * Treats the whole CLOB as one Varchar2 and wraps the converted text back into a new Clob.
	 */
	private Clob convertPY(Clob src,Varchar2 dstOracleCharset, Varchar2 srcOracleCharset){
			return new Clob(convertPY(new Varchar2(src), dstOracleCharset, srcOracleCharset));
	}

	/**
	 * Byte version of the same conversion. It has the same null handling and IANA mapping, but
	 * passes no default charset to CharsetUtils.
	 */
	private Raw convertPY(Raw src, Varchar2 dstOracleCharset, Varchar2 srcOracleCharset){

		if(!isNotNull(src) || !isNotNull(dstOracleCharset)){
			Raw nullLocalRaw = new Raw();
			nullLocalRaw.assign((Raw) null);
			return nullLocalRaw;
		}

		Varchar2 ianaDstCharset = MAP_CHARSET(dstOracleCharset, CN_NOTATION_IANA, CN_NOTATION_ORACLE);
		Varchar2 ianaSrcCharset = MAP_CHARSET(srcOracleCharset, CN_NOTATION_IANA, CN_NOTATION_ORACLE);

		return new Raw(CharsetUtils.convert(src.getValue(), ianaDstCharset.getValue(), ianaSrcCharset.getValue()));

	}

	/**
	 * The isNotNull overloads treat a Java null reference and an SQL null value alike.
	 */
	private boolean isNotNull (Varchar2 str){
		if (str != null && !str.isNull_booleanValue()){
			return true;
		}else{
			return false;
		}
	}

	private boolean isNotNull (Clob cl){
		if (cl != null && !cl.isNull_booleanValue()){
			return true;
		}else{
			return false;
		}
	}

	private boolean isNotNull (Raw r){
		if (r != null && !r.isNull_booleanValue()){
			return true;
		}else{
			return false;
		}
	}
}
