/*
 * Renders list cards and fills them with data. render inflates the card layout, from the source
 * package when one is named, prepares its RecyclerView, and wraps the view in a model that holds
 * this engine and the contentId. Three onBindListTemplateViews overloads take data with layout,
 * data only, or layout only. Each binds the shared card views first, except for the 2x2 selectable
 * template, then makes sure the adapter exists and hands the content to it or to a selectable-text
 * view group. The one adapter in mAdapter is created lazily and shared by every later bind, and
 * onDisplayConfigUpdate restyles the card after display changes.
 */
package com.transsion.kolun.cardtemplate.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.bean.base.CardTemplateId;
import com.transsion.kolun.cardtemplate.bean.pack.ListTemplateData;
import com.transsion.kolun.cardtemplate.engine.template.SpacingItemDecoration;
import com.transsion.kolun.cardtemplate.engine.template.viewmodel.ListTemplateViewModel;
import com.transsion.kolun.cardtemplate.engine.view.list.ImageTextListAdapter;
import com.transsion.kolun.cardtemplate.engine.view.list.MixListAdapter;
import com.transsion.kolun.cardtemplate.engine.view.list.SelectableTextListAdapter;
import com.transsion.kolun.cardtemplate.engine.view.list.TextListAdapter;
import com.transsion.kolun.cardtemplate.engine.view.selectabletext.SelectableTextListViewGroup;
import com.transsion.kolun.cardtemplate.engine.view.selectabletext.SelectableTextListViewGroup2x2;
import com.transsion.kolun.cardtemplate.layout.content.basictext.BasicTextContentLyt;
import com.transsion.kolun.cardtemplate.layout.content.image.BasicImageContentLyt;
import com.transsion.kolun.cardtemplate.layout.content.mix.BasicMixContentLyt;
import com.transsion.kolun.cardtemplate.layout.content.selectabletext.SelectableTextLyt;
import com.transsion.kolun.cardtemplate.layout.pack.ListTemplateLyt;
import com.transsion.kolun.cardtemplate.state.SpecialState;
import com.transsion.kolun.cardtemplate.stylist.CardStyleResHelper;
import com.transsion.kolun.cardtemplate.stylist.DisplayAdaptConfigHelper;
import com.transsion.kolun.cardtemplate.transport.pack.ListTemplatePack;
import com.transsion.kolun.cardtemplate.transport.pack.Pack;

public class ListTemplateEngine extends RenderEngine {

    private static final String TAG = "ListTemplateEngine";

    /**
     * The engine's only adapter, set only by initRecyclerView. Its concrete class follows the
     * contentId of the first successful setup, and every bind casts it to the class it expects.
     */
    private RecyclerView.Adapter mAdapter;

