/*
 * Shows a micro card header above the list of customers gathered through the card. loadIfEmpty
 * runs the base handling and also requests card info. loadPage fills the customer counts and list,
 * and loadCardInfo fills the avatar, name, position, phone and share count, enabling Send only
 * when the card recommends products. A response with no content, in either request, leaves the
 * screen through onBackPressed. Preview opens the card in a web screen and Send opens the share
 * settings screen, both built from the card info. A result for this fragment's request code
 * refreshes that info.
 */
package com.solmero.salesapp.ui.main.microcard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseListFragment;
import com.solmero.salesapp.common.viewholder.AutomaticViewHolder;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.common.widget.RoundedImageView;
import com.solmero.salesapp.context.UserProfileUtils;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.CardInfoContent;
import com.solmero.salesapp.net.api.content.MicroCardCustomerContent;
import com.solmero.salesapp.ui.settings.SettingShareActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

import unnamed.CardInfoCall;
import unnamed.FormatUtils;
import unnamed.MicroCardCustomerRequest;
import unnamed.RequestCodes;
import unnamed.ResponseCallback;

public class MicroCardFragment extends BaseListFragment<MicroCardCustomerContent.Customer> implements View.OnClickListener {

    @Res(R.id.imgAvatar)
    private RoundedImageView imgAvatar;

    @Res(R.id.tvName)
    private TextView tvName;

    @Res(R.id.tvPosition)
    private TextView tvPosition;

    @Res(R.id.tvPhone)
    private TextView tvPhone;

    @Res(R.id.tvPreview)
    private TextView tvPreview;

    @Res(R.id.tvSend)
    private TextView tvSend;

    @Res(R.id.tvCustomerTotal)
    private TextView tvCustomerTotal;

    @Res(R.id.tvCustomerNew)
    private TextView tvCustomerNew;

    @Res(R.id.layoutEmpty)
    private View layoutEmpty;

    /**
     * Null until the first card info response arrives, and onClick does nothing while it is null.
     */
    private CardInfoContent cardInfo;

    /**
     * First value of the card's displayed data, put into the share description. It stays 0 until a
     * response supplies one, and a later response without one keeps the old value.
     */
    private int shareCount;

    /**
     * Drawn once from RequestCodes.next() when the class loads, and onActivityResult reloads the
     * card info only for a result carrying this code.
     */
    public static final int requestCode = RequestCodes.next();

    /**
     * True when the card's product-recommended list is non-empty. It enables Send here, and when
     * passed to the preview it enables the preview's share button.
     */
    private boolean hasProductRecommended;

    private MicroCardCustomerContent customerContent;

    public MicroCardFragment() {
        super(false, R.layout.layout_micro_card_customer, "sp/v1/mobile/sales/getWeiCardCustomerList");
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_micro_card;
    }

