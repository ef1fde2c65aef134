/*
 * Emulates a PL/SQL index-by table with an array indexed directly by the key and grown on demand.
 * size counts occupied slots, and first and last hold the lowest and highest occupied keys, which
 * next, prior and delete use to bound their scans. A read with create fills an empty slot from
 * createNewValue, while a plain read of an empty slot throws NoDataFoundException.
 */
package ru.fentetec.platform.compiler.util;

import java.util.Arrays;

import ru.fentetec.platform.core.runtime.exception.NoDataFoundException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;

/**
 * Реализация index by table в оракле
 * @param <T> тип данных в таблице
 */
public abstract class IndexByTable2<T> {

  /**
   * This is the initial array length and also the headroom added on growth: index 250 with length
   * 100 grows the array to 350.
   */
  private static final int SIZE = 100;

  private T[] arr = (T[]) new Object[SIZE];

  private int size;

  private int first;
  private int last;

  public void assign( IndexByTable2<T> t) {
    delete();
    if( t != null ) {
      // The copy keeps later writes to either table from showing in the other, but the elements
      // themselves are shared.
      arr = Arrays.copyOf( t.arr, t.arr.length );
      size = t.size;
      first = t.first;
      last = t.last;
    }
  }

  public T get( Number i ) {
    return get(i, false);
  }

  public T get( Number i, boolean isCreate ) {
    if( i == null || i.isNull_booleanValue() )
      throw new ValueErrorException();
    return get(i.getIntValue(), isCreate);
  }

  /**
   * Взять значение по индексу
   * @param i - номер элемента в arr
   */
  private T get(int i, boolean isCreate) {
    // Negative keys are never stored: a fresh default value is returned and the table is
    // unchanged, even without create.
    if( i < 0 )
      return createNewValue();
    // Growth happens before the null check, so a plain read past the end still enlarges the array
    // and then throws.
    if( i - arr.length >= 0)
      arr = Arrays.copyOf(arr, i + SIZE);
    T result = arr[i];
    if (result == null) {
      if( !isCreate ) throw new NoDataFoundException();
      if( size == 0 ) first = last = i;
      else {
        if( first > i ) first = i;
        if( last < i ) last = i;
      }

      result = createNewValue();
      arr[i] = result;
      ++size;
    }
    return result;
  }

  public Number first() {
    if (size == 0)
      return Number.NULL;
    return new Number( first );
  }

  public Number last() {
    if (size == 0)
      return Number.NULL;
    return new Number( last );
  }

  public Boolean exists( Number n ) {
    if( n == null || n.isNull_booleanValue() )
      return Boolean.FALSE;//если отсутствует индекс значит его нет
    return exists(n.getIntValue());
  }

  private Boolean exists( int i ) {
    if( i >= 0 && i < arr.length )
      return new Boolean( arr[i] != null );
    return Boolean.FALSE;
  }

  public Number count() {
    return new Number(size);
  }

  public Number next( Number n ) {
    if( n == null || n.isNull_booleanValue() )
      return Number.NULL;
    return next(n.getIntValue());
  }

  /**
   * With keys 2 and 7, next(-5) gives 2, next(2) gives 7, and next(7) gives NULL.
   */
  private Number next( int i ) {
    if (size == 0)
      return Number.NULL;
    if (i < first)
      return new Number(first);
    if (i >= last)
      return Number.NULL;
    // Scans forward to the next occupied slot; the i < last guard stops at last, which is occupied
    // whenever size > 0.
    while (i < last && arr[++i] == null) {
    }
    return new Number(i);
  }

  public Number prior( Number n ) {
    if( n == null || n.isNull_booleanValue() )
      return Number.NULL;
    return prior( n.getIntValue() );
  }

  private Number prior( int i ) {
    if (size == 0)
      return Number.NULL;
    if (i > last)
      return new Number(last);
    if (i <= first)
      return Number.NULL;
    while (first < i && arr[--i] == null) {
    }
    return new Number(i);
  }

  public void delete() {
    arr = (T[]) new Object[SIZE];
    size = first = last = 0;
  }

  public void delete( Number i ) {
    if( i == null || i.isNull_booleanValue() )
      return;
    delete(i.getIntValue());
  }

  private void delete( int i ) {
    if (size == 0)
      return;
    if ( i < first || i > last )
      return;
    // удаление отсутствующего элемента ничего не меняет
    if (arr[i] == null)
      return;
    // Removing the only element resets both bounds to 0; otherwise deleting a bound scans inward
    // to the nearest occupied slot. For example, with keys 2, 5 and 7, deleting 2 moves first to
    // 5.
    if (size == 1) {
      first = last = 0;
    } else if (i == first) {
      while (first < last && arr[++first] == null);
    } else if (i == last) {
      while (first < last && arr[--last] == null);
    }
    arr[i] = null;
    --size;
  }

  /**
   * Таблица Pls заполнена NULL-ами, а в Java она по-умолчанию заполнена null значениями, поэтому тут функция
   * которая генерирует значения по умолчиню, т.е. инициализацию
   * @return новое значение по умолчанию.
   */
  protected abstract T createNewValue();
}
