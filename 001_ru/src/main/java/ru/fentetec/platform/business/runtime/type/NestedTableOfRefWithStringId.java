/*
 * Base class for tables of RefWithStringId elements, stored in SQL as TYPE_REFSTRING_TABLE. fill
 * and toArray convert between the table and a String array of element ids.
 */
package ru.fentetec.platform.business.runtime.type;

import ru.fentetec.platform.core.runtime.type.Number;

/**
 * Базовый класс для NestedTable
 * Тип элемента - subTypes/RefWithStringId
 * @see RefWithStringId
 */
public abstract class NestedTableOfRefWithStringId<R extends RefWithStringId> extends NestedTable<R, NestedTableOfRefWithStringId<R>> {
	private static final long serialVersionUID = 1L;

	@Override
	protected String[] createArray(int size) {
		return new String[size];
	}
	
	@Override
	public String getSQLTypeName() {
		return "TYPE_REFSTRING_TABLE";
	}

	@SuppressWarnings("unchecked")
	@Override
	public void fill(Object[] array) {
		// Clears the table before refilling it. The table is extended by the array length only
		// when that length is not zero, and id i goes to key i+1.
		init((R[])new RefWithStringId[0]);
		
		Number n = new Number();
		if(array.length > 0)
			extend(n.assign(array.length));
		for(int i=0; i<array.length; i++) {
			R r = createValue();
			r.setId((String)array[i]);
			set(n.assign(i+1), r);
		}
	}

	@Override
	public Object[] toArray() {
		if(isNull_booleanValue())
			return null;
		
		String[] array = createArray(count().getIntValue());
		int i = 0;
		for(Number n = first(); !n.isNull_booleanValue(); n = next(n), i++)
			array[i] = get(n).id;
		return array;
	}
}
