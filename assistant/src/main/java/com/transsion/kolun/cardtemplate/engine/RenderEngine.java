/*
 * Binds the parts shared by every card template view: title bar, overflow popup menu, reminder
 * text, brand text, the bottom row of up to three buttons, and the loading, no-network and
 * load-failure placeholders. Subclasses implement render to return an EngineModel pairing a view
 * model with a softly held cached view. The onBindCommon overloads bind the popup menu, the title
 * and the special-state views, and bind reminder, brand and buttons only when the state is
 * SPECIAL_STATE_NONE. Layout objects (the Lyt types) set visibility and sizes, and data objects
 * set text and click actions. When both are bound, the layout goes first because content binding
 * checks the resulting visibility. The popup window and two pixel heights are kept on the instance
 * between binds, and the heights stay zero until setDefaultPixelDimensions runs.
 */
package com.transsion.kolun.cardtemplate.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.bean.base.CardAction;
import com.transsion.kolun.cardtemplate.bean.base.CardBrand;
import com.transsion.kolun.cardtemplate.bean.base.CardOperation;
import com.transsion.kolun.cardtemplate.bean.base.CardPopMenu;
import com.transsion.kolun.cardtemplate.bean.base.CardReminder;
import com.transsion.kolun.cardtemplate.bean.base.CardTitle;
import com.transsion.kolun.cardtemplate.bean.base.CardTrackingInfo;
import com.transsion.kolun.cardtemplate.bean.pack.TemplateData;
import com.transsion.kolun.cardtemplate.customwidget.BasicTextView;
import com.transsion.kolun.cardtemplate.engine.resource.ResourceManager;
import com.transsion.kolun.cardtemplate.engine.template.viewmodel.CommonViewModel;
import com.transsion.kolun.cardtemplate.layout.base.CardBrandLyt;
import com.transsion.kolun.cardtemplate.layout.base.CardOperationLyt;
import com.transsion.kolun.cardtemplate.layout.base.CardReminderLyt;
import com.transsion.kolun.cardtemplate.layout.base.CardTitleLyt;
import com.transsion.kolun.cardtemplate.layout.pack.TemplateLyt;
import com.transsion.kolun.cardtemplate.state.KolunDisplayFeature;
import com.transsion.kolun.cardtemplate.state.SpecialState;
import com.transsion.kolun.cardtemplate.stylist.CardStyleResHelper;
import com.transsion.kolun.cardtemplate.stylist.DisplayAdaptConfigHelper;
import com.transsion.kolun.cardtemplate.transport.pack.Pack;
import com.transsion.kolun.cardtemplate.utils.TrackingEventUtils;
import com.transsion.kolun.cardtemplate.utils.UIUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class RenderEngine {

    private static final String TAG = "RenderEngine";
    private static final String TEXT_LOADING_STATE = "@string/sdk_koluncard_loading_data_state";
    private static final String TEXT_LOADING_FAIL = "@string/sdk_koluncard_loading_fail_state";
    private static final String TEXT_NO_NETWORK = "@string/sdk_koluncard_no_network_state";
    public static final String TEXT_RETRY = "@string/sdk_koluncard_retry_button";
    /**
     * Passed to ResourceManager.getContextForResources so that placeholder and retry texts are
     * read from this package's resources when they are available.
     */
    public static final String PACKAGE_NAME_ASSISTANT = "com.transsion.kolun.assistant";

    /**
     * Created lazily by addPopupMenus and then reused across binds of this engine. It is set back
     * to null when bound data has no menu list, and dismissed in onDisplayConfigUpdate.
     */
    @SuppressLint("ResourceType")
    private ListPopupWindow mPopupWindow;

    /**
     * Tracking index sent with a bottom-button click. It reflects the button's position among the
     * buttons actually bound, not which button view was tapped (see bindOperationViewsContent).
     */
    public static final int NEGATIVE_BUTTON_INDEX = 0;
    public static final int NEUTRAL_BUTTON_INDEX = 1;
    public static final int POSITIVE_BUTTON_INDEX = 2;

    /**
     * Subtracted from the list height to size the special-state area. Both fields are 0 until
     * setDefaultPixelDimensions has run.
     */
    private int mTitleAreaHeightInPixel;
    private int mTitleAndButtonAreaHeightInPixel;

    public abstract EngineModel render(Context context, String id, Pack pack);

    /**
     * Resolves a layout resource id from its name through ResourceManager.
     */
    public int getCardLayoutId(Context context, String cardLayoutName) {
        return ResourceManager.getLayoutIdByName(context, cardLayoutName);
    }

    /**
     * Holds the bound view model strongly and the inflated view only softly.
     */
    public static class EngineModel<T extends CommonViewModel> {

        public final T engineViewModel;
        /**
         * A SoftReference lets the cached view be reclaimed under memory pressure, so
         * getEngineViewCache returns null once the view has been collected.
         */
        public SoftReference<View> engineViewCache;

        public EngineModel(T viewModel, View viewCache) {
            this.engineViewModel = viewModel;
            this.engineViewCache = new SoftReference<View>(viewCache);
        }

        public View getEngineViewCache(){
            Log.d(TAG, "viewCache = " + engineViewCache.get());
            return engineViewCache.get();
        }

        public T getEngineViewModel(){
            return engineViewModel;
        }
    }

    /**
     * Full bind that uses both content and layout. If the root view, the data or the layout is
     * null, nothing is bound, not even the special-state views.
     */
    public void onBindCommon(View rootView, TemplateData data, TemplateLyt templateLyt, SpecialState state, int listHeight) {
        if (rootView == null || data == null || templateLyt == null) {
            return;
        }
        addPopupMenus(rootView, data);
        onBindTitleViews(rootView, data.getCardTitle(), templateLyt.getCardTitleLyt());
        onBindSpecialStateViews(rootView, state, listHeight);
        // In the other states, onBindSpecialStateViews has already hidden reminder, brand and
        // content, and for no-network or failure it has bound its own retry button. Binding the
        // card's operation here would overwrite that button.
        if (state == SpecialState.SPECIAL_STATE_NONE) {
            onBindReminderViews(rootView, data.getCardReminder(), templateLyt.getCardReminderLyt());
            onBindBrandViews(rootView, data.getCardBrand(), templateLyt.getCardBrandLyt());
            onBindOperationViews(rootView, data.getCardOperation(), templateLyt.getCardOperationLyt());
        }
    }

    /**
     * Content-only bind. Buttons are filled through bindOperationViewsContent without touching the
     * layout, so whichever button views are currently VISIBLE decide which titles and actions get
     * applied.
     */
    public void onBindCommon(View rootView, TemplateData data, SpecialState state, int listHeight) {
        if (rootView == null || data == null) {
            return;
        }
        addPopupMenus(rootView, data);
        onBindTitleViews(rootView, data.getCardTitle());
        onBindSpecialStateViews(rootView, state, listHeight);
        if (state == SpecialState.SPECIAL_STATE_NONE) {
            onBindReminderViews(rootView, data.getCardReminder());
            onBindBrandViews(rootView, data.getCardBrand());
            bindOperationViewsContent(rootView, data.getCardOperation());
        }
    }

    /**
     * Layout-only bind. It sets visibility and sizes only, and installs no popup menu, texts or
     * click actions.
     */
    public void onBindCommon(View rootView, TemplateLyt templateLyt, SpecialState state, int listHeight) {
        if (rootView == null || templateLyt == null) {
            return;
        }
        onBindTitleViews(rootView, templateLyt.getCardTitleLyt());
        onBindSpecialStateViews(rootView, state, listHeight);
        if (state == SpecialState.SPECIAL_STATE_NONE) {
            onBindReminderViews(rootView, templateLyt.getCardReminderLyt());
            onBindBrandViews(rootView, templateLyt.getCardBrandLyt());
            bindOperationViewsLayout(rootView, templateLyt.getCardOperationLyt());
        }
    }

    /**
     * Applies title-bar sizing and visibility. The area height and icon size are applied even when
     * cardTitleLyt is null; in that case the three visibilities are simply left as they were.
     */
    public void onBindTitleViews(View rootView, CardTitleLyt cardTitleLyt) {
        View titleArea = rootView.findViewById(R.id.sdk_koluncard_title_area);
        ImageView titleIcon = rootView.findViewById(R.id.sdk_koluncard_title_icon);
        BasicTextView titleText = rootView.findViewById(R.id.sdk_koluncard_title_text);
        ImageView titleMenu = rootView.findViewById(R.id.sdk_koluncard_title_menu_more);
        // The menu icon and its tint are reapplied on every bind, so the current style helper
        // colours always win over whatever the view held before.
        setTitleMenuButton(titleMenu);

        UIUtils.setViewSize(titleArea, null, CardStyleResHelper.getTitleAreaHeight());
        CardStyleResHelper.configureTitleIconViewSize(rootView.getContext(), titleIcon);

        if (cardTitleLyt != null) {
            titleText.setVisibility(cardTitleLyt.isTitleInvisible() ? View.GONE : View.VISIBLE);
            titleIcon.setVisibility(cardTitleLyt.isTitleIconInvisible() ? View.GONE : View.VISIBLE);
            titleMenu.setVisibility(cardTitleLyt.isFunctionIconInvisible() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Layout first, because the content bind loads the title icon only when the icon view is
     * VISIBLE at that moment.
     */
    public void onBindTitleViews(View rootView, CardTitle cardTitle, CardTitleLyt cardTitleLyt) {
        onBindTitleViews(rootView, cardTitleLyt);
        onBindTitleViews(rootView, cardTitle);
    }

    /**
     * 设置标题图标、标题文本内容和右上角的菜单按钮
     * @param rootView 卡片根视图
     * @param cardTitle 标题内容
     */
    public void onBindTitleViews(View rootView, CardTitle cardTitle) {
        ImageView titleIcon = rootView.findViewById(R.id.sdk_koluncard_title_icon);
        BasicTextView titleText = rootView.findViewById(R.id.sdk_koluncard_title_text);
        ImageView titleMenu = rootView.findViewById(R.id.sdk_koluncard_title_menu_more);
        setTitleMenuButton(titleMenu);

        if (cardTitle != null) {
            // Hidden icons are not loaded. If a later layout bind makes the icon visible, it stays
            // empty until the content is bound again.
            if(titleIcon.getVisibility() == View.VISIBLE) {
                RenderThreadHelper.setRemoteImage(cardTitle.getTitleIcon(), titleIcon);
            }
            titleText.setText(cardTitle.getTitleText());
            titleText.setBasicTextStyle(0, 4);
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void setTitleMenuButton(ImageView titleMenu) {
        titleMenu.setImageResource(R.drawable.sdk_koluncard_selector_hios_title_menu);
        titleMenu.setImageTintList(CardStyleResHelper.getMenuButtonColorStateList(titleMenu.getContext()));
    }

    /**
     * In the COMPACT display state, the smaller dp_36 and dp_87 dimensions are used in place of
     * dp_51 and dp_124. The first value of each pair is the title-area height and the second is
     * the title plus button-area height.
     */
    public void setDefaultPixelDimensions(Context context) {
        if (KolunDisplayFeature.COMPACT.equals(DisplayAdaptConfigHelper.getDisplayState().getState())) {
            mTitleAreaHeightInPixel = context.getResources().getDimensionPixelSize(R.dimen.dp_36);
            mTitleAndButtonAreaHeightInPixel = context.getResources().getDimensionPixelSize(R.dimen.dp_87);
        } else {
            mTitleAreaHeightInPixel = context.getResources().getDimensionPixelSize(R.dimen.dp_51);
            mTitleAndButtonAreaHeightInPixel = context.getResources().getDimensionPixelSize(R.dimen.dp_124);
        }
    }

    /**
     * With a null layout, the reminder view is left untouched. A line count of 0 or less keeps
     * whatever max-lines value the view already has.
     */
    public void onBindReminderViews(View rootView, CardReminderLyt cardReminderLyt) {
        BasicTextView reminderText = rootView.findViewById(R.id.sdk_koluncard_reminder_text);

        if (cardReminderLyt != null) {
            UIUtils.setTextAlignment(reminderText, cardReminderLyt.getTextAlignment());
            reminderText.setVisibility(cardReminderLyt.isInvisible() ? View.GONE : View.VISIBLE);
            if (cardReminderLyt.getLines() > 0) {
                reminderText.setMaxLines(cardReminderLyt.getLines());
            }
        }
    }

    /**
     * Same rules as the reminder layout bind: nothing changes when the layout is null, and the
     * max-lines value is applied only when positive.
     */
    public void onBindBrandViews(View rootView, CardBrandLyt cardBrandLyt) {
        TextView brandText = rootView.findViewById(R.id.sdk_koluncard_brand_text);

        if(cardBrandLyt != null) {
            UIUtils.setTextAlignment(brandText, cardBrandLyt.getTextAlignment());
            brandText.setVisibility(cardBrandLyt.isInvisible() ? View.GONE : View.VISIBLE);
            if(cardBrandLyt.getLines() > 0)
                brandText.setMaxLines(cardBrandLyt.getLines());
        }
    }

    /**
     * Layout before content, matching the order used for the title and reminder.
     */
    public void onBindBrandViews(View rootView, CardBrand cardBrand, CardBrandLyt cardBrandLyt) {
        onBindBrandViews(rootView, cardBrandLyt);
        onBindBrandViews(rootView, cardBrand);
    }

    public void onBindReminderViews(View rootView, CardReminder cardReminder, CardReminderLyt cardReminderLyt) {
        onBindReminderViews(rootView, cardReminderLyt);
        onBindReminderViews(rootView, cardReminder);
    }

    public void onBindReminderViews(View rootView, CardReminder cardReminder) {
        BasicTextView reminderText = rootView.findViewById(R.id.sdk_koluncard_reminder_text);

        if (cardReminder != null) {
            reminderText.setBasicTextStyle(0, 3);
            // With highlight text, a coloured string is built from the highlight text, the full
            // reminder text, the style's base text colour and the highlight colour. Without it,
            // the plain reminder text is set.
            if (cardReminder.getHighlightText() != null) {
                CharSequence coloredContent = UIUtils.getColoredString(
                        cardReminder.getHighlightText(),
                        cardReminder.getReminderText(),
                        CardStyleResHelper.getTextColorByIndex(rootView.getContext(), 0),
                        cardReminder.getHighlightColor()
                );
                reminderText.setText(coloredContent);
            } else {
                reminderText.setText(cardReminder.getReminderText());
            }
        }
    }

    public void onBindBrandViews(View rootView, CardBrand cardBrand) {
        BasicTextView brandText = rootView.findViewById(R.id.sdk_koluncard_brand_text);

        if(cardBrand != null) {
            brandText.setText(cardBrand.getBrandText());
            brandText.setBasicTextStyle(3, 6);
        }
    }

    /**
     * 底部按钮相关的逻辑，包含按钮显示内容和排列逻辑
     * @param rootView
     * @param cardOperation
     * @param cardOperationLyt
     */
    public void onBindOperationViews(View rootView, CardOperation cardOperation, CardOperationLyt cardOperationLyt) {
        bindOperationViewsLayout(rootView, cardOperationLyt);

        if (cardOperationLyt != null && !cardOperationLyt.isInvisible()) {
            bindOperationViewsContent(rootView, cardOperation);
        }
    }

    /**
     * Fills visible buttons in order from the title and action lists, where entry 0 goes to
     * negative, 1 to neutral and 2 to positive. actualCount numbers only the buttons actually
     * filled. For example, with three titles and three actions and the negative button GONE, the
     * neutral button becomes count 1 and gets index 0, and the positive button becomes count 2 and
     * gets index 1.
     */
    public void bindOperationViewsContent(View rootView, CardOperation cardOperation) {
        TextView neutralButton = rootView.findViewById(R.id.sdk_koluncard_neutral_button);
        TextView negativeButton = rootView.findViewById(R.id.sdk_koluncard_negative_button);
        TextView positiveButton = rootView.findViewById(R.id.sdk_koluncard_positive_button);

        if(cardOperation != null
                && cardOperation.getButtonTitles() != null
                && cardOperation.getActions() != null) {

            int titleCount = cardOperation.getButtonTitles().size();
            int actionCount = cardOperation.getActions().size();
            int actualCount = 0;

            // At least one title and one action are required. Buttons left unfilled keep their
            // earlier text and listener.
            if(titleCount >= 1 && actionCount >= 1 && negativeButton.getVisibility() == View.VISIBLE) {
                actualCount++;
                configureButton(negativeButton,
                        cardOperation.getButtonTitles().get(0),
                        cardOperation.getActions().get(0),
                        NEGATIVE_BUTTON_INDEX);
            }

            if(titleCount >= 2 && actionCount >= 2 && neutralButton.getVisibility() == View.VISIBLE) {
                actualCount++;
                configureButton(neutralButton,
                        cardOperation.getButtonTitles().get(1),
                        cardOperation.getActions().get(1),
                        actualCount == 1 ? NEGATIVE_BUTTON_INDEX : NEUTRAL_BUTTON_INDEX);
            }

            // The positive button needs exactly three titles and three actions, so lists with four
            // entries leave it unfilled. After the increment, a count of 3 maps to index 2, a
            // count of 2 to index 1 and a count of 1 to index 0.
            if(titleCount == 3 && actionCount == 3 && positiveButton.getVisibility() == View.VISIBLE) {
                actualCount++;
                configureButton(positiveButton,
                        cardOperation.getButtonTitles().get(2),
                        cardOperation.getActions().get(2),
                        actualCount == 2 ? NEUTRAL_BUTTON_INDEX :
                                actualCount == 1 ? NEGATIVE_BUTTON_INDEX : POSITIVE_BUTTON_INDEX);
            }

        }
    }

    /**
     * Reapplies button colours and text size on every call, before any early return, so styles
     * track the current style helper even while the area is hidden.
     */
    public void bindOperationViewsLayout(View rootView, CardOperationLyt cardOperationLyt) {
        LinearLayout buttonArea = rootView.findViewById(R.id.sdk_koluncard_button_container);
        TextView negativeButton = rootView.findViewById(R.id.sdk_koluncard_negative_button);
        TextView neutralButton = rootView.findViewById(R.id.sdk_koluncard_neutral_button);
        TextView positiveButton = rootView.findViewById(R.id.sdk_koluncard_positive_button);
        View spacingView = rootView.findViewById(R.id.sdk_koluncard_spacing_view);
        View neutralButtonLayout = rootView.findViewById(R.id.sdk_koluncard_neutral_button_lyt);

        setButtonTextStyle(negativeButton);
        setButtonTextStyle(neutralButton);
        setButtonTextStyle(positiveButton);

        // A null or invisible layout hides the whole area and returns before the individual button
        // visibilities are touched. configureAreaSeparator then resolves to GONE, since it
        // requires a non-null, visible layout.
        if (cardOperationLyt == null || cardOperationLyt.isInvisible()) {
            configureAreaSeparator(rootView, cardOperationLyt, CardStyleResHelper.isShowAreaSeparator());
            buttonArea.setVisibility(View.GONE);
            return;
        }

        configureButtonSeparator(rootView, cardOperationLyt);
        buttonArea.setVisibility(View.VISIBLE);
        UIUtils.setViewSize(buttonArea, null, CardStyleResHelper.getButtonAreaHeight());
        // The neutral visibility is applied to its wrapper layout, while the negative and positive
        // visibilities are applied to the button views themselves.
        negativeButton.setVisibility(cardOperationLyt.isNegativeInvisible() ? View.GONE : View.VISIBLE);
        neutralButtonLayout.setVisibility(cardOperationLyt.isNeutralInvisible() ? View.GONE : View.VISIBLE);
        positiveButton.setVisibility(cardOperationLyt.isPositiveInvisible() ? View.GONE : View.VISIBLE);
        spacingView.setVisibility(cardOperationLyt.isInvisible() ? View.VISIBLE : View.GONE);
    }

    /**
     * Separator colours are recreated on each bind. The first separator follows the negative
     * button's visibility and the second follows the positive button's, and both also depend on
     * the style's button-separator flag.
     */
    private void configureButtonSeparator(View rootView, CardOperationLyt cardOperationLyt) {
        View separator1 = rootView.findViewById(R.id.sdk_koluncard_button_separator1);
        View separator2 = rootView.findViewById(R.id.sdk_koluncard_button_separator2);
        separator1.setBackground(new ColorDrawable(CardStyleResHelper.getButtonSeparatorColor(rootView.getContext())));
        separator2.setBackground(new ColorDrawable(CardStyleResHelper.getButtonSeparatorColor(rootView.getContext())));
        boolean isShowButtonSeparator = CardStyleResHelper.isShowButtonSeparator();
        boolean isShowAreaSeparator = CardStyleResHelper.isShowAreaSeparator();

        configureAreaSeparator(rootView, cardOperationLyt, isShowAreaSeparator);
        separator1.setVisibility(isShowButtonSeparator && !cardOperationLyt.isNegativeInvisible() ? View.VISIBLE : View.GONE);
        separator2.setVisibility(isShowButtonSeparator && !cardOperationLyt.isPositiveInvisible() ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces the button's click listener on every bind. A null action makes the click a no-op,
     * and missing tracking info counts as a non-default action.
     */
    private void configureButton(TextView button, String title, CardAction action, int index) {
        button.setText(title);
        button.setOnClickListener(v -> {
            if (action == null) return;

            CardAction newAction;
            boolean isDefaultAction = false;
            CardTrackingInfo info = action.getTrackingInfo();

            if (info != null) {
                isDefaultAction = Arrays.asList(TrackingEventUtils.DEFAULT_ACTION_EVENT_LIST).contains(info.getCardTrackingEvent());
            }

            // A default tracking event runs the action here and reports only an empty CardAction.
            // Any other action is not executed here; a new CardAction with just its web URL and
            // deeplink is sent instead. Both paths report "bottom_button_cl" with the position
            // index.
            if (isDefaultAction) {
                RenderThreadHelper.executeAction(button, action);
                newAction = new CardAction();
            } else {
                newAction = new CardAction(action.getWebUrl(), action.getDeeplink());
            }
            RenderThreadHelper.sendActionAndTracking(button, newAction, "bottom_button_cl", index);
        });

    }

    /**
     * The area separator is shown only when the style enables it and the operation layout exists
     * and is not invisible.
     */
    private void configureAreaSeparator(View rootView, CardOperationLyt cardOperationLyt, boolean isShowAreaSeparator) {
        View areaSeparator = rootView.findViewById(R.id.sdk_koluncard_button_area_separator);
        areaSeparator.setBackground(new ColorDrawable(CardStyleResHelper.getAreaSeparatorColor(rootView.getContext())));
        areaSeparator.setVisibility(isShowAreaSeparator && cardOperationLyt != null && !cardOperationLyt.isInvisible() ? View.VISIBLE : View.GONE);
    }

    /**
     * Used by the loading state, which shows no buttons. It hides the separator, the button area
     * and the spacing view together.
     */
    public void hideOperationViews(View rootView) {
        View areaSeparator = rootView.findViewById(R.id.sdk_koluncard_button_area_separator);
        LinearLayout buttonArea = rootView.findViewById(R.id.sdk_koluncard_button_container);
        View spacingView = rootView.findViewById(R.id.sdk_koluncard_spacing_view);
        areaSeparator.setVisibility(View.GONE);
        buttonArea.setVisibility(View.GONE);
        spacingView.setVisibility(View.GONE);
    }

    /**
     * Null buttons are skipped. The size is applied in raw pixels because the style helper returns
     * a pixel value.
     */
    private void setButtonTextStyle(TextView button) {
        if (button == null) return;

        Context context = button.getContext();
        button.setTextColor(CardStyleResHelper.getButtonTextColorStateList(context));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, CardStyleResHelper.getButtonTextSize(context));
    }

    /**
     * Closes an open popup menu and recomputes the stored pixel heights, so the next special-state
     * bind uses the dimensions of the current display state.
     */
    public void onDisplayConfigUpdate(View rootView, int displayConfigDiff) {
        if(mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }

        setDefaultPixelDimensions(rootView.getContext());
    }

    /**
     * Every Context call goes to the base context except the package name, resources and theme,
     * which come from the second context. Views inflated with it therefore read another package's
     * resources while keeping the base context's other behaviour.
     */
    public static class RenderContextWrapper extends ContextWrapper {
        private final Context mContextForResources;

        public RenderContextWrapper(Context base, Context contextForResources) {
            super(base);
            mContextForResources = contextForResources;
        }

        @Override
        public String getPackageName() {
            return mContextForResources.getPackageName();
        }

        @Override
        public Resources getResources() {
            return mContextForResources.getResources();
        }

        @Override
        public Resources.Theme getTheme() {
            return mContextForResources.getTheme();
        }
    }

    /**
     * A null menu list drops the popup. A listener installed on the more button by an earlier bind
     * then does nothing, because it checks the field on each click. An empty but non-null list
     * still creates a popup with no items.
     */
    public void addPopupMenus(View rootView, TemplateData data) {
        List<CardPopMenu> popMenuList = data.getCardPopMenus();

        if (popMenuList == null) {
            mPopupWindow = null;
            return;
        }
        final Context context = rootView.getContext();
        ImageView moreButton = rootView.findViewById(R.id.sdk_koluncard_title_menu_more);
        // The popup is created once and then reused. Each bind replaces its anchor, listeners,
        // width and adapter.
        if (mPopupWindow == null) {
            createMenuPopupWindow(context);
        }

        setupMenuPopupWindow(popMenuList, context, moreButton);
    }

    private void setupMenuPopupWindow(List<CardPopMenu> popMenuList, Context context, ImageView moreButton) {
        mPopupWindow.setAnchorView(moreButton);

        // Reads mPopupWindow at click time rather than capturing it, so a popup cleared by a later
        // bind is never shown.
        moreButton.setOnClickListener(v -> {
            if (mPopupWindow == null) {
                return;
            }
            mPopupWindow.show();
            RenderThreadHelper.sendMenuClickTracking(moreButton);
        });

        // position indexes popMenuList directly. This works because the title list below gets one
        // entry per menu item, with "" for null items, so both lists stay aligned. Clicking a null
        // item only dismisses the menu.
        mPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            // 处理点击事件
            mPopupWindow.dismiss(); // 关闭菜单
            Log.d("Menu", "Item " + position + " clicked");
            if (popMenuList.isEmpty() || popMenuList.get(position) == null) {
                return;
            }
            CardPopMenu menuItem = popMenuList.get(position);
            if (menuItem != null) {
                // The menu action runs here, and only an empty CardAction is reported with
                // "more_button_cl" and the item position.
                RenderThreadHelper.executeAction(moreButton, menuItem.getAction());
                RenderThreadHelper.sendActionAndTracking(moreButton, new CardAction(), "more_button_cl", position);
            }
        });

        // Width is clamped to the two dimension resources. For example, if they resolve to 240px
        // and 888px, a widest item of 150px gives 240 and one of 1000px gives 888.
        int itemMaxWidth = 0;
        List<String> popMenuTitles = new ArrayList<>();
        int customizedMinWidth = (int) context.getResources().getDimension(R.dimen.dp_80);
        int customizedMaxWidth = (int) context.getResources().getDimension(R.dimen.dp_296);

        // measure every item to size the popup to the widest one
        for (CardPopMenu popMenu : popMenuList) {
            if (popMenu == null) {
                popMenuTitles.add("");
                continue;
            }
            popMenuTitles.add(popMenu.getPopMenu());
            TextView v = (TextView) View.inflate(context, R.layout.sdk_koluncard_menu_item_layout, null);
            v.setText(popMenu.getPopMenu());
            // A spec of 0 is UNSPECIFIED with size 0 in both directions, so the measured width is
            // the item's natural single-text width.
            v.measure(0, 0);
            itemMaxWidth = Math.max(itemMaxWidth, v.getMeasuredWidth());
            Log.d("Menu", "itemMaxWidth: " + itemMaxWidth);
        }
        if (itemMaxWidth < customizedMinWidth) {
            itemMaxWidth = customizedMinWidth;
        } else if (itemMaxWidth > customizedMaxWidth) {
            itemMaxWidth = customizedMaxWidth;
        }
        mPopupWindow.setContentWidth(itemMaxWidth);
        // A negative offset equal to the content width shifts the popup left of the anchor's left
        // edge by its full width.
        mPopupWindow.setHorizontalOffset(-itemMaxWidth);
        PopupMenuItemAdapter adapter = new PopupMenuItemAdapter(context,
                R.layout.sdk_koluncard_menu_item_layout, popMenuTitles);
        mPopupWindow.setAdapter(adapter);
    }

    /**
     * The background drawable is loaded on a worker thread and then applied on the main thread.
     * The local popupWindow keeps the post bound to this instance even if the field has been
     * replaced or nulled in the meantime.
     */
    @SuppressLint("ResourceType")
    private void createMenuPopupWindow(Context context) {
        mPopupWindow = new ListPopupWindow(context, null, R.style.SdkKolunCardPopupWindowStyle,R.style.SdkKolunCardPopupWindowStyle);
        final ListPopupWindow popupWindow = mPopupWindow;
        RenderThreadHelper.getWorkThreadPool().execute(() ->
        {
            Drawable backgroundDrawable = CardStyleResHelper.getPopupMenuBgDrawable(context);
            RenderThreadHelper.getMainHandler().post(
                () -> {
                    popupWindow.setBackgroundDrawable(backgroundDrawable);
                }
            );
        });
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A modal ListPopupWindow receives all touch and key input and is dismissed by a touch
        // outside its content.
        mPopupWindow.setModal(true);
        mPopupWindow.setVerticalOffset((int) context.getResources().getDimension(R.dimen.dp_8));
    }

    /**
     * Shows a placeholder for non-NONE states, with a minimum height derived from the list height.
     * For example, with a list height of 600px, loading subtracts only the title height (say
     * 150px, giving 450), because buttons are hidden. No-network and failure subtract the title
     * plus button height (say 370px, giving 230) to leave room for the retry button.
     */
    public void onBindSpecialStateViews(View rootView, SpecialState state, int listHeight) {
        int layoutHeight = 0;
        boolean visible = true;
        int textResId = 0;
        String defaultText = "";

        if (state == SpecialState.SPECIAL_STATE_NONE) {
            visible = false;
        } else {
            BasicTextView stateTextView = rootView.findViewById(R.id.sdk_koluncard_special_state_text_view);
            stateTextView.setBasicTextStyle(0, 3);

            // Each state looks up its text in the assistant package. If the id comes back 0, the
            // local default string loaded in the same case is used.
            Context contextForResources = ResourceManager.getContextForResources(rootView.getContext(), PACKAGE_NAME_ASSISTANT);
            switch (state) {
                case SPECIAL_STATE_DATA_LOADING:
                    // If setDefaultPixelDimensions has not run, the subtracted height is 0 and the
                    // whole list height is used.
                    layoutHeight = listHeight - mTitleAreaHeightInPixel;
                    (rootView.findViewById(R.id.sdk_koluncard_loading_progress_bar)).setVisibility(View.VISIBLE);
                    textResId = ResourceManager.getStringIdByName(contextForResources, TEXT_LOADING_STATE);
                    defaultText = rootView.getContext().getString(R.string.sdk_koluncard_loading_data_state);
                    hideOperationViews(rootView);
                    break;
                case SPECIAL_STATE_NO_NETWORK:
                    layoutHeight = listHeight - mTitleAndButtonAreaHeightInPixel;
                    ProgressBar progressBar = (rootView.findViewById(R.id.sdk_koluncard_loading_progress_bar));
                    progressBar.setVisibility(View.GONE);
                    textResId = ResourceManager.getStringIdByName(contextForResources, TEXT_NO_NETWORK);
                    defaultText = rootView.getContext().getString(R.string.sdk_koluncard_no_network_state);
                    onBindRefreshOperationViews(rootView);
                    break;
                case SPECIAL_STATE_LOADING_FAIL:
                    layoutHeight = listHeight - mTitleAndButtonAreaHeightInPixel;
                    final ProgressBar progressBar2 = (rootView.findViewById(R.id.sdk_koluncard_loading_progress_bar));
                    progressBar2.setVisibility(View.GONE);
                    textResId = ResourceManager.getStringIdByName(contextForResources, TEXT_LOADING_FAIL);
                    defaultText = rootView.getContext().getString(R.string.sdk_koluncard_loading_fail_state);
                    onBindRefreshOperationViews(rootView);
                    break;
                case SPECIAL_STATE_NONE:
                default:
                    break;
            }

            if (textResId != 0) {
                stateTextView.setText(contextForResources.getResources().getString(textResId));
            } else {
                stateTextView.setText(defaultText);
            }
        }

        setSpecialStateViewsVisibility(rootView, visible, layoutHeight);
    }

    /**
     * Builds a one-button operation in which only the middle slot has a title and an action,
     * tagged "retry_refresh_cl". With three entries in each list, the equal-count checks in
     * bindOperationViewsContent pass, and the empty side titles bind only to side buttons the
     * layout leaves visible.
     */
    public void onBindRefreshOperationViews(View rootView) {
        Context contextForResources = ResourceManager.getContextForResources(rootView.getContext(), PACKAGE_NAME_ASSISTANT);
        String refreshName;
        // Prefers the assistant package's retry text and falls back to this library's own string
        // when the name does not resolve.
        if (ResourceManager.getStringIdByName(contextForResources, TEXT_RETRY) != 0) {
            refreshName = contextForResources.getResources().getString(ResourceManager.getStringIdByName(contextForResources, TEXT_RETRY));
        } else {
            refreshName = rootView.getContext().getString(R.string.sdk_koluncard_retry_button);
        }
        CardAction refreshAction = new CardAction();
        refreshAction.setTrackingInfo(new CardTrackingInfo("retry_refresh_cl"));
        CardOperation refreshOperation = new CardOperation(
                new ArrayList<>(Arrays.asList("", refreshName, "")),
                Arrays.asList(null, refreshAction, null)
        );
        CardOperationLyt refreshOperationLyt = new CardOperationLyt(false, true,false, true);
        onBindOperationViews(rootView, refreshOperation, refreshOperationLyt);
    }

    /**
     * When visible, hides reminder, brand and content in favour of the state layout. When not
     * visible, only the content area and state layout are toggled: reminder and brand are not
     * shown again here, so a following layout bind must restore them.
     */
    public void setSpecialStateViewsVisibility(View rootView, boolean visible, int spacingHeight) {
        View stateLayout = rootView.findViewById(R.id.sdk_koluncard_special_state_layout);
        View reminderTextView = rootView.findViewById(R.id.sdk_koluncard_reminder_text);
        View contentArea = rootView.findViewById(R.id.sdk_koluncard_content_area);
        View brandTextView = rootView.findViewById(R.id.sdk_koluncard_brand_text);
        if (reminderTextView != null) {
            if (visible) {
                reminderTextView.setVisibility(View.GONE);
            }
        }
        if (contentArea != null) {
            contentArea.setVisibility(visible ? View.GONE : View.VISIBLE);
        }

        if (brandTextView != null) {
            if (visible) {
                brandTextView.setVisibility(View.GONE);
            }
        }

        if (stateLayout != null) {
            // The minimum height is applied before the visibility change. In the NONE state it is
            // 0, so a hidden state layout keeps no reserved space.
            stateLayout.setMinimumHeight(spacingHeight);
            stateLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Adapter for the popup menu titles. It is built with a layout id but no text view id, so
     * ArrayAdapter treats each row view itself as the TextView, the same cast used when measuring
     * items.
     */
    public static class PopupMenuItemAdapter extends ArrayAdapter<String> {

        public final Context itemContext;

        public PopupMenuItemAdapter(Context context, int resID, List<String> popMenuArray){
            super(context, resID, popMenuArray);
            itemContext = context;
        }
        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A recycled row is reused as is. Only a missing one is inflated, from the same layout
            // with the parent passed for layout parameters.
            if (convertView == null) {
                convertView = LayoutInflater.from(itemContext).inflate(R.layout.sdk_koluncard_menu_item_layout, parent, false);
            }

            BasicTextView itemView = convertView.findViewById(R.id.sdk_koluncard_menu_item);
            // set item text style
            itemView.setTextColor(CardStyleResHelper.getPopupMenuItemTextColor(getContext()));
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CardStyleResHelper.getPopupMenuItemTextSize(getContext()));
            // super.getView keeps the passed row view and sets the title text on it, so the
            // styling applied above is preserved.
            return super.getView(position, convertView, parent);
        }
    }
}
