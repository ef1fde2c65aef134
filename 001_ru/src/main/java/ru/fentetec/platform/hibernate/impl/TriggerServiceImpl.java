/*
 * Builds, for an entity being saved or deleted, a map from qualified names defined in the mapping
 * to FieldInfo records. Each record holds the Java field, its old and new values and the class-id
 * meta attributes. getOjectFieldsInfo pairs each Hibernate property with its state values, and
 * findField matches the property to a reflected field. fillFieldsInfo records an entry when a qual
 * meta attribute exists and recurses into component properties, reading their values by
 * reflection. Properties without a field-name meta attribute are skipped.
 */
package ru.fentetec.platform.hibernate.impl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.hibernate.mapping.Component;
import org.hibernate.mapping.MetaAttribute;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;
import org.hibernate.type.ComponentType;

import ru.fentetec.platform.core.dao.trigger.FieldInfo;
import ru.fentetec.platform.core.dao.trigger.TriggerService;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.hibernate.Session;
import ru.fentetec.platform.hibernate.cfg.CommonConfiguration;

public class TriggerServiceImpl implements TriggerService{
	/**
	 * Exception id used when a field-name meta attribute names a field that is not found in the
	 * class chain.
	 */
	private static final String EXCEPTION_ID = "TRIGGER_EXCEPTION";
	/**
	 * Names of the meta attributes read from the Hibernate mapping of each property.
	 */
	private static final String HBM_QUAL = "qual";
	private static final String HBM_FIELD_NAME = "field-name";
	private static final String HBM_BASE_CLASSID = "base-class-id";
	private static final String HBM_SELF_CLASSID = "self-class-id";
	private static final String HBM_TARGET_CLASSID = "target-class-id";
	/** Получение информации о полях
	 *
	 * @param session    сессия
	 * @param object 	 новый экземпляр ГО или старый из БД (если удаление)
	 * @param classFilter фильтр для поиска всех полей во всех классах
	 * @param state 	 состояние ГО(в хибере)
	 * @param oldState	старое состояние ГО(в хибере)
	 * @param propertyNames имена свойств ГО(в хибере)
	 * @return информация обо всех полях из hbm
	 * @throws IllegalAccessException
	 */
	@Override
	public Map<String, FieldInfo> getOjectFieldsInfo(Session session, Object object, Predicate<Class<?>> classFilter,
			Object[] state, Object[] oldState, String[] propertyNames) throws IllegalAccessException {
		// The cast requires session to be a SessionImpl. The mapping is looked up by the runtime
		// class name of object.
		SessionWrapper sessionWrapper = ((SessionImpl) session).getHibernateSessionWrapper();
		CommonConfiguration cfg = sessionWrapper.getSessionFactoryWrapper().getConfiguration();
		PersistentClass persistentClass = cfg.getClassMapping(object.getClass().getName());
		Class<?> cls = object.getClass();// класс нового или удаляемого экземпляра ГО
		List<Field> fields = getAllClassFields(cls, classFilter);// поиск всех полей класса и всех его суперклассов

		Map<String, FieldInfo> fieldsInfoLocal = new HashMap<>();
		// state, oldState and propertyNames are parallel arrays, so index i picks the same
		// property in all three. A null array, such as a missing old state, yields null values.
		for (int i = 0; i < propertyNames.length; i++) {
			String propName = propertyNames[i];
			Property property = persistentClass.getProperty(propName);
			Field field = findField(cls, fields, property);
			if (field != null) {
				Object oldFieldValue = oldState == null ? null : oldState[i]; // значение в БД
				Object newFieldValue = state == null ? null : state [i]; // значение в данном экземпляре ГО
				fillFieldsInfo(property, field, classFilter, oldFieldValue, newFieldValue, fieldsInfoLocal, null);
			}
		}
		return fieldsInfoLocal;
	}

	/**
	 * Returns null when the property has no field-name. Otherwise the first field with that name
	 * wins. Subclass fields come before superclass ones, so a subclass field shadows a same-named
	 * parent field. A named field that is absent raises CoreRuntimeException.
	 */
	private static Field findField(Class<?> cls, List<Field> fields, Property property) {
		Field field = null;
		MetaAttribute maFieldName =  property.getMetaAttribute(HBM_FIELD_NAME);
		if (maFieldName != null) {
			String fieldName = maFieldName.getValue() == null ? "" : maFieldName.getValue();
			field = fields.stream().filter(fld -> fieldName.equals(fld.getName())).findFirst().orElse(null);
			if (field == null) {
				throw new CoreRuntimeException(EXCEPTION_ID, CoreRuntimeException.OTHER_EXCEPTION_ERROR_CODE,
					String.format("Not found field [%s] for class [%s]", fieldName, cls.getName()));
			}
		}
		return field;
	}

