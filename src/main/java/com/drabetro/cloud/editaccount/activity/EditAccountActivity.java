/*
 * Shows and edits the member's profile: rows for mobile, email, nickname, real name, avatar,
 * gender, birthday, area, address, password and verification, plus a logout button. The profile
 * starts as the locally stored AccountEntity, is refreshed from the server by loadMemberInfo, and
 * fillViews copies it into the row labels. Gender, birthday, area and avatar are sent to the
 * server straight from dialogs here; the other fields are edited in child screens started for a
 * result and read back in onActivityResult by request code. Local changes are written back through
 * saveAccountAndNotify, and the EventBus handlers registered in initData are removed again in
 * onDestroy.
 */
package com.drabetro.cloud.editaccount.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.drabetro.cloud.activities.BoundEmailActivity;
import com.drabetro.cloud.activities.BoundMobileActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.entities.ThumbEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.views.AreaPickerDialog;
import com.drabetro.cloud.views.DatePickerDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FileUtlis;
import com.cmstopcloud.librarys.utils.ImageLoaderUtil;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cnhubei.dangjian.R;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

/**
 * Every row is wired to this activity's onClick, which dispatches on the view id; the RadioGroup
 * listener body does nothing.
 */
public class EditAccountActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener
{
    private ScrollView scrollView;

    private TextView mobileText;
    private TextView emailText;
    private TextView nicknameText;
    private TextView birthdayText;
    private TextView sexText;
    private TextView areaText;
    private TextView addressText;
    private TextView verifiedStatusText;
    private TextView nameText;

    private ImageView thumbImage;

    /**
     * True while a getMember request is in flight; the loading view's retry tap checks it so that
     * a second request is not started on top of the first.
     */
    private boolean isLoading;
    /**
     * When true, loadMemberInfo refreshes silently: no loading overlay, no hidden scroll view, and
     * no empty or error state or toast. Each response resets it to false, so it only covers the
     * one request it was set for.
     */
    private boolean forceRefresh = false;

    private DatePickerDialog datePickerDialog;
    private AreaPickerDialog areaPickerDialog;

    /**
     * Working copy of the profile that every row reads and writes. It is replaced wholesale by a
     * server reload or a verification event. It is set to null after a successful logout, which
     * onResume treats as "go to login".
     */
    private AccountEntity accountEntity;

    /**
     * Decoded crop result. It is recycled on the worker thread right after being saved to disk, so
     * it must not be drawn or reused after that point.
     */
    private Bitmap croppedBitmap;
    /**
     * Set only when the camera option is chosen. It names both the camera file (.jpg) and the crop
     * output (.png) under AppConfig.IMAGE_FLODER_PATH, so it must stay unchanged between launching
     * the camera and handling the crop.
     */
    private long photoTimestamp;
    /**
     * Rebuilt at the start of every onActivityResult from photoTimestamp. saveCroppedAvatar later
     * decodes the cropped image from it.
     */
    private Uri cropOutputUri;

    private LoadingView loadingView;
    /**
     * progressDialog covers profile edits and the avatar save/upload; logoutDialog covers only the
     * logout request. Each request path dismisses its own dialog in both success and failure
     * callbacks.
     */
    private Dialog progressDialog, logoutDialog;
    /**
     * Captured once in initData. It supplies the default birthday and the "today" that the
     * birthday check compares against, so a screen left open across midnight still uses the
     * earlier day.
     */
    private Calendar calendar;

    private TextView boundMobileIcon, boundEmailIcon, nicknameIcon, thumbIcon,
            birthdayIcon, sexIcon, passwordIcon, areaIcon, addressIcon, verifiedIcon, nameIcon;

    private RelativeLayout passwordItem;
    /**
     * Preference flag "isFirstVerified", default true, that drives the dot beside the verification
     * row. Clicking that row stores false, and refreshOnResume re-reads the flag so the dot hides
     * on return.
     */
    private boolean isFirstVerified;
    private ImageView verifiedOval;

    @Override
    protected int getLayoutId()
    {
        return R.layout.aty_editaccount;
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        // Loads the stored profile before any view code runs; initView and afterViewInit rely on
        // it for the member id.
        accountEntity = AccountUtils.getAccountEntity(this);
        calendar = Calendar.getInstance();
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        isFirstVerified = XmlUtils.getInstance(this).getKeyBooleanValue("isFirstVerified", true);
        // Routes AccountEntity events to afterVerified and LoginAccountEntity events to
        // afterLogin; both registrations are undone in onDestroy.
        EventBus.getDefault().register(this, "afterVerified", AccountEntity.class);
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
    }

