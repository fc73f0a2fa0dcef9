package oms.mmc.app.ziweihehun;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 紫微斗数之日运界面数据加载类
 * 
 * 
 */
final class DayFortunePagerAdapter extends android.support.v4.view.PagerAdapter {
	final ZiWeiHeHunDayFortuneActivity activity;
	
	/**
	 * One page view per position. The given list is kept by reference, so changing it changes the
	 * pages.
	 */
	List<View> daysviews;

	/**
	 * 初始化查看控件
	 * 
	 * @param views
	 */
	public DayFortunePagerAdapter(ZiWeiHeHunDayFortuneActivity activity,
			List views) {
		this.activity = activity;
		this.daysviews = views;
	}

	/**
	 * 页面数量
	 */
	@Override
	public int getCount() {
		return daysviews.size();
	}

	/**
	 * 控件是否对应该页面对象
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 第一次加入
	 * 
	 * @param container
	 * @param position
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same view is added and returned, and isViewFromObject matches pages by identity
		// against it.
		container.addView(daysviews.get(position));
		return daysviews.get(position);
	}

	/**
	 * 删除控件
	 * 
	 * @param container
	 * @param position
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes by position, so the list must not shift between adding and removing a page.
		container.removeView(daysviews.get(position));
	}

	/**
	 * 返回 POSITION_NONE（页面位置无效），刷新时重新创建页面
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
