/*
 * Field annotation that holds one int and is kept at runtime, so reflection can read the marked
 * field's value while the app runs.
 */
package com.solmero.salesapp.common.viewholder;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用来标记哪一个字段是表示某一个根据layout布局找到对应的控件。
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Res {
    int value();
}
