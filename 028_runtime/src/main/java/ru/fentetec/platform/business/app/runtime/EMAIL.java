/*
 * Holds SMTP connection settings and a default sender as per-instance state, and sends one message
 * per SEND call through an EmailSender built from those settings. initialize seeds an empty host,
 * port 25 and the charset; SET_PARAMS and SET_AUTH then overwrite settings, and SEND reads them at
 * call time. SEND creates the sender, then sets content type, transfer encoding, validated
 * recipients, sender address and subject. It then sets either a plain body or a multipart body
 * with attachments, and finally sends. Failures found by the helpers are raised as
 * CoreRuntimeException with CODE_ERROR, which SEND either rethrows or returns as text depending on
 * P_RAISE_ERROR.
 */
package ru.fentetec.platform.business.app.runtime;

import java.io.IOException;
import java.nio.charset.Charset;

import javax.mail.Message;
import javax.mail.MessagingException;

import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Table;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Отправка почтового сообщения по протоколу SMTP.
 */
@CompilerInfo(
  compiler = "plp2java",
  version = 1
)
public class EMAIL extends BusinessPackage {

  /**
   * Error code attached to every CoreRuntimeException raised here; the different causes differ
   * only in their message text.
   */
  static final int CODE_ERROR = -45552;
  /**
   * Shared default instances that the overloads pass in place of omitted arguments; the methods in
   * this class read them without modifying them.
   */
  static final ADDRESS_REC EMPTY_ADDRESS = new ADDRESS_REC();
  static final EMAIL.ATTACH_ARRAY EMPTY_ATTACHMENTS = new EMAIL.ATTACH_ARRAY();
  static final Number NULL_NUMBER = new Number();
  static final Number ZERO = new Number(0L);
  static final Number ONE = new Number(1L);
  /**
   * Port assigned by initialize; SET_PARAMS replaces it only with a non-null port.
   */
  static final Number DEFAULT_PORT = new Number(25L);
  static final Varchar2 SPACE = new Varchar2(" ");
  static final Varchar2 SPACE_PERCENT = new Varchar2(" %");
  static final Varchar2 DASHES = new Varchar2("--");
  static final Varchar2 GREATER_THAN = new Varchar2(">");
  static final Varchar2 CONTENT_TYPE_PREFIX = new Varchar2("Content-Type: ");
  static final Varchar2 ERROR_SOURCE = new Varchar2("RUNTIME.EMAIL");
  static final Varchar2 DEFAULT_RECIPIENT_TYPE = new Varchar2("To");
  static final Varchar2 QUOTE = new Varchar2("\"");
  static final Varchar2 LETTER_B = new Varchar2("b");
  static final Varchar2 DEFAULT_MIME_TYPE = new Varchar2("text/plain");
  static final Varchar2 EMPTY_STRING = new Varchar2();
  final Varchar2 V_SMTP_HOST = new Varchar2(256);
  final Number V_SMTP_PORT = new Number(38, 0);
  final Varchar2 V_SMTP_DOMAIN = new Varchar2(256);
  final Varchar2 V_SMTP_AUTH_USER = new Varchar2(50);
  final Varchar2 V_SMTP_AUTH_PASS = new Varchar2(50);
  final Varchar2 V_SMTP_AUTH_SCHEME = new Varchar2(50);
  /**
   * Fallback sender used by setFrom when the SEND caller gives no address; SET_PARAMS writes only
   * its ADDRESS and NAME.
   */
  final ADDRESS_REC V_SMTP_SENDER = new ADDRESS_REC();
  final Varchar2 V_CHARSET_DB = new Varchar2(30);
  /**
   * Charset name passed to the content type, body, subject and attachment calls; only initialize
   * assigns it, from the JVM default charset.
   */
  final Varchar2 V_CHARSET_IANA = new Varchar2(30);
  final Varchar2 CRLF = new Varchar2(2);
  /**
   * Sender for the current SEND call, replaced by createSender at the start of each call; the
   * helpers that talk to it must therefore run after createSender.
   */
  EmailSender sender;

//<editor-fold defaultstate="collapsed" desc="Описание типов">
  
  public static class ADDRESS_REC implements ru.fentetec.platform.core.runtime.type.Clonable<ADDRESS_REC> {
    public final ru.fentetec.platform.core.runtime.type.Varchar2 NAME = new ru.fentetec.platform.core.runtime.type.Varchar2(256);
    public final ru.fentetec.platform.core.runtime.type.Varchar2 ADDRESS = new ru.fentetec.platform.core.runtime.type.Varchar2(256);
    public final ru.fentetec.platform.core.runtime.type.Varchar2 RECIPIENT_TYPE = new ru.fentetec.platform.core.runtime.type.Varchar2(10, EMAIL.DEFAULT_RECIPIENT_TYPE);

    /**
     * A null argument copies from a fresh record, so NAME and ADDRESS take that record's initial
     * values and RECIPIENT_TYPE resets to "To"; values go through assign, so the final fields keep
     * their own Varchar2 objects.
     */
    public void assign(ADDRESS_REC v) {
      final ADDRESS_REC vv = (v == null) ? new ADDRESS_REC() : v;
      this.NAME.assign(vv.NAME);
      this.ADDRESS.assign(vv.ADDRESS);
      this.RECIPIENT_TYPE.assign(vv.RECIPIENT_TYPE);
    }
    
    public ADDRESS_REC() {
    }
    
