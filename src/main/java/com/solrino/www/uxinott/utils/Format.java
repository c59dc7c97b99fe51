/*
 * Static helpers for null-tolerant emptiness checks and lenient string-to-number conversion. They
 * also validate JSON, URL and color strings, parse colors into ARGB ints, and format phone numbers
 * by fixed positions. The number parsers catch NumberFormatException and return a sentinel, -1 or
 * 0, instead of throwing. null2Zero(String) and null2Dob wrap str2Long and str2Dob and map -1 to
 * 0, so a real input of -1 also becomes 0. getBackgroudColor uses isColor to pick the hex path
 * before trying the rgba and rgb forms. The class holds no state.
 */
package com.solrino.www.uxinott.utils;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符串格式化
 */

public class Format {
    /**
     * Tries a JSON array first. The object parse runs only when the array parse throws
     * JSONException, so any text that is neither an array nor an object gives false.
     */
    public static boolean checkJsonStr(String jsonStr){
        try{
            new JSONArray(jsonStr);
            return  true;
        }catch(JSONException jsonEx)
        {
            try
            {
                new JSONObject(jsonStr);
                return true;
            }catch(JSONException jsonEx2)
            {
                return false;
            }
        }catch (NullPointerException ex){
            return false;
        }
    }

    /**
     * 判断List是否为空
     * @param list
     * @return
     */
    public static boolean isEmpty(@Nullable List list) {
        return list == null ? true : list.isEmpty();
    }

    public static boolean isEmpty(@Nullable Map map) {
        return map == null ? true : map.isEmpty();
    }

    /**
     * 判断SparseArray是否为空
     *
     * @param str
     * @return
     */
    public static boolean isEmpty(@Nullable SparseArray str) {
        return str == null ? true : str.size() <= 0;
    }

    /**
     * 判断字符串是否为‘’
     *
     * @param str
     * @return
     */
    public static boolean isEmpty(@Nullable String str) {
        // True only for null or length 0; a string of spaces counts as not empty.
        return str == null || str.isEmpty() ? true : str.isEmpty();
    }

    /**
     * @param bytes
     * @return true if the input array is null or its length is 0
     */
    public static boolean isEmpty(@Nullable Object[] bytes) {
        return bytes == null || bytes.length <= 0;
    }

    /**
     * @param bytes
     * @return true if the input array is null or its length is 0
     */
    public static boolean isEmpty(@Nullable byte[] bytes) {
        return bytes == null || bytes.length <= 0;
    }

