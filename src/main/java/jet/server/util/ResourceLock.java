/*
 * Locks a path across processes with a marker file in the system temp directory, using one shared
 * instance per path. The holder writes a header and then keeps refreshing a timestamp after it
 * from a timer thread. A contender that finds the file already present samples that timestamp over
 * two waits of period ms and takes the file over only if the value never changes. lock() retries
 * tryLock() every second until it succeeds; release() stops the heartbeat and closes the file;
 * destory() also drops the instance from the registry and schedules the file for deletion at JVM
 * exit.
 */
package jet.server.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 文件锁
 */
public class ResourceLock {
	
	/**
	 * Maps each path to its ResourceLock and is guarded by the class monitor in newResourceLock
	 * and destory.
	 */
	private static HashMap locks = new HashMap();
	
	/**
	 * Fixed prefix of the lock file; the heartbeat long is read and written at offset
	 * header.length.
	 */
	private static byte[] header = "JREPORT".getBytes();
	
	/**
	 * Heartbeat interval in ms. tryLock waits this long twice, so taking over an abandoned file
	 * costs about 6 seconds.
	 */
	private static long period= 3000;
	/**
	 * 锁定文件 
	 * @param path
	 */
	public static synchronized ResourceLock newResourceLock(final String path) {
		if(path==null)throw new IllegalArgumentException("path can not be null");
		
		ResourceLock lock=null;
		
		// Repeated calls with the same path return the same instance, so threads in one JVM share
		// one lock state.
		if(locks.containsKey(path))
			lock=(ResourceLock)locks.get(path);
		else{
			lock=new ResourceLock(path);
			locks.put(path,lock);
		}
		return lock;
	}
	
	public boolean isLocked(){
		synchronized(this.stateLock){
			return this.locked;
		}
	}
	/**
	 * 锁定
	 */
	public void lock() {
		if(isLocked())return;
		// Blocks until acquired, polling once a second; an interruption is printed and the loop
		// goes on.
		while(!tryLock()){
			try {Thread.sleep(1000);}
			catch (InterruptedException s) {System.err.println(s.getMessage());}
		}
	}
	
	/**
	 * 尝试占用
	 */
	public boolean tryLock() {
		File lock=getLockFile();
		synchronized(this.stateLock){
			// The file is created atomically, so only one process can take a missing lock file.
			boolean created=false;
			try {created=lock.createNewFile();}
			catch (IOException s) {s.printStackTrace();}
			if(created){
				acquire(lock);
			}else {
				try {this.accessFile = new RandomAccessFile(lock, "r");}
				catch (FileNotFoundException s) {s.printStackTrace();}
				
				if(accessFile!=null){					
					long lastBeat=readHeartbeat(accessFile);
					
					// Takes two samples period apart. Any change means a live holder and returns
					// false; two unchanged reads treat the file as abandoned and take it over.
					for(int i=0; i < 2; i++){
						try {Thread.sleep(period);}
						catch (InterruptedException s) {System.err.println(s.getMessage());}
						long beat=readHeartbeat(accessFile);
						if(beat!=lastBeat){
							try {this.accessFile.close();}
							catch (IOException s) {s.printStackTrace();}
							//文件被别人占用
							return false;
						}
					}
				}else{
					// If the existing lock file cannot be opened, the lock is reported as not taken.
					return false;
				}
				
				try {this.accessFile.close();}
				catch (IOException s) {s.printStackTrace();}
				//文件未被占用
				acquire(lock);
			}
		}
		
		return isLocked();
	}
	
	/**
	 * 释放锁资源 
	 */
	public void release() {
		if(!isLocked())return;
		synchronized(this.stateLock){
			if(this.timer != null){
				this.heartbeatTask.cancel();
				this.heartbeatTask=null;
				
				this.timer.cancel();
				this.timer = null;
			}

			if(this.accessFile!=null){
				synchronized(this.ioLock){
					try {
						this.accessFile.close();
					}catch (IOException s){
						s.printStackTrace();
					}finally{
						this.accessFile=null;
					}
				}
			}
			this.locked=false;
		}
	}
	
	
	/**
	 * 析构
	 */
	public void destory() {
		release();
		synchronized (ResourceLock.class) {
			locks.remove(this.getLockedPath());
			// deleteOnExit defers removal to JVM shutdown, so until then other contenders still
			// find the file and must wait out the heartbeat check.
			if (getLockFile().exists()) {
				try {
					getLockFile().deleteOnExit();
				} catch(Throwable e) {}
			}
		}
	}

	public String getLockedPath() {
		return this.path;
	}

	private String path=null;
	private Object stateLock=new Object();
	private Object ioLock=new Object();
	private String lockFileName=null;
	private File lockFile;
	private RandomAccessFile accessFile=null;
	private Timer timer=null;
	private TimerTask heartbeatTask=null;
	private boolean locked=false;

	private ResourceLock(final String path){
		this.path=path;
		int hashCode=path.hashCode();
		// The lock file name is the path's hashCode in hex, e.g. a hash of 255 gives ff.lck.
		this.lockFileName=Integer.toHexString(hashCode)+".lck";
		this.lockFile=new File(System.getProperty("java.io.tmpdir"),this.lockFileName);
	}

	/**
	 * 取得锁标志文件
	 */
	private File getLockFile(){
		return this.lockFile;
	}
	
	/**
	 * 尝试占用
	 * @param lock
	 */
	private void acquire(final File lock){
		try {
			this.accessFile=new RandomAccessFile(lock,"rw");
			this.accessFile.write(header,0,header.length);
			// The long right after the header is the heartbeat slot. It starts at 0, and the timer
			// first overwrites it after 1000 ms and then every period.
			this.accessFile.writeLong(0l);
			if(this.timer!=null)this.timer.cancel();
			this.timer=new Timer();
			this.heartbeatTask=new HeartBeatWriter(this.accessFile);
			this.timer.scheduleAtFixedRate(this.heartbeatTask,1000,period);
			this.accessFile.writeLong(System.currentTimeMillis());
			// Reached only if every write and the scheduling succeeded; an IOException leaves
			// locked false, so tryLock returns false.
			this.locked=true;
		} 
		catch (FileNotFoundException e) {e.printStackTrace();}
		catch (IOException s) {s.printStackTrace();}
	}
	
	/**
	 * 取得心跳数据
	 * @param lock
	 */
	private long readHeartbeat(RandomAccessFile lock){
		long beat=0;
		try {
			//锁文件
			lock.seek(header.length);
			// On a read failure 0 is returned, which compares equal to another failed read.
			beat=lock.readLong();
		}catch (IOException s) {
			s.printStackTrace();
		}
		return beat;
	}
	
	/**
	 * 设置心跳
	 */
	private class HeartBeatWriter extends TimerTask{
		
		private RandomAccessFile file=null;
		
		public HeartBeatWriter(RandomAccessFile file){
			this.file=file;
		}
		
		public void run(){
			// Shares ioLock with release so the file is not closed in the middle of a write.
			synchronized(ResourceLock.this.ioLock){
				try {
					this.file.seek(header.length);
					this.file.writeLong(System.currentTimeMillis());
				}catch (IOException s) {
					s.printStackTrace();
				}
			}
		}
	}
}
