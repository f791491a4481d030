/*
 * Declares a single operation that turns a regular-expression Matcher into a String, so each
 * implementation decides how a match is rendered.
 */
package com.belrolin.carcorelite.ui.elm327;

import java.util.regex.Matcher;

/**
 *
 * 解析器接口
 *
 */
public interface  TroubleRp {

    public String format(Matcher m);



}