    @Override
    protected void loadPage(final int pageNo, final int pageSize, final long requestTime) {
        request(new MicroCardCustomerRequest(), new ResponseCallback<MicroCardCustomerContent>() {
            @Override
            public void onResponse(APIResponse<MicroCardCustomerContent> response) {
                customerContent = response.getContent();
                // A response with no content leaves the screen instead of showing an empty list.
                if (null == customerContent) {
                    getActivity().onBackPressed();
                } else {
                    // Appending an empty string turns the numeric total into text, while the
                    // new-customer count goes through a format string.
                    tvCustomerTotal.setText(customerContent.getCustomerTotal() + "");
                    tvCustomerNew.setText(getString(R.string.microCard_customerNewValue, customerContent.getCustomerNew()));
                    List<MicroCardCustomerContent.Customer> customers = customerContent.getCustomerList();
                    // An empty or null list shows the empty layout and hides the list.
                    // onDataLoaded is skipped, so finishLoad must end the loading state here.
                    if (null == customers || customers.size() == 0) {
                        layoutEmpty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        finishLoad(false, 0, false);
                    } else {
                        layoutEmpty.setVisibility(View.GONE);
                        // The list's own size is passed as the item count, and
                        // response.isSuccess() as the success flag.
                        onDataLoaded(customers.size(), customers, pageNo, requestTime, response.isSuccess());
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MicroCardFragment.requestCode) {
            loadCardInfo();
        }
    }

    @Override
    public void bindView(Context context, View view, MicroCardCustomerContent.Customer customer, int position) {
        // The holder is cached in the row's tag, so a recycled row reuses its looked-up views
        // instead of building a new holder.
        CustomerViewHolder holder = (CustomerViewHolder) view.getTag();
        if (null == holder) {
            holder = new CustomerViewHolder(view);
            view.setTag(holder);
        }
        holder.bind(customer);
    }

    /**
     * Binds one customer row and dials the customer's number when the phone text is tapped.
     */
    static class CustomerViewHolder extends AutomaticViewHolder implements View.OnClickListener {

        @Res(R.id.tvName)
        private TextView tvName;

        @Res(R.id.tvMobilePhone)
        private TextView tvMobilePhone;

        @Res(R.id.tvDate)
        private TextView tvDate;

        /**
         * Last customer bound. The click handler reads the phone from this object, not from the
         * text view.
         */
        private MicroCardCustomerContent.Customer customer;

        public CustomerViewHolder(View itemView) {
            super(itemView);
            tvMobilePhone.setOnClickListener(this);
        }

        public void bind(MicroCardCustomerContent.Customer customer) {
            // A null customer leaves both the row and the stored customer as they were.
            if (null != customer) {
                this.customer = customer;
                tvName.setText(customer.getName());
                tvDate.setText(FormatUtils.formatDateRelativeTime(customer.getCreateD()));
                tvMobilePhone.setText(customer.getPhone());
            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (v == tvMobilePhone) {
                // Only a non-empty, digits-only number is dialed. A value such as 0123 passes,
                // while one holding a plus sign, space or dash is ignored.
                if (null != customer && !TextUtils.isEmpty(customer.getPhone()) && TextUtils.isDigitsOnly(customer.getPhone())) {
                    dialPhone(customer.getPhone());
                }
            }
        }

        private void dialPhone(String number) {
            // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
            // to the user.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + number));
            tvName.getContext().startActivity(intent);
        }
    }

    @Override
    protected void initListView(ListView listView) {
        super.initListView(listView);
        // Preview and Send are wired here, after the base list setup, and both route to this
        // fragment's onClick.
        tvPreview.setOnClickListener(this);
        tvSend.setOnClickListener(this);
    }

    @Override
    public void loadIfEmpty() {
        super.loadIfEmpty();
        // Card info is requested every time this runs, after the base class's own handling.
        loadCardInfo();
    }

    private void loadCardInfo() {
        request(new CardInfoCall(), new ResponseCallback<CardInfoContent>() {
            @Override
            public void onResponse(APIResponse<CardInfoContent> response) {
                cardInfo = response.getContent();
                if (null != cardInfo) {
                    // The card names its owner: the link, avatar and QR shared from here name it too.
                    UserProfileUtils.getInstance().getUserProfile().setAid(Long.parseLong(cardInfo.getSalesId()));
                    imgAvatar.loadImage(RequestCodes.MicroCardUrls.getAvatarUrl(), false);
                    hasProductRecommended = cardInfo.getProductRecommended() != null && cardInfo.getProductRecommended().size() > 0;
                    tvName.setText(cardInfo.getName());
                    tvPhone.setText(cardInfo.getPhone());
                    String titleId = cardInfo.getTitle();
                    // Four known title codes map to localized strings, and any other value,
                    // including null, is shown as it came. For example, CREDIT_MANAGER shows the
                    // text of the CREDIT_MANAGER string resource.
                    if ("CUSTOMER_MANAGER".equals(titleId)) {
                        titleId = getString(R.string.CUSTOMER_MANAGER);
                    } else if ("SENIOR_CUSTOMER_MANAGER".equals(titleId)) {
                        titleId = getString(R.string.SENIOR_CUSTOMER_MANAGER);
                    } else if ("CREDIT_MANAGER".equals(titleId)) {
                        titleId = getString(R.string.CREDIT_MANAGER);
                    } else if ("SENIOR_CREDIT_MANAGER".equals(titleId)) {
                        titleId = getString(R.string.SENIOR_CREDIT_MANAGER);
                    }
                    tvPosition.setText(titleId);
                    tvSend.setEnabled(hasProductRecommended);
                    List<CardInfoContent.Data> datas = cardInfo.getDataDisplayed();
                    // Only the first data entry is read, and only when the list and that entry are
                    // non-null.
                    if (null != datas && datas.size() > 0 && null != datas.get(0)) {
                        shareCount = datas.get(0).getData();
                    }
                } else {
                    // Missing card info leaves the screen, just as missing customer content does.
                    getActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Until the card info has arrived there is no card to preview or send.
        if (cardInfo == null) {
            return;
        }
        // A null or empty name becomes an empty string, so the title format never shows null. The
        // position comes from the header text, so it is the localized title when a code matched.
        String shareName = TextUtils.isEmpty(cardInfo.getName()) ? "" : cardInfo.getName();
        String shareTitle = getString(R.string.microCard_shareTitle, tvPosition.getText(), shareName);
        if (v == tvPreview) {
            // hasProductRecommended goes in as the preview's action-menu flag, so the preview's
            // share button is enabled only when products are recommended. The card URL serves as
            // both the page and the share link.
            MicroCardPreViewWebViewActivity.start(getContext(), RequestCodes.MicroCardUrls.getCardUrl(), getString(R.string.microCardWebView_title), shareTitle,
                    RequestCodes.MicroCardUrls.getCardUrl(), getString(R.string.microCard_shareDesc, shareCount), false, false, false, hasProductRecommended);
        } else if (v == tvSend) {
            // Send passes the same title, share-count description, card link and avatar URL that
            // the preview's share button uses.
            Intent intent = new Intent(getContext(), SettingShareActivity.class);
            intent.putExtra("title", shareTitle);
            intent.putExtra("description", getString(R.string.microCard_shareDesc, shareCount));
            intent.putExtra("shareLink", RequestCodes.MicroCardUrls.getCardUrl());
            intent.putExtra("shareIconUrl", RequestCodes.MicroCardUrls.getAvatarUrl());
            startActivity(intent);
        }
    }
}