    /**
     * Receives the updated profile posted after the verification flow. It adopts it as the working
     * copy, persists it and redraws the verification badge; null events are ignored.
     */
    public void afterVerified(AccountEntity accountEntity)
    {
        if (accountEntity != null)
        {
            this.accountEntity = accountEntity;
            saveAccountAndNotify();
            updateVerifiedStatus();
        }
    }

    @Override
    protected void initView()
    {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.personal_center);

        scrollView = (ScrollView) findView(R.id.editaccount_scrollview);

        boundMobileIcon = (TextView) findView(R.id.editaccount_boundmobile_righticon);
        boundEmailIcon = (TextView) findView(R.id.editaccount_boundemail_righticon);
        nicknameIcon = (TextView) findView(R.id.editaccount_nickname_lefticon);
        birthdayIcon = (TextView) findView(R.id.editaccount_birthday_lefticon);
        sexIcon = (TextView) findView(R.id.editaccount_sex_righticon);
        thumbIcon = (TextView) findView(R.id.editaccount_thumb_righticon);
        passwordIcon = (TextView) findView(R.id.editaccount_password_lefticon);
        areaIcon = (TextView) findView(R.id.editaccount_area_lefticon);
        addressIcon = (TextView) findView(R.id.editaccount_address_lefticon);
        verifiedIcon = (TextView) findView(R.id.editaccount_verified_lefticon);
        nameIcon = (TextView) findView(R.id.editaccount_name_lefticon);
        // All eleven row icons get the same "next" glyph in the same grey; only the view they are
        // drawn into differs.
        BgTool.setTextBgIcon(this, boundMobileIcon, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, boundEmailIcon, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, nicknameIcon, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, birthdayIcon, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, sexIcon, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, thumbIcon, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, passwordIcon, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, areaIcon, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, addressIcon, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, verifiedIcon, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);
        BgTool.setTextBgIcon(this, nameIcon, R.string.txicon_next_dark, com.zt.player.R.color.color_999999);