    public ADDRESS_REC(ADDRESS_REC from) {
      assign(from);
    }
    
    @Override
    public ADDRESS_REC copy() {
      return new ADDRESS_REC(this);
    }
      
  }
  
  public static class ADDRESS_ARRAY extends Table<ADDRESS_REC> {
    public ADDRESS_ARRAY () {
      super(new ADDRESS_REC());
    };
    public ADDRESS_ARRAY (ADDRESS_ARRAY from) {
      super(new ADDRESS_REC());
      assign(from);
    }
    @Override
    public ADDRESS_ARRAY copy() {
      return new ADDRESS_ARRAY(this);
    }
  } 
  
  /**
   * Attachment whose content comes from BDATA or CDATA; addAttachment stops at the first entry
   * where both are null, and MIMETYPE starts as "application/octet-stream".
   */
  public static class ATTACH_REC implements ru.fentetec.platform.core.runtime.type.Clonable<ATTACH_REC> {
    public final ru.fentetec.platform.core.runtime.type.Varchar2 FILENAME = new ru.fentetec.platform.core.runtime.type.Varchar2(256);
    public final Blob BDATA = new Blob();
    public final Clob CDATA = new Clob();
    public final ru.fentetec.platform.core.runtime.type.Varchar2 MIMETYPE = new ru.fentetec.platform.core.runtime.type.Varchar2(100, new Varchar2("application/octet-stream"));

    /**
     * Same null handling as ADDRESS_REC.assign: a null source resets every field to a fresh
     * record's initial values, MIMETYPE included.
     */
    public void assign(ATTACH_REC v) {
      final ATTACH_REC vv = (v == null) ? new ATTACH_REC() : v;
      this.FILENAME.assign(vv.FILENAME);
      this.BDATA.assign(vv.BDATA);
      this.CDATA.assign(vv.CDATA);
      this.MIMETYPE.assign(vv.MIMETYPE);
    }
    
    public ATTACH_REC() {
    }
    
    public ATTACH_REC(ATTACH_REC from) {
      assign(from);
    }
    
    @Override
    public ATTACH_REC copy() {
      return new ATTACH_REC(this);
    }

  }
  
  public static class ATTACH_ARRAY extends Table<ATTACH_REC> {
    public ATTACH_ARRAY () {
      super(new ATTACH_REC());
    };
    
    public ATTACH_ARRAY (ATTACH_ARRAY from) {
      super(new ATTACH_REC());
      assign(from);
    }
    
    @Override
    public ATTACH_ARRAY copy() {
      return new ATTACH_ARRAY(this);
    }
    
  }
  
//</editor-fold>    

  /**
   * Задание параметров для отправки писем
   */
  public void SET_PARAMS() {
    // Each short overload passes EMPTY_STRING, NULL_NUMBER or EMPTY_ADDRESS for the omitted
    // trailing arguments and delegates to the six-argument SET_PARAMS.
    SET_PARAMS(EMPTY_STRING, NULL_NUMBER, EMPTY_STRING, EMPTY_STRING, EMPTY_STRING, EMPTY_ADDRESS);
  }
   
    
  /**
   * Задание параметров для отправки писем
   * @param P_SMTP_HOST адрес почтового сервера 
   */
  public void SET_PARAMS(Varchar2 P_SMTP_HOST) {
    SET_PARAMS(P_SMTP_HOST, NULL_NUMBER, EMPTY_STRING, EMPTY_STRING, EMPTY_STRING, EMPTY_ADDRESS);
  }

  /**
   * Задание параметров для отправки писем
   * @param P_SMTP_HOST адрес почтового сервера 
   * @param P_SMTP_PORT порт почтового сервера 
   */
  public void SET_PARAMS(Varchar2 P_SMTP_HOST, Number P_SMTP_PORT) {
    SET_PARAMS(P_SMTP_HOST, P_SMTP_PORT, EMPTY_STRING, EMPTY_STRING, EMPTY_STRING, EMPTY_ADDRESS);
    }
  
  /**
   * Задание параметров для отправки писем
   * @param P_SMTP_HOST адрес почтового сервера 
   * @param P_SMTP_PORT порт почтового сервера 
   * @param P_SMTP_DOMAIN домен 
   */
  public void SET_PARAMS(Varchar2 P_SMTP_HOST, Number P_SMTP_PORT, Varchar2 P_SMTP_DOMAIN) {
    SET_PARAMS(P_SMTP_HOST, P_SMTP_PORT, P_SMTP_DOMAIN, EMPTY_STRING, EMPTY_STRING, EMPTY_ADDRESS);
    }
  
  /**
   * Задание параметров для отправки писем
   * @param P_SMTP_HOST адрес почтового сервера 
   * @param P_SMTP_PORT порт почтового сервера 
   * @param P_SMTP_DOMAIN домен 
   * @param P_SMTP_AUTH_USER имя аутентифицируемого пользователя 
   */
  public void SET_PARAMS(Varchar2 P_SMTP_HOST, Number P_SMTP_PORT, Varchar2 P_SMTP_DOMAIN, Varchar2 P_SMTP_AUTH_USER) {
    SET_PARAMS(P_SMTP_HOST, P_SMTP_PORT, P_SMTP_DOMAIN, P_SMTP_AUTH_USER, EMPTY_STRING, EMPTY_ADDRESS);
    }
  
