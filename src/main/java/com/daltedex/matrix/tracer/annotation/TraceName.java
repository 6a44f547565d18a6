/*
 * Runtime-retained marker that gives a class its business name for tracing; the name defaults to
 * an empty string.
 */
package com.daltedex.matrix.tracer.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
/**
 * 这是埋点的业务名注解
 */
public @interface TraceName {
    String value() default "";
}
