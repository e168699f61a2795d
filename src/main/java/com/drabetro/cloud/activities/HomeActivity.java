/*
 * Launch screen that requires a saved account before showing anything. While the member is logged
 * in, onResume adds the study fragment once, built from menus parsed out of a bundled JSON asset.
 * A plain list of personal screens sits below it, and each row opens the class at the same index.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.cnhubei.dangjian.R;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.editaccount.activity.EditAccountActivity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.integral.activity.IntegralManagementActivity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.mine.activity.MyCollectActivity;
import com.drabetro.cloud.mine.activity.MyNotificationActivity;
import com.drabetro.cloud.study.fragment.StudyFragment;
import com.drabetro.cloud.topicsquare.activity.MyTopicActivity;
import com.drabetro.cloud.views.TitleView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the study home (its menus from assets/study_menus.json) above the list of personal
 * screens.
 */
public class HomeActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
    /**
     * NAMES and SCREENS are parallel: list row i shows NAMES[i] and opens SCREENS[i]. Both arrays
     * must keep the same length and order, for example row 2 shows the personal center and opens
     * EditAccountActivity.
     */
    private static final int[] NAMES = {R.string.my_branch, R.string.integral_management, R.string.personal_center, R.string.my_topic, R.string.my_notice, R.string.my_collect};
    private static final Class<?>[] SCREENS = {MyBranchActivity.class, IntegralManagementActivity.class, EditAccountActivity.class, MyTopicActivity.class, MyNotificationActivity.class, MyCollectActivity.class};
    /**
     * Set when login is first started, so the next resume without an account can tell the login
     * screen was left without logging in.
     */
    private boolean loginAsked;

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        TitleView titleView = findViewById(R.id.title_view);
        titleView.setTitle(R.string.home);
        // The launch screen has nothing to go back to, so the title's left button is hidden.
        titleView.findViewById(R.id.title_left).setVisibility(View.GONE);
        List<String> names = new ArrayList<>();
        for (int name : NAMES) {
            names.add(getString(name));
        }
        ListView listView = findViewById(R.id.home_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    /** A member with no saved account is sent to log in; closing the login screen closes the app. */
    @Override
    protected void onResume() {
        super.onResume();
        if (AccountUtils.getAccountEntity(this) == null) {
            if (loginAsked) {
                finish();
            } else {
                loginAsked = true;
                ActivityUtils.startLoginActivity(this, LoginType.LOGIN);
            }
        } else if (getSupportFragmentManager().findFragmentById(R.id.home_study) == null) {
            showStudy();
        }
    }

    private void showStudy() {
        ArrayList<MenuEntity> menus;
        try (InputStream in = getAssets().open("study_menus.json")) {
            // TypeReference keeps the generic list type, so fastjson builds MenuEntity items and
            // not plain maps.
            menus = JSON.parseObject(in, new TypeReference<ArrayList<MenuEntity>>() {}.getType());
        } catch (IOException e) {
            // A missing or unreadable asset stops the app with an unchecked exception.
            throw new IllegalStateException(e);
        }
        Bundle args = new Bundle();
        args.putSerializable("menuList", menus);
        args.putBoolean("isStudy", true);
        args.putBoolean("isInteractive", true);
        // The study home is opened with all three sections, isStudy, isInteractive and isWork,
        // turned on.
        args.putBoolean("isWork", true);
        StudyFragment fragment = new StudyFragment();
        fragment.setArguments(args);
        // commitNow adds the fragment at once, so the findFragmentById check in onResume sees it
        // right away.
        getSupportFragmentManager().beginTransaction().add(R.id.home_study, fragment).commitNow();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes SCREENS directly.
        startActivity(new Intent(this, SCREENS[position]));
    }

    @Override
    public void onClick(View v) {
    }
}
