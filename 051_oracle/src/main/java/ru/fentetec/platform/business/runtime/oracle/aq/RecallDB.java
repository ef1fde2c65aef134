/*
 * Forwards queue operations from Java to the PL/SQL package aq_lib_int, one anonymous block per
 * call, over the connection that OperationContext holds for the current operation. Each method
 * prepares a CallableStatement, binds arguments through the Statement helpers, and executes it. It
 * then copies any out values into fresh holder objects, closes the statement, and turns any
 * SQLException into a CoreRuntimeException. Property arrays cross the boundary as XML text, and
 * booleans as characters that valmgr.char2bool turns back inside the block. Map message bodies
 * travel as a serialized java.util.Map, and get reads them back through a stream that admits only
 * a fixed list of classes.
 */
package ru.fentetec.platform.business.runtime.oracle.aq;

import ru.fentetec.platform.business.runtime.oracle.aq_lib_int;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class RecallDB extends ru.fentetec.platform.core.runtime.type.Package implements Service {

	private static final long serialVersionUID = 128565941832210646L;
	/**
	 * Used only in get, to log a body map that cannot be deserialized before the failure is
	 * rethrown.
	 */
	private static final ILogger log = Logger.getLogger(RecallDB.class);

	/**
	 * Class names that openMapStream admits as they stand. java.lang.Number and java.util.Date are
	 * listed because reading an Integer or a Timestamp also resolves the descriptor of its
	 * serializable superclass, so without them even allowed values would be refused. [B is the JVM
	 * name of byte[].
	 */
	private static final java.util.Set<String> MAP_VALUE_CLASSES = new java.util.HashSet<String>(java.util.Arrays.asList(
			"java.lang.String", "java.lang.Character", "java.lang.Boolean", "java.lang.Number",
			"java.lang.Byte", "java.lang.Short", "java.lang.Integer", "java.lang.Long",
			"java.lang.Float", "java.lang.Double", "java.util.Date", "java.sql.Timestamp", "[B"));

	/**
	 * Wraps in in an ObjectInputStream whose resolveClass lets through only MAP_VALUE_CLASSES and
	 * java.util classes that implement Map; any other descriptor in the stream ends reading with
	 * InvalidClassException. get uses it to decode map bodies, so a map written by put comes back
	 * only if its map class and every value class pass this check.
	 */
	private static java.io.ObjectInputStream openMapStream(java.io.InputStream in) throws java.io.IOException {
		return new java.io.ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(java.io.ObjectStreamClass desc) throws java.io.IOException, ClassNotFoundException {
				String name = desc.getName();
				if (MAP_VALUE_CLASSES.contains(name))
					return super.resolveClass(desc);
				// A java.util name is loaded first and checked afterwards, so a class such as
				// java.util.ArrayList is resolved but still refused because it is not a Map, while
				// a HashMap or TreeMap passes.
				if (name.startsWith("java.util.")) {
					Class<?> cl = super.resolveClass(desc);
					if (java.util.Map.class.isAssignableFrom(cl))
						return cl;
				}
				// This also catches any comparator class that a sorted map carries. get()
				// rethrows this exception as CoreRuntimeException.
				throw new java.io.InvalidClassException(name, "unexpected class in map message body");
			}
		};
	}

	/**
	 * Left empty because the class keeps only static constants; each call fetches its connection
	 * from OperationContext, so there is nothing to set up.
	 */
	public void initialize() {
	}

	/**
	 * Sends the put options to aq_lib_int.init_put under code. visibleImmediate goes over as a
	 * character from rtl.bool_char and is turned back into a boolean by valmgr.char2bool inside
	 * the block; the other eight values are bound in the order of the procedure's parameters.
	 * Nothing is read back.
	 */
	@Override
	public final void initPut(
			Varchar2 code, 
			ru.fentetec.platform.core.runtime.type.Boolean visibleImmediate, 
			Varchar2 transformation, 
			ru.fentetec.platform.core.runtime.type.Number priority, 
			ru.fentetec.platform.core.runtime.type.Number delayTime, 
			ru.fentetec.platform.core.runtime.type.Number expireTime, 
			Varchar2 correlation, 
			Varchar2 recipientList, 
			Varchar2 exceptionQueue) { 
		java.sql.CallableStatement cs = null;
		try { 
			// The statement is prepared on the connection of the current operation, so the call
			// runs in whatever transaction that connection is in; nothing in this class commits.
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin aq_lib_int.init_put(?, valmgr.char2bool(?), ?, ?, ?, ?, ?, ?, ?); end;");
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 1, code);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 2, ru.fentetec.platform.business.runtime.core.rtl.bool_char(visibleImmediate));
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 3, transformation);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 4, priority);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 5, delayTime);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 6, expireTime);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 7, correlation);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 8, recipientList);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 9, exceptionQueue);
			cs.executeUpdate();
		} catch (java.sql.SQLException e) { 
			// Any database error, including one raised while preparing, becomes a
			// CoreRuntimeException carrying the SQLException, and the finally block still hands cs
			// to Statement.close.
			throw new ru.fentetec.platform.core.runtime.exception.CoreRuntimeException("aq_lib_int.init_put call", e);
		} finally {
			ru.fentetec.platform.core.runtime.util.Statement.close(cs);
		}
	}

	/**
	 * Enqueues msg on queueName and returns the out value of aq_lib_int.put as a Raw. Properties
	 * always go as XML built by Utils.arr2xml. When queuePayloadType equals
	 * Utils.cn_payload_jms_map, BODY_MAP is converted by Utils.prop2map, serialized and sent as
	 * body_bytes_large alone; for any other payload type the four text and byte body fields of msg
	 * are sent as they are and BODY_MAP is not read.
	 */
	@Override
	public final Raw put(Varchar2 queueName, 
			Varchar2 optionCode, 
			aq_lib_int.t_msg msg, 
			Varchar2 queuePayloadType) { 
		Raw result = new Raw();
		
		// Built once before the branch because both anonymous blocks take the properties as their
		// first placeholder and rebuild the t_msg properties with get_properties_xml2arr.
		Clob xml = Utils.arr2xml(msg.PROPERTIES);
		
		if (queuePayloadType.eq(Utils.cn_payload_jms_map).booleanValue()) {
			// the body map is sent as a serialized java.util.Map in body_bytes_large
			Blob tempBytes = new Blob();
			java.util.Map<String, Object> map = Utils.prop2map(msg.BODY_MAP);
			java.io.ObjectOutputStream out = null;
			java.sql.CallableStatement cs;
			try {
				// The byte stream is closed by try-with-resources; an IOException from
				// serializing, for example a map value that is not Serializable, surfaces as a
				// CoreRuntimeException before any database call is made.
				try (java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream()) {
					out = new java.io.ObjectOutputStream(bos);
					out.writeObject(map);
					// ObjectOutputStream keeps written data in an internal block buffer, so flush
					// must come before toByteArray or the tail of the serialized map could be
					// missing.
					out.flush();
					byte [] yourBytes = bos.toByteArray();
					// tempBytes now holds the whole serialized map; it is bound to
					// body_bytes_large, the only body field set in this branch.
					tempBytes.assign(yourBytes);
				}
			}
			catch (java.io.IOException e){
				throw new CoreRuntimeException("aq_lib_int.put (map) IOException ", e);
			}
			
			cs = null;
			try { 
				// Placeholders are numbered by their order in the text: 1 is the properties XML, 2
				// the body bytes, 3 the function result, then 4 to 6 the queue name, option code
				// and payload type.
				cs = OperationContext.get().getCurrentConnection().prepareCall(
						  "declare \n"
						+ "  v_msg aq_lib_int.t_msg; \n"
						+ "begin \n"
						+ "  v_msg.properties := aq_lib_int.get_properties_xml2arr(?); \n"
						+ "  v_msg.body_bytes_large := ? ; \n"
						+ "  ? := aq_lib_int.put(?, ?, v_msg, ?); \n"
						+ "end;");
				ru.fentetec.platform.core.runtime.util.Statement.set(cs, 1, xml);
				ru.fentetec.platform.core.runtime.util.Statement.set(cs, 2, tempBytes);
				ru.fentetec.platform.core.runtime.util.Statement.register(cs, 3, ru.fentetec.platform.core.runtime.type.Raw.class);
				ru.fentetec.platform.core.runtime.util.Statement.set(cs, 4, queueName);
				ru.fentetec.platform.core.runtime.util.Statement.set(cs, 5, optionCode);
				ru.fentetec.platform.core.runtime.util.Statement.set(cs, 6, queuePayloadType);
				cs.executeUpdate();
				// Only because placeholder 3 was registered as an out parameter can its value, the
				// result of aq_lib_int.put, be copied into result here.
				ru.fentetec.platform.core.runtime.util.Statement.get(cs, 3, result);
			} catch (java.sql.SQLException e) { 
				throw new CoreRuntimeException("aq_lib_int.put (map) call ", e);
			} finally {
				ru.fentetec.platform.core.runtime.util.Statement.close(cs);
			}
		} else {
			java.sql.CallableStatement cs = null;
			try { 
				// Same layout as the map branch but with all four body fields: placeholders 2 to 5
				// carry body_text_small, body_text_large, body_bytes_small and body_bytes_large,
				// so the result moves to 6 and the queue arguments to 7 to 9.
				cs = OperationContext.get().getCurrentConnection().prepareCall(
						  "declare \n"
						+ "  v_msg aq_lib_int.t_msg; \n"
						+ "begin \n"
						+ "  v_msg.properties := aq_lib_int.get_properties_xml2arr(?); \n"
						+ "  v_msg.body_text_small := ? ; \n"
						+ "  v_msg.body_text_large := ? ; \n"
						+ "  v_msg.body_bytes_small := ? ; \n"
						+ "  v_msg.body_bytes_large := ? ; \n"
						+ "  ? := aq_lib_int.put(?, ?, v_msg, ?); \n"
						+ "end;");
				ru.fentetec.platform.core.runtime.util.Statement.set(cs, 1, xml);
				ru.fentetec.platform.core.runtime.util.Statement.set(cs, 2, msg.BODY_TEXT_SMALL);
				ru.fentetec.platform.core.runtime.util.Statement.set(cs, 3, msg.BODY_TEXT_LARGE);
				ru.fentetec.platform.core.runtime.util.Statement.set(cs, 4, msg.BODY_BYTES_SMALL);
				ru.fentetec.platform.core.runtime.util.Statement.set(cs, 5, msg.BODY_BYTES_LARGE);
				ru.fentetec.platform.core.runtime.util.Statement.register(cs, 6, ru.fentetec.platform.core.runtime.type.Raw.class);
				ru.fentetec.platform.core.runtime.util.Statement.set(cs, 7, queueName);
				ru.fentetec.platform.core.runtime.util.Statement.set(cs, 8, optionCode);
				ru.fentetec.platform.core.runtime.util.Statement.set(cs, 9, queuePayloadType);
				cs.executeUpdate();
				// Read from placeholder 6 to match its position in this block, not 3 as in the map
				// branch.
				ru.fentetec.platform.core.runtime.util.Statement.get(cs, 6, result);
			} catch (java.sql.SQLException e) { 
				throw new CoreRuntimeException("aq_lib_int.put call", e);
			} finally {
				ru.fentetec.platform.core.runtime.util.Statement.close(cs);
			}
		}
		return result;	
	}
	
	/**
	 * Enqueues raw through aq_lib_int.put_raw and returns the function result; unlike put, no
	 * properties or body fields are built, only the queue name, option code and the single Raw
	 * value.
	 */
	@Override
	public final Raw putRaw(Varchar2 queueName, Varchar2 optionCode, Raw raw) { 
		Raw result = new Raw();
		java.sql.CallableStatement cs = null;
		
		try { 
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := aq_lib_int.put_raw(?, ?, ?); end;");
			ru.fentetec.platform.core.runtime.util.Statement.register(cs, 1, ru.fentetec.platform.core.runtime.type.Raw.class);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 2, queueName);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 3, optionCode);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 4, raw);
			cs.executeUpdate();
			ru.fentetec.platform.core.runtime.util.Statement.get(cs, 1, result);
		} catch (java.sql.SQLException e) { 
			throw new CoreRuntimeException("aq_lib_int.put_raw call", e);
		} finally {
			ru.fentetec.platform.core.runtime.util.Statement.close(cs);
		}
		return result;
	}

	/**
	 * Sends the dequeue options to aq_lib_int.init_get under code, in the order of its ten
	 * parameters. visibleImmediate goes through rtl.bool_char and valmgr.char2bool, and msgId
	 * passes through hextoraw inside the block before it reaches the procedure.
	 */
	@Override
	public final void initGet(Varchar2 code, 
			Varchar2 consumerName, 
			Varchar2 dequeueMode, 
			Varchar2 navigation, 
			ru.fentetec.platform.core.runtime.type.Boolean visibleImmediate, 
			ru.fentetec.platform.core.runtime.type.Number waitTime, 
			Varchar2 transformation, 
			Varchar2 correlation, 
			Raw msgId, 
			Varchar2 deqCondition) { 
		java.sql.CallableStatement cs = null;
		try { 
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin aq_lib_int.init_get(?, ?, ?, ?, valmgr.char2bool(?), ?, ?, ?, hextoraw(?), ?); end;");
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 1, code);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 2, consumerName);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 3, dequeueMode);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 4, navigation);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 5, ru.fentetec.platform.business.runtime.core.rtl.bool_char(visibleImmediate));
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 6, waitTime);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 7, transformation);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 8, correlation);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 9, msgId);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 10, deqCondition);
			cs.executeUpdate();
		} catch (java.sql.SQLException e) { 
			throw new CoreRuntimeException("aq_lib_int.init_get call", e);
		} finally {
			ru.fentetec.platform.core.runtime.util.Statement.close(cs);
		}
	}

	/**
	 * Dequeues from queueName through aq_lib_int.get_raw. The function result is returned, and the
	 * dequeued value is written into the caller's raw holder, which acts purely as an out
	 * parameter: its incoming content is never bound.
	 */
	@Override
	public final Raw getRaw(Varchar2 queueName, Varchar2 optionCode, Raw raw) { 
		Raw result = new Raw();
		java.sql.CallableStatement cs = null;
		
		try { 
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := aq_lib_int.get_raw(?, ?, ?); end;");
			ru.fentetec.platform.core.runtime.util.Statement.register(cs, 1, ru.fentetec.platform.core.runtime.type.Raw.class);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 2, queueName);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 3, optionCode);
			// Placeholder 4 is registered but not set, so the database receives no input for it;
			// only its value after the call is used.
			ru.fentetec.platform.core.runtime.util.Statement.register(cs, 4, ru.fentetec.platform.core.runtime.type.Raw.class);
			cs.executeUpdate();
			ru.fentetec.platform.core.runtime.util.Statement.get(cs, 1, result);
			// Statement.get fills the caller's raw after the function result, so both are set when
			// the call returns normally.
			ru.fentetec.platform.core.runtime.util.Statement.get(cs, 4, raw);
		} catch (java.sql.SQLException e) { 
			throw new CoreRuntimeException("aq_lib_int.get_raw call", e);
		} finally {
			ru.fentetec.platform.core.runtime.util.Statement.close(cs);
		}
		return result;
	}

	/**
	 * Dequeues one message into msg and returns the function result of aq_lib_int.get. The block
	 * copies t_msg fields into separate out placeholders, so only the properties and the four body
	 * fields reach Java; any other t_msg field stays in the block. For a map payload the
	 * serialized map in a byte body is also unpacked into msg.BODY_MAP.
	 */
	@Override
	public final Raw get(Varchar2 queueName, 
			Varchar2 optionCode, 
			aq_lib_int.t_msg msg, 
			Varchar2 payloadType, 
			ru.fentetec.platform.core.runtime.type.Boolean notUnpackBodyMap) {
		Clob vXML = new Clob();
		Raw result = new Raw();
		// Unlike the other methods, the statement is closed by try-with-resources, so it is also
		// closed when the body-map unpacking throws.
		try (java.sql.CallableStatement cs = OperationContext.get().getCurrentConnection().prepareCall( 
				  "declare \n"
				+ "  v_msg aq_lib_int.t_msg; \n"
				+ "begin \n"
				+ "  ? := aq_lib_int.get(?, ?, v_msg, ?, true); \n"
				+ "  ? := aq_lib_int.get_properties_arr2xml(v_msg.properties) ; \n"
				+ "  ? := v_msg.body_text_small ; \n"
				+ "  ? := v_msg.body_text_large ; \n"
				+ "  ? := v_msg.body_bytes_small ; \n"
				+ "  ? := v_msg.body_bytes_large ; \n"
				+ "end;")) {
			// Placeholder 1 is the function result and 2 to 4 are inputs; 5 to 9 receive the
			// properties XML, text small as Varchar2, text large as Clob, bytes small as Raw and
			// bytes large as Blob.
			ru.fentetec.platform.core.runtime.util.Statement.register(cs, 1, ru.fentetec.platform.core.runtime.type.Raw.class);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 2, queueName);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 3, optionCode);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 4, payloadType);
			ru.fentetec.platform.core.runtime.util.Statement.register(cs, 5, ru.fentetec.platform.core.runtime.type.Clob.class);
			ru.fentetec.platform.core.runtime.util.Statement.register(cs, 6, Varchar2.class);
			ru.fentetec.platform.core.runtime.util.Statement.register(cs, 7, ru.fentetec.platform.core.runtime.type.Clob.class);
			ru.fentetec.platform.core.runtime.util.Statement.register(cs, 8, ru.fentetec.platform.core.runtime.type.Raw.class);
			ru.fentetec.platform.core.runtime.util.Statement.register(cs, 9, ru.fentetec.platform.core.runtime.type.Blob.class);
			cs.executeUpdate();
			ru.fentetec.platform.core.runtime.util.Statement.get(cs, 1, result);
			ru.fentetec.platform.core.runtime.util.Statement.get(cs, 5, vXML);
			// The XML from placeholder 5 is turned back into a property array and assigned to
			// msg.PROPERTIES, the reverse of the arr2xml step in put.
			msg.PROPERTIES.assign(Utils.xml2arr(vXML));
			ru.fentetec.platform.core.runtime.util.Statement.get(cs, 6, msg.BODY_TEXT_SMALL);
			ru.fentetec.platform.core.runtime.util.Statement.get(cs, 7, msg.BODY_TEXT_LARGE);
			ru.fentetec.platform.core.runtime.util.Statement.get(cs, 8, msg.BODY_BYTES_SMALL);
			ru.fentetec.platform.core.runtime.util.Statement.get(cs, 9, msg.BODY_BYTES_LARGE);
			
			// For a map payload the byte fields above are still filled as read; the unpacking
			// below adds typed entries to BODY_MAP from those bytes.
			if (payloadType.equals(Utils.cn_payload_jms_map)) {
				// unpack the serialized java.util.Map into BODY_MAP
				byte [] src1 = msg.BODY_BYTES_SMALL.getValue();
				byte [] src2 = msg.BODY_BYTES_LARGE.getValue();
				// When both byte fields are null nothing is unpacked and BODY_MAP is left as it
				// was.
				if (src1 != null || src2 != null) {
					java.util.Map<String, Object> map = new java.util.HashMap<String, Object>();
					java.io.ByteArrayInputStream bos;
					// BODY_BYTES_SMALL wins when it holds at least one byte; otherwise
					// BODY_BYTES_LARGE is read, which is where put stores the map.
					if (src1 != null && src1.length > 0) {
						bos = new java.io.ByteArrayInputStream(src1);
					} else
						bos = new java.io.ByteArrayInputStream(src2);
					try {
						// openMapStream refuses any class outside its list, so readObject either
						// returns a java.util map holding allowed values or throws.
						java.io.ObjectInputStream ois = openMapStream(bos);
						map = (java.util.Map<String, Object>) ois.readObject();
						// Each entry becomes a BODY_MAP element under the same key: the value goes
						// into the field for its kind and VAL_TYPE records the Utils datatype code
						// it carries. A null value, or a type with no branch below such as a
						// java.util.Date that is not a Timestamp, matches no instanceof test and
						// adds no entry.
						for (java.util.Map.Entry<String, Object> entry : map.entrySet()) {  
							String key = entry.getKey();
							Object obj = entry.getValue();
							if (obj instanceof Character) {
								Character charVal = (Character) obj;
								if (charVal != null)
									msg.BODY_MAP.get(new Varchar2(key), true)
										.CHAR_VAL.assign(new Varchar2(charVal));
								msg.BODY_MAP.get(new Varchar2(key), true)
									.VAL_TYPE.assign(Utils.cn_datatype_char);
							} else if (obj instanceof String) {
								String stringVal = (String) obj;
								if (stringVal != null)
									msg.BODY_MAP.get(new Varchar2(key), true)
										.TEXT_VAL.assign(new Varchar2(stringVal));
								msg.BODY_MAP.get(new Varchar2(key), true)
									.VAL_TYPE.assign(Utils.cn_datatype_string);
							} else if (obj instanceof java.sql.Timestamp) {
								java.sql.Timestamp tVal = (java.sql.Timestamp) obj;
								if (tVal != null)
									msg.BODY_MAP.get(new Varchar2(key), true)
										.TEXT_VAL.assign(Utils.date2str(new Date(tVal)));		
								msg.BODY_MAP.get(new Varchar2(key), true)
									.VAL_TYPE.assign(Utils.cn_datatype_date);
							} else if (obj instanceof byte[]) {
								byte[] bVal = (byte[]) obj;		
								if (bVal != null)
									msg.BODY_MAP.get(new Varchar2(key), true)
										.BYTES_VAL.assign(bVal);
								msg.BODY_MAP.get(new Varchar2(key), true)
									.VAL_TYPE.assign(Utils.cn_datatype_bytes);
							} else if (obj instanceof Boolean) {
								// Booleans are stored numerically in NUM_VAL, true as 1 and false
								// as 0, with VAL_TYPE set to the boolean code.
								Boolean testVar = (Boolean) obj; 								
								if (testVar != null) {					
									if (testVar == true)
										msg.BODY_MAP.get(new Varchar2(key), true)
											.NUM_VAL.assign(new ru.fentetec.platform.core.runtime.type.Number(1L));
									else if (testVar == false)
										msg.BODY_MAP.get(new Varchar2(key), true)
											.NUM_VAL.assign(new ru.fentetec.platform.core.runtime.type.Number(0L));
								}

								msg.BODY_MAP.get(new Varchar2(key), true)
									.VAL_TYPE.assign(Utils.cn_datatype_boolean);
							} else if (obj instanceof Byte) {
								// Byte.toUnsignedInt maps the byte onto 0 to 255, so a byte of -1
								// arrives in NUM_VAL as 255 while 127 stays 127.
								java.lang.Byte byteVal = ((Byte)obj).byteValue();
								if (byteVal != null)
									msg.BODY_MAP.get(new Varchar2(key), true)
										.NUM_VAL.assign(java.lang.Byte.toUnsignedInt(byteVal));				
								msg.BODY_MAP.get(new Varchar2(key), true)
									.VAL_TYPE.assign(Utils.cn_datatype_byte);
							} else if (obj instanceof Short) {
								Short shortVal = (Short) obj;
								if (shortVal != null)
									msg.BODY_MAP.get(new Varchar2(key), true)
										.NUM_VAL.assign(new ru.fentetec.platform.core.runtime.type.Number(shortVal.shortValue()));
								msg.BODY_MAP.get(new Varchar2(key), true)
									.VAL_TYPE.assign(Utils.cn_datatype_short);
							} else if (obj instanceof Integer) {
								Integer intVal = (Integer) obj;		
								if (intVal != null)
									msg.BODY_MAP.get(new Varchar2(key), true)
										.NUM_VAL.assign(new ru.fentetec.platform.core.runtime.type.Number(intVal.intValue()));
								msg.BODY_MAP.get(new Varchar2(key), true)
									.VAL_TYPE.assign(Utils.cn_datatype_int);
							} else if (obj instanceof Long) {
								Long longVal = (Long) obj;		
								if (longVal != null)
									msg.BODY_MAP.get(new Varchar2(key), true)
										.NUM_VAL.assign(new ru.fentetec.platform.core.runtime.type.Number(longVal));
								msg.BODY_MAP.get(new Varchar2(key), true)
									.VAL_TYPE.assign(Utils.cn_datatype_long);
							} else if (obj instanceof Float) {
								Float floatVal = (Float) obj;
								if (floatVal != null)
									msg.BODY_MAP.get(new Varchar2(key), true)
										.NUM_VAL.assign(new ru.fentetec.platform.core.runtime.type.Number(floatVal.floatValue()));
								msg.BODY_MAP.get(new Varchar2(key), true)
									.VAL_TYPE.assign(Utils.cn_datatype_float);
							} else if (obj instanceof Double) {
								Double doubleVal = (Double) obj;
								if (doubleVal != null)
									msg.BODY_MAP.get(new Varchar2(key), true)
										.NUM_VAL.assign(new ru.fentetec.platform.core.runtime.type.Number(doubleVal.doubleValue()));		
								msg.BODY_MAP.get(new Varchar2(key), true)
									.VAL_TYPE.assign(Utils.cn_datatype_double);
							}
						}  	
					} catch (java.io.IOException | ClassNotFoundException e) {
						// A deserialisation failure is logged and raised to the caller, so the
						// body map is never silently dropped.
						log.error(e);
						throw new CoreRuntimeException("aq_lib_int.get (map) deserialisation", e);
					}
				} 
			}
		} catch (java.sql.SQLException e) { 
			// Only SQLException is caught here; the CoreRuntimeException from unpacking passes
			// through unchanged.
			throw new CoreRuntimeException("aq_lib_int.get call", e);
		} 
		return result;
	}

	/**
	 * Calls aq_lib_int.check_create_queue and returns its character result. payloadType is both
	 * set and registered as out at placeholder 3, so after the call the caller's payloadType
	 * holder carries whatever value the procedure leaves in that parameter. raiseError crosses as
	 * a character through rtl.bool_char and valmgr.char2bool.
	 */
	@Override
	public final Varchar2 checkCreateQueue(Varchar2 queueName,	Varchar2 payloadType, ru.fentetec.platform.core.runtime.type.Boolean raiseError) {
		Varchar2 result = new Varchar2();
		java.sql.CallableStatement cs = null;
		try { 
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := aq_lib_int.check_create_queue(?, ?, valmgr.char2bool(?)); end;");
			ru.fentetec.platform.core.runtime.util.Statement.register(cs, 1, ru.fentetec.platform.core.runtime.type.Varchar2.class);
			// Registering 3 as out and then setting it makes it an in-out parameter; placeholders
			// 2 and 4 are input only.
			ru.fentetec.platform.core.runtime.util.Statement.register(cs, 3, ru.fentetec.platform.core.runtime.type.Varchar2.class);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 2, queueName);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 3, payloadType);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 4, ru.fentetec.platform.business.runtime.core.rtl.bool_char(raiseError));
			cs.executeUpdate();
			ru.fentetec.platform.core.runtime.util.Statement.get(cs, 1, result);
			ru.fentetec.platform.core.runtime.util.Statement.get(cs, 3, payloadType);
		} catch (java.sql.SQLException e) { 
			throw new ru.fentetec.platform.core.runtime.exception.CoreRuntimeException("aq_lib_int.start_queue call", e);
		} finally {
			ru.fentetec.platform.core.runtime.util.Statement.close(cs);
		}
		return result;
	}
	
	/**
	 * Creates a queue through aq_lib_int.create_queue. addParams is turned into XML by
	 * Utils.arr2xml and rebuilt into v_arr inside the block, which is passed as the last argument;
	 * the three boolean flags each cross as characters. Nothing is returned.
	 */
	@Override
	public final void createQueue(Varchar2 queueName, 
			Varchar2 payloadType, 
			Varchar2 comment, 
			ru.fentetec.platform.core.runtime.type.Boolean start, 
			ru.fentetec.platform.core.runtime.type.Boolean multipleConsumers, 
			Varchar2 sortList, 
			ru.fentetec.platform.core.runtime.type.Boolean exceptionQueue, 
			aq_lib_int.t_properties_arr addParams) { 
		Clob xml = Utils.arr2xml(addParams);
		java.sql.CallableStatement cs = null;
		try { 
			// Placeholder 1 feeds get_properties_xml2arr, so the create_queue arguments run from 2
			// to 8 in parameter order.
			cs = OperationContext.get().getCurrentConnection().prepareCall(
					  "declare \n"
					+ " v_arr aq_lib_int.t_properties_arr; \n"
					+ "begin \n"
					+ "  v_arr := aq_lib_int.get_properties_xml2arr(?); \n"
					+ "  aq_lib_int.create_queue(?, ?, ?, valmgr.char2bool(?), valmgr.char2bool(?), ?, valmgr.char2bool(?), v_arr); \n"
					+ "end;");
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 1, xml);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 2, queueName);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 3, payloadType);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 4, comment);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 5, ru.fentetec.platform.business.runtime.core.rtl.bool_char(start));
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 6, ru.fentetec.platform.business.runtime.core.rtl.bool_char(multipleConsumers));
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 7, sortList);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 8, ru.fentetec.platform.business.runtime.core.rtl.bool_char(exceptionQueue));
			cs.executeUpdate();
		} catch (java.sql.SQLException e) { 
			throw new CoreRuntimeException("aq_lib_int.create_queue call", e);
		} finally {
			ru.fentetec.platform.core.runtime.util.Statement.close(cs);
		}
	}

	/**
	 * Starts queueName with aq_lib_int.start_queue and returns the function's character result
	 * unchanged.
	 */
	@Override
	public final Varchar2 startQueue(Varchar2 queueName) { 
		Varchar2 result = new Varchar2();
		java.sql.CallableStatement cs = null;
		try { 
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := aq_lib_int.start_queue(?); end;");
			ru.fentetec.platform.core.runtime.util.Statement.register(cs, 1, ru.fentetec.platform.core.runtime.type.Varchar2.class);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 2, queueName);
			cs.executeUpdate();
			ru.fentetec.platform.core.runtime.util.Statement.get(cs, 1, result);
		} catch (java.sql.SQLException e) { 
			throw new CoreRuntimeException("aq_lib_int.start_queue call", e);
		} finally {
			ru.fentetec.platform.core.runtime.util.Statement.close(cs);
		}
		return result;
	}
	
	/**
	 * Counterpart of startQueue through aq_lib_int.stop_queue; the character result is returned as
	 * the function gives it.
	 */
	@Override
	public final Varchar2 stopQueue(Varchar2 queueName) { 
		Varchar2 result = new Varchar2();
		java.sql.CallableStatement cs = null;
		try { 
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := aq_lib_int.stop_queue(?); end;");
			ru.fentetec.platform.core.runtime.util.Statement.register(cs, 1, ru.fentetec.platform.core.runtime.type.Varchar2.class);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 2, queueName);
			cs.executeUpdate();
			ru.fentetec.platform.core.runtime.util.Statement.get(cs, 1, result);
		} catch (java.sql.SQLException e) { 
			throw new CoreRuntimeException("aq_lib_int.stop_queue call", e);
		} finally {
			ru.fentetec.platform.core.runtime.util.Statement.close(cs);
		}
		return result;
	}
	
	/**
	 * Drops queueName via aq_lib_int.drop_queue, passing deleteTable as a character through
	 * valmgr.char2bool, and returns the function's character result.
	 */
	@Override
	public final Varchar2 dropQueue(Varchar2 queueName, ru.fentetec.platform.core.runtime.type.Boolean deleteTable) { 
		Varchar2 result = new Varchar2();
		java.sql.CallableStatement cs = null;
		try { 
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := aq_lib_int.drop_queue(?,valmgr.char2bool(?)); end;");
			ru.fentetec.platform.core.runtime.util.Statement.register(cs, 1, ru.fentetec.platform.core.runtime.type.Varchar2.class);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 2, queueName);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 3, ru.fentetec.platform.business.runtime.core.rtl.bool_char(deleteTable));
			cs.executeUpdate();
			ru.fentetec.platform.core.runtime.util.Statement.get(cs, 1, result);
		} catch (java.sql.SQLException e) { 
			throw new CoreRuntimeException("aq_lib_int.drop_queue call", e);
		} finally {
			ru.fentetec.platform.core.runtime.util.Statement.close(cs);
		}
		return result;
	}
	
	/**
	 * Adds agentName with agentAddress as a subscriber of queueName through
	 * aq_lib_int.add_subscriber; nothing is returned, so a failure shows only as a
	 * CoreRuntimeException.
	 */
	@Override
	public final void addSubscriber(Varchar2 queueName, Varchar2 agentName, Varchar2 agentAddress) { 
		java.sql.CallableStatement cs = null;
		try { 
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin aq_lib_int.add_subscriber(?, ?, ?); end;");
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 1, queueName);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 2, agentName);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 3, agentAddress);
			cs.executeUpdate();
		} catch (java.sql.SQLException e) { 
			throw new CoreRuntimeException("aq_lib_int.add_subscriber call", e);
		} finally {
			ru.fentetec.platform.core.runtime.util.Statement.close(cs);
		}
	}
	
	/**
	 * Asks aq_lib_int.subscriber_exist whether the agent is subscribed. The PL/SQL boolean is
	 * turned into a character by rtl.bool_char inside the block and back into a platform Boolean
	 * by rtl.char_bool here, which is why the out parameter is registered as Varchar2.
	 */
	@Override
	public final ru.fentetec.platform.core.runtime.type.Boolean subscriberExist(Varchar2 queueName, Varchar2 agentName, Varchar2 agentAddress) { 
		Varchar2 result = new Varchar2();
		java.sql.CallableStatement cs = null;
		try { 
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := rtl.bool_char(aq_lib_int.subscriber_exist(?, ?, ?)); end;");
			ru.fentetec.platform.core.runtime.util.Statement.register(cs, 1, ru.fentetec.platform.core.runtime.type.Varchar2.class);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 2, queueName);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 3, agentName);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 4, agentAddress);
			cs.executeUpdate();
			ru.fentetec.platform.core.runtime.util.Statement.get(cs, 1, result);
		} catch (java.sql.SQLException e) { 
			throw new CoreRuntimeException("aq_lib_int.subscriber_exist call", e);
		} finally {
			ru.fentetec.platform.core.runtime.util.Statement.close(cs);
		}
		return ru.fentetec.platform.business.runtime.core.rtl.char_bool(result);
	}
	
	/**
	 * Reverse of addSubscriber, with the same three arguments in the same order, sent to
	 * aq_lib_int.remove_subscriber.
	 */
	@Override
	public final void removeSubscriber(Varchar2 queueName, Varchar2 agentName, Varchar2 agentAddress) { 
		java.sql.CallableStatement cs = null;
		try { 
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin aq_lib_int.remove_subscriber(?, ?, ?); end;");
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 1, queueName);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 2, agentName);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 3, agentAddress);
			cs.executeUpdate();
		} catch (java.sql.SQLException e) { 
			throw new CoreRuntimeException("aq_lib_int.remove_subscriber call", e);
		} finally {
			ru.fentetec.platform.core.runtime.util.Statement.close(cs);
		}
	}
	
	/**
	 * Starts propagation from queueName to destination through aq_lib_int.start_propagation; it
	 * returns nothing, while stopPropagation returns the function's character result.
	 */
	@Override
	public final void startPropagation(Varchar2 queueName, Varchar2 destination) { 
		java.sql.CallableStatement cs = null;
		try { 
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin aq_lib_int.start_propagation(?, ?); end;");
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 1, queueName);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 2, destination);
			cs.executeUpdate();
		} catch (java.sql.SQLException e) { 
			throw new CoreRuntimeException("aq_lib_int.start_propagation call", e);
		} finally {
			ru.fentetec.platform.core.runtime.util.Statement.close(cs);
		}
	}
	
	/**
	 * Stops propagation for queueName alone; unlike startPropagation it takes no destination.
	 */
	@Override
	public final Varchar2 stopPropagation(Varchar2 queueName) { 
		Varchar2 result = new Varchar2();
		java.sql.CallableStatement cs = null;
		try { 
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := aq_lib_int.stop_propagation(?); end;");
			ru.fentetec.platform.core.runtime.util.Statement.register(cs, 1, ru.fentetec.platform.core.runtime.type.Varchar2.class);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 2, queueName);
			cs.executeUpdate();
			ru.fentetec.platform.core.runtime.util.Statement.get(cs, 1, result);
		} catch (java.sql.SQLException e) { 
			throw new CoreRuntimeException("aq_lib_int.stop_propagation call", e);
		} finally {
			ru.fentetec.platform.core.runtime.util.Statement.close(cs);
		}
		return result;
	}
	
	/**
	 * Returns the number that aq_lib_int.get_queue_status gives for queueName, read into a fresh
	 * platform Number.
	 */
	@Override
	public final ru.fentetec.platform.core.runtime.type.Number getQueueStatus(Varchar2 queueName) { 
		ru.fentetec.platform.core.runtime.type.Number result = new ru.fentetec.platform.core.runtime.type.Number();
		java.sql.CallableStatement cs = null;
		try { 
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := aq_lib_int.get_queue_status(?); end;");
			ru.fentetec.platform.core.runtime.util.Statement.register(cs, 1, ru.fentetec.platform.core.runtime.type.Number.class);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 2, queueName);
			cs.executeUpdate();
			ru.fentetec.platform.core.runtime.util.Statement.get(cs, 1, result);
		} catch (java.sql.SQLException e) { 
			throw new CoreRuntimeException("aq_lib_int.get_queue_status call", e);
		} finally {
			ru.fentetec.platform.core.runtime.util.Statement.close(cs);
		}
		return result;
	}
	
	/**
	 * Same shape as getQueueStatus, through aq_lib_int.get_propagation_status.
	 */
	@Override
	public final ru.fentetec.platform.core.runtime.type.Number getPropagationStatus(Varchar2 queueName) { 
		ru.fentetec.platform.core.runtime.type.Number result = new ru.fentetec.platform.core.runtime.type.Number();
		java.sql.CallableStatement cs = null;
		try { 
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := aq_lib_int.get_propagation_status(?); end;");
			ru.fentetec.platform.core.runtime.util.Statement.register(cs, 1, ru.fentetec.platform.core.runtime.type.Number.class);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 2, queueName);
			cs.executeUpdate();
			ru.fentetec.platform.core.runtime.util.Statement.get(cs, 1, result);
		} catch (java.sql.SQLException e) { 
			throw new CoreRuntimeException("aq_lib_int.get_propagation_status call", e);
		} finally {
			ru.fentetec.platform.core.runtime.util.Statement.close(cs);
		}
		return result;
	}
	
	/**
	 * Grants through aq_lib_int.grant_oper_privs to userName; admin crosses as a character and
	 * nothing is returned.
	 */
	@Override
	public final void grantOperPrivs(Varchar2 userName, ru.fentetec.platform.core.runtime.type.Boolean admin) { 
		java.sql.CallableStatement cs = null;
		try { 
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin aq_lib_int.grant_oper_privs(?, valmgr.char2bool(?)); end;");
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 1, userName);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 2, ru.fentetec.platform.business.runtime.core.rtl.bool_char(admin));
			cs.executeUpdate();
		} catch (java.sql.SQLException e) { 
			throw new CoreRuntimeException("aq_lib_int.grant_oper_privs call", e);
		} finally {
			ru.fentetec.platform.core.runtime.util.Statement.close(cs);
		}
	}

	/**
	 * Passes queueName, userName and queuePrivilege to aq_lib_int.grant_queue_privs unchanged.
	 */
	@Override
	public final void grantQueuePrivs(Varchar2 queueName, Varchar2 userName, Varchar2 queuePrivilege) { 
		java.sql.CallableStatement cs = null;
		try { 
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin aq_lib_int.grant_queue_privs(?, ?, ?); end;");
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 1, queueName);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 2, userName);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 3, queuePrivilege);
			cs.executeUpdate();
		} catch (java.sql.SQLException e) { 
			throw new CoreRuntimeException("aq_lib_int.grant_queue_privs call", e);
		} finally {
			ru.fentetec.platform.core.runtime.util.Statement.close(cs);
		}
	}

	/**
	 * Passes condition unchanged to aq_lib_int.purge_queue_table, together with lock, which
	 * crosses as a character through valmgr.char2bool.
	 */
	@Override
	public final void purgeQueueTable(Varchar2 queueName, Varchar2 condition, ru.fentetec.platform.core.runtime.type.Boolean lock) { 
		java.sql.CallableStatement cs = null;
		try { 
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin aq_lib_int.purge_queue_table(?, ?, valmgr.char2bool(?)); end;");
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 1, queueName);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 2, condition);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 3, ru.fentetec.platform.business.runtime.core.rtl.bool_char(lock));
			cs.executeUpdate();
		} catch (java.sql.SQLException e) { 
			throw new CoreRuntimeException("aq_lib_int.purge_queue_table call", e);
		} finally {
			ru.fentetec.platform.core.runtime.util.Statement.close(cs);
		}
	}

	/**
	 * Returns the character result of aq_lib_int.grant_admin_privs; raiseError is handed to the
	 * function as a boolean, and the Java side does not inspect the result.
	 */
	@Override
	public final Varchar2 grantAdminPrivs(Varchar2 userName, ru.fentetec.platform.core.runtime.type.Boolean raiseError) { 
		Varchar2 result = new Varchar2();
		java.sql.CallableStatement cs = null;
		try { 
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := aq_lib_int.grant_admin_privs(?, valmgr.char2bool(?)); end;");
			ru.fentetec.platform.core.runtime.util.Statement.register(cs, 1, ru.fentetec.platform.core.runtime.type.Varchar2.class);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 2, userName);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 3, ru.fentetec.platform.business.runtime.core.rtl.bool_char(raiseError));
			cs.executeUpdate();
			ru.fentetec.platform.core.runtime.util.Statement.get(cs, 1, result);
		} catch (java.sql.SQLException e) { 
			throw new CoreRuntimeException("aq_lib_int.grant_admin_privs call", e);
		} finally {
			ru.fentetec.platform.core.runtime.util.Statement.close(cs);
		}
		return result;
	}

	/**
	 * Mirror of grantAdminPrivs through aq_lib_int.revoke_admin_privs, with the same arguments and
	 * result handling.
	 */
	@Override
	public final Varchar2 revokeAdminPrivs(Varchar2 userName, ru.fentetec.platform.core.runtime.type.Boolean raiseError) { 
		Varchar2 result = new Varchar2();
		java.sql.CallableStatement cs = null;
		try { 
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := aq_lib_int.revoke_admin_privs(?, valmgr.char2bool(?)); end;");
			ru.fentetec.platform.core.runtime.util.Statement.register(cs, 1, ru.fentetec.platform.core.runtime.type.Varchar2.class);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 2, userName);
			ru.fentetec.platform.core.runtime.util.Statement.set(cs, 3, ru.fentetec.platform.business.runtime.core.rtl.bool_char(raiseError));
			cs.executeUpdate();
			ru.fentetec.platform.core.runtime.util.Statement.get(cs, 1, result);
		} catch (java.sql.SQLException e) { 
			throw new CoreRuntimeException("aq_lib_int.revoke_admin_privs call", e);
		} finally {
			ru.fentetec.platform.core.runtime.util.Statement.close(cs);
		}
		return result;
	}

	/**
	 * Returns the number from aq_lib_int.get_queue_msg_count; it uses the imported Statement name
	 * but binds exactly like getQueueStatus.
	 */
	@Override
	public ru.fentetec.platform.core.runtime.type.Number getQueueMsgCount(Varchar2 queueName) {
		ru.fentetec.platform.core.runtime.type.Number result = new ru.fentetec.platform.core.runtime.type.Number();
		java.sql.CallableStatement cs = null;
		try { 
			cs = OperationContext.get().getCurrentConnection().prepareCall("begin ? := aq_lib_int.get_queue_msg_count(?); end;");
			Statement.register(cs, 1, ru.fentetec.platform.core.runtime.type.Number.class);
			Statement.set(cs, 2, queueName);
			cs.executeUpdate();
			Statement.get(cs, 1, result);
		} catch (java.sql.SQLException e) { 
			throw new CoreRuntimeException("aq_lib_int.get_queue_msg_count call", e);
		} finally {
			Statement.close(cs);
		}
		return result;
	}


	/**
	 * Reads the option array that aq_lib_int.get_options returns for type and code. The block
	 * converts the array to XML with get_properties_arr2xml and Utils.xml2arr decodes it, the
	 * reverse of the path that put and createQueue use for their arrays.
	 */
	@Override
	public aq_lib_int.t_properties_arr getOptions(Varchar2 type, Varchar2 code) {
		Clob xml = new Clob();
		java.sql.CallableStatement cs = null;
		try { 
			cs = OperationContext.get().getCurrentConnection().prepareCall(
					  "declare \n"
					+ " v_arr aq_lib_int.t_properties_arr; \n"
					+ "begin \n"
					+ "  v_arr := aq_lib_int.get_options(?, ?); \n"
					+ "  ? := aq_lib_int.get_properties_arr2xml(v_arr);"
					+ "end;");
			Statement.set(cs, 1, type);
			Statement.set(cs, 2, code);
			// Placeholder 3 is the XML output, after the two inputs.
			Statement.register(cs, 3, Clob.class);
			cs.executeUpdate();
			Statement.get(cs, 3, xml);
			// Returning from inside try still runs the finally block, so the statement is closed
			// before the array reaches the caller.
			return Utils.xml2arr(xml);
		} catch (java.sql.SQLException e) { 
			throw new CoreRuntimeException("aq_lib_int.create_queue call", e);
		} finally {
			Statement.close(cs);
		}
	}
}
