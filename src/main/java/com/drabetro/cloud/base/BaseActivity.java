/*
 * Abstract base for the app's screens. onCreate hides the title, registers the activity with
 * AppManager, applies window flags and the stored language, and inflates getLayoutId. It then sets
 * up the shared image loader and a gesture detector and, if checkPerm allows, runs initData,
 * initView and afterViewInit in that order. Every touch passes through the gesture detector, and a
 * mostly horizontal fling or the back key finishes the screen with a transition. Runtime
 * permissions are requested through checkPerms, and the denied ones from the result go to a
 * PermissionCallback that the subclass sets. Helpers cover starting and finishing activities, the
 * keyboard, toasts, request cancellation and dp lookup.
 */
package com.drabetro.cloud.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.drabetro.ctmediacloud.OpenCmsClient;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppManager;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.zt.player.IjkVideoPlayerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseActivity extends Activity implements
        GestureDetector.OnGestureListener, View.OnClickListener,
        View.OnTouchListener {
    protected Activity activity;
    protected GestureDetector gestureDetector;
    protected ImageLoader imageLoader;
    protected boolean mNightOrDay = false;  // 默认不是夜间模式
    /**
     * Values stored under the "language" key; any other stored value leaves the current locale in
     * place.
     */
    private static final int CHINESE = 0;
    private static final int KOREAN = 1;
    /**
     * Kept so that startNormalWork can pass the bundle to initData even when a subclass calls it
     * later, for example after permissions are granted.
     */
    protected Bundle savedInstanceState;
    protected Handler doubleHandler = new Handler();
    protected boolean boolDoubleClick = true;
    protected static final String RECORD_PERM = Manifest.permission.RECORD_AUDIO;
    protected static final String LOCATION_PERM = Manifest.permission.ACCESS_FINE_LOCATION;
    protected static final String CAMERA_PERM = Manifest.permission.CAMERA;
    protected static final String STORAGE_PERM = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    protected static final String DEVICE_PERM = Manifest.permission.READ_PHONE_STATE;
    /**
     * Request code used by checkPerms; onRequestPermissionsResult acts on this code only.
     */
    protected static final int ASK_FOR_PERMISSION = 100;
    /**
     * Stays null until setPermissionCallback is called, and while it is null permission results
     * are dropped.
     */
    private PermissionCallback permissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Registered so that finishActi and finishAllActi can close it through AppManager.
        AppManager.getAppManager().addActivity(BaseActivity.this);
        setWindowFlag();
        // The locale is switched before the layout is inflated, so its texts and the strings
        // loaded in initView use the chosen language.
        switchLang();
        setContentView(getLayoutId());
        imageLoader = ImageLoader.getInstance();
        // The loader is a process-wide singleton, so only the first activity to reach this point
        // configures it, with default settings.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        gestureDetector = new GestureDetector(this, this);
        activity = this;
        this.savedInstanceState = savedInstanceState;
        // A subclass that overrides checkPerm to return false must call startNormalWork itself, or
        // initData, initView and afterViewInit never run.
        if (checkPerm()) {
            startNormalWork();
        }

    }


    /**
     * Empty hook. It runs after the activity is registered and before the language switch and
     * layout inflation, so window flags can be set here.
     */
    protected void setWindowFlag() {

    }

    /**
     * Data is read before views are built.
     */
    protected void startNormalWork() {
        initData(savedInstanceState);
        initView();
        afterViewInit();
    }

    /**
     * 获取本地数据和更是app语言
     */
    protected void switchLang() {
        // The default 1000, used when nothing is stored, matches neither constant, so the locale
        // is kept as it is; updateConfiguration still runs with it.
        int lang = XmlUtils.getInstance(this).getKeyIntValue("language", 1000);
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (lang == KOREAN) {
            config.locale = Locale.KOREA;
        }
        if (lang == CHINESE) {
            config.locale = Locale.CHINESE;
        }
        resources.updateConfiguration(config, dm);
    }

    /**
     * Gate for startNormalWork in onCreate; the default true starts the screen at once.
     */
    protected boolean checkPerm() {
        return true;
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void afterViewInit();

    /**
     * An animation value of -1 skips the transition; any other value is passed to AnimationUtil
     * for this activity.
     */
    protected void finishActi(Activity acti, int animation) {
        AppManager.getAppManager().finishActivity(acti);
        if (animation != -1) {
            AnimationUtil.setActivityAnimation(BaseActivity.this, animation);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This activity is also handed to AppManager's finishActivity on destruction, the same
        // call that finishActi uses.
        AppManager.getAppManager().finishActivity(this);
    }

    protected void finishAllActi() {
        AppManager.getAppManager().finishAllActivity();
    }

    protected void startActi(Class<?> acti) {
        startActi(null, acti);
    }

    /**
     * With a null bundle the activity is started with no extras.
     */
    protected void startActi(Bundle bundle, Class<?> acti) {
        Intent intent = new Intent(this, acti);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 隐藏输入键盘
     */
    protected void closeKeyboard() {
        try {
            InputMethodManager imm;
            // The keyboard is hidden only when the soft input mode is unspecified. With no focused
            // view, getCurrentFocus gives null, and the resulting NullPointerException is caught,
            // so the call then does nothing.
            if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (NullPointerException npe) {
        }
    }

    /**
     * 显示输入键盘
     */
    protected void openKeyBoard() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles rather than forces the keyboard, so the result depends on whether the
        // keyboard is already showing.
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 菜单键和音量键不再分发
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // For the menu and volume keys super is skipped, so neither the views nor this activity's
        // onKeyDown receive them.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MENU:
                return false;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return false;
            case KeyEvent.KEYCODE_VOLUME_UP:
                return false;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The cast is unchecked: a view of another type fails with ClassCastException where the caller
     * assigns the result.
     */
    public <T extends View> T findView(int id) {
        return (T) super.findViewById(id);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Both the down event and the up event are needed to measure the swipe; if either is
        // missing, nothing happens.
        if (e1 != null && e2 != null) {
            int xDistance = (int) (e2.getX() - e1.getX());
            int yDistance = (int) (e2.getY() - e1.getY());
            float maxYVelocity = Math.abs(velocityY);
            float maxXVelocity = Math.abs(velocityX);
            // Needs horizontal speed above vertical speed and |dx| greater than |dy| by more than
            // 200 px, in either direction. For example, dx=300 and dy=50 gives 250 and finishes;
            // dx=220 and dy=40 gives 180 and does not.
            // A view under the fling that scrolls that way, such as a pager, takes it instead.
            if (maxXVelocity > maxYVelocity && maxXVelocity > 0
                    && Math.abs(xDistance) - Math.abs(yDistance) > 200
                    && !scrollsSideways(getWindow().getDecorView(), (int) e1.getX(), (int) e1.getY(), xDistance < 0 ? 1 : -1)) {
                finishActi(BaseActivity.this, 1);
                AnimationUtil.setActivityAnimation(BaseActivity.this, 1);
            }
        }
        // Returns false, so the fling is never reported as consumed.
        return false;
    }

    /** Whether the view, or a view of it under the point x, y (in its coordinates), can scroll in the direction. */
    private static boolean scrollsSideways(View view, int x, int y, int direction) {
        if (view.canScrollHorizontally(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Maps the point into the child's coordinates. For example, x=150 in a group that
                // is not scrolled, with a child whose left edge is at 100, gives childX=50.
                int childX = x + group.getScrollX() - child.getLeft();
                int childY = y + group.getScrollY() - child.getTop();
                // Only visible children that contain the point are searched, depth first, and the
                // first one that can scroll in that direction returns true.
                if (child.getVisibility() == View.VISIBLE && childX >= 0 && childX < child.getWidth()
                        && childY >= 0 && childY < child.getHeight() && scrollsSideways(child, childX, childY, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Used by views that set this activity as their touch listener; the detector's result
        // decides whether that view's touch is consumed.
        return gestureDetector.onTouchEvent(event);
    }

    /** Every touch of the screen also goes to the fling detector. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    protected void showToast(int resId) {
        ToastUtils.show(this, this.getString(resId));
    }

    protected void showToast(String str) {
        ToastUtils.show(this, str);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按返回键的时候关闭视频
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the video player handles the back key, the event is consumed and the activity
            // stays open.
            if (IjkVideoPlayerManager.getInstance().onBackKeyPressed()) {
                return true;
            }
            // Otherwise the activity is finished with transition 1, and the key still goes on to
            // super.
            finishActi(BaseActivity.this, 1);
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void cancleApiRequest(Context context, AsyncHttpClient client) {
        if (client == null) {
            return;
        }
        // Passing true lets requests that are already running be interrupted, not only queued
        // ones.
        client.cancelRequests(context, true);
    }

    protected void cancelApiRequest(OpenCmsClient client) {
        if (client != null) {
            client.cancelRequests();
        }
    }

    /**
     * Receives the permissions denied in one ASK_FOR_PERMISSION result; an empty list means all of
     * them were granted.
     */
    public interface PermissionCallback {
        void noPermission(List<String> list);
    }

    /**
     * 返回运行时未被授权的权限
     * @param isFirst 如果是第一次请求
     */
    protected List<String> getDeniedPerms(String[] permissions, boolean isFirst) {
        // Null or empty input gives null rather than an empty list, so callers must check for
        // null.
        if (permissions == null || permissions.length == 0) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String perm : permissions) {
            // With isFirst false, an ungranted storage permission is always kept, and any other
            // permission only when shouldShowRequestPermissionRationale is true. For example, a
            // denied CAMERA permission whose rationale flag is false is left out.
            if (ContextCompat.checkSelfPermission(BaseActivity.this, perm) != PackageManager.PERMISSION_GRANTED) {

                if (isFirst) {//第一次循环时必须将未grated的权限返回
                    list.add(perm);
                } else {
                    //第一次按了拒绝,第二次再授权时要单独处理sd卡权限
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(perm)) {
                        list.add(perm);
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this, perm)) {
                        //第一次按了拒绝,再授权时直接不提示可点击未授权的权限再次直接弹出授权框
                        list.add(perm);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 通知运行时权限授权结果
     */
    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case ASK_FOR_PERMISSION://请求权限的回调
                List<String> deniedPerms = new ArrayList<>();
                // permissions and grantResults are parallel arrays, and the loop takes its indexes
                // from grantResults.
                for (int i = 0; i < grantResults.length; i++) {
                    //记录没有被授权的权限
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        deniedPerms.add(permissions[i]);
                    }
                }

                //回调没有被授权的权限
                if (permissionCallback != null) {
                    permissionCallback.noPermission(deniedPerms);
                }
                break;
            default:
                break;
        }
    }

    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    /**
     * 检测是否已经获得某个权限
     * 需要在自己的activity 申请
     */
    protected boolean checkPerms(String[] perms) {

        // Below Android 6.0 permissions are granted at install time, so no check is made and true
        // is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //将需要授权但未被授权的权限加入列表
            List list = new ArrayList();
            for (String perm : perms) {
                int permission = ContextCompat.checkSelfPermission(this, perm);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    list.add(perm);
                }
            }

            if (list.size() > 0) {
                // The whole perms array is requested, including permissions already granted. The
                // answer arrives later in onRequestPermissionsResult, so false here means "wait",
                // not "denied".
                ActivityCompat.requestPermissions(this, perms, ASK_FOR_PERMISSION);
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The paired onResume and onPause calls let the Umeng analytics library track each screen,
        // so both must stay.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //获取xml文件的dp对应的px值
    protected int dpx(int dimens) {
        Resources res = getResources();
        int pixelSize = 0;
        int resId;
        // Builds a resource name from the number; for example, dpx(10) looks up DIMEN_10DP.
        resId = res.getIdentifier("DIMEN_" + dimens + "DP", "dimen", getPackageName());
        try {
            // If no such resource exists, getIdentifier returns 0, getDimensionPixelSize throws,
            // and the method returns 0.
            pixelSize = res.getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pixelSize;
    }

}
