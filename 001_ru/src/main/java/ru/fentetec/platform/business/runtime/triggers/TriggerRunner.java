/*
 * Runs a "before" trigger business package against one persistent object when it is inserted,
 * updated or deleted. The constructor loads per-attribute field info, with old and new values,
 * from TriggerService. invoke checks the trigger class's BeforeTrigger annotation for the event
 * and, on update, whether any controlled attribute changed. invokeTrigger packs every attribute
 * into a valmgr qualifier table as strings and calls the trigger's _EXECUTE method by reflection.
 * It then reads the table back, diffs it, and writes the changed values through the entity's
 * setters and into the state array. The session trigger-run mode and the package's running flag
 * are set only for the duration of that call.
 */
package ru.fentetec.platform.business.runtime.triggers;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import ru.fentetec.platform.business.runtime.annotation.BeforeTrigger;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.core.valmgr.qual_info;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.method.IMethodAdapter;
import ru.fentetec.platform.business.runtime.method.MethodAdapter;
import ru.fentetec.platform.business.runtime.method.MethodFactory;
import ru.fentetec.platform.business.runtime.method.MethodUtils;
import ru.fentetec.platform.business.runtime.type.AttrsMap;
import ru.fentetec.platform.business.runtime.type.BaseInstance;
import ru.fentetec.platform.business.runtime.type.BaseObject;
import ru.fentetec.platform.business.runtime.type.Instance;
import ru.fentetec.platform.business.runtime.type.InstanceWithStringId;
import ru.fentetec.platform.business.runtime.type.JavaName;
import ru.fentetec.platform.business.runtime.type.Ref;
import ru.fentetec.platform.business.runtime.type.RefWithStringId;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.dao.trigger.FieldInfo;
import ru.fentetec.platform.core.dao.trigger.TriggerService;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.hibernate.Session;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Each runner is bound to one object and one state snapshot; fieldsInfo is built once in the
 * constructor and reused by every invoke on the same runner.
 */
public class TriggerRunner {
	private static final ILogger LOGGER = Logger.getLogger(TriggerRunner.class);

	/**
	 * Format template shared by the setter-related failures in setNewState, convertToFieldType and
	 * callAttrSetter; the single %s receives the underlying message.
	 */
	private static final String ERROR_INVOKE_ATTRIBUTE_SETTER = "Error occured while invoke attribute setter: %s";

	private static final String DOT = ".";

	private static final String MSG_RUN_INS_TRIGEER = "Can't run before insert trigger for instance with ROWID";

	/**
	 * Java pattern used to parse strings back into timestamps; it corresponds to the "YYYY-MM-DD
	 * HH24:MI:SS" mask that prop2Varchar2 uses when writing dates, so a date written out as text
	 * can be parsed back the same way.
	 */
	private static final String SIMPLE_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static final String EXCEPTION_ID = "TRIGGER_EXCEPTION";

	/**
	 * Resolved once when the class loads and shared by all runners.
	 */
	private static TriggerService triggerService = ServiceUtils.lookup(TriggerService.class);

	private final BaseObject thisObj;

	private final String ownClassId;

	/**
	 * Property values aligned by index with propertyNames; setNewState overwrites entries whose
	 * attribute the trigger changed, and skips this step when the array is null.
	 */
	private final Object[] state;

	private final String[] propertyNames;

	private final String classId;

	private final String objectClassName;

	/**
	 * Keyed by attribute qualifier; attributes nested inside a structure use dotted keys such as
	 * "ADDR.CITY", which several methods below distinguish by checking for a dot.
	 */
	private final Map<String, FieldInfo> fieldsInfo;

	private final Session session;

