/*
 * Names the {placeholder} that a method parameter fills; kept at run time so reflection can read
 * it.
 */
package com.talvotra.android.utils.restful.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 参数填入uri中的{value}
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface PathVariable {

	String value();
}
