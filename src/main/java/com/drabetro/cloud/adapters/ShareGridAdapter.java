/*
 * Builds the grid of share actions once, in the constructor, as ShareModuleEntity types 1 to 7.
 * Types 1 to 5 are the ShareSDK platforms in the order of PLATFORMS, 6 is copy link and 7 is
 * collect. getView maps a type back to its label through NAMES[type - 1], and setCollected
 * switches the label of the collect entry.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cnhubei.dangjian.R;
import com.drabetro.cloud.entities.ShareModuleEntity;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * The share grid: the platforms that ShareSDK offers, copy link, and collect in a news detail.
 */
public class ShareGridAdapter extends BaseAdapter {
    /**
     * Position i holds the platform of type i + 1, and the first five entries of NAMES must keep
     * the same order.
     */
    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME, QQ.NAME, QZone.NAME};
    private static final int[] NAMES = {R.string.share_wechat, R.string.share_moments, R.string.share_weibo,
            R.string.share_qq, R.string.share_qzone, R.string.share_copy_link, R.string.share_collect};
    private final Context context;
    private final List<ShareModuleEntity> list = new ArrayList<>();
    private boolean collected;

    public ShareGridAdapter(Context context, boolean isNewsDetailModule) {
        this.context = context;
        // Walks types 1 to 7. For example, an unavailable Weibo platform drops type 3, and type 7
        // is dropped outside a news detail, so a position in list need not equal type - 1.
        for (int type = 1; type <= NAMES.length; type++) {
            if (type <= PLATFORMS.length && ShareSDK.getPlatform(PLATFORMS[type - 1]) == null
                    || type == 7 && !isNewsDetailModule) {
                continue;
            }
            list.add(new ShareModuleEntity(type));
        }
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.share_grid_item, parent, false));
        int type = list.get(position).type;
        // Only the collect entry changes its label with collected.
        view.setText(type == 7 && collected ? R.string.share_collected : NAMES[type - 1]);
        return view;
    }
}
