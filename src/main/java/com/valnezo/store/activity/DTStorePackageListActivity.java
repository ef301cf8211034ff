/*
 * Shows a store screen of emoji packages grouped into categories in an expandable list, with a
 * banner carousel as the list header. loadStoreData starts several asynchronous loads: an index
 * request, three slot loads or a cached banner page, and a store API task. The mark methods set
 * five loaded flags, one each, and showStoreIfLoaded builds the list rows and the banner pager
 * only once all five are true. Download events reach DownloadStateListener, which finds the
 * package by guid, updates its download state and redraws the row's button if it is on screen.
 * Banner auto-scroll runs on a single-thread scheduler that posts a message to bannerHandler every
 * four seconds; it is stopped in onStop and on a drag, and created anew in onRestart and on the
 * next idle.
 */
package com.valnezo.store.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnezo.ads.model.ShopItem;
import com.valnezo.base.ad.entity.BannerAction;
import com.valnezo.base.ad.entity.InlineAd;
import com.valnezo.base.data.model.page.BannerImage;
import com.valnezo.base.data.model.page.BannerItem;
import com.valnezo.base.data.model.page.ShopConfig;
import com.valnezo.base.data.model.page.StorePage;
import com.valnezo.base.data.model.slot.ShopSlot;
import com.valnezo.base.data.model.slot.ShopSlotTypes;
import com.valnezo.base.thread.TaskDispatcher;
import com.valnezo.base.thread.UiThreadHelper;
import com.valnezo.base.util.ListUtils;
import com.valnezo.sdk.SdkConfigHolder;
import com.valnezo.sdk.SlotLoader;
import com.valnezo.sdk.support.ActivityTracker;
import com.valnezo.sdk.support.LinkBuilder;
import com.valnezo.sdk.util.ScreenUtil;
import com.valnezo.sdk.widget.assets.DrawableLoader;
import com.valnezo.store.StoreAnalytics;
import com.valnezo.store.net.api.StoreApi;
import com.valnezo.store.net.api.StoreApiTask;
import com.valnezo.store.ui.item.PackageItem;
import com.melink.baseframe.ui.KJActivity;
import com.melink.baseframe.util.DensityUtil;
import com.melink.bqmmsdk.adapter.StoreListAdapter;
import com.melink.bqmmsdk.bean.AdBannerInfoBean;
import com.melink.bqmmsdk.bean.EmojiPackage;
import com.melink.bqmmsdk.bean.PackageCategoryBean;
import com.melink.bqmmsdk.download.DownloadEventBus;
import com.melink.bqmmsdk.download.event.DownloadEvent;
import com.melink.bqmmsdk.download.event.DownloadListener;
import com.melink.bqmmsdk.layout.LayoutDrawables;
import com.melink.bqmmsdk.layout.LayoutFactory;
import com.melink.bqmmsdk.manager.EmojiPackageManager;
import com.melink.bqmmsdk.manager.StoreConfigBean;
import com.melink.bqmmsdk.manager.stat.StatEvents;
import com.melink.bqmmsdk.resourceutil.ResourceDimens;
import com.melink.bqmmsdk.resourceutil.ResourceTexts;
import com.melink.bqmmsdk.tools.DownloadTaskManager;
import com.melink.bqmmsdk.tools.ImageRequest;
import com.melink.bqmmsdk.view.DownloadButton;
import com.melink.bqmmsdk.view.ResourceColors;
import com.melink.bqmmsdk.widget.state.EmptyLayout;
import com.melink.bqmmsdk.widget.state.FailedLayout;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 存储列表页
 *
 */