    /**
     * "#.00" always gives two decimals and drops a zero integer part: 3.14159 gives "3.14", 0.5
     * gives ".50". A null argument makes DecimalFormat throw IllegalArgumentException, so the
     * result is "".
     */
    public static String doubleToStr(Double num) {
        String str = "";
        try {
            DecimalFormat dfmat = new DecimalFormat("#.00");
            str = dfmat.format(num);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * null转空
     *
     * @param obj
     * @return
     */
    public static String null2Blank(@Nullable String obj) {
        // Null and the literal text "null" both give "". Anything else is trimmed, so " a " gives
        // "a".
        return (obj == null || obj != null && obj.equals("null") ? "" : obj.trim());
    }

    /**
     * null转空
     *
     * @param obj
     * @return
     */
    public static String null2Blank(@Nullable Object obj) {
        // Unlike the String overload, this one does not trim or map "null". A String-typed
        // argument picks the other overload at compile time.
        String str = "";
        if (obj != null) {
            str = obj.toString();
        }
        return str;
    }

    /**
     * 将字符串转成int型
     *
     * @param intString
     * @return
     */
    public static int str2Int(String intString) {
        // Returns -1 for null or unparsable text, so the caller cannot tell the input "-1" from
        // bad input.
        int intReturn = -1;
        try {
            intReturn = Integer.parseInt(intString);
        } catch (NumberFormatException e) {
        }
        return intReturn;
    }

    /**
     * 将字符串转成long型
     *
     * @param intString
     * @return
     */
    public static long str2Long(String intString) {
        long intReturn = -1;
        try {
            intReturn = Long.parseLong(intString);
        } catch (NumberFormatException e) {
        }
        return intReturn;
    }

    /**
     * Unparsable text and negative values both give 0: "-5" gives 0, "3.5" gives 0, "7" gives 7.
     */
    public static int negativeNumber2Zero(@Nullable Object object) {
        int intTmp = 0;
        if (object != null) {
            try {
                intTmp = Integer.valueOf(object.toString());
            } catch (NumberFormatException ex) {
                // doNothing.
            }
            if (intTmp < 0) {
                intTmp = 0;
            }
        }
        return intTmp;
    }

    /**
     * 将object转成int型,Null 转换成0
     *
     * @param object
     * @return
     */
    public static int null2Zero(@Nullable Object object) {
        // Negative values pass through, unlike negativeNumber2Zero: "-5" gives -5.
        int intTmp = 0;
        if (object != null) {
            try {
                intTmp = Integer.valueOf(object.toString());
            } catch (NumberFormatException ex) {
                // doNothing.
            }
        }
        return intTmp;
    }

    /**
     * 将object转成long型,Null 转换成0
     *
     * @param object
     * @return
     */
    public static long null2Long(@Nullable Object object) {
        long intTmp = 0;
        if (object != null) {
            try {
                intTmp = Long.valueOf(object.toString());
            } catch (NumberFormatException ex) {
                // doNothing.
            }
        }
        return intTmp;
    }

    /**
     * 截取字符串
     * @param str
     * @param length
     * @return
     */
    @Nullable
    public static String subString(@Nullable String str, int length, String endStr) {
        // The suffix is added even when the length is exactly equal: ("abcdef", 3, "...") gives
        // "abc...", and ("abc", 3, "...") gives "abc...". Shorter strings are returned unchanged.
        // A negative length makes substring throw.
        if (str == null || "".equals(str)) {
            return "";
        } else if (str.length() >= length) {
            str = str.substring(0, length) + endStr;
        }
        return str;
    }

    /**
     * 将字符串转成long型,0代替Null.
     *
     * @param intString
     * @return
     */
    public static long null2Zero(String intString) {
        // Both "-1" and unparsable text give 0.
        long intReturn = str2Long(intString);
        if (intReturn == -1) {
            intReturn = 0;
        }
        return intReturn;
    }

    /**
     * 将字符串转成Int型,-1代替Null.
     *
     * @param intString
     * @return
     */
    public static int null2Int(String intString) {
        // The result equals str2Int's: -1 for null or unparsable input.
        int intReturn = str2Int(intString);
        if (intReturn == -1) {
            intReturn = -1;
        }
        return intReturn;
    }

    /**
     * 将字符串转成Double型
     *
     * @param dobString
     * @return
     */
    public static double str2Dob(String dobString) {
        // Unparsable text gives -1.
        double intReturn = -1;
        try {
            intReturn = Double.valueOf(dobString);
        } catch (NumberFormatException e) {
        }
        return intReturn;
    }

    /**
     * 将字符串转成Float型
     *
     * @param floatString
     * @return
     */
    public static float str2Float(String floatString) {
        float intReturn = -1;
        try {
            intReturn = Float.valueOf(floatString);
        } catch (NumberFormatException e) {
        }
        return intReturn;
    }

    /**
     * 将字符串转成Double型,0代替-1.
     *
     * @param intString
     * @return
     */
    public static double null2Dob(String intString) {
        // A parsed -1.0 and unparsable text both give 0.
        double intReturn = str2Dob(intString);
        if (intReturn == -1) {
            intReturn = 0;
        }
        return intReturn;
    }

    /**
     * 判断url是否合法
     *
     * @param checkedUrl
     * @return
     */
    public static boolean isHttpUrl(@NonNull String checkedUrl) {
        return isEmpty(checkedUrl) ? false : checkedUrl.matches("^((https|http|ftp|rtsp|mms)?://.*)$");
    }

    //验证颜色
    public static boolean isColor(@NonNull String checkColor) {
        // Needs '#', six hex digits, then whole hex pairs only: "#ff0000" and "#80ff0000" pass,
        // "#fff" fails.
        return isEmpty(checkColor) ? false : checkColor.matches("^#[0-9a-fA-F]{6}([0-9a-fA-F]{2})*$");
    }

    //验证RGB颜色
    public static boolean isRGBColor(@NonNull String checkColor) {
        // Case-insensitive "rgb(" with three comma-separated values from 0 to 255 and no spaces:
        // "rgb(255,0,10)" passes, while "rgb(256,0,0)" and "rgb(1, 2, 3)" fail. getBackgroudColor
        // does not call this.
        return isEmpty(checkColor) ? false : checkColor.matches("^[rR][gG][Bb][\\(]((2[0-4][0-9]|25[0-5]|[01]?[0-9][0-9]?),){2}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)[\\)]{1}$");
    }

    /**
     * 获取背景颜色
     *
     * @param tempBGColor
     */
    @ColorInt
    public static int getBackgroudColor(@NonNull String tempBGColor) {
        // Unrecognized text gives 0. For "rgba(255,0,0,0.5)", alpha is (int)(0.5*255) = 127,
        // giving 0x7FFF0000. "rgb(10, 20, 30)" gives alpha 255, and trim absorbs the spaces.
        // Malformed numbers or too few parts throw, because nothing is caught here.
        int mBackgroundColor = 0;
        if (!TextUtils.isEmpty(tempBGColor)) {
            if (isColor(tempBGColor)) {//验证颜色
                mBackgroundColor = Color.parseColor(tempBGColor);//字符串转Color对象
            } else if (tempBGColor.startsWith("rgba")) {//验证RGB颜色
                tempBGColor = tempBGColor.replace("rgba", "").replace("(", "").replace(")", "");//数据准备
                String[] rgbaString = tempBGColor.split(",");
                mBackgroundColor = Color.argb((int) (Float.parseFloat(rgbaString[3]) * 255), Integer.parseInt(rgbaString[0].trim()), Integer.parseInt(rgbaString[1].trim())
                        , Integer.parseInt(rgbaString[2].trim()));
            } else if (tempBGColor.contains("rgb")) {
                // Matching is case-sensitive, so "RGB(...)" reaches no branch and yields 0.
                tempBGColor = tempBGColor.replace("rgb(", "").replace(")", "");//数据准备
                String[] rgbString = tempBGColor.split(",");
                mBackgroundColor = Color.argb(255, Integer.parseInt(rgbString[0].trim()), Integer.parseInt(rgbString[1].trim()), Integer.parseInt(rgbString[2].trim()));
            }
        }
        return mBackgroundColor;
    }

    /**
     * 将字母转换成数字 例:将 abc23d 转为 123234
     *
     * @param srcStr
     * @return
     */
    public static String t1(String srcStr) {
        // Each letter becomes its alphabet position, since '`' is the character just before 'a'.
        // Case is folded first: "aZ" gives "126". The empty string is returned as is.
        char tampChar;
        final String REGEX = "[a-zA-Z]";
        StringBuffer strBuf = new StringBuffer();
        srcStr = srcStr.toLowerCase();
        if (srcStr == null || "".equals(srcStr)) {
            return srcStr;
        }
        char[] charAry = srcStr.toCharArray();
        for (int i = 0; i < charAry.length; i++) {
            tampChar = charAry[i];
            if (String.valueOf(tampChar).matches(REGEX)) {
                strBuf.append(charAry[i] - '`');
            } else {
                strBuf.append(tampChar);
            }
        }
        return strBuf.toString();
    }

    /**
     * 将字母转换成数字,支持字符串
     *
     * @param aString
     */
    public static void letterToNum(@NonNull String aString) {
        // Prints to standard output and returns nothing. Bytes come from the platform default
        // charset, and 'a' prints 1.
        byte[] bs = aString.getBytes();
        for (byte b : bs) {
            System.out.print((b - '`'));
        }
    }

    /**
     * 将数字转换成字母,支持字符串
     *
     * @param aString
     */
    public static void numToLetter(@NonNull String aString) {
        // Adds '0' (48) to each byte: "1" (49) prints 'a' (97), so "12" prints "ab".
        byte[] xs = aString.getBytes();
        for (byte x : xs) {
            System.out.print((char) (x + '0'));
        }
    }

    /**
     * 去除区号,电话组成:***-###-####-####
     *
     * @param phoneNum
     * @return
     */
    public static String getPhoneNumWithoutZone(@NonNull String phoneNum) {
        // Keeps characters 3 to 13, eleven in all: "+86136########" gives "136########". Input
        // shorter than 14 characters throws StringIndexOutOfBoundsException.
        return phoneNum.substring(3, 14);
    }

    /**
     * 把电话号码格式加上空格
     *
     * @param phoneNum +86136########, the zone prefix and the 11 digits
     * @return
     */
    @NonNull
    public static String getPhoneNumFormated(@NonNull String phoneNum) {
        // This needs at least 14 chars. The output is grouped 3-3-4-4; for example,
        // "+86136########" gives "+86 136 #### ####".
        String zoneStr = phoneNum.substring(0, 3);
        String tempStr1 = phoneNum.substring(3, 6);
        String tempStr2 = phoneNum.substring(6, 10);
        String tempStr3 = phoneNum.substring(10, 14);
        return zoneStr + " " + tempStr1 + " " + tempStr2 + " " + tempStr3;
    }
}
