package recommend.process.state;

/**
 * Told by the save task once a place's prepared list is stored.
 */
public class PreparedListCallback {
    private final DefaultPlaceState placeState;

    public PreparedListCallback(DefaultPlaceState placeState) {
        this.placeState = placeState;
    }

    public void onPrepared() {
        placeState.notifyPrepared();
    }
}