public class DTStorePackageListActivity extends KJActivity implements
		ExpandableListView.OnChildClickListener, Observer {

	/**
	 * Flat positions in this list are computed by flatPositionForParent, which starts counting at
	 * 2 before the first group header.
	 */
	ExpandableListView packageListView; // 包列表视图控件

	StoreListAdapter listAdapter; // 列表适配器

	FailedLayout failedLayout; // 通用的加载失败layout

	EmptyLayout emptyLayout; // 通用的加载过程layout

	ViewPager bannerPager; // 广告条viewpager

	RadioGroup pointsGroup; // 广告条指示点分组

	ImageView bannerErrorView; // 广告条加载失败图

	/**
	 * Set by onPageSelected to the page position modulo the image count, so it stays within 0 to
	 * count - 1.
	 */
	private int currentPage; // 当前广告条索引

	/**
	 * A new executor is created for each schedule, because a shut-down executor cannot be
	 * restarted; it is shut down in onStop, on a drag, and by the legacy instantiateItem when
	 * there is one image.
	 */
	private ScheduledExecutorService scheduler;

	/**
	 * Cleared at the start of each loadStoreData; group positions, findPackageKey keys and
	 * download updates all index into this list.
	 */
	List<PackageCategoryBean> categories = new ArrayList<PackageCategoryBean>();

	/**
	 * Parallel to categories, but a row is either a package (packageIndex set) or an ad or slot
	 * item (packageIndex null), so once ads are inserted a row index can differ from a package
	 * index.
	 */
	ArrayList<List<PackageItem>> categoryItems; // 列表项

	StoreConfigBean storeConfig; // 商店配置

	/**
	 * Banner packages from adBanner; bindBannerClicks looks them up by the non-negative list
	 * indexes it computes.
	 */
	List<EmojiPackage> emojiPackages;

	AdBannerInfoBean adBanner; // 广告条

	/**
	 * Parallel to banners; an entry stays null when its banner has no action.
	 */
	String[] bannerImageUrls;

	/**
	 * The hot and new item and slot pairs add a slot row to categories 0 and 1; the banner pair
	 * adds a slot image to the carousel, and only when there is no cached banner page.
	 */
	ShopItem hotItem;

	ShopItem newItem;

	ShopItem bannerItem;

	ShopSlot hotSlot;

	ShopSlot newSlot;

	ShopSlot bannerSlot;

	/**
	 * Taken from the cached config's "bannerPage"; when it is non-null, loadStoreData skips the
	 * three slot loads.
	 */
	BannerItem[] banners;

	/**
	 * The five loaded flags are reset together in loadStoreData and set by the mark methods;
	 * showStoreIfLoaded does nothing until all five are true.
	 */
	boolean indexLoaded = false;

	boolean bannerLoaded = false;

	boolean hotListLoaded = false;

	boolean remainingListLoaded = false;

	boolean bannerPageLoaded = false;

	private View rootView; // 主视图控件

	private boolean pendingRefresh = false;

	private boolean initialized = false;

	/**
	 * Parallel to the pager's image views; onPageSelected checks the entry at position modulo the
	 * image count.
	 */
	final ArrayList<RadioButton> pointButtons = new ArrayList<RadioButton>(); // 指示点列表

	/**
	 * True means the next idle state should start a new four-second schedule; a drag sets it and
	 * the idle handler clears it.
	 */
	private boolean autoScroll = true;

	/**
	 * Registered with the download bus in onResume and unregistered in onPause, so events only
	 * arrive while the screen is in front.
	 */
	private DownloadListener downloadListener = new DownloadStateListener(this);

	/**
	 * Receives the auto-scroll messages from BannerScrollTask; showStoreIfLoaded also sends it a
	 * first message after 4000 ms.
	 */
	Handler bannerHandler = new MainHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityTracker.register(this);
	}

	/**
	 * Holds the activity through a WeakReference, so the bus registration alone does not keep a
	 * finished activity alive.
	 */
	private final static class DownloadStateListener extends DownloadListener {

		WeakReference<DTStorePackageListActivity> activityRef = null;

		DownloadStateListener(DTStorePackageListActivity activity) {
			this.activityRef = new WeakReference<DTStorePackageListActivity>(
					activity);
		}

		@Override
		public final void onStateChanged(DownloadEvent event) {
			// The activity may have been collected while the listener was still registered; the
			// event is then dropped.
			if (activityRef == null || activityRef.get() == null) {
				return;
			}

			DTStorePackageListActivity activity = activityRef.get();
			// Without an adapter the list rows have not been built yet, so there is nothing to
			// update.
			if (activity.listAdapter == null) {
				return;
			}
			// The key has the form "category@package", for example "1@3" for the fourth package of
			// the second category; a guid not on this screen gives null.
			String key = DTStorePackageListActivity.findPackageKey(activity, event
					.getEmojiPackage().getGuid());
			if (key == null) {
				return;
			}
			int categoryIndex = Integer.parseInt(key.split("@")[0]); // 分类索引
			int packageIndex = Integer.parseInt(key.split("@")[1]); // 包索引

			// Download states used here: "2" downloading, "1" done, "0" not downloaded;
			// updatePackageList reads the same codes.
			if (event.state.equals(DownloadEvent.State.DOWNLOADING)) {
				// A progress of 0 is stored as -1, and updateDownloadButton shows no percentage
				// text while the stored progress is -1.
				float progress = event.getProgress() / event.getTotal();
				if (event.getProgress() == 0) {
					progress = -1;
				}

				((EmojiPackage) activity.categories.get(categoryIndex).getEmojiPackages()
						.get(packageIndex)).setDownloadpro(progress);
				((EmojiPackage) activity.categories.get(categoryIndex).getEmojiPackages()
						.get(packageIndex)).setDownstate("2");
				updateDownloadButton(activity, categoryIndex, packageIndex,
						event, true, progress);
			} else if (event.state.equals(DownloadEvent.State.DONE)) {
				((EmojiPackage) activity.categories.get(categoryIndex).getEmojiPackages()
						.get(packageIndex)).setDownstate("1");
				((EmojiPackage) activity.categories.get(categoryIndex).getEmojiPackages()
						.get(packageIndex)).setDownloadpro(-1);
				updateDownloadButton(activity, categoryIndex, packageIndex,
						event, false, -1);
			} else if (event.state.equals(DownloadEvent.State.FAIL)) {
				((EmojiPackage) activity.categories.get(categoryIndex).getEmojiPackages()
						.get(packageIndex)).setDownstate("0");
				((EmojiPackage) activity.categories.get(categoryIndex).getEmojiPackages()
						.get(packageIndex)).setDownloadpro(-1);
				updateDownloadButton(activity, categoryIndex, packageIndex,
						event, false, -1);
			}

		}
	}

	/**
	 * Called by EmojiPackageManager, which gets this observer in showStoreIfLoaded and loses it in
	 * onDestroy; the refresh runs on a new thread.
	 */
	@Override
	public void update(Observable observable, Object data) {
		refreshInBackground();
	}

	/**
	 * Adds one for each earlier group header plus that group's child count, starting from 2.
	 * Example: group 0 with 5 children and target (1, 3) gives 2 + 1 + 5 = 8, then 8 + 3 = 11. A
	 * child count of -1 returns -1, and the caller treats that as not found.
	 */
	private int flatPositionForParent(final int categoryIndex,
			final int packageIndex) {
		int flatPosition = 2;
		for (int index = 0; index < categoryIndex; ++index) {
			++flatPosition;
			if (listAdapter.getChildrenCount(index) == -1) {
				return -1;
			}
			flatPosition += listAdapter.getChildrenCount(index);
		}
		return flatPosition + packageIndex;
	}

	/**
	 * 控制器初始化操作
	 */
	@Override
	public void a() {
		// The layout is built in code, and its tag carries the name-to-id maps that c() reads;
		// ShopInitTask is posted to the UI handler with a 1000 ms delay.
		rootView = LayoutFactory.createStoreLayout(this);
		setContentView(rootView);

		UiThreadHelper.UiHandler.postDelayed(new ShopInitTask(this), 1000);
	}

	@Override
	public void b() {
		super.b();
	}

	/**
	 * 控制器事件绑定操作
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void c() {
		super.c();

		// Reads rootView, which a() sets, so a() must run before this method; each layout's tag
		// maps view names to generated ids.
		Map<String, Integer> storeListViewIds = (Map<String, Integer>) rootView
				.getTag();
		Map<String, Integer> titleViewIds = (Map<String, Integer>) findViewById(
				storeListViewIds.get("storeListViewTitleView")).getTag();
		LinearLayout backButton = (LinearLayout) rootView
				.findViewById(titleViewIds.get("titleViewButtonBack"));
		backButton.setClickable(true);

		ImageView addButton = (ImageView) rootView
				.findViewById(titleViewIds.get("titleViewImageViewAdd"));
		addButton.setClickable(true);

		TextView textView = (TextView) rootView
				.findViewById(titleViewIds.get("titleViewTextViewText"));

		packageListView = (ExpandableListView) rootView
				.findViewById(storeListViewIds
						.get("storeListExpandableListView"));
		failedLayout = (FailedLayout) rootView
				.findViewById(storeListViewIds.get("storeListFailedlLoadLayout"));
		emptyLayout = (EmptyLayout) rootView
				.findViewById(storeListViewIds.get("storeListEmptyLayout"));

		backButton.setOnClickListener(new BackClickListener(this));
		addButton.setOnClickListener(new AddClickListener(this));
		addButton.setVisibility(View.VISIBLE);

		textView.setText(ResourceTexts.Strings.shopTitle);

		failedLayout.retryButton.setOnClickListener(new RetryClickListener(this));

		// Transparent divider and selector, so rows show no separator lines and no press
		// highlight.
		packageListView.setDivider(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));
		packageListView.setSelector(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));

		// The banner is added as a header here, before updatePackageList sets the adapter, and so
		// takes a flat position ahead of the groups.
		View bannerLayout = LayoutFactory.createBannerLayout(this);
		Map<String, Integer> bannerViewIds = (Map<String, Integer>) bannerLayout
				.getTag();
		packageListView.addHeaderView(bannerLayout);

		// Footer row holding a 106 x 14 dp image, centered, with 10 dp above and below.
		RelativeLayout footLayout = new RelativeLayout(this);
		footLayout.setLayoutParams(new AbsListView.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		int footerImageWidth = DensityUtil.dipToPx(106);
		int footerImageHeight = DensityUtil.dipToPx(14);
		int footerVerticalMargin = DensityUtil.dipToPx(10);

		ImageView footImageView = new ImageView(this);
		footImageView.setImageDrawable(DrawableLoader.load(this,
				"dt_icon_shop_footer.png"));

		RelativeLayout.LayoutParams footerImageParams = new RelativeLayout.LayoutParams(
				footerImageWidth, footerImageHeight);
		footerImageParams.alignWithParent = true;
		footerImageParams.topMargin = footerVerticalMargin;
		footerImageParams.bottomMargin = footerVerticalMargin;
		footerImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		footImageView.setLayoutParams(footerImageParams);

		footLayout.addView(footImageView);

		packageListView.addFooterView(footLayout);

		bannerErrorView = (ImageView) bannerLayout
				.findViewById(bannerViewIds.get("bannerImageViewError"));
		bannerPager = (ViewPager) bannerLayout
				.findViewById(bannerViewIds.get("bannerViewPager"));

		pointsGroup = (RadioGroup) bannerLayout
				.findViewById(bannerViewIds.get("bannerRadioGroupPoints"));

		packageListView.setOnChildClickListener(this);

		// Loading starts only after all views are bound, because the load callbacks fill the list
		// and banner views found above.
		loadStoreData();
	}

	/**
	 * Maps each pager image to a list index. Cached banners come first and get -1 along with their
	 * banner item and URL; images after them get i - banners.length. Without banners, a slot image
	 * at position gets -2 and later images shift back one: with position 1 and four images, i =
	 * 0,1,2,3 give 0,-2,1,2. Only non-negative indexes look up emojiPackages.
	 */
	final void bindBannerClicks(ShopSlot slot, ShopItem item, int position,
			ArrayList<ImageView> imageViews) {
		int listIndex;
		BannerItem bannerItem;
		String bannerUrl;
		EmojiPackage emojiPackage;
		for (int i = 0; i < imageViews.size(); ++i) {
			listIndex = i;
			bannerItem = null;
			bannerUrl = null;
			emojiPackage = null;
			if (banners != null) {
				if (i < banners.length) {
					bannerItem = banners[i];
					bannerUrl = bannerImageUrls[i];
					listIndex = -1;
				} else {
					listIndex = i - banners.length;
				}
			} else if (slot != null && item != null) {
				if (i == position) {
					listIndex = -2;
				} else if (i < position) {
					listIndex = i;
				} else {
					listIndex = i - 1;
				}
			}

			if (listIndex >= 0) {
				emojiPackage = emojiPackages.get(listIndex);
			}
			imageViews.get(i).setOnClickListener(
					new SlotClickListener(this, listIndex, item, slot,
							bannerItem, bannerUrl, emojiPackage));
		}
	}

	final void loadStoreData() {
		// Clearing categories, points and load flags first lets a retry reload without keeping
		// rows, points or answers from the last attempt.
		categories.clear();
		pointButtons.clear();
		indexLoaded = bannerLoaded = hotListLoaded = remainingListLoaded = bannerPageLoaded = false;
		// The index request is sent first; its answer comes back through StoreApiCallback.
		StoreApi api = new StoreApi();
		api.request("index", new StoreApiCallback(this));
		ShopConfig cachedConfig = SdkConfigHolder.getConfig();
		StorePage storePage;
		// Uses the cached banner page if the config has one, which makes the carousel independent
		// of the banner slot load.
		if (cachedConfig != null && (storePage = cachedConfig.getPage("bannerPage")) != null) {
			banners = storePage.bannerItems;
		}

		if (banners == null) {
			// Without cached banners, the banner, hot-list and remaining-list slots are each
			// loaded with their own callback; otherwise BannerLoadTask is posted to the UI thread
			// instead.
			SlotLoader.loadSlot(ShopSlotTypes.ShopSlotType.STORE_BANNER, new BannerCallback(this));
			SlotLoader.loadSlot(ShopSlotTypes.ShopSlotType.STORE_LIST_HOT, new HotListCallback(this));
			SlotLoader.loadSlot(ShopSlotTypes.ShopSlotType.STORE_LIST_REMAINING,
					new RemainingListCallback(this));
		} else {
			UiThreadHelper.UiHandler.post(new BannerLoadTask(this));
		}
		// The listener is created with UI thread mode, so its result arrives on the main thread.
		new StoreApiTask().execute(new StoreApiListener(this, TaskDispatcher.ThreadMode.UI));
	}

	/**
	 * Logs one of two analytics events; reportShopLoadFailed is the entry point for failures.
	 */
	private static void reportShopLoadStatus(boolean success) {
		if (success) {
			StoreAnalytics.logEvent(StatEvents.Event.loadShopPageSuccess.toString());
		} else {
			StoreAnalytics.logEvent(StatEvents.Event.loadShopPageFail.toString());
		}
	}

	static void reportShopLoadFailed() {
		reportShopLoadStatus(false);
	}

	@Override
	public void d() {
		super.d();
	}

	/**
	 * Linear scan over all categories that returns the first match as "i@j", or null when no
	 * package has the guid.
	 */
	private static String findPackageKey(final DTStorePackageListActivity activity, final String guid) {
		for (int i = 0; i < activity.categories.size(); i++) {
			for (int j = 0; j < activity.categories.get(i).getEmojiPackages()
					.size(); j++) {
				if (((EmojiPackage) activity.categories.get(i).getEmojiPackages().get(j))
						.getGuid().equals(guid)) {
					return i + "@" + j;
				}
			}
		}
		return null;
	}

	/**
	 * Shares one list of image views across all pager positions. With more than two images,
	 * getCount returns Integer.MAX_VALUE so paging seems endless, and each position maps to
	 * position modulo the size: with 3 images, position 7 shows image 1. An empty list gives 0
	 * pages.
	 */
	private final class ImagePagerAdapter extends PagerAdapter {

		private ArrayList<ImageView> images;

		public ImagePagerAdapter(ArrayList<ImageView> imageViews) {
			images = imageViews;
		}

		@Override
		public final boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public final int getCount() {
			if (images.size() == 1 || images.size() == 2) {
				return images.size();
			} else if (images.size() > 2) {
				return Integer.MAX_VALUE;
			}
			return 0;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// The same view can serve several positions, so it is removed from its old parent
			// first; adding a view that still has a parent throws.
			View view = images.get(position % images.size());
			ViewParent viewParent = view.getParent();
			if (viewParent != null) {
				((ViewGroup) viewParent).removeView(view);
			}
			container.addView(view);
			return view;
		}

		/**
		 * The legacy overload also shuts down auto-scroll when there is only one image, and moves
		 * a negative remainder into range by adding the size.
		 */
		@Override
		public final Object instantiateItem(View container, int position) {
			if (images.size() == 1) {
				scheduler.shutdown();
			}
			if (images != null && images.size() > 0) {
				position %= images.size();
			}
			int newPosition = position < 0 ? (position + images.size())
					: position;
			ImageView view = images.get(newPosition);
			ViewParent viewParent = view.getParent();
			if (viewParent != null) {
				ViewGroup parent = (ViewGroup) viewParent;
				parent.removeView(view);
			}
			((ViewPager) container).addView(view);
			return view;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View) object);
		}

		/**
		 * Returning null means the pager saves no adapter state.
		 */
		@Override
		public final Parcelable saveState() {
			return null;
		}
	}

	/**
	 * Runs on the scheduler thread and only sends a message, so the page change happens on the
	 * handler's thread and not on the executor.
	 */
	private static final class BannerScrollTask implements Runnable {

		private WeakReference<DTStorePackageListActivity> activityRef;

		public BannerScrollTask(DTStorePackageListActivity activity) {
			activityRef = new WeakReference<DTStorePackageListActivity>(activity);
		}

		@Override
		public final void run() {
			if (activityRef.get() != null) {
				synchronized (activityRef.get().bannerPager) {
					activityRef.get().bannerHandler.obtainMessage()
							.sendToTarget();
				}
			}
		}
	}

	private final class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

		private ArrayList<ImageView> images;
		public BannerPageChangeListener(ArrayList<ImageView> imageViews) {
			images = imageViews;
		}

		@Override
		public final void onPageScrollStateChanged(int state) {
			// The settling state needs no action.
			switch (state) {
			// A drag stops auto-scroll and drops any pending tick. The next idle starts a new
			// 4-second schedule, because a shut-down executor cannot be reused.
			case ViewPager.SCROLL_STATE_DRAGGING:
				autoScroll = true;
				if (scheduler != null) {
					scheduler.shutdown();
					bannerHandler.removeMessages(0);
				}
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				break;
			case ViewPager.SCROLL_STATE_IDLE:
				if (autoScroll) {
					autoScroll = false;
					scheduler = Executors.newSingleThreadScheduledExecutor();
					scheduler.scheduleAtFixedRate(new BannerScrollTask(DTStorePackageListActivity.this), 4L,
							4L, TimeUnit.SECONDS);
				}
				break;
			}	
		}

		@Override
		public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Maps the virtual position back to a real index, for example position 7 with 3 images to
		 * point 1, and records it in currentPage.
		 */
		@Override
		public final void onPageSelected(int position) {
			int newPosition = position % images.size();
			pointButtons.get(newPosition).setChecked(true);
			currentPage = newPosition;
		}
	}

	/**
	 * onStop shuts the scheduler down, so coming back restarts auto-scroll at the same four-second
	 * rate.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (bannerHandler != null) {
			scheduler = Executors.newSingleThreadScheduledExecutor();
			scheduler.scheduleAtFixedRate(new BannerScrollTask(this), 4L,
					4L, TimeUnit.SECONDS);
		}
	}

	/**
	 * On the first visit, timing is started by showStoreIfLoaded once the store is shown; on later
	 * resumes it is started here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		DownloadEventBus.getInstance().register(downloadListener);

		if (!firstLoad) {
			StoreAnalytics
					.startTiming(StatEvents.Event.visitTimeOnShopPage.toString());
		}
	}

	private boolean loadStarted = false;

	/**
	 * 仅实现一次加载操作的方法
	 */
	public final void startLoadOnce() {
		// The flag is set before running loadTask, so a second call does nothing even while the
		// first is still running.
		if (!loadStarted) {
			loadStarted = true;
			loadTask.run();
		}
	}

	/**
	 * Ends the visit timing begun in onResume or showStoreIfLoaded, and stops download updates
	 * while the screen is hidden.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		DownloadEventBus.getInstance().unregister(downloadListener);
		StoreAnalytics.endTiming(StatEvents.Event.visitTimeOnShopPage
				.toString());
	}

	@Override
	protected void onDestroy() {
		// Removes the observer added in showStoreIfLoaded before the activity goes away.
		EmojiPackageManager.getInstance().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void onStop() {
		if (scheduler != null) {
			scheduler.shutdown();
		}
		super.onStop();
	}

	/**
	 * Stays true until showStoreIfLoaded finishes its first full display.
	 */
	boolean firstLoad = true;

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		// Rows mix packages with ad and slot items; only a package row opens its detail page.
		Integer packageIndex = categoryItems.get(groupPosition).get(childPosition).packageIndex;
		if (packageIndex == null) {
			return false;
		}
		// The package is passed as a Serializable extra under "EmojiPackages"; the method returns
		// false both when the row opens a page and when it does not.
		Intent intent = new Intent(this, DTStorePackageDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("EmojiPackages",
				(Serializable) categories.get(groupPosition).getEmojiPackages()
						.get(packageIndex));
		intent.putExtras(bundle);
		a(this, intent);
		return false;
	}

	final void refreshInBackground() {
		// Each call starts a new thread running RefreshTask.
		new Thread(new RefreshTask(this)).start();
	}

	/**
	 * The mark methods always return true and only set their flag; showStoreIfLoaded checks the
	 * flags.
	 */
	static boolean markBannerLoaded(DTStorePackageListActivity activity) {
		activity.bannerLoaded = true;
		return true;
	}

	static boolean markHotListLoaded(DTStorePackageListActivity activity) {
		activity.hotListLoaded = true;
		return true;
	}

	static boolean markRemainingListLoaded(DTStorePackageListActivity activity) {
		activity.remainingListLoaded = true;
		return true;
	}

	static boolean markBannerPageLoaded(DTStorePackageListActivity activity) {
		activity.bannerPageLoaded = true;
		return true;
	}

	static boolean markIndexLoaded(DTStorePackageListActivity activity) {
		activity.indexLoaded = true;
		return true;
	}

	/**
	 * 根据已下载列表刷新各表情包的下载状态，首次调用时创建列表适配器
	 */
	static void updatePackageList(DTStorePackageListActivity activity, List downloadedGuids) {
		// Per package, any state other than "2" first becomes "0", an active download task then
		// sets "2", and a guid in downloadedGuids sets "1" last, so downloaded wins over
		// downloading.
		for (int i = 0; i < activity.categories.size(); i++) {
			PackageCategoryBean category = activity.categories.get(i);
			for (int j = 0; j < category.getEmojiPackages().size(); j++) {
				EmojiPackage emojiPackage = (EmojiPackage) category.getEmojiPackages().get(j);
				if (emojiPackage.getDownstate() == null || !emojiPackage.getDownstate().equals("2")) {
					((EmojiPackage) category.getEmojiPackages().get(j)).setDownstate("0");
				}
				String taskState = DownloadTaskManager.getInstance().getTaskState(emojiPackage.getGuid());
				if (taskState != null && taskState.equals("downloading")) {
					emojiPackage.setDownstate("2");
				}
				if (downloadedGuids.contains(emojiPackage.getGuid())) {
					emojiPackage.setDownstate("1");
				}
			}
		}
		// Rows are built only once, when the adapter does not exist yet; later calls only refresh
		// the existing adapter.
		if (activity.listAdapter == null) {
			activity.categoryItems = new ArrayList<List<PackageItem>>();
			for (int i = 0; i < activity.categories.size(); i++) {
				ArrayList<PackageItem> items = new ArrayList<PackageItem>();
				activity.categoryItems.add(items);
				PackageCategoryBean category = activity.categories.get(i);
				for (int j = 0; j < category.getEmojiPackages().size(); j++) {
					items.add(new PackageItem(j));
				}
			}
			StorePage innerStorePage;
			if (SdkConfigHolder.getConfig() != null) {
				innerStorePage = SdkConfigHolder.getConfig().getPage("innerStorePage");
			} else {
				innerStorePage = null;
			}
			boolean hotAdInserted = false;
			boolean newAdInserted = false;
			// Inline ads marked "hot" go into category 0 and all others into category 1, and each
			// one marks its category so the slot row is skipped there. The position counts from 1:
			// with 4 rows, position 2 goes to index 1, 9 goes to index 4, and 0 or less goes to
			// index 0.
			if (innerStorePage != null) {
				ArrayList<InlineAd> inlineAds = innerStorePage.getInlineAds(activity);
				for (int i = inlineAds.size() - 1; i >= 0; i--) {
					InlineAd inlineAd = inlineAds.get(i);
					int categoryIndex;
					if (TextUtils.equals(inlineAd.category, "hot")) {
						categoryIndex = 0;
						hotAdInserted = true;
					} else {
						newAdInserted = true;
						categoryIndex = 1;
					}
					if (categoryIndex < activity.categoryItems.size()) {
						List<PackageItem> items = activity.categoryItems.get(categoryIndex);
						// 位置从1开始，超出范围时放在末尾
						items.add(inlineAd.position <= 0 ? 0
								: inlineAd.position <= items.size() ? inlineAd.position - 1 : items.size(),
								new PackageItem(inlineAd));
					}
				}
			}
			// A slot row is added only when no inline ad went into that category and both item and
			// slot loaded; its position also counts from 1.
			if (!hotAdInserted && activity.categoryItems.size() > 0 && activity.hotItem != null
					&& activity.hotSlot != null) {
				List hotItems = activity.categoryItems.get(0);
				ListUtils.insertAt(activity.hotSlot.position - 1, hotItems,
						new PackageItem(activity.hotSlot, activity.hotItem));
			}
			if (!newAdInserted && activity.categoryItems.size() > 1 && activity.newItem != null
					&& activity.newSlot != null) {
				List newItems = activity.categoryItems.get(1);
				ListUtils.insertAt(activity.newSlot.position - 1, newItems,
						new PackageItem(activity.newSlot, activity.newItem));
			}
			// Every group is expanded, so all packages are visible without tapping headers.
			activity.listAdapter = new StoreListAdapter(activity, activity.categories, activity.categoryItems);
			activity.packageListView.setAdapter(activity.listAdapter);
			for (int i = 0; i < activity.categories.size(); i++) {
				activity.packageListView.expandGroup(i);
			}
			return;
		}
		activity.listAdapter.notifyDataSetChanged();
	}

	/**
	 * 所有数据加载完成后显示列表与广告条
	 */
	static void showStoreIfLoaded(DTStorePackageListActivity activity) {
		// Proceeds only when all five loads are done; observer registration and the first
		// background refresh happen here, so update() cannot fire before the data exists.
		if (activity.indexLoaded && activity.hotListLoaded && activity.remainingListLoaded
				&& activity.bannerPageLoaded && activity.bannerLoaded) {
			EmojiPackageManager.getInstance().addObserver(activity);
			activity.refreshInBackground();
			reportShopLoadStatus(true);
			activity.failedLayout.setVisibility(View.GONE);
			ShopSlot slot = activity.bannerSlot;
			ShopItem item = activity.bannerItem;
			List<EmojiPackage> bannerPackages = activity.adBanner.getEmojiPackages();
			// Below API 17, isDestroyed does not exist, so the carousel is always built there.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.d.isDestroyed()) {
				// Pager order is cached banners, then banner packages, then the slot image
				// inserted at its position; a point button is added with each image.
				activity.pointButtons.clear();
				ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
				RadioGroup.LayoutParams pointParams = new RadioGroup.LayoutParams(ResourceDimens.pointSize,
						ResourceDimens.pointSize);
				pointParams.leftMargin = ScreenUtil.dipToPx(activity, 10.0F);
				int slotPosition = -1;
				boolean pointChecked;
				if (activity.banners != null) {
					activity.bannerImageUrls = new String[activity.banners.length];
					pointChecked = false;
					for (int i = 0; i < activity.banners.length; i++) {
						BannerItem banner = activity.banners[i];
						BannerAction action = banner.action;
						BannerImageListener imageListener = null;
						BannerErrorListener errorListener;
						// Banners with an action get a link built from the action target with
						// source "shop_banner", plus image listeners; banners without one keep a
						// null URL and no listeners.
						if (action != null) {
							String target = banner.action.target;
							String link = LinkBuilder.build(target, "shop_banner", null, null);
							activity.bannerImageUrls[i] = link;
							imageListener = new BannerImageListener(activity, target, link);
							errorListener = new BannerErrorListener(activity, target, link);
						} else {
							errorListener = null;
						}
						ImageView imageView = new ImageView(activity);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
						BannerImage image = banner.image;
						if (image != null) {
							ImageRequest.with(imageView).placeholder("bqmm_ui_image_bg").listener(imageListener)
									.errorListener(errorListener).load(image.url);
						}
						imageViews.add(imageView);
						RadioButton point = new RadioButton(activity);
						point.setBackgroundDrawable(LayoutDrawables.createPointSelector());
						point.setButtonDrawable(LayoutDrawables.createPointSelector());
						activity.pointsGroup.addView(point, pointParams);
						// The first cached banner gets the checked point; pointChecked then stops
						// the later loops from checking another.
						if (i == 0) {
							point.setChecked(true);
							pointChecked = true;
						}
						activity.pointButtons.add(point);
					}
				} else {
					pointChecked = false;
				}
				activity.emojiPackages = bannerPackages;
				// Banner URLs are collected before any views are made, one per banner package.
				String[] bannerUrls = new String[bannerPackages.size()];
				for (int i = 0; i < bannerPackages.size(); i++) {
					bannerUrls[i] = bannerPackages.get(i).getBanner();
				}
				for (int i = 0; i < bannerPackages.size(); i++) {
					ImageView imageView = new ImageView(activity);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
					ImageRequest.with(imageView).placeholder("bqmm_ui_image_bg").load(bannerUrls[i]);
					imageViews.add(imageView);
					RadioButton point = new RadioButton(activity.d);
					point.setBackgroundDrawable(LayoutDrawables.createPointSelector());
					point.setButtonDrawable(LayoutDrawables.createPointSelector());
					activity.pointsGroup.addView(point, pointParams);
					if (!pointChecked) {
						point.setChecked(true);
						pointChecked = true;
					}
					activity.pointButtons.add(point);
				}
				// The slot image is used only without cached banners; insertAt's return value
				// becomes the slot position that bindBannerClicks matches against.
				if (activity.banners == null && slot != null && item != null) {
					ImageView imageView = new ImageView(activity);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
					ImageRequest.with(imageView).placeholder("bqmm_ui_image_bg")
							.listener(new SlotBannerListener(activity, slot, item)).load(item.imageUrl);
					slotPosition = ListUtils.insertAt(slot.position - 1, imageViews, imageView);
					RadioButton point = new RadioButton(activity);
					point.setBackgroundDrawable(LayoutDrawables.createPointSelector());
					point.setButtonDrawable(LayoutDrawables.createPointSelector());
					activity.pointsGroup.addView(point, pointParams);
					if (!pointChecked) {
						point.setChecked(true);
					}
					activity.pointButtons.add(point);
				}
				// Adapter, click binding and page listener all share the same imageViews list, so
				// their indexes match.
				activity.bannerPager.setAdapter(activity.new ImagePagerAdapter(imageViews));
				activity.bannerPager.setCurrentItem(0);
				activity.bindBannerClicks(slot, item, slotPosition, imageViews);
				activity.bannerPager.setOnPageChangeListener(activity.new BannerPageChangeListener(imageViews));
				// First auto-scroll message after 4000 ms, the same period the scheduler uses.
				activity.bannerHandler.sendEmptyMessageDelayed(0, 4000L);
			}
			// Hides the loading view and ends the first-load phase, so onResume starts the timing
			// from now on.
			activity.emptyLayout.hide();
			activity.firstLoad = false;
			StoreAnalytics.startTiming(StatEvents.Event.visitTimeOnShopPage.toString());
		}
	}

	/**
	 * Collects the guids of downloaded packages, in manager order, for updatePackageList.
	 */
	static List getDownloadedGuids() {
		List<EmojiPackage> downloadedPackages = EmojiPackageManager.getInstance().getDownloadedPackages();
		List guids = new ArrayList<String>();
		for (int i = 0; i < downloadedPackages.size(); i++) {
			guids.add(downloadedPackages.get(i).getGuid());
		}
		return guids;
	}

	private static void updateDownloadButton(final DTStorePackageListActivity activity,
			int categoryIndex, int packageIndex, DownloadEvent storeEvent,
			boolean isDownloading, float progress) {
		// Only rows currently on screen have views to update; rows scrolled off show the stored
		// state when they are bound again.
		int firstVisiblePosition = activity.packageListView
				.getFirstVisiblePosition();
		int lastVisiblePosition = activity.packageListView
				.getLastVisiblePosition();
		// The first call only checks that all earlier groups report a child count; the row index
		// found below gives the real position.
		int flatPosition = activity.flatPositionForParent(categoryIndex, packageIndex);
		if (flatPosition == -1) {
			return;
		}
		List<PackageItem> items = activity.categoryItems.get(categoryIndex);
		int gridIndex = -1;
		// Ad and slot rows shift the package rows, so the row holding this package index is
		// searched for, skipping rows with a null packageIndex.
		for (int i = 0; i < items.size(); ++i) {
			if (items.get(i).packageIndex == null) {
				continue;
			}
			if (items.get(i).packageIndex == packageIndex) {
				gridIndex = i;
				break;
			}
		}

		if (gridIndex == -1) {
			return;
		}

		// Flat position of the row itself; for example row 4 of group 1 after a 5-child group 0 is
		// 2 + 1 + 5 + 4 = 12.
		int flatChildPosition = activity.flatPositionForParent(categoryIndex, gridIndex);
		if (flatChildPosition > lastVisiblePosition
				|| flatChildPosition < firstVisiblePosition) {
			return;
		}
		// The row view is looked up by an id equal to its flat position, and the button inside it
		// by a fixed id.
		View packageView = activity.packageListView.findViewById(flatChildPosition);
		View downloadButtonView = packageView
				.findViewById(570425348);
		// 更新下载按钮
		if (downloadButtonView == null ||
				!(downloadButtonView instanceof DownloadButton)) {
			return;
		}
		// While downloading the button is disabled and shows a rounded percentage, so 0.37 shows
		// as 37; done keeps it disabled with the downloaded look; fail enables it again with the
		// download look.
		if (isDownloading) {
			DownloadButton downloadButton = (DownloadButton) downloadButtonView;
			downloadButton.setState(1);
			if (((EmojiPackage) activity.categories.get(categoryIndex).getEmojiPackages().get(packageIndex))
					.getDownloadpro() != -1) {
				downloadButton.setProgressText(
						ResourceTexts.Strings.downloadingFormat,
						Math.round(progress * 100));
				downloadButton.setProgressColor(ResourceColors.getColor(
						"bqmm_download_button_progress_color", 0xffffffff));
				downloadButton.setProgressBackgroundColor(ResourceColors.getColor(
						"bqmm_download_button_progress_background_color", 0xffffffff));
			}
			downloadButtonView.setEnabled(false);
		} else if (storeEvent.state.equals(DownloadEvent.State.DONE)) {
			downloadButtonView.setEnabled(false);
			DownloadButton downloadButton = (DownloadButton) downloadButtonView;
			downloadButton.setProgressText(ResourceTexts.Strings.downloadedProgressText, 0.0F);
			downloadButton.setText(ResourceTexts.Strings.downloadedLabel);
			downloadButton.setTextColor(ResourceColors.getColor(
					"bqmm_download_button_text_color_downloaded", 0xffbcbcbc));
			downloadButton.setBorderColor(ResourceColors.getColor(
					"bqmm_download_button_border_color_downloaded", 0xffbcbcbc));
			downloadButtonView.setBackgroundColor(ResourceColors.getColor(
					"bqmm_download_button_background_color_downloaded", 0xffffffff));
			downloadButton.setState(0);
		} else if (storeEvent.state.equals(DownloadEvent.State.FAIL)) {
			DownloadButton downloadButton = (DownloadButton) downloadButtonView;
			downloadButton.setState(0);
			downloadButtonView.setEnabled(true);
			downloadButton.setText(ResourceTexts.Strings.downloadLabel);
			downloadButton.setTextColor(ResourceColors.getColor(
					"bqmm_download_button_text_color_download", 0xff1ac6df));
			downloadButton.setBorderColor(ResourceColors.getColor(
					"bqmm_download_button_border_color_download", 0xffbcbcbc));
			downloadButtonView.setBackgroundColor(ResourceColors.getColor(
					"bqmm_download_button_background_color_download", 0xffffffff));
		}
	}

	/**
	 * Runs at most once, through startLoadOnce.
	 */
	private final Runnable loadTask = new LoadTask(this);

}
