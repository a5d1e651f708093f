package recommend.util;

import android.text.TextUtils;

import com.ralbetec.jalnoren.wmrecommend.core.bean.BlackListBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The image and blacklist rules of the recommend lists. Items are keyed by their package.
 */
public class RecommendListUtil {

    /** The item's image file is there. */
    public static boolean isImageReady(int places, String localImagePath) {
        return !TextUtils.isEmpty(localImagePath) && new File(localImagePath).isFile();
    }

    public static Set<String> toKeys(List<BlackListBean> blackList) {
        Set<String> keys = new HashSet<>();
        for (BlackListBean bean : blackList) {
            keys.add(bean.getKey());
        }
        return keys;
    }

    /** The keys cover every item of the list, so the blacklist would leave nothing. */
    public static boolean isSameKeys(List<RecommendsBean> list, Set<String> keys) {
        for (RecommendsBean bean : list) {
            if (!keys.contains(bean.getPackageNameKey())) {
                return false;
            }
        }
        return true;
    }

    /** Removes the blacklisted items from the list itself, which it returns. */
    public static List<RecommendsBean> filterByBlackList(List<BlackListBean> blackList, List<RecommendsBean> list) {
        Set<String> keys = toKeys(blackList);
        for (Iterator<RecommendsBean> it = list.iterator(); it.hasNext(); ) {
            if (keys.contains(it.next().getPackageNameKey())) {
                it.remove();
            }
        }
        return list;
    }
}
