/*
 * Builds and sends a micro wish, which has a title, content, contact details, a brand type picked
 * from a list loaded from the server, and photos taken with the camera or chosen from the gallery.
 * The send button is enabled only when there is a title, a selected brand, and either content or
 * at least one photo. Sending first requires a bound mobile number. It then queues the photos that
 * are not yet uploaded and asks for confirmation, with a further prompt when not on Wi-Fi.
 * MediaUtils transforms the images and reports back through transformHandler, and the queue is
 * uploaded one file at a time from its head. Finally the form is posted together with a JSON list
 * of the uploaded files. uploadedPaths and uploadedFiles are kept between attempts, so a retry or
 * a second send does not upload the same photo again.
 */
package com.drabetro.cloud.microwish.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.cloud.activities.BoundMobileActivity;
import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.adapters.PhotoAdapterBase;
import com.drabetro.cloud.analytics.FileUploadTask;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.broken.entities.BrokeDataInfoEntity;
import com.drabetro.cloud.broken.entities.BrokeImageDataEntity;
import com.drabetro.cloud.broken.entities.BrokePublish;
import com.drabetro.cloud.common.FileErrorHelper;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.UploadFileEntity;
import com.drabetro.cloud.feedback.ImageGridAdapter;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.microwish.adapter.MicroWishImageAdapter;
import com.drabetro.cloud.microwish.entity.MicroWishBrandItem;
import com.drabetro.cloud.microwish.entity.MicroWishBrandListData;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.CmsSpinner;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cnhubei.dangjian.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 微心愿编辑页面
 */
public class MicroWishEditActivity extends BaseActivity implements PhotoAdapterBase.OnItemClickListener, ImageGridAdapter.OnAddImageListener {

    /**
     * Photo paths shown in the grid, in display order. The same list instance is given to the
     * adapter and to the gallery intent, so it is changed in place rather than replaced.
     */
    private ArrayList<String> imagePaths;
    /**
     * Server results of finished uploads, each tagged with its local path and its type. submitWish
     * builds the attachment payload only from this list.
     */
    private List<FileEntity> uploadedFiles;
    /**
     * Local paths that have been uploaded or are being uploaded. uploadNextFile adds a path before
     * its upload starts, and onFailure removes that last entry again.
     */
    private List<String> uploadedPaths;
    /**
     * Queue of files still to upload. Index 0 is always the file in flight, and it is removed only
     * after its upload succeeds. The queue is rebuilt on each send in prepareUploads.
     */
    private List<UploadFileEntity> pendingUploads;

    // UI 组件
    private TextView titleRightView;
    private EditText titleEdit;
    private TextView titleCountView;
    private EditText contentEdit;
    private TextView contentCountView;
    private EditText contactNameEdit;
    private EditText contactPhoneEdit;
    private CmsSpinner brandSpinner;

    // 数据
    private MicroWishImageAdapter photoAdapter;
    /**
     * Brands returned by the server. The spinner's selected position indexes straight into this
     * list when the wish is submitted.
     */
    private List<MicroWishBrandItem> brandItems;
    private AccountEntity account;
    /**
     * Shared by the image transform step and the final submit. Each of these shows it and
     * dismisses it when it finishes.
     */
    private Dialog loadingDialog;
    /**
     * Created once, in showUploadProgressDialog. progressBar and progressMessage are assigned at
     * the same time, so all three stay null until the first upload.
     */
    private Dialog uploadDialog;
    private ProgressBar progressBar;
    private TextView progressMessage;
    /**
     * Number of queued files when a batch starts. onLoading uses it to turn per-file progress into
     * an overall percentage.
     */
    private int uploadTotal;

    // 状态
    private String capturedImageName = "";
    /**
     * Blocks repeated send taps while the confirmation dialog is open. Every way out of that
     * dialog clears it again.
     */
    private boolean isSubmitting = false;
    /**
     * Together with permissionStage, this remembers the picked image source so permissionCallback
     * can resume it once the camera permission is granted.
     */
    private boolean pendingIsCamera; // 待处理的相机请求
    private int permissionStage; // 权限阶段

