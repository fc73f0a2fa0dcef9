/*
 * Supplies a gallery on the dress-up screen with one non-clickable button per entry of the
 * activity's listId. Each button's background comes from sourceId and its caption from listTitle.
 * getView and getItem both build a fresh button through createButton, so convertView is never
 * reused and every call allocates a new view.
 */
package oms.mmc.app.ziweihehun;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;

/**
 * 紫微斗数占卜，人物穿搭数据加载类
 * 
 * 
 */
final class DressupAdapter extends BaseAdapter {
	final ZiWeiHeHunDressupActivity activity;
	
	private Context context;

	/**
	 * 初始化图片选择器
	 * 
	 * @param context
	 */
	public DressupAdapter(ZiWeiHeHunDressupActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.activity.listId.size();
	}

	@Override
	public Object getItem(int position) {
		// listId holds indexes into sourceId, and listTitle runs parallel to listId by
		// position. Both lists must have the same length.
		int id = this.activity.listId.get(position);
		return createButton(this.activity.sourceId[id],
				this.activity.listTitle.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 生成一个按钮
	 * 
	 * @param resId 背景资源
	 * @param desc 按钮文字
	 * @return
	 */
	private Button createButton(int resId, String desc) {
		// Gallery.LayoutParams suits a Gallery parent, and wrap-content lets the background image
		// decide the size.
		Button button = new Button(context);
		Gallery.LayoutParams params = new Gallery.LayoutParams(
				Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT);
		button.setLayoutParams(params);
		button.setPadding(2, 2, 2, 2);
		button.setBackgroundResource(resId);
		// The button is neither focusable nor clickable, so touches fall through to the gallery,
		// which handles selection itself.
		button.setFocusable(false);
		button.setClickable(false);
		button.setText(desc);
		button.setTextSize(16);
		button.setTextColor(activity.getResources().getColor(
				R.color.black));

		return button;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int id = this.activity.listId.get(position);

		return createButton(this.activity.sourceId[id],
				this.activity.listTitle.get(position));
	}

}