	public TriggerRunner(Session session, BaseObject thisObj, String ownClassId,
			Object[] state, Object[] oldState, String[] propertyNames) {
		this.thisObj = thisObj;
		this.ownClassId = ownClassId;
		this.state = state;
		this.propertyNames = propertyNames;	
		// BaseInstance objects supply their class id through getClassIdWithoutRefresh, while any
		// other object uses getClassId; the result is passed to the trigger as its second
		// argument.
		this.classId = thisObj instanceof BaseInstance ? ((BaseInstance)thisObj).getClassIdWithoutRefresh().toString() : thisObj.getClassId().toString();
		this.objectClassName = thisObj.getClass().getName();
		this.session = session;
		try {
			// Any failure while collecting the field info is wrapped in a CoreRuntimeException, so
			// construction either succeeds with data or throws.
			fieldsInfo = triggerService.getOjectFieldsInfo(session, thisObj, JavaName.class::isAssignableFrom, state, oldState, propertyNames);
		} catch (Exception e) {
			throw new CoreRuntimeException(EXCEPTION_ID, CoreRuntimeException.OTHER_EXCEPTION_ERROR_CODE, "Error while getting object fields", e);
		}
		// A null or empty map is rejected here, which lets every later method look fields up
		// without checking the map itself.
		if (fieldsInfo == null || fieldsInfo.isEmpty()) {
			throw new CoreRuntimeException(EXCEPTION_ID, CoreRuntimeException.OTHER_EXCEPTION_ERROR_CODE, 
					String.format("Not found %s object fields for trigger methods", objectClassName));
		}
	}
	
	
	/**
	 * Does nothing unless the annotation lists this event and, for updates, a controlled attribute
	 * actually changed; in every other case the trigger is silently skipped.
	 */
	public void invoke(Class<? extends BusinessPackage> trigger, TriggerEvent event) {
		if (getEvents(trigger).contains(event) && existChangesInControlledAttributes(event, trigger)) {
			invokeTrigger(trigger, event);
		}
	}

	private void invokeTrigger(Class<? extends BusinessPackage> javaClass, TriggerEvent event) {
		// An insert on an InstanceWithStringId whose rowid flag is set is refused before any
		// lookup happens.
		if (event == TriggerEvent.INSERTING && (thisObj instanceof InstanceWithStringId) 
				&& ((InstanceWithStringId)thisObj).rowid) {
			throw new CoreRuntimeException(EXCEPTION_ID, CoreRuntimeException.OTHER_EXCEPTION_ERROR_CODE, MSG_RUN_INS_TRIGEER);
		}
		// The trigger class's simple name drives both lookups. For a class named CHK, the Java
		// method is found by the short name of "CHK_EXECUTE", and the metamodel method by "CHK"
		// within ownClassId.
		String triggerMethod = javaClass.getSimpleName();
		Method javaMethod = MethodUtils.getMethodWithParameters(javaClass.getMethods(), 
				MethodUtils.getMethodShortName(triggerMethod + "_EXECUTE"), -1);
		MetaMethod method = MetamodelDataAccess.getInstance().getMethodByShortName(triggerMethod, ownClassId);
		// Both the reflective method and its metamodel entry must exist, because the adapter is
		// created from the metamodel method id.
		if (javaMethod == null || method == null) {
			throw new CoreRuntimeException(EXCEPTION_ID, CoreRuntimeException.OTHER_EXCEPTION_ERROR_CODE, 
					String.format("Error while getting trigger method %s", triggerMethod));
		}

		Class<?>[] argClasses = javaMethod.getParameterTypes();
		IMethodAdapter adapter = MethodFactory.createAdapter(method.getId());
		// The Java method is expected to take four parameters: the object id, class id, event name
		// and "-1". Each one is converted from a string into that parameter's declared type by the
		// adapter.
		Object[] argValues = new Object[4];
		argValues[0] = adapter.getRemoteObject(argClasses[0], thisObj.getIdentifier().toString());
		argValues[1] = adapter.getRemoteObject(argClasses[1], classId);
		argValues[2] = adapter.getRemoteObject(argClasses[2], event.toString());
		argValues[3] = adapter.getRemoteObject(argClasses[3], "-1");

		valmgr.qual_table attrList = new valmgr.qual_table();
		// Qualifier table indices start at 1 and are only incremented for fields with a non-empty
		// base class id. With three fields where the second has an empty base, the entries are 1
		// and 2.
		int i = 0;
		for (Map.Entry<String, FieldInfo> entry : fieldsInfo.entrySet()) {
			FieldInfo fieldInfo = entry.getValue();
			if (!fieldInfo.getBaseClassId().isEmpty()) {
				valmgr.qual_info qual = createQualInfo(
						fieldInfo.getBaseClassId(), 
						fieldInfo.getSelfClassId(), 
						fieldInfo.getTargetClassId(), 
						entry.getKey(),
						fieldInfo.getOldValue(),
						fieldInfo.getNewValue()
						);
				i++;
				attrList.set(new ru.fentetec.platform.core.runtime.type.Number(i), qual);
			}
		}
		// Publishes the table before the call; setNewState later reads it back with get_quals and
		// compares it against attrList, so attrList must stay unchanged as the "before" snapshot.
		valmgr.set_quals(attrList);
		BusinessPackage businessPackage = null;
		boolean started = false;
		try {
			businessPackage = SessionContext.get().getPackage(javaClass);
			// Re-entrancy guard. If the package is already running in this session, this throws
			// while started is still false, so the finally block leaves the outer run's flags
			// intact.
			if (businessPackage.isRunning()) {
				throw new CoreRuntimeException(EXCEPTION_ID, CoreRuntimeException.OTHER_EXCEPTION_ERROR_CODE, 
						String.format("Trigger %s already running in current session", triggerMethod));				
			}
			// started is set before the flags are touched, so the finally block resets them even
			// if setTriggerRunMode, the invoke itself or setNewState throws.
			started = true;
			session.setTriggerRunMode(thisObj.getIdentifier());
			businessPackage.setRunning(true);
			javaMethod.invoke(businessPackage, argValues);
			// New values are applied only after the trigger method returned normally.
			setNewState(attrList);
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			// An InvocationTargetException wrapping a trigger exception usually carries no message
			// of its own, so the cause's message is used instead in that case.
			String reasonText = e.getMessage();
			Throwable throwable = e.getCause();
			if ((reasonText == null || reasonText.isEmpty()) && throwable != null) {
				reasonText = throwable.getMessage();
			}
			throw new CoreRuntimeException(EXCEPTION_ID, CoreRuntimeException.OTHER_EXCEPTION_ERROR_CODE, 
					String.format("Error while execute trigger method %s: %s", triggerMethod, reasonText), e);
		} finally {
			if (started) {
				session.setTriggerRunMode(null);
				businessPackage.setRunning(false);
			}
		}
	}

