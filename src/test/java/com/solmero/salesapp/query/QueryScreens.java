package com.solmero.salesapp.query;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.common.widget.MyEditText;
import com.solmero.salesapp.ui.query.BlackListQueryActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Steps on the blacklist query screen shared by this area's tests.
 */
final class QueryScreens {
    private static final Pattern TIMES = Pattern.compile("Used (\\d+) of (\\d+) queries this month");
    private static final Random RANDOM = new Random();

    private QueryScreens() {
    }

    /** A valid resident ID number: the 17 digits given plus their check character. */
    static String idNumber(String first17) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * weights[i];
        }
        return first17 + "10X98765432".charAt(sum % 11);
    }

    /**
     * A valid ID number from a region the server checks slowly (first answer STARTING), random so no
     * earlier query of the JVM matches it.
     */
    static String slowIdNumber() {
        return idNumber(String.format("4403051985%02d%02d%03d", 1 + RANDOM.nextInt(12), 1 + RANDOM.nextInt(28),
                RANDOM.nextInt(1000)));
    }

    /** A valid ID number whose remote check does not finish (the server keeps answering STARTING). */
    static String stalledIdNumber() {
        return idNumber(String.format("4501031985%02d%02d%03d", 1 + RANDOM.nextInt(12), 1 + RANDOM.nextInt(28),
                RANDOM.nextInt(1000)));
    }

    /** Starts the query screen, as the Mine tab does, and waits until the quota is shown. */
    static ActivityController<BlackListQueryActivity> open() {
        ActivityController<BlackListQueryActivity> controller = Robolectric.buildActivity(BlackListQueryActivity.class)
                .setup();
        final BlackListQueryActivity activity = controller.get();
        TestSupport.idleUntil(() -> text(activity, R.id.tvRecordTimes).length() > 0 || activity.isFinishing(), 10000);
        return controller;
    }

    /** Opens the ID-card screen from the row and returns the given identity from it with RESULT_OK. */
    static void returnIdCard(BlackListQueryActivity activity, String name, String idCard, String address) {
        ShadowActivity.IntentForResult started = openIdCard(activity);
        Intent data = new Intent().putExtra("name", name).putExtra("idcard", idCard).putExtra("address", address);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        TestSupport.idleUntil(() -> idCard.equals(text(activity, R.id.tvIDCard2)), 5000);
    }

    static ShadowActivity.IntentForResult openIdCard(BlackListQueryActivity activity) {
        activity.findViewById(R.id.viewInputIDCard).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(started != null);
        return started;
    }

    static void typePhone(BlackListQueryActivity activity, String phone) {
        ((MyEditText) activity.findViewById(R.id.editPhoneNumber)).setText(phone);
    }

    /** Sends the query and waits until its final result is shown. */
    static void queryUntilResult(BlackListQueryActivity activity) {
        activity.findViewById(R.id.btnQuery).performClick();
        waitForResult(activity);
    }

    static void waitForResult(BlackListQueryActivity activity) {
        TestSupport.idleUntil(() -> activity.findViewById(R.id.btnQueryResult).getVisibility() == View.VISIBLE, 10000);
    }

    /** Used queries of this month as the screen shows them. */
    static int used(Activity activity) {
        Matcher m = TIMES.matcher(text(activity, R.id.tvRecordTimes));
        assertTrue(m.matches());
        return Integer.parseInt(m.group(1));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
