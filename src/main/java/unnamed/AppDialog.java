/*
 * Builds a Dialog in a given theme. Builder collects the context, the theme and an optional view,
 * and create() produces the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A plain dialog in the given theme, built with its content view.
 */
public class AppDialog extends Dialog {

	public AppDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private final Context context;
		private final int theme;
		private View view;

		public Builder(Context context, int theme) {
			this.context = context;
			this.theme = theme;
		}

		public Builder setView(View view) {
			this.view = view;
			return this;
		}

		public AppDialog create() {
			AppDialog dialog = new AppDialog(context, theme);
			// Without a view, the dialog is returned with no content set.
			if (view != null) {
				dialog.setContentView(view);
			}
			return dialog;
		}
	}
}
