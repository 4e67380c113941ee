/*
 * Event that stamps its creation time from System.currentTimeMillis in the constructor and
 * replaces a null topic with Unknown, so getTopic never returns null.
 */
package jet.server.event;

public final class TopicEventImpl implements TopicEvent {
	/**
	 * Use serialVersionUID for interoperability.
	 */
	private static final long serialVersionUID = -6002674847070285965L;
	private String topic;
	private int type;
	private long currentTimeMillis;
	/**
	 * Serializing the event also serializes data, so a payload that is not Serializable makes
	 * serialization fail with NotSerializableException.
	 */
	private Object data;
	
	public TopicEventImpl(String topic, int type, Object data) {
		this.topic = topic == null ? "Unknown" : topic;
		this.type = type;
		currentTimeMillis = System.currentTimeMillis();
		this.data = data;
	}

	public String getTopic() {
		return topic;
	}
	
	public int getType() {
		return type;
	}
	
	public long getCreateTime() {
		return currentTimeMillis;
	}
	
	public Object getData() {
		return data;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("TopciEventImpl[");
		sb.append(currentTimeMillis).append(",");
		sb.append(topic).append(",").append(type).append(",");
		sb.append(data).append("]");
		return sb.substring(0);
	}
}
