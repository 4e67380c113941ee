/*
 * Keeps the predefined list of report servers as an array ordered by backup priority and mirrors
 * it to a text file with a date header line followed by one query-string line per member. The
 * constructor calls init, which backs up and loads the file or creates it with only a header. load
 * rebuilds the array through add, which rejects duplicate names, addresses and priorities, and
 * rewrites the file whenever add reported an error.
 */
package jet.server.jrc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.Properties;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;

public class PredefinedServerList {
	private String dir;
	private String fileName;
	private JRReportMember[] members=new JRReportMember[0];

	public PredefinedServerList(String dir,String fileName) throws IOException{
		this.dir = dir;
		this.fileName = fileName;
		init();
	}

	public void init() throws IOException{
		File f = new File(dir);
		if(!f.exists())f.mkdirs();
		
		File file = new File(f,fileName);
		File bak = new File(f,fileName+".bak");
		// The existing file is copied to a .bak file before it is read, so a later save that
		// rewrites it leaves the previous contents behind.
		if(file.exists())SchdTools.copyFile(file,bak);
		
		if(!file.exists()){
			FileOutputStream fos = new FileOutputStream(file);
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos,"ISO-8859-1"));
			writeLine(bw, new Date().toString());
			bw.flush();
		}else{
			load(new FileInputStream(file));
		}
	}
	
	public void sort(){
	}

	private void clear(){
	}
	
	private static void writeLine(BufferedWriter bw,String line) throws IOException{
		bw.write(line);
		bw.newLine();
	}
	
	private void load(InputStream  fis) throws IOException{
		BufferedReader br = new BufferedReader(new InputStreamReader(fis,"ISO-8859-1"));
		//skip header line
		br.readLine();
		String line = null;
		JRReportMember member = null;
		boolean needSave = false;
		members = new JRReportMember[0];
		while ((line = br.readLine()) != null) {
			Properties p = CSUtil.parseQuery(line);
			member = new JRReportMember(p);
			// Priorities below -1 are raised to -1, which add places at the end and exempts from
			// the duplicate-priority check.
			if(member.getBackupPriority()<-1){
				member.setBackupPriority(-1);
			}
			String error = add(member);
			if(error!=null){
				needSave = true;
				// A duplicate priority is retried once with priority plus one; if that also
				// clashes, or the error was a duplicate name or address, the line is dropped and
				// the rewritten file leaves it out.
				if(error.equals("CLUSTER_ERR_5_ERROR_DUPLICATE_PRIORITY")){
					member.setBackupPriority(member.getBackupPriority()+1);
					add(member);
				}
			}
		}
		if(needSave){
			System.out.println(JSvrResource.getMessage("SVR_86"));
			ServiceLogger.logError(6650027,2);
			save();
		}
	}
	
	public void synchronizeAdminServer(String serverName,String serverAddress){
		try{
			JRReportMember server = new JRReportMember(serverName,serverAddress);
			// Slot 0 is overwritten and the file saved when it is not equal to the new entry or
			// its backup priority is not 0.
			if(!server.equals(members[0]) || members[0].getBackupPriority()!=0){
				members[0] = server;
				save();
			}
		}catch(Exception e){
			ServiceLogger.logError(e,2);
		}		
	}
	public synchronized void save() throws IOException {
		File f = new File(dir, fileName);
		FileOutputStream fos = new FileOutputStream(f);
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos,"ISO-8859-1"));
		String line = null;
		int len = members.length;
		writeLine(bw,new Date().toString());
		for(int i=0;i<len;i++){
			line = CSUtil.makeNoHeadQuery(members[i].toProperties(null));
			writeLine(bw, line);
		}
		bw.flush();
		bw.close();
	}
	
	public boolean isEmpty(){
		return members.length==0;
	}
	
	public synchronized String add(JRReportMember member){
		// The first clash found in array order decides which error is returned; null means the
		// member was added.
		for(int i=0;i<members.length;i++){
			if(members[i].getServerName().equals(member.getServerName())){
				return "CLUSTER_ERR_3_ERROR_DUPLICATE_NAME";
			}else if(members[i].equals(member)){
				return "CLUSTER_ERR_4_ERROR_DUPLICATE_ADDRESS";
			}else if(member.getBackupPriority()!=-1
					&& members[i].getBackupPriority()==member.getBackupPriority()){
				return "CLUSTER_ERR_5_ERROR_DUPLICATE_PRIORITY";
			}
		}
		synchronized (members) {
			int pos = members.length;
			//bin search
			if(member.getBackupPriority()!=-1){
				int startPos = 0;
				int endPos = members.length-1;
				int priority = member.getBackupPriority();
				while(startPos<=endPos){
					int midPos = (endPos+ startPos)/2;
					int curPriority = members[midPos].getBackupPriority();
					if( curPriority == -1
							||priority < curPriority){
						endPos = midPos - 1;
					}else{
						startPos=midPos+1;
					}
				}
				pos = startPos;
			}
			JRReportMember[] m = new JRReportMember[members.length+1];
			System.arraycopy(members, 0, m, 0, pos);
			m[pos] = member;
			System.arraycopy(members, pos, m, pos+1, members.length-pos);
			members = m;
		}
		return null;
	}

	public synchronized JRReportMember remove(String serverName){
		int pos = indexOfServer(serverName);
		if(pos!=-1){
			JRReportMember acc = members[pos];
			synchronized (members) {
				JRReportMember[] m = new JRReportMember[members.length-1];
				System.arraycopy(members, 0, m, 0, pos);
				// Copies the m.length-pos entries after the removed one down by one slot.
				System.arraycopy(members, pos+1, m, pos, m.length-pos);
				members = m;
			}
			return acc;
		}
		return null;
	}
	
	private int indexOfServer(String serverName){
		int pos = -1;
		int len = members.length;
		for(int i=0;i<len;i++){
			if(members[i].getServerName().equals(serverName)){
				pos = i;
				break;
			}
		}
		return pos;
	}
	
	public JRReportMember getPredefinedServer(JRReportMember p){
		int len = members.length;
		for(int i=0;i<len;i++){
			if(members[i].equals(p))
				return members[i];
		}
		return null;
	}
	
	public JRReportMember[] getServerList(){
		return members;
	}	
}
