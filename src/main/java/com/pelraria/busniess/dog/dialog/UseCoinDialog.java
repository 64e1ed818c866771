/*
 * Builds a full-screen, non-cancelable dialog saying how much dog food one feeding of the named
 * dog takes, with the amount shown in a highlight colour. showCoinDialog stores the listener,
 * builds the text, starts a spin on the background and shows the dialog. Both buttons close it
 * through dismiss, so the dismiss listener cancels the animation and calls onHide in either case.
 * Only the confirm button also calls onShow.
 */
package com.pelraria.busniess.dog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.business.stats.EventReporter;
import com.pelraria.busniess.dog.callback.OnStatusChangeListener;
import com.pelraria.busniess.dog.manager.DogHomeManager;
import com.pelraria.busniess.dog.animation.DogAnimations;
import com.pelraria.busniess.main.popup.SoundPlayer;
import com.xyz.rundog.R;

public class UseCoinDialog extends Dialog implements View.OnClickListener {

	private Context context;

	private ImageView bgImage;
	private TextView descText;
	private TextView sureText;
	private ImageView closeImage;

	private OnStatusChangeListener listener;

	private Animation animation;

	public UseCoinDialog(Context context) {
		super(context, R.style.WeslyDialog);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		setContentView(LayoutInflater.from(context).inflate(R.layout.task_center_dog_use_coin_dialog, null));
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
		// Also turns off the back key, so close and confirm are the only ways to leave the dialog.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		// These lookups must follow setContentView, which creates the views they search.
		bgImage = findViewById(R.id.im_bg);
		descText = findViewById(R.id.tv_dsc);
		sureText = findViewById(R.id.tv_sure);
		closeImage = findViewById(R.id.im_close);

		sureText.setOnClickListener(this);
		closeImage.setOnClickListener(this);

		setOnDismissListener(dialog -> {
			if (animation != null) {
				animation.cancel();
			}
			if (listener != null) {
				listener.onHide();
			}
		});
	}

	/**
	 * The listener is replaced on each call, so only the most recent caller gets onHide and
	 * onShow.
	 */
	public void showCoinDialog(OnStatusChangeListener listener) {
		this.listener = listener;
		try {
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
			String st = "喂一次" + DogHomeManager.getInstance().getDogName() + "需要";
			String color = DogHomeManager.getInstance().getFood() + "g";
			spannableStringBuilder.append(st).append(color).append("狗粮,");
			// The span covers only the food amount. With a 4-character dog name and food 20, st
			// has length 9, so the colour runs from 9 to 12 over the text "20g".
			spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.task_center_task_reward)), st.length(), st.length() + color.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			descText.setText(spannableStringBuilder);
			animation = DogAnimations.spin(bgImage);
			show();
			EventReporter.report("1010074", "page", "", "", "", "show");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The click sound plays for every tap, before the switch picks a branch.
		SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
		switch (v.getId()) {
			case R.id.im_close:
				dismiss();
				break;
			case R.id.tv_sure:
				dismiss();
				if (listener != null) {
					listener.onShow();
				}
				EventReporter.report("1010074", "page", "", "", "", "click");
				break;
		}
	}

}
