/*
 * Shows the details of one product passed in the hosting activity's intent under "production", and
 * lets the user share it or open its web page. init reads the product first. If it is missing, the
 * screen backs out; otherwise it sets up the marketing link, the product fields and the share
 * button. The share button and the share item in the options menu both call shareProduct, which
 * starts the share screen through the activity. The marketing link opens the product's url in a
 * web view titled with the product's label.
 */
package com.solmero.salesapp.ui.production;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragment;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.common.widget.NoLineColorSpan;
import com.solmero.salesapp.service.basicQuery.ProductListEntity;
import com.solmero.salesapp.ui.settings.SettingShareActivity;
import com.solmero.salesapp.ui.widget.WebViewActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import unnamed.RequestCodes;

/**
 * 基金详情页
 */
public class ProductDettailFragment extends BaseFragment {
    /**
     * Set once in init from the intent extra and read by every later method. None of them runs if
     * it stays null, because init then skips all binding.
     */
    private ProductListEntity.Product product;

    @Res(R.id.tvCustomer)
    private TextView tvCustomer;
    @Res(R.id.tvMarketing)
    private TextView tvMarketing;
    @Res(R.id.layoutCondition)
    private LinearLayout layoutCondition;
    @Res(R.id.tvDeadLine)
    private TextView tvDeadLine;
    @Res(R.id.layoutRate)
    private LinearLayout layoutRate;
    @Res(R.id.tvAmount)
    private TextView tvAmount;
    @Res(R.id.tvRepayment)
    private TextView tvRepayment;
    @Res(R.id.btnShare)
    private Button btnShare;


    @Override
    protected int getContentLayout() {
        return R.layout.fragment_product_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Needed so that onCreateOptionsMenu is called and the share item appears.
        setHasOptionsMenu(true);
        final Intent data = getActivity().getIntent();
        // The extra is read twice, once for the null check and once for the cast.
        if (data != null && data.getSerializableExtra("production") != null) {
            product = (ProductListEntity.Product) data.getSerializableExtra("production");
        }

        if (product == null) {
            // Leaves the screen without binding anything; the share button listener is never
            // attached in this case.
            getActivity().onBackPressed();
        } else {
            setUpMarketingLink();
            bindProduct();
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    shareProduct();
                }
            });
        }
    }

    private void setUpMarketingLink() {
        SpannableString spannableString = new SpannableString(getString(R.string.xmlProductDetail_marketing));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);
                openProductUrl();
            }
        };
        // The click span and the colour span cover the same characters, indices 2 through 5 of the
        // resource string. That text must therefore be at least 6 characters long, or setSpan
        // throws.
        spannableString.setSpan(clickableSpan, 2, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new NoLineColorSpan(getResources().getColor(R.color.c0)), 2, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMarketing.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpan.
        tvMarketing.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void bindProduct() {
        tvCustomer.setText(product.getCustomer());
        // Each access condition becomes its own inflated row appended to layoutCondition, and a
        // null array adds no rows. The same local is reused below for the interest and fee rows.
        String[] items = product.getAccess_conditions();
        if (items != null) {
            for (String item : items) {
                TextView itemView = createTextItemView();
                itemView.setText(item);
                layoutCondition.addView(itemView);
            }
        }
        tvDeadLine.setText(product.getDuration());

        items = product.getInterest_and_fee();
        if (items != null) {
            for (String item : items) {
                TextView itemView = createTextItemView();
                itemView.setText(item);
                layoutRate.addView(itemView);
            }
        }

        tvAmount.setText(product.getAmount());
        tvRepayment.setText(product.getPayment_method());
    }

    private void openProductUrl() {
        WebViewActivity.openWebPage(getActivity(), product.getUrl(), product.getLabel(), false);
    }

    private TextView createTextItemView() {
        // The row is inflated with no parent, so the layout attributes on the XML root are not
        // applied when it is added to its container.
        return (TextView) getLayoutInflater(null).inflate(R.layout.layout_product_text_item, null);
    }

    /**
     * Taken from RequestCodes.next() once, when the class is loaded, so every instance shares the
     * same code.
     */
    private static final int shareRequestCode = RequestCodes.next();

    private void shareProduct() {
        if (product != null) {
            Intent intent = new Intent(getActivity(), SettingShareActivity.class);
            intent.putExtra("title", product.getLabel());
            intent.putExtra("description", getString(R.string.productDetail_shareDesc));
            intent.putExtra("shareLink", product.getUrl());
            // Started through the activity, so the result goes to the activity's onActivityResult,
            // not to this fragment's.
            getActivity().startActivityForResult(intent, shareRequestCode);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the share item; onOptionsItemSelected sends it to the same shareProduct as the
        // button.
        inflater.inflate(R.menu.menu_share, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_menu_share) {
            shareProduct();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
