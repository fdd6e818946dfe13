/*
 * Wraps one card that is either a template card, rendered from a Pack through a RenderEngine, or a
 * legacy KolunCard that builds its own view; isTemplateCard tells them apart by kolunCard being
 * null. For template cards, apply renders a new view and stores the engine model in mEngineModel.
 * updateLyt, updateData and updatePack then push changes into that model's cached view instead of
 * rebuilding, and return null until a render has stored a model. onDisplayConfigChanged and
 * onCardStyleResUpdated restyle the cached view, or re-render when it is gone. Refresh flags and a
 * timestamp are only stored here for callers.
 */
package com.transsion.kolun.cardtemplate.card;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.transsion.kolun.cardtemplate.bean.base.CardPopMenu;
import com.transsion.kolun.cardtemplate.bean.pack.TemplateData;
import com.transsion.kolun.cardtemplate.customwidget.RoundCornerLinearLayout;
import com.transsion.kolun.cardtemplate.customwidget.RoundCornerRelativeLayout;
import com.transsion.kolun.cardtemplate.engine.RenderEngine;
import com.transsion.kolun.cardtemplate.engine.RenderEngineManager;
import com.transsion.kolun.cardtemplate.layout.pack.TemplateLyt;
import com.transsion.kolun.cardtemplate.parser.TemplateParser;
import com.transsion.kolun.cardtemplate.state.SpecialState;
import com.transsion.kolun.cardtemplate.stylist.CardStyleResHelper;
import com.transsion.kolun.cardtemplate.stylist.DisplayAdaptConfigHelper;
import com.transsion.kolun.cardtemplate.stylist.KolunCardStyleHelper;
import com.transsion.kolun.cardtemplate.transport.pack.Pack;
import com.transsion.kolun.koluncard.KolunCard;

import java.util.List;

/**
 * 模板卡片 或 kolunCard 实例
 */
public class TemplateKolunCard {

    private static final String TAG = "TemplateKolunCard";
    /**
     * templateCard使用的属性 布局
     */
    @Nullable
    private final Pack actualPack;
    /**
     * Assigned by every render, even when the engine returns no model, and cleared when
     * updateSelectableTemplateId switches the content id; the update methods reach the cached view
     * only through it.
     */
    @Nullable
    public RenderEngine.EngineModel mEngineModel;
    /**
     * kolunCard使用的属性 布局
     */
    @Nullable
    private final KolunCard kolunCard;
    /**
     * Taken from the pack or KolunCard at construction; reCreate rereads it from actualPack.
     */
    private long cardId;
    private final boolean isSmartCard;
    private boolean needRefresh = false;
    /**
     * 如果正在刷新 就设为true
     */
    private boolean isRefreshing = false;
    /**
     * try刷新的时间单位时间戳
     * 默认是0
     */
    private long tryRefreshTime;

    /**
     * Requires a non-null pack, since its card id and smart flag are read at once; the content id
     * may also be switched before any render happens.
     */
    private TemplateKolunCard(@Nullable Pack pack) {
        this.kolunCard = null;
        this.actualPack = pack;
        this.cardId = pack.getCardId();
        this.isSmartCard = pack.isSmartCard();
        updateSelectableTemplateId();
        Log.d(TAG, "Create TemplateKolunCard" + "{" +
                "cardId=" + cardId +
                ", isSmartCard=" + isSmartCard +
                '}');
    }

    /**
     * Legacy path: actualPack stays null, so renderInner, updateLyt, updateData and updatePack all
     * take their null branch for this card.
     */
    public TemplateKolunCard(KolunCard kolunCard) {
        this.kolunCard = kolunCard;
        this.cardId = kolunCard.cardId;
        this.actualPack = null;
        this.isSmartCard = kolunCard.isSmartCard();
        Log.d(TAG, "Create Old TemplateKolunCard" + "{" +
                "kolunCard=" + kolunCard +
                ", cardId=" + cardId +
                ", isSmartCard=" + isSmartCard +
                '}');
    }

    public static TemplateKolunCard create(Pack pack) {
        return new TemplateKolunCard(pack);
    }

    public static TemplateKolunCard create(KolunCard kolunCard) {
        return new TemplateKolunCard(kolunCard);
    }

