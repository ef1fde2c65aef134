/*
 * Holds a message body together with id, priority, time to live, type and correlation id, in the
 * form JMQIQueue builds before writing. The body may be stored as text or as bytes. Each getter
 * returns its own stored form when present and otherwise converts the other one using UTF-8. Both
 * getters return null when neither form is set.
 */
package ru.fentetec.platform.jmqi.jmstools;

import java.io.UnsupportedEncodingException;

import ru.fentetec.platform.jms.api.JMSMessage;

public class JMQIMessage implements JMSMessage{

	private byte[] bytesBody;
	private String textBody;
	private String id;
	/**
	 * Priority and time to live stay null until set, which leaves them unspecified.
	 */
	private Integer priority=null;
	private Long timeToLive=null;
	private String messageType;
	private String corrId;
	
	@Override
	public String getText() {
		if (textBody==null && bytesBody==null) return null;
		// When both forms are set they are not cross-checked, because setText and setBytes never
		// clear each other's field.
		if (textBody!=null) return textBody;
		String s = null;
		try {
			// UTF-8 support is required of every JVM, so the catch branch is not expected to run.
			s = new String( bytesBody, "UTF-8" );
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		return s;
	}

	public void setText(String text) {
		this.textBody = text;
	}

	@Override
	public byte[] getBytes() {
		if (textBody==null && bytesBody==null) return null;
		if (bytesBody!=null) return bytesBody;
		byte[] bytes = null;
		try {
			// Example: text "é" yields the two bytes 0xC3 0xA9 under UTF-8.
			bytes = textBody.getBytes( "UTF-8" );
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		return bytes;
	}

	public void setBytes(byte[] body) {
		this.bytesBody = body;
	}

	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	@Override
	public Long getTimeToLive() {
		return timeToLive;
	}

	public void setTimeToLive(Long timeToLive) {
		this.timeToLive = timeToLive;
	}

	@Override
	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String type) {
		messageType = type;
	}

	@Override
	public String getCorrId() {
		return corrId;
	}

	public void setCorrId(String corrId) {
		this.corrId = corrId;
	}
}
