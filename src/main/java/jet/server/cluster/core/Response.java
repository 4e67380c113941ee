/*
 * Holds one member's reply to a request: the member id, whether an answer arrived, and either its
 * value or the error.
 */
package jet.server.cluster.core;

public class Response {
	private int member = -1;
	private boolean received = false;
	private boolean flag = false;
	private Object value = null;
	private Throwable error = null;

	public Response(int member, boolean received, boolean flag, Object value) {
		this.member = member;
		this.received = received;
		this.flag = flag;
		this.value = value;
	}

	/**
	 * A value-only reply counts as received, with flag left false.
	 */
	public Response(int member, Object value) {
		this.member = member;
		this.received = true;
		this.value = value;
	}

	/**
	 * An error reply is marked not received and carries no value.
	 */
	public Response(int member, Throwable error) {
		this.member = member;
		this.received = false;
		this.value = null;
		this.error = error;
	}

	public int getMember() {
		return this.member;
	}

	public boolean isReceived() {
		return this.received;
	}

	public Object getValue() {
		return this.value;
	}
}
