/*
 * Writes an authentication file whose whole content is the MD5 digest of userid:key. The zero- and
 * one-argument create first run ReportEnv.checkEnv and, on a mismatch, throw JSRuntimeException
 * with its message. They then fill in the path, user id and key from ReportEnv and delegate down
 * to the three-argument create. main picks an overload from the argument count.
 */
package jet.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

import jet.JSRuntimeException;
import jet.ReportEnv;

/**
 * 产生rmi.auth文件
 * 
 */
public class RMIAuthFileCreator{
	
	/**
	 * Used in the default path after ReportEnv.homePath and bin, and in the success message.
	 */
	private static String AUTH_FILE_NAME = "rmi.auth";
	/**
	 * 构造方法
	 */
	public RMIAuthFileCreator(){
	}
	/**
	 * 根据系统用户的userid和installkey产生默认的rmi.auth文件
	 */
	public void create(){
		Object o = new Object();
		Object[] result = ReportEnv.checkEnv(o,null,1);
		// result[0] must equal a value derived from o's hash code; otherwise no file is written
		// and result[1] becomes the exception message.
		if(((Integer)result[0]).intValue() != o.hashCode()%126342217 + 126344669){
			System.err.println(result[1]);
			throw new JSRuntimeException((String)result[1]);
		}
		create(ReportEnv.homePath + "bin"+File.separator+AUTH_FILE_NAME);
	}
	/**
	 * 根据系统用户的userid和installkey产生指定名称的rmi.auth文件
	 * @param fileName 文件名称，包括路径
	 */
	public void create(String fileName){
		Object o = new Object();
		Object[] result = ReportEnv.checkEnv(o,null,1);
		if(((Integer)result[0]).intValue() != o.hashCode()%126342217 + 126344669){
			System.err.println(result[1]);
			throw new JSRuntimeException((String)result[1]);
		}
		create(fileName,ReportEnv.getuid(),ReportEnv.gp());
	}
	/**
	 * 根据指定userid和installkey产生指定名称的rmi.auth文件
	 * @param fileName 文件名称，包括路径
	 * @param uid 用户id
	 * @param key installkey
	 */
	public void create(String fileName,String uid,String key){
		FileOutputStream out = null;
		String buffer = null;
		// Example: uid u1 and key k1 give u1:k1, whose ISO-8859-1 bytes digest to the 16 bytes
		// that make up the whole file.
		buffer = uid+":"+key;
		try{
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] pwd = md.digest(buffer.getBytes("ISO-8859-1"));
			out = new FileOutputStream(fileName);
			out.write(pwd);
			out.close();
			out = null;
		}catch(Exception e){
			// The stream is closed first, then the failure is printed and rethrown as a
			// JSRuntimeException built from e.getCause().
			if(out != null){
				try{
					out.close();
				}catch(IOException iex){
					System.err.println(iex.getMessage());
				}
			}
			System.err.println(e.getMessage());
			throw new JSRuntimeException(e.getCause());
		}
	}
	/**
	 * 主方法
	 * @param args 主方法参数
	 */
	public static void main(String[] args){
		// Exactly two arguments is not an accepted form, so it shows usage just as "?" does; three
		// or more arguments go to the default case, which ignores any beyond the third.
		if((args.length > 0 && args[0].equals("?"))|| args.length == 2){
			System.out.println("Usage: java jet.server.RMIAuthFileCreator [authFileName [userid key]]");
			System.out.println(" create a rmi authentication file, if no argument input, a authentication file named \"rmi.auth\"");
			System.out.println(" will be created under %reporthome%/bin, using userid and install key of JREntServer.");
			System.out.println("?                show usage message");
			System.out.println("authFileName     RMI auth file name. if only input this argument, userid and install key of JREntServer");
			System.out.println("                 will be used to create authentication file.");
			System.out.println("userid           user id, which will be used to generate content of auth file");
			System.out.println("key              key, which will be used to generate content of auth file");
			return;
		}
		RMIAuthFileCreator creator = new RMIAuthFileCreator();
		switch(args.length){
			case 0:
				creator.create();
				break;
			case 1:
				creator.create(args[0]);
				break;
			default:
				creator.create(args[0],args[1],args[2]);
				break;
		}
		// With no arguments only the bare default name is printed, not the full path under bin.
		System.out.println("Generate RMI auth file "+( args.length > 0?args[0]:AUTH_FILE_NAME)+ " successfully!");
	}
}
