/*
 * Animates the hand-off between a first page showing a search bar and a second page hosting the
 * search input, through one shared instance from getInstance. Callers first register each page's
 * search bar, root view and extra fading views with the setFirstPageSearchViews and
 * setSecondPageSearchViews overloads, which store them only as weak references; registering the
 * second page also hides it unless the page was recreated. enterSearch picks variant A, B or C
 * from the stored policy and the Utils.VERSION_T_GO flag, builds ValueAnimators whose update
 * listeners write translationY and alpha onto those views, and starts them together in one
 * AnimatorSet. exitSearch plays a mirror-image set, refuses while the enter set runs or no search
 * is active, and hides the soft keyboard; the enter path shows it when its set ends.
 */
package com.transsion.widgetslib.util.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;

import com.transsion.widgetslib.util.Utils;
import com.transsion.widgetslib.widget.SearchBar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.Arrays;

import unnamed.Logger;

/**
 * By adjusting the alpha value, the transition animation of the search function is realized.
 */
public class SearchAnimManager {
    /**
     * Log tag shared by the static nested listeners as well as the instance methods.
     */
    private static final String TAG = "SearchAnimManager";
    public static final int TYPE_ACTIVITY = 0;
    public static final int TYPE_VIEW = 1;
    /**
     * Fixed vertical travel for variants B and C, converted to pixels with Utils.dp2px against a
     * second-page view's context before use.
     */
    public static final int TRANS_Y_DEFAULT = 56;  // 56dp.
    /**
     * Values for mPolicy: enterSearch and exitSearch treat 0 as variant A, 1 as variant B and any
     * other value, including 2, as variant C; with Utils.VERSION_T_GO set, variant C is used
     * whatever the policy.
     */
    public static final int POLICY_SEARCH_SEARCH = 0;
    public static final int POLICY_NOSEARCH_SEARCH = 1;
    public static final int POLICY_GO = 2;
    /**
     * Durations in milliseconds by variant A/B/C, by kind (alpha or translation) and by side
     * (FADE_OUT for the page being left, SHOW_IN for the page being shown). In enter A the second
     * page's alpha show-in waits 150 ms and runs 250 ms, so it ends at 400 ms together with the
     * two 400 ms translations.
     */
    private static final long DURATION_ENTER_ALPHA_FADE_OUT_A = 250;
    private static final long DURATION_ENTER_ALPHA_SHOW_IN_A = 250;
    private static final long DURATION_ENTER_ALPHA_FADE_OUT_B = 250;
    private static final long DURATION_ENTER_ALPHA_SHOW_IN_B = 250;
    private static final long DURATION_ENTER_ALPHA_SEARCHBAR_SHOW_IN_B = 250;
    private static final long DURATION_ENTER_ALPHA_FADE_OUT_C = 250;
    private static final long DURATION_ENTER_ALPHA_SHOW_IN_C = 250;
    private static final long DURATION_ENTER_TRANS_FADE_OUT_A = 400;
    private static final long DURATION_ENTER_TRANS_SHOW_IN_A = 400;
    private static final long DURATION_ENTER_TRANS_FADE_OUT_B = 400;
    private static final long DURATION_ENTER_TRANS_SHOW_IN_B = 400;
    private static final long DURATION_ENTER_TRANS_FADE_OUT_C = 400;
    private static final long DURATION_ENTER_TRANS_SHOW_IN_C = 400;
    /**
     * Start delays set in the exit methods line up the ends here: in exit B the first page's alpha
     * starts at 100 ms and runs 250 ms, ending at 350 ms with both 350 ms translations; in exit C
     * the first page's translation starts at 100 ms and runs 350 ms, ending at 450 ms like its
     * alpha show-in delayed 200 ms and running 250 ms.
     */
    private static final long DURATION_EXIT_ALPHA_FADE_OUT_A = 200;
    private static final long DURATION_EXIT_ALPHA_SHOW_IN_A = 200;
    private static final long DURATION_EXIT_ALPHA_FADE_OUT_B = 250;
    private static final long DURATION_EXIT_ALPHA_SHOW_IN_B = 250;
    private static final long DURATION_EXIT_ALPHA_SEARCHBAR_FADE_OUT_B = 200;
    private static final long DURATION_EXIT_ALPHA_FADE_OUT_C = 250;
    private static final long DURATION_EXIT_ALPHA_SHOW_IN_C = 250;
    private static final long DURATION_EXIT_TRANS_FADE_OUT_A = 200;
    private static final long DURATION_EXIT_TRANS_SHOW_IN_A = 200;
    private static final long DURATION_EXIT_TRANS_FADE_OUT_B = 350;
    private static final long DURATION_EXIT_TRANS_SHOW_IN_B = 350;
    private static final long DURATION_EXIT_TRANS_FADE_OUT_C = 250;
    private static final long DURATION_EXIT_TRANS_SHOW_IN_C = 350;
    // 进入动画A的插补器。
    private static final Interpolator INTER_ENTER_TRANS_SHOW_IN_A = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    /**
     * Each PathInterpolator is a cubic Bezier easing from (0,0) to (1,1) whose arguments are the
     * control points x1, y1, x2, y2; most entries share (0.2, 0, 0.1, 1), while a few use (0.4, 0,
     * 0.2, 1) or, for exit B's two fades, (0, 0, 0, 1).
     */
    private static final Interpolator INTER_ENTER_TRANS_FADE_OUT_A = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final Interpolator INTER_ENTER_ALPHA_SHOW_IN_A = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final Interpolator INTER_ENTER_ALPHA_FADE_OUT_A = new PathInterpolator(0.2f, 0f, 0.1f, 1f);

    // 退出动画A的插补器。
    private static final Interpolator INTER_EXIT_TRANS_SHOW_IN_A = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final Interpolator INTER_EXIT_TRANS_FADE_OUT_A = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final Interpolator INTER_EXIT_ALPHA_SHOW_IN_A = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
    private static final Interpolator INTER_EXIT_ALPHA_FADE_OUT_A = new PathInterpolator(0.2f, 0f, 0.1f, 1f);

    // 进入动画B的插补器。
    private static final Interpolator INTER_ENTER_TRANS_SHOW_IN_B = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final Interpolator INTER_ENTER_TRANS_FADE_OUT_B = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final Interpolator INTER_ENTER_ALPHA_SHOW_IN_B = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final Interpolator INTER_ENTER_ALPHA_SEARCHBAR_SHOW_IN_B = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final Interpolator INTER_ENTER_ALPHA_FADE_OUT_B = new PathInterpolator(0.2f, 0f, 0.1f, 1f);

