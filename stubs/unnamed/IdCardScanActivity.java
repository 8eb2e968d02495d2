/*
 * Stand-in for the ID-card OCR engine's scanning screen (the engine can't be had): shows the camera
 * preview, takes the card's photo and saves it as a JPEG in the app's files, and returns it with the
 * name, ID number and address the person typed (what the engine would have read off the card).
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;

import com.solmero.salesapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class IdCardScanActivity extends Activity implements SurfaceHolder.Callback {
    private Camera camera;
    private SurfaceHolder holder;
    private EditText editName, editNumber, editAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard_scan);
        editName = (EditText) findViewById(R.id.editScanName);
        editNumber = (EditText) findViewById(R.id.editScanNumber);
        editAddress = (EditText) findViewById(R.id.editScanAddress);
        ((SurfaceView) findViewById(R.id.surfaceScan)).getHolder().addCallback(this);
        findViewById(R.id.btnScanCapture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        startPreview();
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
    }

    private void startPreview() {
        if (camera != null && holder != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Takes the photo; the result is returned once the JPEG is saved. Without a camera nothing happens. */
    private void capture() {
        if (camera != null) {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera c) {
                    savePhoto(data);
                }
            });
        }
    }

    private void savePhoto(byte[] jpeg) {
        File file = new File(getFilesDir(), "idcard_front.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return;
        }
        Intent data = new Intent();
        data.putExtra(IdCardScanner.EXTRA_NAME, editName.getText().toString().trim());
        data.putExtra(IdCardScanner.EXTRA_ID_NUMBER, editNumber.getText().toString().trim());
        data.putExtra(IdCardScanner.EXTRA_ADDRESS, editAddress.getText().toString().trim());
        data.putExtra(IdCardScanner.EXTRA_FILEPATH, file.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }
}
