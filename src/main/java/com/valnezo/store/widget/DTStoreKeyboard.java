/*
 * Hosts an emoji keyboard in a RelativeLayout: a ViewPager of emoji package tabs with a tab strip,
 * a store button and an optional search button. setup must run before initialize. It stores the
 * FragmentManager, reads banner lists from the SDK config pages and builds the layout view, whose
 * tag initialize reads to find child views and wire the pager adapter. refreshPackages builds the
 * tab list from EmojiPackageManager and adds synthetic tabs. It runs once in initialize and again
 * when the observer, registered through attachObserver, reports a change, either at once or
 * deferred until window focus returns. Visibility changes notify the PanelController and drive the
 * analytics timed events, and page changes pause and resume neighbouring tab fragments.
 */
package com.valnezo.store.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valnezo.core.config.remote.model.ShopSlot;
import com.valnezo.core.config.remote.page.ShopConfig;
import com.valnezo.core.config.remote.page.StorePage;
import com.valnezo.core.model.banner.ShopBanner;
import com.valnezo.core.thread.ThreadMode;
import com.valnezo.core.thread.UiThreadHelper;
import com.valnezo.request.ShopCallback;
import com.valnezo.request.model.ShopItem;
import com.valnezo.sdk.SdkConfigHolder;
import com.valnezo.store.StoreAnalytics;
import com.valnezo.store.data.loader.KeyboardDataLoader;
import com.valnezo.store.data.tracker.EventTracker;
import com.valnezo.store.observer.PackageObserver;
import com.valnezo.store.panel.controller.PanelController;
import com.valnezo.store.widget.support.KeyboardHolder;
import com.melink.bqmmsdk.adapter.KeyboardPagerAdapter;
import com.melink.bqmmsdk.bean.Emoji;
import com.melink.bqmmsdk.bean.EmojiPackage;
import com.melink.bqmmsdk.cache.CacheManager;
import com.melink.bqmmsdk.core.EmojiConfig;
import com.melink.bqmmsdk.core.EmojiPackageManager;
import com.melink.bqmmsdk.core.stat.event.StatEvent;
import com.melink.bqmmsdk.layout.KeyboardLayoutBuilder;
import com.melink.bqmmsdk.resourceutil.ResourceDims;
import com.melink.bqmmsdk.ui.keyboard.CollectTabFragment;
import com.melink.bqmmsdk.ui.keyboard.EmojiPackageFragment;
import com.melink.bqmmsdk.ui.keyboard.KeyboardListener;
import com.melink.bqmmsdk.ui.keyboard.KeyboardTabStrip;
import com.melink.bqmmsdk.ui.keyboard.PreloadDataListener;
import com.melink.bqmmsdk.ui.keyboard.RecommendTabFragment;
import com.melink.bqmmsdk.ui.keyboard.StoreTabFragment;
import com.melink.bqmmsdk.ui.keyboard.TabPageListener;
import com.melink.bqmmsdk.ui.keyboard.UnicodeEmojiFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class DTStoreKeyboard extends RelativeLayout implements
        TabPageListener, PreloadDataListener, Observer {

    /**
     * Latest window focus state. update refreshes at once only while this is true.
     */
    private boolean hasWindowFocus = false;

    /**
     * Created in initialize, so it is null before that, which is why putEmojiCache and the
     * listener callbacks check for null.
     */
    KeyboardPagerAdapter pagerAdapter;

    /**
     * Passed to the layout builder and gates the search button hookup. Nothing in this class
     * changes it from true.
     */
    private boolean searchEnabled = true;

    EventTracker eventTracker;

    private KeyboardTabStrip tabStrip;

    /**
     * Not assigned in this class. While it is null, show and hide notifications are skipped and
     * onDraw does not poll for animation.
     */
    PanelController visibilityListener;

    /**
     * True between onAttachedToWindow and onDetachedFromWindow. The show branch of
     * onVisibilityChanged does its work only while this is true.
     */
    private boolean attached = false;

    private boolean detached;

    private View keyboardView;


    /**
     * The tab list given to the adapter, synthetic tabs included. Its indices match ViewPager
     * positions, which update and refreshPackages rely on.
     */
    private List<EmojiPackage> packages;

    private List<EmojiPackage> remotePackages;

    ImageView emojiNewBadge;

    private ViewPager viewPager;


    /**
     * Tab key recorded by update and used by refreshPackages to return to the same tab. It holds
     * "0" or "1" for those tab types, "3" for a default package without a guid, otherwise the
     * package guid.
     */
    private String currentTabGuid;

    /**
     * Set to 0 on attach and to 1 on each focus gain. A deferred refresh runs on focus only when
     * this is already 1, so the first focus gain after attaching only records focus.
     */
    private int focusState;

    /**
     * Set when update arrives without window focus. refreshPackages clears it at its start.
     */
    private boolean needsRefresh;

    private KeyboardListener keyBoardListener;

    private boolean firstShown = false;

    private final PackageObserver observer = new PackageObserver(
            this);

    Context hostContext;

    private FragmentManager fragmentManager;

    /**
     * The three banner lists are filled from config pages in setup and passed to the adapter in
     * initialize.
     */
    ArrayList<ShopBanner> emojiTabItems = new ArrayList<ShopBanner>();

    ArrayList<ShopBanner> recommendItems = new ArrayList<ShopBanner>();

    ArrayList<ShopBanner> collectItems = new ArrayList<ShopBanner>();

    /**
     * Emoji lists keyed by tab guid. A later put for the same guid replaces the earlier list.
     */
    private Map<String, List<Emoji>> emojiCache = new HashMap<String, List<Emoji>>();

    private Map<String, List<Emoji>> preloadCache = new HashMap<String, List<Emoji>>();

    public DTStoreKeyboard(Context context) {
        super(context);
        // The constructors without a FragmentManager require a FragmentActivity context, and a
        // ClassCastException follows otherwise. The attribute constructors rely on onFinishInflate
        // to run initialize; this one is not inflated, so it calls initialize itself.
        setup(context, ((FragmentActivity)context).getSupportFragmentManager());
        initialize();
    }

    public DTStoreKeyboard(Context context, FragmentManager fm) {
        // The caller supplies the FragmentManager, so this constructor does not require a
        // FragmentActivity context.
        super(context);
        setup(context, fm);
        initialize();
    }

    public DTStoreKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, ((FragmentActivity)context).getSupportFragmentManager());
    }


    public DTStoreKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context, ((FragmentActivity)context).getSupportFragmentManager());
    }


    @Override
    public void update(Observable observable, Object data) {
        // The page index is read against the current list. If the list shrank, the index is
        // clamped to the last entry, so 7 with five packages becomes 4.
        int currentItem = this.viewPager.getCurrentItem();

        final List<EmojiPackage> dataSourceList = this.packages;
        // With a null or empty list the key stays "".
        String newCurrentTabGuid = "";

        if (isNotEmpty(dataSourceList)) {
            if (currentItem >= dataSourceList.size()) {
                currentItem = dataSourceList.size() - 1;
            }
            if ("0".equals(dataSourceList.get(currentItem).getTab_type())) {
                newCurrentTabGuid = "0";
            } else if ("1".equals(dataSourceList.get(currentItem).getTab_type())) {
                newCurrentTabGuid = "1";
            } else if (TextUtils.equals(dataSourceList.get(currentItem).getIsDefaultPackage(), "0")
                    && dataSourceList.get(currentItem).getGuid() == null) {
                // "3" marks a default package that has no guid, since a null guid cannot serve as
                // the key.
                newCurrentTabGuid = "3";
            } else {
                newCurrentTabGuid = dataSourceList.get(currentItem).getGuid();
            }
        }
        this.currentTabGuid = newCurrentTabGuid;
        // Without focus, the refresh is deferred. onWindowFocusChanged runs it when focus returns,
        // provided focus was gained once since attaching.
        if (this.hasWindowFocus) {
            this.refreshPackages();
        } else {
            this.needsRefresh = true;
        }
    }

    /**
     * Must run before initialize, because initialize uses fragmentManager and reads the tag of the
     * keyboardView built here. A missing config or page leaves that banner list empty.
     */
    private void setup(Context context, FragmentManager fragmentManager) {
        this.hostContext = context;
        this.fragmentManager = fragmentManager;
        ShopConfig cfg = SdkConfigHolder.getConfig();
        if (cfg != null) {
            StorePage page = cfg
                    .getPage("innerRecommendTab");
            if (page != null) {
                this.recommendItems.addAll(page.getBanners(getContext()));
            }

            page = cfg.getPage("innerEmojiTab");
            if (page != null) {
                this.emojiTabItems.addAll(page.getBanners(getContext()));
            }

            page = cfg.getPage("innerCollectTab");
            if (page != null) {
                this.collectItems.addAll(page.getBanners(getContext()));
            }
        }
        this.keyboardView = KeyboardLayoutBuilder.build(context, this.searchEnabled);
        this.addView(this.keyboardView);
    }

    public final void attachObserver() {
        EmojiPackageManager.getInstance().addObserver(this.observer);
        this.detached = false;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.initialize();
    }

    private void initialize() {

        // Both managers are initialised before refreshPackages asks EmojiPackageManager for
        // packages.
        EmojiPackageManager.getInstance().init();
        CacheManager.getInstance().init();

        // The layout builder's view is expected to carry a Map from child names to view ids as its
        // tag.
        @SuppressWarnings("unchecked") Map<String, Integer> idMap = (Map<String, Integer>) this.keyboardView
                .getTag();
        // 商店按钮
        Integer keyboardButtonStoreId = idMap.get("keyboardButtonStore");
        // Emoji Viewpager
        Integer keyboardParentViewPagerId = idMap
                .get("keyboardParentViewPager");

        Integer imageViewEmojiNewId = idMap
                .get("keyboardImageViewEmojiNew");

        Integer pagerSlidingTabStripId = idMap
                .get("pagerSlidingTabStrip");

        Integer searchGifButtonId = idMap.get("SearchGifButton");


        // A missing id leaves that field null. The layout must provide the pager and tab strip
        // ids, because both are used below without a check.
        if (keyboardParentViewPagerId != null) {
            this.viewPager = (ViewPager) this.keyboardView
                    .findViewById(keyboardParentViewPagerId);
        }

        if (imageViewEmojiNewId != null) {
            this.emojiNewBadge = (ImageView) this.keyboardView
                    .findViewById(imageViewEmojiNewId);
        }

        if (pagerSlidingTabStripId != null) {
            this.tabStrip = (KeyboardTabStrip) this.keyboardView
                    .findViewById(pagerSlidingTabStripId);
        }
        
        this.pagerAdapter = new KeyboardPagerAdapter(
                this.fragmentManager, 1,
                this.hostContext, this.emojiTabItems, this.recommendItems, this.collectItems,
                this.tabStrip);
        // The runnable is posted to the main handler, so it runs on the main thread in a later
        // pass, not inside this call.
        UiThreadHelper.mainHandler.post(new KeyboardInitRunnable(this));
        this.tabStrip.setTabListener(this);
        if (this.searchEnabled && searchGifButtonId != null) {
            RelativeLayout searchButton = (RelativeLayout) this.keyboardView
                    .findViewById(searchGifButtonId);
            searchButton.setOnClickListener(new SearchGifClickListener(this));
        }

        final KeyboardDataLoader dataLoader = new KeyboardDataLoader();

        // The data load starts before the first refresh, and its results arrive through
        // KeyboardDataCallback holding this keyboard.
        dataLoader.load(new KeyboardDataCallback(this, ThreadMode.Target.UI));

        // On this first call the pager has no adapter yet, so refreshPackages attaches the adapter
        // and the page listener.
        refreshPackages();

        if (keyboardButtonStoreId != null) {
            RelativeLayout button = (RelativeLayout) this.keyboardView
                    .findViewById(keyboardButtonStoreId);
            button.setOnClickListener(new StoreButtonClickListener(this));
        }

    }

    private void refreshPackages() {
        // Cleared first, so a refresh that was deferred is not repeated after this one.
        this.needsRefresh = false;
        List<EmojiPackage> packages = EmojiPackageManager.getInstance().getPackages();
        EmojiPackage recommendTabPackage = new EmojiPackage();
        // A synthetic tab of type "-1" is put at the front.
        recommendTabPackage.setTab_type("-1");
        packages.add(0, recommendTabPackage);

        // With unicode emoji on, the first default package ("0") is replaced by a synthetic
        // unicode package of tab type "2" at the front. A list of [X, default, Y] becomes
        // [unicode, "-1", X, Y].
        if (EmojiConfig.getInstance().isUnicodeEmojiEnabled()) {
            EmojiPackage defaultPackage = null;
            // 有默认包的时候 先删除原包
            for (int i = 0; i < packages.size(); i++) {

                if (packages.get(i).getIsDefaultPackage() != null
                        && packages.get(i).getIsDefaultPackage().equals("0")) {
                    defaultPackage = packages.get(i);
                    break;
                }
            }
            if (defaultPackage != null) {
                packages.remove(defaultPackage);
            }

            // 添加Unicode emojiPackage

            EmojiPackage emojiPackage = new EmojiPackage();
            emojiPackage.setGuid("defatul_unicode_emoji");
            // When a "3" key is looked up later, this synthetic package is the first default
            // package found, because the original one was removed above.
            emojiPackage.setIsDefaultPackage("0");
            emojiPackage.setIshaddown(true);
            emojiPackage.setTab_type("2");

            packages.add(0, emojiPackage);

        }

        this.packages = packages;

        this.remotePackages = EmojiPackageManager.getInstance()
                .getRemotePackages();

        // The store tab ("0") is dropped when there are no remote packages and no recommend
        // banners. Otherwise it is placed at index 0, so with unicode on the list starts [store,
        // unicode, "-1", ...].
        if (!isNotEmpty(this.remotePackages) && !isNotEmpty(this.recommendItems)) {
            if (isNotEmpty(this.packages)) {
                if ("0".equals(this.packages.get(0).getTab_type())) {
                    this.packages.remove(0);
                }
            }
        } else {
            if (this.packages.size() == 0
                    || !"0".equals(this.packages.get(0).getTab_type())) {
                EmojiPackage storeTabPackage = new EmojiPackage();
                storeTabPackage.setTab_type("0");
                this.packages.add(0, storeTabPackage);
            }
        }
        // A listener set through setKeyBoardListener is kept; the default is made only when none
        // is set.
        if (this.keyBoardListener == null) {
            this.keyBoardListener = new KeyboardListener(
                    EmojiConfig.getInstance());
        }

        // The adapter gets the new list, with this keyboard as the callback for page and preload
        // events.
        this.pagerAdapter.setPackages(this.packages);
        this.pagerAdapter.setCallback(this);
        this.pagerAdapter.setRemotePackages(this.remotePackages);
        
        // The first refresh attaches the adapter and the page listener. Later refreshes notify it
        // and try to return to the recorded tab.
        if (this.viewPager.getAdapter() != null) {
            // -1 means no tab matched the key, and the pager then keeps its current position.
            int newCurrentItem = -1;
            String tabTypeId = this.currentTabGuid;
            // 按记录的tab找回对应页
            if (tabTypeId != null) {
                switch (tabTypeId) {
                    case "0":
                        // The store tab always sits at index 0 when it is present, so no search is
                        // needed.
                        newCurrentItem = 0;
                        break;
                    case "1":
                        for (int i = 0; i < this.packages.size(); i++) {
                            if ("1".equals(this.packages.get(i).getTab_type())) {
                                newCurrentItem = i;
                                break;
                            }
                        }
                        break;
                    case "3":
                        for (int i = 0; i < this.packages.size(); i++) {
                            if (this.packages.get(i).getIsDefaultPackage() != null
                                    && this.packages.get(i).getIsDefaultPackage().equals("0")) {
                                newCurrentItem = i;
                                break;
                            }
                        }
                        break;
                    default:
                        for (int i = 0; i < this.packages.size(); i++) {
                            String packageGuid = this.packages.get(i).getGuid();
                            if (packageGuid != null && packageGuid.equals(tabTypeId)) {
                                newCurrentItem = i;
                                break;
                            }
                        }
                        break;
                }
            }
            // The found index, or -1, is kept in the static ResourceDims.selectedPageIndex, which
            // all instances share, before the adapter is notified.
            ResourceDims.selectedPageIndex = newCurrentItem;

            this.pagerAdapter.notifyDataSetChanged();
            if (newCurrentItem != -1) {
                this.viewPager.setCurrentItem(newCurrentItem);
            }
        } else {
            this.viewPager.setAdapter(this.pagerAdapter);

            // One page is kept on each side of the current one. onTopPageChanged pauses and
            // resumes exactly those neighbours.
            this.viewPager.setOffscreenPageLimit(1);

            this.viewPager.addOnPageChangeListener(new KeyboardPageChangeListener(this));
        }

        // 初始化Indicator
        this.tabStrip.setViewPager(this.viewPager);

        this.tabStrip.setVisibility(VISIBLE);

    }

    private static <T> boolean isNotEmpty(List<T> list) {
        return list != null && list.size() > 0;
    }

    public void setKeyBoardListener(KeyboardListener listener) {
        // A listener set here is kept by later refreshes, which create the default only when none
        // is set.
        this.keyBoardListener = listener;
    }

    public final void show() {
        if (this.getVisibility() != View.VISIBLE) {
            this.setVisibility(VISIBLE);
        }
    }

    public final void putEmojiCache(String tabGuid, List<Emoji> emojiList) {
        // The whole map is handed to the adapter on each put. Entries put before the adapter
        // exists stay in the map and go along with the next put after initialize.
        this.emojiCache.put(tabGuid, emojiList);
        if (this.pagerAdapter != null) {
            this.pagerAdapter.setEmojiCache(this.emojiCache);
        }
    }



    @Override
    public void onTopPageChanged(int position, int pageCount) {
        if (this.pagerAdapter != null) {
            // On an inner page the left neighbour is paused and the right one resumed, so position
            // 2 of 5 pauses page 1 and resumes page 3. At the first page only the right neighbour
            // is resumed, at the last only the left is paused, and with a single page nothing
            // happens.
            if (position > 0 && position < pageCount - 1) {
                Fragment pausedFragment = (Fragment) this.pagerAdapter
                        .instantiateItem(this.viewPager, position - 1);
                pauseFragment(pausedFragment);

                Fragment resumeFragment = (Fragment) this.pagerAdapter
                        .instantiateItem(this.viewPager, position + 1);
                resumeFragment(resumeFragment);
            } else if (position == 0 && pageCount > 1) {
                Fragment resumeFragment = (Fragment) this.pagerAdapter
                        .instantiateItem(this.viewPager, position + 1);
                resumeFragment(resumeFragment);
            } else if ((position == pageCount - 1) && pageCount > 1) {
                Fragment pausedFragment = (Fragment) this.pagerAdapter.instantiateItem(
                        this.viewPager, position - 1);
                pauseFragment(pausedFragment);
            }
        }
    }

    private static void pauseFragment(Fragment fragment) {
        // Fragments of other types, and null, are ignored.
        if (fragment instanceof EmojiPackageFragment) {
            ((EmojiPackageFragment) fragment).pauseContent();
        } else if (fragment instanceof UnicodeEmojiFragment) {
            ((UnicodeEmojiFragment) fragment).pauseContent();
        }else if(fragment instanceof RecommendTabFragment){
            ((RecommendTabFragment) fragment).pauseContent();
        }else if(fragment instanceof CollectTabFragment){
            ((CollectTabFragment) fragment).pauseContent();
        }else if(fragment instanceof StoreTabFragment){
            ((StoreTabFragment) fragment).pauseContent();
        }
    }

    private static void resumeFragment(Fragment fragment) {
        // Uses the same type checks as pauseFragment. Any other fragment type, and null, is left
        // alone.
        if (fragment instanceof EmojiPackageFragment) {
            ((EmojiPackageFragment) fragment).resumeContent();
        } else if (fragment instanceof UnicodeEmojiFragment) {
            ((UnicodeEmojiFragment) fragment).resumeContent();
        }else if(fragment instanceof RecommendTabFragment){
            ((RecommendTabFragment) fragment).resumeContent();
        }else if(fragment instanceof CollectTabFragment){
            ((CollectTabFragment) fragment).resumeContent();
        }else if(fragment instanceof StoreTabFragment){
            ((StoreTabFragment) fragment).resumeContent();
        }
    }

    @Override
    public void onInitPreloadData(String tabGuid, List<Emoji> rcmdEmojiList) {
        // Keyed by tab guid, so a later preload for the same tab replaces the earlier list. The
        // whole map is passed on once the adapter exists.
        this.preloadCache.put(tabGuid, rcmdEmojiList);
        if (this.pagerAdapter != null) {
            this.pagerAdapter.setPreloadCache(this.preloadCache);
        }
    }

    /**
     * Each outcome is handed, with the holder and the result, to a task posted to the main
     * handler. The keyboard is therefore updated on the main thread, whatever thread the callback
     * arrives on.
     */
    static final class EmojiLoadCallback extends
            KeyboardHolder implements ShopCallback {

        EmojiLoadCallback(DTStoreKeyboard keyboard) {
            super(keyboard);
        }

        @Override
        public final void onSuccess(ShopItem item, ShopSlot slot) {
            UiThreadHelper.mainHandler.post(new EmojiLoadedTask(this, slot, item));

        }

        @Override
        public final void onFailure(int reason, String msg) {
            UiThreadHelper.mainHandler.post(new EmojiFailedTask(this));
        }
    }

    /**
     * Follows the same posting pattern as EmojiLoadCallback, using the recommend tasks.
     */
    static final class RecommendLoadCallback extends
            KeyboardHolder implements ShopCallback {

        RecommendLoadCallback(DTStoreKeyboard keyboard) {
            super(keyboard);
        }

        @Override
        public final void onSuccess(ShopItem item, ShopSlot slot) {
            UiThreadHelper.mainHandler.post(new RecommendLoadedTask(this, slot, item));
        }

        @Override
        public final void onFailure(int reason, String message) {
            UiThreadHelper.mainHandler.post(new RecommendFailedTask(this));
        }
    }

    /**
     * Follows the same posting pattern, using the reload tasks.
     */
    static final class ReloadCallback extends
            KeyboardHolder implements ShopCallback {

        ReloadCallback(DTStoreKeyboard keyboard) {
            super(keyboard);
        }

        @Override
        public final void onSuccess(ShopItem item, ShopSlot slot) {
            UiThreadHelper.mainHandler.post(new ReloadLoadedTask(this, slot, item));

        }

        @Override
        public final void onFailure(int reason, String message) {
            UiThreadHelper.mainHandler.post(new ReloadFailedTask(this));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
        // Reset so that the first focus gain after attaching does not run a deferred refresh.
        this.focusState = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
        // The observer is removed here. Attaching the view again does not add it back, so
        // attachObserver must be called again for updates to arrive.
        EmojiPackageManager.getInstance().deleteObserver(
                this.observer);
        this.detached = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        this.hasWindowFocus = hasWindowFocus;
        if (hasWindowFocus) {
            
            // A deferred refresh runs only if focus was already gained since attaching. For
            // example: attach (0), gain focus (1), lose focus, update sets needsRefresh, then
            // gaining focus again refreshes.
            if (this.focusState > 0 && this.needsRefresh) {
                this.refreshPackages();
            }
            this.focusState = 1;
            invalidate();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // The window going GONE ends the timed keyboard visit.
        if (visibility == GONE) {

            // 关闭表情键盘
            StoreAnalytics.endTimedEvent(StatEvent.visitTimeOnKeyboard.toString());
        }
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if (visibility == VISIBLE) {
            // The show work runs only while attached. The hide path below runs either way.
            if (this.attached) {
                if (!this.firstShown) {
                    this.firstShown = true;
                }
                // A change to the activity's decor view is the whole window changing, and it is
                // not reported to the listener. This cast needs an Activity context.
                if (changedView != ((Activity) getContext()).getWindow()
                        .getDecorView()) {
                    if (this.visibilityListener != null) {
                        this.visibilityListener.onPanelShown(changedView);
                        // The adapter is told about the show only when a listener is set.
                        this.pagerAdapter.onKeyboardShown();
                    }
                }

                EmojiPackageManager.getInstance().refresh();

                // 打开表情
                StoreAnalytics.startTimedEvent(StatEvent.visitTimeOnKeyboard.toString());
                StoreAnalytics.logEvent(StatEvent.openKeyboard.toString());


            }


        } else {
            // Each hide that is not the decor view is reported to the listener, and the visit
            // event is ended and logged every time.
            if (changedView != ((Activity) getContext()).getWindow()
                    .getDecorView()) {
                if (this.visibilityListener != null) {
                    this.visibilityListener.onPanelHidden(changedView);
                }
            }
            StoreAnalytics.endTimedEvent(StatEvent.visitTimeOnKeyboard.toString());
            StoreAnalytics.logEvent(StatEvent.closeKeyboard.toString());
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.visibilityListener != null) {
            // Redraws again each frame while the panel controller reports an animation in
            // progress.
            if (this.visibilityListener.isAnimating()) {
                invalidate();
            }
        }
    }

    public final KeyboardListener getKeyBoardListener() {
        return this.keyBoardListener;
    }
}
