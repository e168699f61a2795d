/*
 * Shows a menu from the study home as one page per submenu. initData requires the "menu" extra and
 * treats a missing submenu list as empty. initView inflates one tab per submenu in order, so a
 * tab's index in the tab bar is its submenu's index. showTab either puts the fragment for the
 * submenu's appid into the content area or, for any other appid, fills the news list with the
 * first page of the submenu's news. The isStudy and isWork extras are passed on to fragments, and
 * isStudy also goes to the news request.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cnhubei.dangjian.R;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.microwish.fragment.MicroWishFragment;
import com.drabetro.cloud.officialaccount.FiveNewsItemFactory;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.cloud.study.fragment.KnowledgeTestHomeFragment;
import com.drabetro.cloud.topicsquare.fragment.TopicSquareFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen of a study-home menu: one fragment for each submenu, chosen by its type and appid,
 * with a tab for each when there are several.
 */
public class MenuActivity extends BaseFragmentActivity {
    /**
     * Appids that open a built-in fragment in place of a news list.
     */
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
        // A null submenu list becomes empty, so the tab loop and the isEmpty check below need no
        // null handling.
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
        // A single submenu gets no tab bar, only its content.
        tabs.setVisibility(submenus.size() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void afterViewInit() {
        // With no submenus nothing is shown in the content area.
        if (!submenus.isEmpty()) {
            showTab(0);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the inflated tabs are children of tabs, so the clicked tab's index is the index of
        // its submenu.
        showTab(tabs.indexOfChild(v));
    }

    private void showTab(int index) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == index);
        }
        Fragment fragment = createFragment(submenus.get(index));
        // The news list is shown only for submenus without an app fragment.
        findViewById(R.id.menu_news_list).setVisibility(fragment == null ? View.VISIBLE : View.GONE);
        if (fragment == null) {
            showNewsList(submenus.get(index));
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable("menu", submenus.get(index));
        // Both flags default to false when the intent lacks them.
        args.putBoolean("isStudy", getIntent().getBooleanExtra("isStudy", false));
        args.putBoolean("isWork", getIntent().getBooleanExtra("isWork", false));
        fragment.setArguments(args);
        // replace swaps out the fragment of the tab shown before.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_content, fragment).commit();
    }

    /** An app by its appid; any other submenu is a news list. */
    private Fragment createFragment(MenuChildEntity submenu) {
        // For example, appid 4000 gives MicroWishFragment, and an appid of 0 gives null, so the
        // submenu is shown as a news list.
        switch (submenu.getAppid()) {
            case APP_TOPIC_SQUARE:
                return new TopicSquareFragment();
            case APP_MICRO_WISH:
                return new MicroWishFragment();
            case APP_KNOWLEDGE_TEST:
                return new KnowledgeTestHomeFragment();
            default:
                return null;
        }
    }

    /** A news list: the first page of the submenu's news in FiveNewsItemFactory rows; a row opens its detail. */
    private void showNewsList(MenuChildEntity submenu) {
        final RecyclerViewWithHeaderFooter list = findViewById(R.id.menu_news_list);
        // The row style decides the view type, so FiveNewsItemFactory creates and binds a layout
        // per style.
        final BaseRecyclerViewAdapter<NewItem> adapter = new BaseRecyclerViewAdapter<NewItem>(this) {
            @Override
            public int getItemViewType(int position) {
                return FiveNewsItemUtils.getNewsItemStyle(getItem(position));
            }

            @Override
            public RecyclerViewWithHeaderFooter.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                return FiveNewsItemFactory.createViewHolder(parent, viewType);
            }

            @Override
            public void bindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
                // The cast requires FiveNewsItemFactory to return
                // RecyclerViewWithHeaderFooter.ViewHolder for every style.
                FiveNewsItemFactory.bindViewHolder(list, (RecyclerViewWithHeaderFooter.ViewHolder) holder, getItem(position));
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // The detail screen gets the whole loaded list and the clicked position within it.
                ActivityUtils.startNewsDetailActivity(MenuActivity.this, position, adapter.getList());
            }
        });
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Requests page 1 with 15 items, with the menu and site ids sent as strings and isStudy
        // sent as 1 or 0.
        CTMediaCloudRequest.getInstance().requestNewsListData(submenu.getMenuid() + "", 1, 15, menu.getSharesiteid() + "", null, null,
                AccountUtils.getMemberId(this), LocationUtils.getInstance().getAreas(), getIntent().getBooleanExtra("isStudy", false) ? 1 : 0,
                MenuListEntity.class, new CmsSubscriber<MenuListEntity>(this) {
                    @Override
                    public void onSuccess(MenuListEntity entity) {
                        // Rows appear only once the server answers, and a failure leaves the list
                        // empty with a toast.
                        adapter.setData(entity.getLists());
                    }

                    @Override
                    public void onFailure(String errStr) {
                        ToastUtils.show(context, errStr);
                    }
                });
    }
}
