/*
 * Bottom sheet dialog that offers to take a photo with the camera, pick one from the gallery, or
 * cancel. Both choices start an activity for result on the given Activity, so the result comes
 * back there with REQUEST_TAKE_PHOTO or REQUEST_PICK_PHOTO. For the camera path the dialog
 * remembers the planned file path, and the caller reads it back through getPhotoPath.
 */
package com.bramelio.parkbees.mine.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bramelio.parkbees.R;

import java.io.File;

/**
 * 拍照 / 从相册选择 对话框
 */
public class PhotoPickDialog extends Dialog implements View.OnClickListener {

    public static final int REQUEST_TAKE_PHOTO = 115;
    public static final int REQUEST_PICK_PHOTO = 116;

    private Activity activity;
    private String photoPath;

    public PhotoPickDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_photo_pick);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_take_photo).setOnClickListener(this);
        findViewById(R.id.tv_pick_photo).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    /**
     * Null until the camera option is tapped. After that it holds the last planned path, even if
     * the capture was cancelled.
     */
    public String getPhotoPath() {
        return photoPath;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_take_photo:
                // Naming the file by the current milliseconds gives each capture a new file in the
                // app's external cache directory.
                File file = new File(activity.getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
                photoPath = file.getAbsolutePath();
                // From Android N, file URIs cannot be handed to another app, so a FileProvider
                // content URI is used there. Its authority must match the provider declared in the
                // manifest.
                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(activity, "com.bramelio.parkbees.fileprovider", file)
                        : Uri.fromFile(file);
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Lets the camera app write to that URI.
                camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.startActivityForResult(camera, REQUEST_TAKE_PHOTO);
                break;
            case R.id.tv_pick_photo:
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activity.startActivityForResult(pick, REQUEST_PICK_PHOTO);
                break;
        }
        // Reached for every button, cancel included, so the dialog closes after any choice.
        dismiss();
    }
}