    // 退出动画B的插补器。
    private static final Interpolator INTER_EXIT_TRANS_SHOW_IN_B = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
    private static final Interpolator INTER_EXIT_TRANS_FADE_OUT_B = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final Interpolator INTER_EXIT_ALPHA_SHOW_IN_B = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    /**
     * With control points (0,0) and (0,1) time runs as t cubed and progress as 3t² − 2t³, so at
     * 12.5% of the duration (t = 0.5) the fade is already half done.
     */
    private static final Interpolator INTER_EXIT_ALPHA_SEARCHBAR_FADE_OUT_B = new PathInterpolator(0f, 0f, 0f, 1f);
    private static final Interpolator INTER_EXIT_ALPHA_FADE_OUT_B = new PathInterpolator(0f, 0f, 0f, 1f);

    // 进入动画C的插补器。
    private static final Interpolator INTER_ENTER_TRANS_SHOW_IN_C = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
    private static final Interpolator INTER_ENTER_TRANS_FADE_OUT_C = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final Interpolator INTER_ENTER_ALPHA_SHOW_IN_C = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
    private static final Interpolator INTER_ENTER_ALPHA_FADE_OUT_C = new PathInterpolator(0.2f, 0f, 0.1f, 1f);

    // 退出动画C的插补器。
    private static final Interpolator INTER_EXIT_TRANS_SHOW_IN_C = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final Interpolator INTER_EXIT_TRANS_FADE_OUT_C = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
    private static final Interpolator INTER_EXIT_ALPHA_SHOW_IN_C = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final Interpolator INTER_EXIT_ALPHA_FADE_OUT_C = new PathInterpolator(0.4f, 0f, 0.2f, 1f);

    /**
     * Shared instance, created on the first getInstance call and cleared by reset so the next call
     * builds a fresh one with default fields.
     */
    private static SearchAnimManager sInstance = null;

    /**
     * These two annotations are kept only in source and carry no members; they mark which int
     * constants a field or parameter takes and have no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Policy {

    }

    /**
     * Chooses variant A, B or C in enterSearch and exitSearch; as an int field it starts at 0,
     * i.e. POLICY_SEARCH_SEARCH, until setActionPolicy is called.
     */
    private @Policy int mPolicy;
    /**
     * Every view is held weakly so this long-lived shared instance does not keep either page
     * alive; any get() can return null once a page is gone.
     */
    private WeakReference<SearchBar> mFirstPageSearchBarWR;
    private WeakReference<ViewGroup> mFirstPageRootViewWR;
    private WeakReference<SearchBar> mSecondPageSearchBarWR;
    private WeakReference<View> mSecondPageRootViewWR;
    /**
     * Both arrays come from wrapperAlphaViews; the setters append the page's root as the last
     * element, except the non-GO first-page setter, which wraps only the given extra views.
     */
    private WeakReference<View>[] mSecondPageAlphaViewWR;
    private WeakReference<View>[] mFirstPageAlphaViewWR;

    // 首页的搜索框距离顶部距离。
    private int mFirstPageSearchViewY;
    // 第二个页面是否是重建的。
    private boolean mSecondPageReCreate;
    // 动态设置的属性动画的集合。
    private WeakReference<AnimatorSet> mAnimatorSet;
    private ValueAnimator moveUpAnimator;
    // 首页搜索框大小和动画起始位置与第二个页面搜索框大小和动画起始位置的比例。
    private float mScale = 1.0f;
    // 首页搜索框距离左边距和动画起始位置和第二页搜索框左边距和动画起始位置的偏移量。
    private float mOffset = 0f;
    // 是否处于搜索状态，默认是false。
    private boolean mIsInSearch;

    /**
     * When the measured widths differ, mScale is second/first and mOffset is half the width
     * difference, e.g. widths 600 and 720 give 1.2 and 60, and the first bar enters its
     * manager-driven transition mode; equal widths reset 1.0 and 0. Both bar references must be
     * set and their bars still alive, since the widths are read directly.
     */
    private void calculateScaleAndOffset() {
        SearchBar firstSearchBar = mFirstPageSearchBarWR.get();
        SearchBar secondSearchBar = mSecondPageSearchBarWR.get();
        if (secondSearchBar.getMeasuredWidth() != firstSearchBar.getMeasuredWidth()) {
            mScale = 1.0f * secondSearchBar.getMeasuredWidth() / firstSearchBar.getMeasuredWidth();
            mOffset = (secondSearchBar.getMeasuredWidth() - firstSearchBar.getMeasuredWidth()) / 2f;
            // The ExitSearchInternalListener that exitSearch attaches turns this mode back off
            // when the exit set ends.
            firstSearchBar.requireSearchAnimManagerTrans(true);
        } else {
            setScaleAndOffset(1.0f, 0f);
        }
        Logger.debug(TAG, "calculateScaleAndOffset: mScale = " + mScale + " mOffset = " + mOffset);
    }

