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
import com.solmero.salesapp.base.BlankActivity;

import org.robolectric.Robolectric;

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
        Intent intent = new Intent(SalesApplication.getInstance(), BlankActivity.class);
        intent.putExtra("layoutId", android.R.layout.simple_list_item_1);
        FragmentActivity activity = Robolectric.buildActivity(BlankActivity.class, intent).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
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

    /** The data rows of a list (its header and footers left out). */
    static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A freshly bound view of a data row, through the list's own adapter and binder. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }
}
