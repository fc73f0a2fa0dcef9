/*
 * Shows a talking figure image chosen by the type argument, with four frame-animated buttons over
 * it, and forwards their clicks to a DialActionListener. Positions are set as the left and top
 * margins of FrameLayout children, which sit at the top-left by default, so each margin acts as an
 * absolute coordinate. The constructor decodes the image density-scaled for display and raw for
 * its true pixel size. onPreDraw runs once after layout: it derives scale from the two sizes,
 * centres the image and offsets each button by its slot times scale. A button's drawable id is
 * also its view id, which onClick switches on.
 */
package oms.mmc.app.ziweihehun.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import oms.mmc.app.ziweihehun.R;

public final class FrameAnimationLayout extends FrameLayout implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener {
	/**
	 * Public {x, y} slot offsets in pixels of the unscaled image, which onPreDraw turns into
	 * margins.
	 */
	public static final int[] slotOnePosition = { 245, 85 };

	public static final int[] slotTwoPosition = { 5, 355 };

	public static final int[] slotThreePosition = { 340, 360 };

	public static final int[] slotFourPosition = { 240, 345 };

	/**
	 * Package-visible and null until setListener is called; while it is null, onClick does
	 * nothing.
	 */
	DialActionListener listener;

	private Context context;
	private Bitmap bitmap;
	private int bitmapWidth;
	private int bitmapHeight;
	private float scale;

	private ImageView buttonOne;
	private ImageView buttonTwo;
	private ImageView buttonThree;
	private ImageView buttonFour;
	
	/**
	 * @param context context
	 * @param type 0:男，1:女
	 */
	public FrameAnimationLayout(final Context context, final int type) {
		super(context);
		setBackgroundResource(R.drawable.sup_bg);

		this.context = context;
		final Resources res = this.context.getResources();

		int imgId;
		// Any type other than 0 selects the woman image.
		if (type == 0) {
			imgId = R.drawable.sup_man_talk;
		} else {
			imgId = R.drawable.sup_woman_talk;
		}
		
		bitmap = BitmapFactory.decodeResource(res, imgId);
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = false; // 不要在这里缩放，要求使用原图大小
		try {
			final Bitmap rawBitmap = BitmapFactory.decodeResource(res, imgId, opts); // 读取真实大小
			bitmapWidth = rawBitmap.getWidth();
			bitmapHeight = rawBitmap.getHeight();
			// The raw copy is released at once because only its width and height are kept.
			rawBitmap.recycle();
		} catch (final Exception e) {
			e.printStackTrace();
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
		}
		
		// Width and height are 0 until layout, so placement waits for the pre-draw callback.
		getViewTreeObserver().addOnPreDrawListener(this);
	}


	/**
	 * Throws ClassCastException unless the resource is an animation-list; the animation starts as
	 * soon as the button is built.
	 */
	private ImageView createButton(final int id) {
		final AnimationDrawable frameAnimation = (AnimationDrawable) context.getResources().getDrawable(id);
		final ImageView button = new ImageView(context);
		button.setId(id);
		button.setImageDrawable(frameAnimation);
		button.setOnClickListener(this);
		frameAnimation.start();
		return button;
	}
	
	public void setListener(final DialActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Passes a click on one of the animated buttons to the listener, chosen by
	 * the button's drawable id.
	 * 
	 * @param view
	 *            The view that was clicked.
	 */
	public void onClick(final View view) {
		final int id = view.getId();
		switch (id) {
		case R.drawable.sup_man_s7:
			if (listener != null) {
				listener.onFirstAction();
			}
			break;
			
		case R.drawable.sup_man_s4:
			if (listener != null) {
				listener.onSecondAction();
			}
			break;
			
		case R.drawable.sup_man_s6:
			if (listener != null) {
				listener.onThirdAction();
			}
			break;
			
		case R.drawable.sup_man_sd:
			if (listener != null) {
				listener.onFourthAction();
			}
			break;
		}

	}

	/**
	 * Called once before the first draw, when the size of this view is known:
	 * places the image centred and the animated buttons scaled over it, then
	 * cancels this drawing pass.
	 */
	public boolean onPreDraw() {
		// Unregister the listener
		getViewTreeObserver().removeOnPreDrawListener(this);

		ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(bitmap);

		// Layout these views relative to the parent view.
		final int width = getWidth();
		final int height = getHeight();
		final int myWidth = bitmap.getWidth();
		final int myHeight = bitmap.getHeight();

		// Ratio of the shorter displayed side to the same raw side; a decoded 600x900 bitmap with
		// a raw size of 400x600 gives 1.5.
		if (myWidth < myHeight) {
			scale = (float) myWidth / bitmapWidth;
		} else {
			scale = (float) myHeight / bitmapHeight;
		}
		
		// Can be negative when the view is smaller than the bitmap, which pushes the image past
		// the left or top edge.
		final int x = (width - myWidth) / 2;
		final int y = (height - myHeight) / 2;
		FrameLayout.LayoutParams imageViewParams = 
			new FrameLayout.LayoutParams(myWidth, myHeight);
		// The margins take the place of absolute x and y, since the child's gravity defaults to
		// top-left.
		imageViewParams.leftMargin = x;
		imageViewParams.topMargin = y;
		addView(imageView, imageViewParams);
		
		buttonOne = createButton(R.drawable.sup_man_s7);
		buttonTwo = createButton(R.drawable.sup_man_s4);
		buttonThree = createButton(R.drawable.sup_man_s6);
		buttonFour = createButton(R.drawable.sup_man_sd);

		// With scale 1.5 and x = 60, the left margin is (int)(367.5) + 60 = 427.
		final int oneX = (int) (slotOnePosition[0] * scale) + x;
		final int oneY = (int) (slotOnePosition[1] * scale) + y;
		final LayoutParams slotParams1 = 
			new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slotParams1.leftMargin = oneX;
		slotParams1.topMargin = oneY;
		addView(buttonOne, slotParams1);

		final int twoX = (int) (slotTwoPosition[0] * scale) + x;
		final int twoY = (int) (slotTwoPosition[1] * scale) + y;
		final LayoutParams slotParams2 = 
			new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slotParams2.leftMargin = twoX;
		slotParams2.topMargin = twoY;
		addView(buttonTwo, slotParams2);

		final int threeX = (int) (slotThreePosition[0] * scale) + x;
		final int threeY = (int) (slotThreePosition[1] * scale) + y;
		final LayoutParams slotParams3 = 
			new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slotParams3.leftMargin = threeX;
		slotParams3.topMargin = threeY;
		addView(buttonThree, slotParams3);
		
		final int fourX = (int) (slotFourPosition[0] * scale) + x;
		final int fourY = (int) (slotFourPosition[1] * scale) + y;
		final LayoutParams slotParams4 = 
			new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slotParams4.leftMargin = fourX;
		slotParams4.topMargin = fourY;
		addView(buttonFour, slotParams4);
		
		// Returning false cancels the current drawing pass, which came before the views just
		// added.
		return false;
	}
}
