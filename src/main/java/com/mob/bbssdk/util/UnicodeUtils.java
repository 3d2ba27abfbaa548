package com.mob.bbssdk.util;

/**
 * 处理Unicode的工具类
 */
public class UnicodeUtils {
    public static String decodeUnicode(String sourceString) {
        int begin = 0;
        StringBuffer strBuffer = new StringBuffer();
        
        while (true) {
            int beginPosition = sourceString.indexOf("\\u", begin);
            if (beginPosition == -1) {
                strBuffer.append(sourceString.substring(begin, sourceString.length()));
                break;
            }
            
            strBuffer.append(sourceString.substring(begin, beginPosition));
            // At least four characters must follow the escape. Otherwise the rest of the input,
            // escape included, is copied unchanged and the loop ends.
            if (beginPosition + 6 <= sourceString.length()) {
                String strUnicodeValue = sourceString.substring(beginPosition + 2, beginPosition + 6);
                
                try {
                    String decodeString = Character.toString((char) Integer.parseInt(strUnicodeValue, 16));
                    strBuffer.append(decodeString);
                    begin = beginPosition + 6;
                } catch (Exception ex) {
                    strBuffer.append(sourceString.substring(beginPosition, beginPosition + 2));
                    begin = beginPosition + 2;
                }
            } else {
                strBuffer.append(sourceString.substring(beginPosition, sourceString.length()));
                break;
            }
        }
        
        return strBuffer.toString();
    }
}
