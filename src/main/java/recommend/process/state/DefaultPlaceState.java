package recommend.process.state;

import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.core.bean.PlaceConfig;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IProcessData;

/**
 * The processing state of one place; each notification goes to the place's current callback.
 */
public class DefaultPlaceState {
    public int placeId;
    public String pageCode;
    public PlaceConfig placeConfig;
    public IProcessData callback;
    /** Set once the place's list was processed; it is not processed again. */
    public boolean canNotProcessList;
    /** How many default items are still to prepare. */
    public int processCount;

    public String getTag() {
        return "WMR_" + pageCode + "_" + placeId;
    }

    public void notifyEmpty() {
        notifyCallback("empty");
    }

    public void notifyNoPrepare() {
        notifyCallback("nothing to prepare");
    }

    public void notifyPrepared() {
        notifyCallback("prepared");
    }

    private void notifyCallback(String state) {
        WMRLog.i(getTag(), "notify: " + state);
        if (callback != null) {
            callback.end();
        }
    }
}