	/**
	 * Возвращает список событий, на которые работает данный триггер.
	 * @param javaClass java-класс триггера
	 * @return список событий, зарегистрированных в аннотации типа BeforeTrigger
	 */
	private Set<TriggerEvent> getEvents(Class<? extends BusinessPackage> javaClass) {
		// Precondition: the trigger class carries a BeforeTrigger annotation. The returned set is
		// read-only and holds one entry for each enabled flag.
		Set<TriggerEvent> events = new HashSet<>();
		BeforeTrigger annotation = javaClass.getAnnotation(BeforeTrigger.class);
		if (annotation.insert()) {
			events.add(TriggerEvent.INSERTING);
		}
		if (annotation.update()) {
			events.add(TriggerEvent.UPDATING);
		}
		if (annotation.delete()) {
			events.add(TriggerEvent.DELETING);
		}
		return Collections.unmodifiableSet(events);
	}

	/**
	 * Определяет, менялись ли значения контролируемых атрибутов.
	 * Атрибуты, не заданные в аннотации должны игнорируется.
	 * Значения контролируемых атрибутов, заданных в аннотации, должны проверяться 
	 * на отличительность нового значения от старого. 
	 * @param event событие, приведшее к запуску триггера
	 * @param javaClass java-класс триггера
	 * @return true, если контролируемые атрибуты изменили свои значения.
	 */
	private boolean existChangesInControlledAttributes(TriggerEvent event, Class<? extends BusinessPackage> javaClass) {
		BeforeTrigger annotation = javaClass.getAnnotation(BeforeTrigger.class);
		// Annotation field names are upper-cased before lookup, so matching against fieldsInfo
		// keys is case-sensitive only on the key side.
		List<String> quals = Arrays.asList(annotation.updatedFields()).stream().map(String::toUpperCase).collect(Collectors.toList());
		// Inserts and deletes always count as changed, and so does an update whose annotation
		// lists no fields; only an update with listed fields reaches the comparison below.
		if (!TriggerEvent.UPDATING.equals(event) || TriggerEvent.UPDATING.equals(event) && quals.isEmpty()) {
			return true;
		} else {
			Set<FieldInfo> controlledFields = getControlledFields(quals);
			for (FieldInfo fieldInfo : controlledFields) {								
				Object oldValue = fieldInfo.getOldValue() == null ? null : fieldInfo.getOldValue();
				Object newValue = fieldInfo.getNewValue() == null ? null : fieldInfo.getNewValue();
				// Objects.equals treats two nulls as equal, so a null-to-null attribute counts as
				// unchanged. The first differing field returns true.
				if (!Objects.equals(oldValue, newValue)) {
					return true;
				}
			}
			return false;
		}
	}
	
