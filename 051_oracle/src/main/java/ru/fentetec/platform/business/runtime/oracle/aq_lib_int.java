/*
 * Exposes a queue library to platform code as a package of annotated functions, constants and
 * record types, and forwards each call to a backend chosen at start-up. initialize reads container
 * settings to pick the main Service (JMSImpl when useExternalQueue is true, RecallDB otherwise),
 * an optional alternative Service of the other kind for a comma-separated list of excepted queue
 * names, and an MGWImpl for the gateway functions. Per-queue functions route by queue name through
 * getInstance. Option setup and operator grants go to both backends, while admin grants and option
 * lookup go to the main one only. The nested records and index-by tables carry properties, map
 * bodies and whole messages between callers and the backends.
 */
package ru.fentetec.platform.business.runtime.oracle;

import java.util.Arrays;
import java.util.List;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.oracle.aq.JMSImpl;
import ru.fentetec.platform.business.runtime.oracle.aq.MGWImpl;
import ru.fentetec.platform.business.runtime.oracle.aq.RecallDB;
import ru.fentetec.platform.business.runtime.oracle.aq.Service;
import ru.fentetec.platform.business.runtime.oracle.aq.Utils;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunction;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunctionParam;
import ru.fentetec.platform.core.runtime.annotation.PackageImplType;
import ru.fentetec.platform.core.runtime.annotation.PackageImplTypeField;
import ru.fentetec.platform.core.runtime.annotation.PackageImplTypeFields;
import ru.fentetec.platform.core.runtime.annotation.PackageImplVariable;
import ru.fentetec.platform.core.runtime.annotation.PackageImplementation;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Marks the class as a package implementation, so the annotated variables, types and functions
 * below make up its callable surface, while unannotated overloads serve Java callers only.
 */
@PackageImplementation
public class aq_lib_int extends ru.fentetec.platform.core.runtime.type.Package {
	private static final long serialVersionUID = -5876051570617817227L;

	/**
	 * Payload-type codes that callers pass as p_queue_payload_type. The def attribute declares the
	 * default for the package surface, but the constructor replaces each value with the matching
	 * Utils constant, so Utils is where the effective value is set.
	 */
	@PackageImplVariable(name = "cn_payload_aq", base = "varchar2", def = "AQ")
	public Varchar2 cn_payload_aq;

	@PackageImplVariable(name = "cn_payload_raw", base = "varchar2", def = "RAW")
	public Varchar2 cn_payload_raw;

	@PackageImplVariable(name = "cn_payload_jms_text", base = "varchar2", def = "JMS_TEXT")
	public Varchar2 cn_payload_jms_text;

	@PackageImplVariable(name = "cn_payload_jms_bytes", base = "varchar2", def = "JMS_BYTES")
	public Varchar2 cn_payload_jms_bytes;

	@PackageImplVariable(name = "cn_payload_jms_map", base = "varchar2", def = "JMS_MAP")
	public Varchar2 cn_payload_jms_map;

	@PackageImplVariable(name = "cn_payload_mgw_mq", base = "varchar2", def = "MQ")
	public Varchar2 cn_payload_mgw_mq;

	/**
	 * Integer data-type codes, reset from Utils in the constructor like the payload codes. The
	 * declared numbers are not consecutive (0, 1, 9, 20, 10 to 16), so code should compare against
	 * these fields rather than test a range.
	 */
	@PackageImplVariable(name = "cn_datatype_char", base = "integer", def = "0")
	public Number cn_datatype_char;

	@PackageImplVariable(name = "cn_datatype_string", base = "integer", def = "1")
	public Number cn_datatype_string;

	@PackageImplVariable(name = "cn_datatype_date", base = "integer", def = "9")
	public Number cn_datatype_date;

	@PackageImplVariable(name = "cn_datatype_bytes", base = "integer", def = "20")
	public Number cn_datatype_bytes;

	@PackageImplVariable(name = "cn_datatype_boolean", base = "integer", def = "10")
	public Number cn_datatype_boolean;

	@PackageImplVariable(name = "cn_datatype_byte", base = "integer", def = "11")
	public Number cn_datatype_byte;

	@PackageImplVariable(name = "cn_datatype_short", base = "integer", def = "12")
	public Number cn_datatype_short;

	@PackageImplVariable(name = "cn_datatype_int", base = "integer", def = "13")
	public Number cn_datatype_int;

	@PackageImplVariable(name = "cn_datatype_long", base = "integer", def = "14")
	public Number cn_datatype_long;

	@PackageImplVariable(name = "cn_datatype_float", base = "integer", def = "15")
	public Number cn_datatype_float;

	@PackageImplVariable(name = "cn_datatype_double", base = "integer", def = "16")
	public Number cn_datatype_double;

	/**
	 * The pattern uses database format-model tokens such as hh24 and mi, not Java date-pattern
	 * letters, so it cannot be handed to Java date formatting unchanged.
	 */
	@PackageImplVariable(name = "cn_date_format", base = "varchar2", def = "yyyy-mm-dd hh24:mi:ss")
	public Varchar2 cn_date_format;

	/**
	 * check_version_api compares callers against this value; its integer part acts as the
	 * compatibility boundary there and the fraction as the minor level.
	 */
	@PackageImplVariable(name = "cn_version_api", base = "number", def = "1.03")
	public Number cn_version_api;

	@PackageImplVariable(name = "cn_last_modified", base = "varchar2", def = "20231125")
	public Varchar2 cn_last_modified;

	/**
	 * Main backend, fixed by initialize; it serves every queue not listed in exceptQueues, plus
	 * the functions that take no queue name.
	 */
	private Service instance;
	/**
	 * Backend of the opposite kind, set only when the excepts setting is non-empty; while it is
	 * null, all routing falls to instance.
	 */
	private Service alternative;
	/**
	 * Queue names taken from the excepts setting, matched exactly by getInstance, so case and any
	 * spaces around the commas count. It is null exactly when alternative is null, which
	 * getInstance relies on.
	 */
	private List<String> exceptQueues;
	/**
	 * Gateway backend reached by every mgw_ function, with no routing by name and no alternative.
	 */
	private ServiceMgw MGW;


	/**
	 * Container setting keys read by initialize: one selects the main backend, the other lists
	 * queues that go to the alternative.
	 */
	private static final String USE_EXTERNAL_SETTINGS = "useExternalQueue";
	private static final String USE_EXTERNAL_EXCEPTS_SETTINGS = "useExternalQueueExcepts";

