/*
 * Base class for tables of Ref elements, stored in SQL as TYPE_NUMBER_TABLE. fill and toArray
 * convert between the table and a flat BigDecimal array that holds each element's id.
 */
package ru.fentetec.platform.business.runtime.type;

import java.math.BigDecimal;

import ru.fentetec.platform.core.runtime.type.Number;

/**
 * Базовый класс для NestedTable
 * Тип элемента - subTypes/Ref
 * @see Ref
 */
public abstract class NestedTableOfRef<R extends Ref> extends NestedTable<R, NestedTableOfRef<R>> {
	private static final long serialVersionUID = 1L;

	@Override
	protected BigDecimal[] createArray(int size) {
		return new BigDecimal[size];
	}
	
	@Override
	public String getSQLTypeName() {
		return "TYPE_NUMBER_TABLE";
	}

	@SuppressWarnings("unchecked")
	@Override
	public void fill(Object[] array) {
		// Empties the table first, so fill replaces the contents instead of adding to them. Array
		// element i lands at key i+1, so three ids fill keys 1, 2 and 3.
		init((R[])new Ref[0]);
		
		Number n = new Number();
		if(array.length > 0)
			extend(n.assign(array.length));
		for(int i=0; i<array.length; i++) {
			R r = createValue();
			r.setId((BigDecimal)array[i]);
			set(n.assign(i+1), r);
		}
	}

	@Override
	public Object[] toArray() {
		if(isNull_booleanValue())
			return null;
		
		BigDecimal[] array = createArray(count().getIntValue());
		int i = 0;
		for(Number n = first(); !n.isNull_booleanValue(); n = next(n), i++)
			array[i] = get(n).id;
		return array;
	}
}
