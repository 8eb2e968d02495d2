package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Hasher {

  public static String md5(String input) {
    MessageDigest mdInst;
    try {
      //获得MD5摘要算法的 MessageDigest 对象
      // An instance of this class represents a message digest algorithm that can be used.
      mdInst = MessageDigest.getInstance("MD5");
    }
    catch (NoSuchAlgorithmException e) {
      Logger.logException(e);
      // The empty string on failure can't be confused with a hash, since 16 digest bytes always
      // append text.
      return "";
    }

    //使用指定的字节更新摘要
    mdInst.update(input.getBytes());

    //获得摘要的字节
    byte[] digest = mdInst.digest();

    return bytesToString(digest);
  }

  // Appends each byte as a signed decimal number.
  private static String bytesToString(byte[] digest) {
    // Example: bytes {-1, 10} give "-110"; the result runs from 16 to 64 characters.
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < digest.length; i++) {
      sb.append(digest[i]);
    }
    return sb.toString();
  }

}