	/**
	 * Fills every public constant from Utils, so the values seen at run time come from there and
	 * not from the annotation defaults.
	 */
	public aq_lib_int() {
		cn_payload_aq = new Varchar2(Utils.cn_payload_aq);
		cn_payload_raw = new Varchar2(Utils.cn_payload_raw);
		cn_payload_jms_text = new Varchar2(Utils.cn_payload_jms_text);
		cn_payload_jms_bytes = new Varchar2(Utils.cn_payload_jms_bytes);
		cn_payload_jms_map = new Varchar2(Utils.cn_payload_jms_map);
		cn_payload_mgw_mq = new Varchar2(Utils.cn_payload_mgw_mq);
		cn_datatype_char = new Number(Utils.cn_datatype_char);
		cn_datatype_string = new Number(Utils.cn_datatype_string);
		cn_datatype_date = new Number(Utils.cn_datatype_date);
		cn_datatype_bytes = new Number(Utils.cn_datatype_bytes);
		cn_datatype_boolean = new Number(Utils.cn_datatype_boolean);
		cn_datatype_byte = new Number(Utils.cn_datatype_byte);
		cn_datatype_short = new Number(Utils.cn_datatype_short);
		cn_datatype_int = new Number(Utils.cn_datatype_int);
		cn_datatype_long = new Number(Utils.cn_datatype_long);
		cn_datatype_float = new Number(Utils.cn_datatype_float);
		cn_datatype_double = new Number(Utils.cn_datatype_double);
		cn_date_format = new Varchar2(Utils.cn_date_format);
		cn_version_api = new Number(Utils.cn_version_api);
		cn_last_modified = new Varchar2(Utils.cn_last_modified);
	}

	/**
	 * Resolves all backends from Context and the container settings. Every delegating function
	 * reads instance, alternative or MGW, so this must run before any of them; otherwise they
	 * dereference null fields.
	 */
	public void initialize() {
		// The flag is used only when present and parsed by Boolean.parseBoolean, which accepts
		// "true" in any case; a missing key, an empty value or any other text selects RecallDB.
		if (GlobalSettings.get().hasContainerSetting(USE_EXTERNAL_SETTINGS) && java.lang.Boolean.parseBoolean(GlobalSettings.get().getContainerSetting(USE_EXTERNAL_SETTINGS))) {
			instance = Context.getPackage(JMSImpl.class);
		} else {
			instance = Context.getPackage(RecallDB.class);
		}
		// A missing key or an empty value leaves both alternative and exceptQueues null, which
		// turns per-queue routing off entirely.
		String externalExcepts = GlobalSettings.get().getContainerSetting(USE_EXTERNAL_EXCEPTS_SETTINGS);
		if (externalExcepts == null || externalExcepts.isEmpty()) {
			alternative = null;
			exceptQueues = null;
		} else {
			// Splitting "Q1,Q2" gives ["Q1","Q2"]; the parts are not trimmed, so "Q1, Q2" makes
			// the second name " Q2" with a leading space. The list from Arrays.asList is
			// fixed-size.
			exceptQueues = Arrays.asList(externalExcepts.split(","));
			// The alternative is always the opposite kind of the main backend: with RecallDB as
			// main the excepted queues go to JMSImpl, and with JMSImpl as main they go to
			// RecallDB.
			alternative = instance instanceof RecallDB ? Context.getPackage(JMSImpl.class) : Context.getPackage(RecallDB.class);
		}
		this.MGW = Context.getPackage(MGWImpl.class);
	}

	/**
	 * Typed property value: text up to 4000 characters, a number, and an integer type code that
	 * tells which of the two holds the value.
	 */
	@PackageImplType(name = "t_property_rec", selfcase = "record")
	@PackageImplTypeFields({
		@PackageImplTypeField(name = "str_val", base = "varchar2", size = "4000"),
		@PackageImplTypeField(name = "num_val", base = "number"),
		@PackageImplTypeField(name = "val_type", base = "integer")
	})
	public static class t_property_rec implements Clonable<t_property_rec> {
		// The fields are final holders, so assign copies values into them and never rebinds them;
		// references to a field taken earlier keep seeing later updates.
		public final Varchar2 STR_VAL = new Varchar2(4000);
		public final ru.fentetec.platform.core.runtime.type.Number NUM_VAL = new ru.fentetec.platform.core.runtime.type.Number();
		public final ru.fentetec.platform.core.runtime.type.Number VAL_TYPE = new ru.fentetec.platform.core.runtime.type.Number(38, 0);

		// A null argument copies from a freshly built record, so assign(null) resets all three
		// fields to their initial empty state instead of throwing.
		public void assign(aq_lib_int.t_property_rec other) {
			aq_lib_int.t_property_rec dummy = other == null ? new aq_lib_int.t_property_rec() : other;
			this.STR_VAL.assign(dummy.STR_VAL);
			this.NUM_VAL.assign(dummy.NUM_VAL);
			this.VAL_TYPE.assign(dummy.VAL_TYPE);
		}

		public t_property_rec() {
		}

		// Builds the copy field by field through assign, which is how copy produces an independent
		// record.
		public t_property_rec(t_property_rec other) {
			assign(other);
		}

		@Override
		public t_property_rec copy() {
			return new t_property_rec(this);
		}
	}

	/**
	 * Properties keyed by a Varchar2 name; each element is a t_property_rec.
	 */
	@PackageImplType(name = "t_properties_arr", selfcase = "table", base = "t_property_rec")
	public static class t_properties_arr extends IndexByTable<Varchar2, t_property_rec> {
		public t_properties_arr() {
			// Both constructors pass the same TableTraits, so a copy has the same key traits as an
			// empty table.
			super(new TableTraits(Null.toVarchar2()));
		}

		public t_properties_arr(t_properties_arr other) {
			super(new TableTraits(Null.toVarchar2()));
			assign(other);
		}

		@Override
		protected t_property_rec createValue() {
			return new t_property_rec();
		}

		@Override
		public t_properties_arr copy() {
			return new t_properties_arr(this);
		}
	}

