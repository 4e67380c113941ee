/*
 * Stores live HTTP sessions in a Hashtable keyed by generated id and creates those ids. setSession
 * generates an id, registers the session under it and returns it; getSession, getIds and
 * removeSession read or drop entries by that id. Ids normally come from an MD5 digest of 28
 * SecureRandom bytes, written as 32 hex characters. If MD5 is unavailable, a fallback mixes a
 * per-instance counter and the clock into a 14-byte template built once in the constructor from
 * the start time and local address, then encodes the result five bits per character.
 */
package server.servlet.http;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

import jet.server.log.ServiceLogger;

/**
 * Keeps the sessions of the server and generates their ids.
 */
public class SessionContextImpl implements HttpSessionContext {
  private int                    sessionIdCounter;
  private InetAddress            localHost;
  private byte[]                 sessionIdTemplate;
  /**
   * Holds 32 symbols, so any 5-bit value from 0 to 31 selects exactly one character.
   */
  private static final char[] sessionIdAlphabet = { 'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z',
                                        			'0','1','2','3','4','5'};
  private static final int[]  bitMasks = { 0, 1, 3, 7, 31 };
  /**
   * A table containing all of the sessions in use.
   */
  private Hashtable sessions = new Hashtable();
  private static final int randomBytesLength = 28;

  public SessionContextImpl() {
	  initializeSessionIdTemplate();
  }

  public HttpSession getSession(String sessionId) {
    return (HttpSession) sessions.get(sessionId);
  }

  public Enumeration getIds() {
    return sessions.keys();
  }

  /**
   * Synchronized so that id generation and insertion happen as one step for concurrent callers.
   */
  public synchronized String setSession(HttpSessionImpl session) {
    String sessionId = generateSessionId();
    sessions.put(sessionId, session);
    return sessionId;

  }
  
  public void removeSession(String sessionId) {
	if (getSession(sessionId) != null) {
	    sessions.remove(sessionId);
	} 
  }
  
  /**
   * Returns the local host address, falling back to 127.0.0.1.
   */
  public InetAddress getLocalHost(){
    // Resolved lazily once; if the host name cannot be resolved, the loopback address is used
    // instead.
    if (this.localHost == null){
      synchronized(this){
        try {
          this.localHost  = InetAddress.getLocalHost();
        } catch(UnknownHostException e){
          try{
            this.localHost  = InetAddress.getByName("127.0.0.1");
          } catch(UnknownHostException ex){}
        }
      }
    }
    return this.localHost;
  }

  /**
   * Builds the byte template from the current time and the local address.
   */
  protected void initializeSessionIdTemplate(){
    byte[] temp = new byte[14],lstr;
    int t,l;
    byte[] addr;
  
    // Copies the decimal digits of the clock right-aligned into 14 bytes; a 13-digit value fills
    // indexes 1 to 13 and leaves index 0 zero.
    lstr = String.valueOf(System.currentTimeMillis()).getBytes();
    t = lstr.length-1;
    for (int c=temp.length-1; c>=0 && t>=0; c--, t--)
      temp[c] = lstr[t];
    
    sessionIdTemplate = temp;
    l = 8;
    // Only the first four address bytes are used: they go to indexes 2, 4, 7 and 12, and again to
    // 8 to 11, though oldGenerateSessionId later overwrites 8 to 11.
    addr = getLocalHost().getAddress();
    sessionIdTemplate[2] = addr[0];
    sessionIdTemplate[4] = addr[1];
    sessionIdTemplate[7] = addr[2];
    sessionIdTemplate[12] = addr[3];
    System.arraycopy(addr,0,sessionIdTemplate,l,4);    
  }
  
  synchronized int generateSessionIdCount() {
  	return sessionIdCounter++;
  }

  String generateSessionId() {
  	SecureRandom rand = new SecureRandom();	
  	byte [] rawBytes = new byte[randomBytesLength];
	rand.nextBytes(rawBytes);
  	byte[] md5digest;
  	try {
  		// Each digest is 16 bytes, giving ids of 32 characters drawn from 0-9 and A-F.
  		md5digest = createMd5Digest().digest(rawBytes);
  	} catch (NoSuchAlgorithmException e) {
  		ServiceLogger.logError(e);
  		return oldGenerateSessionId();
  	}
  	StringBuffer result = new StringBuffer();
  	for (int i = 0; i < md5digest.length; i++) {
  	  // Masking before the shift keeps the nibble non-negative; for byte 0xAB, high is 10 and low
  	  // is 11, appended as 'A' and 'B'.
  	  byte high = (byte)((md5digest[i] & 0xF0) >> 4);
  	  byte low = (byte)(md5digest[i] & 0x0F);
  	  result.append(toHexChar(high));
  	  result.append(toHexChar(low));
  	}
  	return result.toString();
  }

