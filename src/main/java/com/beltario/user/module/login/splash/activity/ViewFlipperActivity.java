/*
 * Shows a full-screen guide of four images in a ViewPager and, once the user drags past the last
 * image, opens either the login screen or the main screen and finishes itself. initViewPager
 * builds one ImageView and one RadioButton per entry of guidepages, and the adapter fills each
 * image lazily from the same array by position. GuidePageChangeListener keeps the radio group in
 * step with the current page and uses misScrolled to decide when the last page has been dragged
 * past. The route depends on whether a "smallCommunityCode" value is stored in shared preferences.
 */
package com.beltario.user.module.login.splash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.base.common.utils.string.AbStrUtil;
import com.beltario.user.base.activity.UserVolleyBaseActivity;
import com.beltario.user.common.utils.ablistview.MyAbViewUtil;
import com.beltario.user.main.activity.MainActivity;
import com.beltario.user.module.login.userlogin.activity.UserLoginActivity;
import com.ralmelor.user.R;

import java.util.ArrayList;
import java.util.List;

public class ViewFlipperActivity extends UserVolleyBaseActivity {

	private ViewPager advPager;
	boolean isnew;
	private List<View> advPics;
	private RadioGroup rg_option;
	/**
	 * One page per drawable id: the array's length sets the page and radio-button counts, and
	 * instantiateItem indexes it by page position.
	 */
	private int[] guidepages = {R.drawable.guidepage_1,
			R.drawable.guidepage_2, R.drawable.guidepage_3,
			R.drawable.guidepage_4};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The full-screen flag is set before super.onCreate and setContentView, so the window is
		// already full-screen when the layout is attached.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startup_viewflipper);
		isnew = true;

		initViewPager();
	}

	private void initViewPager() {
		advPager = (ViewPager) findViewById(R.id.adv_pager);
		rg_option = (RadioGroup)findViewById(R.id.rb_option);

		advPics = new ArrayList<View>();

		// Image views and radio buttons are created in the same pass, so index i in advPics,
		// guidepages and the radio ids all refer to the same page.
		for (int i = 0; i < guidepages.length; i++) {
			ImageView mimage = new ImageView(mContext);
			mimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			advPics.add(mimage);
			RadioButton option= (RadioButton) getLayoutInflater().inflate(
					R.layout.radio_option, null);
			// The value returned for 10 is used as both width and height, and each side margin is
			// a quarter of it. For example, 20 gives 20x20 buttons with 5 on each side.
			int radioWidth = MyAbViewUtil.dip2px(mContext, 10);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					radioWidth, radioWidth);
			// Button ids equal page indexes, which lets rg_option.check(position) in
			// onPageSelected and check(0) below pick the matching button.
			option.setId(i);
			params.leftMargin = radioWidth / 4;
			params.rightMargin = radioWidth / 4;
			option.setLayoutParams(params);
			rg_option.addView(option);
			// The group is set GONE on every pass, so the indicator stays hidden even though its
			// selection is still kept up to date.
			rg_option.setVisibility(View.GONE);
			if (i ==0 ) {
				option.setSelected(true);
			}
		}

		advPager.setAdapter(new AdvAdapter(advPics));
		advPager.setOnPageChangeListener(new GuidePageChangeListener());
		rg_option.check(0);
		rg_option.invalidate();
	};

	/**
	 * Set false when a drag starts, and true on settling and after every idle. An idle only
	 * navigates when no settle or earlier idle has happened since the last drag began.
	 */
	boolean		misScrolled = false; // 是不是动了

	/**
	 * 滑动监听器
	 */
	private final class GuidePageChangeListener implements	ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:// 滑动结束,即切换完毕或者加载完毕
				// Navigation needs a drag that returns to idle on the last page with no settle
				// phase in between. Arriving on the last page through a swipe passes through
				// SCROLL_STATE_SETTLING, so it does not navigate by itself.
				if ((advPager.getCurrentItem() == advPager.getAdapter().getCount() - 1) && !misScrolled) {
					// With no stored community code, login is started with request code 1001. This
					// activity finishes at once either way, so it will not see any result.
					if(AbStrUtil.isEmpty(SharedPreferencesUtil.getValue("smallCommunityCode"))){
						Intent intent = new Intent(ViewFlipperActivity.this, UserLoginActivity.class);
						ViewFlipperActivity.this.startActivityForResult(intent, 1001);
						ViewFlipperActivity.this.finish();
					}else{
						Intent intent = new Intent(ViewFlipperActivity.this, MainActivity.class);
						ViewFlipperActivity.this.startActivity(intent);
						ViewFlipperActivity.this.finish();
					}
				}
				// Set after every idle so that a later idle with no fresh drag cannot trigger
				// navigation again.
				misScrolled = true;
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动,开始滑动
				misScrolled = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				// 界面切换中
				misScrolled = true;
				break;
			}
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			// Walks all buttons, checking and selecting only the one whose index equals the new
			// page and clearing the selected state on the rest.
			for (int i = 0; i < rg_option.getChildCount(); i++) {
				RadioButton rb = (RadioButton) rg_option.getChildAt(i);
				if (position==i) {
					rg_option.check(position);
					rb.setSelected(true);
				}else{
					rb.setSelected(false);
				}
			}
		}
	}



	/**
	 * The adapter keeps a reference to the same list object, so after clear() its getCount returns
	 * 0 even though the activity's field is nulled.
	 */
	protected void onDestroy() {
		super.onDestroy();
		advPics.clear();
		advPics = null;
		guidepages = null;
		advPager = null;
	};

	/**
	 * 填充ViewPager的数据适配器
	 */
	private final class AdvAdapter extends PagerAdapter {

		/**
		 * The same list built in initViewPager; views are created once and re-added to the pager
		 * as pages come and go.
		 */
		private List<View> views = null;

		public AdvAdapter(List<View> views) {
			this.views = views;
		}




		/**
		 * Only detaches the view; the ImageView stays in the list and is attached again by a later
		 * instantiateItem for that position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}
		@Override
		public void finishUpdate(View container) {

		}
		@Override
		public int getCount() {
			if (views != null) {
				return views.size();
			}
			return 0;
		}
		/**
		 * Adds the view at child index 0 and sets its image from guidepages[position], so each
		 * page's drawable is loaded when the page is instantiated.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);

			((ImageView) views.get(position)).setImageResource(guidepages[position]);

			return views.get(position);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity check works because instantiateItem returns the page view itself as the key
			// object.
			return view == object;
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}
		@Override
		public Parcelable saveState() {
			// Returning null means the adapter saves no state of its own across configuration
			// changes.
			return null;
		}
		@Override
		public void startUpdate(View container) {

		}

	}


}