    /**
     * Picks the RecyclerView and its adapter for contentId. Returns false, leaving mAdapter null,
     * when the view is missing or contentId is not 10000, 20000, 30000, 70000 or 80000.
     */
    private boolean initRecyclerView(View cardRootView, int contentId) {
        Context context = cardRootView.getContext();
        RecyclerView recyclerView;
        // Default spacing converted to pixels and truncated to int by the cast. The two selectable
        // cases below replace it.
        int spaceSize = (int) context.getResources().getDimension(R.dimen.dp_20);
        boolean includeEdge = true;

        // 2x2 template
        if (contentId == CardTemplateId.CONTENT_ID_SELECTABLE_TEXT_2X2) {
            // Only the 2x2 template looks up its own RecyclerView id. Every other contentId
            // expects the content area itself to be the RecyclerView.
            recyclerView = cardRootView.findViewById(R.id.sdk_koluncard_2x2_selectable_recycler_view);
        } else {
            recyclerView = cardRootView.findViewById(R.id.sdk_koluncard_content_area);
        }

        // Nothing is created here, so mAdapter keeps its old value and setup can be tried again on
        // a later bind.
        if (recyclerView == null) return false;

        switch (contentId) {
            case CardTemplateId.CONTENT_ID_TEXT:
                mAdapter = new TextListAdapter();
                break;
            case CardTemplateId.CONTENT_ID_IMAGE_TEXT:
                mAdapter = new ImageTextListAdapter();
                break;
            case CardTemplateId.CONTENT_ID_MIX:
                mAdapter = new MixListAdapter();
                break;
            case CardTemplateId.CONTENT_ID_SELECTABLE_TEXT:
                mAdapter = new SelectableTextListAdapter(context);
                spaceSize = (int) context.getResources().getDimension(R.dimen.dp_10);
                // Selectable lists use tighter spacing and no outer edge spacing: 10dp for 70000
                // and none at all for 80000.
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                includeEdge = false;
                break;
            case CardTemplateId.CONTENT_ID_SELECTABLE_TEXT_2X2:
                mAdapter = new SelectableTextListAdapter(context, 2, 2); // 2x2 template
                spaceSize = 0;
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                includeEdge = false;
                break;
            default:
                Log.d(TAG, "initRecyclerView no contentId matched -> " + contentId);
                return false;
        }
        // The decoration is added each time this method succeeds. setupRecyclerView calls it only
        // while mAdapter is null, so binds do not stack decorations on one view.
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new SpacingItemDecoration(context, spaceSize, includeEdge));
        // This runs after the switch, so every list ends up with the animator from
        // getConfiguredAnimator.
        recyclerView.setItemAnimator(getConfiguredAnimator());
        return true;
    }

    /**
     * The adapter is created once and then reused, so the adapter casts in the bind methods hold
     * only while this engine is bound with one contentId. If creation failed, mAdapter is still
     * null and the next bind tries again.
     */
    private boolean setupRecyclerView(View cardRootView, int contentId) {
        // A null root fails before any adapter work, so mAdapter is left as it was.
        if (cardRootView == null) return false;
        if (mAdapter == null) {
            Log.i(TAG, "setupRecyclerView");
            return initRecyclerView(cardRootView, contentId);
        }
        // An existing adapter counts as success without checking that this cardRootView or
        // contentId matches the one it was created for.
        return true;
    }

    private DefaultItemAnimator getConfiguredAnimator() {
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // A zero change duration makes item updates show at once instead of animating. Only moves,
        // at 300 ms, and the default add and remove animations run.
        animator.setChangeDuration(0L);
        animator.setMoveDuration(300L);
        return animator;
    }

    /**
     * Binds data and layout together. The template id adds contentId to packId, e.g. 10000 + 1003
     * = 11003, so only pack id 1003 reaches a case.
     */
    @SuppressLint("WrongConstant")
    public void onBindListTemplateViews(View cardRootView, ListTemplatePack pack) {
        int templateId;
        boolean needInitCommonViews = true;
        ListTemplateData data = (ListTemplateData) pack.getData();
        ListTemplateLyt layout = (ListTemplateLyt) pack.getLayout();
        int contentId = pack.getContentId();
        int packId = pack.getPackId();
        // The dispatch below uses this sum, so a valid contentId still reaches the default case
        // when packId is not the one the TEMPLATE_ID constants were built from.
        templateId = contentId + packId;

        //Common views
        if (templateId == CardTemplateId.TEMPLATE_ID_SELECTABLE_TEXT_LIST_2X2) {
            // The 2x2 template skips onBindCommon here, as do both other overloads, which test
            // contentId instead of templateId.
            needInitCommonViews = false;
        }
        if (needInitCommonViews) {
            // Common views are bound before adapter setup, so they are updated even when setup
            // fails and the method returns early.
            onBindCommon(cardRootView, data, layout, pack.getSpecialState(), pack.getViewHeight());
        }

        if (!setupRecyclerView(cardRootView, contentId)) {
            Log.e(TAG, "onBindListTemplateViews setupRecyclerViewAdapter Failed");
            return;
        }

        switch (templateId) {
            case CardTemplateId.TEMPLATE_ID_TEXT_LIST:
                ((TextListAdapter) mAdapter).
                        setCardContents(data.getCardContent(), (BasicTextContentLyt) layout.getCardContentLyt());
                break;
            case CardTemplateId.TEMPLATE_ID_IMAGE_TEXT_LIST:
                ((ImageTextListAdapter) mAdapter).
                        setCardContents(data.getCardContent(), (BasicImageContentLyt) layout.getCardContentLyt());
                break;
            case CardTemplateId.TEMPLATE_ID_MIX_LIST:
                ((MixListAdapter) mAdapter).
                        setCardContents(data.getCardContent(), (BasicMixContentLyt) layout.getCardContentLyt());
                break;
            case CardTemplateId.TEMPLATE_ID_SELECTABLE_TEXT_LIST:
                // Assumes the pack's content layout is a SelectableTextLyt. Any other layout type
                // throws ClassCastException.
                SelectableTextLyt selectableTextLyt = (SelectableTextLyt) layout.getCardContentLyt();
                // While the empty-state view is visible, only the layout is bound and the data is
                // ignored. For 71003 that overload binds the common views a second time.
                if (!selectableTextLyt.isEmptyStateViewInvisible()) {
                    onBindListTemplateViews(cardRootView, contentId, layout, pack.getSpecialState(), pack.getViewHeight());
                } else {
                    // A new view group is built on each bind around the shared adapter and gets
                    // the card content and layout together.
                    new SelectableTextListViewGroup(cardRootView, (SelectableTextListAdapter) mAdapter).onBindViews(data.getCardContent(), selectableTextLyt);
                }
                break;
            case CardTemplateId.TEMPLATE_ID_SELECTABLE_TEXT_LIST_2X2:
                SelectableTextLyt selectableText2x2Lyt = (SelectableTextLyt) layout.getCardContentLyt();
                if (!selectableText2x2Lyt.isEmptyStateViewInvisible()) {
                    onBindListTemplateViews(cardRootView, contentId, layout, pack.getSpecialState(), pack.getViewHeight());
                } else {
                    // Unlike the 1-column group, the 2x2 group also receives the whole data object
                    // through its constructor.
                    new SelectableTextListViewGroup2x2(cardRootView, (SelectableTextListAdapter) mAdapter, data).onBindViews(data.getCardContent(), selectableText2x2Lyt);
                }
                break;
            default:
                // Unmatched ids only log, so the card keeps whatever it showed before.
                Log.d(TAG, "onBindListTemplateViews, no templateId matched -> " + pack.getContentId());
        }
    }

    @Override
    public void onDisplayConfigUpdate(View cardRootView, int templateId) {
        // The base class handles its part first, and then one of two restyling paths runs.
        super.onDisplayConfigUpdate(cardRootView, templateId);
        // The 2x2 card is restyled through its background instead of the general display
        // adaptation.
        if (CardTemplateId.CONTENT_ID_SELECTABLE_TEXT_2X2 == templateId) {
            CardStyleResHelper.styleTemplateCardBackground(cardRootView, false);
        } else {
            // Every id other than the 2x2 constant takes the general display adaptation, called
            // with the card's own context.
            DisplayAdaptConfigHelper.adaptDisplayConfig(cardRootView.getContext(), cardRootView, true);
        }
    }

    @Override
    public RenderEngine.EngineModel render(Context packageContext, String templateKey, Pack pack) {
        // Pixel dimensions come from the caller's context before any other context is chosen.
        setDefaultPixelDimensions(packageContext);
        // The cast requires a ListTemplatePack. Any other Pack type throws ClassCastException
        // here, before the try block.
        ListTemplatePack listTemplatePack = (ListTemplatePack) pack;
        String pkgName = listTemplatePack.getTemplateSourceInApk().getPackageName();
        try {
            // With no source package name, the caller's context inflates the layout. Otherwise the
            // layout comes from that package, with its code included. An unknown package returns
            // null instead of a model.
            Context context = TextUtils.isEmpty(pkgName) ? packageContext : packageContext.createPackageContext(pkgName,
                    Context.CONTEXT_INCLUDE_CODE);
            // The layout id is resolved against the chosen context, so a named package supplies
            // its own resource ids.
            int cardViewId = getCardLayoutId(context, templateKey);
            // With a null parent and attachToRoot false, the root's XML layout params are not
            // applied until the view is added to a container.
            View cardRootView = LayoutInflater.from(context).inflate(cardViewId, null, false);
            int contentId = listTemplatePack.getContentId();
            // The result is ignored. On failure mAdapter stays null and the first bind tries setup
            // again.
            initRecyclerView(cardRootView, contentId);
            // The model keeps this engine and contentId, so binds made through it reuse mAdapter
            // and the RecyclerView prepared above.
            return new RenderEngine.EngineModel<>(new ListTemplateViewModel(this, contentId), cardRootView);
        } catch (PackageManager.NameNotFoundException e) {
            // Only NameNotFoundException is caught. Inflation errors and any other exceptions
            // propagate to the caller.
            Log.d(TAG, pkgName + " not find " + e);
            return null;
        }
    }

    /**
     * Binds data only. The 2x2 card (80000) skips the common views, as in the combined bind.
     */
    public void onBindListTemplateViews(View cardRootView, int contentId, ListTemplateData data, SpecialState specialState, int viewHeight) {
        //Common views
        if (contentId != CardTemplateId.CONTENT_ID_SELECTABLE_TEXT_2X2) {
            // The data-only onBindCommon overload is used, so layout-driven common views are not
            // touched here.
            onBindCommon(cardRootView, data, specialState, viewHeight);
        }
        // As in the combined bind, a failed setup leaves the common views already bound.
        if (!setupRecyclerView(cardRootView, contentId)) {
            Log.e(TAG, "onBindListTemplateViews setupRecyclerViewAdapter Failed");
            return;
        }

        // This overload dispatches on contentId alone, so packId plays no part in choosing the
        // case.
        switch (contentId) {
            case CardTemplateId.CONTENT_ID_TEXT:
                ((TextListAdapter) mAdapter).setCardContents(data.getCardContent());
                break;
            case CardTemplateId.CONTENT_ID_IMAGE_TEXT:
                ((ImageTextListAdapter) mAdapter).setCardContents(data.getCardContent());
                break;
            case CardTemplateId.CONTENT_ID_MIX:
                ((MixListAdapter) mAdapter).setCardContents(data.getCardContent());
                break;
            case CardTemplateId.CONTENT_ID_SELECTABLE_TEXT:
                // The view group receives the whole ListTemplateData, not just the card content
                // list as in the combined bind.
                new SelectableTextListViewGroup(cardRootView, (SelectableTextListAdapter) mAdapter).onBindViews(data);
                break;
            case CardTemplateId.CONTENT_ID_SELECTABLE_TEXT_2X2:
                // The 2x2 group gets the data twice, through its constructor and through
                // onBindViews.
                new SelectableTextListViewGroup2x2(cardRootView, (SelectableTextListAdapter) mAdapter, data).onBindViews(data);
                break;
            default:
                Log.d(TAG, "onBindListTemplateViews data, no contentId matched -> " + contentId);
        }
    }

    /**
     * Binds layout only. For 80000 the 2x2 group gets null data, so it works from the layout
     * alone.
     */
    public void onBindListTemplateViews(View cardRootView, int contentId, ListTemplateLyt layout, SpecialState specialState, int viewHeight) {
        //Common views
        if (contentId != CardTemplateId.CONTENT_ID_SELECTABLE_TEXT_2X2) {
            // The layout-only onBindCommon overload is used. Data-driven common views keep their
            // previous values.
            onBindCommon(cardRootView, layout, specialState, viewHeight);
        }
        if (!setupRecyclerView(cardRootView, contentId)) {
            Log.e(TAG, "onBindListTemplateViews setupRecyclerViewAdapter Failed");
            return;
        }

        switch (contentId) {
            case CardTemplateId.CONTENT_ID_TEXT:
                ((TextListAdapter) mAdapter).setCardContents((BasicTextContentLyt) layout.getCardContentLyt());
                break;
            case CardTemplateId.CONTENT_ID_IMAGE_TEXT:
                ((ImageTextListAdapter) mAdapter).setCardContents((BasicImageContentLyt) layout.getCardContentLyt());
                break;
            case CardTemplateId.CONTENT_ID_MIX:
                ((MixListAdapter) mAdapter).setCardContents((BasicMixContentLyt) layout.getCardContentLyt());
                break;
            case CardTemplateId.CONTENT_ID_SELECTABLE_TEXT:
                new SelectableTextListViewGroup(cardRootView, (SelectableTextListAdapter) mAdapter).
                        onBindViews((SelectableTextLyt) layout.getCardContentLyt());
                break;
            case CardTemplateId.CONTENT_ID_SELECTABLE_TEXT_2X2:
                // The 2x2 group is built with null data, so this path depends only on the layout
                // passed to onBindViews.
                new SelectableTextListViewGroup2x2(cardRootView, (SelectableTextListAdapter) mAdapter, null).
                        onBindViews((SelectableTextLyt) layout.getCardContentLyt());
                break;
            default:
                Log.d(TAG, "onBindListTemplateViews layout, no contentId matched -> " + contentId);
        }
    }
}