	private Set<FieldInfo> getControlledFields(List<String> quals) {
		Set<FieldInfo> result = new HashSet<>();
		for (String qual : quals) {
			// An exact key match wins. Otherwise the name is treated as a structure and every
			// nested "NAME." key is collected, so "ADDR" picks up "ADDR.CITY" and "ADDR.ZIP". A
			// name matching neither throws, and the result set merges duplicates.
			FieldInfo fieldInfo = fieldsInfo.get(qual);
			if (fieldInfo != null) {
				result.add(fieldInfo);
			} else {
				Set<FieldInfo> fieldsInfoSet = fieldsInfo.entrySet().stream()
					.filter(x -> x.getKey().startsWith(qual + DOT))
					.map(Entry::getValue)
					.collect(Collectors.toSet());
				if (fieldsInfoSet.isEmpty()) {
					throw new CoreRuntimeException(EXCEPTION_ID, CoreRuntimeException.OTHER_EXCEPTION_ERROR_CODE,
						String.format("Object %s doesn't contain attribute with qualifier %s.", objectClassName, qual));
				} else {
					result.addAll(fieldsInfoSet);
				}
			}
		}
		return result;
	}
	
	private valmgr.qual_info createQualInfo(String baseClassId, String classId, String refClass, String qualName,
			Object oldValue, Object newValue) {
		// Builds one table row from the field's qualifier, class ids and old and new values, both
		// converted to Varchar2 by prop2Varchar2.
		valmgr.qual_info qual = new valmgr.qual_info();
		qual.QUAL.assign(qualName);
		qual.BASE.assign(baseClassId); 
		qual.CLASS.assign(classId);
		qual.REFCLASS.assign(refClass);
		qual.OLDV.assign(prop2Varchar2(oldValue)); 
		qual.NEWV.assign(prop2Varchar2(newValue));
		return qual;
	}

	private Varchar2 prop2Varchar2(Object obj) {
		// A null value becomes an empty Varchar2, and a String is wrapped directly. Other types
		// are first wrapped in the platform's own types so that getVarchar2ValueFromObject can
		// format them.
		if (obj == null) {
			return new Varchar2("");
		}
		if (obj instanceof String) {
			return new Varchar2(obj);
		} else {
			Object valueForGetVarchar2 = obj;
			if (obj instanceof Boolean) {
				valueForGetVarchar2 = new ru.fentetec.platform.core.runtime.type.Boolean((Boolean)obj);
			} else if (obj instanceof Date) {
				valueForGetVarchar2 = new ru.fentetec.platform.core.runtime.type.Date((Date)obj);
			} else if (obj instanceof Timestamp) {
				valueForGetVarchar2 = new ru.fentetec.platform.core.runtime.type.Date((Date)obj);
			} else if (obj instanceof Long) {
				valueForGetVarchar2 = new ru.fentetec.platform.core.runtime.type.Number((Long)obj);
			} else if (obj instanceof BigDecimal) {
				valueForGetVarchar2 = new ru.fentetec.platform.core.runtime.type.Number((BigDecimal)obj); 
			} else if (obj instanceof java.sql.Clob) {
				valueForGetVarchar2 = new ru.fentetec.platform.core.runtime.type.Clob((Clob)obj);
			} else if (obj instanceof java.sql.Blob) {
				valueForGetVarchar2 = new ru.fentetec.platform.core.runtime.type.Blob((Blob)obj);
			}
			// Types not matched above are passed through unchanged. Dates are rendered with the
			// mask that matches SIMPLE_DATE_FORMAT.
			return MethodAdapter.getVarchar2ValueFromObject(valueForGetVarchar2, "YYYY-MM-DD HH24:MI:SS");
		}
	}
	