	/**
	 * One entry of a map message body: text, binary, number or single-character value, with
	 * VAL_TYPE giving the kind.
	 */
	@PackageImplType(name = "t_map_value_rec", selfcase = "record")
	@PackageImplTypeFields({
		@PackageImplTypeField(name = "text_val", base = "clob"),
		@PackageImplTypeField(name = "bytes_val", base = "blob"),
		@PackageImplTypeField(name = "num_val", base = "number"),
		@PackageImplTypeField(name = "char_val", base = "char", size = "1"),
		@PackageImplTypeField(name = "val_type", base = "pls_integer")
	})
	public static class t_map_value_rec implements Clonable<t_map_value_rec> {
		public final Clob TEXT_VAL = new Clob();
		public final Blob BYTES_VAL = new Blob();
		public final ru.fentetec.platform.core.runtime.type.Number NUM_VAL = new ru.fentetec.platform.core.runtime.type.Number();
		public final Varchar2 CHAR_VAL = new Varchar2(1);
		public final ru.fentetec.platform.core.runtime.type.Number VAL_TYPE = new ru.fentetec.platform.core.runtime.type.Number(38, 0);

		// As in t_property_rec, a null argument resets every field by copying from a new empty
		// record.
		public void assign(aq_lib_int.t_map_value_rec other) {
			aq_lib_int.t_map_value_rec dummy = other == null ? new aq_lib_int.t_map_value_rec() : other;
			this.TEXT_VAL.assign(dummy.TEXT_VAL);
			this.BYTES_VAL.assign(dummy.BYTES_VAL);
			this.NUM_VAL.assign(dummy.NUM_VAL);
			this.CHAR_VAL.assign(dummy.CHAR_VAL);
			this.VAL_TYPE.assign(dummy.VAL_TYPE);
		}

		public t_map_value_rec() {
		}

		public t_map_value_rec(t_map_value_rec other) {
			assign(other);
		}

		@Override
		public aq_lib_int.t_map_value_rec copy() {
			return new aq_lib_int.t_map_value_rec(this);
		}
	}

	/**
	 * Map message body keyed by Varchar2 entry name, with each element built by createValue as an
	 * empty t_map_value_rec.
	 */
	@PackageImplType(name = "t_map_values_arr", selfcase = "table", base = "t_map_value_rec")
	public static class t_map_values_arr extends IndexByTable<Varchar2, t_map_value_rec> {
		public t_map_values_arr() {
			super(new TableTraits(Null.toVarchar2()));
		}

		public t_map_values_arr(t_map_values_arr other) {
			super(new TableTraits(Null.toVarchar2()));
			assign(other);
		}

		@Override
		protected t_map_value_rec createValue() {
			return new t_map_value_rec();
		}

		@Override
		public t_map_values_arr copy() {
			return new t_map_values_arr(this);
		}
	}

	/**
	 * Whole message passed to put and filled by get: a property table, text and byte bodies in a
	 * bounded small form and a large LOB form, and a map body.
	 */
	@PackageImplType(name = "t_msg", selfcase = "record")
	@PackageImplTypeFields({
		@PackageImplTypeField(name = "properties", base = "t_properties_arr"),
		@PackageImplTypeField(name = "body_text_small", base = "varchar2", size = "32767"),
		@PackageImplTypeField(name = "body_text_large", base = "clob"),
		@PackageImplTypeField(name = "body_bytes_small", base = "raw", size = "32767"),
		@PackageImplTypeField(name = "body_bytes_large", base = "blob"),
		@PackageImplTypeField(name = "body_map", base = "t_map_values_arr")
	})
	public static class t_msg implements Clonable<t_msg> {
		public final t_properties_arr PROPERTIES = new t_properties_arr();
		public final Varchar2 BODY_TEXT_SMALL = new Varchar2(32767);
		public final Clob BODY_TEXT_LARGE = new Clob();
		// Unlike BODY_TEXT_SMALL, the Raw holder is built with no size here, although the declared
		// field size is 32767.
		public final Raw BODY_BYTES_SMALL = new Raw();
		public final Blob BODY_BYTES_LARGE = new Blob();
		public final t_map_values_arr BODY_MAP = new t_map_values_arr();

		// Copies both nested tables through their own assign and the four body fields through
		// theirs; a null argument clears everything by copying an empty message.
		public void assign(aq_lib_int.t_msg other) {
			aq_lib_int.t_msg dummy = other == null ? new aq_lib_int.t_msg() : other;
			this.PROPERTIES.assign(dummy.PROPERTIES);
			this.BODY_TEXT_SMALL.assign(dummy.BODY_TEXT_SMALL);
			this.BODY_TEXT_LARGE.assign(dummy.BODY_TEXT_LARGE);
			this.BODY_BYTES_SMALL.assign(dummy.BODY_BYTES_SMALL);
			this.BODY_BYTES_LARGE.assign(dummy.BODY_BYTES_LARGE);
			this.BODY_MAP.assign(dummy.BODY_MAP);
		}

		public t_msg() {
		}

		public t_msg(t_msg other) {
			assign(other);
		}

		@Override
		public aq_lib_int.t_msg copy() {
			return new aq_lib_int.t_msg(this);
		}

	}

