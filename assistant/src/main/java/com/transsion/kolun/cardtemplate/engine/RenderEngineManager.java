/*
 * Maps card template pack ids to render engine classes in a static table filled once at class
 * load, and builds a new engine instance per request by reflection.
 */
package com.transsion.kolun.cardtemplate.engine;

import android.util.ArrayMap;
import android.util.Log;

import com.transsion.kolun.cardtemplate.bean.base.CardTemplateId;

import java.util.Map;

public class RenderEngineManager {
    private static final Map<Integer, Class<? extends RenderEngine>> sSupportedEngineMap =
            new ArrayMap<>();

    static {
        sSupportedEngineMap.put(CardTemplateId.PACK_ID_BASIC_TEXT, BasicTemplateEngine.class);
        sSupportedEngineMap.put(CardTemplateId.PACK_ID_LIST, ListTemplateEngine.class);
        sSupportedEngineMap.put(CardTemplateId.PACK_ID_IMAGE_TEXT_IMAGE_GRID, GroupTextImageEngine.class);
        sSupportedEngineMap.put(CardTemplateId.PACK_ID_IMAGE_ICON_GRID, GroupImageIconEngine.class);
    }

    public static RenderEngine createRenderEngine(int engineId) {
        // -1 is rejected before lookup; ids absent from the map also fall through to a null
        // result.
        if (engineId == -1) return null;
        Class<? extends RenderEngine> engineClz = sSupportedEngineMap.get(engineId);
        RenderEngine renderEngine = null;
        if (engineClz != null) {
            try {
                // Needs an accessible no-argument constructor; on failure the error is logged and
                // null is returned.
                renderEngine = engineClz.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                Log.e("RenderEngineManager", "createRenderEngine ERROR: ", e);
            }
        }
        return renderEngine;
    }
}
