/*
 * Exercises RecommendDbManager's download and report rows directly: how a download row is looked
 * up by type and appID or by URL, and what deleteAll counts.
 */
package data.recommend.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralbetec.jalnoren.wmrecommend.core.bean.DBReportDataBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.DownloadBean;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IDeleteDbCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendDbManagerTest {
    private final RecommendDbManager db = RecommendDbManager.getInstance();

    @Test
    public void downloadRowsComeBackByIdOrByUrlAndTheLastMatchWins() {
        // Rows 11 and 12 share type 1 and appID app_a; row 13 has an empty appID and is only
        // reachable by its URL.
        db.insertDownload(1, "app_a", 11, "http://h/a.apk", "/d/a.apk", "k1");
        db.insertDownload(1, "app_a", 12, "http://h/a2.apk", "/d/a2.apk", "k2");
        db.insertDownload(1, "", 13, "http://h/b.apk", "/d/b.apk", "k3");

        // When an appID is given the URL argument plays no part here, and of the two app_a rows
        // the later one, 12, is returned.
        DownloadBean byId = db.queryDownload(1, "app_a", "ignored");
        assertEquals(12, byId.downloadId);
        assertEquals("http://h/a2.apk", byId.downloadUrl);
        assertEquals("/d/a2.apk", byId.path);
        assertEquals("k2", byId.statsKey);
        assertEquals(13, db.queryDownload(1, null, "http://h/b.apk").downloadId);
        // No row has type 2, so the lookup gives null rather than an empty bean.
        assertNull(db.queryDownload(2, "app_a", null));
    }

    @Test
    public void reportRowsComeBackAndDeleteAllCountsThem() {
        db.insertReport("com.a", "{\"n\":1}");
        db.insertReport("com.b", "{\"n\":2}");
        // The download row is present so that the count of 2 shows deleteAll counted the report
        // rows only.
        db.insertDownload(1, "app_a", 11, "u", "p", "k");

        List<DBReportDataBean> rows = db.queryReportData();
        assertEquals(2, rows.size());
        // Rows come back in insertion order, so com.b is second.
        assertEquals("com.b", rows.get(1).getIdentifier());
        assertEquals("{\"n\":2}", rows.get(1).getData());
        // A one-element array lets the anonymous callback write the count. The assertion right
        // after deleteAll expects onDeleteComplete to have run by the time it returns.
        int[] deleted = {-1};
        db.deleteAll(new IDeleteDbCallback() {
            @Override
            public void onDeleteComplete(int deletedRows) {
                deleted[0] = deletedRows;
            }

            @Override
            public void onAsyncOperateFailed() {
            }
        });
        assertEquals(2, deleted[0]);
        assertEquals(0, db.queryReportData().size());
    }
}