	// Queues listed in the excepts setting are served by the alternative implementation
	private Service getInstance(Varchar2 queueName) {
		// With excepts "Q1,Q2" and RecallDB as main, a call for "Q2" goes to JMSImpl and one for
		// "Q3" goes to RecallDB. When alternative is null the list is never read, so its null
		// value is harmless.
		return alternative != null && exceptQueues.contains(queueName.getValue()) ? alternative : instance;
	}
	/**
	 * Operations the gateway backend must provide, one per mgw_ function below, with the same
	 * argument order as the matching package function.
	 */
	public interface ServiceMgw {
		Boolean mgwEnabled();
		public void mgwStartup(Boolean force);
		void mgwCleanup();
		void mgwShutdown(Boolean force);
		void mgwSetLogLevel(Number level);
		void mgwDBConnectInfo(Varchar2 user, Varchar2 password, Varchar2 sid);
		Varchar2 mgwCreateTransform(Varchar2 fromType, Varchar2 toType);
		void mgwAlterAgent(Number maxСonnections, Number maxMemory, Number maxThreads);
		void mgwCreateMsgSystemLink(Varchar2 linkName, Varchar2 mqQm, Varchar2 mqHost, Number mqPort, Varchar2 mqChannel, Varchar2 inboundLogQueue, Varchar2 outboundLogQueue, Number mqCcsid, Number maxConnections, Varchar2 mqInterface, Varchar2 mqUser, Varchar2 mqPassword);
		void mgwRemoveMsgSystemLink(Varchar2 linkName, Boolean cascade);
		Number mgwLinkState(Varchar2 name);
		void mgwRegisterMqQueue(Varchar2 linkName, Varchar2 name, Varchar2 mqName);
		void mgwDropMqQueue(Varchar2 mqName, Varchar2 linkName, Boolean cascade);
		Number mgwQueueState(Varchar2 queueName, Varchar2 linkName);
		void mgwCreateSubscriber(Varchar2 subscriberId, Varchar2 propType, Varchar2 mqQueue, Varchar2 aqName, Varchar2 mqLinkName, Varchar2 transformName);
		void mgwDropSubscriber(Varchar2 subscriberId);
		Number mgwSubscriberState(Varchar2 name);
		void mgwAddPropagation(Varchar2 scheduleName, Varchar2 propType, Varchar2 mqQueue, Varchar2 aqName, Varchar2 mqLinkName);
		void mgwDropPropagation(Varchar2 scheduleName);
		Number mgwPropagationState(Varchar2 name);
	}


	/**
	 * Registers an enqueue option set under p_code. It is sent to both backends because a later
	 * put finds its backend by queue name, and the option code it passes must already exist in
	 * whichever backend receives it.
	 */
	@PackageImplFunction(name = "init_put")
	public final void init_put(@PackageImplFunctionParam(name = "p_code", dir = "in", base = "varchar2") Varchar2 code, @PackageImplFunctionParam(name = "p_visible_immediate", dir = "in", base = "boolean") Boolean visibleImmediate, @PackageImplFunctionParam(name = "p_transformation", dir = "in", base = "varchar2") Varchar2 transformation, @PackageImplFunctionParam(name = "p_priority", dir = "in", base = "pls_integer") Number priority, @PackageImplFunctionParam(name = "p_delay_time", dir = "in", base = "pls_integer") Number delayTime, @PackageImplFunctionParam(name = "p_expire_time", dir = "in", base = "pls_integer") Number expireTime, @PackageImplFunctionParam(name = "p_correlation", dir = "in", base = "varchar2") Varchar2 correlation, @PackageImplFunctionParam(name = "p_recipient_list", dir = "in", base = "varchar2") Varchar2 recipientList, @PackageImplFunctionParam(name = "p_exception_queue", dir = "in", base = "varchar2") Varchar2 exceptionQueue) {
		instance.initPut(code, visibleImmediate, transformation, priority, delayTime, expireTime, correlation, recipientList, exceptionQueue);
		if (alternative != null) {
			alternative.initPut(code, visibleImmediate, transformation, priority, delayTime, expireTime, correlation, recipientList, exceptionQueue);
		}
	}

	/**
	 * Routed by queue name; the chosen backend builds and sends the message from msg according to
	 * queuePayloadType and returns its Raw result.
	 */
	@PackageImplFunction(name = "put", resbase = "raw")
	public final Raw put(@PackageImplFunctionParam(name = "p_queue_name", dir = "in", base = "varchar2") Varchar2 queueName, @PackageImplFunctionParam(name = "p_option_code", dir = "in", base = "varchar2") Varchar2 optionCode, @PackageImplFunctionParam(name = "p_msg", dir = "in", base = "t_msg") aq_lib_int.t_msg msg, @PackageImplFunctionParam(name = "p_queue_payload_type", dir = "in", base = "varchar2") Varchar2 queuePayloadType) {
		return getInstance(queueName).put(queueName, optionCode, msg, queuePayloadType);
	}

	/**
	 * Raw-payload form of put, routed by queue name in the same way.
	 */
	@PackageImplFunction(name = "put_raw", resbase = "raw")
	public final Raw put_raw(@PackageImplFunctionParam(name = "p_queue_name", dir = "in", base = "varchar2") Varchar2 queueName, @PackageImplFunctionParam(name = "p_option_code", dir = "in", base = "varchar2") Varchar2 optionCode, @PackageImplFunctionParam(name = "p_raw", dir = "in", base = "raw") Raw raw) {
		return getInstance(queueName).putRaw(queueName, optionCode, raw);
	}

	/**
	 * Dequeue counterpart of init_put, applied to both backends for the same reason: get and
	 * get_raw select the backend by queue name only when they run.
	 */
	@PackageImplFunction(name = "init_get")
	public final void init_get(@PackageImplFunctionParam(name = "p_code", dir = "in", base = "varchar2") Varchar2 code, @PackageImplFunctionParam(name = "p_consumer_name", dir = "in", base = "varchar2") Varchar2 consumerName, @PackageImplFunctionParam(name = "p_dequeue_mode", dir = "in", base = "varchar2") Varchar2 dequeueMode, @PackageImplFunctionParam(name = "p_navigation", dir = "in", base = "varchar2") Varchar2 navigation, @PackageImplFunctionParam(name = "p_visible_immediate", dir = "in", base = "boolean") Boolean visibleImmediate, @PackageImplFunctionParam(name = "p_wait_time", dir = "in", base = "pls_integer") Number waitTime, @PackageImplFunctionParam(name = "p_transformation", dir = "in", base = "varchar2") Varchar2 transformation, @PackageImplFunctionParam(name = "p_correlation", dir = "in", base = "varchar2") Varchar2 correlation, @PackageImplFunctionParam(name = "p_msg_id", dir = "in", base = "raw") Raw msgId, @PackageImplFunctionParam(name = "p_deq_condition", dir = "in", base = "varchar2") Varchar2 deqCondition) {
		instance.initGet(code, consumerName, dequeueMode, navigation, visibleImmediate, waitTime, transformation, correlation, msgId, deqCondition);
		if (alternative != null) {
			alternative.initGet(code, consumerName, dequeueMode, navigation, visibleImmediate, waitTime, transformation, correlation, msgId, deqCondition);
		}
	}