  /**
   * Задание параметров для отправки писем
   * @param P_SMTP_HOST адрес почтового сервера 
   * @param P_SMTP_PORT порт почтового сервера 
   * @param P_SMTP_DOMAIN домен 
   * @param P_SMTP_AUTH_USER имя аутентифицируемого пользователя 
   * @param P_SMTP_AUTH_PASS пароль аутентифицируемого пользователя
   */
  public void SET_PARAMS(Varchar2 P_SMTP_HOST, Number P_SMTP_PORT, Varchar2 P_SMTP_DOMAIN, Varchar2 P_SMTP_AUTH_USER, Varchar2 P_SMTP_AUTH_PASS) {
    SET_PARAMS(P_SMTP_HOST, P_SMTP_PORT, P_SMTP_DOMAIN, P_SMTP_AUTH_USER, P_SMTP_AUTH_PASS, EMPTY_ADDRESS);
    }
  
  /**
   * Задание параметров для отправки писем
   * @param P_SMTP_HOST адрес почтового сервера 
   * @param P_SMTP_PORT порт почтового сервера   
   * @param P_SMTP_DOMAIN домен     
   * @param P_SMTP_AUTH_USER имя аутентифицируемого пользователя 
   * @param P_SMTP_AUTH_PASS пароль аутентифицируемого пользователя
   * @param P_SENDER_ADDR адрес отправителя {NAME, ADDRESS}
   * @param DEFAULTS флаги параметров: '0' в позиции параметра означает значение по умолчанию
   */
  public void SET_PARAMS$def$(Varchar2 P_SMTP_HOST, Number P_SMTP_PORT, Varchar2 P_SMTP_DOMAIN, Varchar2 P_SMTP_AUTH_USER, Varchar2 P_SMTP_AUTH_PASS, ADDRESS_REC P_SENDER_ADDR, String DEFAULTS) {
    // DEFAULTS holds one flag per parameter in order; '0' substitutes the default and any other
    // character keeps the argument, so "110000" keeps host and port and defaults the other four.
    // DEFAULTS needs at least six characters, otherwise charAt throws
    // StringIndexOutOfBoundsException.
    SET_PARAMS((DEFAULTS.charAt(0)=='0')?EMPTY_STRING:P_SMTP_HOST,
               (DEFAULTS.charAt(1)=='0')?NULL_NUMBER:P_SMTP_PORT,
               (DEFAULTS.charAt(2)=='0')?EMPTY_STRING:P_SMTP_DOMAIN, 
               (DEFAULTS.charAt(3)=='0')?EMPTY_STRING:P_SMTP_AUTH_USER,
               (DEFAULTS.charAt(4)=='0')?EMPTY_STRING:P_SMTP_AUTH_PASS,
               (DEFAULTS.charAt(5)=='0')?EMPTY_ADDRESS:P_SENDER_ADDR
              );
    }
  
  /***
   * Задание параметров для отправки писем
   * 
   * @param P_SMTP_HOST адрес почтового сервера
   * @param P_SMTP_PORT порт почтового сервера
   * @param P_SMTP_DOMAIN домен
   * @param P_SMTP_AUTH_USER имя аутентифицируемого пользователя
   * @param P_SMTP_AUTH_PASS пароль аутентифицируемого пользователя
   * @param P_SENDER_ADDR адрес отправителя {NAME, ADDRESS}
   */
  @Redirect(proc = "SET_PARAMS")
  public void SET_PARAMS(final Varchar2 P_SMTP_HOST,
                         final Number P_SMTP_PORT,
                         final Varchar2 P_SMTP_DOMAIN,
                         final Varchar2 P_SMTP_AUTH_USER,
                         final Varchar2 P_SMTP_AUTH_PASS,
                         final ADDRESS_REC P_SENDER_ADDR) {

    final Number v_smtp_port = new Number(38, 0).assign(P_SMTP_PORT);

    // Each setting is overwritten only when its argument is not null, so a later call with fewer
    // values keeps what earlier calls stored; a null argument never clears a stored value.
    if (ru.fentetec.platform.core.runtime.type.Boolean.not(P_SMTP_HOST.isNull()).booleanValue()) {
      this.V_SMTP_HOST.assign(P_SMTP_HOST);
    }

    
    if (ru.fentetec.platform.core.runtime.type.Boolean.not(v_smtp_port.isNull()).booleanValue()) {
      this.V_SMTP_PORT.assign(v_smtp_port);
    }

    
    if (ru.fentetec.platform.core.runtime.type.Boolean.not(P_SMTP_DOMAIN.isNull()).booleanValue()) {
      this.V_SMTP_DOMAIN.assign(P_SMTP_DOMAIN);
    }

    if (ru.fentetec.platform.core.runtime.type.Boolean.not(P_SMTP_AUTH_USER.isNull()).booleanValue()) {
      this.V_SMTP_AUTH_USER.assign(P_SMTP_AUTH_USER);
    }

    if (ru.fentetec.platform.core.runtime.type.Boolean.not(P_SMTP_AUTH_PASS.isNull()).booleanValue()) {
      this.V_SMTP_AUTH_PASS.assign(P_SMTP_AUTH_PASS);
    }

    // Sender address and name are checked and copied separately, so one can change without the
    // other; the sender's RECIPIENT_TYPE is never taken from the argument.
    if (ru.fentetec.platform.core.runtime.type.Boolean.not(P_SENDER_ADDR.ADDRESS.isNull()).booleanValue()) {
      this.V_SMTP_SENDER.ADDRESS.assign(P_SENDER_ADDR.ADDRESS);
    }

    if (ru.fentetec.platform.core.runtime.type.Boolean.not(P_SENDER_ADDR.NAME.isNull()).booleanValue()) {
      this.V_SMTP_SENDER.NAME.assign(P_SENDER_ADDR.NAME);
    }
  }

