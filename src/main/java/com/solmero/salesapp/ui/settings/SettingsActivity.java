/*
 * Settings screen showing the user's avatar, name, user id, bound phone and ID-card status, with
 * rows that open sub-screens and a logout entry. init wires the click listeners, starts
 * loadPersonalInfo and fills the name and id from the stored profile. When the stored aid is 0,
 * the id comes from loadInvitationKey instead. onResume refreshes the gesture-lock icon and
 * reloads the avatar, which is also blurred into the header background. personalInfo is filled by
 * loadPersonalInfo and read by onClick; it is reloaded when the phone or ID-card screens return
 * RESULT_OK. A failed personal-info request closes the screen through handleCustomResponse.
 */
package com.solmero.salesapp.ui.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.SalesApplication;
import com.solmero.salesapp.base.BaseFragmentActivity;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.common.widget.RoundedImageView;
import com.solmero.salesapp.context.UserProfileUtils;
import com.solmero.salesapp.net.JSONDeserializable;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.InvitationKeyContent;
import com.solmero.salesapp.net.api.content.PersonalInfoContent;
import com.solmero.salesapp.net.api.content.UserProfile;
import com.solmero.salesapp.service.basicQuery.QRCodeEntity;
import com.solmero.salesapp.ui.main.MainActivity;
import com.solmero.salesapp.ui.main.QRCodeDialogFragment;
import com.solmero.salesapp.ui.profile.UpdateIDCardActivity;
import com.solmero.salesapp.ui.profile.UpdatePhoneActivity;
import com.solmero.salesapp.ui.widget.SettingsItem;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import unnamed.AppLockUtils;
import unnamed.BasicQueryApi;
import unnamed.DeviceInfo;
import unnamed.ImageLoader;
import unnamed.InvitationKeyCall;
import unnamed.PersonalInfoRequest;
import unnamed.RequestCodes;
import unnamed.ResponseCallback;
import unnamed.ResultCallback;
import unnamed.StackBlur;
import unnamed.StringUtils;
import unnamed.ToastUtils;