	/**
	 * The component's fields come from the Java type of the owning field. Values are read
	 * reflectively from the old and new component objects, each null-safe.
	 */
	private static void getComponentFieldInfo(Component component, Class<?> cls, Predicate<Class<?>> classFilter,
				Object oldObj, Object newObj, Map<String, FieldInfo> fieldsInfoLocal) throws IllegalAccessException {
		List<Field> fields = getAllClassFields(cls, classFilter);
		Iterator<Property> itr = component.getPropertyIterator();
		while (itr.hasNext()) {
			Property property = itr.next();
			Field field = findField(cls, fields, property);
			if (field != null) {
				field.setAccessible(true);
				Object oldFieldValue = oldObj == null ? null : field.get(oldObj);
				Object newFieldValue = newObj == null ? null : field.get(newObj);
				// The new component object is passed as owner, so nested FieldInfo records carry
				// their parent, while top-level ones get null.
				fillFieldsInfo(property, field, classFilter, oldFieldValue, newFieldValue, fieldsInfoLocal, newObj);
			}
		}
	}

	private static void fillFieldsInfo(Property property, Field field, Predicate<Class<?>> classFilter, Object oldFieldValue,
		Object newFieldValue, Map<String, FieldInfo> fieldsInfoLocal, Object newParentValue) throws IllegalAccessException {
		MetaAttribute metaAttributeQual = property.getMetaAttribute(HBM_QUAL);
		if (metaAttributeQual != null) { // есть qualified
			String propName = property.getName();
			// The key is the qual value upper-cased with double quotes removed, so "Amount"
			// becomes AMOUNT. A later property with the same key replaces the earlier entry.
			String qualName = metaAttributeQual.getValue().toUpperCase().replace("\"", "");
			FieldInfo fieldInfo = createFieldInfo(property, field, oldFieldValue, newFieldValue, qualName, propName, newParentValue);
			fieldsInfoLocal.put(qualName, fieldInfo);
		}
		// Components are descended into whether or not they carry qual themselves, so nested
		// qualified names land in the same flat map.
		if (property.getType() instanceof ComponentType) { // компонент: собираем информацию о его полях
			getComponentFieldInfo((Component) property.getValue(), field.getType(), classFilter,
				oldFieldValue, newFieldValue, fieldsInfoLocal);
		}
	}

	private static FieldInfo createFieldInfo(Property property, Field field, Object oldFieldValue, Object newFieldValue,
			String qualName, String propName, Object owner) {
		// Class-id meta attributes that are absent stay as empty strings, not null.
		String baseClassId = "";
		String selfClassId = "";
		String targetClassId = "";
		MetaAttribute metaAttributeBaseClassId = property.getMetaAttribute(HBM_BASE_CLASSID);
		if (metaAttributeBaseClassId != null) {
			baseClassId = metaAttributeBaseClassId.getValue();
		}
		MetaAttribute metaAttributeClassId = property.getMetaAttribute(HBM_SELF_CLASSID);
		if (metaAttributeClassId != null) {
			selfClassId = metaAttributeClassId.getValue();
		}
		MetaAttribute metaAttributeRefClass = property.getMetaAttribute(HBM_TARGET_CLASSID);
		if (metaAttributeRefClass != null) {
			targetClassId = metaAttributeRefClass.getValue();
		}
		return new FieldInfo(field, oldFieldValue, newFieldValue,
				qualName, propName, baseClassId, selfClassId, targetClassId, owner);
	}

	private static List<Field> getAllClassFields(Class<?> cls, Predicate<Class<?>> classFilter) {
		List<Field> fields = new ArrayList<>();
		// Walks from cls up through its superclasses, collecting the declared fields of each
		// accepted class and stopping at the first one the filter rejects. If the filter accepts
		// Object, it is next tested with null.
		while (classFilter.test(cls)) {
			fields.addAll(Arrays.asList(cls.getDeclaredFields()).stream().collect(Collectors.toList()));
			cls = cls.getSuperclass();
		}
		return fields;
	}

}