    /**
     * 新建view
     */
    private View createNewCardView(Context context, String lytName) {
        Log.i(TAG, "createNewCardView: lytName = " + lytName);
        // 真的让引擎渲染并获得View
        RenderEngine engine = RenderEngineManager.createRenderEngine(actualPack.getPackId());
        if (engine == null) {
            Log.w(TAG, "renderInner: engine is null");
            return null;
        }

        RenderEngine.EngineModel engineModel = null;
        // Render exceptions are caught and logged so a broken card yields null instead of
        // throwing; mEngineModel takes the render result even when it is null.
        try {
            engineModel = engine.render(context, lytName, actualPack);
            this.mEngineModel = engineModel;
        } catch (Exception e) {
            Log.e(TAG, "createNewCardView engine.render ERROR : " + e);
            return null;
        }

        if (engineModel == null) {
            Log.w(TAG, "renderInner: engineModel is null");
            return null;
        }

        View view = engineModel.getEngineViewCache();
        if (view != null) {
            // Only the two round-corner container types get visibility events registered with the
            // pack and model; other root views skip this.
            if (view instanceof RoundCornerLinearLayout) {
                ((RoundCornerLinearLayout) view).registerVisibilityEvent(actualPack, mEngineModel);
            } else if (view instanceof RoundCornerRelativeLayout) {
                ((RoundCornerRelativeLayout) view).registerVisibilityEvent(actualPack, mEngineModel);
            }

            // The new view first takes the current configuration's layout direction, then is
            // styled for this card id, then receives the display config.
            view.setLayoutDirection(context.getResources().getConfiguration().getLayoutDirection());
            // 为新创建的view绑定样式
            CardStyleResHelper.styleTemplateCard(cardId, view);
            // 为新创建的view绑定display config
            engineModel.getEngineViewModel().onDisplayConfigUpdate(view);
        }

        return view;
    }

    /**
     * isNeedFunctionIcon false hides the title's function icon on the pack's own layout before
     * rendering, so the hidden state stays on that layout for later renders too; passing true does
     * not show it again.
     */
    private View renderInner(Context context, boolean isNeedFunctionIcon, boolean isSourceFree) {
        if (actualPack == null) {
            Log.w(TAG, "renderInner: pack is null");
            return null;
        }
        // 找加载的rLayoutArrayId
        int rLayoutArrayId = actualPack.getContentId() + actualPack.getPackId();
        String lytName = TemplateParser.getTemplateLytResName(rLayoutArrayId);

        if (lytName == null) {
            Log.w(TAG, "renderInner: template definition is wrong");
            return null;
        }

        if (!isNeedFunctionIcon) {
            actualPack.getLayout().getCardTitleLyt().setFunctionIconInvisible(true);
        }

        return createNewCardView(context, lytName);
    }

    @Nullable
    private View resetViewCache(Context context) {
        View view = null;
        if (actualPack != null) {
            Log.i(TAG, "resetViewCache : " + cardId);
            // 暂存并清除特殊状态
            SpecialState backupSpecialState = actualPack.getSpecialState();
            actualPack.setSpecialState(SpecialState.SPECIAL_STATE_NONE);

            // 根据原Pack重新获取view
            view = apply(context);

            // 恢复特殊状态
            actualPack.setSpecialState(backupSpecialState);
        }
        return view;
    }

    /**
     * Applied in this order both to freshly applied legacy views and to cached ones: KolunCard
     * background, then display adaptation, then KolunCard style.
     */
    private void styleAndAdaptKolunCardView(Context context, View cachedView) {
        // 赋值kolunCard样式背景
        CardStyleResHelper.styleKolunCardBackground(context, kolunCard, cachedView);
        // 展示样式适配
        DisplayAdaptConfigHelper.adaptDisplayConfig(context, cachedView, false);
        // 匹配kolunCard风格
        KolunCardStyleHelper.styleKolunCard(context, kolunCard, cachedView);
    }

