/*
 * A serializable record of an owner, a result string, its registration time and a reference count,
 * which toString prints.
 */
package jet.server.jrserver;

import java.io.Serializable;

class TempRstRec implements Serializable
{
	long regTime = System.currentTimeMillis();
	String owner = null;
	String result = null;
	int ref = 0;
	
	TempRstRec(String owner, String res){
		this.owner = owner;
		result = res;
	}
	
	public String toString(){
		return super.toString()+"["+owner+":"+result+":"+regTime+":"+ref+"]";
	}
}
