/*
 * Shows the signed-in user's name, username and personal QR code, and lets the user create the
 * code once and share it. The session holds the image as a Base64 JPEG string; any stored value
 * longer than one character counts as an existing code, and onCreate decodes it and shows the
 * share button instead of the generate button. Generating builds a JSON object from session user
 * fields and passes it with the session secret key to CryptoUtil.encrypt. It then renders the
 * result as a 700x700 ZXing QR bitmap and writes it back to the session. Sharing first checks
 * storage permission, then renders the save layout to a PNG in the external cache and sends it
 * through a FileProvider URI.
 */
package com.bravovo.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bravovo.R;

import app.core.config.CryptoUtil;
import app.core.session.UserSession;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class QRCodeActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String CLASS_TAG = QRCodeActivity.class.getSimpleName();
    public UserSession userSession;
    public ProgressDialog progressDialog;
    /**
     * Set to this activity in onCreate; getCompatColor and the permission check read it, so they
     * must not run before onCreate.
     */
    public Context context;
    public TextView nameView, userIdView;
    public ImageView qrImageView;
    /**
     * Holds the last bitmap built by generateQrCode; createQrBitmap falls back to it when encoding
     * throws anything other than IllegalArgumentException.
     */
    public Bitmap qrBitmap;
    public Toolbar toolbar;
    public LinearLayout saveView;

    static {
        // Lets AppCompat inflate vector drawable resources on older platform versions; it runs
        // once, when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * API 23 and later use ContextCompat, earlier ones use the older Resources lookup; if either
     * throws, the error is logged and the Resources lookup is tried again, so a second failure
     * escapes to the caller.
     */
    public static final int getCompatColor(Context context, int color) {
        try {
            int version = Build.VERSION.SDK_INT;
            if (version >= 23) {
                return ContextCompat.getColor(context, color);
            } else
                return context.getResources().getColor(color);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(CLASS_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return context.getResources().getColor(color);
        }
    }

    @Override
    public void onBackPressed() {
        // Ends the activity directly; the toolbar navigation listener routes here too.
        finish();
    }

    @Override
    public void onClick(View v) {
        try {
            // Any exception from generating or sharing is caught here and logged to Crashlytics,
            // so a click never crashes the screen.
            switch (v.getId()) {
                case R.id.btn_QR: {
                    generateQrCode();
                    break;
                }
                case R.id.btn_share: {
                    // When permission is still missing, this tap only raises the system request;
                    // sharing happens on a later tap once permission is granted.
                    if (checkStoragePermission())
                        shareQrCode();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(CLASS_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_qrcode);

        context = this;
        userSession = new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        //action bar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_nav_qrcode));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        saveView = (LinearLayout) findViewById(R.id.idForSaveView);
        nameView = (TextView) findViewById(R.id.name);
        nameView.setText(userSession.getFirstName() + " " + userSession.getLastName());
        qrImageView = (ImageView) findViewById(R.id.QRCODE_IMG);
        userIdView = (TextView) findViewById(R.id.userid);
        userIdView.setText(userSession.getUserName());

        // A stored string of length 0 or 1 counts as no QR code; for example an empty value leaves
        // the image unset, shows the generate button and hides share.
        if (userSession.getQr().length() > 1) {
            byte[] decodedString = Base64.decode(userSession.getQr(), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            qrImageView.setImageBitmap(decodedByte);
        }

        findViewById(R.id.btn_QR).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);

        if (userSession.getQr().length() > 1) {
            findViewById(R.id.btn_QR).setVisibility(View.GONE);
            findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_QR).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.GONE);
        }

    }

    /**
     * Handles the storage permission request result
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], final int[] grantResults) {
        // Request code 1 matches the one sent by checkStoragePermission; other codes are ignored.
        switch (requestCode) {
            case 1:
                try {
                    Map<String, Integer> perms = new HashMap<String, Integer>();
                    // Initial
                    perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                    // Assumes permissions and grantResults have the same length, as the platform
                    // delivers them.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

                break;
        }
    }

    /*
     * Share qr code
     * */
    public void shareQrCode() {
        // captureView returns null when the layout has no size yet; the exception that follows
        // inside the try is then logged.
        Bitmap qrcode = captureView(saveView);
        try {
            // The file name comes from the app name, so each share overwrites the same cache file.
            File image = new File(getExternalCacheDir(), context.getResources().getString(R.string.app_name) + ".png");
            FileOutputStream fileOutputStream = new FileOutputStream(image);
            qrcode.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            image.setReadable(true, false);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FileProvider.getUriForFile throws IllegalArgumentException if no provider with this
            // authority covers the cache directory; the catch below logs it.
            intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", image));
            intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.accept_share));
            intent.setType("image/png");
            startActivity(Intent.createChooser(intent, "Share QR Code"));

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(CLASS_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /*
     * Generate qr code
     * */
    public void generateQrCode() {
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("userfirst", userSession.getFirstName());
            jsonObject.addProperty("userlast", userSession.getLastName());
            jsonObject.addProperty("username", userSession.getUserName());
            jsonObject.addProperty("outletname", userSession.getOutlet());

            String objectJson = jsonObject.toString();
            // A cached code is redisplayed and nothing is re-encrypted, so later changes to name
            // or outlet don't alter the shown code.
            if (userSession.getQr().length() > 1) {
                byte[] decodedString = Base64.decode(userSession.getQr(), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                qrImageView.setImageBitmap(decodedByte);
            } else {
                // Without a secret key nothing is encrypted and the user only sees a retry
                // message.
                if (userSession.getSecretKey().length() > 0) {
                    // The generate button is hidden before encoding so it can't be tapped twice;
                    // the null branch below restores it.
                    findViewById(R.id.btn_QR).setVisibility(View.GONE);
                    qrBitmap = createQrBitmap(CryptoUtil.encrypt(userSession.getSecretKey(), objectJson));
                    if (qrBitmap != null) {
                        qrImageView.setImageBitmap(qrBitmap);
                        // The session stores a JPEG copy, not this bitmap, so onCreate later shows
                        // the decoded JPEG.
                        String inQr = encodeBitmapToBase64(qrBitmap);
                        userSession.setQr(inQr);
                        findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.btn_QR).setVisibility(View.VISIBLE);
                        findViewById(R.id.btn_share).setVisibility(View.GONE);
                        userSession.setQr("");
                    }
                } else
                    Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(CLASS_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // new image height and width must be in 700x700
    public final Bitmap createQrBitmap(String qrCodeData) {
        try {
            // generating qr code in bitmatrix type
            BitMatrix matrix = null;
            try {
                // Requests a 700x700 matrix with no extra hints; ZXing throws
                // IllegalArgumentException for content it can't encode, for instance empty input.
                matrix = new MultiFormatWriter().encode(qrCodeData, BarcodeFormat.QR_CODE, 700, 700, null);
            } catch (IllegalArgumentException ex) {
                return null;
            }
            //converting bitmatrix to bitmap
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    // Set modules take the black color resource; clear ones get -1, which as an
                    // ARGB int is opaque white.
                    pixels[offset + x] = matrix.get(x, y) ? getCompatColor(context, R.color.black) : -1;
                }
            }
            // ARGB_4444 stores each pixel in 16 bits, which is enough since every pixel is either
            // the black resource color or white.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            bitmap.setPixels(pixels, 0, 700, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(CLASS_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // Reached only after a caught exception; on a first generation qrBitmap is still null, so
        // the caller's null branch runs.
        return qrBitmap;
    }

    /*
     * Check storage permission
     * */
    public final boolean checkStoragePermission() {
        try {
            // Before API 23 permissions are granted at install, so only newer versions check at
            // runtime.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                // The answer comes back asynchronously in onRequestPermissionsResult; returning
                // false stops the current share attempt.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return false;
            } else  return true;

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    // draws the given view into a bitmap
    public final Bitmap captureView(View view) {
        Bitmap bitmap = null;
        try {
            // A view that hasn't been laid out has zero width or height, which makes createBitmap
            // throw; the method then returns null.
            bitmap = Bitmap.createBitmap(view.getWidth(),
                    view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The background is painted first so the PNG isn't transparent; views without one get
            // a white fill.
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            view.draw(canvas);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(CLASS_TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return bitmap;
    }

    /*
     * Convert bitmap to string base64
     * */
    public String encodeBitmapToBase64(Bitmap image) {
        if (image != null) {
            try {
                ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
                // JPEG at quality 80 drops the alpha channel; NO_WRAP keeps the Base64 text on a
                // single line with no line breaks.
                image.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOS);
                byte[] b = byteArrayOS.toByteArray();
                return Base64.encodeToString(b, Base64.NO_WRAP).toString();
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(CLASS_TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        // An empty result for a null image or a failed compress makes the stored length 0, so the
        // next launch shows the generate button again.
        return "";
    }
}
