/*
 * Lets the user pick local JPEG/PNG photos: either one photo, which is sent on to a cropping
 * screen, or up to a set number of photos, returned as a list of paths. Loading starts in
 * initData. A background thread queries the media store, groups images by parent folder into album
 * entries and fills one combined path list, then posts to the handler. On the main thread the
 * handler builds the grid adapter and the album popup. Picking an album rebuilds the adapter for
 * that folder. The selection is read from a static list held by PhotoSelectorAdapter, and results
 * go back through setResult under EXTRA_PHOTO_RESULT.
 */
package com.bramelio.parkbees.mine.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.entity.AlbumPhotoEntity;
import com.bramelio.parkbees.mine.ui.adapter.PhotoSelectorAdapter;
import com.bramelio.parkbees.mine.ui.view.AlbumPopupWindow;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.user.ui.activity.SetPortraitActivity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * 类描述：相册界面<br>
 */

public class LocalPhotoSelectorActivity extends BaseActivity implements View.OnClickListener,
        PhotoSelectorAdapter.PhotoSelectListener, AlbumPopupWindow.OnAlbumSelectListener {

    //返回的数据
    public static final String EXTRA_PHOTO_RESULT = "EXTRA_PHOTO_RESULT";
    //传入最大可选择的照片数量
    public static final String EXTRA_MAX_SELECTED_COUNT = "EXTRA_MAX_SELECTED_COUNT";
    //是否多选
    public static final String EXTRA_IS_MULTI = "EXTRA_IS_MULTI";
    /**
     * Cap used when the caller passes no EXTRA_MAX_SELECTED_COUNT. It is public and not final, and
     * each new instance copies it into maxSelectedCount when that instance is created.
     */
    public static int DEFAULT_MAX_SELECTED = 6;

    /**
     * Created by loadAlbums just before the scan thread starts, and dismissed by the handler when
     * the scan ends; it is never created when external storage is not mounted.
     */
    private ProgressDialog progressDialog;

    /**
     * Largest per-folder image count seen during the scan; it starts at 0, so a folder can only
     * become largestDir when it holds at least one image.
     */
    private int maxDirImageCount;
    /**
     * The scan sets this to the folder with the most images, and onAlbumSelected later overwrites
     * it with the chosen folder; refreshGrid reads null as "nothing found" and shows an error
     * instead of the grid.
     */
    private File largestDir;
    private RecyclerView recyclerView;
    private PhotoSelectorAdapter adapter;
    private RelativeLayout bottomLayout;
    private TextView chooseDirText;
    private TextView totalCountText;
    private TextView doneText;
    /**
     * 存储所有的图片路径
     */
    private List<String> allImagePaths = new ArrayList<>();
    /**
     * 存储文件夹中的图片数量
     */
    private List<AlbumPhotoEntity> albums = new ArrayList<>();
    /**
     * Folder paths already turned into albums. The cursor yields one row per image, so this set
     * makes each folder produce only one album entry.
     */
    private HashSet<String> scannedDirs = new HashSet<>();

    //统计所有图片的数量
    int totalImageCount = 0;

    /**
     * Display height in pixels, read before loading; the album popup is 70% of it, e.g. 1920 px
     * gives (int)(1920 * 0.7) = 1344 px.
     */
    private int screenHeight;
    private AlbumPopupWindow albumPopup;

    /**
     * 默认最多可选择的图片数量
     */
    private int maxSelectedCount = DEFAULT_MAX_SELECTED;

    /**
     * 是否多选，默认单选
     */
    private boolean multiSelect = false;

    /**
     * Receives the one message the scan thread posts after filling the shared lists; the message
     * content is ignored. Because the work runs here, dismissing the dialog and building the grid
     * and popup happen on the thread that owns this handler, after all scan writes are done.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();

            refreshGrid();
            initAlbumPopup();
        }
    };

    /**
     * Fills the grid with every scanned path, not just largestDir; largestDir only decides whether
     * anything was found. In multi mode the done label shows how many photos are already in the
     * adapter's static selection.
     */
    private void refreshGrid() {
        if (largestDir == null) {
            ToastUtils.showToast(mActivity, R.string.select_pic_error);
        } else {
            // 初始化数据源
            adapter = new PhotoSelectorAdapter(this, allImagePaths, multiSelect);
            adapter.setListener(this);

            recyclerView.setAdapter(adapter);

            //设置照片总片数
            totalCountText.setText(getString(R.string.company_piece_of, totalImageCount));
            if (multiSelect) {
                doneText.setText(getString(R.string.done) + "(" + PhotoSelectorAdapter.getSelectedPhotos().size() + ")");
            }
        }
    }

    /**
     * Prepends a synthetic "all pictures" album at index 0. Its count is the size of
     * allImagePaths, and its cover is the first folder's cover, or null when no folder was found.
     * It has no dir, so onAlbumSelected recognises it by its name. The popup is full width and 70%
     * of screenHeight tall.
     */
    private void initAlbumPopup() {
        AlbumPhotoEntity album = new AlbumPhotoEntity();
        album.setCount(allImagePaths.size());
        album.setName(getString(R.string.all_pic));
        album.setFirstImagePath(albums.isEmpty() ? null : albums.get(0).getFirstImagePath());
        albums.add(0, album);

        albumPopup = new AlbumPopupWindow(
                WindowManager.LayoutParams.MATCH_PARENT,
                (int) (screenHeight * 0.7),
                albums,
                LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.list_dir, null));

        albumPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        albumPopup.setOnAlbumSelectListener(this);

    }

    /**
     * 多选
     */
    public static void startMulti(Activity activity, int maxCount, int requestCode) {
        // Multi-select launch: passes the cap and the multi flag. A cap of 1 is turned back into
        // single mode by readIntentExtras.
        Intent intent = new Intent(activity, LocalPhotoSelectorActivity.class);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(EXTRA_MAX_SELECTED_COUNT, maxCount);
        intent.putExtra(EXTRA_IS_MULTI, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 单选
     */
    public static void start4(Activity activity, int requestCode) {
        // Single-select launch passes no extras, so the default cap and single mode apply, and a
        // result comes back only after the crop screen returns a path.
        Intent intent = new Intent(activity, LocalPhotoSelectorActivity.class);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_album_list);

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenHeight = outMetrics.heightPixels;
        // Order matters here. Extras must be read before the views are set up, because
        // initActionBarAndViews hides or wires the done button from multiSelect. The views must
        // exist before loadAlbums, whose handler fills them.
        readIntentExtras();
        initActionBarAndViews();
        loadAlbums();

        bottomLayout.setOnClickListener(this);
    }

    /**
     * A cap of exactly 1 forces single mode even if EXTRA_IS_MULTI was true, so a one-photo
     * request goes to cropping instead of returning a list.
     */
    private void readIntentExtras() {
        if (getIntent().hasExtra(EXTRA_MAX_SELECTED_COUNT)) {
            maxSelectedCount = getIntent().getIntExtra(EXTRA_MAX_SELECTED_COUNT, maxSelectedCount);
        }

        if (getIntent().hasExtra(EXTRA_IS_MULTI)) {
            multiSelect = getIntent().getBooleanExtra(EXTRA_IS_MULTI, multiSelect);
        }

        if (maxSelectedCount == 1) {
            multiSelect = false;
        }
    }

    /**
     * The right action-bar text starts with a count of (0). It is hidden in single mode, where a
     * selection goes straight to cropping; the grid has three columns.
     */
    private void initActionBarAndViews() {
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT_RIGHT_TEXT, getString(R.string.bt_select_from_album), getString(R.string.done) + "(0)", 0, 0);

        doneText = actionbar.getTv_actionbar_right();
        recyclerView = (RecyclerView) findViewById(R.id.id_gridView);
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        chooseDirText = (TextView) findViewById(R.id.id_choose_dir);
        totalCountText = (TextView) findViewById(R.id.id_total_count);
        bottomLayout = (RelativeLayout) findViewById(R.id.id_bottom_ly);

        if (!multiSelect) {
            doneText.setVisibility(View.GONE);
        } else {
            doneText.setOnClickListener(this);
        }
    }

    /**
     * 利用ContentProvider扫描手机中的图片，此方法在运行在子线程中
     * 完成图片的扫描，最终获得jpg,png最多的那个文件夹
     */
    private void loadAlbums() {
        // Without mounted external storage only a toast appears: no dialog, no scan and no handler
        // message. The adapter and album popup then stay unset, and taps on the bottom bar do
        // nothing.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //没内存卡
            ToastUtils.showToast(mActivity, R.string.have_no_storage);
            return;
        }

        progressDialog = ProgressDialog.show(this, null, getString(R.string.common_loading));

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Only rows with MIME type image/jpeg or image/png are queried, newest
                // modification first. So the cover of each album is the most recently modified
                // image in that folder.
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContentResolver();
                //只查询jpg，png的图片
                Cursor cursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED + " desc");
                Log.e("TAG", cursor.getCount() + "");
                String firstImage = null;

                while (cursor.moveToNext()) {
                    // 获取图片的路径
                    String path = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));


                    Log.e("TAG", path);
                    //获取第一张图片的路径
                    if (firstImage == null)
                        firstImage = path;

                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null) {
                        continue;
                    }

                    String dirPath = parentFile.getAbsolutePath();
                    // Only the first row seen for a folder builds an album. Later rows from the
                    // same folder are skipped, because the folder listing below already covers all
                    // its files.
                    if (scannedDirs.contains(dirPath)) {
                        continue;
                    } else {
                        scannedDirs.add(dirPath);
                    }

                    AlbumPhotoEntity albumEntity = new AlbumPhotoEntity();
                    albumEntity.setDir(dirPath);
                    albumEntity.setFirstImagePath(path);

                    //过滤所有的jpg,png文件
                    String[] temp = parentFile.list(new FilenameFilter() {

                        @Override
                        public boolean accept(File dir, String filename) {
                            return isImageFile(filename);
                        }
                    });

                    // File.list returns null when the folder cannot be listed. Such a folder is
                    // dropped, but its path stays in scannedDirs, so later rows from it are
                    // skipped too.
                    if (temp == null) {
                        continue;
                    }

                    // The count comes from the folder listing filtered by extension, not from the
                    // cursor. For example, a folder with 3 .jpg files and 1 .txt file counts 3
                    // even if the media store holds fewer of them.
                    int picSize = temp.length;
                    totalImageCount += picSize;

                    //设置该目录下的所有图片数量
                    albumEntity.setCount(picSize);

                    albums.add(albumEntity);

                    // The folder is listed a second time to build full paths, formed as folder +
                    // "/" + name, which are appended to the combined list.
                    List<String> imageList = Arrays.asList(parentFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            return isImageFile(filename);
                        }
                    }));

                    int size = imageList.size();
                    for (int i = 0; i < size; i++) {
                        allImagePaths.add(parentFile + "/" + imageList.get(i));
                    }

                    // Strictly greater keeps the earlier folder on ties. Folders appear in
                    // newest-image-first order, so a tie goes to the folder first reached in that
                    // order.
                    if (picSize > maxDirImageCount) {
                        maxDirImageCount = picSize;
                        largestDir = parentFile;
                    }
                }
                cursor.close();
                //扫描完成
                scannedDirs = null;
                // Sent only after albums, allImagePaths and totalImageCount are complete, so the
                // handler never sees half-filled data.
                handler.sendEmptyMessage(0x110);
            }
        }).start();
    }

    /**
     * The "all pictures" entry is matched by display name and rebuilt from allImagePaths. Any
     * other entry re-lists its folder from disk, so the grid shows the files present now, while
     * the count label shows the count stored at scan time.
     */
    @Override
    public void onAlbumSelected(AlbumPhotoEntity albumEntity) {
        if (albumEntity.getName().equals(this.getString(R.string.all_pic))) {

            // 初始化数据源
            adapter = new PhotoSelectorAdapter(this, allImagePaths, multiSelect);
            adapter.setListener(this);

            recyclerView.setAdapter(adapter);

            totalCountText.setText(getString(R.string.company_piece_of, allImagePaths.size()));
            chooseDirText.setText(getString(R.string.all_pic));

            albumPopup.dismiss();

            if (multiSelect) {
                doneText.setText(getString(R.string.done) + "(" + PhotoSelectorAdapter.getSelectedPhotos().size() + ")");
            }
        } else {
            largestDir = new File(albumEntity.getDir());
            List<String> imageList = Arrays.asList(largestDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return isImageFile(filename);
                }
            }));

            List<String> list = new ArrayList<>();

            int picSize = imageList.size();
            for (int i = 0; i < picSize; i++) {
                list.add(largestDir.getAbsolutePath() + "/" + imageList.get(i));
            }

            // 初始化数据源
            adapter = new PhotoSelectorAdapter(this, list, multiSelect);
            adapter.setListener(this);

            recyclerView.setAdapter(adapter);

            totalCountText.setText(getString(R.string.company_piece_of, albumEntity.getCount()));
            chooseDirText.setText(albumEntity.getName());

            albumPopup.dismiss();

            if (multiSelect) {
                doneText.setText(getString(R.string.done) + "(" + PhotoSelectorAdapter.getSelectedPhotos().size() + ")");
            }
        }
    }


    /**
     * Before the scan finishes the popup is null, and a tap on the bottom bar is ignored. The done
     * text has this listener only in multi mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_bottom_ly:
                if (albumPopup == null) {
                    break;
                }
                albumPopup.setAnimationStyle(R.style.bottom_pop_window_anim_style);
                albumPopup.showAsDropDown(bottomLayout, 0, 0);
                break;
            case R.id.tv_actionbar_right:
                confirmSelection();
                break;
        }
    }

    /**
     * Matching is by case-sensitive suffix, so "a.jpeg" counts but "A.JPG" does not.
     */
    private boolean isImageFile(String filename) {
        return (filename.endsWith(".jpg")
                || filename.endsWith(".png")
                || filename.endsWith(".jpeg"));
    }

    /**
     * Called by the adapter before a selection change. It refuses a select when position is at
     * least maxSelectedCount, e.g. with a cap of 6 position 6 shows the limit toast and returns
     * false. A deselect (isSelected false) always passes.
     */
    @Override
    public boolean canSelect(int position, boolean isSelected) {
        if (isSelected && (position >= maxSelectedCount)) {
            ToastUtils.showMessage(this, getString(R.string.max_pic, maxSelectedCount));
            return false;
        }
        return true;
    }

    /**
     * In multi mode the done button is enabled only while the count is above 0, and its label
     * shows the count. In single mode any change starts cropping with the first entry of the
     * adapter's static selection.
     */
    @Override
    public void onSelectChanged(int selectedCount, boolean isSelected) {
        if (multiSelect) {
            if (selectedCount > 0) {
                doneText.setEnabled(true);
            } else {
                doneText.setEnabled(false);
            }

            doneText.setText(this.getString(R.string.done) + "(" + selectedCount + ")");
        } else {
            //裁剪图片
            startCrop(PhotoSelectorAdapter.getSelectedPhotos().get(0));
        }
    }

    /**
     * Only existing, non-empty files are returned. The error toast appears only when photos were
     * selected but none passed that check; with nothing selected both sizes are 0, so an empty
     * list is returned with RESULT_OK.
     */
    private void confirmSelection() {
        List<String> selectedImages = getSelectedPaths();
        if (selectedImages.size() == 0 && selectedImages.size() != PhotoSelectorAdapter.getSelectedPhotos().size()) {
            //最多选择的图片都是错误路径
            ToastUtils.showMessage(this, R.string.select_pic_error);
        } else {
            Intent intent = new Intent();
            intent.putStringArrayListExtra(EXTRA_PHOTO_RESULT, (ArrayList<String>) selectedImages);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Wraps the one validated path in a list under the same extra key as multi mode, so callers
     * read both modes the same way.
     */
    private void returnCroppedImage(String path) {
        String validPath = validateImagePath(path);
        if (TextUtils.isEmpty(validPath)) {
            //最多选择的图片都是错误路径
            ToastUtils.showMessage(this, R.string.select_pic_error);
        } else {
            ArrayList<String> selectedImages = new ArrayList<>();
            selectedImages.add(validPath);

            Intent intent = new Intent();
            intent.putExtra(EXTRA_PHOTO_RESULT, selectedImages);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Drops files that do not exist or have zero length, keeping the order. For example, a
     * selection [a, b, c] where b was deleted yields [a, c]. An exception ends the loop and
     * returns the paths gathered so far.
     */
    private List<String> getSelectedPaths() {
        List<String> selectedPaths = new ArrayList<>();

        List<String> selectedListTemp = PhotoSelectorAdapter.getSelectedPhotos();
        if (null != selectedListTemp) {
            try {
                if (selectedListTemp.size() > 0) {
                    for (int i = 0; i < selectedListTemp.size(); i++) {
                        File file = new File(selectedListTemp.get(i));
                        //判断文件是否存在
                        if (file.exists() && file.length() > 0) {
                            selectedPaths.add(selectedListTemp.get(i));
                        }
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        return selectedPaths;
    }

    /**
     * Returns the path unchanged for an existing, non-empty file; otherwise it returns an empty
     * result, which the caller checks with TextUtils.isEmpty.
     */
    private String validateImagePath(String imagePath) {

        try {
            if (!TextUtils.isEmpty(imagePath)) {
                File file = new File(imagePath);
                //判断文件是否存在
                if (file.exists() && file.length() > 0) {
                    return imagePath;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return "";
    }

    /**
     * Request code 119 is matched in onActivityResult to receive the cropped image.
     */
    private void startCrop(String path) {
        SetPortraitActivity.start(this, path, 119);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful result for request 119 is handled. The cropped path is read from the
        // "PATH" extra and must exist on disk; otherwise the selector simply stays open.
        if (resultCode == RESULT_OK && requestCode == 119) {
            Bundle resultData = data.getExtras();
            if (resultData != null) {
                String path = resultData.getString("PATH");
                if (!TextUtils.isEmpty(path) && new File(path).exists())
                    returnCroppedImage(path);
            }
        }
    }

    /**
     * Stops image loads tied to this activity after the base teardown, then asks the VM for
     * garbage collection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //停止加载所有图片
        ImageLoaderHelper.stopLoadingAll(this);

        System.gc();
    }


}
