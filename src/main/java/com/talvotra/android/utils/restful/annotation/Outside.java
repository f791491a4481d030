/*
 * Kept at runtime and allowed only on types, so it can be read from an interface by reflection.
 */
package com.talvotra.android.utils.restful.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口使用的站点URL(代替默认站点)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Outside {

	/**
	 * Required, since it has no default value.
	 */
	String uri();
}
