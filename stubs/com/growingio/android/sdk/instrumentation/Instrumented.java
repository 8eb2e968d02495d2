/*
 * Stand-in for GrowingIO's marker annotation (the SDK is not served by any registry): marks a method
 * that the analytics agent tracks.
 */
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface Instrumented {
}