  /**
   * Дополнительная аутентификация на сервере
   * @param P_SMTP_AUTH_SCHEME - схема аутентификации (не используется). 
   */
  @Redirect(proc = "SET_AUTH")
  public void SET_AUTH(
    final Varchar2 P_SMTP_AUTH_USER,
    final Varchar2 P_SMTP_AUTH_PASS,
    final Varchar2 P_SMTP_AUTH_SCHEME
  ) {
    // Unlike SET_PARAMS, both values are assigned unconditionally, so a null user replaces the
    // stored one and createSender then connects without credentials. P_SMTP_AUTH_SCHEME is not
    // read and V_SMTP_AUTH_SCHEME is left unchanged.
    this.V_SMTP_AUTH_USER.assign(P_SMTP_AUTH_USER);
    this.V_SMTP_AUTH_PASS.assign(P_SMTP_AUTH_PASS);
  }
  
  public Varchar2 SEND(ADDRESS_ARRAY P_RECIPIENTS, ADDRESS_REC P_SENDER, Varchar2 P_SUBJECT, Clob P_MESSAGE) {
    // Shorter SEND overloads fill the omitted trailing arguments with "text/plain", the shared
    // EMPTY_ATTACHMENTS table, NULL_NUMBER and null Booleans, then delegate to the nine-argument
    // SEND.
    return SEND(P_RECIPIENTS, P_SENDER, P_SUBJECT, P_MESSAGE, DEFAULT_MIME_TYPE, EMPTY_ATTACHMENTS, NULL_NUMBER, 
            ru.fentetec.platform.core.runtime.type.Boolean.NULL, ru.fentetec.platform.core.runtime.type.Boolean.NULL);  
  }
  
  public Varchar2 SEND(ADDRESS_ARRAY P_RECIPIENTS, ADDRESS_REC P_SENDER, Varchar2 P_SUBJECT, Clob P_MESSAGE,      
                       Varchar2 P_MIMETYPE) {
    return SEND(P_RECIPIENTS, P_SENDER, P_SUBJECT, P_MESSAGE, P_MIMETYPE, EMPTY_ATTACHMENTS, NULL_NUMBER,
            ru.fentetec.platform.core.runtime.type.Boolean.NULL, ru.fentetec.platform.core.runtime.type.Boolean.NULL);  
  }
  
  public Varchar2 SEND(ADDRESS_ARRAY P_RECIPIENTS, ADDRESS_REC P_SENDER, Varchar2 P_SUBJECT, Clob P_MESSAGE,      
                       Varchar2 P_MIMETYPE, ATTACH_ARRAY P_ATTACHMENTS) {
    return SEND(P_RECIPIENTS, P_SENDER, P_SUBJECT, P_MESSAGE, P_MIMETYPE, P_ATTACHMENTS, 
            NULL_NUMBER, ru.fentetec.platform.core.runtime.type.Boolean.NULL, ru.fentetec.platform.core.runtime.type.Boolean.NULL);  
  }
  
  /**
   * @param P_PRIORITY приоритет (не используется)
   */
  public Varchar2 SEND(ADDRESS_ARRAY P_RECIPIENTS, ADDRESS_REC P_SENDER, Varchar2 P_SUBJECT, Clob P_MESSAGE, 
                       Varchar2 P_MIMETYPE, ATTACH_ARRAY P_ATTACHMENTS, Number P_PRIORITY) {
    return SEND(P_RECIPIENTS, P_SENDER, P_SUBJECT, P_MESSAGE, P_MIMETYPE, P_ATTACHMENTS, P_PRIORITY, ru.fentetec.platform.core.runtime.type.Boolean.NULL, ru.fentetec.platform.core.runtime.type.Boolean.NULL);  
  }
  
  public Varchar2 SEND(ADDRESS_ARRAY P_RECIPIENTS, ADDRESS_REC P_SENDER, Varchar2 P_SUBJECT, Clob P_MESSAGE, 
                       Varchar2 P_MIMETYPE, ATTACH_ARRAY P_ATTACHMENTS, Number P_PRIORITY, ru.fentetec.platform.core.runtime.type.Boolean P_RAISE_ERROR) {
    return SEND(P_RECIPIENTS, P_SENDER, P_SUBJECT, P_MESSAGE, P_MIMETYPE, P_ATTACHMENTS, P_PRIORITY, P_RAISE_ERROR, ru.fentetec.platform.core.runtime.type.Boolean.NULL);
  } 
  
