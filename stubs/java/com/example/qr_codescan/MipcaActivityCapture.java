// Stand-in for the QR scanner library's MipcaActivityCapture: takes a picture with the system
// camera and decodes the QR code in it with zxing; the text is returned in the "result" extra.
package com.example.qr_codescan;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MipcaActivityCapture extends Activity {
    private static final int TAKE_PICTURE = 1;

    private File picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        picture = new File(dir, "qr.png");
        if (savedInstanceState == null) {
            // An old picture must not be read if the camera saves nothing.
            picture.delete();
            Uri output = Uri.fromFile(picture);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            // Given as ClipData here, the platform keeps the file Uri instead of sending it
            // through MediaStore.scanFile (done for targetSdk < 30).
            intent.setClipData(ClipData.newRawUri("", output));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, TAKE_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != TAKE_PICTURE) {
            return;
        }
        if (resultCode == RESULT_OK) {
            String text = decode();
            if (text != null) {
                setResult(RESULT_OK, new Intent().putExtra("result", text));
                finish();
                return;
            }
            Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    /** The text of the code in the picture, or null if there is none or the file can't be read. */
    private String decode() {
        // Camera pictures are scaled down to at most about 2048 px a side before decoding.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        load(opts);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / sample > 2048) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = load(opts);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        bitmap.recycle();
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    private Bitmap load(BitmapFactory.Options opts) {
        try (InputStream in = new FileInputStream(picture)) {
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException e) {
            return null;
        }
    }
}