        mobileText = (TextView) findView(R.id.editaccount_boundmobile_name);
        emailText = (TextView) findView(R.id.editaccount_boundemail_name);
        nicknameText = (TextView) findView(R.id.editaccount_nickname_name);
        birthdayText = (TextView) findView(R.id.editaccount_birthday_name);
        sexText = (TextView) findView(R.id.editaccount_sex_name);
        areaText = (TextView) findView(R.id.editaccount_area_name);
        addressText = (TextView) findView(R.id.editaccount_address_name);
        thumbImage = (ImageView) findView(R.id.editaccount_thumb_image);
        verifiedStatusText = (TextView) findView(R.id.editaccount_verified_status);
        nameText = (TextView) findView(R.id.editaccount_name_name);
        loadingView = (LoadingView) findView(R.id.loading_view);
        // Retry from the error state. The isLoading check drops taps while a request is still
        // pending.
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener()
        {
            @Override
            public void onFailedClick()
            {
                if (!isLoading)
                {
                    loadMemberInfo();
                }
            }
        });

        findView(R.id.editaccount_boundmobile).setOnClickListener(this);
        findView(R.id.editaccount_boundemail).setOnClickListener(this);
        findView(R.id.editaccount_nickname).setOnClickListener(this);
        findView(R.id.editaccount_thumb).setOnClickListener(this);
        findView(R.id.editaccount_sex).setOnClickListener(this);
        findView(R.id.editaccount_birthday).setOnClickListener(this);
        findView(R.id.editaccount_area).setOnClickListener(this);
        findView(R.id.editaccount_address).setOnClickListener(this);
        findView(R.id.editaccount_verified).setOnClickListener(this);
        findView(R.id.editaccount_name).setOnClickListener(this);
        findView(R.id.my_logout).setOnClickListener(this);
        passwordItem = (RelativeLayout) findView(R.id.editaccount_password);
        passwordItem.setOnClickListener(this);

        verifiedOval = (ImageView) findView(R.id.editaccount_verified_oval);
        // INVISIBLE rather than GONE keeps the dot's space in the layout, so the row does not
        // shift when the flag flips.
        verifiedOval.setVisibility(isFirstVerified ? View.VISIBLE : View.INVISIBLE);

        // Results of checkPerms for the camera come back through permissionCallback, which starts
        // the camera when nothing is missing.
        setPermissionCallback(permissionCallback);
    }

    @Override
    protected void afterViewInit()
    {
        // Created here rather than in initData, just before the first member load is started.
        logoutDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        loadMemberInfo();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {

    }

    /**
     * Fetches the member by id and, on a usable reply, replaces accountEntity, shows the form,
     * fills every row and persists the new copy. A reply without info shows the empty state; a
     * failure shows the error state plus a toast. Both are suppressed during a forced (silent)
     * refresh.
     */
    private void loadMemberInfo()
    {
        isLoading = true;
        // On a normal load the form is hidden behind the loading view until data arrives; a forced
        // refresh leaves the current form on screen.
        if (!forceRefresh)
        {
            loadingView.showLoading();
            scrollView.setVisibility(View.GONE);
        }
        CTMediaCloudRequest.getInstance().getMember(accountEntity.getMemberid(), SocialLoginEntity.class,
                new CmsSubscriber<SocialLoginEntity>(this)
                {
                    @Override
                    public void onSuccess(SocialLoginEntity loginEntity)
                    {
                        isLoading = false;
                        if (loginEntity != null && loginEntity.getInfo() != null)
                        {
                            accountEntity = loginEntity.getInfo();
                            loadingView.hideLoading();
                            scrollView.setVisibility(View.VISIBLE);
                            fillViews();
                            // Persisting after each successful load keeps the stored profile in
                            // step with the server, and the posted LOGIN event lets other screens
                            // redraw.
                            saveAccountAndNotify();
                        }
                        else
                        {
                            if (!forceRefresh)
                                loadingView.showEmpty();
                        }
                        forceRefresh = false;
                    }

                    @Override
                    public void onFailure(String error)
                    {
                        isLoading = false;
                        if (!forceRefresh)
                        {
                            loadingView.showError();
                            showToast(error);
                        }
                        forceRefresh = false;
                    }
                });
    }


    @Override
    public void onClick(View v)
    {
        Intent intent;


        // Request codes 603, 604, 605, 607 and 608 come back to onActivityResult with the child
        // screen's extras. The password screen uses a plain startActivity, so nothing is read back
        // from it.
        switch (v.getId())
        {
            case R.id.editaccount_thumb:
                showThumbOptions();
                break;
            case R.id.editaccount_nickname:
                startActivityForEntity(EditNickNameActivity.class, 605);
                break;
            case R.id.editaccount_name:
                startActivityForEntity(EditNameActivity.class, 608);
                break;
            case R.id.editaccount_sex:
                showSexDialog();
                break;
            case R.id.editaccount_birthday:
                showBirthdayPicker();
                break;
            case R.id.editaccount_boundmobile:
                startActivityForEntity(BoundMobileActivity.class, 604);
                break;
            case R.id.editaccount_boundemail:
                startActivityForEntity(BoundEmailActivity.class, 603);
                break;
            case R.id.editaccount_verified:
                // Clearing the first-time flag before leaving means refreshOnResume hides the dot
                // when the user comes back.
                XmlUtils.getInstance(this).saveKey("isFirstVerified", false);
                ActivityUtils.startVerifiedActivity(activity);
                break;
            case R.id.editaccount_area:
                showAreaPicker();
                break;
            case R.id.editaccount_address:
                startActivityForEntity(EditAddressActivity.class, 607);
                break;
            case R.id.editaccount_password:
                intent = new Intent(this, EditPasswordActivity.class);
                intent.putExtra("accountEntity", accountEntity);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            case R.id.my_logout:
                confirmLogout(AccountUtils.getMemberId(this));
                break;

        }
    }

    /**
     * Every child editor gets the whole current profile under the extra key "accountEntity" and
     * returns its single changed field in the result intent.
     */
    private void startActivityForEntity(Class<?> targetActivity, int requestCode)
    {
        Intent intent = new Intent(this, targetActivity);
        intent.putExtra("accountEntity", accountEntity);
        startActivityForResult(intent, requestCode);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    /**
     * A new picker is built on each call, preselected with the stored province, city and area and
     * stretched to the full screen width.
     */
    private void showAreaPicker()
    {
        areaPickerDialog = new AreaPickerDialog(this);
        areaPickerDialog.setOnAreaSelectedListener(new AreaPickerDialog.OnAreaSelectedListener()
        {
            @Override
            public void onAreaSelected(Dialog dialog, String province, String city, String town)
            {
                // Joins the parts with "-" and adds the town only when it is non-empty. For
                // example province "A", city "B", town "" gives "A-B"; town "C" gives "A-B-C".
                StringBuilder builder = new StringBuilder();
                builder.append(province);
                builder.append("-").append(city);
                builder.append(TextUtils.isEmpty(town) ? "" : "-" + town);
                updateArea(builder.toString(), province, city, town);
            }

            @Override
            public void onAreaIndexChanged(Dialog dialog, int provinceIndex, int cityIndex, int townIndex)
            {
                // The wheel positions are stored under the keys "proviceIndex", "cityIndex" and
                // "countyIndex" each time they change, even if no area is then confirmed.
                XmlUtils.getInstance(activity).saveKey("proviceIndex", provinceIndex);
                XmlUtils.getInstance(activity).saveKey("cityIndex", cityIndex);
                XmlUtils.getInstance(activity).saveKey("countyIndex", townIndex);
            }
        });
        areaPickerDialog.setArea(accountEntity.getProvince(), accountEntity.getCity(), accountEntity.getArea());
        WindowManager.LayoutParams params = areaPickerDialog.getWindowParams();
        params.width = ScreenUtils.getScreenWidth(this);
        areaPickerDialog.setWindowParams(params);
        areaPickerDialog.show();
    }

    /**
     * Sends the joined string to the server as the "area" field. Only after success are the three
     * parts copied into accountEntity and the label updated. The picker is dismissed only on
     * success, so after a failure it stays open for another try.
     */
    private void updateArea(final String area, final String province, final String city, final String town)
    {
        if (!TextUtils.isEmpty(area))
        {
            progressDialog.show();
            CTMediaCloudRequest.getInstance().editAccount(accountEntity.getMemberid(), "area", area,
                    BaseMemberEntity.class,
                    new CmsSubscriber<BaseMemberEntity>(this)
                    {
                        @Override
                        public void onSuccess(BaseMemberEntity member)
                        {
                            progressDialog.dismiss();
                            areaPickerDialog.dismiss();
                            accountEntity.setProvince(province);
                            accountEntity.setCity(city);
                            accountEntity.setArea(town);
                            areaText.setText(area);
                        }

                        @Override
                        public void onFailure(String error)
                        {
                            progressDialog.dismiss();
                            showToast(error);
                        }
                    });
        }
    }

    /** 显示头像选择对话框：拍照上传或从相册选取 */
    private void showThumbOptions()
    {
        // Option 0 starts the camera flow (request 600) and option 1 the album flow (request 601).
        // Both end in a square crop under request 602.
        DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_camera),
                getString(R.string.open_gallery),
                true, new DialogUtils.OnAlertDialogOptionListener()
                {
                    @Override
                    public void onClickOption(int which)
                    {
                        switch (which)
                        {
                            case 0:// 拍照上传
                                // The timestamp is fixed before the permission check, so a camera
                                // launch from permissionCallback uses the same file name.
                                photoTimestamp = System.currentTimeMillis();

                                // Starts the camera directly only when checkPerms reports the
                                // permission as held; otherwise the launch is left to
                                // permissionCallback.
                                if (checkPerms(new String[] {Manifest.permission.CAMERA}))
                                {
                                    MediaUtils.startCamera(EditAccountActivity.this, 600, photoTimestamp + ".jpg");
                                }

                                break;
                            case 1:// 从相册选取
                                MediaUtils.selectImageFromAlbum(activity, 601);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Copies every field of accountEntity into its row. An empty mobile or email shows the
     * R.string.bound prompt instead of a value. The area row joins the non-empty parts with "-",
     * so province "P", empty city and area "T" show as "P-T", and an empty province shows nothing
     * at all.
     */
    private void fillViews()
    {
        mobileText.setText(TextUtils.isEmpty(accountEntity.getMobile()) ? getString(R.string.bound) : maskMobile(accountEntity.getMobile()));
        emailText.setText(TextUtils.isEmpty(accountEntity.getEmail()) ? getString(R.string.bound) : accountEntity.getEmail());
        nicknameText.setText(TextUtils.isEmpty(accountEntity.getNickname()) ? "" : accountEntity.getNickname());
        sexText.setText(TextUtils.isEmpty(accountEntity.getGender()) ? "" : accountEntity.getGender());
        birthdayText.setText(formatBirthday(accountEntity.getYear(), accountEntity.getMonth(), accountEntity.getDay()));
        areaText.setText(TextUtils.isEmpty(accountEntity.getProvince()) ? "" : (accountEntity.getProvince() + (TextUtils.isEmpty(accountEntity.getCity()) ? "" : "-" + accountEntity.getCity()) + (TextUtils.isEmpty(accountEntity.getArea()) ? "" : "-" + accountEntity.getArea())));
        addressText.setText(TextUtils.isEmpty(accountEntity.getAddress()) ? "" : accountEntity.getAddress());
        imageLoader.displayImage(accountEntity.getThumb(), thumbImage, ImageOptionsUtils.getHeadOptions());
        nameText.setText(accountEntity.getTruename());
        updateVerifiedStatus();
    }

    /**
     * Draws the verification badge as a rounded outline whose stroke colour matches the text. A
     * cert_state of -1 uses the certification_failed label, 1 verified, 2
     * waiting_for_certification, and any other value not_certified.
     */
    private void updateVerifiedStatus()
    {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(getResources().getDimension(R.dimen.DIMEN_4DP));
        switch (accountEntity.getCert_state())
        {
            case -1:
                gradientDrawable.setStroke((int) getResources().getDimension(R.dimen.DIMEN_D5P), getResources().getColor(R.color.color_d0021b));
                verifiedStatusText.setTextColor(getResources().getColor(R.color.color_d0021b));
                verifiedStatusText.setText(getResources().getString(R.string.certification_failed));
                break;
            case 1:
                gradientDrawable.setStroke((int) getResources().getDimension(R.dimen.DIMEN_D5P), getResources().getColor(R.color.color_63B332));
                verifiedStatusText.setTextColor(getResources().getColor(R.color.color_63B332));
                verifiedStatusText.setText(getResources().getString(R.string.verified));
                break;
            case 2:
                gradientDrawable.setStroke((int) getResources().getDimension(R.dimen.DIMEN_D5P), getResources().getColor(R.color.color_80AEF3));
                verifiedStatusText.setTextColor(getResources().getColor(R.color.color_80AEF3));
                verifiedStatusText.setText(getResources().getString(R.string.waiting_for_certification));
                break;
            default:
                gradientDrawable.setStroke((int) getResources().getDimension(R.dimen.DIMEN_D5P), getResources().getColor(R.color.color_bdbdbd));
                verifiedStatusText.setTextColor(getResources().getColor(R.color.color_bdbdbd));
                verifiedStatusText.setText(getResources().getString(R.string.not_certified));
                break;
        }
        verifiedStatusText.setBackground(gradientDrawable);
    }

    /**
     * 隐藏部分手机号
     */
    private String maskMobile(String mobileNum)
    {
        // Numbers of 11 or more characters keep the first three and everything from index 7 on, so
        // "12345678901" becomes "123****8901". Shorter strings are returned unchanged.
        return mobileNum.length() >= 11 ? mobileNum.substring(0, 3) + "****" + mobileNum.substring(7) : mobileNum;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Built before the result code is checked, from photoTimestamp. For an album pick,
        // photoTimestamp still holds the value from the last camera choice, or 0 if there was
        // none.
        cropOutputUri = Uri.fromFile(new File(AppConfig.IMAGE_FLODER_PATH + photoTimestamp + ".png"));

        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                // The camera wrote to the .jpg named by photoTimestamp; it is sent to the cropper
                // with a 1:1 ratio, writing the .png at cropOutputUri.
                case 600:
                    File file = new File(AppConfig.IMAGE_FLODER_PATH + photoTimestamp + ".jpg");
                    Uri inputUri = Uri.fromFile(file);
                    MediaUtils.startUCrop(this, 602, inputUri, cropOutputUri, 1, 1, true);
                    break;
                case 601:
                    // The album returns a content Uri in data, which goes to the same 1:1 crop as
                    // the camera path.
                    MediaUtils.startUCrop(this, 602, data.getData(), cropOutputUri, 1, 1, true);
                    break;
                case 602:
                    handleCropResult();
                    break;
                case 603:
                    // Besides storing the returned email locally, a silent reload is started; its
                    // reply will later overwrite accountEntity with the server copy and refill the
                    // rows.
                    forceRefresh = true;
                    loadMemberInfo();
                    String email = data.getStringExtra("email");
                    accountEntity.setEmail(email);
                    emailText.setText(email);
                    saveAccountAndNotify();

                    break;
                case 604:
                    // getStringExtra yields null when the child did not put the key; each case
                    // stores and shows whatever it gets, then persists the entity.
                    String mobile = data.getStringExtra("mobile");
                    accountEntity.setMobile(mobile);
                    mobileText.setText(maskMobile(mobile));
                    saveAccountAndNotify();

                    break;
                case 605:
                    String nickName = data.getStringExtra("nickName");
                    accountEntity.setNickname(nickName);
                    nicknameText.setText(nickName);
                    saveAccountAndNotify();

                    break;
                case 606:
                    String sex = data.getStringExtra("sex");
                    // Only a changed gender triggers a server update. saveAccountAndNotify runs
                    // right away, before that request finishes.
                    if (!sex.equals(accountEntity.getGender()))
                    {
                        updateGender(sex);
                    }
                    saveAccountAndNotify();

                    break;
                case 607:
                    String address = data.getStringExtra("address");
                    accountEntity.setAddress(address);
                    addressText.setText(address);
                    saveAccountAndNotify();

                    break;
                case 608:
                    String name = data.getStringExtra("truename");
                    accountEntity.setTruename(name);
                    nameText.setText(name);
                    saveAccountAndNotify();
                    break;
            }
        }
    }

    /**
     * The camera permission result, as reported by checkPerms. An empty list means nothing is
     * missing, so the camera is started with the timestamp already chosen. Otherwise, when the
     * system will not show its own rationale for the first missing permission, an explanatory
     * dialog is shown; both of its buttons only close it.
     */
    PermissionCallback permissionCallback = new PermissionCallback()
    {
        @Override
        public void noPermission(List<String> permissions)
        {
            if (permissions.size() == 0)
            {
                MediaUtils.startCamera(EditAccountActivity.this, 600, photoTimestamp + ".jpg");
            }
            else
            {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(EditAccountActivity.this, permissions.get(0)))
                {
                    ActivityUtils.showPermDialog(EditAccountActivity.this, R.string.camera_perm_dialog_msg
                            , new DialogUtils.OnAlertDialogListener()
                            {
                                @Override
                                public void onPositiveClick(Dialog dialog, View view)
                                {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegativeClick(Dialog dialog, View view)
                                {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        }
    };

    /**
     * The crop output is decoded synchronously inside saveCroppedAvatar before its worker thread
     * starts, so deleting the .png immediately afterwards does not affect the upload, which reads
     * a separately saved copy.
     */
    private void handleCropResult()
    {
        saveCroppedAvatar();
        FileUtlis.deleteFile(AppConfig.IMAGE_FLODER_PATH + photoTimestamp + ".png");
    }

    private void saveCroppedAvatar()
    {
        // A fresh timestamp, separate from photoTimestamp. The saved copy and the crop output
        // therefore never share a name, and the upload below expects the saved file at
        // IMAGE_FLODER_PATH + photoName + ".png".
        final String photoName = "" + System.currentTimeMillis();
        croppedBitmap = null;
        if (cropOutputUri != null)
        {
            // try-with-resources closes the stream whether or not decoding succeeds. A failed open
            // leaves croppedBitmap null, which leads to the "select photo failed" toast below.
            try (InputStream in = getContentResolver().openInputStream(cropOutputUri))
            {
                croppedBitmap = BitmapFactory.decodeStream(in);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        if (croppedBitmap != null)
        {
            progressDialog.show();

            // The bitmap is written to disk off the UI thread. The upload is then started back on
            // the UI thread, because its callbacks touch the dialog and the image view.
            new Thread()
            {
                @Override
                public void run()
                {
                    // 保存图片
                    try
                    {
                        ImageLoaderUtil.saveBitmapToFile(EditAccountActivity.this, croppedBitmap, photoName);
                        // Recycled once it is on disk, to free the pixel memory; from here on only
                        // the saved file is used.
                        croppedBitmap.recycle();

                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                uploadThumb(AppConfig.IMAGE_FLODER_PATH + photoName + ".png");
                            }
                        });
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // A failed save ends the flow here, so this branch must close the
                                // progress dialog that the upload would otherwise close.
                                progressDialog.dismiss();
                                showToast(R.string.select_photo_fail);
                            }
                        });
                    }

                }
            }.start();
        }
        else
        {
            showToast(R.string.select_photo_fail);
        }
    }

    /** 用户信息被修改后，保存 */
    private void saveAccountAndNotify()
    {
        // Stores the entity first and then posts a LOGIN event. afterLogin in this activity acts
        // only on LOGIN_OUT, so this post does not trigger a reload here.
        AccountUtils.setAccountEntity(this, accountEntity);
        EventBus.getDefault().post(new LoginAccountEntity(LoginType.LOGIN, true));
    }

    /** 显示选择生日的对话框 */
    private void showBirthdayPicker()
    {
        int year;
        int month;
        int day;
        // Uses the stored birthday when all three parts are present, otherwise today's date. Month
        // is kept 1-based in both branches (Calendar.MONTH is 0-based, hence +1). Integer.parseInt
        // throws on any non-numeric stored part.
        if (TextUtils.isEmpty(accountEntity.getYear()) || TextUtils.isEmpty(accountEntity.getMonth()) || TextUtils.isEmpty(accountEntity.getDay()))
        {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        else
        {
            year = Integer.parseInt(accountEntity.getYear());
            month = Integer.parseInt(accountEntity.getMonth());
            day = Integer.parseInt(accountEntity.getDay());
        }
        // The dialog and its listener are created once and reused; later calls only reopen it at
        // the chosen date.
        if (datePickerDialog == null)
        {
            datePickerDialog = new DatePickerDialog(this);
            datePickerDialog.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener()
            {
                @Override
                public void onDateSet(Dialog dialog, DatePicker view)
                {
                    int year = view.getYear();
                    // DatePicker months are 0-based, so one is added to compare with the 1-based
                    // Calendar month below.
                    int month = view.getMonth() + 1;
                    int day = view.getDayOfMonth();

                    // 生日不能晚于今天
                    if (year >= calendar.get(Calendar.YEAR) && (year != calendar.get(Calendar.YEAR) || month >= calendar.get(Calendar.MONTH) + 1) && (year != calendar.get(Calendar.YEAR) || month != calendar.get(Calendar.MONTH) + 1 || day > calendar.get(Calendar.DAY_OF_MONTH)))
                    {
                        showToast(R.string.birthday_lt_nowdate);
                    }
                    else
                    {
                        datePickerDialog.dismiss();
                        updateBirthday(view.getYear() + "", month + "", view.getDayOfMonth() + "");
                    }
                }
            });
        }

        datePickerDialog.show(year, month, day);
    }

    /**
     * Fills each missing part with a placeholder and zero-pads month and day below 10. Year
     * "1990", month "3" and an empty day give "1990-03-DD"; month "12" and day "5" give "12-05".
     * Non-numeric month or day values make Integer.parseInt throw.
     */
    private String formatBirthday(String year, String month, String day)
    {
        String result = "";
        if (TextUtils.isEmpty(year))
            result += "YYYY-";
        else
            result += year + "-";
        if (TextUtils.isEmpty(month))
            result += "MM-";
        else if (Integer.parseInt(month) < 10)
            result += "0" + Integer.parseInt(month) + "-";
        else
            result += month + "-";
        if (TextUtils.isEmpty(day))
            result += "DD";
        else if (Integer.parseInt(day) < 10)
            result += "0" + Integer.parseInt(day);
        else
            result += day;
        return result;
    }

    /** 用户生日被修改后，保存 */
    private void updateBirthday(final String year, final String month, final String day)
    {
        // The new value is formatted the same way as the label, so the comparison skips the
        // request when the user picks the date already shown.
        final String newBirthday = formatBirthday(year, month, day);
        if (!newBirthday.equals(birthdayText.getText().toString()))
        {
            progressDialog.show();
            CTMediaCloudRequest.getInstance().editAccount(accountEntity.getMemberid(), "birthday", newBirthday,
                    BaseMemberEntity.class,
                    new CmsSubscriber<BaseMemberEntity>(this)
                    {
                        @Override
                        public void onSuccess(BaseMemberEntity member)
                        {
                            progressDialog.dismiss();
                            // On success the entity keeps the unpadded parts, for example "3",
                            // while the label shows the padded "03".
                            accountEntity.setYear(year);
                            accountEntity.setMonth(month);
                            accountEntity.setDay(day);
                            birthdayText.setText(newBirthday);
                        }

                        @Override
                        public void onFailure(String error)
                        {
                            progressDialog.dismiss();
                            showToast(error);
                        }
                    });
        }
    }

    /**
     * 更新性别
     */
    private void updateGender(final String gender)
    {
        // Sends the new gender as the "gender" field. Only on success are the entity and label
        // changed and the profile persisted; a failure just shows the server's message.
        progressDialog.show();
        CTMediaCloudRequest.getInstance().editAccount(accountEntity.getMemberid(), "gender", gender,
                BaseMemberEntity.class,
                new CmsSubscriber<BaseMemberEntity>(this)
                {
                    @Override
                    public void onSuccess(BaseMemberEntity member)
                    {
                        progressDialog.dismiss();
                        accountEntity.setGender(gender);
                        sexText.setText(gender);
                        saveAccountAndNotify();
                    }

                    @Override
                    public void onFailure(String error)
                    {
                        progressDialog.dismiss();
                        showToast(error);
                    }
                });
    }

    /**
     * 上传新头像
     */
    private void uploadThumb(String path)
    {
        // On success the server's thumb URL replaces the local one and is shown without the
        // round-head options used in fillViews. Either callback closes the progress dialog opened
        // in saveCroppedAvatar; upload progress is ignored.
        if (TextUtils.isEmpty(path))
        {
            showToast(R.string.thumb_isnull);
        }
        else
        {
            CTMediaCloudRequest.getInstance().uploadAccountThumb(accountEntity.getMemberid(), path,
                    ThumbEntity.class,
                    new UploadSubscriber<ThumbEntity>()
                    {
                        @Override
                        public void onLoading(long current, long total)
                        {

                        }

                        @Override
                        public void onSuccess(ThumbEntity thumbEntity)
                        {
                            progressDialog.dismiss();
                            accountEntity.setThumb(thumbEntity.getThumb());
                            imageLoader.displayImage(thumbEntity.getThumb(), thumbImage);
                            saveAccountAndNotify();
                        }

                        @Override
                        public void onFailure(Throwable error)
                        {
                            progressDialog.dismiss();
                            showToast(R.string.requestfail);
                        }
                    });
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A null profile, for example after logout or with nothing stored, sends the user to the
        // login screen instead of drawing the form.
        if (accountEntity == null)
        {
            ActivityUtils.startLoginActivity(activity, LoginType.LOGIN_OUT);
        }
        else
        {
            refreshOnResume();
        }
    }

    /**
     * Re-reads the first-time flag so the dot reflects a click made before leaving. The member is
     * reloaded on every resume unless cert_state is 1, so a pending or failed verification picks
     * up changes made elsewhere.
     */
    private void refreshOnResume()
    {
        // 标识认证新手引导
        isFirstVerified = XmlUtils.getInstance(this).getKeyBooleanValue("isFirstVerified", true);
        verifiedOval.setVisibility(isFirstVerified ? View.VISIBLE : View.INVISIBLE);
        if (accountEntity != null && accountEntity.getCert_state() != 1)
        {
            loadMemberInfo();
        }
    }

    private void showSexDialog()
    {
        final Dialog dialog = new Dialog(EditAccountActivity.this, R.style.dialog);
        // Inflated without a parent, the view has no layout params until setContentView attaches
        // it. That is why the params are read only after that call, then widened to the screen
        // width and wrapped in height.
        View contentView = LayoutInflater.from(EditAccountActivity.this).inflate(R.layout.sex_choose_dialog_layout, null);
        dialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = DeviceUtils.getScreenWidth(EditAccountActivity.this);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(layoutParams);

        View.OnClickListener listener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                // The cancel button leaves sex null, so no request is sent. saveAccountAndNotify
                // still runs for all three buttons, right after the dialog closes.
                String sex = null;
                switch (view.getId())
                {
                    case R.id.male_text:
                        sex = getString(R.string.man);
                        break;
                    case R.id.female_text:
                        sex = getString(R.string.woman);
                        break;
                }
                if (sex != null && !sex.equals(accountEntity.getGender()))
                    updateGender(sex);
                saveAccountAndNotify();
            }
        };
        contentView.findViewById(R.id.male_text).setOnClickListener(listener);
        contentView.findViewById(R.id.female_text).setOnClickListener(listener);
        contentView.findViewById(R.id.cancel_text).setOnClickListener(listener);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    private void confirmLogout(final String memberid)
    {
        // Asks for confirmation first; only the positive button calls logout, with the member id
        // read from AccountUtils at click time.
        DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.logout),
                null, null, new DialogUtils.OnAlertDialogListener()
                {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view)
                    {
                        dialog.dismiss();
                        logout(memberid);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view)
                    {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Logs out on the server first; only on success is local sign-in state torn down. A failure
     * keeps the user signed in and shows the server's message.
     */
    private void logout(String userid)
    {
        logoutDialog.show();
        CTMediaCloudRequest.getInstance().loginOut(userid,
                BaseMemberEntity.class,
                new CmsSubscriber<BaseMemberEntity>(this)
                {
                    @Override
                    public void onSuccess(BaseMemberEntity loginEntity)
                    {
                        logoutDialog.dismiss();
                        com.drabetro.cloud.service.drabetro.ServiceUtils.onLogout(activity);
                        try
                        {
                            Platform[] platforms = ShareSDK.getPlatformList();
                            // Removes stored authorisation from every ShareSDK platform that still
                            // holds valid auth. Any exception is caught so that it cannot stop the
                            // remaining logout steps.
                            for (Platform p : platforms)
                            {
                                if (p.isAuthValid())
                                {
                                    p.removeAccount(true);
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        try
                        {
                            CyanSdk.getInstance(activity).logOut();
                        }
                        catch (CyanException e)
                        {
                            e.printStackTrace();
                        }
                        // Clears the stored "account_info" key, the comment SDK session and the
                        // third-party sessions before the login screen opens.
                        XmlUtils.getInstance(activity).saveKey("account_info", "");
                        // Runs while accountEntity still holds the old profile, since
                        // updateVerifiedStatus reads cert_state from it; accountEntity is cleared
                        // only as the last step.
                        updateVerifiedStatus();
                        ActivityUtils.startLoginActivity(activity, LoginType.LOGIN_OUT);
                        accountEntity = null;
                    }

                    @Override
                    public void onFailure(String error)
                    {
                        logoutDialog.dismiss();
                        showToast(error);
                    }
                });
    }

    /**
     * Reacts only to LOGIN_OUT events: it reloads the stored profile and fetches it again from the
     * server. The LOGIN events this screen posts itself are ignored.
     */
    public void afterLogin(LoginAccountEntity loginAccountEntity)
    {
        if (loginAccountEntity.loginType == LoginType.LOGIN_OUT)
        {
            accountEntity = AccountUtils.getAccountEntity(this);
            loadMemberInfo();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes both EventBus handlers so that later profile or login events are not delivered
        // to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
