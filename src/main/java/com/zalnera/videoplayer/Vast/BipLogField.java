/*
 * Marks a field for reflective inclusion in a BIP log query; value is the query key, retained at
 * run time so reflection can read it.
 */
package com.zalnera.videoplayer.Vast;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识BIP统计字段
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Inherited 
public @interface BipLogField {
	String value() default "";
}
