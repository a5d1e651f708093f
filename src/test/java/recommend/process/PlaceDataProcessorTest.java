/*
 * Robolectric tests for PlaceDataProcessor.end, which turns a place's default beans (taken from
 * ProcessCacheManager.defaultDataMap) and its online ids into the prepared list kept in
 * preparedCache, then runs an end callback. They also cover DefaultDataManager.getDefaultDataList
 * and the place blacklists. setUp resets the cache singleton and the place cache and sets
 * p.excluded as the excluded package, so each test starts from the same state.
 */
package recommend.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRGsonUtil;
import com.ralbetec.jalnoren.wmrecommend.core.bean.BlackListBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.PlaceConfig;
import com.ralbetec.jalnoren.wmrecommend.core.bean.PreparedListCacheBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsData;
import com.ralbetec.jalnoren.wmrecommend.core.defaultdata.DefaultDataImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import recommend.util.ExcludedPackageStore;

@RunWith(RobolectricTestRunner.class)
public class PlaceDataProcessorTest {
    /**
     * A blocking queue, so the callback may add from any thread while prepare waits on it.
     */
    private final LinkedBlockingQueue<Integer> ends = new LinkedBlockingQueue<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ProcessCacheManager.instance = null;
        DefaultDataManager.INSTANCE.placeCache = null;
        ExcludedPackageStore.getInstance().setPackages(List.of("p.excluded"));
    }

    /**
     * Gives a name with a dot as the package itself and any other name as "p." plus the name.
     * bean("a", true), for example, gives appID a, package p.a and images {'3':'a.png'}.
     */
    private static RecommendsBean bean(String name, boolean image) {
        return WMRGsonUtil.fromJson("{'appID':'" + name + "','packageNameKey':'" + (name.contains(".") ? name : "p." + name)
                + "'" + (image ? ",'images':{'3':'" + name + ".png'}" : "") + "}", RecommendsBean.class);
    }

    private static PlaceConfig place(int id) {
        PlaceConfig config = new PlaceConfig();
        config.setPlaceId(id);
        config.setImageType(3);
        config.setProcessNumber(4);
        return config;
    }

    /**
     * The defaults are copied into a mutable list, since the processor may change the place's
     * list. poll gives null after five seconds, and unboxing that null then fails the test.
     */
    private void prepare(int placeId, List<String> onlineIds, RecommendsBean... defaults) throws InterruptedException {
        ProcessCacheManager.getInstance().defaultDataMap.put(placeId, new ArrayList<>(Arrays.asList(defaults)));
        new PlaceDataProcessor(DefaultDataManager.INSTANCE, place(placeId), onlineIds, () -> ends.add(placeId)).end();
        assertEquals(placeId, (int) ends.poll(5, TimeUnit.SECONDS));
    }

    /**
     * Cache entries are matched on getType, which holds the place id.
     */
    private static List<String> prepared(int placeId) {
        List<String> ids = new ArrayList<>();
        for (PreparedListCacheBean cache : ProcessCacheManager.getInstance().preparedCache) {
            if (cache.getType() == placeId) {
                cache.getPreparedList().forEach(bean -> ids.add(bean.getAppID()));
            }
        }
        return ids;
    }

    @Test
    public void endPreparesTheListByTheRulesAndGetDefaultDataListGivesTheShowableItems() throws Exception {
        // Only f and g get image files in the assets folder, and only p.f is installed, so among
        // the prepared items g is the one with a file on disk that is not installed.
        File dir = new File(DefaultDataImpl.getInstance().getAssetsPath());
        dir.mkdirs();
        for (String name : new String[]{"f", "g"}) {
            new File(dir, name + ".png").createNewFile();
        }
        PackageInfo installed = new PackageInfo();
        installed.packageName = "p.f";
        shadowOf(app.getPackageManager()).installPackage(installed);

        // Of the eight defaults, a is also an online id, b has no image, one carries the app's own
        // package and one is p.excluded; e, f, g and h are left, and the expected list keeps e, f
        // and g.
        prepare(1, List.of("a"), bean("a", true), bean("b", false), bean(app.getPackageName(), true),
                bean("excluded", true), bean("e", true), bean("f", true), bean("g", true), bean("h", true));

        assertEquals(List.of("e", "f", "g"), prepared(1));
        List<RecommendsData> shown = DefaultDataManager.INSTANCE.getDefaultDataList(1);
        assertEquals(1, shown.size());
        assertEquals("g", shown.get(0).getRecommendsBean().getAppID());

        // Uses poll without a timeout, so the end callback must already have run when end returns.
        // With no online ids, the prepared list for place 1 stays as it was.
        new PlaceDataProcessor(DefaultDataManager.INSTANCE, place(1), null, () -> ends.add(-1)).end();
        assertEquals(-1, (int) ends.poll());
        // Dropping the instance and reading again shows the prepared list is kept outside the
        // cache object and reloaded.
        ProcessCacheManager.instance = null;
        assertEquals(List.of("e", "f", "g"), prepared(1));
        // A place without a config is skipped.
        new PlaceDataProcessor(DefaultDataManager.INSTANCE, null, null, null).end();
    }

    @Test
    public void aBlacklistFiltersItsItemsAndIsClearedWhenItCoversThemAll() throws Exception {
        // Place 2 blacklists p.x only, so x is left out and the one-entry blacklist is kept.
        ProcessCacheManager.getInstance().setBlackList(2, new ArrayList<>(List.of(new BlackListBean("p.x"))));
        prepare(2, null, bean("x", true), bean("y", true));
        assertEquals(List.of("y"), prepared(2));
        assertEquals(1, ProcessCacheManager.getInstance().getBlackList(2).size());

        // When the blacklist covers every default, it is emptied and all items are prepared as if
        // there were none.
        ProcessCacheManager.getInstance().setBlackList(3,
                new ArrayList<>(List.of(new BlackListBean("p.x"), new BlackListBean("p.y"))));
        prepare(3, null, bean("x", true), bean("y", true));
        assertEquals(List.of("x", "y"), prepared(3));
        assertTrue(ProcessCacheManager.getInstance().getBlackList(3).isEmpty());
    }
}
