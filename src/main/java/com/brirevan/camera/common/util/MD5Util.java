/*
 * MD5 hashing in two styles: static one-shot overloads for bytes, a UTF-8 string or a file, and an
 * instance that accumulates bytes across update calls. Every result passes through toHexString, so
 * the 16-byte digest becomes 32 uppercase hex characters.
 */
package com.brirevan.camera.common.util;

import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util
{
  /**
   * 把输入的字节数组转换成32位MD5摘要
   * 
   * @param in
   *          　输入的字节数组
   * @return 　摘要字符串
   */
  public static String md5(byte[] in)   
  {   
	  MessageDigest md5;   
	  try {   
		  md5 = MessageDigest.getInstance("MD5");   
		  md5.update(in);   
		  return toHexString(md5.digest());  
	  }   
	  catch (Exception e) {   
		  e.printStackTrace();   
	  }
	// Reached only when the digest cannot be built, so callers get null here, whereas the file
	// overload returns "".
	return null; 
  }
	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',   
	    '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };   
	
	private static String toHexString(byte[] b) {   
		StringBuilder sb = new StringBuilder();   
		for (int i = 0; i < b.length; ++i) {   
			// The byte widens to a signed int, so the mask keeps only the high nibble; e.g. 0xA5
			// (-91) gives 'A' here and '5' below.
			sb.append(HEX_DIGITS[(b[i] >>> 4) & 0x0F]);   
			sb.append(HEX_DIGITS[b[i] & 0x0F]);   
		}   
		return sb.toString();   
	}
	public static String md5(String string) {
          byte[] utf8 = string.getBytes(Charset.forName("utf-8"));
          return md5(utf8);
	}
    public static String md5(RandomAccessFile file) {
        // Hashing starts at the file's current pointer, not at 0, so a partly read file is only
        // partly hashed.
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            //创建一个1024字节的缓存
            byte[] buffer=new byte[1024];
            //表示每次实际读出的长度
            int len;
            //循环，直到读取的长度为-1（表示文件读完了）
            while ((len = file.read(buffer)) != -1) {
                //根据读出的字节数生成散列
                digest.update(buffer, 0, len);
            }
            //重置，这样RandomAccessFile可以再次对摘要进行计算
            file.seek(0);
            return toHexString(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
      // MessageDigest对象
  private MessageDigest mDigest;

  /**
   * 构造一个新的MD5Util实例
   */
  public MD5Util()
  {
    try
    {
      // If MD5 is unavailable mDigest stays null, and update and reset then do nothing while
      // getMd5 returns "".
      mDigest = MessageDigest.getInstance("MD5");
    }
    catch (NoSuchAlgorithmException e)
    {
      e.printStackTrace();
    }
  }

  public void update(byte[] input)
  {
    if (mDigest != null)
    {
      mDigest.update(input);
    }
  }  
  
  public void reset()
  {
    if (mDigest != null)
    {
      mDigest.reset();
    }
  }
  
  public String getMd5()
  {
    // digest() also resets the MessageDigest, so a second call without update returns the hash of
    // empty input.
    return mDigest == null ? "" : toHexString(mDigest.digest());
  }
}