    /**
     * 更新kolunCard风格
     *
     * @return 是否可以复用View
     */
    private boolean updateKolunCardStyle(Context context) {
        // Returns true only when the KolunCard still holds a cached view, which is then restyled
        // in place; false lets the caller fall through to the template path.
        View cachedView = kolunCard.getCachedView();
        if (cachedView != null) {
            // 如果viewCache存在，直接更新其样式
            styleAndAdaptKolunCardView(context, cachedView);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs only when the style version is above zero: a content id of 70000 becomes 80000 and the
     * engine model is dropped, so with pack id 5 the layout key moves from 70005 to 80005 at the
     * next render.
     */
    private void updateSelectableTemplateId() {
        if (CardStyleResHelper.getStyleVersion() > 0) {
            if (actualPack.getContentId() == 70000) {
                actualPack.setContentId(80000);
                mEngineModel = null;
            }
        }
    }

    /**
     * 更新模板卡片风格
     *
     * @param enableReUse 样式资源是否更新
     * @return 是否复用了缓存的View
     */
    private boolean updateTemplateCardStyle(Context context, boolean enableReUse) {
        // 如果是two_x_two系列卡片的style状态切换则全量刷新
        if (enableReUse && CardStyleResHelper.is2x2TodoCard(cardId)) {
            Log.i(TAG, "updateTemplateCardStyle: 2x2TodoCard");
            View view = renderInner(context, false, true);
            CardStyleResHelper.styleTemplateCard(cardId, view);
        } else {
            // 拿出cachedView
            // 1. cache可用就尝试更新view的三方引擎层风格：直接返回
            View cacheView = null;
            if (mEngineModel != null) {
                cacheView = mEngineModel.getEngineViewCache();
            }

            // Reuse needs a cached view, its view model and a pack; both branches reapply the
            // display config, and only a style-resource update also restyles the card background.
            if (cacheView != null && mEngineModel.getEngineViewModel() != null && actualPack != null) {
                if (enableReUse) {
                    // 有风格发生变化：尝试复用cacheView并刷新
                    mEngineModel.getEngineViewModel().onDisplayConfigUpdate(cacheView);
                    // 赋值卡片样式背景
                    CardStyleResHelper.styleTemplateCard(cardId, cacheView);
                } else {
                    // 如果无风格变化，只需要应用当前的显示状态
                    mEngineModel.getEngineViewModel().onDisplayConfigUpdate(cacheView);
                }
                return true;
            } else {
                // Without a usable cache the view is rebuilt through resetViewCache and styled,
                // and false tells the caller the cached view was not reused.
                if (actualPack != null) {
                    // 2. 如果缓存已经不可用，重置view
                    View view = resetViewCache(context);
                    CardStyleResHelper.styleTemplateCard(cardId, view);
                }
            }
        }
        return false;
    }

    /**
     * 请求更新自身卡片风格
     *
     * @return 模板卡片复用缓存View时返回true
     */
    public boolean onDisplayConfigChanged(Context context) {
        if (kolunCard != null) {
            if (updateKolunCardStyle(context)) {
                Log.d(TAG, "onDisplayConfigChanged: kolunCard : " + cardId);
                return false;
            }
        }
        Log.d(TAG, "onDisplayConfigChanged: templateCard : " + cardId);
        return updateTemplateCardStyle(context, false);
    }

    public boolean onCardStyleResUpdated(Context context) {
        if (kolunCard != null) {
            if (updateKolunCardStyle(context)) {
                Log.d(TAG, "onCardStyleResUpdated: kolunCard : " + cardId);
                return false;
            }
        }
        Log.d(TAG, "onCardStyleResUpdated: templateCard : " + cardId);
        return updateTemplateCardStyle(context, true);
    }

    public long getCardId() {
        return cardId;
    }

    public boolean isSmartCard() {
        return isSmartCard;
    }

    public boolean isTemplateCard() {
        return kolunCard == null;
    }

    @Nullable
    public KolunCard getKolunCard() {
        return kolunCard;
    }

    /**
     * Renders without hiding the function icon; each call builds a new view and replaces
     * mEngineModel.
     */
    public View apply(Context context) {
        return apply(context, true);
    }

    public View apply(Context context, boolean isNeedFunctionIcon) {
        return renderInner(context, isNeedFunctionIcon, false);
    }

    /**
     * Returns null for template cards; for legacy cards the KolunCard builds the view, which then
     * gets the configuration's layout direction and the same styling used on restyle.
     */
    public View applyKolunCard(Context context, @Nullable ViewGroup parent, int padding, boolean isForSearchCard) {
        View view = null;
        if (kolunCard != null) {
            view = kolunCard.applyCard(context, parent, padding, isForSearchCard);
            if (view != null) {
                view.setLayoutDirection(context.getResources().getConfiguration().getLayoutDirection());
                styleAndAdaptKolunCardView(context, view);
            } else {
                Log.e(TAG, "applyKolunCard: apply view is null");
            }
        }

        return view;
    }

    /**
     * A null lyt keeps the current layout but still pushes it to the cached view. No new render
     * happens: the cached view, possibly null, is returned when a model exists, otherwise null.
     */
    public View updateLyt(@Nullable TemplateLyt lyt) {
        if (actualPack == null) {
            return null;
        }

        if (lyt != null) {
            actualPack.setLayout(lyt);
        }
        RenderEngine.EngineModel engineModel = mEngineModel;
        if (engineModel != null) {
            // 拿出cachedView
            View cacheView = engineModel.getEngineViewCache();
            // 缓存可用就重新渲染
            if (cacheView != null && engineModel.getEngineViewModel() != null) {
                // Special state and view height go along so the engine redraws the layout for the
                // pack's current state.
                engineModel.getEngineViewModel()
                        .onLayoutUpdate(actualPack.getLayout(), cacheView, actualPack.getSpecialState(), actualPack.getViewHeight());
            }
            return cacheView;
        }

        return null;
    }

    /**
     * Mirrors updateLyt for data: a null argument reapplies the current data, and only an existing
     * cached view with a view model is updated.
     */
    public View updateData(@Nullable TemplateData data) {
        if (actualPack == null) {
            return null;
        }

        if (data != null) {
            actualPack.setData(data);
        }
        RenderEngine.EngineModel engineModel = mEngineModel;
        if (engineModel != null) {
            // 拿出cachedView
            View cacheView = engineModel.getEngineViewCache();
            // 缓存可用就重新渲染
            if (cacheView != null && engineModel.getEngineViewModel() != null) {
                engineModel.getEngineViewModel()
                        .onDataUpdate(actualPack.getData(), cacheView, actualPack.getSpecialState(), actualPack.getViewHeight());
            }
            return cacheView;
        }

        return null;
    }

    /**
     * Unlike updateLyt and updateData, the cached view must also be attached to a window; a
     * detached view gives null without any update, while an attached one is returned even when
     * actualPack is null and nothing was pushed.
     */
    public View updatePack(Context context) {
        Log.i(TAG, "updatePack: " + actualPack);
        // 用新的pack去赋值
        if (mEngineModel != null) {
            View cacheView = mEngineModel.getEngineViewCache();
            // 缓存可用就重新渲染
            if (cacheView != null && mEngineModel.getEngineViewModel() != null) {
                Log.d(TAG, "updatePack: isAttached = " + cacheView.isAttachedToWindow() + ", hasWindowFocus = " + cacheView.hasWindowFocus());
                // Layout direction is refreshed first so the view follows the configuration's
                // current direction before the pack is reapplied.
                cacheView.setLayoutDirection(context.getResources().getConfiguration().getLayoutDirection());
                if (cacheView.isAttachedToWindow()) {
                    if (actualPack != null) {
                        Log.w(TAG, "updatePack====" + " go");
                        mEngineModel.getEngineViewModel().onPackUpdate(actualPack, cacheView);
                    }
                    return cacheView;
                } else {
                    Log.w(TAG, "updatePack====" + " fail, not attached to window");
                    return null;
                }
            }
        }

        Log.w(TAG, "updatePack====" + " fail");
        return null;
    }

    /**
     * Ignored for legacy cards; the state lives on the pack and is passed to the engine by the
     * update and reset paths.
     */
    public void setSpecialState(SpecialState specialState) {
        if (actualPack != null) {
            actualPack.setSpecialState(specialState);
        }
    }

    /**
     * Legacy cards report SPECIAL_STATE_NONE.
     */
    public SpecialState getSpecialState() {
        return actualPack != null ? actualPack.getSpecialState() : SpecialState.SPECIAL_STATE_NONE;
    }

    /**
     * Keeps this instance and its pack object and copies in only the argument's non-null data and
     * layout, so actualPack must be non-null. updateSelectableTemplateId runs first and may switch
     * a 70000 content id and drop mEngineModel. cardId is reread from the kept pack, not from the
     * argument.
     */
    public void reCreate(Pack pack) {
        Log.i(TAG, "reCreate: " + cardId);
        updateSelectableTemplateId();
        TemplateData data = pack.getData();
        // 更新data
        if (data != null) {
            this.actualPack.setData(data);
        }
        // 更新layout
        TemplateLyt lyt = pack.getLayout();
        if (lyt != null) {
            this.actualPack.setLayout(lyt);
        }
        this.cardId = actualPack.getCardId();
    }

    @Nullable
    public List<CardPopMenu> getTemplateCardPopMenuList() {
        if (actualPack != null) {
            TemplateData data = actualPack.getData();
            if (data != null) {
                return data.getCardPopMenus();
            }
        }
        return null;
    }

    @Nullable
    public List<KolunCard.CardPopupMenu> getCardPopMenuList() {
        if (kolunCard != null) {
            return kolunCard.getPopupMenus();
        }
        return null;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    /**
     * Only stores the flag; callers decide when a refresh starts and ends.
     */
    public void setRefreshing(boolean refreshing) {
        isRefreshing = refreshing;
    }

    public long getTryRefreshTime() {
        return tryRefreshTime;
    }

    public void setTryRefreshTime(long tryRefreshTime) {
        this.tryRefreshTime = tryRefreshTime;
    }
}
