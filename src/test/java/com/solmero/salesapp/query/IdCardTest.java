/*
 * Walks the ID-card flow started from the blacklist query screen. The query screen's row starts
 * VerifyIDCardActivity for a result, and that screen in turn starts IdCardScanActivity for a
 * result. Robolectric starts neither child itself, so each test builds the next activity from the
 * recorded intent and hands results back by hand with receiveResult. The fields query, toIdCard
 * and verify therefore carry state between the helpers and must be set in order: setUp, then
 * openVerify or scanToPreview, then returnToQuery. The tests cover a confirmed edit, an emptied
 * field, backing out and a denied camera permission.
 */
package com.solmero.salesapp.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.common.widget.MyEditText;
import com.solmero.salesapp.ui.query.BlackListQueryActivity;
import com.solmero.salesapp.ui.query.VerifyIDCardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import unnamed.IdCardScanActivity;

/**
 * The ID card from the query screen: scan, preview, form, and back to the query screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IdCardTest {
    private BlackListQueryActivity query;
    /**
     * The request the query screen made; returnToQuery needs its intent so that receiveResult
     * reaches the matching request.
     */
    private ShadowActivity.IntentForResult toIdCard;
    private VerifyIDCardActivity verify;

    @Before
    public void setUp() {
        TestSupport.login("demo.user", "Passw0rd!");
        query = QueryScreens.open().get();
    }

    @Test
    public void scannedAndEditedCardReturnsToTheQueryScreen() {
        // Without these permissions the front-card button asks for them instead of starting the
        // scanner, as the denied-camera test shows.
        grantCamera();
        scanToPreview("Wang Fang", "31011519900718234X", "Shanghai");
        assertNotNull(((ImageView) verify.findViewById(R.id.imgIDCard)).getDrawable());
        assertEquals("Wang Fang", ((MyEditText) verify.findViewById(R.id.editName)).getText().toString());

        ((MyEditText) verify.findViewById(R.id.editAddress)).setText("Pudong, Shanghai");
        // Confirming the edited form moves on to a summary page, which the wait below detects by
        // its tvSSN view.
        verify.findViewById(R.id.btnConfirm).performClick();
        TestSupport.idleUntil(() -> verify.findViewById(R.id.tvSSN) != null, 5000);
        assertEquals("31011519900718234X", QueryScreens.text(verify, R.id.tvSSN));
        assertEquals("Pudong, Shanghai", QueryScreens.text(verify, R.id.tvAddress));
        // Re-scan only starts the scanner; its result is never delivered, so the summary stays as
        // it was for the next confirm.
        verify.findViewById(R.id.tvReScan).performClick();
        assertEquals(IdCardScanActivity.class.getName(),
                shadowOf(verify).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The same button id is used on the summary page, where it ends the flow with a result.
        verify.findViewById(R.id.btnConfirm).performClick();

        assertTrue(verify.isFinishing());
        returnToQuery();
        assertEquals("ID card entered", QueryScreens.text(query, R.id.tvIDCard));
        assertEquals("31011519900718234X", QueryScreens.text(query, R.id.tvIDCard2));
    }

    @Test
    public void emptiedFieldBacksOutAndTheRowShowsUnfinished() {
        grantCamera();
        // A card already on the query screen shows that an emptied field clears it rather than
        // keeping the earlier one.
        QueryScreens.returnIdCard(query, "Liu Yang", "310101197505204567", "Shanghai");
        scanToPreview("Wang Fang", "31011519900718234X", "Shanghai");

        ((MyEditText) verify.findViewById(R.id.editName)).setText("");
        verify.findViewById(R.id.btnConfirm).performClick();
        TestSupport.idleUntil(() -> verify.isFinishing(), 5000);

        // Backing out leaves no result intent, so the query screen receives a cancelled result
        // with no data.
        assertNull(shadowOf(verify).getResultIntent());
        returnToQuery();
        assertEquals("Enter ID card", QueryScreens.text(query, R.id.tvIDCard));
        assertEquals("", QueryScreens.text(query, R.id.tvIDCard2));
    }

    @Test
    public void backingOutClearsTheCard() {
        // No camera grant is needed because the scanner is never started.
        QueryScreens.returnIdCard(query, "Liu Yang", "310101197505204567", "Shanghai");
        openVerify();

        verify.onBackPressed();

        returnToQuery();
        assertEquals("Enter ID card", QueryScreens.text(query, R.id.tvIDCard));
    }

    @Test
    public void deniedCameraOpensNoScanningScreen() {
        openVerify();
        verify.findViewById(R.id.btnIDCardFront).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(verify).getLastRequestedPermission();
        // One DENIED code per requested permission, in the same order, as
        // onRequestPermissionsResult expects.
        int[] denied = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);

        // The only screen started is the system's permission request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(verify).getNextStartedActivityForResult().intent
                .getAction());

        verify.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);

        // getNextStartedActivityForResult removes each entry it returns; with the permission
        // request already taken, null means the denial started nothing else.
        assertNull(shadowOf(verify).getNextStartedActivityForResult());
    }

    private void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void openVerify() {
        toIdCard = QueryScreens.openIdCard(query);
        assertEquals(VerifyIDCardActivity.class.getName(), toIdCard.intent.getComponent().getClassName());
        // Building from the recorded intent gives the screen the same extras the query screen
        // sent.
        verify = Robolectric.buildActivity(VerifyIDCardActivity.class, toIdCard.intent).setup().get();
        TestSupport.idleUntil(() -> verify.findViewById(R.id.btnIDCardFront) != null, 5000);
    }

    /** Start page, scanning screen (photo and typed fields), then the preview. */
    private void scanToPreview(String name, String idCard, String address) {
        openVerify();
        verify.findViewById(R.id.btnIDCardFront).performClick();
        ShadowActivity.IntentForResult toScan = shadowOf(verify).getNextStartedActivityForResult();
        assertEquals(IdCardScanActivity.class.getName(), toScan.intent.getComponent().getClassName());
        // The scanner is fed typed fields in place of a photo, and btnScanCapture then finishes it
        // with a result.
        IdCardScanActivity scan = Robolectric.buildActivity(IdCardScanActivity.class, toScan.intent).setup().get();
        ((EditText) scan.findViewById(R.id.editScanName)).setText(name);
        ((EditText) scan.findViewById(R.id.editScanNumber)).setText(idCard);
        ((EditText) scan.findViewById(R.id.editScanAddress)).setText(address);
        scan.findViewById(R.id.btnScanCapture).performClick();
        assertTrue(scan.isFinishing());

        // The scanner's result code and intent are delivered to the verify screen against the
        // request it made, which switches it to the editable preview.
        shadowOf(verify).receiveResult(toScan.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        TestSupport.idleUntil(() -> verify.findViewById(R.id.editSSN) != null, 5000);
    }

    private void returnToQuery() {
        shadowOf(query).receiveResult(toIdCard.intent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        // A screen that never set a result reports RESULT_CANCELED, so any code other than
        // RESULT_OK is expected to reset the row to its empty prompt.
        TestSupport.idleUntil(() -> shadowOf(verify).getResultCode() == Activity.RESULT_OK
                ? QueryScreens.text(query, R.id.tvIDCard).equals("ID card entered")
                : QueryScreens.text(query, R.id.tvIDCard).equals("Enter ID card"), 5000);
    }
}
