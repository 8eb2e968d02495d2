package com.solmero.salesapp.loans;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solmero.salesapp.SalesApplication;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.net.JSONDeserializable;
import com.solmero.salesapp.net.api.APIResponse;

import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

import unnamed.ApiCall;
import unnamed.ApiManager;

/**
 * Launching and reading the loan screens the way the app reaches them.
 */
final class Screens {

    private Screens() {
    }

    /**
     * Hosts the fragment in the app's generic host screen, added to its content frame as the main
     * tabs add the home tab to theirs.
     */
    static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = blank();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** An empty host screen, the screen a launch starts from. */
    static FragmentActivity blank() {
        Intent intent = new Intent(SalesApplication.getInstance(), BlankActivity.class);
        intent.putExtra("layoutId", android.R.layout.simple_list_item_1);
        return Robolectric.buildActivity(BlankActivity.class, intent).setup().get();
    }

    /** The intent the screen started last. */
    static Intent next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return intent;
    }

    /** Launches the activity the screen started last, as the system would. */
    static Activity launchNext(Activity from) {
        return launch(next(from));
    }

    static Activity launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Sends one call through the app's ApiManager and waits for its reply. */
    static <T extends JSONDeserializable> APIResponse<T> send(ApiCall<T> call) {
        final AtomicReference<APIResponse<T>> reply = new AtomicReference<>();
        call.setListener(reply::set);
        ApiManager.getInstance().enqueue("test", call);
        TestSupport.idleUntil(() -> reply.get() != null, 20000);
        return reply.get();
    }

    /** The data rows of a list (its header and footers left out). */
    static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A freshly bound view of a data row, through the list's own adapter and binder. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** A freshly bound row measured at the list's width, as the list measures it. */
    static View measuredRow(ListView list, int position) {
        View row = row(list, position);
        row.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return row;
    }
}