	/**
	 * p_raw is an out parameter, so the chosen backend fills the Raw passed in, and also supplies
	 * the returned Raw.
	 */
	@PackageImplFunction(name = "get_raw", resbase = "raw")
	public final Raw get_raw(@PackageImplFunctionParam(name = "p_queue_name", dir = "in", base = "varchar2") Varchar2 queueName, @PackageImplFunctionParam(name = "p_option_code", dir = "in", base = "varchar2") Varchar2 optionCode, @PackageImplFunctionParam(name = "p_raw", dir = "out", base = "raw") Raw raw) {
		return getInstance(queueName).getRaw(queueName, optionCode, raw);
	}

	/**
	 * msg is an out parameter the chosen backend fills. notUnpackBodyMap defaults to false in the
	 * declaration, which the four-argument overload below reproduces for Java callers.
	 */
	@PackageImplFunction(name = "get", resbase = "raw")
	public final Raw get(@PackageImplFunctionParam(name = "p_queue_name", dir = "in", base = "varchar2") Varchar2 queueName, @PackageImplFunctionParam(name = "p_option_code", dir = "in", base = "varchar2") Varchar2 optionCode, @PackageImplFunctionParam(name = "p_msg", dir = "out", base = "t_msg") aq_lib_int.t_msg msg, @PackageImplFunctionParam(name = "p_queue_payload_type", dir = "in", base = "varchar2") Varchar2 payloadType, @PackageImplFunctionParam(name = "p_not_unpack_body_map", dir = "in", base = "boolean", def = "false") Boolean notUnpackBodyMap) {
		return getInstance(queueName).get(queueName, optionCode, msg, payloadType, notUnpackBodyMap);
	}

	/**
	 * Java overload that supplies the declared default, false, for p_not_unpack_body_map.
	 */
	public final Raw get(Varchar2 queueName, Varchar2 optionCode, aq_lib_int.t_msg msg, Varchar2 payloadType) {
		return get(queueName, optionCode, msg, payloadType, Boolean.FALSE);
	}

	/**
	 * payloadType is in-out, so the backend may write the payload type into the holder the caller
	 * passed.
	 */
	@PackageImplFunction(name = "check_create_queue", resbase = "varchar2")
	public final Varchar2 check_create_queue(@PackageImplFunctionParam(name = "p_queue_name", dir = "in", base = "varchar2") Varchar2 queueName, @PackageImplFunctionParam(name = "p_queue_payload_type", dir = "inout", base = "varchar2") Varchar2 payloadType, @PackageImplFunctionParam(name = "p_raise_error", dir = "in", base = "boolean") Boolean raiseError) {
		return getInstance(queueName).checkCreateQueue(queueName, payloadType, raiseError);
	}

	@PackageImplFunction(name = "get_queue_msg_count", resbase = "pls_integer")
	public final Number get_queue_msg_count(@PackageImplFunctionParam(name = "p_queue_name", dir = "in", base = "varchar2") Varchar2 queueName) {
		return getInstance(queueName).getQueueMsgCount(queueName);
	}

	/**
	 * Routing depends only on the name and on the settings read at initialize, so moving a name
	 * into or out of the excepts list sends later calls for that queue, create and drop included,
	 * to the other backend.
	 */
	@PackageImplFunction(name = "create_queue")
	public final void create_queue(@PackageImplFunctionParam(name = "p_queue_name", dir = "in", base = "varchar2") Varchar2 queueName, @PackageImplFunctionParam(name = "p_queue_payload_type", dir = "in", base = "varchar2") Varchar2 payloadType, @PackageImplFunctionParam(name = "p_comment", dir = "in", base = "varchar2") Varchar2 comment, @PackageImplFunctionParam(name = "p_start", dir = "in", base = "boolean") Boolean start, @PackageImplFunctionParam(name = "p_multiple_consumers", dir = "in", base = "boolean") Boolean multipleConsumers, @PackageImplFunctionParam(name = "p_sort_list", dir = "in", base = "varchar2") Varchar2 sortList, @PackageImplFunctionParam(name = "p_exception_queue", dir = "in", base = "boolean") Boolean exceptionQueue, @PackageImplFunctionParam(name = "p_add_params", dir = "in", base = "t_properties_arr") t_properties_arr addParams) {
		getInstance(queueName).createQueue(queueName, payloadType, comment, start, multipleConsumers, sortList, exceptionQueue, addParams);
	}

	@PackageImplFunction(name = "start_queue", resbase = "varchar2")
	public final Varchar2 start_queue(@PackageImplFunctionParam(name = "p_queue_name", dir = "in", base = "varchar2") Varchar2 queueName) {
		return getInstance(queueName).startQueue(queueName);
	}

	@PackageImplFunction(name = "stop_queue", resbase = "varchar2")
	public final Varchar2 stop_queue(@PackageImplFunctionParam(name = "p_queue_name", dir = "in", base = "varchar2") Varchar2 queueName) {
		return getInstance(queueName).stopQueue(queueName);
	}

	@PackageImplFunction(name = "drop_queue", resbase = "varchar2")
	public final Varchar2 drop_queue(@PackageImplFunctionParam(name = "p_queue_name", dir = "in", base = "varchar2") Varchar2 queueName, @PackageImplFunctionParam(name = "p_delete_table", dir = "in", base = "boolean") Boolean deleteTable) {
		return getInstance(queueName).dropQueue(queueName, deleteTable);
	}

	/**
	 * Subscriber functions route by queue name, so a subscriber is added, checked and removed in
	 * the backend that owns that queue.
	 */
	@PackageImplFunction(name = "add_subscriber")
	public final void add_subscriber(@PackageImplFunctionParam(name = "p_queue_name", dir = "in", base = "varchar2") Varchar2 queueName, @PackageImplFunctionParam(name = "p_agent_name", dir = "in", base = "varchar2") Varchar2 agentName, @PackageImplFunctionParam(name = "p_agent_address", dir = "in", base = "varchar2") Varchar2 agentAddress) {
		getInstance(queueName).addSubscriber(queueName, agentName, agentAddress);
	}

	@PackageImplFunction(name = "subscriber_exist", resbase = "boolean")
	public final Boolean subscriber_exist(@PackageImplFunctionParam(name = "p_queue_name", dir = "in", base = "varchar2") Varchar2 queueName, @PackageImplFunctionParam(name = "p_agent_name", dir = "in", base = "varchar2") Varchar2 agentName, @PackageImplFunctionParam(name = "p_agent_address", dir = "in", base = "varchar2", def = "null") Varchar2 agentAddress) {
		return getInstance(queueName).subscriberExist(queueName, agentName, agentAddress);
	}

