/*
 * Lets the user crop a picture into a portrait and hands the crop back to the caller. The caller
 * starts it for a result with a file path. Loading decodes that file downsampled and paired with
 * its EXIF rotation, and the clip layout shows the bitmap. Pressing done takes the clipped bitmap
 * from the layout, writes it to a new temp file and returns that file's absolute path under
 * EXTRA_PATH with RESULT_OK, while back returns RESULT_CANCELED; onDestroy detaches the layout and
 * recycles the decoded bitmap.
 */
package com.bramelio.parkbees.user.ui.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.ui.view.clip.ClipImageLayout;
import com.bramelio.parkbees.mine.ui.view.crop.ImageUtils;
import com.bramelio.parkbees.mine.ui.view.crop.RotatedBitmap;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.utils.BitmapLoader;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class SetPortraitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key for both the incoming image path and the returned cropped file path.
     */
    public static final String EXTRA_PATH = "PATH";

    private static final String TAG = "SetPortraitActivity";

    private ClipImageLayout clipImageLayout;
    private RotatedBitmap portraitImage;

    /**
     * fileName must be a plain file path, since loadPortraitImage wraps it in a File. On Android N
     * and later the intent also carries FLAG_GRANT_READ_URI_PERMISSION.
     */
    public static void start(Activity activity, String fileName,int requestCode) {
        Intent intent = new Intent(activity, SetPortraitActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(EXTRA_PATH, fileName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
      setupPortraitViews();
    }


    /**
     * setContentView must run before findViewById. loadPortraitImage runs before
     * showPortraitImage, so portraitImage is already set, or left null after a failed decode, when
     * it is shown.
     */
    private void setupPortraitViews(){
        setContentView(R.layout.activity_portrait);
        loadPortraitImage();
        clipImageLayout=(ClipImageLayout)findViewById(R.id.crop_image);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT_RIGHT_TEXT, getString(R.string.crop_title),getString(R.string.done),0,0);
        actionbar.getTv_actionbar_right().setVisibility(View.VISIBLE);
        actionbar.getTv_actionbar_right().setOnClickListener(this);
        actionbar.getIv_actionbar_back_left().setOnClickListener(this);
        showPortraitImage();
    }

    private void loadPortraitImage() {
        File file = new File(getIntent().getStringExtra(EXTRA_PATH));
        Uri extraOutput = Uri.fromFile(file);
        //fileprovider 获取uri
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            extraOutput = FileProvider.getUriForFile(mActivity, "com.bramelio.parkbees.fileprovider", file);
        }
        if (extraOutput != null) {
            ContentResolver cr = getContentResolver();

            // The rotation is read before decoding and kept beside the bitmap in RotatedBitmap;
            // the pixels themselves are not rotated here.
            int rotation = ImageUtils.exifToDegrees(ImageUtils.readRotation(this, cr, extraOutput));

            InputStream is = null;
            try {
                int sampleSize = ImageUtils.calculateSampleSize(this, extraOutput);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize shrinks the decode, so a value of 4 turns a 4000x3000 photo into
                // about 1000x750.
                options.inSampleSize = sampleSize;
                is = cr.openInputStream(extraOutput);
                portraitImage = new RotatedBitmap(BitmapFactory.decodeStream(is, null, options), rotation);
            } catch (IOException e) {
                Log.e(TAG, "Error reading image: " + e.getMessage(), e);
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "OOM reading image: " + e.getMessage(), e);
            } finally {
                ImageUtils.closeQuietly(is);
            }
        }
    }


    private void showPortraitImage() {
        if (portraitImage != null) {
            clipImageLayout.setImage(portraitImage.getBitmap());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseImage();
        System.gc();
    }

    private void saveCroppedPortrait() {
        File targetFile;
        try {
            // Any exception in this block shows the failure toast and keeps the activity open
            // without setting a result.
            Bitmap bitmap = clipImageLayout.getClippedBitmap();
            targetFile = BitmapLoader.createTempImageFile();
            if (targetFile == null) {
                ToastUtils.showErrorToast(this, R.string.portrait_clip_fail);
                return;
            }

            System.gc();
            BitmapLoader.saveBitmap(this, bitmap, targetFile);
            // The clipped bitmap is recycled right after saving, so it must not be used after this
            // point.
            bitmap.recycle();
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            ToastUtils.showErrorToast(this, R.string.portrait_clip_fail);
            return;
        }
        // Reached only after a successful save, so targetFile is set.
        Intent data = new Intent();
        data.putExtra(EXTRA_PATH, targetFile.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }

    private void releaseImage() {
        // The layout is detached before the bitmap is recycled so the view no longer holds a
        // recycled bitmap.
        clipImageLayout.setImage(null);
        if (portraitImage != null && portraitImage.getBitmap() != null) {
            portraitImage.getBitmap().recycle();
        }
    }

    @Override
    public void onClick(View v) {
         switch (v.getId()){
             case R.id.iv_actionbar_back_left:
                 setResult(RESULT_CANCELED);
                 finish();
                 break;
             case R.id.tv_actionbar_right:
                 saveCroppedPortrait();
                 break;
         }
    }
}
