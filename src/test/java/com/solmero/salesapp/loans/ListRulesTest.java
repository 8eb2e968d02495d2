/*
 * Checks two list rules. A repayment plan request that the server refuses leaves an empty list
 * with a Reload button. A RepaymentView that is given no data after having data draws nothing.
 * Native graphics mode draws real pixels, and the grid check reads them.
 */
package com.solmero.salesapp.loans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solmero.salesapp.R;
import com.solmero.salesapp.SalesApplication;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.common.widget.XListView;
import com.solmero.salesapp.ui.widget.RepaymentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Rules the lists rest on: a failed load of the list's own request ends the load and offers a
 * reload; a post-loan row without records clears the repayment grid it was recycled with.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListRulesTest {

    /**
     * Searches the view tree depth first for the first Button labelled Reload and returns null
     * when there is none.
     */
    static Button reloadButton(View view) {
        if (view instanceof Button && "Reload".contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = reloadButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void failedLoadOfTheListsRequestOffersReload() {
        TestSupport.login("demo.user", "Passw0rd!");
        // A pre-loan application has no plan, so the server refuses it.
        Intent intent = new Intent(SalesApplication.getInstance(), BlankActivity.class);
        intent.putExtra("layoutId", R.layout.activity_repayment_plan);
        // 7003 is a pre-loan application, so the plan load fails with the server's message.
        intent.putExtra("loanId", 7003L);
        Activity plan = Screens.launch(intent);
        TestSupport.idleUntil(() -> "This loan has no repayment plan".equals(ShadowToast.getTextOfLatestToast()), 20000);
        // The button is found by its label anywhere in the window, not by an id.
        Button reload = reloadButton(plan.getWindow().getDecorView());
        assertEquals(View.VISIBLE, reload.getVisibility());
        // The failed load left no rows.
        assertEquals(0, Screens.rows((XListView) plan.findViewById(R.id.listView)));
    }

    static int cornerCell(RepaymentView view) {
        // Measures with both specs 0 (unspecified) and lays out at the measured size, then draws
        // into a bitmap and reads the pixel just inside the top-left corner.
        view.measure(0, 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(1, 1);
    }

    @Test
    public void rowWithoutRecordsClearsTheGrid() {
        RepaymentView grid = new RepaymentView(SalesApplication.getInstance());
        // Set with data first so the corner is painted, as it would be in a recycled row.
        grid.setData(6, new int[]{1, 2});
        assertNotEquals(Color.TRANSPARENT, cornerCell(grid));

        grid.setData(0, null);
        // Given 0 and null, as a row without records is, the same view must leave the corner
        // transparent.
        assertEquals(Color.TRANSPARENT, cornerCell(grid));
    }
}