	/**
	 * Java overload that passes Varchar2.NULL, matching the declared default "null" for
	 * p_agent_address.
	 */
	public final Boolean subscriber_exist(Varchar2 queueName, Varchar2 agentName) {
		return subscriber_exist(queueName, agentName, Varchar2.NULL);
	}

	@PackageImplFunction(name = "remove_subscriber")
	public final void remove_subscriber(@PackageImplFunctionParam(name = "p_queue_name", dir = "in", base = "varchar2") Varchar2 queueName, @PackageImplFunctionParam(name = "p_agent_name", dir = "in", base = "varchar2") Varchar2 agentName, @PackageImplFunctionParam(name = "p_agent_address", dir = "in", base = "varchar2") Varchar2 agentAddress) {
		getInstance(queueName).removeSubscriber(queueName, agentName, agentAddress);
	}

	@PackageImplFunction(name = "start_propagation")
	public final void start_propagation(@PackageImplFunctionParam(name = "p_queue_name", dir = "in", base = "varchar2") Varchar2 queueName, @PackageImplFunctionParam(name = "p_destination", dir = "in", base = "varchar2") Varchar2 destination) {
		getInstance(queueName).startPropagation(queueName, destination);
	}

	@PackageImplFunction(name = "stop_propagation", resbase = "varchar2")
	public final Varchar2 stop_propagation(@PackageImplFunctionParam(name = "p_queue_name", dir = "in", base = "varchar2") Varchar2 queueName) {
		return getInstance(queueName).stopPropagation(queueName);
	}

	@PackageImplFunction(name = "get_queue_status", resbase = "pls_integer")
	public final Number get_queue_status(@PackageImplFunctionParam(name = "p_queue_name", dir = "in", base = "varchar2") Varchar2 queueName) {
		return getInstance(queueName).getQueueStatus(queueName);
	}

	@PackageImplFunction(name = "get_propagation_status", resbase = "pls_integer")
	public final Number get_propagation_status(@PackageImplFunctionParam(name = "p_queue_name", dir = "in", base = "varchar2") Varchar2 queueName) {
		return getInstance(queueName).getPropagationStatus(queueName);
	}

	/**
	 * Operator privileges are granted in both backends, so the user can work with queues on either
	 * side of the routing.
	 */
	@PackageImplFunction(name = "grant_oper_privs")
	public final void grant_oper_privs(@PackageImplFunctionParam(name = "p_user_name", dir = "in", base = "varchar2") Varchar2 userName, @PackageImplFunctionParam(name = "p_admin", dir = "in", base = "boolean") Boolean admin) {
		instance.grantOperPrivs(userName, admin);
		if (alternative != null) {
			alternative.grantOperPrivs(userName, admin);
		}
	}

	/**
	 * Per-queue privilege, granted only in the backend that owns the named queue.
	 */
	@PackageImplFunction(name = "grant_queue_privs")
	public final void grant_queue_privs(@PackageImplFunctionParam(name = "p_queue_name", dir = "in", base = "varchar2") Varchar2 queueName, @PackageImplFunctionParam(name = "p_user_name", dir = "in", base = "varchar2") Varchar2 userName, @PackageImplFunctionParam(name = "p_queue_privilege", dir = "in", base = "varchar2") Varchar2 queuePrivilege) {
		getInstance(queueName).grantQueuePrivs(queueName, userName, queuePrivilege);
	}

	@PackageImplFunction(name = "purge_queue_table")
	public final void purge_queue_table(@PackageImplFunctionParam(name = "p_queue_name", dir = "in", base = "varchar2") Varchar2 queueName, @PackageImplFunctionParam(name = "p_purge_condition", dir = "in", base = "varchar2") Varchar2 purgeCondition, @PackageImplFunctionParam(name = "p_lock", dir = "in", base = "boolean") Boolean lock) {
		getInstance(queueName).purgeQueueTable(queueName, purgeCondition, lock);
	}

	/**
	 * Admin grant and revoke go to the main backend only, even when an alternative is configured.
	 */
	@PackageImplFunction(name = "grant_admin_privs", resbase = "varchar2")
	public final Varchar2 grant_admin_privs(@PackageImplFunctionParam(name = "p_user_name", dir = "in", base = "varchar2") Varchar2 userName, @PackageImplFunctionParam(name = "p_raise_error", dir = "in", base = "boolean") Boolean raiseError) {
		return instance.grantAdminPrivs(userName, raiseError);
	}

	@PackageImplFunction(name = "revoke_admin_privs", resbase = "varchar2")
	public final Varchar2 revoke_admin_privs(@PackageImplFunctionParam(name = "p_user_name", dir = "in", base = "varchar2") Varchar2 userName, @PackageImplFunctionParam(name = "p_raise_error", dir = "in", base = "boolean") Boolean raiseError) {
		return instance.revokeAdminPrivs(userName, raiseError);
	}

	/**
	 * Each mgw_ function forwards its arguments unchanged to MGW and returns its result, if any,
	 * without routing or checks.
	 */
	@PackageImplFunction(name = "mgw_enabled", resbase = "boolean")
	public final Boolean mgw_enabled() {
		return MGW.mgwEnabled();
	}

	/**
	 * User, password and SID are passed to the gateway backend exactly as given.
	 */
	@PackageImplFunction(name = "mgw_db_connect_info")
	public final void mgw_db_connect_info(@PackageImplFunctionParam(name = "p_user", dir = "in", base = "varchar2") Varchar2 user,
										  @PackageImplFunctionParam(name = "p_password", dir = "in", base = "varchar2") Varchar2 password,
										  @PackageImplFunctionParam(name = "p_sid", dir = "in", base = "varchar2") Varchar2 sid) {
		MGW.mgwDBConnectInfo(user, password, sid);
	}

	@PackageImplFunction(name = "mgw_startup")
	public final void mgw_startup(@PackageImplFunctionParam(name = "p_force", dir = "in", base = "boolean") Boolean force) {
		MGW.mgwStartup(force);
	}

	@PackageImplFunction(name = "mgw_cleanup")
	public final void mgw_cleanup() {
		MGW.mgwCleanup();
	}

	@PackageImplFunction(name = "mgw_set_log_level")
	public final void mgw_set_log_level(@PackageImplFunctionParam(name = "p_level", dir = "in", base = "integer") Number level) {
		MGW.mgwSetLogLevel(level);
	}

