package ru.fentetec.platform.core.container.orm.metamodel;

import java.io.Serializable;
import java.util.Objects;

import ru.fentetec.platform.core.container.orm.CoreObject;

/**
 * Раздел описания объекта метамодели (таблица TOPICS), например "DESCRIPTION" операции.
 * The text itself is kept in LRAW under rawId.
 */
public class MetaTopic extends CoreObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String topicClass;
	private String ownerId;
	private String topic;
	private String rawId;

	/**
	 * Kind of the owner object.
	 */
	public String getTopicClass() {
		return topicClass;
	}

	public void setTopicClass(String topicClass) {
		this.topicClass = topicClass;
	}

	/**
	 * Id of the described object.
	 */
	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getRawId() {
		return rawId;
	}

	public void setRawId(String rawId) {
		this.rawId = rawId;
	}

	/**
	 * Identity is the key of TOPICS: kind, owner and topic.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MetaTopic) {
			MetaTopic other = (MetaTopic) obj;
			return Objects.equals(topicClass, other.topicClass) && Objects.equals(ownerId, other.ownerId)
					&& Objects.equals(topic, other.topic);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(topicClass, ownerId, topic);
	}
}