	/**
	 * Передает новое состояние сущности в объект сессии, установив рефлексией значения
	 * полей сущности в соответствии с новыми значениями атрибутов сущности.
	 * @param oldAttrsList  старый список атрибутов
	 */
	private void setNewState(valmgr.qual_table oldAttrsList) {
		// Reads the table as the trigger left it; AttrsMap.diff yields the qualifiers whose
		// entries differ from the snapshot taken before the call.
		valmgr.qual_table newAttrsList = new valmgr.qual_table();
		valmgr.get_quals(newAttrsList);
		AttrsMap attrsMap = new AttrsMap(oldAttrsList, newAttrsList);
		Map<String, qual_info> diff = attrsMap.diff();
		
		// First pass covers undotted attributes backed by an entity property. For each changed one
		// it calls the setter on the object, then stores the converted value at the same index in
		// state. A conversion failure is only logged, so the setter still counts as applied.
		for (int i = 0; i < propertyNames.length; i++) {
			String propertyName = propertyNames[i];
			String qual = scalarQualFromPropertyName(propertyName);
			if (diff.containsKey(qual)) {
				qual_info qualInfo = diff.get(qual);
				// A changed qualifier mapped to null is skipped rather than treated as an error.
				if (qualInfo != null) {
					Object newValue = qualInfo.NEWV;
					Object newNewValue = null;
					try {
						newNewValue = callAttrSetter(qual, qualInfo, newValue);	
					} catch (Exception e) {
						throw new CoreRuntimeException(EXCEPTION_ID, CoreRuntimeException.OTHER_EXCEPTION_ERROR_CODE,
								String.format(ERROR_INVOKE_ATTRIBUTE_SETTER, e.getMessage()));
					}
					if (state != null) {
						try {
							state[i] = convertToFieldType(thisObj.getClass().getField(propertyNames[i]).getType(),
									newNewValue);						
						} catch (Exception e) {
							LOGGER.error(e);
						}
					}
				}
			}
		}
		
		
		// Second pass covers nested, dotted attributes. Only their owning structure's setter is
		// called, and state is not touched because those values do not map to a propertyNames
		// index.
		for (String qual: attrsMap.getAllQuals()) {
			if (qual != null && qual.contains(DOT) && diff.containsKey(qual)) {
				qual_info qualInfo = diff.get(qual);
				if (qualInfo != null) {
					Varchar2 newValue = qualInfo.NEWV;
					try {
						callAttrSetter(qual, qualInfo, newValue);
					} catch (Exception e) {
						throw new CoreRuntimeException(EXCEPTION_ID, CoreRuntimeException.OTHER_EXCEPTION_ERROR_CODE,
								String.format(ERROR_INVOKE_ATTRIBUTE_SETTER, e.getMessage()));
					}
				}
			}
		}
	}

