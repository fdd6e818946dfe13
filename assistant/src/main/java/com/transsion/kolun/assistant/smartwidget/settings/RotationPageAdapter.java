/*
 * Presents a list of BannerInfo as a near-endless carousel for a ViewPager. The page count is the
 * list size times LOOPER_COUNT, and each page position wraps back into the list by modulo, so
 * swiping keeps cycling through the same entries. Every page also receives the longest title and
 * the longest subtitle found across all entries as placeholder text, computed once in the
 * constructor. Pages are plain inflated views that act as their own keys, and in right-to-left
 * locales each page is flipped horizontally.
 */
package com.transsion.kolun.assistant.smartwidget.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.transsion.kolun.assistant.smartwidget.R;

import java.util.ArrayList;
import java.util.Locale;

import androidx.viewpager.widget.PagerAdapter;
import unnamed.Logger;

/**
 * 这个类主要是用于适配器数, 注意此处设置适配器数量为 : 500 X count
 */
public class RotationPageAdapter extends PagerAdapter {

    private static final String TAG = "RotationPageAdapter";
    public static final int LOOPER_COUNT = 500;
    public ArrayList<BannerInfo> mDatas;
    //广告栏的占位符文本, 由 strings.xml维护
    private String[] mPlaceHolderText;
    private ViewGroup.LayoutParams layoutParams;
    public Context mContext;
    public ViewPager mViewPager;

    public RotationPageAdapter(Context context, ArrayList<BannerInfo> datas, ViewPager viewPager) {
        this.mContext = context;
        // The list is copied, so later changes to the caller's list do not change the page count
        // or what pages show.
        this.mDatas = new ArrayList<>();
        this.mDatas.addAll(datas);
        this.mPlaceHolderText = getPlaceHolderText();
        this.mViewPager = viewPager;
    }

    private String[] getPlaceHolderText() {
        // Keeps the longest string seen so far; with the strict comparison a later string of equal
        // length replaces the earlier one, so titles "Ab" then "Cd" yield "Cd".
        String[] text = {"",""};
        for (int i = 0; i < mDatas.size(); i++){
            BannerInfo info = mDatas.get(i);
            String title = mContext.getString(info.getTitleId());
            String subTitle = mContext.getString(info.getSubTitleId());
            text[0] = text[0].length() > title.length() ? text[0] :title;
            text[1] = text[1].length() > subTitle.length() ? text[1] :subTitle;
        }
        return text;
    }


    @Override
    public int getCount() {
        // With three entries this gives 1500 pages; an empty list gives zero pages.
        return mDatas.size() * LOOPER_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so identity comparison is enough here.
        return view == o;
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        View rotationPageView = LayoutInflater.from(container.getContext()).inflate(R.layout.widget_manager_item, container, false);

        ImageView imageView = rotationPageView.findViewById(R.id.iv_rotation);
        TextView tvRotationTitle = rotationPageView.findViewById(R.id.rotation_title);
        TextView tvPlaceHolderRotationTitle = rotationPageView.findViewById(R.id.placeholder_rotation_title);
        TextView tvRotationContent = rotationPageView.findViewById(R.id.rotation_content);
        TextView tvPlaceHolderContent = rotationPageView.findViewById(R.id.place_holder_content);

        // Maps the virtual position back into the list; with three entries, position 1234 gives
        // 1234 % 3 = 1, the second entry.
        int pos = position % mDatas.size();
        imageView.setImageResource(mDatas.get(pos).getImageId());
        tvRotationTitle.setText(mContext.getString(mDatas.get(pos).getTitleId()));
        tvRotationContent.setText(mContext.getString(mDatas.get(pos).getSubTitleId()));
        // The same longest title and subtitle are placed on every page, whichever entry the page
        // shows.
        tvPlaceHolderRotationTitle.setText(mPlaceHolderText[0]);
        tvPlaceHolderContent.setText(mPlaceHolderText[1]);
        Logger.log(TAG, "mDatas: "+ mDatas.get(pos).toString()+" , tvPlaceHolderRotationTitle: "+mPlaceHolderText[0]+" , tvPlaceHolderContent: "+mPlaceHolderText[1]);
        container.addView(rotationPageView);

        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL){
            // A 180-degree turn about the Y axis mirrors the whole page, image and text included.
            rotationPageView.setRotationY(180f);
        }
        return rotationPageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so removing it undoes the addView
        // made there.
        container.removeView((View) object);
    }

}