  public Varchar2 SEND$def$(ADDRESS_ARRAY P_RECIPIENTS, ADDRESS_REC P_SENDER, Varchar2 P_SUBJECT, Clob P_MESSAGE,
                            Varchar2 P_MIMETYPE, ATTACH_ARRAY P_ATTACHMENTS, Number P_PRIORITY,
                            ru.fentetec.platform.core.runtime.type.Boolean P_RAISE_ERROR,
                            ru.fentetec.platform.core.runtime.type.Boolean P_MESSAGE_BASE64, String DEFAULTS) {
    // Only flags 4 to 8 are read, so recipients, sender, subject and message always pass through;
    // "111100000" keeps those four and defaults MIME type, attachments, priority and both
    // Booleans. DEFAULTS must have at least nine characters.
    return SEND(P_RECIPIENTS, P_SENDER, P_SUBJECT, P_MESSAGE,
                (DEFAULTS.charAt(4)=='0')?DEFAULT_MIME_TYPE:P_MIMETYPE,
                (DEFAULTS.charAt(5)=='0')?EMPTY_ATTACHMENTS:P_ATTACHMENTS,
                (DEFAULTS.charAt(6)=='0')?NULL_NUMBER:P_PRIORITY,
                (DEFAULTS.charAt(7)=='0')?ru.fentetec.platform.core.runtime.type.Boolean.NULL:P_RAISE_ERROR,
                (DEFAULTS.charAt(8)=='0')?ru.fentetec.platform.core.runtime.type.Boolean.NULL:P_MESSAGE_BASE64
               );
  }
  
  /**
   * Функция пересылки писем
   * @param P_RECIPIENTS таблица адресов получателей
   * @param P_SENDER адрес отправителя
   * @param P_SUBJECT "Тема"
   * @param P_MESSAGE текст письма 
   * @param P_MIMETYPE тип письма("text/html" для писем в html формате, "text/plain" для обычного текста)
   * @param P_ATTACHMENTS таблица с вложениями 
   * @param P_PRIORITY приоритет (не используется)
   * @param P_RAISE_ERROR ошибка при проблемах отправки письма(иначе в возвращаемом параметре).
   * @param P_MESSAGE_BASE64 текст письма закодирован BASE64
   * 
   * @return Строка с сообщением об ошибке при отправке письма или null, если нет проблем
   */
  @Redirect(proc = "SEND")
  public Varchar2 SEND(ADDRESS_ARRAY P_RECIPIENTS, ADDRESS_REC P_SENDER, Varchar2 P_SUBJECT, Clob P_MESSAGE, 
                       Varchar2 P_MIMETYPE, ATTACH_ARRAY P_ATTACHMENTS, Number P_PRIORITY, ru.fentetec.platform.core.runtime.type.Boolean P_RAISE_ERROR, ru.fentetec.platform.core.runtime.type.Boolean P_MESSAGE_BASE64) {  
    
    // Проверяем, есть ли в таблице вложений хотя бы один элемент
    boolean attachmentsSet = P_ATTACHMENTS != null && !P_ATTACHMENTS.isNull().booleanValue();
    // Multipart is chosen only when the attachment table is present and its count is above zero;
    // for a present table with count 0 the and gives false, and the plain setText path is taken.
    ru.fentetec.platform.core.runtime.type.Boolean hasAttachments = new ru.fentetec.platform.core.runtime.type.Boolean(attachmentsSet);
    if (hasAttachments.isNull_booleanValue() || hasAttachments.booleanValue()) {
      hasAttachments = hasAttachments.and(P_ATTACHMENTS.count().gt(ZERO));
    }
    final ru.fentetec.platform.core.runtime.type.Boolean V_MULTIPART = new ru.fentetec.platform.core.runtime.type.Boolean(hasAttachments);
       
    // The outer try handles only CoreRuntimeException; createSender runs outside the inner catch,
    // so what it throws is not rewrapped there.
    try
    {           
      // Создаем отправителя
      sender = createSender();
      
      // Steps run in a fixed order and stop at the first failure, so an unsupported MIME type is
      // reported before recipients are even checked.
      try
      {
        // Устанавливаем тип MIME
        setContentType(P_MIMETYPE);
        
        //Устанавливаем тип кодировки передачи данных в Header 
        setContentTransferEncoding(P_MESSAGE_BASE64);
        // Указание получателей
        setRecipients(P_RECIPIENTS);
        
        // Отправитель
        setFrom(P_SENDER);
      
        // Тема сообщения
        setSubject(P_SUBJECT);
      
        //Тело сообщения
        if(V_MULTIPART.booleanValue())
        {
          setMultyContent(P_MESSAGE, P_MIMETYPE, P_ATTACHMENTS);
        }
        else
        {
          setText(P_MESSAGE); 
        }
      
        // Отправляем письмо
        send();
      }
      catch(Exception ex)
      {
        // Wraps any exception, including the helpers' own CoreRuntimeExceptions, into a new one
        // with CODE_ERROR that keeps only the message text; the outer catch then handles it.
        throw new CoreRuntimeException(ERROR_SOURCE.getValue(), CODE_ERROR, ex.getMessage());
      }
      
      // Success returns EMPTY_STRING; failures return the error text instead, unless raising is
      // requested.
      return EMPTY_STRING;
    } 
    catch(CoreRuntimeException ex)
    {
       // выбрасываем исключение, если поставили.
       if(P_RAISE_ERROR.booleanValue())throw new CoreRuntimeException(ERROR_SOURCE.getValue(), CODE_ERROR, ex.getMessage());
       // When P_RAISE_ERROR is true the error is thrown again with the same code and message;
       // otherwise the text is returned cut to 32767 characters, so a 40000-character message
       // keeps its first 32767 and a 120-character one is returned whole.
       return new Varchar2(ex.getMessage().substring(0, Math.min(ex.getMessage().length(), 32767)));    
    }
  }
  
  private void send() {
    try
    {
      // Delivers the message built by the earlier setters; a MessagingException becomes a
      // CoreRuntimeException with a prefixed message.
      sender.send();
    }
    catch(MessagingException ex)
    {
      throw new CoreRuntimeException(ERROR_SOURCE.getValue(), CODE_ERROR, "Ошибка отправки письма "+ex.getMessage());
    }
  }

