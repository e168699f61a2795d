package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cnhubei.dangjian.R;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.study.fragment.KnowledgeTestHomeFragment;
import com.drabetro.cloud.topicsquare.fragment.TopicSquareFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen of a study-home menu: one fragment for each submenu, chosen by its type and appid,
 * with a tab for each when there are several.
 */
public class MenuActivity extends BaseFragmentActivity {
    public static final int APP_TOPIC_SQUARE = 3000;
    public static final int APP_MICRO_WISH = 4000;
    public static final int APP_KNOWLEDGE_TEST = 5000;
    private MenuEntity menu;
    private List<MenuChildEntity> submenus;
    private LinearLayout tabs;

    @Override
    protected int getLayoutId() {
        return R.layout.menu_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        menu = (MenuEntity) getIntent().getSerializableExtra("menu");
        submenus = menu.getSubmenu() == null ? new ArrayList<MenuChildEntity>() : menu.getSubmenu();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_middle)).setText(menu.getName());
        tabs = findViewById(R.id.menu_tabs);
        for (MenuChildEntity submenu : submenus) {
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.menu_tab_item, tabs, false);
            tab.setText(submenu.getName());
            tab.setOnClickListener(this);
            tabs.addView(tab);
        }
        tabs.setVisibility(submenus.size() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void afterViewInit() {
        if (!submenus.isEmpty()) {
            showTab(0);
        }
    }

    @Override
    public void onClick(View v) {
        showTab(tabs.indexOfChild(v));
    }

    private void showTab(int index) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == index);
        }
        Fragment fragment = createFragment(submenus.get(index));
        if (fragment == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable("menu", submenus.get(index));
        args.putBoolean("isStudy", getIntent().getBooleanExtra("isStudy", false));
        args.putBoolean("isWork", getIntent().getBooleanExtra("isWork", false));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_content, fragment).commit();
    }

    /** An app by its appid; any other submenu is a news list. */
    private Fragment createFragment(MenuChildEntity submenu) {
        switch (submenu.getAppid()) {
            case APP_TOPIC_SQUARE:
                return new TopicSquareFragment();
            case APP_KNOWLEDGE_TEST:
                return new KnowledgeTestHomeFragment();
            default:
                return null;
        }
    }
}
