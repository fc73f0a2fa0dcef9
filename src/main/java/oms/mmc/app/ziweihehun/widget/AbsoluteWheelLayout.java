/*
 * Builds a wheel screen from several layers: a background, a splash icon at the top-left, three
 * images given animations from AnimationHelper, and an info strip with a message and a progress
 * bar. Once its size is known, it also shows the wheel image centred with six buttons over it. The
 * constructor decodes the wheel image both density-scaled and raw and computes scale from the two.
 * onPreDraw runs once: it moves the info strip to the bottom edge, adds the wheel, and places each
 * button at its slot offset times scale plus the wheel's corner. Callers update the strip and
 * receive button clicks through the WheelCallbacks methods.
 */
package oms.mmc.app.ziweihehun.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import oms.mmc.app.ziweihehun.R;
import oms.mmc.app.ziweihehun.analysis.AnimationHelper;

public final class AbsoluteWheelLayout extends AbsoluteLayout implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener, WheelCallbacks {
	/**
	 * Each slot is {x, y} in pixels of the unscaled wheel image, measured from its top-left
	 * corner.
	 */
	static final int[] slotOnePosition = { 145, 20 };

	static final int[] slotTwoPosition = { 300, 65 };

	static final int[] slotThreePosition = { 200, 300 };

	static final int[] slotFourPosition = { 285, 235 };
	
	static final int[] slotFivePosition = { 112, 270 };

	/**
	 * The negative y puts this button above the wheel's top edge; at scale 1.5 it sits 60 pixels
	 * higher.
	 */
	static final int[] slotSixPosition = { 265, -40 };
	/**
	 * Set through setListener; while it is null, button clicks are ignored.
	 */
	private DialEventListener listener;

	private Context context;
	private Bitmap bitmap;
	private int bitmapWidth;
	private int bitmapHeight;
	/**
	 * The raw-to-displayed size ratio of the wheel image, fixed in the constructor and read in
	 * onPreDraw.
	 */
	private float scale;

	/**
	 * The button fields stay null until onPreDraw creates them.
	 */
	ImageView buttonOne;
	ImageView buttonTwo;
	ImageView buttonThree;
	ImageView buttonFour;
	ImageView buttonFive;
	ImageView buttonSix;
	
	ImageView backgroundIcon;
	
