/*
 * Turns a raw trouble-code reply into comma-separated codes such as P0133, or null when none
 * result.
 */
package com.belrolin.carcorelite.ui.elm327;

import java.util.regex.Matcher;

public class TroubleParseUtil {
    /**
     * The first alternative consumes 00 00 padding and leaves group 1 unset. The second captures
     * two 2-character groups per code.
     */
    private static final String TROUBLE_CODES_STYLE = "(?xm)\\s*00\\s*00\\s*|\\s*(\\w{2})\\s*(\\w{2})";//正则表达式
    /** The list of 2 left bits of the trouble code. */
    private static final String[] DEFINED_FST = {
            "P0", "P1", "P2", "P3", "C0", "C1", "C2", "C3", "B0", "B1", "B2",
            "B3", "U0", "U1", "U2", "U3" };
    public static String parseTroubleCode(String original) {
        String result = RegexUtil.replace(original, TROUBLE_CODES_STYLE, new TroubleRp() {//调用RegexUtil.replace方法

            @Override
            public String format(Matcher m) {//TroubleRp里面还要格式化的样式
                String s;
                if (m.start(1) >= 0 && Character.digit(m.group(1).charAt(0), 16) >= 0) {//返回所匹配的开始位置在第几个字符索引, 首位须为十六进制数
                    String group1 = m.group(1);//返回第一组找到的输入子字符串
                    int i = Character.digit(group1.charAt(0), 16); //首位十六进制数决定故障码前缀
                    // Groups "01" and "33" give digit 0, so "01" becomes "P01" and the code
                    // ",P0133"; a leading C would give "U0".
                    String sae = group1.replaceFirst("\\w", DEFINED_FST[i]);
                    s = ",".concat(sae).concat(m.group(2));
                } else {
                    s = "";
                }
                return s;
            }
        });
        // Each formatted code begins with a comma, so substring(1) removes the first character. An
        // empty result maps to null.
        return result.isEmpty() ? null : result.substring(1);
    }
}
