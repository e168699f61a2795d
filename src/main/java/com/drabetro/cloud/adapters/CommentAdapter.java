/*
 * Binds a list of comments to rows and lets the user support or oppose each comment once. The
 * marks are held in two maps keyed by comment id, which the caller supplies through
 * setSupportStates and setOpposeStates. A tap goes through mark: it records the mark in the map,
 * sends the action through CyanSdk for the current topicId, appends the id to a comma-separated
 * preference string kept per topic, and refreshes the list. setTopicId needs to be called before
 * any tap so the action and the preference key use the right topic.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cnhubei.dangjian.R;
import com.drabetro.cloud.entities.CommentEntity;
import com.sohu.cyan.android.sdk.api.CyanSdk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The comments of a content: author, time, text, and the support and oppose counts. A tap on a
 * count supports or opposes the comment once; the choice is kept on the device per topic.
 */
public class CommentAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * setList replaces this list with the caller's object, and appendList adds to whichever list
     * is current.
     */
    private List<CommentEntity> list = new ArrayList<>();
    /**
     * Maps a comment id to true once the user has supported it; a missing entry means not yet
     * supported.
     */
    private HashMap<Long, Boolean> supportStates = new HashMap<>();
    private HashMap<Long, Boolean> opposeStates = new HashMap<>();
    private long topicId;

    /** siteId and noreply are not used: comments are shown without replies. */
    public CommentAdapter(Activity activity, String contentId, int appId, String siteId, boolean noreply) {
        this.activity = activity;
    }

    public void setList(List<CommentEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * A null page is ignored and nothing is refreshed.
     */
    public void appendList(List<CommentEntity> more) {
        if (more != null) {
            list.addAll(more);
            notifyDataSetChanged();
        }
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public void setSupportStates(HashMap<Long, Boolean> states) {
        supportStates = states;
        notifyDataSetChanged();
    }

    public void setOpposeStates(HashMap<Long, Boolean> states) {
        opposeStates = states;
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
        // Reuses a recycled row when one is given; every text and listener below is set again, so
        // nothing from the previous comment stays on the row.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.comment_item, parent, false);
        final CommentEntity comment = list.get(position);
        ((TextView) view.findViewById(R.id.comment_nickname)).setText(comment.passport == null ? "" : comment.passport.nickname);
        ((TextView) view.findViewById(R.id.comment_time)).setText(
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(comment.getCreate_time())));
        ((TextView) view.findViewById(R.id.comment_content)).setText(comment.content);
        TextView support = (TextView) view.findViewById(R.id.comment_support);
        // The count is passed as a format argument to the string resource; the resource switches
        // to the "supported" text once the comment is marked.
        support.setText(activity.getString(isMarked(supportStates, comment) ? R.string.comment_supported : R.string.comment_support, comment.support_count));
        support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is raised only when mark accepted the tap, and it is raised right
                // after mark has asked for the refresh that shows it.
                if (mark(supportStates, "comment_support_", comment)) {
                    comment.support_count++;
                }
            }
        });
        TextView oppose = (TextView) view.findViewById(R.id.comment_oppose);
        oppose.setText(activity.getString(isMarked(opposeStates, comment) ? R.string.comment_opposed : R.string.comment_oppose, comment.oppose_count));
        oppose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mark(opposeStates, "comment_oppose_", comment)) {
                    comment.oppose_count++;
                }
            }
        });
        return view;
    }

    private static boolean isMarked(HashMap<Long, Boolean> states, CommentEntity comment) {
        // A null map counts as not marked, and so does a comment that is missing from the map.
        return states != null && Boolean.TRUE.equals(states.get(comment.comment_id));
    }

    /** Marks the comment and saves the mark; false when it was marked already. */
    private boolean mark(HashMap<Long, Boolean> states, String keyPrefix, CommentEntity comment) {
        // A null map refuses every mark, and a second tap on a comment already marked does
        // nothing.
        if (states == null || isMarked(states, comment)) {
            return false;
        }
        states.put(comment.comment_id, true);
        // The third argument tells support from oppose by comparing the map object with
        // supportStates, so the oppose map must be a different object.
        CyanSdk.getInstance(activity).commentAction(topicId, comment.comment_id, states == supportStates);
        XmlUtils xml = XmlUtils.getInstance(activity);
        String key = keyPrefix + topicId;
        // Appends the id and a comma to the stored string, for example "12," and then "12,34,"
        // under comment_support_ followed by the topic id; repeats are not added because isMarked
        // stops them while the map holds the id.
        xml.saveKey(key, xml.getKeyStringValue(key, "") + comment.comment_id + ",");
        notifyDataSetChanged();
        return true;
    }
}