	/**
	 * Kept as a field so that onPreDraw can move the strip to the bottom once its height has been
	 * measured.
	 */
	View infoView;
	TextView messageView;
	ProgressBar progressBar;
	/**
	 * @param context context
	 */
	public AbsoluteWheelLayout(final Context context) {
		super(context);
		this.context = context;
		final Resources res = this.context.getResources();
		setBackgroundResource(R.drawable.wheel_bg);
		
		backgroundIcon = new ImageView(this.context);
		AbsoluteLayout.LayoutParams bgIconParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
		backgroundIcon.setImageResource(R.drawable.wheel_splash);
		// Zero x and y pin the splash icon to the top-left corner.
		addView(backgroundIcon, bgIconParams);
		
		final ImageView shen = new ImageView(this.context);
		final ImageView yang = new ImageView(this.context);
		final ImageView yin = new ImageView(this.context);

		shen.setImageResource(R.drawable.wheel_kanpan);
		yang.setImageResource(R.drawable.wheel_shengkao);
		yin.setImageResource(R.drawable.wheel_yuejiao);

		final Animation enterAnimation = AnimationHelper.loadEnterAnimation(this.context);
		final Animation exitAnimation = AnimationHelper.loadExitAnimation(this.context);
		final Animation altAnimation = AnimationHelper.loadAltAnimation(this.context);
		shen.setAnimation(enterAnimation);
		yang.setAnimation(exitAnimation);
		yin.setAnimation(altAnimation);
		
		// Vertical offsets of 105, 55 and 45 pixels, scaled neither by density nor by scale.
		LayoutParams shengpanParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 55 + 50);
		LayoutParams shengkaoParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 55);
		LayoutParams yuejiaoParams  = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 45);
		
		// Children added later draw on top, so yin is the lowest layer and shen the highest.
		addView(yin, yuejiaoParams);
		addView(yang, shengkaoParams);
		addView(shen, shengpanParams);
		
		bitmap = BitmapFactory.decodeResource(res, R.drawable.wheel_enable);
		// width and height come from the density-scaled decode, which is the size onPreDraw
		// displays.
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = false; // 不要在这里缩放，要求使用原图大小
		try {
			final Bitmap rawBitmap = BitmapFactory.decodeResource(res, R.drawable.wheel_enable, opts); // 读取真实大小
			bitmapWidth = rawBitmap.getWidth();
			bitmapHeight = rawBitmap.getHeight();
			rawBitmap.recycle();
		} catch (final Exception e) {
			e.printStackTrace();
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
		}
		// Uses the shorter side: a scaled 540x480 bitmap with a raw size of 360x320 takes the
		// height, 480 / 320 = 1.5.
		if (width < height) {
			scale = (float) width / bitmapWidth;
		} else {
			scale = (float) height / bitmapHeight;
		}

		// Inflating with no root ignores the layout's root layout attributes, so infoParams
		// supplies them instead.
		infoView = (LayoutInflater.from(this.context)).inflate(R.layout.dial_loading_view, null);
		messageView = (TextView) infoView.findViewById(R.id.dial_loading_message);
		progressBar = (ProgressBar) infoView.findViewById(R.id.dial_loading_progress);
		LayoutParams infoParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
		addView(infoView, infoParams);

		getViewTreeObserver().addOnPreDrawListener(this);
	}

	@Override
	public void setProgress(final int count) {
		// progressBar and messageView are looked up in the constructor, so both setters can be
		// called right after construction.
		progressBar.setProgress(count);
	}

	@Override
	public void setListener(final DialEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void setCountText(final int count) {
		// Shows the lp_has_count string with the count's decimal digits appended directly, without
		// a separator.
		messageView.setText(new StringBuilder(context.getString(R.string.lp_has_count)).append(count).toString());
	}
	
	/**
	 * The drawable id serves both as the static image and as the view id that onClick switches on.
	 */
	private ImageView createButton(final int id) {
		final ImageView button = new ImageView(context);
		button.setId(id);
		button.setImageResource(id);
		button.setOnClickListener(this);
		return button;
	}

	/**
	 * Passes a click on one of the buttons to the listener, chosen by the
	 * button's drawable id.
	 * 
	 * @param view
	 *            The view that was clicked.
	 */
    @Override
	public void onClick(final View view) {
		// Ids other than the six button drawables match no case and trigger no call.
		final int id = view.getId();
		switch (id) {
		case R.drawable.wheel_btn_astro:
			if (listener != null) {
				listener.onAstroClicked();
			}
			break;
		case R.drawable.wheel_btn_details:
			if (listener != null) {
				listener.onDetailsClicked();
			}
			break;
		case R.drawable.wheel_btn_entertime:
			if (listener != null) {
				listener.onEnterTimeClicked();
			}
			break;
		case R.drawable.wheel_btn_help:
			if (listener != null) {
				listener.onHelpClicked();
			}
			break;
		case R.drawable.wheel_btn_save:
			if (listener != null) {
				listener.onSaveClicked();
			}
			break;
		case R.drawable.wheel_btn_share:
			if (listener != null) {
				listener.onShareClicked();
			}
			break;
		}
	}

    /**
	 * Called once before the first draw, when the size of this view is known:
	 * places the wheel image centred and the buttons scaled over it, then
	 * cancels this drawing pass.
	 */
    @Override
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
		// Top-left corner of the centred wheel; a 720x1280 view with a 540x480 bitmap gives x = 90
		// and y = 400.
		final int x = (width - myWidth) / 2;
		final int y = (height - myHeight) / 2;

		// The cast holds because infoView was added with AbsoluteLayout.LayoutParams in the
		// constructor.
		AbsoluteLayout.LayoutParams infoViewParams = (AbsoluteLayout.LayoutParams) infoView
				.getLayoutParams();	
		// The y puts the info view at the bottom of this layout, using the info view's height from
		// the layout pass just done.
		infoViewParams.x = 0;
		// For example, an 800-pixel-high layout with a 60-pixel-high info view gives y = 740.
		infoViewParams.y = height - infoView.getHeight();
		infoView.setLayoutParams(infoViewParams);
		
		AbsoluteLayout.LayoutParams imageViewParams = 
			new AbsoluteLayout.LayoutParams(myWidth, myHeight, x, y);
		
		// The wheel is added after the strip and the splash images, so it draws over them wherever
		// they overlap.
		addView(imageView, imageViewParams);
		
		buttonOne = createButton(R.drawable.wheel_btn_entertime);
		buttonTwo = createButton(R.drawable.wheel_btn_share);
		buttonThree = createButton(R.drawable.wheel_btn_save);
		buttonFour = createButton(R.drawable.wheel_btn_details);
		// buttonSix (astro) is created before buttonFive (help); only the slot each one is placed
		// at matters.
		buttonSix = createButton(R.drawable.wheel_btn_astro);
		buttonFive = createButton(R.drawable.wheel_btn_help);

		final int oneX = (int) (slotOnePosition[0] * scale) + x;
		final int oneY = (int) (slotOnePosition[1] * scale) + y;

		final LayoutParams slotParams1 = 
			new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT, oneX, oneY);

		addView(buttonOne, slotParams1);

		final int twoX = (int) (slotTwoPosition[0] * scale) + x;
		final int twoY = (int) (slotTwoPosition[1] * scale) + y;

		final LayoutParams slotParams2 = 
			new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, twoX, twoY);
		addView(buttonTwo, slotParams2);

		final int threeX = (int) (slotThreePosition[0] * scale) + x;
		final int threeY = (int) (slotThreePosition[1] * scale) + y;

		final LayoutParams slotParams3 = 
			new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT, threeX, threeY);

		addView(buttonThree, slotParams3);
		
		final int fourX = (int) (slotFourPosition[0] * scale) + x;
		final int fourY = (int) (slotFourPosition[1] * scale) + y;

		final LayoutParams slotParams4 = 
			new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, fourX, fourY);

		addView(buttonFour, slotParams4);
		
		final int fiveX = (int) (slotFivePosition[0] * scale) + x;
		final int fiveY = (int) (slotFivePosition[1] * scale) + y;
		
		final LayoutParams slotParams5 = 
			new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, fiveX, fiveY);
		
		addView(buttonFive, slotParams5);
		
		// Same sum as the other slots with the terms swapped; scale 1.5 and x = 90 give
		// (int)(397.5) + 90 = 487.
		final int sixX = x + (int) (slotSixPosition[0] * scale);
		final int sixY = (int) (slotSixPosition[1] * scale) + y;
		
		final LayoutParams slotParams6 = 
			new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, sixX, sixY);
		
		addView(buttonSix, slotParams6);

		// Returning false cancels the current drawing pass, which came before the views added
		// above.
		return false;
	}
}
