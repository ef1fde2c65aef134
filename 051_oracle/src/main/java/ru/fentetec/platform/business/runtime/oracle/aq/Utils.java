/*
 * Converts typed message properties between three forms: an XML text of `p` elements, the indexed
 * collections `t_properties_arr` and `t_map_values_arr`, and plain Java maps. Each entry carries a
 * `VAL_TYPE` code from the `cn_datatype_*` constants, and that code decides whether the value
 * lives in a string, number, char, text or bytes field. `xml2arr` and `arr2xml` write and read the
 * same layout, `<x><p n="key" t="type">value</p>…</x>`, so a collection can pass through XML and
 * back. The `prop2map` and `map2prop` overloads move entries between the collections and Java
 * maps. `str2number`, `str2date` and `date2str` handle the lenient text conversions the others
 * depend on.
 */
package ru.fentetec.platform.business.runtime.oracle.aq;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.xrc_xmldom.domdocument;
import ru.fentetec.platform.business.runtime.core.xrc_xmldom.domelement;
import ru.fentetec.platform.business.runtime.core.xrc_xmldom.domnode;
import ru.fentetec.platform.business.runtime.oracle.aq_lib_int.t_map_values_arr;
import ru.fentetec.platform.business.runtime.oracle.aq_lib_int.t_properties_arr;
import ru.fentetec.platform.business.runtime.oracle.dbms_lob;
import ru.fentetec.platform.business.runtime.oracle.dbms_xmldom;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Hex;

/**
 * Holds only static helpers and shared constants; the private constructor blocks instances.
 */
public class Utils {

	/**
	 * Payload kind tags, kept as `Varchar2` so they can be compared directly with other `Varchar2`
	 * values.
	 */
	public static final Varchar2 cn_payload_aq = new Varchar2("AQ");
	public static final Varchar2 cn_payload_raw = new Varchar2("RAW");
	
	public static final Varchar2 cn_payload_jms_text = new Varchar2("JMS_TEXT");
	public static final Varchar2 cn_payload_jms_bytes = new Varchar2("JMS_BYTES");
	public static final Varchar2 cn_payload_jms_map = new Varchar2("JMS_MAP");

	public static final Varchar2 cn_payload_mgw_mq = new Varchar2("MQ");
	
	/**
	 * Type codes written into `VAL_TYPE` and into the `t` attribute of the XML form; `xml2arr` and
	 * both `prop2map` overloads branch on exactly these values.
	 */
	public static final Number cn_datatype_char = new Number(0);
	public static final Number cn_datatype_string = new Number(1);
	public static final Number cn_datatype_date = new Number(9);
	public static final Number cn_datatype_bytes = new Number(20);
	
	public static final Number cn_datatype_boolean = new Number(10);
	public static final Number cn_datatype_byte = new Number(11);
	public static final Number cn_datatype_short = new Number(12);
	public static final Number cn_datatype_int= new Number(13);
	public static final Number cn_datatype_long = new Number(14);
	public static final Number cn_datatype_float = new Number(15);
	public static final Number cn_datatype_double = new Number(16);
	
	/**
	 * Single date pattern shared by `str2date` and `date2str`, so a date written by one is read
	 * back by the other with the same layout.
	 */
	public static final Varchar2 cn_date_format = new Varchar2("yyyy-mm-dd hh24:mi:ss");
	
	public static final Number cn_version_api = new Number(1.03);
	public static final Varchar2 cn_last_modified = new Varchar2("20231125");//"YYYYMMDD"
	
	private Utils() {}
	
	/**
	 * Lenient number parse: when `to_number` throws `CoreRuntimeException`, the error is not
	 * passed on and a fresh `Number()` is returned in its place. `xml2arr` relies on that result
	 * being null-checkable to decide whether text really was numeric.
	 */
	public static Number str2number(Varchar2 txt) {
		try {
			return standard.to_number(txt);
		} catch (CoreRuntimeException e) {
			// Pushes the caught exception on `Context` and pops it in `finally`, so the pop
			// happens even if building the fallback value fails.
			Context.pushException(e);
			try {
				return new Number();
			} finally {
				Context.popException(e);
			}
		}
	}
	
	/**
	 * Same lenient pattern as `str2number`, parsing with `cn_date_format`; a failed parse returns
	 * a fresh `Date()` instead of throwing.
	 */
	public static Date str2date(Varchar2 txt) {
		try {
			return standard.to_date(txt, cn_date_format);
		} catch (CoreRuntimeException e) {
			Context.pushException(e);
			try {
				return new Date();
			} finally {
				Context.popException(e);
			}
		}
	}
	