  private char toHexChar(byte val) {
  	if (val <10 ) {
  		return (char)('0' + val);
  	} else {
  		return (char)('A' + (val - 10));
  	}
  }
  
  private MessageDigest createMd5Digest() throws NoSuchAlgorithmException {
    return MessageDigest.getInstance("MD5");
  }

  String oldGenerateSessionId(){
    int sid,time2,time3;
    long time;
    byte[] b;
    
    b = new byte[sessionIdTemplate.length];
    // Works on a copy so the shared template is never altered.
    System.arraycopy(sessionIdTemplate,0,b,0,sessionIdTemplate.length);
  

    // Final id string
    sid = generateSessionIdCount();
    time = System.currentTimeMillis();
    // The counter-times-time product is split into its upper and lower 32-bit halves, whose bytes,
    // together with two bytes of sid*379, replace every template byte except 2, 4, 7 and 12.
    time3 = (int)(time*39L*sid>>32);
    time2 = (int)(time*39L*sid&0x7fffffff);   
    b[0] = (byte)(sid*379>>0&0xff);      
    b[1] = (byte)(time3>>24&0xff);       
    b[3] = (byte)(time2>>0&0xff);     
    b[5] = (byte)(time3>>16&0xff);        
    b[6] = (byte)(time2>>8&0xff);        
    b[8] = (byte)(time3>>8&0xff);
    b[9] = (byte)(time2>>16&0xff);       
    b[10] = (byte)(time3>>0&0xff);    
    b[11] = (byte)(sid*379>>8&0xff);
    b[13] = (byte)(time2>>24&0xff);
                    
    String part1 = convertSessionIdBytesToSessionId(b);
    String part2 = String.valueOf(time);
    // The 14 bytes encode to 23 characters, and the last four digits of the time are appended,
    // giving 27 characters.
    String part3 = part2.length()>4?part2.substring(part2.length()-4):part2;
    
    return part1 + part3;      
  }

  // encodes the bytes five bits per character
  String convertSessionIdBytesToSessionId(byte[] text) {
    // Example: 14 bytes are 112 bits, which is 22 full groups plus 2 leftover bits, so 23
    // characters; the final group is padded with zero bits.
    int bitsNum = 8 * text.length;
    int numChars = bitsNum / 5;
    // adding an extra character to buffer tail
    if(bitsNum % 5 != 0) {
      numChars++;
    }
    char[] sessionIdBuffer = new char[numChars];
    int currentCharIndex = 0;
    int characterIndex = 0;
    int currentBitsCount = 0;
    while(currentCharIndex < text.length) {
      int bitPartValue = 0;

      // When at most 3 bits of the current byte are already consumed, the next 5 bits lie entirely
      // inside it; otherwise the group takes the byte's remaining bits plus the top bits of the
      // next byte.
      if(currentBitsCount <= 3) {
        bitPartValue = text[currentCharIndex] >> (3 - currentBitsCount) & 31;
      } else {
        bitPartValue = text[currentCharIndex] << (5 - (8 - currentBitsCount));

        if(currentCharIndex + 1 < text.length) {
          bitPartValue |= (text[currentCharIndex + 1] >> (8 - (5 - (8 - currentBitsCount))) &
                           bitMasks[5 - (8 - currentBitsCount)]);
        }
        bitPartValue &= 0x1f;
      }
      sessionIdBuffer[characterIndex++] = sessionIdAlphabet[bitPartValue];

      // The bit cursor advances 5 per character and moves to the next byte after crossing 8; for
      // example, offset 5 plus 5 becomes the next byte at offset 2.
      currentBitsCount += 5;
      if(currentBitsCount >= 8) {
        currentCharIndex++;
        currentBitsCount -= 8;
      }
    }
    return new String(sessionIdBuffer);
  }
}
