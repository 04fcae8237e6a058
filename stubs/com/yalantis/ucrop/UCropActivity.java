// Stand-in for uCrop's com.yalantis.ucrop.UCropActivity (the androidx-era uCrop is not
// served; the manifest declares this activity). A plain crop screen: it loads the source
// image (upright, following its EXIF orientation), shows the centred crop at the
// requested aspect ratio, and on "Done" scales it down to the max size, writes it to the
// destination Uri in the requested format and quality, and finishes with RESULT_OK and the
// output Uri; a failure finishes with UCrop.RESULT_ERROR and the Throwable. Back cancels.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Extends the plain Activity. uCrop's own UCropActivity is an AppCompatActivity with a toolbar and
 * needs an AppCompat theme, which this one does not.
 */
public class UCropActivity extends Activity {
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try {
            Uri source = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
            if (source == null) throw new IllegalArgumentException("No source image Uri");
            if (intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI) == null) {
                throw new IllegalArgumentException("No destination Uri");
            }
            int maxW = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
            int maxH = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
            Bitmap image = load(source, maxW, maxH);
            // The crop is always the centred one computed here. uCrop's own screen lets the user
            // move, zoom and rotate the image before the crop is taken.
            cropped = scaleDown(cropCentre(image,
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f),
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f)), maxW, maxH);
        } catch (Throwable t) {
            finishWithError(t);
            return;
        }

        ImageView preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        preview.setImageBitmap(cropped);
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> save());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(preview, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(done, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void save() {
        Intent intent = getIntent();
        Uri destination = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        String formatName = intent.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT);
        Bitmap.CompressFormat format = formatName != null ? Bitmap.CompressFormat.valueOf(formatName) : Bitmap.CompressFormat.JPEG;
        int quality = intent.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90);
        try (OutputStream out = openForWriting(destination)) {
            if (!cropped.compress(format, quality, out)) throw new IOException("Could not encode the image as " + format);
        } catch (Throwable t) {
            finishWithError(t);
            return;
        }
        // The result holds only the output Uri, whereas uCrop also puts the crop's aspect ratio,
        // pixel size and offset into it.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        finish();
    }

    private void finishWithError(Throwable t) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, t));
        finish();
    }

    /** Decodes the image, sampled down while it stays at least twice the max size, and turns it upright. */
    private Bitmap load(Uri source, int maxW, int maxH) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("Not an image: " + source);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (maxW > 0 && maxH > 0) {
            while (bounds.outWidth / (options.inSampleSize * 2) >= maxW * 2
                    && bounds.outHeight / (options.inSampleSize * 2) >= maxH * 2) {
                options.inSampleSize *= 2;
            }
        }
        Bitmap bitmap;
        try (InputStream in = open(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) throw new IOException("Could not decode " + source);

        int orientation;
        try (InputStream in = open(source)) {
            orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            orientation = ExifInterface.ORIENTATION_NORMAL;
        }
        Matrix m = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90: m.postRotate(90); break;
            case ExifInterface.ORIENTATION_ROTATE_180: m.postRotate(180); break;
            case ExifInterface.ORIENTATION_ROTATE_270: m.postRotate(270); break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: m.postScale(-1, 1); break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL: m.postScale(1, -1); break;
            case ExifInterface.ORIENTATION_TRANSPOSE: m.postRotate(90); m.postScale(-1, 1); break;
            case ExifInterface.ORIENTATION_TRANSVERSE: m.postRotate(270); m.postScale(-1, 1); break;
            default: return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    // A file Uri (what the callers pass) is written directly, anything else through the resolver.
    private OutputStream openForWriting(Uri uri) throws FileNotFoundException {
        if ("file".equals(uri.getScheme())) return new FileOutputStream(uri.getPath());
        OutputStream out = getContentResolver().openOutputStream(uri, "wt");
        if (out == null) throw new FileNotFoundException("Cannot write " + uri);
        return out;
    }

    private InputStream open(Uri uri) throws FileNotFoundException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) throw new FileNotFoundException("Cannot read " + uri);
        return in;
    }

    /** The largest centred part of the image with the ratio x:y (the whole image without a ratio). */
    private static Bitmap cropCentre(Bitmap image, float x, float y) {
        if (x <= 0 || y <= 0) return image;
        int w = image.getWidth(), h = image.getHeight();
        int cropW = w, cropH = Math.round(w * y / x);
        if (cropH > h) {
            cropH = h;
            cropW = Math.round(h * x / y);
        }
        cropW = Math.max(1, Math.min(w, cropW));
        cropH = Math.max(1, Math.min(h, cropH));
        return Bitmap.createBitmap(image, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
    }

    /** Scales down, keeping the ratio, to fit within maxW x maxH (no limit when either is 0). */
    private static Bitmap scaleDown(Bitmap image, int maxW, int maxH) {
        if (maxW <= 0 || maxH <= 0) return image;
        float scale = Math.min((float) maxW / image.getWidth(), (float) maxH / image.getHeight());
        if (scale >= 1f) return image;
        return Bitmap.createScaledBitmap(image,
                Math.max(1, Math.round(image.getWidth() * scale)),
                Math.max(1, Math.round(image.getHeight() * scale)), true);
    }
}
