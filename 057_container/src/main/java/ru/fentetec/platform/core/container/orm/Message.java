package ru.fentetec.platform.core.container.orm;

import java.util.Objects;

/**
 * A text of the MESSAGES table, identified by topic and code. An instance carrying only these two
 * serves as the identifier for lookups.
 */
public class Message extends CoreObject {

	private static final long serialVersionUID = 1L;

	private String topic;

	private String code;

	private String text;

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getText() {
		return text;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Message)) {
			return false;
		}
		Message other = (Message) obj;
		return Objects.equals(topic, other.topic) && Objects.equals(code, other.code);
	}

	@Override
	public int hashCode() {
		return Objects.hash(topic, code);
	}
}
