/*
 * Turns bytes into scrambled Base64 text and back. encode prefixes the decimal data length and a
 * space, pads with zeros to a multiple of three, appends 0 to 12 random bytes so equal input
 * rarely gives equal output, swaps alternate bytes with their mirror positions, rotates each
 * three-byte group by a bit count from ROTATIONS, and Base64-encodes the result. decode undoes
 * these steps in reverse order and uses the length prefix to drop the padding and random tail. The
 * String forms convert through ISO-8859-1.
 */
package jet.cs;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import jet.util.Base64;

public class Base64Ex
{
	// 置换序列
	private static int ROTATIONS[] = {1, 3, 4, 7, 2, 6, 5};

	/**
	 * Shared by all calls; the millisecond clock is fed in as seed only when it has changed since
	 * the last call.
	 */
	private static SecureRandom random = new SecureRandom();
	private static long lastSeed = 0;

	public static byte[] encode(String s)
	{
		if(s == null)
		{
			s = "";
		}
		byte data[];
		try
		{
			data = s.getBytes("8859_1");
		}
		catch(UnsupportedEncodingException uee)
		{
			data = s.getBytes();
		}
		return encode(data);
	}

	public static byte[] encode(byte data[])
	{
		byte buf[];
		// 随机产生一个种子，避免加密结果总是一样
		long nowSeed;
		if(lastSeed != (nowSeed = System.currentTimeMillis()))
		{
			random.setSeed(lastSeed = nowSeed);
		}
		// Gives 0, 3, 6, 9 or 12 random bytes, so the total stays a multiple of three.
		int randCnt = (int)(random.nextFloat() * 5F);
		randCnt *= 3;
		
		// 记录原长度
		String srcLenStr = "" + data.length + " ";
		byte srcLenByte[];
		try
		{
			srcLenByte = srcLenStr.getBytes("8859_1");
		}
		catch(UnsupportedEncodingException uee)
		{
			srcLenByte = srcLenStr.getBytes();
		}
		
		// 先组合记录长度+原数据，按3的整数倍对齐
		int alignedLen = srcLenByte.length + data.length;
		// For two data bytes the prefix "2 " brings the count to 4, rounded up to 6: '2', ' ', the
		// two data bytes, then two zero bytes.
		if(alignedLen % 3 != 0)
		{
			alignedLen += 3 - (alignedLen % 3);
		}
		buf = new byte[alignedLen + randCnt];
		// Set before the copies, so when no padding was needed the data overwrites these zeros.
		buf[alignedLen - 1] = 0;
		buf[alignedLen - 2] = 0;

		System.arraycopy(srcLenByte, 0, buf, 0, srcLenByte.length);
		System.arraycopy(data, 0, buf, srcLenByte.length, data.length);

		
		// 填充随机内容，总长度与3的整数倍对齐
		byte randomContent[] = new byte[randCnt];
		random.nextBytes(randomContent);
		System.arraycopy(randomContent, 0, buf, alignedLen, randCnt);

        // 颠倒数组的位置
        int len = buf.length / 2;
        int tmp;
        // Even positions in the first half swap with their mirror positions; the pairs never
        // overlap, so decode runs the same loop to undo it.
        for(int i = 0; i < len; i+=2)
        {
            tmp = buf[i];
            buf[i] = buf[buf.length - 1 - i];
            buf[buf.length - 1 - i] = (byte)tmp;
        }

		// 每3个一组，用置换序列进行更换次序
		int group = buf.length / 3;
		for(int i = 0, s = 0; i < group; i++, s += 3)
		{
			// Each group is rotated left as one 24-bit value by 1 to 7 bits, cycling through
			// ROTATIONS.
			rotateLeft(buf, s, 3, ROTATIONS[i % 7]);
		}
		// Base64编码
		return Base64.encode(buf);
	}

	public static byte[] decode(String s)
		throws IOException
	{
		if(s == null)
		{
			s = "";
		}
		byte buf[];
		try
		{
			buf = s.getBytes("8859_1");
		}
		catch(UnsupportedEncodingException uee)
		{
			buf = s.getBytes();
		}
		return decode(buf);
	}

	public static byte[] decode(byte buf[])
		throws IOException
	{
		// Empty input returns the same empty array.
		if(buf.length == 0)
		{
			return buf;
		}
		// Base64解码
		buf = Base64.decode(buf);
        // 每3个一组，用置换序列进行恢复
		int group = buf.length / 3;
		for(int i = 0, s = 0; i < group; i++, s += 3)
		{
			rotateRight(buf, s, 3, ROTATIONS[i % 7]);
		}

		// 颠倒数组的位置
		int len = buf.length / 2;
		int tmp;
		for(int i = 0; i < len; i+=2)
		{
		    tmp = buf[i];
		    buf[i] = buf[buf.length - 1 - i];
		    buf[buf.length - 1 - i] = (byte)tmp;
		}

		// 读取原长度
		int srcLength = 0;
		int p = 0;
		// Reads decimal digits up to the first space; any other byte throws IOException.
		while(buf[p] != (byte)' ')
		{
			if(buf[p] < '0' || buf[p] > '9')
			{
				throw new IOException();
			}
			srcLength *= 10;
			srcLength += buf[p] - '0';
			p++;
		}

		// 复原数据
		byte r[] = new byte[srcLength];
		try
		{
			System.arraycopy(buf, p + 1, r, 0, r.length);
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			// A length longer than the remaining bytes surfaces as IOException; the zero padding
			// and random tail after the data are ignored.
			throw new IOException();
		}
		return r;
	}

	private static void rotateLeft(byte buf[], int offset, int length, int rotateTime)
	{
		if(length == 0 || buf.length < offset + length)
		{
			return;
		}
		// temp holds the top rotateTime bits of the first byte, which wrap round into the low bits
		// of the last byte.
		int temp = ((buf[offset] + 256) & 255) >> 8 - rotateTime;
		for(int j = offset + 1; j < offset + length; j++)
		{
			buf[j - 1] = (byte)((((buf[j - 1] + 256) & 255) << rotateTime) + (((buf[j] + 256) & 255) >> 8 - rotateTime));
		}

		buf[(offset + length) - 1] = (byte)((((buf[(offset + length) - 1] + 256) & 255) << rotateTime) + temp);
	}

	private static void rotateRight(byte buf[], int offset, int length, int rotateTime)
	{
		// Rotating left by 8 - r bits, then moving the last byte to the front, nets a right
		// rotation by r bits: r = 3 gives left 5 and right 8.
		rotateLeft(buf, offset, length, 8 - rotateTime);
		byte end = buf[offset + length - 1];
		int j = offset + length - 1;
		for(; j > offset; j--)
		{
			buf[j] = buf[j - 1];
		}

		buf[offset] = end;
	}
}
