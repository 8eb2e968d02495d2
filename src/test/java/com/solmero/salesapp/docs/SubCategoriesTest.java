/*
 * Opens the Identity category from the categories screen for two applications and checks the
 * sub-category list that follows. For application 7001 it counts the rows and reads a row's status
 * text. It also checks that tapping a row starts the upload screen with extras naming the document
 * type, the application and the loan type. For 7003 it compares only the status of the two ID card
 * rows.
 */
package com.solmero.salesapp.docs;

import android.content.Intent;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseListFragment;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.ui.documentUpload.DocUploadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A category's sub-categories, on both branches; a row opens the upload screen. */
@RunWith(RobolectricTestRunner.class)
public class SubCategoriesTest {

    @Test
    public void categoryRowListsItsSubTypesAndARowOpensTheUploadScreen() {
        DocSteps.login();
        BlankActivity categories = DocSteps.openCategories(7001);
        DocSteps.row(DocSteps.listFragment(categories, R.id.fragmentDocCategorys), "Identity").performClick();
        BlankActivity sub = DocSteps.follow(categories, BlankActivity.class).get();
        BaseListFragment<?> list = DocSteps.listFragment(sub, R.id.fragmentDocSubCategorys);
        // Rows load after the screen opens, so counts and texts are read only once they appear.
        DocSteps.waitForRows(list);

        assertEquals(2, list.adapter.getDataSize());
        assertEquals("Uploaded", DocSteps.text(DocSteps.row(list, "ID card front"), R.id.tvDesc));
        // With these rows the need-docs banner stays hidden.
        assertEquals(android.view.View.GONE, sub.findViewById(R.id.layoutNeedDocs).getVisibility());

        DocSteps.row(list, "ID card back").performClick();
        // getNextStartedActivity only returns the intent without launching the screen, so the
        // extras are checked directly.
        Intent upload = shadowOf(sub).getNextStartedActivity();
        assertEquals(DocUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("ID_CARD_BACK", upload.getStringExtra("imageCategory"));
        assertEquals("ID card back", upload.getStringExtra("imageCategoryValue"));
        assertEquals("Emblem side of the ID card", upload.getStringExtra("imgDesc"));
        assertEquals(7001L, upload.getLongExtra("id_helper_loanAppId", 0));
        // The id extra is the application id, as the APP_ID id type marks.
        assertEquals("APP_ID", upload.getStringExtra("idType"));
        assertEquals(DocSteps.OFFLINE, upload.getStringExtra("loanType_type"));
    }

    @Test
    public void mcaLoanSubTypesComeFromTheMcaTypes() {
        DocSteps.login();
        BlankActivity categories = DocSteps.openCategories(7003);
        DocSteps.row(DocSteps.listFragment(categories, R.id.fragmentDocCategorys), "Identity").performClick();
        BlankActivity sub = DocSteps.follow(categories, BlankActivity.class).get();
        BaseListFragment<?> list = DocSteps.listFragment(sub, R.id.fragmentDocSubCategorys);
        DocSteps.waitForRows(list);

        assertEquals("Uploaded", DocSteps.text(DocSteps.row(list, "ID card front"), R.id.tvDesc));
        // The back side of the ID card shows Required here because nothing is stored for it on
        // this application.
        assertEquals("Required", DocSteps.text(DocSteps.row(list, "ID card back"), R.id.tvDesc));
    }
}
