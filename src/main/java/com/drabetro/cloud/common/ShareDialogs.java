/*
 * Static helpers that build bottom-docked dialogs for a news detail screen. One is a share grid
 * that can also copy the link or toggle the collected state. The other is a "more" panel with
 * share buttons, copy link, a screen-brightness slider and four font-size choices. Every share
 * goes through shareTo, which picks a JsSdkShare call from the style code and then records the
 * share for points, stats and the behavior log. The grid's item types use their own numbering and
 * are translated to those style codes. Font size is stored in SharePreferenceHelper as an index
 * from 0 to 3, and the slider writes system brightness only once write-settings permission is
 * granted.
 */
package com.drabetro.cloud.common;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.adapters.ShareGridAdapter;
import com.drabetro.cloud.analytics.BehaviorLogger;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.share.JsSdkShare;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ShareModuleEntity;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.FiveNewsDetailTopView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cnhubei.dangjian.R;

/**
 * 分享的工具类Dialog
 */
public class ShareDialogs {
    //style 1 微博  2 qq  3 微信  4 qq空间  5 朋友圈
    private static void bindShareButtons(View content, final Dialog dialog, final Context mContext, final NewsDetailEntity entity) {
        // With a null entity nothing is bound, so the buttons keep their layout visibility and do
        // nothing on tap. Each button found in the layout is hidden when ShareSDK returns no
        // platform object for its name, and a tap shares with that button's style code before
        // dismissing the dialog.
        if (entity != null) {
            View weiboShare = content.findViewById(R.id.weibo_share);
            if (weiboShare != null) {
                weiboShare.setVisibility(ShareSDK.getPlatform(SinaWeibo.NAME) == null ? View.GONE : View.VISIBLE);
                weiboShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareTo(mContext, entity, 1);
                        dialog.dismiss();
                    }
                });
            }
            View qqShare = content.findViewById(R.id.qq_share);
            if (qqShare != null) {
                qqShare.setVisibility(ShareSDK.getPlatform(QQ.NAME) == null ? View.GONE : View.VISIBLE);
                qqShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareTo(mContext, entity, 2);
                        dialog.dismiss();
                    }
                });
            }

            View wechatShare = content.findViewById(R.id.wechat_share);
            if (wechatShare != null) {
                wechatShare.setVisibility(ShareSDK.getPlatform(Wechat.NAME) == null ? View.GONE : View.VISIBLE);
                wechatShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareTo(mContext, entity, 3);
                        dialog.dismiss();
                    }
                });
            }

            View wechatMomentsShare = content.findViewById(R.id.wechat_moments_share);
            if (wechatMomentsShare != null) {
                wechatMomentsShare.setVisibility(ShareSDK.getPlatform(WechatMoments.NAME) == null ? View.GONE : View.VISIBLE);
                wechatMomentsShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moments is style 5 and QZone below is style 4, so the order of the
                        // buttons here does not follow the order of the codes.
                        shareTo(mContext, entity, 5);
                        dialog.dismiss();
                    }
                });
            }

            View qqZoneShare = content.findViewById(R.id.qq_zone_share);
            if (qqZoneShare != null) {
                qqZoneShare.setVisibility(ShareSDK.getPlatform(QZone.NAME) == null ? View.GONE : View.VISIBLE);
                qqZoneShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareTo(mContext, entity, 4);
                        dialog.dismiss();
                    }
                });
            }
        }
    }


    /**
     * @param style 对应平台 1 微博  2 qq  3 微信  4 qq空间  5 朋友圈
     */
    public static void shareTo(final Context mContext, final NewsDetailEntity entity, int style) {
        // A null entity returns before anything is shared or recorded.
        if (entity == null) {
            return;
        }
        JsSdkShare jsSdkShare = new JsSdkShare(mContext);
        // A style outside 1–5 matches no case, so nothing is shared, but recordShare below still
        // runs.
        switch (style) {
            case 1:
                jsSdkShare.shareToSinaWeibo(entity.getShare_url(), entity.getShare_image(),
                        entity.getTitle(), entity.getSummary());
                break;
            case 2:
                jsSdkShare.shareToQQ(entity.getShare_url(), entity.getShare_image(),
                        entity.getTitle(), entity.getSummary());
                break;
            case 3:
                jsSdkShare.shareToWechat(entity.getShare_url(), entity.getShare_image(),
                        entity.getTitle(), entity.getSummary());
                break;
            case 4:
                jsSdkShare.shareToQZone(entity.getShare_url(), entity.getShare_image(),
                        entity.getTitle(), entity.getSummary());
                break;
            case 5:
                jsSdkShare.shareToWechatMoments(entity.getShare_url(), entity.getShare_image(),
                        entity.getTitle(), entity.getSummary());
                break;
        }

        // Runs as soon as the JsSdkShare call returns; no result from the share is checked.
        recordShare(mContext, entity);
    }

    private static void recordShare(Context mContext, NewsDetailEntity entity) {
        // ActivityUtils.getIntegarl is called with "SYS_SHARE" only for a non-zero appId, while
        // the stats request and the behavior log run for every share.
        if (entity.appId != 0) {
            ActivityUtils.getIntegarl(mContext, "SYS_SHARE");
        }

        CTMediaCloudRequest
                .getInstance()
                .requestTj(entity.getContentid(), entity.appId, AppConfig.TJs[1]);
        // The logged URL is the entity's url, falling back to its share URL when url is empty;
        // contentid becomes a string by concatenation with "".
        BehaviorLogger.getInstance().logAction(mContext, "share",
                entity.getContentid() + "", entity.getSharesiteId(), TextUtils.isEmpty(entity.getUrl()) ? entity.getShare_url() : entity.getUrl(), "", entity.appId, null);
    }

    public static void showMoreDialog(Context mContext, final FiveNewsDetailTopView topView) {
        int dp4 = mContext.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        View content =
                LayoutInflater.from(mContext).inflate(R.layout.five_share_more_action_layout, null);
        dialog.setContentView(content);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        content.setBackground(ShapeUtils.createRectangleGradientDrawable(new
                float[]{dp4, dp4, dp4, dp4, 0, 0, 0, 0}, Color.WHITE));

        // The params are read after setContentView because the view was inflated with a null
        // parent and only gets layout params once the dialog window attaches it; the width is then
        // stretched to the full screen width.
        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        layoutParams.width = DeviceUtils.getScreenWidth(mContext);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        content.setLayoutParams(layoutParams);

        // topView must be non-null. The share buttons receive the entity once, here, while copy
        // link reads topView's entity and web view at tap time.
        bindShareButtons(content, dialog, mContext, topView.getNewsDetailEntity());

        //copylink
        View copyLink = content.findViewById(R.id.copy_link);
        copyLink.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the link is copied.
                dialog.dismiss();
                copyLink(mContext, topView.getNewsDetailEntity(), topView.getWebView());
            }
        });
        /**
         * 修改亮度
         */
        int themeColor = ActivityUtils.getThemeColor(mContext);
        int progressBgColor = mContext.getResources().getColor(R.color.color_dedede);

        final SeekBar lightSeekBar = (SeekBar) content.findViewById(R.id.light_seek_bar);
        // The cast and the three getDrawable calls require the seek bar's progress drawable to be
        // a LayerDrawable with at least three layers. Layer 0 gets the background color resource,
        // and layers 1 and 2 get the theme color.
        LayerDrawable layerDrawable = (LayerDrawable) lightSeekBar.getProgressDrawable();
        layerDrawable.getDrawable(0).setColorFilter(progressBgColor, PorterDuff.Mode.SRC_ATOP);
        layerDrawable.getDrawable(1).setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        layerDrawable.getDrawable(2).setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        lightSeekBar.invalidate();
        int nowLight = 0;
        try {
            // If the brightness setting is missing, the exception is caught and the bar keeps its
            // layout progress. This setProgress runs before the listener is attached, so the
            // initial value is never written back to settings.
            nowLight = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            lightSeekBar.setProgress(nowLight);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // On API 23 and later, touching the bar without permission opens the system screen
                // where this app can be granted write access to settings.
                if (!canWriteSettings(mContext)) {
                    //请求修改系统设置的权限。
                    openWriteSettings(mContext);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Without permission, moving the bar leaves system brightness unchanged. With
                // permission, every progress step while dragging is written, not just the final
                // one.
                if (canWriteSettings(mContext)) {
                    //写入系统亮度。
                    Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
                }
            }
        });
        /**
         * 修改字体大小
         */
        if (topView.getNewsDetailEntity() != null) {
            // For these three appId values the whole font row is hidden, though the font listeners
            // below are still attached.
            if (topView.getNewsDetailEntity().appId == 2 || topView.getNewsDetailEntity().appId == 308 || topView.getNewsDetailEntity().appId == 700) {
                content.findViewById(R.id.font_layout).setVisibility(View.GONE);
            }
        }

        final TextView smallFontSize = (TextView) content.findViewById(R.id.small_font_size);
        TextView middleFontSize = (TextView) content.findViewById(R.id.middle_font_size);
        TextView bigFontSize = (TextView) content.findViewById(R.id.big_font_size);
        TextView hugeFontSize = (TextView) content.findViewById(R.id.huge_font_size);
        // Highlights the saved size before any tap.
        updateFontSizeViews(mContext, smallFontSize, middleFontSize, bigFontSize, hugeFontSize);

        OnClickListener fontClicker = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Indexes are 0 small, 1 middle, 2 big and 3 huge. For example, with 1 saved,
                // tapping big gives 2, which is saved; all four labels are restyled so big is
                // filled, and topView re-applies the size. Tapping middle instead returns early
                // with nothing changed.
                int originFontSize = SharePreferenceHelper.getNewsDetailFontSize(mContext);
                int fontSize = originFontSize;
                switch (view.getId()) {
                    case R.id.small_font_size:
                        fontSize = 0;
                        break;
                    case R.id.middle_font_size:
                        fontSize = 1;
                        break;
                    case R.id.big_font_size:
                        fontSize = 2;
                        break;
                    case R.id.huge_font_size:
                        fontSize = 3;
                        break;
                }
                //字体没有变化，不用刷新
                if (originFontSize == fontSize) {
                    return;
                }
                SharePreferenceHelper.setNewsDetailFontSize(mContext, fontSize);
                updateFontSizeViews(mContext, smallFontSize, middleFontSize, bigFontSize, hugeFontSize);
                topView.updateFontSize();
            }
        };
        smallFontSize.setOnClickListener(fontClicker);
        middleFontSize.setOnClickListener(fontClicker);
        bigFontSize.setOnClickListener(fontClicker);
        hugeFontSize.setOnClickListener(fontClicker);

        // Docked at the bottom with a transparent window background, so only the content's own
        // drawable shows.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /**
     * The four labels use distinct indexes, so at most one is highlighted; a saved value outside
     * 0–3 highlights none.
     */
    private static void updateFontSizeViews(Context mContext, TextView smallFontSize, TextView middleFontSize, TextView bigFontSize, TextView hugeFontSize) {
        styleFontSizeView(mContext, smallFontSize, 0);
        styleFontSizeView(mContext, middleFontSize, 1);
        styleFontSizeView(mContext, bigFontSize, 2);
        styleFontSizeView(mContext, hugeFontSize, 3);
    }

    /**
     * Re-reads the theme color and the saved size on every call. The label's background must be a
     * GradientDrawable. The selected label gets a theme-colored fill and white text, and the
     * others get a white fill and theme-colored text; all get a 1dp stroke in the theme color.
     */
    private static void styleFontSizeView(Context mContext, TextView tv, int fontSize) {
        int themeColor = ActivityUtils.getThemeColor(mContext);
        int strokeWidth = mContext.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        int savedFontSize = SharePreferenceHelper.getNewsDetailFontSize(mContext);
        GradientDrawable drawable = (GradientDrawable) tv.getBackground();
        drawable.setStroke(strokeWidth, themeColor);
        drawable.setColor(savedFontSize == fontSize ? themeColor : Color.WHITE);
        tv.setTextColor(savedFontSize == fontSize ? Color.WHITE : themeColor);
    }

    private static boolean canWriteSettings(Context mContext) {
        // Before API 23 there is no runtime check for writing system settings, so writing is
        // treated as allowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return Settings.System.canWrite(mContext);
        }
    }

    private static void openWriteSettings(Context mContext) {
        // The package: URI opens the write-settings screen for this app instead of the general
        // list.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse(
                "package:" + mContext.getPackageName()));
        mContext.startActivity(intent);
    }

    public static void showShareDialog(Context mContext,
                                       NewsDetailEntity entity,
                                       FiveNewsDetailBottomView bottomView) {
        // Passes the newer bottom view and null for the old one; buildShareDialog takes the web
        // view and collected state from whichever is non-null.
        buildShareDialog(mContext, entity, bottomView, null);
    }

    public static void showOldShareDialog(Context mContext,
                                          NewsDetailEntity entity,
                                          OldNewsDetailBottomView bottomView) {
        // Mirror of showShareDialog for the older bottom view.
        buildShareDialog(mContext, entity, null, bottomView);
    }

    private static void buildShareDialog(final Context mContext,
                                         final NewsDetailEntity entity,
                                         final FiveNewsDetailBottomView bottomView,
                                         final OldNewsDetailBottomView oldBottomView) {
        // A null entity shows no dialog at all.
        if (entity != null) {
            final CmsWebView webView;
            if (bottomView != null) {
                webView = bottomView.getWebView();
            } else if (oldBottomView != null) {
                webView = oldBottomView.getWebView();
            } else {
                // With no bottom view the web view is null, and copy link then falls back to the
                // entity's share URL.
                webView = null;
            }
            // The collected state is captured once, when the dialog is built; the one-element
            // array lets the click listener read it. It stays false when both bottom views are
            // null.
            final boolean[] isCollected = {false};
            if (bottomView != null) {
                isCollected[0] = bottomView.isCollected();
            } else if (oldBottomView != null && oldBottomView.isCollected()) {
                isCollected[0] = true;
            }
            // Passed to the grid adapter; it is false only when both bottom views are null.
            boolean isNewsDetailModule = bottomView != null || oldBottomView != null;
            final Dialog dialog = new Dialog(mContext, R.style.dialog);
            int dp4 = mContext.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
            View view = LayoutInflater.from(mContext).inflate(R.layout.five_share_action_dialog_layout, null);
            view.setBackground(ShapeUtils.createRectangleGradientDrawable(new float[]{dp4, dp4, dp4, dp4, 0, 0, 0, 0}, Color.WHITE));
            dialog.setContentView(view);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = DeviceUtils.getScreenWidth(mContext);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(layoutParams);

            GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
            final ShareGridAdapter adapter = new ShareGridAdapter(mContext, isNewsDetailModule);
            adapter.setCollected(isCollected[0]);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dismisses the dialog before any item's action runs.
                    dialog.dismiss();
                    ShareModuleEntity item = (ShareModuleEntity) adapter.getItem(position);
                    // Grid types are translated to shareTo style codes: 1→3, 2→5, 3→1, 4→2 and
                    // 5→4.
                    switch (item.type) {
                        case 1://微信
                            shareTo(mContext, entity, 3);
                            break;
                        case 2://朋友圈
                            shareTo(mContext, entity, 5);
                            break;
                        case 3://微博
                            shareTo(mContext, entity, 1);
                            break;
                        case 4://QQ
                            shareTo(mContext, entity, 2);
                            break;
                        case 5://QQ空间
                            shareTo(mContext, entity, 4);
                            break;
                        case 6://复制链接
                            copyLink(mContext, entity, webView);
                            break;
                        case 7://收藏
                            // The adapter is set to the opposite of the state captured at open
                            // time, not re-read from the bottom view; with no bottom view only the
                            // adapter changes.
                            adapter.setCollected(!isCollected[0]);
                            if (bottomView != null) {
                                bottomView.toggleCollect();
                            } else if (oldBottomView != null) {
                                oldBottomView.toggleCollect();
                            }
                            break;
                    }
                }
            });

            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setBackgroundDrawableResource(R.color.transparent);
            dialog.show();
        }
    }

    public static void copyLink(Context mContext, NewsDetailEntity mNewsDetailEntity, CmsWebView mWebView) {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (mWebView != null) {
            if (mWebView.isLoadedFromUrl() && !TextUtils.isEmpty(mWebView.getUrl()) && (mWebView.getUrl().startsWith("http://") || mWebView.getUrl().startsWith("https://"))) {
                cmb.setText(mWebView.getUrl());
            } else if (mNewsDetailEntity != null) {
                cmb.setText(mNewsDetailEntity.getShare_url());
            }
        } else if (mNewsDetailEntity != null) {
            cmb.setText(mNewsDetailEntity.getShare_url());
        }
        // The toast is shown even when neither source was available and nothing was copied.
        ToastUtils.show(mContext, mContext.getString(R.string.copyto));
    }
}
