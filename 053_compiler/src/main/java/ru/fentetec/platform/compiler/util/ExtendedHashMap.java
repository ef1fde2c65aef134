package ru.fentetec.platform.compiler.util;

import java.util.HashMap;

import ru.fentetec.platform.core.runtime.exception.NoDataFoundException;
import ru.fentetec.platform.core.runtime.type.Clonable;

/**
 * @param <K> ключ
 * @param <V> значение по ключу
 */
public abstract class ExtendedHashMap<K extends Comparable<K> & Clonable<K>, V>
  extends HashMap<K, V>
{

  private static final long serialVersionUID = 3634191896503266125L;

  private K first;
  private K last;

  public ExtendedHashMap() {
  }

  public ExtendedHashMap(int initialCapacity) {
    super(initialCapacity);
  }

  public ExtendedHashMap(int initialCapacity, float loadFactor) {
    super(initialCapacity, loadFactor);
  }

  /**
   * Проверяет отсутствие только null значения. Если оно присуствует возвращает его иначе NoDataFoundException
   */
  @Override
  public V get(Object key) {
    // A key that is absent and a key mapped to null both raise NoDataFoundException here, so a
    // stored null reads as missing.
    V result = super.get(key);
    if (result == null)
      throw new NoDataFoundException();
    return result;
  }

  /**
   * Выборка значений по ключу. Если create == true и такиого ключа нет то создать его и вернуть созданное значение
   * Если create == false то вернуть null в случае отсутствия значения
   */
  public V get(K key, boolean create){
    if (create) {
      // Bounds are adjusted only while cached; a null bound is recomputed by first() or last().
      // The key is copied so later changes to the caller's object cannot move the bound.
      if (first != null && key.compareTo(first) < 0) first = key.copy();
      if (last != null && key.compareTo(last) > 0) last = key.copy();
      // The stored key is a copy, so mutating the argument afterwards cannot break its hash slot.
      return computeIfAbsent(key.copy(), this::createNewValue);
    }
    // Unlike get(Object), a missing key returns null here instead of throwing.
    return super.get(key);
  }

  public K first() {
    if (first != null) return first;
    // Full scan of the keys; the result stays cached until that key is deleted or the map is
    // cleared.
    for (K key : super.keySet()) {
      if (first == null || key.compareTo(first) < 0)
        first = key;
    }
    // An empty map yields createNullKey(), which is not cached.
    return (first != null) ? first : createNullKey();
  }

  public K last() {
    if (last != null) return last;
    for (K key : super.keySet()) {
      if (last == null || key.compareTo(last) > 0)
        last = key;
    }
    return (last != null) ? last : createNullKey();
  }

  public void delete() {
    super.clear();
    first = null;
    last = null;
  }

  public void delete(K key) {
    super.remove(key);
    // Removing the current bound drops the cache, so the next first() or last() rescans.
    if (first != null && first.compareTo(key) == 0)
      first = null;
    if (last != null && last.compareTo(key) == 0)
      last = null;
  }

  public ExtendedHashMap<K, V> assign(ExtendedHashMap<K, V> map) {
    if (this == map) return this;
    // Bounds are cleared and putAll does not set them; they are rebuilt lazily from the copied
    // keys.
    delete();
    if (map != null)
      putAll(map);
    return this;
  }

  /**
   * создание значения null ключа
   */
  protected abstract K createNullKey();

  /**
   * Создание значения по ключу в случае отсутствия такого
   */
  protected abstract V createNewValue(K key);

}
