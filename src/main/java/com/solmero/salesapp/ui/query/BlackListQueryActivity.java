/*
 * Runs a blacklist check on a customer. The user picks ID-card details through
 * VerifyIDCardActivity and types a phone number, and the query button enables only once all four
 * values are present. A query sends the verify call and starts a 60-second countdown. While the
 * server answers STARTING, the call is re-sent every 30 seconds, at most twice; any final status
 * swaps the icon and description and shows the result button. Each verify response also reloads
 * the monthly used/total count, and an exhausted quota hands over to the used-up page. If the
 * activity is destroyed mid-poll, the inputs and remaining seconds are saved as JSON in
 * ServiceContext's session id and replayed by onResume.
 */
package com.solmero.salesapp.ui.query;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragmentActivity;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.common.widget.MyEditText;
import com.solmero.salesapp.net.JSONDeserializable;
import com.solmero.salesapp.net.ServiceContext;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.BlacklistVerifyContent;
import com.solmero.salesapp.net.api.content.VerifyTimesContent;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RequestCodes;
import unnamed.BlacklistVerifyCall;
import unnamed.VerifyTimesRequest;
import unnamed.ProgressDrawable;

/**
 * 黑名单查询页面
 */
public class BlackListQueryActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * onActivityResult keeps the returned ID data only when the result comes back with this code.
	 */
	public static final int idCardRequestCode = RequestCodes.next();

	@Res(R.id.viewInputIDCard)
	private View viewInputIDCard;
	@Res(R.id.tvIDCard)
	private TextView tvIDCard;
	@Res(R.id.layoutImage)
	private LinearLayout layoutImage;
	@Res(R.id.tvDesc)
	private TextView tvDesc;
	@Res(R.id.tvIDCard2)
	private TextView tvIDCard2;
	@Res(R.id.btnQuery)
	private Button btnQuery;
	@Res(R.id.viewQuerying)
	private View viewQuerying;
	@Res(R.id.btnQuerying)
	private Button btnQuerying;
	@Res(R.id.btnQueryResult)
	private Button btnQueryResult;
	@Res(R.id.tvName)
	private TextView tvName;
	@Res(R.id.tvMobilePhone)
	private TextView tvMobilePhone;
	@Res(R.id.editPhoneNumber)
	private MyEditText editPhoneNumber;
	@Res(R.id.cardInput)
	private CardView cardInput;
	@Res(R.id.viewInfo)
	private View viewInfo;
	@Res(R.id.tvRecordTimes)
	private TextView tvRecordTimes;

	/**
	 * The three ID fields come from VerifyIDCardActivity's result or from a restored session, and
	 * all must be non-empty before a query can be sent.
	 */
	private String idCard;
	private String name;
	private String address;

	/**
	 * Kept as a field so showResultView and onDestroy can stop the spinner that showQueryingState
	 * starts.
	 */
	private ProgressDrawable queryingDrawable;

	/**
	 * Both runnables are posted on this one handler, so onDestroy can remove them together.
	 */
	private Handler handler = new Handler();
	/**
	 * Counts follow-up verify calls made after STARTING; handleStatus caps it at 2, and onDestroy
	 * checks the same cap.
	 */
	private int pollCount = 0;
	/**
	 * True while a follow-up verify call is still expected. It stops handleTimesResponse from
	 * leaving the page during the last allowed query, and it decides whether onDestroy saves
	 * state.
	 */
	private boolean polling = false;
	/**
	 * Only gates polling and saving; nothing in this class displays it.
	 */
	private int remainingSeconds = 60;// 60秒的倒计时

	private Runnable pollRunnable = new Runnable() {

		@Override
		public void run() {
			pollVerify();
		}

	};
	private Runnable countdownRunnable = new Runnable() {

		@Override
		public void run() {
			tickCountdown();
		}

	};

	/**
	 * Reschedules itself every second until the value reaches zero, so starting from 60 the chain
	 * stops after 60 ticks.
	 */
	private void tickCountdown() {
		if (remainingSeconds > 0) {
			remainingSeconds -= 1;
			handler.postDelayed(countdownRunnable, 1000);
		}
	}

	/**
	 * A new spinner is built on each call and set as the left compound drawable, with explicit
	 * bounds because setCompoundDrawables draws nothing without them.
	 */
	private void showQueryingState() {
		showStatusIcon(R.drawable.icon_blacklist_querying);
		tvDesc.setText(Html.fromHtml(getString(R.string.blacklistQuery_queryDesc1_querying)));
		btnQuery.setVisibility(View.GONE);
		viewQuerying.setVisibility(View.VISIBLE);
		btnQueryResult.setVisibility(View.GONE);
		queryingDrawable = new ProgressDrawable();
		queryingDrawable.setColor(Color.WHITE);
		queryingDrawable.setProgressSize((float) getResources().getDimensionPixelOffset(R.dimen.refreshFooterProgressSize));
		queryingDrawable.setBounds(0, 0, getResources().getDimensionPixelOffset(R.dimen.p), getResources()
				.getDimensionPixelOffset(R.dimen.p));
		btnQuerying.setCompoundDrawables(queryingDrawable, null, null, null);
		queryingDrawable.start();
	}

	/**
	 * The phone number is read from the edit text at this moment, so it must still hold the
	 * entered value.
	 */
	private void showInfoView() {
		cardInput.setVisibility(View.GONE);
		viewInfo.setVisibility(View.VISIBLE);
		tvName.setText(name);
		tvMobilePhone.setText(editPhoneNumber.getText().toString());
		tvIDCard2.setText(idCard);
		// 执行动画
		ScaleAnimation animation = new ScaleAnimation(1, 1, 0, 1, 0, 0);
		animation.setDuration(200);
		viewInfo.startAnimation(animation);
	}

	/**
	 * 更新页面
	 */
	private void refreshViews() {
		updateIdCardInfo();
		updateQueryButton();
	}

	/**
	 * Called from the phone text watcher and from refreshViews. Example: ID data is present but
	 * the phone field is empty, so the button stays disabled.
	 */
	private void updateQueryButton() {
		if (!TextUtils.isEmpty(idCard) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(address)) {
			if (TextUtils.isEmpty(editPhoneNumber.getText().toString())) {
				btnQuery.setEnabled(false);
			} else {
				btnQuery.setEnabled(true);
			}
		} else {
			btnQuery.setEnabled(false);
		}
	}

	/**
	 * Shows the finished or unfinished label and icon, with a right arrow, depending only on
	 * whether idCard is empty.
	 */
	private void updateIdCardInfo() {
		Drawable arrowRight = ContextCompat.getDrawable(this, R.drawable.arrow_right_gray_thin);
		Drawable idCardDrawable;
		if (TextUtils.isEmpty(idCard)) {
			tvIDCard.setText(R.string.xmlBlacklistQuery_unfinish);
			tvIDCard2.setText(null);
			idCardDrawable = ContextCompat.getDrawable(this, R.drawable.icon_idcard_unfinish);
		} else {
			tvIDCard.setText(R.string.xmlBlacklistQuery_finish);
			tvIDCard2.setText(idCard);
			idCardDrawable = ContextCompat.getDrawable(this, R.drawable.icon_idcard_finish);
		}
		// Both drawables get their intrinsic size as bounds because setCompoundDrawables does not
		// size them itself.
		idCardDrawable.setBounds(0, 0, idCardDrawable.getIntrinsicWidth(), idCardDrawable.getIntrinsicHeight());
		arrowRight.setBounds(0, 0, arrowRight.getIntrinsicWidth(), arrowRight.getIntrinsicHeight());
		tvIDCard.setCompoundDrawables(idCardDrawable, null, arrowRight, null);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle(R.string.blacklistQuery_query);
		btnQuery.setOnClickListener(this);
		btnQueryResult.setOnClickListener(this);
		viewInputIDCard.setOnClickListener(this);
		editPhoneNumber.addTextWatcher(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateQueryButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		tvDesc.setText(Html.fromHtml(getString(R.string.blacklistQuery_queryDesc1_1)));
		showStatusIcon(R.drawable.icon_blacklist_default);

		// The quota is fetched on entry, so an exhausted quota redirects before any query can be
		// started.
		requestTimes();
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_blacklist_query;
	}

	@Override
	public void onClick(View v) {
		// showInfoView must run before requestVerify clears nothing, yet both read the current
		// phone text. The countdown starts one second after the first verify call is sent.
		if (v == btnQuery) {
			showStatusIcon(R.drawable.icon_blacklist_querying);
			showQueryingState();
			showInfoView();

			requestVerify();

			handler.postDelayed(countdownRunnable, 1000);
		} else if (v == viewInputIDCard) {
			// The result arrives in onActivityResult under idCardRequestCode.
			startActivityForResult(new Intent(this, VerifyIDCardActivity.class), idCardRequestCode);
		} else if (v == btnQueryResult) {
			Intent intent = new Intent(this, BlankActivity.class);
			intent.putExtra("layoutId", R.layout.activity_blacklist_history);
			intent.putExtra("title", getString(R.string.blacklistHistory_searchHistory));
			startActivity(intent);

			// Calls the base implementation directly, so this class's unsaved-input dialog is
			// bypassed and this page closes behind the history page.
			super.onBackPressed();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code, or a null intent, clears all three values, which disables the
		// query button after the refresh.
		if (requestCode == idCardRequestCode && data != null) {
			idCard = data.getStringExtra("idcard");
			name = data.getStringExtra("name");
			address = data.getStringExtra("address");
		} else {
			idCard = null;
			name = null;
			address = null;
		}

		// The refresh runs on a later pass of the UI message queue, not inside this callback.
		viewInputIDCard.post(new Runnable() {
			@Override
			public void run() {
				refreshViews();
			}
		});
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_blacklist_history, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.actionbar_menu_history) {
			Intent intent = new Intent(this, BlankActivity.class);
			intent.putExtra("layoutId", R.layout.activity_blacklist_history);
			intent.putExtra("title", getString(R.string.blacklistHistory_searchHistory));
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Asks for confirmation only while the input card is on screen and a phone number or name
		// is present; once showInfoView hides the card, isShown is false and back closes the page
		// directly.
		if ((!TextUtils.isEmpty(editPhoneNumber.getText().toString()) || !TextUtils.isEmpty(name))
				&& editPhoneNumber.isShown()) {
			showDialog(null, getString(R.string.blacklistQuery_warning), getString(R.string.confirm),
					getString(R.string.cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Any button other than the negative one closes the page; the negative
							// button only dismisses the dialog.
							if (DialogInterface.BUTTON_NEGATIVE != which) {
								BlackListQueryActivity.super.onBackPressed();
							}
						}
					});
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean handleCustomResponse(APIResponse<? extends JSONDeserializable> response) {
		if (response == null) {
			return super.handleCustomResponse(response);
		} else {
			// Every verify response reloads the quota before the base handler runs; other paths
			// and null responses go straight to the base handler.
			if ("sp/v2/matrix/verify".equals(response.getRequest().getPath())) {
				requestTimes();
			}
			return super.handleCustomResponse(response);
		}
	}

	private void requestTimes() {
		request(new VerifyTimesRequest(), response -> handleTimesResponse(response));
	}

	/**
	 * 请求黑名单查询
	 */
	private void requestVerify() {
		// Sends nothing if any value is empty. A restored session with a missing key yields ""
		// from optString, so no request is sent.
		String mobile = editPhoneNumber.getText().toString();

		if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(idCard)
				&& !TextUtils.isEmpty(address)) {

			request(new BlacklistVerifyCall(mobile, name, idCard, address), response -> handleVerifyResponse(response));
		}
	}

	/**
	 * A null content or null times object leaves the count text unchanged.
	 */
	private void handleTimesResponse(APIResponse response) {
		VerifyTimesContent content = (VerifyTimesContent) response.getContent();
		if (content != null) {
			VerifyTimesContent.Times times = content.getTimes();
			if (times != null) {
				// Shows used/total while used < total, or while a query's result is shown or still
				// awaited, so the last allowed query keeps its result in view. Otherwise it opens the
				// used-up page with the monthly total and closes this one without the confirmation dialog.
				if (times.getMonthlyUsedTimes() < times.getMonthlyTotalTimes() || polling
						|| btnQueryResult.getVisibility() == View.VISIBLE) {
					tvRecordTimes.setText(getString(R.string.blacklistQuery_times, times.getMonthlyUsedTimes(),
							times.getMonthlyTotalTimes()));
				} else {
					// 用完了
					Intent intent = new Intent(this, BlankActivity.class);
					intent.putExtra("title", getString(R.string.blacklistQuery_query));
					intent.putExtra("layoutId", R.layout.activity_blacklist_query_useup);
					intent.putExtra("times", times.getMonthlyTotalTimes());
					startActivity(intent);

					super.onBackPressed();
				}
			}
		}
	}

	/**
	 * The quota is reloaded before the status is handled. A null content closes the page through
	 * the base back handler, without the dialog.
	 */
	private void handleVerifyResponse(APIResponse response) {
		requestTimes();

		BlacklistVerifyContent content = (BlacklistVerifyContent) response.getContent();
		if (content == null) {
			super.onBackPressed();
		} else {
			handleStatus(content.getStatus());
		}
	}

	/**
	 * Trace from a click: STARTING sets pollCount to 1 and polls at about 30 s, STARTING again
	 * sets it to 2 and polls at about 60 s, and a third STARTING ends in the undefined result with
	 * seconds forced to 0. NONE changes nothing and schedules no poll. EXCEPTION and any unknown
	 * status close the page.
	 */
	private void handleStatus(String status) {
		if ("NONE".equals(status)) {
			// do nothing
		} else if ("STARTING".equals(status)) {
			if (pollCount < 2 && remainingSeconds > 0) {
				polling = true;
				pollCount += 1;// 添加计数
				handler.postDelayed(pollRunnable, 30 * 1000);
			} else {
				polling = false;
				remainingSeconds = 0;
				showStatusAndDesc(R.drawable.icon_blacklist_undefine, R.string.blacklistQuery_queryDesc1_undefine);
			}
		} else if ("PASS".equals(status)) {
			polling = false;
			showStatusAndDesc(R.drawable.icon_blacklist_success, R.string.blacklistQuery_queryDesc1_success);
		} else if ("REJECT".equals(status)) {
			polling = false;
			showStatusAndDesc(R.drawable.icon_blacklist_failure, R.string.blacklistQuery_queryDesc1_blacklist);
		} else if ("UNDEFINE".equals(status)) {
			polling = false;
			showStatusAndDesc(R.drawable.icon_blacklist_undefine, R.string.blacklistQuery_queryDesc1_undefine);
		} else if ("EXCEPTION".equals(status)) {
			super.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	private void showResultView() {
		btnQuery.setVisibility(View.GONE);
		viewQuerying.setVisibility(View.GONE);
		btnQueryResult.setVisibility(View.VISIBLE);
		// Stops the spinner only if it exists and is running, so this is harmless when it was
		// never started.
		if (queryingDrawable != null && queryingDrawable.isRunning()) {
			queryingDrawable.stop();
		}
	}

	/**
	 * 显示状态和描述
	 */
	private void showStatusAndDesc(int iconResId, int strResId) {
		showStatusIcon(iconResId);
		tvDesc.setText(Html.fromHtml(getString(strResId)));
		showResultView();
	}

	/**
	 * A zero resource id is ignored. A previous ImageView in the first slot slides left by its own
	 * width over 200 ms before the new icon replaces it.
	 */
	private void showStatusIcon(int iconResId) {
		if (iconResId != 0) {
			final ImageView imageView = new ImageView(this);
			imageView.setImageDrawable(ContextCompat.getDrawable(this, iconResId));
			if (layoutImage.getChildCount() > 0) {
				if (layoutImage.getChildAt(0) instanceof ImageView) {
					ImageView oldImageView = (ImageView) layoutImage.getChildAt(0);
					oldImageView.clearAnimation();
					oldImageView.animate().translationX(-oldImageView.getWidth()).setDuration(200)
							.setListener(new Animator.AnimatorListener() {

								@Override
								public void onAnimationStart(Animator animation) {

								}

								@Override
								public void onAnimationRepeat(Animator animation) {
								}

								@Override
								public void onAnimationEnd(Animator animation) {
									layoutImage.removeAllViews();
									layoutImage.addView(imageView);
								}

								@Override
								public void onAnimationCancel(Animator animation) {
								}
							});
				} else {
					// Only an old icon slides out; it is replaced when its animation ends.
					layoutImage.removeAllViews();
					layoutImage.addView(imageView);
				}

			} else {
				layoutImage.addView(imageView);
			}
		}
	}

	/**
	 * Re-sends the verify call with whatever values are current when the 30-second delay expires.
	 */
	private void pollVerify() {
		requestVerify();
	}

	@Override
	protected void onDestroy() {
		if (remainingSeconds > 0 && pollCount < 2 && polling) {// 如果还在倒计时，并且轮询的次数还没有达到上限，则说明还在等待中，那么需要做一次记忆，如果强杀activity，
			JSONObject jsonObject = new JSONObject();// 那么就下一次重新进入的时候恢复
			try {
				// The keys here must match the ones onResume reads back; the session id acts as a
				// one-slot store for the pending query.
				jsonObject.put("cellphone", editPhoneNumber.getText().toString());
				jsonObject.put("name", name);
				jsonObject.put("IDCardNumber", idCard);
				jsonObject.put("address", address);
				jsonObject.put("sec", remainingSeconds);

				String sessionId = jsonObject.toString();
				ServiceContext.getInstance().setSessionId(sessionId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Removing both callbacks stops any countdown or poll from running against a destroyed
		// activity.
		handler.removeCallbacks(pollRunnable);
		handler.removeCallbacks(countdownRunnable);

		if (queryingDrawable != null && queryingDrawable.isRunning()) {
			queryingDrawable.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		String sessionId;
		// 恢复状态
		if ((sessionId = ServiceContext.getInstance().getSessionId()) != null) {
			// The slot is cleared before parsing, so a string that fails to parse is not retried
			// on the next resume.
			ServiceContext.getInstance().setSessionId(null);

			try {
				JSONObject jsonObject = new JSONObject(sessionId);
				editPhoneNumber.setText(jsonObject.optString("cellphone"));
				name = jsonObject.optString("name");
				idCard = jsonObject.optString("IDCardNumber");
				address = jsonObject.optString("address");
				// optInt gives 0 for a missing key, so the next STARTING response goes straight to
				// the undefined result. pollCount is not saved and counts from this instance's
				// value.
				remainingSeconds = jsonObject.optInt("sec");

				// Replays the same steps as a query-button click, using the restored values.
				showQueryingState();
				showInfoView();
				requestVerify();

				handler.postDelayed(countdownRunnable, 1000);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		super.onResume();
	}
}