	public static Varchar2 date2str(Date date) {
		return standard.to_char(date, cn_date_format);		
	}

	/**
	 * Parses XML into a property collection. A null or zero-length clob returns an empty
	 * collection without parsing, and only parser or IO failures are turned into an exception.
	 */
	public static final t_properties_arr xml2arr(Clob xml) {
		t_properties_arr properties = new t_properties_arr();
		// The length check means an empty clob never reaches the parser, which would reject it as
		// malformed.
		if (xml != null && standard.length(xml).gt(new Number(0)).booleanValue()) {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// no external entities or DTDs are resolved
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				InputSource is = new InputSource(new StringReader(xml.toString()));
				Document document = builder.parse(is);
				Node root = document.getDocumentElement();
				NodeList pnodes = root.getChildNodes();
				for (int i = 0; i < pnodes.getLength(); i++) {
					Node pnode = pnodes.item(i);
					// Only direct children of the root element that are named `p` count; text,
					// comments and any other elements are skipped.
					if (pnode.getNodeType() == Node.ELEMENT_NODE && "p".equals(pnode.getNodeName())) {
						Number valType = new Number();
						Varchar2 idx = new Varchar2();
						NamedNodeMap attrs = pnode.getAttributes();
						// Attributes are read by name, so their order does not matter. A missing
						// `t` leaves `valType` null, and the entry then stays a plain string.
						for (int q = 0; q < attrs.getLength(); q++) {
							Node attr = attrs.item(q);
							if ("n".equals(attr.getNodeName()))	idx.assign(attr.getNodeValue());
							else if ("t".equals(attr.getNodeName()))
								valType.assign(str2number(new Varchar2(attr.getNodeValue())));
						}
						// A `p` with no `n` attribute has no key, so it is dropped. A repeated `n`
						// reuses the same entry, and the later element overwrites its string and
						// type.
						if (!idx.isNull_booleanValue()) {
							Varchar2 textVal = new Varchar2(pnode.getTextContent());
							// Every entry first becomes a string holding the raw text; the
							// branches below upgrade its type only when the text fits the declared
							// code.
							properties.get(idx, true).STR_VAL.assign(textVal);
							properties.get(idx, true).VAL_TYPE.assign(cn_datatype_string);
							if (valType.in(cn_datatype_boolean, cn_datatype_byte, cn_datatype_short, cn_datatype_int, cn_datatype_long, cn_datatype_float, cn_datatype_double).booleanValue()) {
								// Numeric codes, for example `t="13"` with text `42`: `NUM_VAL`
								// becomes 42, the type becomes 13 and `STR_VAL` is cleared. With
								// text `abc` the converted number is null, so the entry stays type
								// 1 with text `abc`.
								if(!textVal.isNull_booleanValue()) properties.get(idx, true).NUM_VAL.assign(str2number(textVal));
								if (textVal.isNull_booleanValue() || !properties.get(idx).NUM_VAL.isNull_booleanValue()) {
									properties.get(idx, true).VAL_TYPE.assign(valType);
									properties.get(idx, true).STR_VAL.assign((Varchar2)null);
								}
							} else if (cn_datatype_date.equals(valType)) {
								// Date code 9 is kept only if the text parses with
								// `cn_date_format` or is empty. The value itself stays in
								// `STR_VAL` as text; no `Date` is stored.
								if (textVal.isNull_booleanValue() || !str2date(properties.get(idx).STR_VAL).isNull_booleanValue()) {
									properties.get(idx, true).VAL_TYPE.assign(valType);
								}
							} else if ((cn_datatype_char.equals(valType) && (textVal.isNull_booleanValue() || properties.get(idx).STR_VAL.length().equals(new Number(1)))) || cn_datatype_bytes.equals(valType)) {
								properties.get(idx, true).VAL_TYPE.assign(valType);
							}
						}
					}
				}
			} catch (ParserConfigurationException | SAXException | IOException e) {
				// Parser setup, parse and read failures are rethrown as the platform's runtime
				// exception with the cause attached.
				throw new CoreRuntimeException("aq_lib_int.get call xml2arr ", e);
			}
		}
		return properties;
	}

	/**
	 * Builds the XML read by `xml2arr` through the `dbms_xmldom` package. An empty or null
	 * collection returns a new `Clob` with no document built.
	 */
	public static Clob arr2xml(t_properties_arr arr) {
		Clob xml = new Clob();
		// `first()` returning null means the collection has no keys, so the empty case is detected
		// here.
		if (arr != null && !arr.first().isNull_booleanValue()){
			Varchar2 idx = new Varchar2(250);
			domdocument xDoc = Context.getPackage(dbms_xmldom.class).newdomdocument();
			// The root element `x` is created and attached to the document before any rows are
			// added.
			domnode xNodeRoot = Context.getPackage(dbms_xmldom.class).makenode(Context.getPackage(dbms_xmldom.class).createelement(xDoc, new Varchar2("x")));
			Context.getPackage(dbms_xmldom.class).appendchild(Context.getPackage(dbms_xmldom.class).makenode(xDoc),xNodeRoot);
			idx.assign(arr.first());
			// Walks keys in collection order via `first`/`next` until `next` yields null, adding
			// one `p` element per key.
			while (ru.fentetec.platform.core.runtime.type.Boolean.not(idx.isNull()).booleanValue()) {
				domelement rowEl = Context.getPackage(dbms_xmldom.class).createelement(xDoc, new Varchar2("p"));
				Context.getPackage(dbms_xmldom.class).setattribute(rowEl, new Varchar2("n"), idx);
				// The type code is written as text, so `xml2arr` can read it back through
				// `str2number`.
				Context.getPackage(dbms_xmldom.class).setattribute(rowEl, new Varchar2("t"), arr.get(idx).VAL_TYPE.toVarchar2());
				domnode rowNode = Context.getPackage(dbms_xmldom.class).makenode(rowEl);
				// The element text is `STR_VAL` or, when that is null, `NUM_VAL` as text. This is
				// why numeric entries, whose `STR_VAL` is cleared, still carry their value.
				Context.getPackage(dbms_xmldom.class).appendchild(rowNode, Context.getPackage(dbms_xmldom.class).makenode(Context.getPackage(dbms_xmldom.class).createtextnode(xDoc, standard.coalesce(arr.get(idx).STR_VAL, standard.to_char(arr.get(idx).NUM_VAL)))));
				Context.getPackage(dbms_xmldom.class).appendchild(xNodeRoot, rowNode);
				idx.assign(arr.next(idx));
			}
			// The temporary clob must exist before `writetoclob` fills it; the document is freed
			// only after it has been written out.
			Context.getPackage(dbms_lob.class).createtemporary(xml, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
			Context.getPackage(dbms_xmldom.class).writetoclob(xDoc, xml);
			Context.getPackage(dbms_xmldom.class).freedocument(xDoc);
		}
		return xml;
	}

	
	/**
	 * Converts a `t_map_values_arr` into a Java map. The value is read from the field that matches
	 * `VAL_TYPE`, and its Java type follows the code. Entries with a null value field or an
	 * unknown code are left out of the map.
	 */
	public static Map<String, Object> prop2map(t_map_values_arr prop) {
		Map<String, Object> map = new HashMap<>();
		if (prop != null && prop.count().gt(new Number(0)).booleanValue()) {
			Varchar2 idx = new Varchar2();
			idx.assign(prop.first());
			while (!idx.isNull_booleanValue()) {
				if (prop.get(idx).VAL_TYPE.eq(cn_datatype_char).booleanValue()) {
					// Char entries keep only the first character of `CHAR_VAL`.
					if (!prop.get(idx).CHAR_VAL.isNull_booleanValue()) map.put(idx.toString(), prop.get(idx).CHAR_VAL.toString().charAt(0));
				} else if (prop.get(idx).VAL_TYPE.eq(cn_datatype_string).booleanValue()) {
					if (!prop.get(idx).TEXT_VAL.isNull_booleanValue()) map.put(idx.toString(), prop.get(idx).TEXT_VAL.toString());
				} else if (prop.get(idx).VAL_TYPE.eq(cn_datatype_date).booleanValue()) {
					// Date entries are stored as text in `TEXT_VAL` and parsed with
					// `cn_date_format`. Text that does not parse yields the fallback from
					// `str2date`, not an exception.
					if (!prop.get(idx).TEXT_VAL.isNull_booleanValue()) map.put(idx.toString(), str2date(prop.get(idx).TEXT_VAL.toVarchar2()).getValue());
				} else if (prop.get(idx).VAL_TYPE.eq(cn_datatype_bytes).booleanValue()) {
					if (!prop.get(idx).BYTES_VAL.isNull_booleanValue()) map.put(idx.toString(), prop.get(idx).BYTES_VAL.getValue());
				} else if (prop.get(idx).VAL_TYPE.eq(cn_datatype_boolean).booleanValue()) {
					// Only a numeric value equal to 1 maps to true; any other non-null number,
					// such as 2, maps to false.
					if (!prop.get(idx).NUM_VAL.isNull_booleanValue()) map.put(idx.toString(), prop.get(idx).NUM_VAL.eq(new Number(1)).booleanValue() ? true : false);
				} else if (prop.get(idx).VAL_TYPE.eq(cn_datatype_byte).booleanValue()) {
					if (!prop.get(idx).NUM_VAL.isNull().booleanValue()) map.put(idx.toString(), prop.get(idx).NUM_VAL.getValue().byteValue());
				} else if (prop.get(idx).VAL_TYPE.eq(cn_datatype_short).booleanValue()) {
					if (!prop.get(idx).NUM_VAL.isNull_booleanValue()) map.put(idx.toString(), prop.get(idx).NUM_VAL.getValue().shortValue());
				} else if (prop.get(idx).VAL_TYPE.eq(cn_datatype_int).booleanValue()) {
					if (!prop.get(idx).NUM_VAL.isNull_booleanValue()) map.put(idx.toString(), prop.get(idx).NUM_VAL.getValue().intValue());
				} else if (prop.get(idx).VAL_TYPE.eq(cn_datatype_long).booleanValue()) {
					if (!prop.get(idx).NUM_VAL.isNull_booleanValue()) map.put(idx.toString(), prop.get(idx).NUM_VAL.getValue().longValue());
				} else if (prop.get(idx).VAL_TYPE.eq(cn_datatype_float).booleanValue()) {
					if (!prop.get(idx).NUM_VAL.isNull_booleanValue()) map.put(idx.toString(), prop.get(idx).NUM_VAL.getValue().floatValue());
				} else if (prop.get(idx).VAL_TYPE.eq(cn_datatype_double).booleanValue()) {
					if (!prop.get(idx).NUM_VAL.isNull_booleanValue()) map.put(idx.toString(), prop.get(idx).NUM_VAL.getValue().doubleValue());
				}
				idx.assign(prop.next(idx));
			}
		}
		return map;
	}

	
	/**
	 * Same conversion for `t_properties_arr`, where char, string, date and bytes all read from
	 * `STR_VAL`.
	 */
	public static Map<String, Object> prop2map(t_properties_arr prop) {
		Map<String, Object> map = new HashMap<>();
		if (prop != null && prop.count().gt(new Number(0)).booleanValue()) {
			Varchar2 idx = new Varchar2();
			idx.assign(prop.first());
			while (!idx.isNull_booleanValue()) {
				if (prop.get(idx).VAL_TYPE.eq(cn_datatype_char).booleanValue()) {
					if (!prop.get(idx).STR_VAL.isNull_booleanValue()) map.put(idx.toString(), prop.get(idx).STR_VAL.getValue().charAt(0));
				} else if (prop.get(idx).VAL_TYPE.eq(cn_datatype_string).booleanValue()) {
					if (!prop.get(idx).STR_VAL.isNull_booleanValue()) map.put(idx.toString(), prop.get(idx).STR_VAL.getValue());
				} else if (prop.get(idx).VAL_TYPE.eq(cn_datatype_date).booleanValue()) {
					// Date entries are put into the map as the raw `STR_VAL` string, not parsed
					// into a date value.
					if (!prop.get(idx).STR_VAL.isNull_booleanValue()) map.put(idx.toString(), prop.get(idx).STR_VAL.getValue());
				} else if (prop.get(idx).VAL_TYPE.eq(cn_datatype_bytes).booleanValue()) {
					// Bytes come from `String.getBytes()` on the stored text, so they use the
					// platform default charset.
					if (!prop.get(idx).STR_VAL.isNull_booleanValue()) map.put(idx.toString(), prop.get(idx).STR_VAL.getValue().getBytes());
				} else if (prop.get(idx).VAL_TYPE.eq(cn_datatype_boolean).booleanValue()) {
					if (!prop.get(idx).NUM_VAL.isNull_booleanValue()) map.put(idx.toString(), prop.get(idx).NUM_VAL.eq(new Number(1)).booleanValue() ? true : false);
				} else if (prop.get(idx).VAL_TYPE.eq(cn_datatype_byte).booleanValue()) {
					if (!prop.get(idx).NUM_VAL.isNull_booleanValue()) map.put(idx.toString(), prop.get(idx).NUM_VAL.getValue().byteValue());
				} else if (prop.get(idx).VAL_TYPE.eq(cn_datatype_short).booleanValue()) {
					if (!prop.get(idx).NUM_VAL.isNull_booleanValue()) map.put(idx.toString(), prop.get(idx).NUM_VAL.getValue().shortValue());
				} else if (prop.get(idx).VAL_TYPE.eq(cn_datatype_int).booleanValue()) {
					if (!prop.get(idx).NUM_VAL.isNull_booleanValue()) map.put(idx.toString(), prop.get(idx).NUM_VAL.getValue().intValue());
				} else if (prop.get(idx).VAL_TYPE.eq(cn_datatype_long).booleanValue()) {
					if (!prop.get(idx).NUM_VAL.isNull_booleanValue()) map.put(idx.toString(), prop.get(idx).NUM_VAL.getValue().longValue());
				} else if (prop.get(idx).VAL_TYPE.eq(cn_datatype_float).booleanValue()) {
					if (!prop.get(idx).NUM_VAL.isNull_booleanValue()) map.put(idx.toString(), prop.get(idx).NUM_VAL.getValue().floatValue());
				} else if (prop.get(idx).VAL_TYPE.eq(cn_datatype_double).booleanValue()) {
					if (!prop.get(idx).NUM_VAL.isNull_booleanValue()) map.put(idx.toString(), prop.get(idx).NUM_VAL.getValue().doubleValue());
				}
				idx.assign(prop.next(idx));
			}
		}
		return map;
	}
	
	/**
	 * Copies map entries into `t_properties_arr`, overwriting entries with the same key and
	 * leaving other keys as they are. Values of any type not listed here, null values included,
	 * are skipped because no `instanceof` test matches them.
	 */
	public static void map2prop(Map<String, Object> map, t_properties_arr prop) {
		for (Map.Entry<String, Object> ent : map.entrySet()) {
			Varchar2 ind = new Varchar2(ent.getKey());
			if (ent.getValue() instanceof Boolean) {
				// `get(ind, true)` creates the entry if needed; later calls use `false` because
				// the entry already exists. `STR_VAL` is cleared so `arr2xml` falls back to the
				// number.
				prop.get(ind, true).NUM_VAL.assign(((Boolean) ent.getValue()).booleanValue() ? new Number(1) : new Number(0));
				prop.get(ind, false).VAL_TYPE.assign(cn_datatype_boolean);
				prop.get(ind, false).STR_VAL.assign((Varchar2)null);
			} else if (ent.getValue() instanceof Byte) {
				prop.get(ind, true).NUM_VAL.assign(((Byte) ent.getValue()).byteValue());
				prop.get(ind, false).VAL_TYPE.assign(cn_datatype_byte);
				prop.get(ind, false).STR_VAL.assign((Varchar2)null);
			} else if (ent.getValue() instanceof Double) {
				prop.get(ind, true).NUM_VAL.assign(((Double) ent.getValue()).doubleValue());
				prop.get(ind, false).VAL_TYPE.assign(cn_datatype_double);
				prop.get(ind, false).STR_VAL.assign((Varchar2)null);
			} else if (ent.getValue() instanceof Float) {
				// Building the `BigDecimal` from `toString` keeps the float's printed decimal
				// form, for example `0.1f` becomes 0.1, rather than its widened binary value.
				prop.get(ind, true).NUM_VAL.assign(new BigDecimal(ent.getValue().toString()));
				prop.get(ind, false).VAL_TYPE.assign(cn_datatype_float);
				prop.get(ind, false).STR_VAL.assign((Varchar2)null);
			} else if (ent.getValue() instanceof Integer) {
				prop.get(ind, true).NUM_VAL.assign(((Integer) ent.getValue()).intValue());
				prop.get(ind, false).VAL_TYPE.assign(cn_datatype_int);
				prop.get(ind, false).STR_VAL.assign((Varchar2)null);
			} else if (ent.getValue() instanceof Long) {
				prop.get(ind, true).NUM_VAL.assign(((Long) ent.getValue()).longValue());
				prop.get(ind, false).VAL_TYPE.assign(cn_datatype_long);
				prop.get(ind, false).STR_VAL.assign((Varchar2)null);
			} else if (ent.getValue() instanceof Short) {
				prop.get(ind, true).NUM_VAL.assign(((Short) ent.getValue()).shortValue());
				prop.get(ind, false).VAL_TYPE.assign(cn_datatype_short);
				prop.get(ind, false).STR_VAL.assign((Varchar2)null);
			} else if (ent.getValue() instanceof String) {
				// Strings keep `STR_VAL` and leave `NUM_VAL` as it was; `arr2xml` prefers
				// `STR_VAL`, so the string is what gets written.
				prop.get(ind, true).STR_VAL.assign((String)ent.getValue());
				prop.get(ind, false).VAL_TYPE.assign(cn_datatype_string);
			}
		}
	}

	/**
	 * Variant for `t_map_values_arr`. Strings are split by length, and `byte[]` is also handled,
	 * which matches the fields `prop2map` reads for this type.
	 */
	public static void map2prop(Map<String, Object> map, t_map_values_arr prop) {
		for (Map.Entry<String, Object> ent : map.entrySet()) {
			Varchar2 ind = new Varchar2(ent.getKey());
			if (ent.getValue() instanceof Boolean) {
				prop.get(ind, true).NUM_VAL.assign(((Boolean) ent.getValue()).booleanValue() ? new Number(1) : new Number(0));
				prop.get(ind, false).VAL_TYPE.assign(cn_datatype_boolean);
			} else if (ent.getValue() instanceof Byte) {
				prop.get(ind, true).NUM_VAL.assign(((Byte) ent.getValue()).byteValue());
				prop.get(ind, false).VAL_TYPE.assign(cn_datatype_byte);
			} else if (ent.getValue() instanceof Double) {
				prop.get(ind, true).NUM_VAL.assign(((Double) ent.getValue()).doubleValue());
				prop.get(ind, false).VAL_TYPE.assign(cn_datatype_double);
			} else if (ent.getValue() instanceof Float) {
				prop.get(ind, true).NUM_VAL.assign(((Float) ent.getValue()).floatValue());
				prop.get(ind, false).VAL_TYPE.assign(cn_datatype_float);
			} else if (ent.getValue() instanceof Integer) {
				prop.get(ind, true).NUM_VAL.assign(((Integer) ent.getValue()).intValue());
				prop.get(ind, false).VAL_TYPE.assign(cn_datatype_int);
			} else if (ent.getValue() instanceof Long) {
				prop.get(ind, true).NUM_VAL.assign(((Long) ent.getValue()).longValue());
				prop.get(ind, false).VAL_TYPE.assign(cn_datatype_long);
			} else if (ent.getValue() instanceof Short) {
				prop.get(ind, true).NUM_VAL.assign(((Short) ent.getValue()).shortValue());
				prop.get(ind, false).VAL_TYPE.assign(cn_datatype_short);
			} else if (ent.getValue() instanceof String) {
				int len = ((String)ent.getValue()).length();
				// A one-character string is stored as a char, so it comes back from `prop2map` as
				// a `Character`, not a `String`. Any other length, including empty, is stored as
				// text.
				if (len == 1) {
					prop.get(ind, true).CHAR_VAL.assign(ent.getValue());
					prop.get(ind, false).VAL_TYPE.assign(cn_datatype_char);
				} else {
					prop.get(ind, true).TEXT_VAL.assign(new Clob((String)ent.getValue()));
					prop.get(ind, false).VAL_TYPE.assign(cn_datatype_string);
				}
			} else if (ent.getValue() instanceof byte[]) {
				prop.get(ind, true).BYTES_VAL.assign((byte[])ent.getValue());
				prop.get(ind, false).VAL_TYPE.assign(cn_datatype_bytes);
			}
		}
	}
	
    /**
     * Hex-decodes the value only when it is non-empty, begins with the prefix `49443A` and has an
     * even length. A `NumberFormatException` from decoding, like any value that fails the check,
     * returns the input unchanged.
     */
    public static String convertCorrelation(String correlation) {
        if (correlation != null && !correlation.isEmpty() && correlation.startsWith("49443A") && correlation.length() % 2 == 0) {
            try {
                return Hex.decodeHexString(correlation);
            } catch (NumberFormatException e) {
                return correlation;
            }
        }
        return correlation;
    }
}