    @Override
    protected int getLayoutId() {
        return R.layout.micro_wish_edit_layout;
    }

    @Override
    protected void initData(Bundle bundle) {
        brandItems = new ArrayList<>();
        uploadedFiles = new ArrayList<>();
        uploadedPaths = new ArrayList<>();
        imagePaths = new ArrayList<>();
        // Read once here. Result 108 later updates this same object with the newly bound mobile
        // number.
        account = AccountUtils.getAccountEntity(this);
        loadingDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        // Posts a release request to the audio service over EventBus when this page is set up.
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
    }

    @Override
    protected void initView() {
        // The order matters: the edit fields must exist before setupTextWatchers attaches to them.
        // photoAdapter, created in setupPhotoGrid, is later used by confirmExit and by result
        // handling.
        setupTitleBar();
        setupInputFields();
        setupPhotoGrid();
        setupTextWatchers();
        // Routes the outcome of checkPerms to permissionCallback.
        setPermissionCallback(permissionCallback);
    }

    @Override
    protected void afterViewInit() {
        closeKeyboard();
        // With an empty title this starts the send button disabled and half transparent.
        updateSendButtonState();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.title_left) {
            confirmExit();
        } else if (viewId == R.id.title_right) {
            // Without a mobile number the user is sent to bind one. After result 108 stores it,
            // the user must tap send again, because nothing is queued automatically.
            if (TextUtils.isEmpty(account.getMobile())) {
                showBindMobileDialog();
            } else {
                prepareUploads();
            }
        }
    }

    // ==================== 初始化 ====================

    private void setupTitleBar() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleText(R.string.send_micro_wish);
        titleView.findViewById(R.id.title_left).setOnClickListener(this);
        titleRightView = (TextView) findView(R.id.title_right);
        titleRightView.setVisibility(View.VISIBLE);
        titleRightView.setText(R.string.send);
        titleRightView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleRightView.setOnClickListener(this);
    }

    private void setupInputFields() {
        titleEdit = (EditText) findView(R.id.newsbrokeedit_title);
        titleCountView = (TextView) findView(R.id.title_left_sum);
        contentCountView = (TextView) findView(R.id.content_left_sum);
        contentEdit = (EditText) findView(R.id.newsbrokeedit_content);
        contactNameEdit = (EditText) findView(R.id.contact_name);
        contactPhoneEdit = (EditText) findView(R.id.contact_phone);
        brandSpinner = (CmsSpinner) findView(R.id.spinner);
        // The hint stays until a brand is picked. While nothing is picked, updateSendButtonState
        // sees position -1 and keeps sending disabled.
        brandSpinner.setHintText(R.string.select_micro_wish_type);
    }

    private void setupPhotoGrid() {
        RecyclerView resourcesGrid = (RecyclerView) findView(R.id.newsbrokeedit_resource_layout);
        // Nested scrolling is turned off and the layout manager auto-measures, so the three-column
        // grid is sized to all its rows inside the page layout.
        resourcesGrid.setNestedScrollingEnabled(false);
        resourcesGrid.setItemAnimator(new DefaultItemAnimator());
        // Receives the live imagePaths list, so adding to it in place followed by a notify call is
        // enough to refresh the grid.
        photoAdapter = new MicroWishImageAdapter(this, imagePaths, true);
        photoAdapter.setOnItemClickListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        resourcesGrid.setLayoutManager(layoutManager);
        resourcesGrid.setAdapter(photoAdapter);
    }

    private void setupTextWatchers() {
        titleEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                // Counters read as the current length over the shown total, for example "12/40".
                // Each edit also re-checks whether sending is allowed.
                titleCountView.setText(editable.length() + "/40");
                updateSendButtonState();
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                contentCountView.setText(editable.length() + "/1000");
                updateSendButtonState();
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
        // Starts the brand request once the input widgets and watchers are in place.
        loadBrandList();
    }

    /**
     * 加载品牌列表
     */
    private void loadBrandList() {
        CTMediaCloudRequest.getInstance().microWishBrandList(MicroWishBrandListData.class,
                new CmsSubscriber<MicroWishBrandListData>(MicroWishEditActivity.this) {
                    @Override
                    public void onSuccess(MicroWishBrandListData data) {
                        // An empty or null list, like a failed request, hides the spinner and
                        // leaves brandItems as the empty list from initData.
                        if (data == null || data.getList() == null || data.getList().size() == 0) {
                            brandSpinner.setVisibility(View.GONE);
                        } else {
                            brandSpinner.setVisibility(View.VISIBLE);
                            brandItems = data.getList();
                            setupBrandSpinner();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.show(MicroWishEditActivity.this.activity, msg);
                        brandSpinner.setVisibility(View.GONE);
                    }
                });
    }

    // ==================== 回调监听 ====================

    /**
     * 图片点击事件
     */
    @Override
    public void onPhotoItemClick(View view, int position) {
        // The tapped grid position is mapped through the adapter's photo list to an index in
        // imagePaths. The preview returns under request code 104, the same code the gallery uses,
        // so both go through the same reconciliation.
        Intent intent = new Intent(this, PicPreviewActivity.class);
        intent.putStringArrayListExtra("photoList", imagePaths);
        intent.putExtra("index", indexOfPhoto(photoAdapter.getPhotos().get(position)));
        intent.putExtra("isFromNewsBrokeEdit", true);
        startActivityForResult(intent, 104);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    /**
     * Matches the path case-insensitively and falls back to 0 when there is no match or the path
     * is empty. For example, with ["a.jpg", "B.jpg"], "b.jpg" gives 1 and "c.jpg" gives 0.
     */
    private int indexOfPhoto(String photoPath) {
        if (imagePaths == null || TextUtils.isEmpty(photoPath))
            return 0;
        for (int i = 0; i < imagePaths.size(); i++) {
            if (imagePaths.get(i).equalsIgnoreCase(photoPath))
                return i;
        }
        return 0;
    }

    /**
     * 添加图片事件
     */
    @Override
    public void onAddPhotoClick() {
        showImageSourceDialog();
    }

    /**
     * 权限检查回调
     */
    BaseActivity.PermissionCallback permissionCallback = new BaseActivity.PermissionCallback() {
        @Override
        public void noPermission(List<String> permissionList) {
            if (permissionList.size() == 0) {
                if (permissionStage == 0) {
                    openCameraOrGallery(pendingIsCamera);
                }
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(MicroWishEditActivity.this, permissionList.get(0))) {
                ActivityUtils.showPermDialog(MicroWishEditActivity.this, R.string.camera_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }

                    public void onNegativeClick(Dialog dialog, View view) {
                    }
                });
            }
        }
    };

    /**
     * Activity 结果处理
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Every path except the two null-data returns ends in
        // updateSendButtonState, so the send button reflects the new photos or mobile number.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 103:
                    // The captured file sits in the image folder under capturedImageName. It is
                    // appended as the last photo, and only that one grid cell is inserted.
                    MediaUtils.afterCamera(this, AppConfig.IMAGE_FLODER_PATH + capturedImageName);
                    String imagePath = AppConfig.IMAGE_FLODER_PATH + capturedImageName;
                    imagePaths.add(imagePath);
                    photoAdapter.notifyItemInserted(imagePaths.size() - 1);
                    break;
                case 104:
                    if (data != null) {
                        // Every uploaded path starts out as a removal candidate. Those still
                        // selected and any audio or video entries are kept, and the rest are
                        // dropped from both uploaded lists so deselected photos are not submitted.
                        // Example: uploaded [a, b] and returned selection [b, c] leave toRemove as
                        // [a]. Then a is dropped, b is reused, and c is uploaded on the next send.
                        List<String> toRemove = new ArrayList(uploadedPaths);
                        for (String selectedPath : data.getStringArrayListExtra("selectPhotos")) {
                            if (uploadedPaths.contains(selectedPath)) {
                                toRemove.remove(selectedPath);
                            }
                        }

                        for (FileEntity fileEntity : uploadedFiles) {
                            if (fileEntity.getFile_identifier().equals("audio")
                                    || fileEntity.getFile_identifier().equals("video")) {
                                toRemove.remove(fileEntity.getPath());
                            }
                        }

                        for (String path : toRemove) {
                            removeUploadedPath(path);
                        }

                        // Cleared and refilled rather than reassigned, so the adapter and later
                        // intents keep sharing this same list instance.
                        imagePaths.clear();
                        imagePaths.addAll(data.getStringArrayListExtra("selectPhotos"));
                        photoAdapter.setPhotos(imagePaths);
                    } else {
                        return;
                    }
                    break;
                case 108:
                    if (data != null) {
                        // The new mobile number is saved both on the in-memory account and in
                        // stored account data, so the next send skips the bind prompt.
                        account.setMobile(data.getStringExtra("mobile"));
                        AccountUtils.setAccountEntity(this, account);
                    } else {
                        return;
                    }
                    break;
            }
        }
        updateSendButtonState();
    }

    /**
     * Removes the path from uploadedPaths and the first FileEntity with that path from
     * uploadedFiles. The loop reads a copy but removes by index from the real list. It returns
     * right after that single removal, so the indices still line up.
     */
    private void removeUploadedPath(String path) {
        uploadedPaths.remove(path);

        List<FileEntity> tempList = new ArrayList(uploadedFiles);
        for (int i = 0; i < tempList.size(); i++) {
            if (path.equals(tempList.get(i).getPath())) {
                uploadedFiles.remove(i);
                return;
            }
        }
    }

    // ==================== 业务逻辑 ====================

    private void confirmExit() {
        boolean noContent = true;
        // The exit prompt appears only if the title, the content or the photo list holds anything.
        if (!(titleEdit.getText() == null || titleEdit.getText().length() <= 0)) {
            noContent = false;
        }

        if (!(contentEdit.getText() == null || contentEdit.getText().length() <= 0)) {
            noContent = false;
        }

        // Photos alone are enough to count as unsaved content.
        if (!(photoAdapter == null || imagePaths.isEmpty())) {
            noContent = false;
        }

        if (noContent) {
            finishActi(this, 1);
        } else {
            // The positive button leaves the page and the negative button only closes the prompt,
            // so the edit stays.
            DialogUtils.getInstance(this).createFilletAlertDialog(getString(R.string.give_up_this_edit), getString(R.string.drop_out), getString(com.zt.player.R.string.cancel),
                    new DialogUtils.OnAlertDialogListener() {
                        public void onPositiveClick(Dialog dialog, View view) {
                            dialog.dismiss();
                            finishActi(MicroWishEditActivity.this, 1);
                        }

                        public void onNegativeClick(Dialog dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back is consumed so it goes through the same exit prompt as the title's left button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Queues each photo found in neither uploadedPaths nor uploadedFiles, numbering the queued
     * images from 0. Example: imagePaths [a, b, c] with a already uploaded gives b with index 0
     * and c with index 1. A failure on c then reports image 2.
     */
    private void prepareUploads() {
        if (!isSubmitting) {
            isSubmitting = true;
            pendingUploads = new ArrayList();
            int typeCount = 0;
            for (int x = 0; x < imagePaths.size(); x++) {
                String path = imagePaths.get(x);
                if (!uploadedPaths.contains(path) && !FileErrorHelper.containsPath(uploadedFiles, path)) {
                    pendingUploads.add(new UploadFileEntity(path, "image", typeCount));
                    typeCount++;
                }
            }
            showSendConfirmDialog();
        }
    }

    /**
     * Tapping outside does not close the dialog, but back cancels it, so onCancel must also clear
     * isSubmitting. Otherwise later send taps would be ignored.
     */
    private void showSendConfirmDialog() {
        Dialog dialog =
                DialogUtils.getInstance(this).createAlertDialog(getString(R.string.send_micro_wish), getString(R.string.sure_send_edit), null, null, new DialogUtils.OnAlertDialogListener() {
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        isSubmitting = false;
                    }

                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        isSubmitting = false;
                        startUploads();
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                isSubmitting = false;
            }
        });
        dialog.show();
    }

    private void showBindMobileDialog() {
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_bound_mobile), null, null, new DialogUtils.OnAlertDialogListener() {
            public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
            }

            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                // The current account is passed on, and the result comes back as request 108
                // carrying the bound mobile number.
                Intent boundIntent = new Intent(MicroWishEditActivity.this, BoundMobileActivity.class);
                boundIntent.putExtra("accountEntity", account);
                startActivityForResult(boundIntent, 108);
                AnimationUtil.setActivityAnimation(MicroWishEditActivity.this, 0);
            }
        });
        dialog.show();
    }

    /**
     * The 300 passed here is the message code that transformHandler reacts to when the transform
     * of pendingUploads finishes.
     */
    private void startImageTransform() {
        loadingDialog.show();
        MediaUtils.startTransformImageTask(pendingUploads, 300, transformHandler);
    }

    /**
     * 图片转码完成处理
     */
    Handler transformHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 300:
                    onTransformFinished();
                    break;
            }
        }
    };

    /**
     * The progress dialog is reused between batches, so it is reset to 0% before the first file of
     * the queue starts uploading.
     */
    private void onTransformFinished() {
        loadingDialog.dismiss();
        showUploadProgressDialog();
        progressBar.setProgress(0);
        progressMessage.setText(getString(R.string.aleady_upload) + "0%");
        uploadNextFile();
    }

    private void startUploads() {
        // An empty queue means there were no photos, or all of them were uploaded in an earlier
        // attempt, so the form is posted right away.
        if (pendingUploads.isEmpty()) {
            submitWish();
        } else {
            uploadTotal = pendingUploads.size();
            if (AppUtil.isWifi(this)) {
                startImageTransform();
            } else {
                // Off Wi-Fi the user must confirm first. Choosing the negative button leaves the
                // queue untouched and sends nothing.
                Dialog dialog =
                        DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.suggest_send_with_wifi), getString(R.string.lib_sureTitle), null, new DialogUtils.OnAlertDialogListener() {
                            public void onPositiveClick(Dialog dialog, View view) {
                                dialog.dismiss();
                                startImageTransform();
                            }

                            public void onNegativeClick(Dialog dialog, View view) {
                                dialog.dismiss();
                            }
                        });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    private void uploadNextFile() {
        // Always uploads the head of the queue. Its path is recorded as uploaded before the
        // request, which onFailure undoes by removing the last entry.
        uploadedPaths.add(pendingUploads.get(0).getPath());
        FileUploadTask fileUploadTask = new FileUploadTask(this, pendingUploads.get(0), 210,
                new UploadSubscriber<FileEntity>() {

                    @Override
                    public void onSuccess(FileEntity o) {
                        handleUploaded(o);
                    }

                    public void handleUploaded(FileEntity fileEntity) {
                        // The server entity is tagged with the local path and type so that later
                        // reconciliation and submitWish can match and classify it. Then the head
                        // is removed, and the next file is uploaded or the wish is submitted once
                        // the queue is empty.
                        fileEntity.setPath(pendingUploads.get(0).getPath());
                        fileEntity.setFile_identifier(pendingUploads.get(0).getType());
                        uploadedFiles.add(fileEntity);
                        pendingUploads.remove(0);
                        if (pendingUploads.isEmpty()) {
                            uploadDialog.dismiss();
                            MediaUtils.deleteBakFile();
                            submitWish();
                        } else {
                            uploadNextFile();
                        }
                    }

                    @Override
                    public void onLoading(long current, long total) {
                        // The overall percentage is the current file's share plus the share of
                        // files already done, using integer division. Example: uploadTotal 4, 3
                        // still pending, and 50 of 100 bytes sent gives 5000/400 = 12 plus 1*100/4
                        // = 25, which is 37%.
                        float result = (float) (((100 * current) / (((long) uploadTotal) * total))
                                + ((long) ((uploadTotal - pendingUploads.size()) * 100 / uploadTotal)));
                        progressBar.setProgress((int) result);
                        progressMessage.setText(getString(R.string.aleady_upload) + ((int) result) + "%");
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        uploadDialog.dismiss();
                        // The failed file stays at the head of the queue, so continuing retries
                        // that same file.
                        uploadedPaths.remove(uploadedPaths.size() - 1);
                        showUploadFailedDialog();
                    }

                });
        fileUploadTask.start();
    }

    private void showUploadProgressDialog() {
        if (uploadDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_horizontalprogressdialog, null);
            progressBar = (ProgressBar) view.findViewById(R.id.horizontal_progressbar);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
            // The bar spans the screen width minus the 50dp dimension. The dialog cannot be
            // cancelled, so only an upload success or failure closes it.
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(this) - getResources().getDimension(R.dimen.DIMEN_50DP));
            progressBar.setLayoutParams(layoutParams);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressMessage = (TextView) view.findViewById(R.id.horizontal_progress_message);
            uploadDialog = new Dialog(this, R.style.custom_dialog);
            uploadDialog.setCancelable(false);
            uploadDialog.setCanceledOnTouchOutside(false);
            uploadDialog.setContentView(view);
        }
        uploadDialog.show();
    }

    private void showUploadFailedDialog() {
        // The head of the queue is the file that failed. Its stored index plus one gives the
        // number shown to the user, and the type picks the message.
        String type = pendingUploads.get(0).getType();
        int typeCount = pendingUploads.get(0).getIndex() + 1;
        String message;
        if (type.equals("image")) {
            message = String.format(getString(R.string.image_attach_upload_fail), typeCount);
        } else if (type.equals("audio")) {
            message = String.format(getString(R.string.audio_attach_upload_fail), typeCount);
        } else {
            message = String.format(getString(R.string.video_attach_upload_fail), typeCount);
        }
        Dialog dialog = DialogUtils.getInstance(this).createAlertDialog(null, message, getString(R.string.continue_to_upload), null, new DialogUtils.OnAlertDialogListener() {
            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                showUploadProgressDialog();
                uploadNextFile();
            }

            // Declining leaves the queue and the uploaded lists as they are. A later send rebuilds
            // the queue and includes the failed photo again.
            public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Each uploaded file becomes one typed entry: images carry id and url, and audio or anything
     * else carries vid, labelled audio or video. The list is serialised to JSON, and brokeDataInfo
     * keeps its initial value if serialisation throws.
     */
    private void submitWish() {
        loadingDialog.show();
        List<BrokeDataInfoEntity> dataList = new ArrayList();
        for (FileEntity fileEntity : uploadedFiles) {
            String fileType = fileEntity.getFile_identifier();
            if (fileType.equals("image")) {
                dataList.add(new BrokeDataInfoEntity("image", new BrokeImageDataEntity(fileEntity.getId(), fileEntity.getUrl())));
            } else if (fileType.equals("audio")) {
                dataList.add(new BrokeDataInfoEntity("audio", fileEntity.getVid()));
            } else {
                dataList.add(new BrokeDataInfoEntity("video", fileEntity.getVid()));
            }
        }
        String brokeDataInfo = "";
        try {
            brokeDataInfo = FastJsonTools.createJsonString(dataList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Relies on a brand being selected. The send button stays disabled while the position is
        // -1, so this index is in range when reached by sending.
        String brandId = brandItems.get(brandSpinner.getSelectedItemPosition()).getBrand_id();
        String brandName = brandItems.get(brandSpinner.getSelectedItemPosition()).getBrand_name();
        String contactName = contactNameEdit.getText().toString().trim();
        String contactPhone = contactPhoneEdit.getText().toString().trim();
        CTMediaCloudRequest.getInstance().sendMicroWish(
                titleEdit.getText().toString().trim(),
                contentEdit.getText().toString().trim(),
                account.getMemberid(),
                contactName,
                contactPhone,
                brandId,
                brandName,
                brokeDataInfo,
                BrokePublish.class,
                new ErrorInfoSubscriber(MicroWishEditActivity.this) {
                    @Override
                    public void onSuccess(Object o) {
                        // Any result other than hasSensitive == 1, including a null one, shows the
                        // plain success toast. Either way the loading dialog closes and the page
                        // finishes.
                        handlePublished((BrokePublish) o);
                    }

                    public void handlePublished(BrokePublish brokePublish) {
                        if (brokePublish != null && brokePublish.getHasSensitive() == 1) {
                            showToast(R.string.commit_reply_success_but_sensitive_words);
                        } else {
                            showToast(R.string.send_success);
                        }
                        loadingDialog.dismiss();
                        finishActi(MicroWishEditActivity.this, 1);
                    }


                    @Override
                    public void onFailure(Throwable e) {
                        // The uploaded files stay recorded, so sending again only posts the form
                        // and does not upload anything new.
                        loadingDialog.dismiss();
                        FileErrorHelper.showError(MicroWishEditActivity.this.activity, e);
                    }

                });
    }

    /**
     * If any brand has an empty name, this returns before filling the spinner or attaching the
     * listener, so the spinner is left without items.
     */
    private void setupBrandSpinner() {
        if (brandItems != null && brandItems.size() != 0) {
            List<String> brandNames = new ArrayList();
            for (int x = 0; x < brandItems.size(); x++) {
                String brandName = brandItems.get(x).getBrand_name();
                if (TextUtils.isEmpty(brandName)) {
                    return;
                }
                brandNames.add(brandName);
            }
            brandSpinner.setList(brandNames);
            brandSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    updateSendButtonState();
                }
            });
        }
    }

    /**
     * Sending is allowed when there is a title, either content or at least one photo, and a
     * selected brand. Example: title "x", empty content, one photo and brand 0 enable it, but with
     * no photo it stays at half opacity.
     */
    private void updateSendButtonState() {
        if (TextUtils.isEmpty(titleEdit.getText().toString())
                || (TextUtils.isEmpty(contentEdit.getText().toString()) && imagePaths.isEmpty())
                || brandSpinner.getSelectedItemPosition() == -1) {
            titleRightView.setEnabled(false);
            titleRightView.setAlpha(0.5f);
        } else {
            titleRightView.setEnabled(true);
            titleRightView.setAlpha(1f);
        }
    }

    private void showImageSourceDialog() {
        DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_camera), getString(R.string.open_gallery), true, new DialogUtils.OnAlertDialogOptionListener() {
            public void onClickOption(int position) {
                switch (position) {
                    case 0:
                        // Both options go through the camera permission check, including the
                        // gallery option.
                        checkCameraPermissionAndOpen(true);
                        break;
                    case 1:
                        checkCameraPermissionAndOpen(false);
                        break;
                }
            }
        });
    }

    private void checkCameraPermissionAndOpen(boolean isCamera) {
        // The choice is stored first so that permissionCallback can open it after a grant. If the
        // permission is already granted, it opens immediately.
        pendingIsCamera = isCamera;
        permissionStage = 0;
        if (checkPerms(new String[]{CAMERA_PERM})) {
            openCameraOrGallery(isCamera);
        }
    }

    private void openCameraOrGallery(boolean isCamera) {
        if (isCamera) {
            // The current time in milliseconds names the capture, which result 103 later reads
            // back from capturedImageName.
            capturedImageName = System.currentTimeMillis() + ".jpg";
            MediaUtils.startCamera(this, 103, capturedImageName);
        } else {
            Intent galleryIntent = new Intent(this, PicGalleryActivity.class);
            // The gallery gets no practical limit and the current selection. Its result under 104
            // replaces imagePaths with the returned list.
            galleryIntent.putExtra("max", Integer.MAX_VALUE);
            galleryIntent.putStringArrayListExtra("selectPhotos", imagePaths);
            startActivityForResult(galleryIntent, 104);
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }
}
