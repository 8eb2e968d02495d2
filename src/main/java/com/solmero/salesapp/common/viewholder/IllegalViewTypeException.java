/*
 * Unchecked exception for a Res field whose type is not View or a subtype. The no-argument form
 * carries a fixed message and the other carries the caller's.
 */
package com.solmero.salesapp.common.viewholder;

/**
 * 抛出该异常的时候表示使用{@link Res}标记字段的时候没有指定一个有效的类型，抛出该异常之后其应该确保该字段的类型是{@link android.view.View}或其子类
 */
public class IllegalViewTypeException extends RuntimeException {
    public IllegalViewTypeException() {
        super("使用Res标记字段应确保使用正确的类型，必须是View或其子类型，并且确保layout文件使用的控件是该字段的类型或该字段的子类型！");
    }

    public IllegalViewTypeException(String detailMessage) {
        super(detailMessage);
    }
}
