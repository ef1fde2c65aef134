package ru.fentetec.platform.web.ui.security;

import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * Интерфейс, обеспечивающий шифрование и расшифровку данных.
 * 
 * 
 */
public interface ICipher {

  /**
   * Операция шифрования. Шифруется входящий вектор байт на открытом (публичном)
   * ключе.
   * 
   * @param value
   *          Исходный вектор байт
   * @return Зашифрованный вектор байт
   * @throws UIException
   *           В случае ошибки шифрования
   */
  byte[] encrypt(byte[] value) throws UIException;

  /**
   * Операция расшифровки. Расшифровывается входящий вектор байт на закрытом
   * (секретном) ключе.
   * 
   * @param value
   *          Зашифрованный вектор байт
   * @return Исходный вектор байт
   * @throws UIException
   *           В случае ошибки расшифровки
   */
  byte[] decrypt(byte[] value) throws UIException;

}
