/*
 * Lets the user write a motto, offers up to three server-supplied template texts as check boxes,
 * and sends the text after a confirmation dialog, finishing with RESULT_OK. The check boxes and
 * the text field stay in step in both directions. Checking a box copies its text into the field,
 * and each edit runs syncTemplateChecks, which clicks boxes to match the new text. The shared
 * clearOnUncheck flag tells onCheckedChanged whether an uncheck came from the user, which clears
 * the text, or from that sync, which keeps it.
 */
package com.solmero.salesapp.ui.Chart;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragmentActivity;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.net.JSONDeserializable;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.DefaultMottoListContent;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import unnamed.DefaultMottoListCall;
import unnamed.ResponseCallback;
import unnamed.StringUtils;
import unnamed.UpdateMottoRequest;

public class MottoActivity extends BaseFragmentActivity implements TextWatcher, CompoundButton.OnCheckedChangeListener {
	@Res(R.id.editContent)
	private EditText editContent;
	@Res(R.id.tvTotal)
	private TextView tvTotal;
	/**
	 * Stays null until the server returns exactly three templates; while null, syncTemplateChecks
	 * does nothing.
	 */
	private String[] mottoList = null;
	@Res(R.id.cbMotto1)
	private CheckBox cbMotto1;
	@Res(R.id.cbMotto2)
	private CheckBox cbMotto2;
	@Res(R.id.cbMotto3)
	private CheckBox cbMotto3;
	@Res(R.id.layoutMottoTemplate)
	private ViewGroup layoutMottoTemplate;
	// When false, the next uncheck comes from syncing with typed text and must not clear the input
	private boolean clearOnUncheck = true;

	private void showSendConfirmDialog() {
		showDialog(getString(R.string.motto_dialogTitle), getString(R.string.motto_dialogContent), getString(R.string.confirm), getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				if (which == DialogInterface.BUTTON_POSITIVE) {
					sendMotto();
				}
				dialog.dismiss();
			}
		});
	}

	private void sendMotto() {
		String msg = editContent.getText().toString().trim();
		// Text that is empty after trimming sends no request and shows no progress, so
		// whitespace-only input leaves the screen open.
		if (!StringUtils.isEmpty(msg)) {
			UpdateMottoRequest request = new UpdateMottoRequest(msg);
			showProgress();
			request(request, new ResponseCallback<JSONDeserializable>() {
				@Override
				public void onResponse(APIResponse<JSONDeserializable> response) {
					hideProgress();
					MottoActivity.this.setResult(RESULT_OK);
					// Calls the superclass directly so the overridden onBackPressed does not ask
					// the leave question after a successful send.
					MottoActivity.super.onBackPressed();
				}
			});
		}
	}

	private void loadDefaultMottos() {
		request(new DefaultMottoListCall(), new ResponseCallback<DefaultMottoListContent>() {
			@Override
			public void onResponse(APIResponse<DefaultMottoListContent> response) {
				DefaultMottoListContent mottoContent = response.getContent();
				// Exactly three entries are needed, one for each check box; otherwise the template
				// area stays hidden as set in init.
				if (mottoContent != null && mottoContent.getMottoList() != null && mottoContent.getMottoList().length == 3) {
					layoutMottoTemplate.setVisibility(View.VISIBLE);
					mottoList = mottoContent.getMottoList();
					for (int i = 0; i < 3; i++) {
						// Takes the boxes by child index, so the first three children of the
						// template layout must be the check boxes.
						CheckBox cbMotto = (CheckBox) layoutMottoTemplate.getChildAt(i);
						cbMotto.setText(mottoList[i]);
					}
				}
			}
		});
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle(R.string.motto_title);
		editContent.addTextChangedListener(this);
		// Shows zero at start, before the watcher first reports a length.
		tvTotal.setText(getString(R.string.motto_total, 0));
		layoutMottoTemplate.setVisibility(View.GONE);
		loadDefaultMottos();
		cbMotto1.setOnCheckedChangeListener(this);
		cbMotto2.setOnCheckedChangeListener(this);
		cbMotto3.setOnCheckedChangeListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Counts the untrimmed text, so spaces are included.
		tvTotal.setText(getString(R.string.motto_total, s.length()));
	}

	@Override
	public void afterTextChanged(Editable s) {
		syncTemplateChecks(s);
	}

	// Checks the template matching the typed text, or unchecks a template that no longer matches
	public void syncTemplateChecks(CharSequence text) {
		if (mottoList == null) {
			return;
		}
		for (int i = 0; i < mottoList.length; i++) {
			CheckBox templateBox = (CheckBox) layoutMottoTemplate.getChildAt(i);
			if (mottoList[i] != null && mottoList[i].equals(text.toString())) {
				if (!templateBox.isChecked()) {
					// For example, with templates "A", "B", "C", typing exactly "B" clicks the
					// second box, which checks it and fires onCheckedChanged; the break limits
					// each edit to one box change.
					templateBox.performClick();
					break;
				}
			} else if (templateBox.isChecked()) {
				// Typing "Bx" after "B" no longer matches, so the flag is set before the click and
				// the uncheck keeps "Bx" in the field.
				clearOnUncheck = false;
				templateBox.performClick();
				break;
			}
		}
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_motto;
	}

	@Override
	public void onBackPressed() {
		if (!TextUtils.isEmpty(editContent.getText())) {
			showDialog("", getString(R.string.motto_leave), getString(R.string.confirm), getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(DialogInterface dialog, int which) {
					VdsAgent.onClick(this, dialog, which);
					if (which == DialogInterface.BUTTON_POSITIVE) {
						MottoActivity.super.onBackPressed();
					}
					dialog.dismiss();
				}
			});
		} else {
			super.onBackPressed();
		}
	}

	@Override
	@Instrumented
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		VdsAgent.onCheckedChanged(this, buttonView, isChecked);
		if (isChecked) {
			// Unchecks every other box so that at most one template is checked.
			if (buttonView != cbMotto1 && cbMotto1.isChecked()) {
				cbMotto1.performClick();
			}
			if (buttonView != cbMotto2 && cbMotto2.isChecked()) {
				cbMotto2.performClick();
			}
			if (buttonView != cbMotto3 && cbMotto3.isChecked()) {
				cbMotto3.performClick();
			}
			CharSequence text = buttonView.getText();
			if (!editContent.getText().equals(text)) {
				editContent.setText(text);
				editContent.setSelection(text.length());
			}
		} else {
			if (clearOnUncheck) {
				editContent.setText("");
			}
			// Resets after each uncheck, so a cleared flag spares only that one uncheck.
			clearOnUncheck = true;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_motto, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	@Instrumented
	public boolean onOptionsItemSelected(MenuItem item) {
		VdsAgent.onOptionsItemSelected(this, item);
		if (item.getItemId() == R.id.actionbar_menu_send) {
			// Checks the raw length, so whitespace-only text still opens the dialog but sendMotto
			// sends nothing.
			if (editContent.getText().length() > 0) {
				showSendConfirmDialog();
			}
			VdsAgent.handleClickResult(new Boolean(true));
			return true;
		}
		boolean handled = super.onOptionsItemSelected(item);
		VdsAgent.handleClickResult(new Boolean(handled));
		return handled;
	}
}
