/*
 * Displays a reward dialog for a SceneItem. The getImageUrl value picks gift or photo styling,
 * getPositionX supplies the count and getText supplies the image to load. showReward fills the
 * views and sets reward and puzzleMode, and onClick reads both. In puzzle mode the confirm button
 * opens the item's link. Otherwise every accepted button tap passes the item image's screen
 * position to the OnPointDropListener, and each accepted tap then dismisses the dialog.
 */
package com.pelraria.busniess.dog.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.business.utils.DensityUtils;
import com.pelraria.busniess.dog.bean.SceneItem;
import com.pelraria.busniess.dog.callback.OnPointDropListener;
import com.pelraria.busniess.main.popup.SoundPlayer;
import com.pelraria.busniess.nativeh5.navigation.H5Navigator;
import com.pelraria.business.stats.EventReporter;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.lib.common.image.ImageLoader;
import com.xyz.rundog.R;

/**
 * 奖励弹窗
 */
public class RewardDialog extends Dialog implements View.OnClickListener {

	private Activity activity;

	private LinearLayout bgLayout;
	private ImageView closeImage;
	private TextView titleText;
	private FrameLayout itemBg;
	private ImageView itemImage;
	private TextView desText;
	private TextView confirmText;
	private TextView cancelText;

	private OnPointDropListener rewardListener;

	/**
	 * Item from the last showReward call, used by onClick for its link and for the drop callback.
	 */
	private SceneItem reward;
	private boolean itemLoaded;
	/**
	 * True only when a photo reward has a count of exactly 1; it turns confirm into the puzzle
	 * link and turns off the drop callback.
	 */
	private boolean puzzleMode;
	/**
	 * 8 dp in pixels, worked out once when the dialog is constructed and used as inner padding
	 * around the item background.
	 */
	private int padding = DensityUtils.dp2px(8);

	public RewardDialog(Activity context) {
		super(context, R.style.WeslyDialog);
		initView(context);
	}

	public void setRewardListener(OnPointDropListener rewardListener) {
		this.rewardListener = rewardListener;
	}

	private void initView(Activity context) {
		this.activity = context;
		View view = LayoutInflater.from(context).inflate(R.layout.task_center_dog_reward_dialog, null);
		bgLayout = view.findViewById(R.id.ll_bg);
		closeImage = view.findViewById(R.id.iv_close);
		titleText = view.findViewById(R.id.tv_title);
		itemBg = view.findViewById(R.id.fl_item_bg);
		itemImage = view.findViewById(R.id.iv_item);
		desText = view.findViewById(R.id.tv_des);
		confirmText = view.findViewById(R.id.tv_confirm);
		cancelText = view.findViewById(R.id.tv_cancel);
		cancelText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		setContentView(view);
		initWindow();

		closeImage.setOnClickListener(this);
		confirmText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
	}

	private void initWindow() {
		Window window = getWindow();
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams params = window.getAttributes();
		// Width is the screen width minus 58 dp. For example, a 1080 px screen at density 3 gives
		// 1080 − 174 = 906 px.
		params.width = ScreenUtils.getScreenWidth(activity) - DensityUtils.dp2px(58);
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		setCanceledOnTouchOutside(false);
	}

	public void showReward(SceneItem sceneItem) {
		itemLoaded = false;
		reward = sceneItem;
		// The sound plays even when sceneItem is null, although the dialog is then not shown.
		SoundPlayer.getInstance().playSound(R.raw.dog_bgm_show_props);
		if (sceneItem != null) {
			RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) bgLayout.getLayoutParams();
			bgParams.height = DensityUtils.dp2px(300);
			desText.setVisibility(View.GONE);
			cancelText.setVisibility(View.GONE);
			String itemId = sceneItem.getImageUrl();
			int num = sceneItem.getPositionX();
			// "1": gifts, "2": photos
			if (TextUtils.equals(itemId, "1")) {
				itemBg.getLayoutParams().height = DensityUtils.dp2px(120);
				itemBg.getLayoutParams().width = DensityUtils.dp2px(120);
				itemBg.setPadding(padding, padding, padding, padding);
				itemBg.setBackgroundResource(R.drawable.task_center_dog_gift_bg);
				titleText.setText("恭喜获得" + num + "个礼物");
				confirmText.setText("存入【相册】");
				EventReporter.report("1010079", "page", "", "", "0", "show");
			} else if (TextUtils.equals(itemId, "2")) {
				itemBg.getLayoutParams().height = DensityUtils.dp2px(120);
				itemBg.getLayoutParams().width = DensityUtils.dp2px(120);
				itemBg.setPadding(padding, padding, padding, padding);
				itemBg.setBackgroundResource(R.drawable.task_center_dog_gift_bg);
				titleText.setText("恭喜获得" + num + "张相片");
				// For example, a photo reward with getPositionX 3 gets the album button with
				// puzzleMode false, while a count of 1 switches to the puzzle challenge.
				if (num == 1) {
					puzzleMode = true;
					confirmText.setText("挑战拼图");
					closeImage.setVisibility(View.VISIBLE);
				} else {
					puzzleMode = false;
					confirmText.setText("存入【相册】");
				}
				EventReporter.report("1010079", "page", "", "", "1", "show");
			}
			// The image is loaded only when getText is non-empty; otherwise itemImage keeps
			// whatever it showed before.
			if (!StringUtils.isEmpty(sceneItem.getText())) {
				ImageLoader.loadImage(activity, itemImage, sceneItem.getText());
			}
			// Skips show() while the host activity is finishing, since adding a window to a
			// finishing activity can fail.
			if (!activity.isFinishing()) {
				show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Taps that ClickUtils rejects return here, so they neither report, call back nor dismiss.
		if (!ClickUtils.isClickAllowed()) {
			return;
		}
		switch (v.getId()) {
			case R.id.iv_close:
				desText.getVisibility();
				break;
			case R.id.tv_confirm:
				if (puzzleMode) {
					String url = reward.getLinkUrl();
					H5Navigator.openUrlOrLogin(activity, url);
					EventReporter.report("1010080", "entry", "", "", "1", "click");
				} else {
					EventReporter.report("1010080", "entry", "", "", "0", "click");
				}
				break;
			case R.id.tv_cancel:
				EventReporter.report("1010054", "page", "", "", "", "click");
				break;
		}
		// Runs after every branch above, including close and cancel, unless puzzle mode is on or
		// no reward has been set.
		if (rewardListener != null && reward != null && !puzzleMode) {
			int[] location = new int[2];
			// getLocationOnScreen writes the view's top-left x and y in screen pixels into
			// location[0] and location[1].
			itemImage.getLocationOnScreen(location);
			Point point = new Point(location[0], location[1]);
			rewardListener.onPointDropped(point, reward);
		}
		if (!activity.isFinishing()) {
			dismiss();
		}
	}
}