public class SettingsActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Both codes come from RequestCodes.next(); onActivityResult checks only these two to decide
     * when to reload personal info.
     */
    private static final int REQUEST_PHONE_UPDATE = RequestCodes.next();
    private static final int REQUEST_ID_CARD_UPDATE = RequestCodes.next();

    @Res(R.id.layoutAvatar)
    private View layoutAvatar;
    @Res(R.id.imgAvatar)
    private RoundedImageView imgAvatar;
    @Res(R.id.tvName)
    private TextView tvName;
    @Res(R.id.tvUserId)
    private TextView tvUserId;
    @Res(R.id.siPhoneNumber)
    private SettingsItem siPhoneNumber;
    @Res(R.id.siAuth)
    private SettingsItem siAuth;
    @Res(R.id.siGesture)
    private SettingsItem siGesture;
    @Res(R.id.siFeedBack)
    private SettingsItem siFeedBack;
    @Res(R.id.siAboutApp)
    private SettingsItem siAboutApp;
    @Res(R.id.layoutLogout)
    private View layoutLogout;

    /**
     * Null until the first personal-info response; the phone and auth branches of onClick read it.
     */
    private PersonalInfoContent personalInfo;

    /**
     * The avatar is blurred at 64 by 36 (a 16:9 shape) with radius 3, and the result is stretched
     * over the header as its background.
     */
    private final int AVATAR_BLUR_WIDTH = 64;
    private final int AVATAR_BLUR_HEIGHT = 36;
    private final int AVATAR_BLUR_RADIUS = 3;

    private void setAvatarBackground(final Bitmap avatar) {
        Bitmap shadowAvatar;
        // Any failure while blurring or setting the background is swallowed, and the header keeps
        // its previous background.
        try {
            shadowAvatar = StackBlur.blur(avatar, AVATAR_BLUR_WIDTH, AVATAR_BLUR_HEIGHT, AVATAR_BLUR_RADIUS);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), shadowAvatar);
            // setBackground exists only from API 16; older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                layoutAvatar.setBackground(drawable);
            } else {
                layoutAvatar.setBackgroundDrawable(drawable);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private void loadPersonalInfo() {
        PersonalInfoRequest request = new PersonalInfoRequest();
        // The dialog is hidden either in onResponse or in handleCustomResponse when the request
        // fails.
        showProgressDialog(false);
        request(request, new ResponseCallback<PersonalInfoContent>() {
            @Override
            public void onResponse(APIResponse<PersonalInfoContent> response) {
                hideProgressDialog(true);
                personalInfo = response.getContent();
                if (personalInfo != null) {
                    // An empty phone shows the "unbound" text; otherwise the number is masked by
                    // StringUtils.maskPhone.
                    siPhoneNumber.setDescription(TextUtils.isEmpty(personalInfo.getPh()) ?
                            getString(R.string.xmlSetting_phoneUnBind) :
                            StringUtils.maskPhone(personalInfo.getPh()));
                    // The auth row depends only on whether the ssn is empty.
                    siAuth.setDescription(TextUtils.isEmpty(personalInfo.getSsn()) ? R.string.xmlSetting_authFalse
                            : R.string.xmlSetting_authTrue);
                } else {
                    // A reply without content leaves the screen, because none of the rows can be
                    // filled.
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Clears the last user id, the app config and the account-safety prefs, then returns to
     * MainActivity with the exit action; CLEAR_TOP finishes the activities above it in the task.
     */
    private void logout() {
        UserProfileUtils.getInstance().setLastUserId(null);
        SalesApplication.getInstance().getAppConfig().reset();
        AppLockUtils.clearAccountSafePrefs(this);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("solmero.com.ACTION_EXIT");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Set only by loadInvitationKey; the displayed id is read back from tvUserId, not from this
     * field.
     */
    private String invitationKey;

    private void loadInvitationKey() {
        showProgress();
        request(new InvitationKeyCall(), new ResponseCallback<InvitationKeyContent>() {
            @Override
            public void onResponse(APIResponse<InvitationKeyContent> response) {
                hideProgressDialog(true);
                InvitationKeyContent content = response.getContent();
                // Without content the user id stays as it is, as with the personal info.
                if (content == null) {
                    return;
                }
                UserProfileUtils.getInstance().getUserProfile().setInvitationKey(content.getInvitationKey());
                invitationKey = content.getInvitationKey();
                tvUserId.setText(invitationKey);
                try {
                    // A numeric key such as "12345" is stored as aid 12345, so later inits show it
                    // directly without requesting it. A non-numeric key leaves aid at 0, so every
                    // init requests the key again.
                    long aid = Long.parseLong(invitationKey);
                    UserProfile userProfile = UserProfileUtils.getInstance().loadUserInfo().getUserProfile();
                    userProfile.setAid(aid);
                } catch (NumberFormatException exception) {
                    //IGNORE
                }
            }
        });
    }

    /**
     * Shows the user id with the QR code of the card link the server gives for it.
     */
    private void showInvitationQRCode() {
        // The dialog pairs the id currently shown in tvUserId with the QR text returned by the
        // server.
        request(this, retrofit.create(BasicQueryApi.class).getQrCodeText(), new ResultCallback<QRCodeEntity>() {
            @Override
            public void call(QRCodeEntity entity) {
                // A missing entity or empty text shows nothing and gives no message.
                if (entity == null || TextUtils.isEmpty(entity.getQrCodeText())) {
                    return;
                }
                Bundle arguments = new Bundle();
                arguments.putString("invitationKey", tvUserId.getText().toString());
                arguments.putString("qrCode_url", entity.getQrCodeText());
                QRCodeDialogFragment dialog = new QRCodeDialogFragment();
                dialog.setArguments(arguments);
                dialog.show(getSupportFragmentManager(), "qrCode");
            }
        });
    }

    private void loadAvatar() {
        // Runs on every onResume; a null bitmap leaves both the avatar and the header as they
        // were.
        ImageLoader.loadImage(this, RequestCodes.Avatar.getUrl(), new ImageLoader.Callback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    setAvatarBackground(bitmap);
                    imgAvatar.setImageBitmap(bitmap);
                }
            }
        }, false);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(null);
        layoutAvatar.setOnClickListener(this);
        siPhoneNumber.setOnClickListener(this);
        siAuth.setOnClickListener(this);
        siGesture.setOnClickListener(this);
        siFeedBack.setOnClickListener(this);
        siAboutApp.setOnClickListener(this);
        layoutLogout.setOnClickListener(this);
        tvUserId.setOnClickListener(this);
        siAboutApp.setDescription(DeviceInfo.getAppVersion(this));
        loadPersonalInfo();
        // Without a stored profile, the name and id keep whatever the layout shows.
        UserProfileUtils.UserInfo userInfo = UserProfileUtils.getInstance().loadUserInfo();
        if (userInfo != null && userInfo.getUserProfile() != null) {
            UserProfile userProfile = userInfo.getUserProfile();
            tvName.setText(userProfile.getRealName());
            // An aid of 0 means no id is stored yet, so it is fetched as the invitation key.
            if (userProfile.getAid() == 0) {
               loadInvitationKey();
            } else {
                tvUserId.setText("" + userProfile.getAid());
            }
        }
    }

    @Override
    protected boolean handleCustomResponse(APIResponse<? extends JSONDeserializable> response) {
        // The progress dialog is hidden for every response that reaches this handler, including a
        // null one.
        hideProgressDialog(true);
        boolean handled = true;
        if (response == null) {
            handled = super.handleCustomResponse(response);
        } else {
            String path = response.getRequest().getPath();
            // An error from the personal-info request shows the server message (or, with no reply,
            // the error's) and leaves the screen, since the page has nothing to display without it.
            if ("sp/v2/mobile/getPersonalInfo".equals(path)) {
                ToastUtils.showToast(this, AppLockUtils.getErrorMessage(response, this));
                onBackPressed();
            } else {
                handled = super.handleCustomResponse(response);
            }
        }
        return handled;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Personal info is reloaded only when one of the two update screens reports success.
        if ((requestCode == REQUEST_PHONE_UPDATE
                || requestCode == REQUEST_ID_CARD_UPDATE)
                && resultCode == RESULT_OK) {
            loadPersonalInfo();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v == layoutAvatar) {
            Intent intent = new Intent(this, BlankActivity.class);
            intent.putExtra("layoutId", R.layout.activity_account_info);
            intent.putExtra("title", getString(R.string.accountInfo_title));
            startActivity(intent);
        } else if (v == siPhoneNumber) {
            // With no phone, the user is sent to add one; otherwise the phone info page is opened.
            // Both use the phone request code, so a successful return refreshes the rows.
            if (TextUtils.isEmpty(personalInfo.getPh())) {
                Intent intent = new Intent(this, UpdatePhoneActivity.class);
                intent.putExtra("title", getString(R.string.userInfo_addMobilePhone));
                intent.putExtra("phone", "");
                startActivityForResult(intent, REQUEST_PHONE_UPDATE);
            } else {
                Intent intent = new Intent(this, BlankActivity.class);
                intent.putExtra("title", getString(R.string.phoneInfo_title));
                intent.putExtra("layoutId", R.layout.activity_phone_info);
                intent.putExtra("phone", personalInfo.getPh());
                startActivityForResult(intent, REQUEST_PHONE_UPDATE);
            }

        } else if (v == siAuth) {
            // The ID-card screen opens only while the name or ssn is missing; once both are set,
            // tapping the row does nothing.
            if (TextUtils.isEmpty(personalInfo.getName()) || TextUtils.isEmpty(personalInfo.getSsn())) {
                Intent intent = new Intent(this, UpdateIDCardActivity.class);
                intent.putExtra("title", getString(R.string.userInfo_addIDCard));

                // Missing values are passed as empty strings, so the update screen receives either
                // a value or "".
                String realName = TextUtils.isEmpty(personalInfo.getName()) ? "" : personalInfo.getName();
                String idCard = TextUtils.isEmpty(personalInfo.getSsn()) ? "" : personalInfo.getSsn();
                intent.putExtra("realName", realName);
                intent.putExtra("idCard", idCard);
                startActivityForResult(intent, REQUEST_ID_CARD_UPDATE);
            }
        } else if (v == siGesture) {
            Intent intent = new Intent(this, ProtectionListActivity.class);
            intent.putExtra("fromSetting", true);
            startActivity(intent);
        } else if (v == siFeedBack) {
            startActivity(new Intent(this, FeedBackActivity.class));
        } else if (v == siAboutApp) {
            Intent intent = new Intent(this, BlankActivity.class);
            intent.putExtra("layoutId", R.layout.activity_about_app);
            intent.putExtra("title", getString(R.string.settings_aboutApp));
            startActivity(intent);
        } else if (v == layoutLogout) {
            logout();
        } else if (v == tvUserId) {
            showInvitationQRCode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pattern icon appears only while the gesture lock is enabled, and the transparent
        // drawable hides it otherwise.
        siGesture.setImageDescR(AppLockUtils.isGestureLockEnabled() ?
                R.drawable.icon_account_pattern : R.drawable.trans);
        loadAvatar();
    }


}