    /**
     * 默认第一个页面搜索小部件过渡。
     *
     * @return 返回AnimatorSet示例。
     */
    private AnimatorSet enterSearchForPolicyA() {
        // assertWeak is true when the second bar is unset or collected; then nothing is built and
        // enterSearch ends up storing and returning null.
        if (assertWeak()) {
            Logger.error("object recycled");
            return null;
        }
        SearchBar secondSearchBar = mSecondPageSearchBarWR.get();
        // mFirstPageSearchViewY was just captured by unionPgsTranslationY in enterSearch; its
        // difference from the second bar's on-screen top is the travel distance, e.g. tops 300 and
        // 100 give transY 200.
        int startY = mFirstPageSearchViewY;
        Rect rect = new Rect();
        secondSearchBar.getGlobalVisibleRect(rect);
        int endY = rect.top;
        int transY = startY - endY;
        Logger.info(TAG, "enterSearchForPolicyA: startY =" + startY + " endY = " + endY + " transY = " + transY);
        View secondPageRootView = mSecondPageRootViewWR.get();
        if (secondPageRootView != null) {
            // Places the second page at the first value its show-in listener will write (transY
            // minus 0) before the set starts, so it does not sit at its final position until the
            // first frame.
            secondPageRootView.setTranslationY(transY);
        }

        ValueAnimator transShowInAnimator = generateEnterTranslationShowInAnimator(mSecondPageRootViewWR, transY, INTER_ENTER_TRANS_SHOW_IN_A, DURATION_ENTER_TRANS_SHOW_IN_A);
        ValueAnimator transFadeOutAnimator = generateEnterTranslationFadeOutAnimator(mFirstPageRootViewWR, transY, INTER_ENTER_TRANS_FADE_OUT_A, DURATION_ENTER_TRANS_FADE_OUT_A);

        ValueAnimator fadeOutAnimator = generateEnterAlphaFadeOutAnimator(mFirstPageAlphaViewWR, INTER_ENTER_ALPHA_FADE_OUT_A, DURATION_ENTER_ALPHA_FADE_OUT_A);
        // Sets each second-page alpha view visible at alpha 0, the value the delayed show-in
        // starts from, so they stay transparent during its 150 ms start delay when no update is
        // written.
        initSecondPageAlphaView();
        ValueAnimator showInAnimator = generateEnterAlphaShowInAnimator(mSecondPageAlphaViewWR, INTER_ENTER_ALPHA_SHOW_IN_A, DURATION_ENTER_ALPHA_SHOW_IN_A, 150);
        // Must run before startSearchForTransition so that call receives the width ratio and
        // offset for this pair of bars rather than earlier values.
        calculateScaleAndOffset();
        SearchBar firstSearchBar = mFirstPageSearchBarWR.get();
        AnimatorSet searchForTransition = firstSearchBar.startSearchForTransition(mScale, mOffset);

        AnimatorSet animatorSet = new AnimatorSet();
        // All five start at once; the only stagger is the 150 ms start delay on the second page's
        // alpha.
        animatorSet.playTogether(transShowInAnimator, transFadeOutAnimator, fadeOutAnimator, searchForTransition, showInAnimator);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * 默认搜索小部件搜索过渡。
     *
     * @return 返回AnimatorSet示例。
     */
    private AnimatorSet enterSearchForPolicyB() {
        // Uses the fixed TRANS_Y_DEFAULT distance instead of measuring bar positions, so
        // mFirstPageSearchViewY plays no part in this variant.
        int transY = Utils.dp2px(mSecondPageSearchBarWR.get().getContext(), TRANS_Y_DEFAULT);
        mSecondPageRootViewWR.get().setTranslationY(transY);
        // 处理translation动画
        ValueAnimator transShowInAnimator = generateEnterTranslationShowInAnimator(mSecondPageRootViewWR, transY, INTER_ENTER_TRANS_SHOW_IN_B, DURATION_ENTER_TRANS_SHOW_IN_B);
        ValueAnimator transFadeOutAnimator = generateEnterTranslationFadeOutAnimator(mFirstPageRootViewWR, transY, INTER_ENTER_TRANS_FADE_OUT_B, DURATION_ENTER_TRANS_FADE_OUT_B);

        // 第二个页面显示。
        mSecondPageSearchBarWR.get().setVisibility(View.VISIBLE);
        // The bar is visible but transparent so searchBarShowInAnimator can fade it from 0 to 1
        // over 250 ms, starting immediately as set below.
        mSecondPageSearchBarWR.get().setAlpha(0f);
        ValueAnimator searchBarShowInAnimator = generatorEnterSearchBarShowInAnimator(mSecondPageSearchBarWR, INTER_ENTER_ALPHA_SEARCHBAR_SHOW_IN_B, DURATION_ENTER_ALPHA_SEARCHBAR_SHOW_IN_B);
        searchBarShowInAnimator.setStartDelay(0);

        ValueAnimator fadeOutAnimator = generateEnterAlphaFadeOutAnimator(mFirstPageAlphaViewWR, INTER_ENTER_ALPHA_FADE_OUT_B, DURATION_ENTER_ALPHA_FADE_OUT_B);
        initSecondPageAlphaView();
        ValueAnimator showInAnimator = generateEnterAlphaShowInAnimator(mSecondPageAlphaViewWR, INTER_ENTER_ALPHA_SHOW_IN_B, DURATION_ENTER_ALPHA_SHOW_IN_B, 150);

        // Unlike variant A, the second page's own bar runs the transition, and no scale or offset
        // is passed.
        AnimatorSet searchForTransition = mSecondPageSearchBarWR.get().startSearchForTransition();

        AnimatorSet animatorSet = new AnimatorSet();
        // 同时开始
        animatorSet.playTogether(transShowInAnimator, transFadeOutAnimator, fadeOutAnimator, searchForTransition, showInAnimator, searchBarShowInAnimator);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * GO项目过渡。
     *
     * @return 返回AnimatorSet示例。
     */
    private AnimatorSet enterSearchForPolicyC() {
        // Variant C shows the second bar at once and runs no bar transition; only page translation
        // and alpha animate.
        mSecondPageSearchBarWR.get().setVisibility(View.VISIBLE);
        int transY = Utils.dp2px(mSecondPageRootViewWR.get().getContext(), TRANS_Y_DEFAULT);
        // 处理translation动画
        ValueAnimator transShowInAnimator = generateEnterTranslationShowInAnimator(mSecondPageRootViewWR, transY, INTER_ENTER_TRANS_SHOW_IN_C, DURATION_ENTER_TRANS_SHOW_IN_C);
        ValueAnimator transFadeOutAnimator = generateEnterTranslationFadeOutAnimator(mFirstPageRootViewWR, transY, INTER_ENTER_TRANS_FADE_OUT_C, DURATION_ENTER_TRANS_FADE_OUT_C);
        ValueAnimator fadeOutAnimator = generateEnterAlphaFadeOutAnimator(mFirstPageAlphaViewWR, INTER_ENTER_ALPHA_FADE_OUT_C, DURATION_ENTER_ALPHA_FADE_OUT_C);
        initSecondPageAlphaView();
        ValueAnimator showInAnimator = generateEnterAlphaShowInAnimator(mSecondPageAlphaViewWR, INTER_ENTER_ALPHA_SHOW_IN_C, DURATION_ENTER_ALPHA_SHOW_IN_C, 150);
        AnimatorSet animatorSet = new AnimatorSet();
        // 同时开始
        animatorSet.playTogether(transShowInAnimator, transFadeOutAnimator, fadeOutAnimator, showInAnimator);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * The enter and exit builders share one pattern: a float ValueAnimator whose update listener
     * writes the value to views; alpha builders run 1→0 or 0→1, translation builders run 0→transY
     * and let the listener flag turn that value into a signed offset.
     */
    private ValueAnimator generateEnterAlphaFadeOutAnimator(WeakReference<View>[] alphaViews, Interpolator inter, long duration) {
        ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(1.0f, 0f);
        fadeOutAnimator.setInterpolator(inter);
        fadeOutAnimator.setDuration(duration);
        fadeOutAnimator.addUpdateListener(new AlphaAnimatorUpdateListener(alphaViews));
        return fadeOutAnimator;
    }

    private ValueAnimator generateEnterAlphaShowInAnimator(WeakReference<View>[] alphaViews, Interpolator inter, long duration, long startDelay) {
        ValueAnimator showInAnimator = ValueAnimator.ofFloat(0f, 1.0f);
        showInAnimator.setStartDelay(startDelay);
        showInAnimator.setDuration(duration);
        showInAnimator.setInterpolator(inter);
        showInAnimator.addUpdateListener(new AlphaAnimatorUpdateListener(alphaViews));
        return showInAnimator;
    }

    /**
     * Flag 1 writes -value, moving the first page from 0 up to -transY. The view is read from the
     * reference here, once, so a page already collected yields a listener that does nothing.
     */
    private ValueAnimator generateEnterTranslationFadeOutAnimator(WeakReference<ViewGroup> firstPageRootView, int transY, Interpolator inter, long duration) {
        ValueAnimator transFadeOutAnimator = ValueAnimator.ofFloat(0f, transY);
        transFadeOutAnimator.setInterpolator(inter);
        transFadeOutAnimator.setDuration(duration);
        // 1：进入-退出。
        transFadeOutAnimator.addUpdateListener(new TranslationAnimatorUpdateListener(firstPageRootView.get(), 1, transY));
        return transFadeOutAnimator;
    }

    /**
     * Flag 0 writes transY - value, bringing the second page from transY down to 0, e.g. 200, 100,
     * 0 as value runs 0, 100, 200.
     */
    private ValueAnimator generateEnterTranslationShowInAnimator(WeakReference<View> secondPageRootView, int transY, Interpolator inter, long duration) {
        ValueAnimator transShowInAnimator = ValueAnimator.ofFloat(0f, transY);
        transShowInAnimator.setInterpolator(inter);
        transShowInAnimator.setDuration(duration);
        // 0：进入-进入。
        transShowInAnimator.addUpdateListener(new TranslationAnimatorUpdateListener(secondPageRootView.get(), 0, transY));
        return transShowInAnimator;
    }

    /**
     * 生成一个淡出的属性动画。
     *
     * @param alphaViews 需要处理淡出的alpha动画的View，WeakReference类型。
     * @param inter 动画插补器。
     * @param duration 动画执行时长。
     * @return 属性动画类ValueAnimator。
     */
    private ValueAnimator generateExitFadeOutAnimator(WeakReference<View>[] alphaViews, Interpolator inter, long duration) {
        ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(1.0f, 0f);
        fadeOutAnimator.setDuration(duration);
        fadeOutAnimator.setInterpolator(inter);
        fadeOutAnimator.addUpdateListener(new AlphaAnimatorUpdateListener(alphaViews));
        return fadeOutAnimator;
    }

    /**
     * 生成第二个页面根View位移的属性动画。
     *
     * @param secondPageRootView 第二个页面的根View。
     * @param transY 位移距离。
     * @param inter 动画插补器
     * @param duration 动画执行时长。
     * @return 属性动画类ValueAnimator。
     */
    private ValueAnimator generateExitTranslationFadeOutAnimator(WeakReference<View> secondPageRootView, int transY, Interpolator inter, long duration) {
        ValueAnimator transFadeOutAnimator = ValueAnimator.ofFloat(0f, transY);
        transFadeOutAnimator.setDuration(duration);
        transFadeOutAnimator.setInterpolator(inter);
        // 2：退出-退出。
        transFadeOutAnimator.addUpdateListener(new TranslationAnimatorUpdateListener(secondPageRootView.get(), 2, transY));
        return transFadeOutAnimator;
    }

    /**
     * 进入主页中，根View位移的属性动画。
     *
     * @param firstPageRootView 第一个页面的根View。
     * @param transY 位移距离。
     * @param inter 动画执行插补器。
     * @param duration 动画时长。
     * @return ValueAnimator实例。
     */
    private ValueAnimator generateExitTranslationShowInAnimator(WeakReference<ViewGroup> firstPageRootView, int transY, Interpolator inter, long duration) {
        ValueAnimator transShowInAnimator = ValueAnimator.ofFloat(0f, transY);
        transShowInAnimator.setDuration(duration);
        transShowInAnimator.setInterpolator(inter);
        // 3：退出-进入。
        transShowInAnimator.addUpdateListener(new TranslationAnimatorUpdateListener(firstPageRootView.get(), 3, transY));
        return transShowInAnimator;
    }

    /**
     * 搜索框淡入动画。
     *
     * @param secondPageSearchBar 第二个页面的搜索框WeakReference实例。
     * @param inter 动画插补器。
     * @param duration 动画执行时长。
     * @return ValueAnimator实例。
     */
    private ValueAnimator generatorEnterSearchBarShowInAnimator(WeakReference<SearchBar> secondPageSearchBar, Interpolator inter, long duration) {
        ValueAnimator searchBarShowInAnimator = ValueAnimator.ofFloat(0f, 1.0f);
        searchBarShowInAnimator.setDuration(duration);
        searchBarShowInAnimator.setInterpolator(inter);
        // Unlike the array builders, this reads the bar from its reference once and hands it to
        // the single-view listener constructor, which wraps it in a new weak reference.
        searchBarShowInAnimator.addUpdateListener(new AlphaAnimatorUpdateListener(secondPageSearchBar.get()));
        return searchBarShowInAnimator;
    }

    /**
     * 搜索框淡出动画。
     *
     * @param secondPageSearchBar 第二个页面的搜索框WeakReference实例。
     * @param inter 动画插补器。
     * @param duration 动画执行时长。
     * @return ValueAnimator实例。
     */
    private ValueAnimator generatorExitSearchBarFadeOutAnimator(WeakReference<SearchBar> secondPageSearchBar, Interpolator inter, long duration) {
        // Uses the same single-view listener as the show-in builder but animates 1 to 0; exit B
        // pairs it with the (0, 0, 0, 1) curve over 200 ms.
        ValueAnimator searchBarShowInAnimator = ValueAnimator.ofFloat(1.0f, 0f);
        searchBarShowInAnimator.setDuration(duration);
        searchBarShowInAnimator.setInterpolator(inter);
        searchBarShowInAnimator.addUpdateListener(new AlphaAnimatorUpdateListener(secondPageSearchBar.get()));
        return searchBarShowInAnimator;
    }

    /**
     * 生成一个淡入alpha动画。
     *
     * @param alphaViews view对象数组，需要处理alpha变化的View集合。
     * @param inter 插补器。
     * @param duration 动画执行时长。
     * @return ValueAnimator实例。
     */
    private ValueAnimator generatorExitShowInAnimator(WeakReference<View>[] alphaViews, Interpolator inter, long duration) {
        // The exit methods run this on the first page's alpha views and set their own start delay
        // on the result.
        ValueAnimator alphaShowInAnimator = ValueAnimator.ofFloat(0f, 1.0f);
        alphaShowInAnimator.setDuration(duration);
        alphaShowInAnimator.setInterpolator(inter);
        alphaShowInAnimator.addUpdateListener(new AlphaAnimatorUpdateListener(alphaViews));
        return alphaShowInAnimator;
    }

    /**
     * After reset, the next call starts over with default fields, including policy 0, scale 1.0
     * and no registered views.
     */
    public static SearchAnimManager getInstance() {
        if (sInstance == null) {
            sInstance = new SearchAnimManager();
        }
        return sInstance;
    }

    private SearchAnimManager() {
    }

    /**
     * Does nothing if either second-page reference is unset or collected; the keyboard is hidden
     * through the window token of the bar's edit text, with the service taken from the root view's
     * context.
     */
    private void hideSoft() {
        SearchBar secondPageSearchBar = null != mSecondPageSearchBarWR ? mSecondPageSearchBarWR.get() : null;
        View rootView = null != mSecondPageRootViewWR ? mSecondPageRootViewWR.get() : null;
        if (null != secondPageSearchBar && null != rootView) {
            InputMethodManager inputMethodManager = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != inputMethodManager) {
                inputMethodManager.hideSoftInputFromWindow(secondPageSearchBar.getEditText().getWindowToken(), 0);
            }
        }
    }

    /**
     * Null entries and collected views are skipped, but mSecondPageAlphaViewWR itself must already
     * be set by a second-page setter, as the loop reads it directly.
     */
    private void initSecondPageAlphaView() {
        for (WeakReference<View> secondPageAlphaWR : mSecondPageAlphaViewWR) {
            if (null != secondPageAlphaWR) {
                View view = secondPageAlphaWR.get();
                if (null != view) {
                    view.setVisibility(View.VISIBLE);
                    view.setAlpha(0f);
                }
            }
        }
    }

    /**
     * A recreated page is shown fully (bar visible, root alpha 1) because enterSearch skips
     * animating it; a fresh page starts with the bar invisible and the root transparent so the
     * enter animation reveals it.
     */
    private void initSecondPageStatus() {
        Logger.debug(TAG, "initSecondPageStatus: getSecondPageReCreate() = " + getSecondPageReCreate());
        SearchBar secondPageSearchBar = null != mSecondPageSearchBarWR ? mSecondPageSearchBarWR.get() : null;
        View rootView = null != mSecondPageRootViewWR ? mSecondPageRootViewWR.get() : null;
        if (getSecondPageReCreate()) {
            if (null != secondPageSearchBar) {
                secondPageSearchBar.setVisibility(View.VISIBLE);
            }
            if (null != rootView) {
                rootView.setAlpha(1.0f);
            }
        } else {
            if (null != secondPageSearchBar) {
                secondPageSearchBar.setVisibility(View.INVISIBLE);
            }
            if (null != rootView) {
                rootView.setAlpha(0.0f);
            }
        }

    }

    /**
     * 在重建的情况下，延迟将输入法弹出。
     *
     * @param secondSearchBar 搜索框对象。
     */
    private void showSoft(SearchBar secondSearchBar) {
        // Only recreated pages get the keyboard here, 200 ms after posting; fresh pages get it
        // from EnterSearchInternalListener when the enter set ends.
        if (getSecondPageReCreate()) {
            secondSearchBar.postDelayed(new ShowSoftInputRunnable(secondSearchBar), 200);
        }
    }

    /**
     * If the bar was collected, the previously recorded top stays, and exitSearchPolicyA later
     * reuses whatever value is stored.
     */
    private void unionPgsTranslationY() {
        SearchBar pgsSearchBar;
        if (null != mFirstPageSearchBarWR) {
            pgsSearchBar = mFirstPageSearchBarWR.get();
            if (null != pgsSearchBar) {
                Rect rect = new Rect();
                pgsSearchBar.getGlobalVisibleRect(rect);
                mFirstPageSearchViewY = rect.top;
            }
        } else {
            Logger.error("unionPgsTranslationY object recycled");
        }
    }

    /**
     * Raw arrays are used because Java cannot create a WeakReference<View>[] directly; null or
     * empty input yields an empty array, and null elements become references to null that the
     * alpha loops skip.
     */
    private WeakReference<View>[] wrapperAlphaViews(View[] views) {
        if (null == views || views.length == 0) return new WeakReference[0];

        WeakReference[] _views = new WeakReference[views.length];
        for (int i = 0; i < views.length; i++) {
            _views[i] = new WeakReference<View>(views[i]);
        }
        return _views;
    }

    /**
     * 进入搜索。
     *
     * @return 属性动画。
     */
    public AnimatorSet enterSearch() {
        Logger.debug(TAG, "enterSearch: getSecondPageReCreate() = " + getSecondPageReCreate());
        // 第二个页面是重建的，直接返回为空。
        if (getSecondPageReCreate()) {
            // Clearing the flag means only this first enterSearch after recreation is skipped;
            // later calls animate normally. mIsInSearch is left unchanged on this path.
            setSecondPageReCreate(false);
            return null;
        }
        mIsInSearch = true;
        // Utils.VERSION_T_GO forces variant C regardless of policy; otherwise 0 is A, 1 is B and
        // any other value is C.
        if (!Utils.VERSION_T_GO) {
            if (mPolicy == POLICY_SEARCH_SEARCH) {
                // The first bar's position must be captured before enterSearchForPolicyA computes
                // the travel distance from it.
                unionPgsTranslationY();
                // Only a weak reference to the set is kept; isEnterAnimRunning reads it and
                // reports not running once the set is collected.
                mAnimatorSet = new WeakReference<>(enterSearchForPolicyA());
            } else if (mPolicy == POLICY_NOSEARCH_SEARCH) {
                mAnimatorSet = new WeakReference<>(enterSearchForPolicyB());
            } else {
                // 其他
                mAnimatorSet = new WeakReference<>(enterSearchForPolicyC());
            }
        } else {
            mAnimatorSet = new WeakReference<>(enterSearchForPolicyC());
        }
        // A null set, as when variant A finds the second bar gone, gets no listener and is
        // returned as null.
        final AnimatorSet animatorSet = mAnimatorSet.get();
        final SearchBar secondSearchBar = mSecondPageSearchBarWR.get();
        if (null != animatorSet && null != secondSearchBar) {
            animatorSet.addListener(new EnterSearchInternalListener(secondSearchBar));
        }
        return animatorSet;
    }

    /**
     * Holds the bar weakly so the delayed post does not keep a finished page alive; if the bar is
     * gone when it runs, nothing happens.
     */
    public static class ShowSoftInputRunnable implements Runnable {
        private final WeakReference<SearchBar> mHostViewWR;

        public ShowSoftInputRunnable(SearchBar weakReference) {
            mHostViewWR = new WeakReference<>(weakReference);
        }

        @Override
        public void run() {
            SearchBar searchBar = mHostViewWR.get();
            if (null != searchBar) {
                Utils.showSoftInput(searchBar.getEditText());
            }
        }
    }

    /**
     * Attached to the enter set; onAnimationEnd also fires after a cancel, so the bar is made
     * visible and the keyboard requested either way.
     */
    public static class EnterSearchInternalListener extends AnimatorListenerAdapter {
        private final WeakReference<SearchBar> mHostViewWR;

        public EnterSearchInternalListener(SearchBar weakReference) {
            mHostViewWR = new WeakReference<>(weakReference);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            SearchBar searchBar = mHostViewWR.get();
            if (null != searchBar) {
                searchBar.setVisibility(View.VISIBLE);
                showSoft();
            }
        }

        public void showSoft() {
            SearchBar searchBar = mHostViewWR.get();
            if (null != searchBar) {
                // Posting defers the request to the bar's message queue, after the current end
                // callback returns.
                searchBar.post(() -> Utils.showSoftInput(searchBar.getEditText()));
            }
        }
    }

    /**
     * 退出Search。
     *
     * @return 退出动画。
     */
    public AnimatorSet exitSearch() {
        // No exit while the enter set still runs or when no search is active. mIsInSearch is
        // cleared before the variant is chosen, so a second call returns null even if the variant
        // itself returned null.
        if (!mIsInSearch || isEnterAnimRunning()) {
            return null;
        }
        mIsInSearch = false;
        AnimatorSet animatorSet;
        // Mirrors enterSearch's selection, so exit matches the enter variant as long as the policy
        // and Utils.VERSION_T_GO are unchanged in between.
        if (!Utils.VERSION_T_GO) {
            if (mPolicy == POLICY_SEARCH_SEARCH) {
                animatorSet = exitSearchPolicyA();
            } else if (mPolicy == POLICY_NOSEARCH_SEARCH) {
                animatorSet = exitSearchPolicyB();
            } else {
                animatorSet = exitSearchPolicyC();
            }
        } else {
            animatorSet = exitSearchPolicyC();
        }
        if (null != animatorSet) {
            // Holds this instance weakly. If it has been collected, the first bar's transition
            // mode is left as it is.
            animatorSet.addListener(new ExitSearchInternalListener(this, mFirstPageSearchBarWR));
        }
        // Each variant starts its set before returning, so the keyboard is hidden while the exit
        // animation is already under way.
        hideSoft();
        return animatorSet;
    }

    /**
     * The host is held only to gate the reset: when the exit set ends or is cancelled, the first
     * bar leaves the mode set by calculateScaleAndOffset, provided both the host and the bar are
     * still reachable.
     */
    public static class ExitSearchInternalListener extends AnimatorListenerAdapter {
        private final WeakReference<Object> mHostViewWR;
        private final WeakReference<SearchBar> mSearchBarWR;

        public ExitSearchInternalListener(Object weakReference, WeakReference<SearchBar> searchBarWR) {
            this.mHostViewWR = new WeakReference<>(weakReference);
            this.mSearchBarWR = searchBarWR;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            Object host = mHostViewWR.get();
            if (null != host) {
                if (null != mSearchBarWR) {
                    SearchBar firstSearchBar = mSearchBarWR.get();
                    if (null != firstSearchBar) {
                        firstSearchBar.requireSearchAnimManagerTrans(false);
                    }
                }
            }
        }
    }

    /**
     * 默认退出A项目策略。
     *
     * @return 退出动画。
     */
    public AnimatorSet exitSearchPolicyA() {
        // Same guard as enter A; when it trips, exitSearch has already cleared mIsInSearch and
        // returns null.
        if (assertWeak()) {
            Logger.error("object recycled");
            return null;
        }
        SearchBar secondSearchBar = mSecondPageSearchBarWR.get();
        // Hidden at once rather than faded, while the page's alpha views fade over 200 ms.
        secondSearchBar.setVisibility(View.INVISIBLE);

        ValueAnimator fadeOutAnimator = generateExitFadeOutAnimator(mSecondPageAlphaViewWR, INTER_EXIT_ALPHA_FADE_OUT_A, DURATION_EXIT_ALPHA_FADE_OUT_A);
        ValueAnimator showInAnimator = generatorExitShowInAnimator(mFirstPageAlphaViewWR, INTER_EXIT_ALPHA_SHOW_IN_A, DURATION_EXIT_ALPHA_SHOW_IN_A);
        showInAnimator.setStartDelay(50);

        // Reuses the first bar's top recorded at enter time but re-reads the second bar's current
        // top, so a layout change in between alters the distance.
        int startY = mFirstPageSearchViewY;
        Rect rect = new Rect();
        secondSearchBar.getGlobalVisibleRect(rect);
        int endY = rect.top;

        int transY = startY - endY;
        // 第二个页面处理transalte动画。
        ValueAnimator transFadeOutAnimator = generateExitTranslationFadeOutAnimator(mSecondPageRootViewWR, transY, INTER_EXIT_TRANS_FADE_OUT_A, DURATION_EXIT_TRANS_FADE_OUT_A);
        // 第一个页面处理transalte动画。
        ValueAnimator transShowInAnimator = generateExitTranslationShowInAnimator(mFirstPageRootViewWR, transY, INTER_EXIT_TRANS_SHOW_IN_A, DURATION_EXIT_TRANS_SHOW_IN_A);

        AnimatorSet animatorSet = new AnimatorSet();
        // 同时开始
        animatorSet.playTogether(fadeOutAnimator, showInAnimator, transFadeOutAnimator, transShowInAnimator);
        if (null != mFirstPageSearchBarWR) {
            SearchBar firstSearchBar = mFirstPageSearchBarWR.get();
            if (null != firstSearchBar) {
                calculateScaleAndOffset();
                AnimatorSet searchForTransition = firstSearchBar.endSearchForTransition(mScale, mOffset);
                // A second playTogether on the same set adds the bar's end transition alongside
                // the four animators above, so it starts with them; it is left out if the first
                // bar is unset or collected.
                animatorSet.playTogether(searchForTransition);
            }
        }
        animatorSet.start();
        return animatorSet;
    }

    /**
     * 默认搜索小部件退出过渡。
     *
     * @return AnimatorSet实例。
     */
    public AnimatorSet exitSearchPolicyB() {
        // Unlike exit A, the second bar fades over 200 ms instead of being hidden, and the first
        // page's alpha waits 100 ms.
        ValueAnimator fadeOutAnimator = generateExitFadeOutAnimator(mSecondPageAlphaViewWR, INTER_EXIT_ALPHA_FADE_OUT_B, DURATION_EXIT_ALPHA_FADE_OUT_B);
        ValueAnimator showInAnimator = generatorExitShowInAnimator(mFirstPageAlphaViewWR, INTER_EXIT_ALPHA_SHOW_IN_B, DURATION_EXIT_ALPHA_SHOW_IN_B);
        showInAnimator.setStartDelay(100);
        ValueAnimator searchBarFadeOutAnimator = generatorExitSearchBarFadeOutAnimator(mSecondPageSearchBarWR, INTER_EXIT_ALPHA_SEARCHBAR_FADE_OUT_B, DURATION_EXIT_ALPHA_SEARCHBAR_FADE_OUT_B);

        // Same fixed 56 dp distance as enter B, so both pages retrace the enter motion.
        int transY = Utils.dp2px(mSecondPageSearchBarWR.get().getContext(), TRANS_Y_DEFAULT);
        // 第二个页面处理transalte动画
        ValueAnimator transFadeOutAnimator = generateExitTranslationFadeOutAnimator(mSecondPageRootViewWR, transY, INTER_EXIT_TRANS_FADE_OUT_B, DURATION_EXIT_TRANS_FADE_OUT_B);
        // 第一个页面处理transalte动画。
        ValueAnimator transShowInAnimator = generateExitTranslationShowInAnimator(mFirstPageRootViewWR, transY, INTER_EXIT_TRANS_SHOW_IN_B, DURATION_EXIT_TRANS_SHOW_IN_B);

        AnimatorSet animatorSet = new AnimatorSet();
        // 同时开始。
        animatorSet.playTogether(fadeOutAnimator, showInAnimator, transFadeOutAnimator, transShowInAnimator, searchBarFadeOutAnimator);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * GO项目的退出过渡。
     *
     * @return AnimatorSet实例。
     */
    public AnimatorSet exitSearchPolicyC() {
        ValueAnimator fadeOutAnimator = generateExitFadeOutAnimator(mSecondPageAlphaViewWR, INTER_EXIT_ALPHA_FADE_OUT_C, DURATION_EXIT_ALPHA_FADE_OUT_C);
        ValueAnimator showInAnimator = generatorExitShowInAnimator(mFirstPageAlphaViewWR, INTER_EXIT_ALPHA_SHOW_IN_C, DURATION_EXIT_ALPHA_SHOW_IN_C);
        // The first page's alpha waits 200 ms and its translation 100 ms below, so both end at 450
        // ms, while the second page's fade and slide end at 250 ms.
        showInAnimator.setStartDelay(200);

        int transY = Utils.dp2px(mSecondPageRootViewWR.get().getContext(), TRANS_Y_DEFAULT);
        // 第二个页面处理transalte动画
        ValueAnimator transFadeOutAnimator = generateExitTranslationFadeOutAnimator(mSecondPageRootViewWR, transY, INTER_EXIT_TRANS_FADE_OUT_C, DURATION_EXIT_TRANS_FADE_OUT_C);
        // 第一个页面处理transalte动画
        ValueAnimator transShowInAnimator = generateExitTranslationShowInAnimator(mFirstPageRootViewWR, transY, INTER_EXIT_TRANS_SHOW_IN_C, DURATION_EXIT_TRANS_SHOW_IN_C);
        transShowInAnimator.setStartDelay(100);

        AnimatorSet animatorSet = new AnimatorSet();
        // 同时开始。
        animatorSet.playTogether(fadeOutAnimator, showInAnimator, transFadeOutAnimator, transShowInAnimator);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * Only 1 and 2 get their own labels; every other value, not only 0, is labelled
     * policy_search_search, e.g. 7 gives "7 : policy_search_search".
     */
    public String getActionPolicyString(int policy) {
        if (policy != POLICY_NOSEARCH_SEARCH) {
            if (policy != POLICY_GO) {
                return policy + " : policy_search_search";
            }
            return policy + " : policy_go";
        }
        return policy + " : policy_nosearch_search";
    }

    /**
     * True when the second bar was never registered or has been collected; only the variant A
     * methods check it.
     */
    private boolean assertWeak() {
        return null == mSecondPageSearchBarWR || null == mSecondPageSearchBarWR.get();
    }

    /**
     * The flag picks how the animated value 0..transY becomes translationY: 0 gives transY -
     * value, 1 gives -value, 2 gives value and 3 gives value - transY; any other flag leaves the
     * view untouched.
     */
    public static class TranslationAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final WeakReference<View> mHostViewWR;
        // 0：进入-进入，1：进入-退出，2：退出-退出，3：退出-进入。
        private final int mFlag;
        private final int mTransY;

        public TranslationAnimatorUpdateListener(View weakReference, int flag, int transY) {
            this.mHostViewWR = new WeakReference<>(weakReference);
            this.mFlag = flag;
            this.mTransY = transY;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // The cast relies on a float animator, which every builder here creates with ofFloat.
            float value = (float) valueAnimator.getAnimatedValue();
            if (null != mHostViewWR.get()) {
                View view = mHostViewWR.get();
                if (mFlag == 0) {
                    // 淡入
                    Logger.debug(TAG, "onAnimationUpdate: //进入-进入 translation = " + (mTransY - value) + " mHostViewWR.get() = " + view.hashCode());
                    view.setTranslationY(mTransY - value);
                } else if (mFlag == 1) {
                    // 淡出
                    Logger.debug(TAG, "onAnimationUpdate: //进入-退出 translation = " + (-value) + " mHostViewWR.get() = " + view.hashCode());
                    view.setTranslationY(-value);
                } else if (mFlag == 2) {
                    // 淡出
                    Logger.debug(TAG, "onAnimationUpdate: //退出-退出 translation = " + value + " mHostViewWR.get() = " + view.hashCode());
                    view.setTranslationY(value);
                } else if (mFlag == 3) {
                    // 淡入
                    Logger.debug(TAG, "onAnimationUpdate: //退出-进入 translation = " + (value - mTransY) + " mHostViewWR.get() = " + view.hashCode());
                    view.setTranslationY(value - mTransY);
                }
            }
        }
    }

    /**
     * Built either for one view or for an array; only the field its constructor sets is non-null,
     * so each update writes the same alpha to that view or to every live view in the array.
     */
    public static class AlphaAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private WeakReference<View> mHostViewWR;
        private WeakReference<View>[] mHostViewWRS;

        public AlphaAnimatorUpdateListener(View weakReference) {
            this.mHostViewWR = new WeakReference<>(weakReference);
        }

        public AlphaAnimatorUpdateListener(WeakReference<View>[] weakReferences) {
            // The array is kept as passed; a later setter call gives the manager a new array, so
            // an animator already built keeps animating the old views.
            this.mHostViewWRS = weakReferences;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float value = (float) valueAnimator.getAnimatedValue();

            if (null != mHostViewWR) {
                View view = mHostViewWR.get();
                if (null != view) {
                    view.setAlpha(value);

                    Logger.debug(TAG, "onAnimationUpdate: alpha = " + value + " mHostViewWR.get() = " + view.hashCode());
                }
            }

            if (null != mHostViewWRS) {
                for (WeakReference<View> hostViewWR : mHostViewWRS) {
                    if (null != hostViewWR) {
                        View view = hostViewWR.get();
                        if (null != view) {
                            view.setAlpha(value);
                            Logger.debug(TAG, "onAnimationUpdate: alpha = " + value + " mHostViewWR.get() = " + view.hashCode());
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports only the set stored by enterSearch; exit sets are never stored here. A collected set
     * counts as not running.
     */
    public boolean isEnterAnimRunning() {
        boolean enterAnimHasRunning = false;
        AnimatorSet runningAnimSetWeakReference = null != mAnimatorSet ? mAnimatorSet.get() : null;
        if (null != runningAnimSetWeakReference) {
            enterAnimHasRunning = runningAnimSetWeakReference.isRunning();
        }
        return enterAnimHasRunning;
    }

    /**
     * 重置第一个页面的搜索状态。
     */
    public void resetFirstPageStatus() {
        if (mFirstPageRootViewWR != null) {
            ViewGroup firstPageRootView = mFirstPageRootViewWR.get();
            if (null != firstPageRootView && firstPageRootView.getTranslationY() != 0f) {
                firstPageRootView.setTranslationY(0f);
            }
        }
        if (mFirstPageAlphaViewWR != null) {
            for (WeakReference<View> viewWeakReference : mFirstPageAlphaViewWR) {
                if (null != viewWeakReference) {
                    View root = viewWeakReference.get();
                    if (root != null && root.getAlpha() != 1) {
                        root.setAlpha(1f);
                    }
                }
            }
        }
        if (mFirstPageSearchBarWR != null) {
            SearchBar searchBar = mFirstPageSearchBarWR.get();
            if (null != searchBar) {
                AnimatorSet animatorSet = searchBar.endSearchForTransition();
                // Calling end() right after start() jumps the set to its final values at once, so
                // the bar's end state applies now.
                animatorSet.start();
                animatorSet.end();
            }
        }
    }

    public @Policy
    int getActionPolicy() {
        return mPolicy;
    }

    public float getOffset() {
        return mOffset;
    }

    public float getScale() {
        return mScale;
    }

    public boolean getSecondPageReCreate() {
        return mSecondPageReCreate;
    }

    public boolean isInSearch() {
        return mIsInSearch;
    }

    /**
     * Clears only the static reference; an instance a caller still holds keeps its fields and
     * views.
     */
    public void reset() {
        sInstance = null;
    }

    /**
     * Read at the next enterSearch and exitSearch; changing it between the two makes exit use a
     * different variant than enter.
     */
    public void setActionPolicy(@Policy int policy) {
        mPolicy = policy;
    }

    /**
     * 设置第一个Activity涉及到搜索的属性。
     *
     * @param pgsSearchBar 第一个页面的搜索框。
     * @param pgsRootView 第一个页面搜索框中View的根布局。
     * @param pgsViews 需要处理的第一个搜索框的View的集合（不包含根布局）。
     */
    public void setFirstPageSearchViews(SearchBar pgsSearchBar, ViewGroup pgsRootView, View... pgsViews) {
        // With Utils.VERSION_T_GO only the root is kept, as both the translated view and the sole
        // alpha view; pgsSearchBar and pgsViews are ignored, and mFirstPageSearchBarWR keeps any
        // earlier value.
        if (Utils.VERSION_T_GO) {
            setFirstPageSearchViews(pgsRootView);
        } else {
            mFirstPageSearchBarWR = new WeakReference<>(pgsSearchBar);
            mFirstPageRootViewWR = new WeakReference<>(pgsRootView);
            // The root is not added to the alpha views here, so only pgsViews fade while the root
            // only translates.
            mFirstPageAlphaViewWR = wrapperAlphaViews(pgsViews);
        }
    }

    /**
     * 调用此方法设置第一个页面的根布局的搜索相关信息。
     *
     * @param pgsRootView 第一个Activity中搜索框的根布局。
     */
    public void setFirstPageSearchViews(ViewGroup pgsRootView, View... extraView) {
        // Example: two extra views give a three-element alpha array with pgsRootView last; with
        // none, the root alone fades.
        mFirstPageRootViewWR = new WeakReference<>(pgsRootView);
        if (null != extraView && extraView.length > 0) {
            View[] views = Arrays.copyOf(extraView, extraView.length + 1, View[].class);
            views[views.length - 1] = pgsRootView;
            mFirstPageAlphaViewWR = wrapperAlphaViews(views);
        } else {
            mFirstPageAlphaViewWR = wrapperAlphaViews(new View[]{pgsRootView});
        }
    }

    /**
     * 处理首页具体View的偏移量和缩放倍数。
     *
     * @param scale 缩放倍数。
     * @param offset 偏移量。
     */
    public void setScaleAndOffset(float scale, float offset) {
        // calculateScaleAndOffset overwrites both at the next variant A enter or exit, so values
        // set here hold only until then.
        mScale = scale;
        mOffset = offset;
    }

    /**
     * 设置第二个Activity与搜索相关的View。包括和状态相关联的状态标识，搜索框和搜索框的根View。和需要处理alpha状态的View。
     *
     * @param savedInstanceState 是否重建时候的开启的Activity。
     * @param searchBar 搜索框View。
     * @param rootView 搜索框根View。
     * @param alphaViews 需要处理透明度的View集合。
     */
    public void setSecondPageSearchViews(Bundle savedInstanceState, SearchBar searchBar, View rootView, View... alphaViews) {
        // The recreation flag is set first because showSoft and initSecondPageStatus both read it.
        setSecondPageReCreate(savedInstanceState != null);
        showSoft(searchBar);
        setSecondPageSearchViews(searchBar, rootView, alphaViews);
    }

    /**
     * 用此方法设置搜索时候第二个页面相关的View信息。
     *
     * @param searchBar 搜索框。
     * @param rootView 搜索框的根View。
     * @param alphaViews 需要处理透明度的搜索框其他部分View集合。
     */
    public void setSecondPageSearchViews(SearchBar searchBar, View rootView, View... alphaViews) {
        // Under Utils.VERSION_T_GO the extra alpha views are dropped and the fixed-arity overload
        // registers only the bar and root.
        if (Utils.VERSION_T_GO) {
            setSecondPageSearchViews(searchBar, rootView);
        } else {
            mSecondPageRootViewWR = new WeakReference<>(rootView);
            int length = alphaViews.length;
            // Copies alphaViews with the root as the last entry, e.g. two views give three entries
            // with rootView at index 2; alphaViews must not be null, as its length is read
            // directly.
            View[] Views = Arrays.copyOf(alphaViews, length + 1);
            Views[length] = rootView;
            WeakReference<View>[] wrViews = wrapperAlphaViews(Views);
            mSecondPageAlphaViewWR = wrViews;
            mSecondPageSearchBarWR = new WeakReference<>(searchBar);
            // 初始化第二个页面状态。
            initSecondPageStatus();
        }
    }

    /**
     * Set from whether savedInstanceState was non-null, and cleared by the first enterSearch
     * afterwards.
     */
    public void setSecondPageReCreate(boolean reCreate) {
        mSecondPageReCreate = reCreate;
    }

    /**
     * 同步记录标识和设置相关搜索View信息。
     *
     * @param savedInstanceState 是否重建Activity。
     * @param searchBar 第二个页面的搜索框View。
     * @param rootView 搜索框和其他子View的最外层View。
     */
    public void setSecondPageSearchViews(Bundle savedInstanceState, SearchBar searchBar, View rootView) {
        setSecondPageReCreate(savedInstanceState != null);
        showSoft(searchBar);
        setSecondPageSearchViews(searchBar, rootView);
    }

    /**
     * 用此方法设置搜索时候第二个页面相关的View信息。
     *
     * @param searchBar 搜索框。
     * @param rootView 搜索框的根View。
     */
    public void setSecondPageSearchViews(SearchBar searchBar, View rootView) {
        // The root is the only alpha view here, so the whole second page fades as one; every
        // registration under Utils.VERSION_T_GO ends up in this overload.
        mSecondPageRootViewWR = new WeakReference<>(rootView);
        WeakReference<View>[] wrViews = wrapperAlphaViews(new View[]{rootView});
        mSecondPageAlphaViewWR = wrViews;
        mSecondPageSearchBarWR = new WeakReference<>(searchBar);
        // 初始化第二个页面状态。
        initSecondPageStatus();
    }

}
