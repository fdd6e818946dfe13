package unnamed;

import com.transsion.kolun.kolunscene.KolunScene;
import com.transsion.kolun.kolunscene.SceneState;

import java.util.List;

/**
 * The smart scenes of the device, read from the vendor SmartScene service.
 */
public class SceneModule {

    /**
     * the tokens of the scenes the service knows, or null when the device has no scene service
     */
    public long[] getSceneIds() {
        KolunScene kolunScene = KolunScene.getInstance(AppContext.getContext());
        if (!kolunScene.isSupported()) {
            return null;
        }
        List<SceneState> states = kolunScene.getAllSceneStates();
        if (states == null) {
            return null;
        }
        long[] ids = new long[states.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = states.get(i).token;
        }
        return ids;
    }
}
