/*
 * Shows the contract PDF for one investment entity passed in by start2. initData lays out the
 * screen, then downloads at once if both storage permissions are held. If either is missing, a
 * confirm dialog leads to a PermissionGen request with code 300: the success callback starts the
 * download and the failure callback shows a toast. The activity is its own PdfDownloader listener.
 * A file already on disk is opened straight away, and otherwise onDownloaded opens the path it
 * receives. The PDF goes to an external viewer through a chooser, and the activity finishes in
 * onStop once that viewer covers it.
 */
package com.bramelio.parkbees.beebox.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.entity.BMBMyInvestmentEntity;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.ui.view.dialog.ConfirmDialog;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.publics.utils.PdfDownloader;

import java.io.File;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class ContractByProductPDFActivity extends BaseActivity implements PdfDownloader.DownloadListener2 {
    private static final String TAG = ContractByProductPDFActivity.class.getName();
    /**
     * Intent key for the investment entity, which travels as a Serializable. start2 writes it and
     * checkPermissionAndLoadPdf reads it back.
     */
    private static final String EXTRA_INVESTMENT_ID = "extra_data_Investment_id";
    private LinearLayout contentView;
    /**
     * Set in checkPermissionAndLoadPdf before any download path runs. downloadContractPdf
     * dereferences it, so it must not be reached earlier.
     */
    private BMBMyInvestmentEntity investment;

    public static void start2(Activity mActivity, BMBMyInvestmentEntity investment) {
        Intent intent = new Intent(mActivity, ContractByProductPDFActivity.class);
        intent.putExtra(EXTRA_INVESTMENT_ID, investment);
        mActivity.startActivity(intent);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setupViews();
        checkPermissionAndLoadPdf();
    }

    private void checkPermissionAndLoadPdf() {
        setCancelable(false);
        // Registered here and unregistered in onDestroy. The two calls must stay paired.
        RxBus.getInstance().register(mActivity);
        investment = (BMBMyInvestmentEntity) getIntent().getSerializableExtra(EXTRA_INVESTMENT_ID);
        // Both write and read must be granted. If either one is missing, the code goes to the
        // explanatory dialog instead.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            downloadContractPdf();
        } else {
            // The toast appears only when the system reports that a rationale is due, which
            // happens after an earlier denial. The dialog below is shown in every case.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ToastUtils.showToast(mActivity, R.string.common_you_have_rejected_it_once);
            }
            new ConfirmDialog.Builder(this)
                    .setMessage("打开PDF文件功能需要使用您的读写权限")
                    .setCancelText(getString(R.string.cancel))
                    .setSureText(getString(R.string.ok))
                    .setCallback(new ConfirmDialog.ButtonCallback() {
                        @Override
                        public void onSureClick(View view) {
                            // Request code 300 must match the @PermissionSuccess and
                            // @PermissionFail annotations below, or neither callback is
                            // dispatched.
                            PermissionGen.needPermission(mActivity, 300, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
                        }

                        @Override
                        public void onCancelClick(View view) {

                        }
                    }).build().show();
        }
    }

    /**
     * The loading dialog opened here is hidden only in openPdfFile. It stays up until a file is
     * actually opened.
     */
    private void downloadContractPdf() {
        showLoadingDialog();

        //1.生成PdfDownloader对象
        PdfDownloader pdfDownloader = new PdfDownloader(investment.investId, investment.contractUrl, this);

        //2.调用getFile方法获取file对象，供下一步操作
        File file = pdfDownloader.getFile(this);
        //3.文件已存在则直接打开pdf
        if (file != null && file.exists()) {
            // When getFile returns null or a file that does not exist yet, nothing more happens
            // here. Opening is left to onDownloaded.
            openPdfFile(file);
        }
    }

    private void openPdfFile(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Needed because startActivity may be called with a context that is not an activity task,
        // and it lets the viewer run in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        mActivity.startActivity(Intent.createChooser(intent, "打开文件方式"));
        hideLoadingDialog();
    }


    private void setupViews() {
        setContentView(R.layout.activity_pdf);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.b_f_item_contract_title), null, 0, 0);
        contentView = (LinearLayout) findView(R.id.content_view);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the raw result to PermissionGen, which then calls the method annotated with the
        // matching request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 300)
    public void onStoragePermissionGranted() {
        downloadContractPdf();
    }

    @PermissionFail(requestCode = 300)
    public void onStoragePermissionDenied() {
        ToastUtils.showToast(mActivity, R.string.common_access_to_permissions_failed_sd_card);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unregister(mActivity);
    }

    @Override
    public void onDownloaded(String absolutePath) {
        File file = new File(absolutePath);
        openPdfFile(file);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop runs once the external viewer covers this screen, so the activity closes and back
        // from the viewer returns to the previous page.
        finish();
    }
}
