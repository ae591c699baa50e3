/*
 * Supplies list or grid cells that each show one local image, passing each string in imgList to
 * PictureHelper.showLocalPicture as the picture to load. getView inflates a fresh cell on every
 * call and leaves convertView unused, and each cell's delete icon shows or hides according to
 * isShowImageDelete.
 */
package com.beltario.user.module.property.maintenanceservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.utils.image.PictureHelper;
import com.ralmelor.user.R;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

	private LayoutInflater inflater;


	private Context context;

	private List<String> imgList;

	public ImageAdapter(Context context, List<String> imgList) {

		this.context = context;
		this.imgList = imgList;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// Both branches return the list size, so there is one cell per string, and an empty list
		// yields no cells.
		if (imgList.size() < 6) {
			return imgList.size();
		} else {
			return imgList.size();
		}
	}

	/**
	 * getView reads this for every picture cell. It starts false, and no code in this class sets
	 * it.
	 */
	private boolean isShowImageDelete = false;

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View gridView = inflater.inflate(R.layout.item_contact_imgview, null);
		ImageView imgPic = (ImageView) gridView.findViewById(R.id.img_pic);
		LinearLayout layoutAdd = (LinearLayout) gridView
				.findViewById(R.id.layout);
		ImageView imgdelete = (ImageView) gridView
				.findViewById(R.id.img_delete);
		if (imgList.size() >= 1) {

			if (position < imgList.size()) {
				imgPic.setVisibility(View.VISIBLE);

				PictureHelper.showLocalPicture(imgPic, imgList.get(position));
				
				imgdelete.setVisibility(isShowImageDelete ? View.VISIBLE
						: View.GONE);

			} else {
				if (position == 6) {
					layoutAdd.setVisibility(View.GONE);
				}
			}
		}
		return gridView;
	}

}