	@PackageImplFunction(name = "mgw_shutdown")
	public final void mgw_shutdown(@PackageImplFunctionParam(name = "p_force", dir = "in", base = "boolean") Boolean force) {
		MGW.mgwShutdown(force);
	}

	/**
	 * The first parameter is named maxСonnections in both this method and
	 * ServiceMgw.mgwAlterAgent; it is passed straight through.
	 */
	@PackageImplFunction(name = "mgw_alter_agent")
	public final void mgw_alter_agent(@PackageImplFunctionParam(name = "p_max_connections", dir = "in", base = "binary_integer") Number maxСonnections,
									  @PackageImplFunctionParam(name = "p_max_memory", dir = "in", base = "binary_integer") Number maxMemory,
									  @PackageImplFunctionParam(name = "p_max_threads", dir = "in", base = "binary_integer") Number maxThreads) {
		MGW.mgwAlterAgent(maxСonnections, maxMemory, maxThreads);
	}

	/**
	 * The twelve link settings, MQ credentials included, reach mgwCreateMsgSystemLink in the same
	 * order as declared here.
	 */
	@PackageImplFunction(name = "mgw_create_msgsystem_link")
	public final void mgw_create_msgsystem_link(@PackageImplFunctionParam(name = "p_link_name", dir = "in", base = "varchar2") Varchar2 linkName,
												@PackageImplFunctionParam(name = "p_mq_qm", dir = "in", base = "varchar2") Varchar2 mqQm,
												@PackageImplFunctionParam(name = "p_mq_host", dir = "in", base = "varchar2") Varchar2 mqHost,
												@PackageImplFunctionParam(name = "p_mq_port", dir = "in", base = "integer") Number mqPort,
												@PackageImplFunctionParam(name = "p_mq_channel", dir = "in", base = "varchar2") Varchar2 mqChannel,
												@PackageImplFunctionParam(name = "p_inbound_log_queue", dir = "in", base = "varchar2") Varchar2 inboundLogQueue,
												@PackageImplFunctionParam(name = "p_outbound_log_queue", dir = "in", base = "varchar2") Varchar2 outboundLogQueue,
												@PackageImplFunctionParam(name = "p_mq_ccsid", dir = "in", base = "integer") Number mqCcsid,
												@PackageImplFunctionParam(name = "p_max_connections", dir = "in", base = "integer") Number maxConnections,
												@PackageImplFunctionParam(name = "p_mq_interface", dir = "in", base = "varchar2") Varchar2 mqInterface,
												@PackageImplFunctionParam(name = "p_mq_user", dir = "in", base = "varchar2") Varchar2 mqUser,
												@PackageImplFunctionParam(name = "p_mq_password", dir = "in", base = "varchar2") Varchar2 mqPassword) {
		MGW.mgwCreateMsgSystemLink(linkName, mqQm, mqHost, mqPort, mqChannel, inboundLogQueue, outboundLogQueue, mqCcsid, maxConnections, mqInterface, mqUser, mqPassword);
	}



	@PackageImplFunction(name = "mgw_remove_msgsystem_link")
	public final void mgw_remove_msgsystem_link(@PackageImplFunctionParam(name = "p_link_name", dir = "in", base = "varchar2") Varchar2 linkName,
												@PackageImplFunctionParam(name = "p_cascade", dir = "in", base = "boolean") Boolean cascade) {
		MGW.mgwRemoveMsgSystemLink(linkName, cascade);
	}

	@PackageImplFunction(name = "mgw_register_mq_queue")
	public final void mgw_register_mq_queue(@PackageImplFunctionParam(name = "p_link_name", dir = "in", base = "varchar2") Varchar2 linkName,
											@PackageImplFunctionParam(name = "p_name", dir = "in", base = "varchar2") Varchar2 name,
											@PackageImplFunctionParam(name = "p_mq_name", dir = "in", base = "varchar2") Varchar2 mqName) {
		MGW.mgwRegisterMqQueue(linkName, name, mqName);
	}

	@PackageImplFunction(name = "mgw_drop_mq_queue")
	public final void mgw_drop_mq_queue(@PackageImplFunctionParam(name = "p_mq_name", dir = "in", base = "varchar2") Varchar2 mqName,
										@PackageImplFunctionParam(name = "p_link_name", dir = "in", base = "varchar2") Varchar2 linkName,
										@PackageImplFunctionParam(name = "p_cascade", dir = "in", base = "boolean") Boolean cascade) {
		MGW.mgwDropMqQueue(mqName, linkName, cascade);
	}

	@PackageImplFunction(name = "mgw_create_subscriber")
	public final void mgw_create_subscriber(@PackageImplFunctionParam(name = "p_subscriber_id", dir = "in", base = "varchar2") Varchar2 subscriberId,
											@PackageImplFunctionParam(name = "p_prop_type", dir = "in", base = "varchar2") Varchar2 propType,
											@PackageImplFunctionParam(name = "p_mq_queue", dir = "in", base = "varchar2") Varchar2 mqQueue,
											@PackageImplFunctionParam(name = "p_aq_name", dir = "in", base = "varchar2") Varchar2 aqName,
											@PackageImplFunctionParam(name = "p_mq_link_name", dir = "in", base = "varchar2") Varchar2 mqLinkName,
											@PackageImplFunctionParam(name = "p_transform_name", dir = "in", base = "varchar2") Varchar2 transformName) {
		MGW.mgwCreateSubscriber(subscriberId, propType, mqQueue, aqName, mqLinkName, transformName);
	}

	@PackageImplFunction(name = "mgw_drop_subscriber")
	public final void mgw_drop_subscriber(@PackageImplFunctionParam(name = "p_subscriber_id", dir = "in", base = "varchar2") Varchar2 subscriberId) {
		MGW.mgwDropSubscriber(subscriberId);
	}

