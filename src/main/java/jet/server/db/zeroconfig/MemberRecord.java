/*
 * Holds one member row: its id, RMI host name and RMI port, as read from or written to the MEMBERS
 * table.
 */
package jet.server.db.zeroconfig;

public class MemberRecord {
	private int memberID;
	private String rmiHost;
	private int rmiPort;
	/**
	 * Leaves id and port at 0 and host null until the setters run; readRecord builds records this
	 * way.
	 */
	public MemberRecord() {
		
	}
	public MemberRecord(int memberID,String rmiHost, int rmiPort) {
		this.rmiHost = rmiHost;
		this.rmiPort = rmiPort;
		this.memberID = memberID;
	}
	public void setMemberID(int memberID) {
		this.memberID = memberID;
	}
	public int getMemberID() {
		return this.memberID;
	}
	public void setRMIHost(String rmiHost) {
		this.rmiHost = rmiHost;
	}
	public String getRMIHost() {
		return this.rmiHost;
	}
	public void setRMIPort(int rmiPort) {
		this.rmiPort = rmiPort;
	}
	public int getRMIPort() {
		return this.rmiPort;
	}
}
