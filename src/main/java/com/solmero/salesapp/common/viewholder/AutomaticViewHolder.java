/*
 * Base for view holders that keep a root View, fill their Res-marked fields by passing themselves
 * and the root to ViewInjector during construction, and switch the root between VISIBLE and GONE.
 */
package com.solmero.salesapp.common.viewholder;

import android.view.View;

import unnamed.ViewInjector;

public abstract class AutomaticViewHolder {
    /**
     * 表示ViewHolder对应的根节点的引用
     */
    public View rootView;

    /**
     * 自动构造已经被{@link Res}标记的字段。根据参数root，遍历其所有控件并组装。
     * <p/>
     * 子类在使用的时候需要在对应的字段上面添加{@link Res}标记，对应的字段必须是View或其子类类型
     *
     * @param root 根节点对应的view，不能为空
     */
    public AutomaticViewHolder(View root) {
        // A null root fails construction with NullPointerException, and injection never runs.
        rootView = root;
        if (rootView == null) {
            throw new NullPointerException("参数root不能为空");
        }
        // This runs inside the base constructor, before subclass field initializers. An explicit
        // initializer on an injected field would therefore overwrite the injected value.
        injectViews();
    }

    /**
     * 自动构造已经被{@link Res}标记的字段
     */
    private void injectViews() {
        ViewInjector.inject(this, rootView);
    }

    /**
     * 抛出该异常的时候表示使用{@link Res}标记字段的时候没有指定一个有效的类型，抛出该异常之后其应该确保该字段的类型是{@link View}或其子类
     */
    public static class IllegalViewHolderException extends RuntimeException {
        /**
         * The constructors are package-private, so only code in this package can create this
         * exception.
         */
        IllegalViewHolderException() {
            super("使用Res标记字段应确保使用正确的类型，必须是View或其子类型，并且确保layout文件使用的控件是该字段的类型或该字段的子类型！");
        }

        IllegalViewHolderException(String msg) {
            super(msg);
        }
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE, unlike INVISIBLE, also frees the layout space the root took.
        rootView.setVisibility(View.GONE);
    }
}
