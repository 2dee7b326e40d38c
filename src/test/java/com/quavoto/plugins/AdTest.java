/*
 * Checks the ad side of the SDK against the configuration the start cached from default_ad.cnf. It
 * covers position and product settings, parsing of remote and saved configurations, which loaded
 * units can play, how the next unit is picked by weight and rate, position strings, the daily play
 * limit, and each kind of playback with its views. Each test first drains the main looper, so the
 * loading the start posted has run. Several tests change the cached units' fields directly.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.helper.SpUtils;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.item.DisplayInfo;
import com.quavoto.plugins.item.PosControlItem;
import com.quavoto.plugins.module.BannerUtil;
import com.quavoto.plugins.module.NativeUtil;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;
import com.quavoto.plugins.module.products.Module;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

    @Before
    public void loadAds() {
        // the start has cached default_ad.cnf and posted ModuleLoader.startLoad()
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects the names of csj's units of one type, asking the look-up with false as its last
     * argument where unit() asks with true.
     */
    private static List<String> unitNames(SType type) {
        List<String> names = new ArrayList<>();
        for (ControlItem item : PluginControlDataCenter.findProductAllUnitsofType(SProduct.csj, type, false)) {
            names.add(item.mUnitParam);
        }
        return names;
    }

    /**
     * Finds a csj unit by name, or null when no unit of the type has it; the items come back as
     * the objects the data centre holds, so a test that changes their fields changes the cached
     * units.
     */
    private static ControlItem unit(SType type, String name) {
        for (ControlItem item : PluginControlDataCenter.findProductAllUnitsofType(SProduct.csj, type, true)) {
            if (item.mUnitParam.equals(name)) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void startCachesTheShippedConfig() {
        // Position -2 is one the shipped configuration defines, as a video forced to csj.
        PosControlItem pos = PluginControlDataCenter.findPosConfig(-2);
        assertEquals(SType.Video, pos.mType);
        assertEquals(SProduct.csj, pos.mForceProduct);
        assertEquals("5000001", PluginControlDataCenter.findProductCfg(SProduct.csj).mAppId);
        assertTrue(unitNames(SType.ScreenAd).contains("screen_1"));
        // In the shipped configuration video positions are filtered by rate and screen ads are
        // not.
        assertTrue(PluginControlDataCenter.isFilterByRate(SType.Video));
        assertFalse(PluginControlDataCenter.isFilterByRate(SType.ScreenAd));
    }

    @Test
    public void onGotConfigSkipsSpentUnitsAndUnknownSourcesOrTypes() throws Exception {
        // ext_site "40,41" lists two positions, and ext_prop 250 is expected back as a rate of 25.
        // The units with ad_num 0, with the unknown source "nosuch" and with ad_type 9 are all
        // expected to be dropped.
        PluginControlDataCenter.onGotConfig(new JSONObject("{\"convert\":[{\"ext_site\":\"40,41\",\"ext_type\":4,\"ext_prop\":250,\"ext_limit\":3}],"
                + "\"ad_detail\":[{\"pop_type\":0,\"list\":["
                + "{\"ad_source\":\"csj\",\"ad_type\":4,\"ad_unit\":\"open_1\",\"ad_probable\":\"5\",\"ad_num\":\"2\"},"
                + "{\"ad_source\":\"csj\",\"ad_type\":4,\"ad_unit\":\"open_spent\",\"ad_probable\":\"5\",\"ad_num\":\"0\"},"
                + "{\"ad_source\":\"nosuch\",\"ad_type\":4,\"ad_unit\":\"open_nosuch\",\"ad_probable\":\"5\",\"ad_num\":\"2\"},"
                + "{\"ad_source\":\"csj\",\"ad_type\":9,\"ad_unit\":\"type_nine\",\"ad_probable\":\"5\",\"ad_num\":\"2\"}]}]}"));
        PosControlItem pos = PluginControlDataCenter.findPosConfig(41);
        assertEquals(SType.OpenScreen, pos.mType);
        assertEquals(25, pos.mRate);
        // A convert entry with no forced product leaves the position on EMPTY.
        assertEquals(SProduct.EMPTY, pos.mForceProduct);
        assertTrue(PluginControlDataCenter.isFilterByRate(SType.OpenScreen));
        assertTrue(unitNames(SType.OpenScreen).contains("open_1"));
        assertFalse(unitNames(SType.OpenScreen).contains("open_spent"));
        assertFalse(unitNames(SType.OpenScreen).contains("open_nosuch"));
        // type_nine may only turn up under SType.Fault, which the check lets pass; every other
        // type must lack it.
        for (SType type : SType.values()) {
            assertFalse(type != SType.Fault && unitNames(type).contains("type_nine"));
        }
    }

    @Test
    public void doInitReadsTheLastSavedConfig() {
        // The saved string wraps the configuration in a data object, and doInit reads it back from
        // the last_config key that PluginAPI.init writes after login.
        SpUtils.setStringToSp("last_config", "{\"data\":{\"convert\":[{\"ext_site\":\"60\",\"ext_type\":3}],"
                + "\"ad_detail\":[{\"list\":[{\"ad_source\":\"csj\",\"ad_type\":3,\"ad_unit\":\"saved_native\",\"ad_probable\":\"1\",\"ad_num\":\"5\"}]}]}}");
        LastCacheGetter.doInit();
        assertEquals(SType.Native, PluginControlDataCenter.findPosConfig(60).mType);
        assertTrue(unitNames(SType.Native).contains("saved_native"));
        // LastCacheGetter's own look-ups read that cache too
        assertEquals("5000001", LastCacheGetter.findProductCfg(SProduct.csj).mAppId);
        assertTrue(LastCacheGetter.findProductAllUnitsofType(SProduct.csj, SType.Native, false).stream().anyMatch(item -> "saved_native".equals(item.mUnitParam)));
    }

    @Test
    public void loadedUnitsCanPlay() {
        // After the start, each of these five types is expected to have a loaded csj unit that can
        // play; gdt is expected to have no playable screen ad, and Fault never plays.
        for (SType type : new SType[]{SType.ScreenAd, SType.Video, SType.Banner, SType.Native, SType.FullVideo}) {
            assertTrue(type.toString(), PluginHelp.checkCanPlay(SProduct.csj, type));
            assertTrue(type.toString(), PluginHelp.checkCanPlay(type));
        }
        assertFalse(PluginHelp.checkCanPlay(SProduct.gdt, SType.ScreenAd));
        assertFalse(PluginHelp.checkCanPlay(SType.Fault));
    }

    @Test
    public void aUnitLoadedAfterTheInitTimeOutGivesNoSecondInitResult() {
        List<Boolean> results = new ArrayList<>();
        ControlItem screen = unit(SType.ScreenAd, "screen_1");
        // A module whose load never finishes on its own: loaded() reports screen_1 as loaded by
        // hand, later than the init waits.
        var late = new Module() {
            protected void loadAd(ControlItem control) { }
            protected boolean doLoadScreenAd(List<ControlItem> units) { return true; }
            public SProduct getProduct() { return SProduct.csj; }
            public boolean hasType(SType type) { return true; }
            public boolean isLoadReady(ControlItem control) { return false; }
            void loaded() { onUnitLoadResult(screen, true, ""); }
        };
        // doInitProduct returns true once it has started, and reports its result through the
        // callback.
        assertTrue(late.doInitProduct(SType.ScreenAd, results::add));
        // Moving the looper clock on by 15 s lets the init's timeout fire and report false; the
        // late load must not add a second result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        late.loaded();
        assertEquals(List.of(false), results);
    }

    @Test
    public void findNextPushItemByPriorityThenByRate() {
        List<ControlItem> screens = PluginControlDataCenter.findProductAllUnitsofType(SProduct.csj, SType.ScreenAd, true);
        // Every screen unit gets weight 3 and the last one weight 1, so the lowest weight is the
        // one picked.
        for (ControlItem item : screens) {
            item.mWeight = 3;
        }
        ControlItem lowest = screens.get(screens.size() - 1);
        lowest.mWeight = 1;
        // With false as the last argument picking leaves the weight at 1. With true, and even with
        // EMPTY as the product, the same csj unit is picked and its weight rises to 2.
        assertSame(lowest, PluginHelp.findNextPushItem(Integer.MAX_VALUE, SProduct.csj, SType.ScreenAd, false));
        assertEquals(1, lowest.mWeight);
        assertSame(lowest, PluginHelp.findNextPushItem(Integer.MAX_VALUE, SProduct.EMPTY, SType.ScreenAd, true));
        assertEquals(2, lowest.mWeight);
        // a position the unit does not allow leaves it out
        assertEquals("screen_2", PluginHelp.findNextPushItem(9, SProduct.csj, SType.ScreenAd, false).mUnitParam);

        List<ControlItem> videos = PluginControlDataCenter.findProductAllUnitsofType(SProduct.csj, SType.Video, true);
        for (ControlItem item : videos) {
            // With every video rate at 0 nothing is picked; setting the first unit's rate to 100
            // makes it the pick, here at position -1.
            item.mPriorityOrRate = 0;
        }
        assertNull(PluginHelp.findNextPushItem(Integer.MAX_VALUE, SProduct.csj, SType.Video, false));
        videos.get(0).mPriorityOrRate = 100;
        assertSame(videos.get(0), PluginHelp.findNextPushItem(-1, SProduct.csj, SType.Video, false));
    }

    @Test
    public void positions() {
        // Position strings exercised here: a comma list, a range "0-8" with both ends included, a
        // single negative number, a range of negatives "-1--5" covering -1 down to -5, and an
        // empty string that allows any position.
        ControlItem item = new ControlItem();
        item.mPos = "0,1,2";
        assertTrue(item.checkCanUseInPos(2));
        assertFalse(item.checkCanUseInPos(3));
        item.mPos = "0-8";
        assertTrue(item.checkCanUseInPos(8));
        assertFalse(item.checkCanUseInPos(9));
        item.mPos = "-3";
        assertTrue(item.checkCanUseInPos(-3));
        item.mPos = "-1--5";
        assertTrue(item.checkCanUseInPos(-4));
        assertFalse(item.checkCanUseInPos(-6));
        item.mPos = "";
        assertTrue(item.checkCanUseInPos(99));

        // The shipped configuration has a video position at -2 but none at -3.
        assertTrue(PluginHelp.checkCanPlayAtPosition(-2, SType.Video));
        assertFalse(PluginHelp.checkCanPlayAtPosition(-3, SType.Video));
    }

    @Test
    public void dailyLimitStopsAUnit() {
        // Plays full_video_1 as many times as its daily limit allows, counting each play at
        // position 0. With a limit of 3, for example, three checks pass and the fourth fails, no
        // unit is picked, and position 0's count is 3.
        ControlItem fullVideo = unit(SType.FullVideo, "full_video_1");
        for (int i = 0; i < fullVideo.mMaxPlayTimeLimitToday; i++) {
            assertTrue(PluginHelp.checkCanPlay(SProduct.csj, SType.FullVideo));
            PluginStatusControl.addPlayedTimesToday(0, fullVideo);
        }
        assertFalse(PluginHelp.checkCanPlay(SProduct.csj, SType.FullVideo));
        assertNull(PluginHelp.findNextPushItem(Integer.MAX_VALUE, SProduct.csj, SType.FullVideo, false));
        assertEquals(fullVideo.mMaxPlayTimeLimitToday, PluginStatusControl.getPlayedTimesToday(0));
    }

    @Test
    public void playback() {
        // Playback needs an activity as the context; the banner container ends up two levels under
        // that activity's decor view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.setContext(activity);
        Module module = SProduct.csj.getModule();
        AtomicReference<Boolean> result = new AtomicReference<>();

        ControlItem screen = unit(SType.ScreenAd, "screen_1");
        module.playScreenAd(1, screen, result::set);
        assertTrue(result.get());
        // A screen play is counted for its unit, while the video play below is counted for its
        // position -1.
        assertEquals(1, PluginStatusControl.getPlayedTimesToday(screen));
        // played, so not loaded until the reload reports: a second play fails
        module.playScreenAd(1, screen, result::set);
        assertFalse(result.get());
        // Draining the looper lets the reload report, after which the unit is ready again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(module.isLoadReady(screen));

        ControlItem video = unit(SType.Video, "video_1");
        module.playVideoAd(-1, video, result::set);
        assertTrue(result.get());
        assertEquals(1, PluginStatusControl.getPlayedTimesToday(-1));

        ControlItem banner = unit(SType.Banner, "banner_1");
        module.playBannerAd(3, null, banner, result::set, false);
        assertTrue(result.get());
        View container = BannerUtil.getContainer();
        assertSame(activity.getWindow().getDecorView(), container.getParent().getParent());
        assertEquals(View.VISIBLE, container.getVisibility());
        // Hiding the banner keeps the container but sets it to GONE.
        module.doHideBannerAd(banner);
        assertEquals(View.GONE, container.getVisibility());
        // a centred banner: the same one again only shows it, and it can come back after another
        View centred = new View(activity);
        BannerUtil.displayBanner1(banner, centred);
        BannerUtil.displayBanner1(banner, centred);
        BannerUtil.displayBanner1(new ControlItem(), new View(activity));
        BannerUtil.displayBanner1(banner, centred);
        assertSame(container, centred.getParent().getParent());
        // Showing the same banner again does not add it twice, so the container keeps a single
        // child.
        assertEquals(1, ((ViewGroup) container).getChildCount());
        assertEquals(View.VISIBLE, container.getVisibility());

        // The native ad is placed from the bottom-left corner: 30 from the left, 40 up from the
        // bottom, 300 wide and 120 high. The assertions undo scale and translation about the
        // view's centre to find the drawn edges, so the drawn bottom must be the root's height
        // minus 40.
        DisplayInfo info = new DisplayInfo();
        info.xByLeftBottom = 30;
        info.yByLeftBottom = 40;
        info.width = 300;
        info.height = 120;
        module.playNativeAd(4, info, unit(SType.Native, "native_1"), result::set);
        assertTrue(result.get());
        // 200 ms of looper time lets the native view be laid out and placed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ViewGroup root = NativeUtil.getNativeContainer();
        View ad = root.getChildAt(0);
        assertEquals(300, ad.getWidth() * ad.getScaleX(), 0.5);
        assertEquals(120, ad.getHeight() * ad.getScaleY(), 0.5);
        assertEquals(30, ad.getLeft() + ad.getTranslationX() + ad.getWidth() * (1 - ad.getScaleX()) / 2, 0.5);
        assertEquals(root.getHeight() - 40, ad.getBottom() + ad.getTranslationY() - ad.getHeight() * (1 - ad.getScaleY()) / 2, 0.5);
        // Hiding position 4 removes the native view from the container.
        module.doHideNativeAd(4, null);
        assertEquals(0, root.getChildCount());

        // The open-screen play uses an item built by hand with only its product and type set, not
        // one taken from the configuration.
        ControlItem open = new ControlItem();
        open.mProduct = SProduct.csj;
        open.mType = SType.OpenScreen;
        module.playOpenScreenAd(activity, open, result::set);
        assertTrue(result.get());
    }
}