	private Object convertToFieldType(Class<?> classProperty, Object value) {
		// A missing type, a missing value or a Varchar2 whose null flag is set all yield null,
		// which clears the state entry.
		if (classProperty == null || value == null) {
			return null;
		}
		if (value instanceof Varchar2 && ((Varchar2)value).isNull_booleanValue()) {
			return null;
		}
		// Each target type is rebuilt from the value's string form. Timestamps are parsed with
		// SIMPLE_DATE_FORMAT, and an unparseable value throws.
		if (Boolean.class.equals(classProperty)) {
			return new Boolean(value.toString());
		} else if (Timestamp.class.equals(classProperty)) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(SIMPLE_DATE_FORMAT); 
			try {
				Date parsedDate = dateFormat.parse(value.toString());
				return new Timestamp(parsedDate.getTime());
			} catch (ParseException e) {
				throw new CoreRuntimeException(EXCEPTION_ID, CoreRuntimeException.OTHER_EXCEPTION_ERROR_CODE,
						String.format(ERROR_INVOKE_ATTRIBUTE_SETTER, e.getMessage()));
			}
		} else if (BigDecimal.class.equals(classProperty)) {
			return new BigDecimal(value.toString());
		} else if (Long.class.equals(classProperty)){
			return new Long(value.toString());
		} else if (Instance.class.isAssignableFrom(classProperty)
				|| InstanceWithStringId.class.isAssignableFrom(classProperty)) {
			return value;
		} else {
			return value.toString();
		}
	}
	
	private Object callAttrSetter(String qual, qual_info qualInfo, Object newValue) throws IllegalAccessException, InvocationTargetException, InstantiationException {
		Field field;
		Method instanceMethod = null;
		List<Class<?>> parametersClasses = new ArrayList<>();
		field = getAttrField(qual);
		if (field == null) {
			throw new CoreRuntimeException(EXCEPTION_ID, CoreRuntimeException.OTHER_EXCEPTION_ERROR_CODE,
					String.format(ERROR_INVOKE_ATTRIBUTE_SETTER, "attribute field not found"));
		}
		// A REFERENCE attribute with a non-empty REFCLASS uses the setter overload that does not
		// take the field's own type; every other attribute takes the first one-argument setter.
		if ("REFERENCE".equals(qualInfo.BASE.getValue())
				&& qualInfo.REFCLASS != null && !qualInfo.REFCLASS.isEmptyString()) {
			instanceMethod = findSetReferenceMethod(field, parametersClasses);
		} else {
			instanceMethod = findSetMethod(field, parametersClasses);
		}
		if (instanceMethod != null && !parametersClasses.isEmpty()) {
			Class<?> parameterClass = parametersClasses.get(0);
			// The setter's parameter type must have a public no-argument constructor. The new
			// instance is filled from the Varchar2 before the setter is called.
			Object instanceArgument = parameterClass.newInstance();
			Object newNewValue = convertParameterValue(instanceArgument, newValue);
			// An undotted attribute is set on thisObj, and the converted value is returned for the
			// state array. A dotted one is set on the structure object recorded in its FieldInfo
			// and returns null; if that FieldInfo lacks a field or owner, this throws.
			if (!qual.contains(DOT)) {
				instanceMethod.invoke(thisObj, instanceArgument);
				return newNewValue;
			} else {
				if (fieldsInfo.containsKey(qual)) {
					FieldInfo fieldInfo = fieldsInfo.get(qual);
					Field structField = fieldInfo.getField();
					Object structObject = fieldInfo.getOwner();
					if (structField != null && structObject != null) {
						instanceMethod.invoke(structObject, instanceArgument);
						return null;
					}
				}
				throw new CoreRuntimeException(EXCEPTION_ID, CoreRuntimeException.OTHER_EXCEPTION_ERROR_CODE,
						String.format(ERROR_INVOKE_ATTRIBUTE_SETTER, String.format("field not found for qual %s", qual)));				
			}
		} else {
			throw new CoreRuntimeException(EXCEPTION_ID, CoreRuntimeException.OTHER_EXCEPTION_ERROR_CODE,
					String.format("Setter not found for: %s", qual));
		}
	}
	
	private Field getAttrField(String qual) {
		// Returns null for an unknown qualifier, which callAttrSetter turns into an exception.
		if (fieldsInfo.containsKey(qual)) {
			return fieldsInfo.get(qual).getField();
		} else {
			return null;
		}
	}
	
	private Object convertParameterValue(Object instanceArgument, Object newValue) {
		// Only Varchar2 inputs are accepted, since table values always come back as Varchar2.
		if (!(newValue instanceof Varchar2)) {
			throw new CoreRuntimeException(EXCEPTION_ID, CoreRuntimeException.OTHER_EXCEPTION_ERROR_CODE,
					String.format("Error occured while setting parameter value: unsupported type!"));
		}
		Varchar2 newValueVarchar2 = (Varchar2)newValue;
		// By default the Varchar2 itself is returned; only reference parameters replace it with
		// the resolved instance.
		Object newNewValue = newValueVarchar2;
		if (instanceArgument instanceof Varchar2) {
			Varchar2 parameter = (Varchar2)instanceArgument;
			parameter.assign(newValueVarchar2);
		} else if (instanceArgument instanceof ru.fentetec.platform.core.runtime.type.Number) {
			ru.fentetec.platform.core.runtime.type.Number parameter = (ru.fentetec.platform.core.runtime.type.Number)instanceArgument;
			parameter.assign(newValueVarchar2);
		} else if (instanceArgument instanceof ru.fentetec.platform.core.runtime.type.Date && !newValueVarchar2.isNull_booleanValue()) {
			ru.fentetec.platform.core.runtime.type.Date parameter = (ru.fentetec.platform.core.runtime.type.Date) instanceArgument;
			SimpleDateFormat dateFormat = new SimpleDateFormat(SIMPLE_DATE_FORMAT); 
			try {
				Date parsedDate = dateFormat.parse(newValueVarchar2.toString());
				parameter.assign(new Timestamp(parsedDate.getTime()));
			} catch (ParseException e) {
				throw new CoreRuntimeException(EXCEPTION_ID, CoreRuntimeException.OTHER_EXCEPTION_ERROR_CODE,
						String.format("Error occured while setting parameter: %s", e.getMessage()));
			}
		} else if (instanceArgument instanceof Ref) {
			Ref instanceRef = (Ref)instanceArgument;
			// Numeric ids go through toNumber and string ids through getValue. Either way the
			// resolved instance is returned so that state receives the object rather than the id.
			instanceRef.setId(newValueVarchar2.toNumber());
			newNewValue = instanceRef.get$ExactInstance();
		} else if (instanceArgument instanceof RefWithStringId) {
			RefWithStringId instanceRef = (RefWithStringId)instanceArgument;
			instanceRef.setId(newValueVarchar2.getValue());
			newNewValue = instanceRef.get$ExactInstance();
		}
		return newNewValue;
	}
	
	private Method findSetMethod(Field field, List<Class<?>> parametersClasses) {
		Class<?> fieldOnwerClazz = field.getDeclaringClass();
		// The setter name is derived from the field name. A field named "amount" gives
		// "setAmount", and only public methods with exactly one parameter qualify.
		String methodName = "set" + field.getName().substring(0, 1).toUpperCase() + field.getName().substring(1);
		Method[] methods = fieldOnwerClazz.getMethods();
		for (Method method: methods) {
			String currentMethodName = method.getName();
			if (methodName.equals(currentMethodName)) {
				int parameterCount = method.getParameterCount();
				if (parameterCount == 1) {
					parametersClasses.add(method.getParameters()[0].getType());
					return method;
				}
			}
			
		}
		return null;
	}
	
	private Method findSetReferenceMethod(Field field, List<Class<?>> parametersClasses) {
		Class<?> fieldOnwerClazz = field.getDeclaringClass();
		String methodName = "set" + field.getName().substring(0, 1).toUpperCase() + field.getName().substring(1);
		Class<?> fieldType = field.getType();
		Method[] methods = fieldOnwerClazz.getMethods();
		for (Method method: methods) {
			String currentMethodName = method.getName();
			if (methodName.equals(currentMethodName)) {
				int parameterCount = method.getParameterCount();
				// A one-parameter overload whose parameter type is exactly the field's own type is
				// skipped, so another overload with the same name is chosen.
				if (parameterCount == 1 && method.getParameters()[0].getType() != fieldType) { //не ref-параметр
					parametersClasses.add(method.getParameters()[0].getType());
					return method;
				}
			}
			
		}
		return null;
	}
	
	private String scalarQualFromPropertyName (String propertyName) {
		if (propertyName == null || propertyName.isEmpty()) {
			return null;
		}
		// Linear scan for an undotted qualifier whose property name equals the given one. It
		// returns null when no scalar attribute backs that property.
		for (Entry<String, FieldInfo> fieldInfo : fieldsInfo.entrySet()) {
			String qual = fieldInfo.getValue().getQual();
			if (qual != null && !qual.contains(DOT) && propertyName.equals(fieldInfo.getValue().getPropName())) {
				return qual;
			}
		}
		return null;
	}
}
