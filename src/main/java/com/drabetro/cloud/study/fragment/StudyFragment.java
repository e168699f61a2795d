/*
 * Shows a slide area and four shortcut slots built from a menu list passed in the fragment
 * arguments. initData takes the first menu as the source of the slide data and keeps the rest for
 * the slots. initView sizes the slide area and wires the clicks. afterViewInit fills the slots,
 * tries a cached list on an IO thread, and falls back to the network. A network reply that has
 * slides replaces the slide data and is saved to the cache on its own thread; pull-to-refresh
 * always goes to the network.
 */
package com.drabetro.cloud.study.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.activities.MenuActivity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.study.view.StudySlideView;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cnhubei.dangjian.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Fragment with a slide area fed by the first menu and four shortcut slots fed by the next four
 * menus. onRefresh is its pull-to-refresh callback.
 */
public class StudyFragment extends BaseFragment implements OnRefreshListener {

    /**
     * Menus for the four shortcut slots. After initData this list no longer holds the menu that
     * feeds the slides, so index 0 here is the second menu that was passed in.
     */
    protected List<MenuEntity> menuList;
    /**
     * Argument flag sent to the news request as 1 or 0 and passed on whenever a slot is opened.
     */
    protected boolean isStudy;

    /**
     * Argument flag that turns on the slot 2 submenu trimming in openMenuItem.
     */
    private boolean isInteractive;
    /**
     * Argument flag that is passed on when slot 0 is opened.
     */
    private boolean isWork;
    /**
     * Menu whose news list feeds the slides. It stays null when the argument list is missing or
     * empty, and onRefresh checks for that.
     */
    protected MenuEntity currentMenu;
    /**
     * Storage key per menu id, so each menu caches its own list. For example, menu id 12 gives
     * study_news_list_file_12.
     */
    private String cacheKey;
    private SmartRefreshLayout refreshLayout;

    protected ImageView iconOne;
    protected ImageView iconTwo;
    protected ImageView iconThree;
    protected ImageView iconFour;
    protected TextView nameOne;
    protected TextView nameTwo;
    protected TextView nameThree;
    protected TextView nameFour;
    protected StudySlideView slideView;
    protected LoadingView loadingView;

