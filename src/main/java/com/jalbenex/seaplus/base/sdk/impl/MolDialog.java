/*
 * Builds a full-screen translucent dialog that wraps subclass content in a white body, with a
 * round "X" close button at the body's top-right corner. The Dialog and its view tree are built
 * once in the constructor. Subclasses fill the body through setContentView in the onCreateDialog
 * hook, which createDialog runs before returning that Dialog. Closing goes through an
 * IMolDialogPresenter: the button calls onCloseClicked, askForConfirmClose shows a yes/no alert,
 * and the answer returns through onConfirmClose. dismiss(true) also fires the stored cancel
 * listener, which is how a confirmed close reaches callers.
 */
package com.jalbenex.seaplus.base.sdk.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbenex.seaplus.Language;
import com.jalbenex.seaplus.base.sdk.IMolDialog;
import com.jalbenex.seaplus.base.sdk.IMolDialogPresenter;
import com.jalbenex.seaplus.tool.dialog.ToolAlertDialog;
import com.jalbenex.seaplus.tool.dialog.ToolDialogInterface;
import com.jalbenex.seaplus.tool.utils.UiUtils;

public class MolDialog extends ToolDialogInterface implements IMolDialog {

	/**
	 * Built once and returned by every createDialog call.
	 */
	private Dialog mDialog;
	/**
	 * Called only from dismiss(true), since cancelling is turned off in the constructor.
	 */
	private DialogInterface.OnCancelListener mOnCancelListener;
	private RelativeLayout mBodyLayout;
	private TextView mCloseBtn;
	/**
	 * Starts as a MolDialogPresenter on this dialog; setMolDialogPresenter can replace it.
	 */
	private IMolDialogPresenter mMolDialogPresenter;

	public MolDialog(Context context) {
		super(context);
		mDialog = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		View view = initView(context);
		mDialog.setContentView(view);

		// Clicks go to whichever presenter is current at click time.
		mCloseBtn.setOnClickListener(mOnClickListener);

		// Calls the superclass directly because this class's overrides of these setters do
		// nothing, so these values stay fixed.
		super.setCancelable(false);
		super.setCanceledOnTouchOutside(false);

		// Default presenter; replace it before showing to change how closing works.
		setMolDialogPresenter(new MolDialogPresenter(this));
	}

	/**
	 * Sets the language for the Resources strings used in askForConfirmClose.
	 */
	public final void setLanguage(Language language) {
		Resources.setLanguage(language);
	}

	private View initView(Context context) {
		int bodyPadding = (int) UiUtils.applyDimension(context,
				TypedValue.COMPLEX_UNIT_DIP, 5);

		int layoutPadding = (int) UiUtils.applyDimension(context,
				TypedValue.COMPLEX_UNIT_DIP, 10);

		int closeBtnSize = (int) UiUtils.applyDimension(context,
				TypedValue.COMPLEX_UNIT_DIP, 36);
		// Half the button size. For a 72 px button, offset is 36 and each body margin is 18 px, so
		// the button sticks out 18 px past the body's top and right edges.
		int offset = closeBtnSize / 2;

		RelativeLayout rootLayout = new RelativeLayout(context);
		RelativeLayout centerLayout = new RelativeLayout(context);
		mBodyLayout = new RelativeLayout(context);
		mCloseBtn = new TextView(context);

		{
			rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Semi-transparent black backdrop behind the body.
			rootLayout.setBackgroundColor(Color.parseColor("#99000000"));
			rootLayout.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
			{
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Centers the body vertically while its width fills the padded root.
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				centerLayout.setLayoutParams(params);
				{
					RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params2.setMargins(offset / 2, offset / 2, offset / 2, offset / 2);
					mBodyLayout.setLayoutParams(params2);

					mBodyLayout.setPadding(bodyPadding, bodyPadding, bodyPadding, bodyPadding);
					mBodyLayout.setBackgroundColor(Color.WHITE);

					{
						RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(closeBtnSize, closeBtnSize);
						params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						mCloseBtn.setLayoutParams(params3);
						mCloseBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
						mCloseBtn.setTypeface(mCloseBtn.getTypeface(), Typeface.BOLD);
						mCloseBtn.setText("X");
						mCloseBtn.setTextColor(Color.BLACK);
						mCloseBtn.setGravity(Gravity.CENTER);

						{
							GradientDrawable gradientDrawable = new GradientDrawable();
							gradientDrawable.setColor(Color.WHITE);
							gradientDrawable.setShape(GradientDrawable.OVAL);
							gradientDrawable.setStroke(1, Color.BLACK);

							// setBackground exists from API 16; older versions use
							// setBackgroundDrawable.
							if (Build.VERSION.SDK_INT >= 16) {
								mCloseBtn.setBackground(gradientDrawable);
							} else {
								mCloseBtn.setBackgroundDrawable(gradientDrawable);
							}
						}
					}

					// The close button is added after the body, so it draws on top of it.
					centerLayout.addView(mBodyLayout);
					centerLayout.addView(mCloseBtn);

				}
				rootLayout.addView(centerLayout);
			}
		}
		return rootLayout;
	}

	protected Context getContext() {
		return super.context;
	}

	@Override
	public void showCloseButton(boolean visible) {
		mCloseBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean isShowing() {
		return mDialog.isShowing();
	}

	@Override
	public void dismiss(boolean callCancel) {
		// When callCancel is true, the listener is called by hand with the underlying Dialog after
		// dismissal.
		super.dismiss();

		if (callCancel && mOnCancelListener != null) {
			mOnCancelListener.onCancel(mDialog);
		}
	}

	/**
	 * Both setters do nothing, so cancelling cannot be turned back on after construction.
	 */
	@Override
	public void setCancelable(boolean flag) {

	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {

	}

	@Override
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		mOnCancelListener = listener;
	}

	/**
	 * Inflates with the body as parent for layout params but does not attach, then replaces the
	 * body's children.
	 */
	protected void setContentView(int layoutId) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View body = inflater.inflate(layoutId, mBodyLayout, false);
		setContentView(body);
	}

	protected void setContentView(View bodyView) {
		// Any earlier body content is removed first.
		mBodyLayout.removeAllViews();
		mBodyLayout.addView(bodyView);
	}

	/**
	 * Searches only inside the body, not the frame or the close button.
	 */
	protected View findViewById(int id) {
		return mBodyLayout.findViewById(id);
	}

	protected void onCreateDialog() {

	}

	/**
	 * Final so every subclass goes through onCreateDialog; the same Dialog object is returned each
	 * time.
	 */
	@Override
	protected final Dialog createDialog() {
		onCreateDialog();
		return mDialog;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mMolDialogPresenter.onCloseClicked();
		}
	};

	@Override
	public void askForConfirmClose() {
		// String indexes 0, 1 and 2 give the question and the two button labels.
		String askMessage = Resources.getString(0);
		String yes = Resources.getString(1);
		String no = Resources.getString(2);
		ToolAlertDialog.show(context, askMessage, new String[] { yes, no },
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int res) {
						// Only the positive button confirms; any other result counts as no.
						if (res == DialogInterface.BUTTON_POSITIVE) {
							mMolDialogPresenter.onConfirmClose(true);
						} else {
							mMolDialogPresenter.onConfirmClose(false);
						}
					}
				});
	}

	public void setMolDialogPresenter(IMolDialogPresenter presenter) {
		mMolDialogPresenter = presenter;
	}
}
