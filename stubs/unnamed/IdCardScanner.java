/*
 * Stand-in for the ID-card OCR engine (the engine can't be had). start() opens IdCardScanActivity,
 * which takes the card's photo with the camera and lets the person type the name, ID number and
 * address that the engine would have read; parseResult() turns its result into the library's DTOs.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.solmero.android.ocr.idcard.IDCardDto;
import com.solmero.android.ocr.idcard.IDCardFrontDto;

public class IdCardScanner {
    static final String EXTRA_NAME = "name";
    static final String EXTRA_ID_NUMBER = "idNumber";
    static final String EXTRA_ADDRESS = "address";
    static final String EXTRA_FILEPATH = "filepath";

    /** Only the front side is read, so every type opens the same screen. */
    public static IdCardScanner create(ScanType type) {
        return new IdCardScanner();
    }

    /** Opens the scanning screen; its result comes back to the activity under requestCode. */
    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, IdCardScanActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The scanned front side, or null when the screen returned no photo. */
    public static IDCardDto parseResult(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_FILEPATH) == null) {
            return null;
        }
        return new IDCardDto(new IDCardFrontDto(data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_ID_NUMBER),
                data.getStringExtra(EXTRA_ADDRESS), data.getStringExtra(EXTRA_FILEPATH)));
    }
}
