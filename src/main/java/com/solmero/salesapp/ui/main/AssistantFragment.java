/*
 * Wires the rows of the Mine tab to their screens and, while AppLockUtils says the guide is due,
 * overlays a guide over the micro card row. init makes this fragment the click listener of all
 * eight rows, and onClick maps the clicked id to an activity start; three rows go through
 * startBlank to open a layout in BlankActivity. The guide is posted to run after layout, so the
 * row's window position and size are known when showGuideDialog cuts the highlight rectangle.
 */
package com.solmero.salesapp.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragment;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.ui.Chart.ChartActivity;
import com.solmero.salesapp.ui.main.microcard.MicroCardActivity;
import com.solmero.salesapp.ui.performance.PerformanceActivity;
import com.solmero.salesapp.ui.query.BlackListQueryActivity;
import com.solmero.salesapp.ui.settings.SettingsActivity;
import com.solmero.salesapp.ui.widget.AssistantGuideLayout;

import unnamed.AppLockUtils;

/**
 * The Mine tab: one row for each of the user's own screens, and the one-time guide to the micro card.
 */
public class AssistantFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set when the guide is first built and never cleared, so showGuideDialog builds at most one
     * guide per fragment instance.
     */
    private Dialog guideDialog;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_assistant;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Each id here needs a branch in onClick, and a row left out of this array gets no
        // listener.
        int[] rows = {R.id.siSettings, R.id.siMicroCard, R.id.siProducts, R.id.siChart, R.id.siPerformance,
                R.id.siMessages, R.id.siQuickSearch, R.id.siBlackList};
        for (int row : rows) {
            findViewById(row).setOnClickListener(this);
        }
        if (AppLockUtils.shouldShowAssistantMicroCardGuide(getActivity())) {
            final View microCard = findViewById(R.id.siMicroCard);
            // Posting delays the dialog until the row has been laid out; before that,
            // getLocationInWindow and getWidth would give zeros.
            microCard.post(new Runnable() {
                @Override
                public void run() {
                    showGuideDialog(microCard);
                }
            });
        }
    }

    /**
     * Dims the screen but for the micro card row; a tap on it marks the guide shown for this user.
     */
    private void showGuideDialog(View target) {
        // Skips a fragment that is no longer attached, and a second call once a guide already
        // exists.
        if (getActivity() == null || guideDialog != null) {
            return;
        }
        int[] location = new int[2];
        // Window coordinates of the row's top-left corner, e.g. (0, 640) for a row at the left
        // edge 640 px down.
        target.getLocationInWindow(location);
        guideDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        guideDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        guideDialog.setContentView(R.layout.dialog_assistant_guide);
        // A full-window, transparent dialog, so the guide layout's coordinates line up with the
        // window coordinates read above.
        guideDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        guideDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        AssistantGuideLayout layout = (AssistantGuideLayout) guideDialog.findViewById(R.id.layoutGuide);
        // The rectangle is given as left, top, right, bottom: a 1080 x 150 row at (0, 640) gives
        // (0, 640, 1080, 790).
        layout.setRect(location[0], location[1], location[0] + target.getWidth(),
                location[1] + target.getHeight());
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The flag is written only on a tap on the overlay; dismissing the dialog another
                // way leaves it unset.
                AppLockUtils.markAssistantMicroCardGuideShown(v.getContext());
                guideDialog.dismiss();
            }
        });
        VdsAgent.showDialog(guideDialog);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Ids not listed in this chain do nothing.
        if (id == R.id.siSettings) {
            startActivity(new Intent(getActivity(), SettingsActivity.class));
        } else if (id == R.id.siMicroCard) {
            startActivity(new Intent(getActivity(), MicroCardActivity.class));
        } else if (id == R.id.siProducts) {
            startBlank(R.layout.activity_product_list, R.string.assistant_products);
        } else if (id == R.id.siChart) {
            startActivity(new Intent(getActivity(), ChartActivity.class));
        } else if (id == R.id.siPerformance) {
            startActivity(new Intent(getActivity(), PerformanceActivity.class));
        } else if (id == R.id.siMessages) {
            startBlank(R.layout.activity_messages, R.string.assistant_messages);
        } else if (id == R.id.siQuickSearch) {
            startBlank(R.layout.activity_loan_search, R.string.assistant_quickSearch);
        } else if (id == R.id.siBlackList) {
            startActivity(new Intent(getActivity(), BlackListQueryActivity.class));
        }
    }

    /** Opens a fragment screen in BlankActivity, which reads the layout and the title. */
    private void startBlank(int layoutId, int titleId) {
        Intent intent = new Intent(getActivity(), BlankActivity.class);
        // The extras keys layoutId and title match the ones AvatarOptionActivity sends to
        // BlankActivity.
        intent.putExtra("layoutId", layoutId);
        intent.putExtra("title", getString(titleId));
        startActivity(intent);
    }
}
