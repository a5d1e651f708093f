package data.recommend.db;

import android.net.Uri;

/**
 * The URIs of the recommend database that RecommendProvider serves: report rows (deleteUri
 * deletes them all) and download rows.
 */
public class RecommendUris {
    public static final String AUTHORITY = "com.jalnoren.app.recommend";
    private static final RecommendUris INSTANCE = new RecommendUris();

    public final Uri reportUri = Uri.parse("content://" + AUTHORITY + "/" + RecommendProvider.TABLE_REPORT);
    public final Uri deleteUri = reportUri;
    public final Uri downloadUri = Uri.parse("content://" + AUTHORITY + "/" + RecommendProvider.TABLE_DOWNLOAD);

    public static RecommendUris getInstance() {
        return INSTANCE;
    }
}
