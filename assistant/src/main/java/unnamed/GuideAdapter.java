/*
 * Supplies the two pages of the OCR guide pager, each built from ocr_guide_page with a Lottie
 * animation and a title chosen by page type. PAGE_TYPES and ANIMATIONS are read with the same
 * position, so both arrays must keep the same length and order, and the page count follows
 * PAGE_TYPES.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.transsion.kolun.assistant.smartrecognize.R;

/**
 * The guide pages of the OCR settings: page type 0 shows the two-finger touch, type 1 the text
 * extraction. Each page is tagged with its position and holds its animation in guide_lottie_layout.
 */
public class GuideAdapter extends PagerAdapter {
    private static final int[] PAGE_TYPES = {0, 1};
    private static final String[] ANIMATIONS = {"lottie/guide_touch/data.json", "lottie/guide_extract/data.json"};

    public int getPageType(int position) {
        // A position outside the array gives -1, which instantiateItem treats like type 0 when it
        // picks the title.
        return position >= 0 && position < PAGE_TYPES.length ? PAGE_TYPES[position] : -1;
    }

    @Override
    public int getCount() {
        return PAGE_TYPES.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page view serves as its own key object, since instantiateItem returns the view
        // itself.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The page is inflated without attaching so that the page itself is returned; addView
        // below attaches it, as the pager requires of instantiateItem.
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.ocr_guide_page, container, false);
        page.setTag(position);
        FrameLayout lottieLayout = page.findViewById(R.id.guide_lottie_layout);
        LottieAnimationView animation = new LottieAnimationView(container.getContext());
        try {
            animation.setAnimation(ANIMATIONS[position]);
        } catch (RuntimeException e) {
            Logger.w("GuideAdapter", "no guide animation " + ANIMATIONS[position], e);
        }
        lottieLayout.addView(animation);
        TextView title = page.findViewById(R.id.guide_page_title);
        title.setText(getPageType(position) == 1 ? R.string.extract_guide_title : R.string.two_finger_touch);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