	@PackageImplFunction(name = "mgw_add_propagation")
	public final void mgw_add_propagation(@PackageImplFunctionParam(name = "p_schedule_name", dir = "in", base = "varchar2") Varchar2 scheduleName,
										  @PackageImplFunctionParam(name = "p_prop_type", dir = "in", base = "varchar2") Varchar2 propType,
										  @PackageImplFunctionParam(name = "p_mq_queue", dir = "in", base = "varchar2") Varchar2 mqQueue,
										  @PackageImplFunctionParam(name = "p_aq_name", dir = "in", base = "varchar2") Varchar2 aqName,
										  @PackageImplFunctionParam(name = "p_mq_link_name", dir = "in", base = "varchar2") Varchar2 mqLinkName) {
		MGW.mgwAddPropagation(scheduleName, propType, mqQueue, aqName, mqLinkName);
	}

	@PackageImplFunction(name = "mgw_drop_propagation")
	public final void mgw_drop_propagation(@PackageImplFunctionParam(name = "p_schedule_name", dir = "in", base = "varchar2") Varchar2 scheduleName) {
		MGW.mgwDropPropagation(scheduleName);
	}

	/**
	 * State functions return the gateway backend's numeric state code as is, with no mapping in
	 * this class.
	 */
	@PackageImplFunction(name = "mgw_queue_state", resbase = "integer")
	public final Number mgw_queue_state(@PackageImplFunctionParam(name = "p_queue_name", dir = "in", base = "varchar2") Varchar2 queueName,
										@PackageImplFunctionParam(name = "p_link_name", dir = "in", base = "varchar2") Varchar2 linkName) {
		return MGW.mgwQueueState(queueName, linkName);
	}

	@PackageImplFunction(name = "mgw_propagation_state", resbase = "integer")
	public final Number mgw_propagation_state(@PackageImplFunctionParam(name = "p_name", dir = "in", base = "varchar2") Varchar2 name) {
		return MGW.mgwPropagationState(name);
	}

	@PackageImplFunction(name = "mgw_subscriber_state", resbase = "integer")
	public final Number mgw_subscriber_state(@PackageImplFunctionParam(name = "p_name", dir = "in", base = "varchar2") Varchar2 name) {
		return MGW.mgwSubscriberState(name);
	}

	@PackageImplFunction(name = "mgw_link_state", resbase = "integer")
	public final Number mgw_link_state(@PackageImplFunctionParam(name = "p_name", dir = "in", base = "varchar2") Varchar2 name) {
		return MGW.mgwLinkState(name);
	}

	/**
	 * Returns the name or result string produced by the gateway backend for the type pair.
	 */
	@PackageImplFunction(name = "mgw_create_transform", resbase = "varchar2")
	public final Varchar2 mgw_create_transform(@PackageImplFunctionParam(name = "p_from_type", dir = "in", base = "varchar2") Varchar2 fromType,
											   @PackageImplFunctionParam(name = "p_to_type", dir = "in", base = "varchar2") Varchar2 toType) {
		return MGW.mgwCreateTransform(fromType, toType);
	}


	/**
	 * Returns the error text for an incompatible caller version, or the unassigned Varchar2 when
	 * the versions match or are compatible, and throws instead when raiseError is true and there
	 * is an error.
	 */
	@PackageImplFunction(name = "check_version_api", resbase = "varchar2")
	public final Varchar2 check_version_api(@PackageImplFunctionParam(name = "p_version", dir = "in", base = "number") Number version, @PackageImplFunctionParam(name = "p_raise_error", dir = "in", base = "boolean", def = "true") Boolean raiseError) {
		final Varchar2 err = new Varchar2();
		// A null version yields the message that no API version was given to check, so with
		// raiseError true a missing version always throws.
		if (version.isNull_booleanValue()) {
			err.assign("Не указан номер версии API для проверки");
		} else if (cn_version_api.eq(version).booleanValue()) {
			return err;
		} else if (cn_version_api.lt(version).booleanValue()) {
			err.assign(String.format("Текущая версия API AQ_LIB_INT \"%.2f\" ниже требуемой \"%.2f\".", Double.valueOf(cn_version_api.getValue().doubleValue()), Double.valueOf(version.getValue().doubleValue())));
		} else if (cn_version_api.trunc().gt(version.trunc()).booleanValue()) {
			err.assign(String.format("Текущая версия API AQ_LIB_INT \"%.2f\" не совместима с требуемой \"%.2f\".", Double.valueOf(cn_version_api.getValue().doubleValue()), Double.valueOf(version.getValue().doubleValue())));
		}
		// Raising is decided only after the message is built, so callers passing false get the
		// same text back instead of an exception with code -20300.
		if (raiseError.booleanValue() && !err.isNull_booleanValue()) {
			throw new CoreRuntimeException("aq_lib_int.check_version_api", -20300, err.getValue());
		}
		return err;
	}

	/**
	 * Java overload using the declared default true for p_raise_error, so it throws on any
	 * mismatch.
	 */
	public final Varchar2 check_version_api(Number version) {
		return check_version_api(version, Boolean.TRUE);
	}

	/**
	 * Conversion between the property XML form and t_properties_arr is done entirely in Utils, in
	 * both directions.
	 */
	@PackageImplFunction(name = "get_properties_xml2arr", resbase = "t_properties_arr")
	public final aq_lib_int.t_properties_arr get_properties_xml2arr(@PackageImplFunctionParam(name = "p_xml", dir = "in", base = "clob") Clob xml) {
		return Utils.xml2arr(xml);
	}

	@PackageImplFunction(name = "get_properties_arr2xml", resbase = "clob")
	public final Clob get_properties_arr2xml(@PackageImplFunctionParam(name = "p_arr", dir = "in", base = "t_properties_arr") aq_lib_int.t_properties_arr arr) {
		return Utils.arr2xml(arr);
	}

	// 2 - external JMS broker, 1 - database queue
	@PackageImplFunction(name = "get_broker", resbase = "integer")
	public final Number get_broker() {
		// Only the main backend is checked, so an alternative configured for excepted queues does
		// not change the result.
		if (instance instanceof JMSImpl) {
			return new Number(2);
		}
		return new Number(1);
	}


	/**
	 * Option lookup goes to the main backend only, even though init_put and init_get register
	 * options in both.
	 */
	@PackageImplFunction(name = "get_options", resbase = "t_properties_arr")
	public final aq_lib_int.t_properties_arr get_options(@PackageImplFunctionParam(name = "p_type", dir = "in", base = "varchar2") Varchar2 type, @PackageImplFunctionParam(name = "p_code", dir = "in", base = "varchar2") Varchar2 code) {
		return instance.getOptions(type, code);
	}
}