  private EmailSender createSender() {
    EmailSender sender = new EmailSender();   
      // A null user selects the connection without credentials; otherwise user and password are
      // both passed. The port is narrowed with castToInt and is 25 unless SET_PARAMS set another.
      if (V_SMTP_AUTH_USER.isNull_booleanValue()) {
        sender.connect(V_SMTP_HOST.getValue(), V_SMTP_PORT.castToInt());
      } else {
      // Аутентификация на почтовом сервере
        sender.connect(V_SMTP_HOST.getValue(), V_SMTP_PORT.castToInt(),
                       V_SMTP_AUTH_USER.getValue(), V_SMTP_AUTH_PASS.getValue());
      }
    return sender;
  }

  /**
   * Добавление вложений типа файл
   * 
   * @param P_ATTACHMENTS список почтовых вложений
   */
   private void addAttachment(final ATTACH_ARRAY P_ATTACHMENTS) {

    // J holds the current table index, starting at first() and moving with next() until it becomes
    // null.
    final Number J = new Number(38, 0);

    try {
      J.assign(P_ATTACHMENTS.first());
      
      while (ru.fentetec.platform.core.runtime.type.Boolean.not(J.isNull()).booleanValue()) {
        // An entry is added when it has binary or character data; the first entry with neither
        // ends the method, so entries after it are not attached. J advances only in the added
        // branch because the other branch returns.
        if (!(P_ATTACHMENTS.get(J).BDATA.isNull_booleanValue()
              &&
              P_ATTACHMENTS.get(J).CDATA.isNull_booleanValue())) {
        
          // Добавляем вложения
          sender.addMimePart(
          P_ATTACHMENTS.get(J).BDATA.getValue(),
          P_ATTACHMENTS.get(J).CDATA.getValue(),
          P_ATTACHMENTS.get(J).FILENAME.getValue(),
          P_ATTACHMENTS.get(J).MIMETYPE.getValue(),
          V_CHARSET_IANA.getValue());

          J.assign(P_ATTACHMENTS.next(J));
        }
        else {
          return;
        }
      }
      
    }
    catch (MessagingException | IOException e) {
      throw new CoreRuntimeException(ERROR_SOURCE.getValue(), CODE_ERROR, "Ошибка добавления вложения" + e.getMessage());
    }
  }

  /**
   * Формирование самого сообщения с вложениями 
   * 
   * @param message - Тело сообщения(текст)
   * @param mimetype - mime тип сообщения
   * @param attachments - вложения
   */
  private void setMultyContent(Clob message, Varchar2 mimetype, ATTACH_ARRAY attachments) {

    // Создаем основную часть тела сообщения               
    final String msg =
      (message.isNull_booleanValue() || message.getValue() == null)
      ? ""
      : message.getValue();

    // The body text, an empty string when the Clob is null, is set with the requested MIME type
    // and the instance charset before the attachments are added.
    try {
      sender.setContent(msg, mimetype.getValue(), V_CHARSET_IANA.getValue());
    }
    catch (MessagingException e) {
      throw new CoreRuntimeException(ERROR_SOURCE.getValue(),
                                     CODE_ERROR,
                                     "Ошибка создания тела письма с вложениями." + e.getMessage());
    }
    // Цикл по вложениям
    addAttachment(attachments);
  }

  /**
   * Добавляем отправителя с указанием адреса
   * 
   * @param P_SENDER_ADDR - запись с полями адреса и имени
   */
  private void setFrom(final ADDRESS_REC P_SENDER_ADDR) {

    // Works on a separate record so the caller's record is not changed; when the given address is
    // null, the stored sender replaces all its fields, name included.
    final ADDRESS_REC P_SENDER = new ADDRESS_REC(P_SENDER_ADDR);

    // Fallback order: the argument's address, then V_SMTP_SENDER's address; with neither, the call
    // fails before the From header is set.
    if (P_SENDER_ADDR.ADDRESS.isNull_booleanValue()) {
      if (ru.fentetec.platform.core.runtime.type.Boolean.not(V_SMTP_SENDER.ADDRESS.isNull()).booleanValue()) {
        P_SENDER.assign(V_SMTP_SENDER);
      }
      else {
        throw new CoreRuntimeException(ERROR_SOURCE.getValue(), CODE_ERROR, "Не задан отправитель письма.");
      }
    }

    try {
      // Only the address is passed to the sender; NAME does not reach the message here.
      sender.setFrom(P_SENDER.ADDRESS.getValue());
    }
    catch (MessagingException e) {
      throw new CoreRuntimeException(ERROR_SOURCE.getValue(), CODE_ERROR, "Неверный адрес получателя." + e.getMessage());
    }
  }

  /**
   * добавление информации в Message о mime типе сообщения
   * 
   * @param mimeType заложена строка "text/html" для писем в html формате
   *                 и "text/plain" для обычного текста
   */
  private void setContentType(final Varchar2 mimeType) {

    // Validation runs before the sender is touched, so an unsupported type fails without changing
    // the message.
    validateMimeType(mimeType);

    try {
      sender.setContentType(mimeType.getValue(),
                            V_CHARSET_IANA.getValue());
    }
    catch (MessagingException e) {
      throw new CoreRuntimeException(ERROR_SOURCE.getValue(), CODE_ERROR, "Неверный тип mime." + e.getMessage());
    }

  }

