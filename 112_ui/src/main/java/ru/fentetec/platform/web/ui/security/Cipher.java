package ru.fentetec.platform.web.ui.security;

import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.apache.log4j.Logger;

import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * Класс, обеспечивающий шифрование и расшифровку данных. Алгоритм шифрования с
 * открытым ключом RSA.
 * 
 * 
 */
public class Cipher implements ICipher {

  private static final String LOAD_SECURITY_KEYS_STORE_ERROR_TEXT = "Ошибка загрузки хранилища ключей";

  private static final String ACCESS_PRIVATE_KEY_ERROR_TEXT = "Ошибка доступа к секретному ключу";

  private static final String ACCESS_CERTIFICATE_ERROR_TEXT = "Ошибка доступа к сертификату";

  private static final String CREATE_CIPHER_ERROR_TEXT = "Ошибка создания шифрователя";

  private static final String SECURITY_KEYS_STORE_PASSWORD = "<KEYSTORE_PASSWORD>";

  private static final String PRIVATE_KEY_PASSWORD = "<PRIVATE_KEY_PASSWORD>";

  private static final String SECURITY_KEYS_STORE_ALIAS = "1";

  private static final String SHA1PRNG_ALGORITHM_NAME = "SHA1PRNG";

  private static final String RSA_ALGORITHM_NAME = "RSA";

  private static final String AES_ALGORITHM_NAME = "AES";

  private static final String AES_CBC_PKCS5PADDING_ALGORITHM_NAME = "AES/CBC/PKCS5Padding";

  private static final int AES_KEY_LENGTH = 128;

  private static final String ENCRYPT_ERROR_TEXT = "Ошибка шифрования";

  private static final String DECRYPT_ERROR_TEXT = "Ошибка расшифровки";

  private static final String GENERATE_AES_KEY_ERROR_TEXT = "Ошибка генерации ключа AES";

  private static final String DECRYPT_AES_ERROR_TEXT = "Ошибка расшифровки AES";

  private static final Logger LOG = Logger.getLogger(Cipher.class);

  private final Key privateKey;

  private final Certificate certificate;

  /**
   * Закрытый конструктор. Для создания шифровальщика данных необходимо
   * воспользоваться методом create().
   * 
   * @param privateKey
   *          Секретный ключ
   * @param certificate
   *          Сертификат открытого ключа
   */
  private Cipher(Key privateKey, Certificate certificate) {
    this.privateKey = privateKey;
    this.certificate = certificate;
  }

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
  @Override
  public byte[] encrypt(byte[] value) throws UIException {
    try {
      SecureRandom random = SecureRandom.getInstance(SHA1PRNG_ALGORITHM_NAME);
      javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(RSA_ALGORITHM_NAME);
      cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, certificate, random);
      return cipher.doFinal(value);
    }
    catch (Exception e) {
      LOG.error(ENCRYPT_ERROR_TEXT, e);
      throw new UIException(e.getMessage(), e);
    }
  }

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
  @Override
  public byte[] decrypt(byte[] value) throws UIException {
    try {
      javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(RSA_ALGORITHM_NAME);
      cipher.init(javax.crypto.Cipher.DECRYPT_MODE, privateKey);
      return cipher.doFinal(value);
    }
    catch (Exception e) {
      LOG.error(DECRYPT_ERROR_TEXT, e);
      throw new UIException(e.getMessage(), e);
    }
  }

  /**
   * Метод создания шифровальщика данных.
   * 
   * @param securityKeysStorePath
   *          Путь хранилища ключей
   * @return Объект шифровальщика данных
   * @throws UIException
   *           В случае ошибки создания шифровальщика
   */
  public static ICipher create(String securityKeysStorePath) throws UIException {
    try (InputStream inputStream = Cipher.class.getClassLoader().getResourceAsStream(securityKeysStorePath)) {
      if (inputStream == null) {
        throw new UIException(LOAD_SECURITY_KEYS_STORE_ERROR_TEXT);
      }
      KeyStore keyStore = KeyStore.getInstance("PKCS12");
      keyStore.load(inputStream, SECURITY_KEYS_STORE_PASSWORD.toCharArray());
      Key privateKey = keyStore.getKey(SECURITY_KEYS_STORE_ALIAS, PRIVATE_KEY_PASSWORD.toCharArray());
      if (privateKey == null) {
        throw new UIException(ACCESS_PRIVATE_KEY_ERROR_TEXT);
      }
      Certificate certificate = keyStore.getCertificate(SECURITY_KEYS_STORE_ALIAS);
      if (certificate == null) {
        throw new UIException(ACCESS_CERTIFICATE_ERROR_TEXT);
      }
      return new Cipher(privateKey, certificate);
    }
    catch (Exception e) {
      LOG.error(CREATE_CIPHER_ERROR_TEXT, e);
      throw new UIException(e.getMessage(), e);
    }
  }

  public static SecretKey generateAESKey() throws UIException {
    try {
      KeyGenerator generator = KeyGenerator.getInstance(AES_ALGORITHM_NAME);
      generator.init(AES_KEY_LENGTH);
      return generator.generateKey();
    }
    catch (Exception e) {
      LOG.error(GENERATE_AES_KEY_ERROR_TEXT, e);
      throw new UIException(e.getMessage(), e);
    }
  }

  /**
   * Расшифровка AES в режиме CBC. В качестве вектора инициализации
   * используются байты самого ключа.
   */
  public static byte[] decryptAES(SecretKey secretKey, byte[] value) throws UIException {
    try {
      IvParameterSpec iv = new IvParameterSpec(secretKey.getEncoded());
      javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(AES_CBC_PKCS5PADDING_ALGORITHM_NAME);
      cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKey, iv);
      return cipher.doFinal(value);
    }
    catch (Exception e) {
      LOG.error(DECRYPT_AES_ERROR_TEXT, e);
      throw new UIException(e.getMessage(), e);
    }
  }

}
