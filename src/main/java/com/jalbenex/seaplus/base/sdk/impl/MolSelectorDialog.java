/*
 * Shows a list of choices in a MolNewDialog, and draws each choice as a logo image loaded by name
 * instead of as text. The constructor builds a ListView over the given strings, with dividers
 * between the rows and after the last one. A tap dismisses the dialog and then forwards the click
 * to the caller's listener.
 */
package com.jalbenex.seaplus.base.sdk.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalbenex.seaplus.tool.imageloader.CashCardLogo;
import com.jalbenex.seaplus.tool.utils.UiUtils;

import java.util.List;

public class MolSelectorDialog extends MolNewDialog {

	public MolSelectorDialog(Context context, List<String> selectorList, final AdapterView.OnItemClickListener listener) {
		super(context);
		ListView contentView = new ListView(context);
		contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		MySelectorAdapter mySelectorAdapter = new MySelectorAdapter();
		// The caller's list is used as given; a null list gives an empty list.
		mySelectorAdapter.mSelectorList = selectorList;
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(-1030109);
		setContentView(contentView);
		contentView.setAdapter(mySelectorAdapter);
		contentView.setDivider(gd);
		contentView.setFooterDividersEnabled(true);

        View footerView = new View(context);
        // An empty footer, with footer dividers enabled, draws a divider after the last item. It
        // is added as selectable, so tapping it also reaches the click handler, with a position
        // equal to the list size.
        contentView.addFooterView(footerView, null, true);
		// 1 dp converted to pixels for the screen density.
		contentView.setDividerHeight((int) UiUtils.convertDpiToPixel(getContext(), 1));

		contentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog closes before the caller's handler runs; with a null listener a tap
				// only closes it.
				dismiss();
				if (listener != null) {
					listener.onItemClick(parent, view, position, id);
				}
			}
		});
	}

	private class MySelectorAdapter extends BaseAdapter {

		private List<String> mSelectorList;

		@Override
		public int getCount() {
			return (mSelectorList != null) ? mSelectorList.size() : 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public String getItem(int position) {
			return mSelectorList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row keeps its ImageView and only gets a new bitmap.
			ImageView coverView = (ImageView) convertView;
			if (coverView == null) {
				coverView = new ImageView(getContext());

                AbsListView.LayoutParams param = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
				coverView.setLayoutParams(param);

				// FIT_START keeps the logo's aspect ratio and aligns it to the top-left of the
				// row.
				coverView.setScaleType(ImageView.ScaleType.FIT_START);
			}
			// The image address is a fixed base path, then the item string, then ".png"; an item
			// "abc" loads abc.png from that path.
			CashCardLogo logo = new CashCardLogo();
			// 请求链接得到的图片
			Bitmap bitmap = logo.getLogo("https://images.example/sdk_server/images/logo/new/" + getItem(position)
					+ ".png");
			coverView.setImageBitmap(bitmap);
			return coverView;
		}
	}
}