  /**
   * Настраивает Header по указанной кодировке отправляемого сообщения
   * @param P_MESSAGE_BASE64 - отправлять в base64(ru.fentetec.platform.core.runtime.type.Boolean.TRUE)
   *  иначе 8bit
   */
  private void setContentTransferEncoding(final ru.fentetec.platform.core.runtime.type.Boolean P_MESSAGE_BASE64) {

    // TRUE selects "base64" and FALSE selects "8bit"; only that encoding name is passed to
    // sender.setHeader.
    final Varchar2 v_m =
      new Varchar2(100,
                   (P_MESSAGE_BASE64.booleanValue()
                    ? new Varchar2("base64")
                    : new Varchar2("8bit")));
    try {
      sender.setHeader(v_m.getValue());
    } catch (MessagingException e) {
      throw new CoreRuntimeException(ERROR_SOURCE.getValue(), CODE_ERROR,
        "Неверный тип кодировки."+e.getMessage());
    }
  }

  /**
   * Наполняем сообщение адресатами
   *
   * @param P_RECIPIENTS список адресатов
   */
  private void setRecipients(final ADDRESS_ARRAY P_RECIPIENTS) {

    // getValidSenderAddr throws when no address is valid, so the list walked here holds at least
    // one entry with a valid address.
    final ADDRESS_ARRAY V_RECIPIENTS = getValidSenderAddr(P_RECIPIENTS);
    final Number J = new Number(38, 0);

    Message.RecipientType V_MESS_TYPE;

    J.assign(V_RECIPIENTS.first());
    
    while (ru.fentetec.platform.core.runtime.type.Boolean.not(J.isNull()).booleanValue()) {
      
      // Entries kept with only a name have no address; they are skipped here and never become
      // recipients.
      if (standard.trim(V_RECIPIENTS.get(J).ADDRESS).isNull_booleanValue()) {
           J.assign(V_RECIPIENTS.next(J));
           continue;
         }

      // RECIPIENT_TYPE is upper-cased before comparing, so "cc" and "Cc" give Cc and "bcc" gives
      // Bcc; any other value, including the default "To", falls back to To.
      if (standard.upper(V_RECIPIENTS.get(J).RECIPIENT_TYPE).eq(new Varchar2("CC")).booleanValue()) {
        V_MESS_TYPE = Message.RecipientType.CC;
      }
      else if (standard.upper(V_RECIPIENTS.get(J).RECIPIENT_TYPE).eq(new Varchar2("BCC")).booleanValue()) {
        V_MESS_TYPE = Message.RecipientType.BCC;
      }
      else {
        // По умолчанию - To
        V_MESS_TYPE = Message.RecipientType.TO;
      }
      
      try {
        sender.addRecipient(V_MESS_TYPE, V_RECIPIENTS.get(J).ADDRESS.getValue());
      }
      catch (MessagingException e) {
        // The failing address goes into the message, but the MessagingException text does not.
        throw new CoreRuntimeException(ERROR_SOURCE.getValue(), CODE_ERROR, "Ошибка указания адреса получателя " + V_RECIPIENTS.get(J).ADDRESS.getValue());
      }
      
      J.assign(V_RECIPIENTS.next(J));
    }
  }

  /**
   * Проверка MIME типа письма: допустимы только "text/html" и "text/plain"
   *
   * @param mimeType MIME тип письма
   */
  private void validateMimeType(final Varchar2 mimeType) {
    // nvl turns a null type into "none", which is not in the list, so null fails as well; only
    // "text/html" and "text/plain" pass.
    if (ru.fentetec.platform.core.runtime.type.Boolean.not(standard.nvl(mimeType,
                                                                   new Varchar2("none")).in(new Varchar2[]{new Varchar2("text/html"),
                                                                                                           DEFAULT_MIME_TYPE})).booleanValue()) {
      throw new CoreRuntimeException(ERROR_SOURCE.getValue(),
                                     CODE_ERROR,
                                     "Тип MIME письма должен быть \"text/html\" или \"text/plain\".");
    }
  }

