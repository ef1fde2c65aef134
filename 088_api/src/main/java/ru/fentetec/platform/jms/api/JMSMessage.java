/*
 * Describes a message whose body is either text or bytes, with an id, correlation id, priority and
 * time-to-live; the boxed types allow these to be null.
 */
package ru.fentetec.platform.jms.api;

public interface JMSMessage
{
    /**
     * These are the values for setMessageType, naming which body the message carries.
     */
    String MESSAGE_TYPE_STRING = "TEXT";
    String MESSAGE_TYPE_BYTES = "BYTES";

    String getText();

    void setText(String body);

    byte[] getBytes();

    void setBytes(byte[] body);

    String getId();

    void setId(String id);

    Integer getPriority();

    void setPriority(Integer priority);

    Long getTimeToLive();

    void setTimeToLive(Long timeToLive);

    String getMessageType();

    void setMessageType(String messageType);

    String getCorrId();

    void setCorrId(String corrId);
}