    protected long loadTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_learn;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        menuList = (ArrayList<MenuEntity>) getArguments().getSerializable("menuList");
        // An absent or empty list leaves currentMenu, cacheKey and the flags unset, and later
        // steps check for this.
        if (menuList == null || menuList.size() == 0) {
            return;
        }
        isStudy = getArguments().getBoolean("isStudy");
        isInteractive = getArguments().getBoolean("isInteractive");
        isWork = getArguments().getBoolean("isWork");
        currentMenu = menuList.get(0);
        cacheKey = "study_news_list_file_" + currentMenu.getMenuid();
        menuList.remove(0);
    }

    @Override
    protected void initView(View view) {
        slideView = (StudySlideView) findView(R.id.slide_view);
        ViewGroup.LayoutParams layoutParams = slideView.getLayoutParams();
        layoutParams.width = DeviceUtils.getScreenWidth(currentActivity);
        // The height follows the width by 58/75 in integer arithmetic. For example, a screen 1080
        // pixels wide gives 1080 * 58 / 75 = 835.
        layoutParams.height = layoutParams.width * 58 / 75;

        findView(R.id.one_layout).setOnClickListener(this);
        findView(R.id.two_layout).setOnClickListener(this);
        findView(R.id.three_layout).setOnClickListener(this);
        findView(R.id.four_layout).setOnClickListener(this);
        iconOne = (ImageView) findView(R.id.image_icon_one);
        nameOne = (TextView) findView(R.id.item_name_one);
        iconTwo = (ImageView) findView(R.id.image_icon_two);
        nameTwo = (TextView) findView(R.id.item_name_two);
        iconThree = (ImageView) findView(R.id.image_icon_three);
        nameThree = (TextView) findView(R.id.item_name_three);
        iconFour = (ImageView) findView(R.id.image_icon_four);
        nameFour = (TextView) findView(R.id.item_name_four);
        loadingView = (LoadingView) findView(R.id.loading_view);
        refreshLayout = (SmartRefreshLayout) findView(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void afterViewInit() {
        // Each slot reads a fixed index from 0 to 3, so this needs at least four menus left after
        // initData has removed the first one.
        if (menuList == null || menuList.size() == 0) {
            return;
        }

        ImageLoaderUtils.displayImage(menuList.get(0).getIcon(), iconOne, ImageOptionsUtils.getListOptions(7));
        ImageLoaderUtils.displayImage(menuList.get(1).getIcon(), iconTwo, ImageOptionsUtils.getListOptions(7));
        ImageLoaderUtils.displayImage(menuList.get(2).getIcon(), iconThree, ImageOptionsUtils.getListOptions(7));
        ImageLoaderUtils.displayImage(menuList.get(3).getIcon(), iconFour, ImageOptionsUtils.getListOptions(7));
        nameOne.setText(menuList.get(0).getName());
        nameTwo.setText(menuList.get(1).getName());
        nameThree.setText(menuList.get(2).getName());
        nameFour.setText(menuList.get(3).getName());

        // Read the cached slide list in the background; fall back to the network when it is empty or fails
        Observable.create(new Observable.OnSubscribe<MenuListEntity>() {
            @Override
            public void call(Subscriber<? super MenuListEntity> subscriber) {
                // Runs on the IO thread. When the slides already have data nothing is emitted, and
                // this source never calls onCompleted.
                if (!isSlideLoaded()) {
                    // A missing cache gives null, which onListLoaded treats as empty and answers
                    // with a network request. An exception thrown while loading goes to onError
                    // instead.
                    subscriber.onNext(loadCachedList());
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // The later subscribeOn on the main thread makes this check and the
                        // spinner start run there, while the earlier subscribeOn moves the cache
                        // read onto IO.
                        if (!isSlideLoaded()) {
                            loadingView.startLoading();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MenuListEntity>() {
                    @Override
                    public void onNext(MenuListEntity entity) {
                        loadingView.stopLoading();
                        onListLoaded(entity);
                    }

                    @Override
                    public void onCompleted() {
                        loadingView.stopLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed cache read goes straight to the network, and the request's
                        // callbacks stop the spinner.
                        requestNewsList();
                    }
                });
    }

    /**
     * Called with the cached list on the main thread. An empty list keeps the spinner going and
     * asks the network, while a usable one ends any pull in progress and disables load-more before
     * showing the slides.
     */
    protected void onListLoaded(MenuListEntity entity) {
        if (isEmptySlide(entity)) {
            loadingView.startLoading();
            requestNewsList();
        } else {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
            refreshLayout.setEnableLoadmore(false);
            slideView.setSlideData(entity.getSlide());
        }
    }

    /**
     * Asks for the first page of 15 news items of currentMenu, passing the ids as strings and
     * isStudy as 1 or 0. It serves both as the cache fallback and as the pull-to-refresh action.
     */
    private void requestNewsList() {
        CTMediaCloudRequest.getInstance().requestNewsListData(currentMenu.getMenuid() + "", 1, 15, currentMenu.getSharesiteid() + "",
                null, null, AccountUtils.getMemberId(currentActivity),
                LocationUtils.getInstance().getAreas(), isStudy ? 1 : 0, MenuListEntity.class,
                new CmsSubscriber<MenuListEntity>(currentActivity) {
                    @Override
                    public void onSuccess(MenuListEntity data) {
                        updateSlide(data);
                    }

                    private void updateSlide(MenuListEntity listEntity) {
                        // The indicators stop on every reply, but the cache and the slides change
                        // only when the reply has at least one slide item, so an empty reply keeps
                        // what is already shown.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        loadingView.stopLoading();
                        if (listEntity != null && listEntity.getSlide() != null
                                && listEntity.getSlide().getLists() != null
                                && listEntity.getSlide().getLists().size() != 0) {
                            // Writing the cache before showing the slides lets the next
                            // afterViewInit start from this list.
                            saveCache(listEntity);
                            slideView.setSlideData(listEntity.getSlide());
                            refreshLayout.setEnableLoadmore(false);
                        }
                    }

                    @Override
                    public void onFailure(String erroStr) {
                        // On failure only the indicators stop; the slides and the cache stay as
                        // they were.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        loadingView.stopLoading();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_layout:
                openMenuItem(0);
                break;
            case R.id.two_layout:
                openMenuItem(1);
                break;
            case R.id.three_layout:
                openMenuItem(2);
                break;
            case R.id.four_layout:
                openMenuItem(3);
                break;
        }
    }

    /**
     * @param index 打开栏目的位置
     */
    private void openMenuItem(int index) {
        if (menuList == null || menuList.size() == 0) {
            return;
        }
        // In interactive mode, slot 2 drops its first submenu unless that submenu has type "app"
        // or appid APP_MICRO_WISH. It drops it from a copy, so the listed menu keeps it for the next tap.
        MenuEntity menu = menuList.get(index);
        if (isInteractive && index == 2) {
            // Serializing to JSON and parsing back yields a separate object graph, so the removal
            // below cannot reach the menu kept in menuList.
            menu = FastJsonTools.createJsonBean(FastJsonTools.createJsonString(menu), MenuEntity.class);
            if (menu != null && menu.getSubmenu() != null && menu.getSubmenu().size() > 0) {
                if (!menu.getSubmenu().get(0).getType().equals("app")
                        && menu.getSubmenu().get(0).getAppid() != MenuActivity.APP_MICRO_WISH) {
                    menu.getSubmenu().remove(0);
                }
            }
        }
        // The work flag reaches only slot 0; the other slots always open with it set to false.
        boolean isWork = this.isWork && index == 0;
        ActivityUtils.startActivity(currentActivity, menu, isStudy, isInteractive, isWork, index);
    }

    /**
     * Runs on the IO thread from afterViewInit and reads the entry that saveCache writes under the
     * same key.
     */
    protected MenuListEntity loadCachedList() {
        return (MenuListEntity) AppUtil.loadDataFromLocate(currentActivity, cacheKey);
    }

    /**
     * Lets afterViewInit skip both the spinner and the cache read once the slide view holds data.
     */
    protected boolean isSlideLoaded() {
        return slideView.hasData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // With no menus there is nothing to ask for, so the pull just ends.
        if (currentMenu == null) {
            refreshLayout.finishRefresh();
            return;
        }
        requestNewsList();
    }

    protected boolean isEmptySlide(MenuListEntity entity) {
        return entity == null || entity.getSlide() == null || entity.getSlide().getLists() == null
                || entity.getSlide().getLists().size() == 0;
    }

    protected void saveCache(final MenuListEntity entity) {
        // A new thread is started for each save, so the disk write stays off the caller's thread.
        HandlerThread handlerThread = new HandlerThread("save");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                AppUtil.saveDataToLocate(currentActivity, cacheKey, entity);
                // Quitting after the single write ends the looper, so the thread finishes instead
                // of idling.
                handlerThread.quit();
            }
        };
        handler.sendEmptyMessage(1);
    }
}
