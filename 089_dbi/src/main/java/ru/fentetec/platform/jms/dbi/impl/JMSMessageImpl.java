package ru.fentetec.platform.jms.dbi.impl;

import java.util.HashMap;
import java.util.Map;

import ru.fentetec.platform.jms.api.JMSMessage;

/**
 * Jms сообщение
 */
public class JMSMessageImpl implements JMSMessage {

  public final static String MESSAGE_TYPE_MAP = "MAP";

  // реквизиты
  private String text = null;        //Text Message
  private String id = null;               //Message ID
  /**
   * A new message has priority 1 unless it is set.
   */
  private Integer priority = 1;   //Priority
  private Long timeToLive = null;    //TimeToLive
  private Long delayTime = null;     //Delay time in ms
  private byte[] body = null;             //Bytes Message
  private String corrId = null;      //Correlation     
  private String msgType = null;     //null - определить автоматически, bytes - bytes message
  /**
   * 2 is the JMS DeliveryMode.PERSISTENT value.
   */
  private int deliveryMode = 2;
  private Map<String, Object> mapbody = null; //Map Message
  private Map<String, Object> properties = null; //Properties

  // GET
  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getText() {
    // Text wins over the byte body. Bytes are decoded with the platform default charset, so
    // non-ASCII content depends on the JVM settings.
    if (text != null) {
      return text;
    } else if (body != null) {
      return new String(body);
    } else {
      return null;
    }
  }

  // SET
  public void setText(String text) {
    this.text = text;
  }

  @Override
  public void setId(String id) {
    this.id = id;
  }

  @Override
  public Integer getPriority() {
    return priority;
  }

  @Override
  public Long getTimeToLive() {
    return timeToLive;
  }

  @Override
  public void setPriority(Integer priority) {
    this.priority = priority;
  }

  @Override
  public void setTimeToLive(Long timeToLive) {
    this.timeToLive = timeToLive;
  }

  // bytes
  @Override
  public byte[] getBytes() {
    // Returns the stored array itself, so changes made by the caller change the message.
    return body;
  }

  public void setBytes(byte[] body) {
    this.body = body;
  }

  /**
   * CorrelationID
   */
  @Override
  public String getCorrId() {
    return corrId;
  }

  @Override
  public void setCorrId(String corrId) {
    this.corrId = corrId;
  }

  /**
   * MessageType
   * null: сообщение не имеет типа - только текст или bytes. тип определяется формальными признаками. Любое кроме map
   * bytes: тип сообщения bytes (JMSBytesMessage)
   * map: тип сообщения map (JMSMapMessage)
   * Текстовый тип (JMSTextMessage) - специально не определяем
   */
  @Override
  public String getMessageType() {
    return msgType;
  }

  public void setMessageType(String type) {
    msgType = type;
  }

  // map
  public Map<String, Object> getMap() {
    return mapbody;
  }

  public void setMap(Map<String, Object> obj) {
    // The map is kept by reference, not copied.
    mapbody = obj;
  }

  public Long getDelayTime() {
    return delayTime;
  }

  public void setDelayTime(Long delayTime) {
    this.delayTime = delayTime;
  }
  
  public Map<String, Object> getProperties() {
    return properties;
  }

  public void setProperties(Map<String, Object> properties) {
    this.properties = properties;
  }
  
  /**
   * Creates the properties map on first use. A repeated key overwrites the earlier value. If
   * setProperties was given an unmodifiable map, put throws.
   */
  public void setProperty(String key, Object value) {
    if(properties == null) {
      properties = new HashMap<>();
    }
    properties.put(key, value);
  }

  public int getDeliveryMode() {
    return deliveryMode;
  }

  public void setDeliveryMode(int deliveryMode) {
    this.deliveryMode = deliveryMode;
  }
}