  /**
   * Функция возращает подготовленные данные о получателях
   * 
   * @param p_RECIPIENTS массив получателей
   * @return массив правильно идентифицированных получателей
   */
  private ADDRESS_ARRAY getValidSenderAddr(final ADDRESS_ARRAY p_RECIPIENTS) {

    // Builds a new table of accepted entries, while also changing the caller's table in place:
    // whitespace is stripped from each address and entries with neither address nor name are
    // deleted.
    final ADDRESS_ARRAY V_RECIPIENTS = new ADDRESS_ARRAY();
    final Varchar2 V_ERR = new Varchar2(32767);
    final Number N = new Number(38, 0);
    
    V_RECIPIENTS.init(new ADDRESS_REC[0]);

    // An absent or empty input table fails at once with its own message, before any entry is
    // examined.
    if (p_RECIPIENTS.isNull_booleanValue() || p_RECIPIENTS.count().eq(ZERO).booleanValue()) {
      throw new CoreRuntimeException(ERROR_SOURCE.getValue(), CODE_ERROR, "Не задан получатель письма.");
    }

    // N counts addresses that pass every format check; if it is zero after the loop, the call
    // fails even when name-only entries were kept.
    N.assign(ZERO);

    final Number J = new Number(38, 0);

    J.assign(p_RECIPIENTS.first());
    V_ERR.assign((Varchar2) null);
    
    while (ru.fentetec.platform.core.runtime.type.Boolean.not(J.isNull()).booleanValue()) {
      // Убираем пробелы в адресе
      p_RECIPIENTS.get(J, true).ADDRESS.assign(standard.regexp_replace(p_RECIPIENTS.get(J).ADDRESS, new Varchar2("\\s")));
      
      // A null address with a name set raises no error, so the entry is copied into the result
      // without being counted in N; with no name the entry is deleted.
      if (p_RECIPIENTS.get(J).ADDRESS.isNull_booleanValue()) {
           // Удаляем запись, если не заданы ни адрес, ни имя
           if (p_RECIPIENTS.get(J).NAME.isNull_booleanValue()) {
             p_RECIPIENTS.delete(J);
             V_ERR.assign(new Varchar2("Не заданы ни адрес, ни имя."));
           }
         }

      // Проверка формата адреса
      else if (ru.fentetec.platform.core.runtime.type.Boolean.not(standard.regexp_like(p_RECIPIENTS.get(J).ADDRESS, new Varchar2("\\S+@\\S+"))).booleanValue()) {
        // Checks run in order and the first failure wins: "ab" lacks "@", "a@b@c" passes the first
        // check but has two, and "a,b@c" fails on the comma, which is outside the allowed set.
        V_ERR.assign(new Varchar2("Отсутствует \"@\"."));
      }
      else if (standard.regexp_like(p_RECIPIENTS.get(J).ADDRESS, new Varchar2("@.*@")).booleanValue()) {
           V_ERR.assign(new Varchar2("Более одного \"@\"."));
         }
      else if (standard.regexp_like(p_RECIPIENTS.get(J).ADDRESS, new Varchar2("[^0-9A-Za-zА-Яа-яёЁ@_.!~*'()-]")).booleanValue()) {
           V_ERR.assign(new Varchar2("Содержит запрещённые символы (кроме букв, цифр и @_.!~*'()-)."));
         }
      else {
        // Only an address passing all three checks counts toward N.
        N.assign(N.add(ONE));
      }
 
      // The error text only marks the entry as rejected: it is cleared before the next entry and
      // never reported.
      if (ru.fentetec.platform.core.runtime.type.Boolean.not(V_ERR.isNull()).booleanValue()) {
        // Сброс ошибки, на дальнейшую обработку          
        V_ERR.assign((Varchar2) null);
      }
      else {
        // Accepted entries are appended after the last element through extend(1) and get(count(),
        // true), copying name, address and type field by field.
        V_RECIPIENTS.extend(ONE);

        V_RECIPIENTS.get(V_RECIPIENTS.count(), true).NAME.assign(p_RECIPIENTS.get(J).NAME);
        V_RECIPIENTS.get(V_RECIPIENTS.count(), true).ADDRESS.assign(p_RECIPIENTS.get(J).ADDRESS);
        V_RECIPIENTS.get(V_RECIPIENTS.count(), true).RECIPIENT_TYPE.assign(p_RECIPIENTS.get(J).RECIPIENT_TYPE);
      }


      J.assign(p_RECIPIENTS.next(J));
    }
    
    if (N.eq(ZERO).booleanValue()) {
      throw new CoreRuntimeException(ERROR_SOURCE.getValue(), CODE_ERROR, "Не задано ни одного корректного адреса получателя.");
    }

    return V_RECIPIENTS;
  }

  /**
   * Функция устанавливает тему сообщения
   * 
   * @param subj Тема
   */
  private void setSubject(final Varchar2 subj) {
   
    String msg = null;
    // A null subject is sent as an empty string, encoded with the instance charset.
    if (subj.isNull_booleanValue() || subj.getValue() == null) {
      msg = "";
    }
    else {
      msg = subj.getValue();
    }
    
    try {
      sender.setSubject(msg, V_CHARSET_IANA.getValue());
    }      
    catch (MessagingException e) {
      throw new CoreRuntimeException(ERROR_SOURCE.getValue(), CODE_ERROR, "Ошибка указания темы письма:" + e.getMessage());
    }
  }
 
  /**
   * Функция формирует само тело сообщения из типа Clob
   *     
   * @param mess тело сообщения
   */
  private void setText(final Clob mess) {
 
    String msg = null;
    // A null body is sent as an empty string, encoded with the instance charset.
    if (mess.isNull_booleanValue() || mess.getValue() == null) {
      msg = "";
    }
    else {
      msg = mess.getValue();
    }

    try {
      sender.setText(msg, V_CHARSET_IANA.getValue());
    }
    catch (MessagingException e) {
      throw new CoreRuntimeException(ERROR_SOURCE.getValue(), CODE_ERROR, "Ошибка указания сообщения письма:" + e.getMessage());
    }
  }
  
  
  
  public void initialize() {
    // Seeds defaults: empty host and domain, port 25, and the charset from
    // Charset.defaultCharset(), the only assignment of V_CHARSET_IANA.
    V_SMTP_HOST.assign(EMPTY_STRING);
    V_SMTP_PORT.assign(DEFAULT_PORT);
    V_SMTP_DOMAIN.assign(EMPTY_STRING);
    V_CHARSET_IANA.assign(new Varchar2(Charset.defaultCharset()));
  }

  /**
   * Identifiers of this package, class id "RUNTIME" and short name "EMAIL", which match
   * ERROR_SOURCE "RUNTIME.EMAIL".
   */
  public String getClassId() {
    return "RUNTIME";
  }
  
  public String getShortName() {
    return "EMAIL";
  }
  
}
