/*
 * Supplies ViewPager pages, one for each drawable id in data. Each page is a circular image that
 * reports its position to the listener when tapped. Page index 4 shows the custom bitmap instead
 * when one was given. destroyItem and isViewFromObject rely on instantiateItem returning the
 * inflated view itself.
 */
package com.taltenex.atom.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.taltenex.atom.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AvatarPagerAdapter extends PagerAdapter {

    Context context;
    int[] data;
    LayoutInflater inflater;
    OnItemClickListener listener;
    Bitmap bmCustom;

    public AvatarPagerAdapter(Context context, int[] data, OnItemClickListener listener, Bitmap bmCustom) {
        this.context = context;
        this.data = data;
        this.listener = listener;
        this.bmCustom = bmCustom;
    }

    @Override
    public int getCount() {
        // One page per id; data needs at least five entries for the custom slot at index 4 to
        // exist.
        return data.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.item_avatar, container, false);
        CircleImageView imageView;
        imageView = itemView.findViewById(R.id.ic_avatar);
        imageView.setImageResource(data[position]);
        imageView.setOnClickListener(view -> {
            // The listener receives the page index, not the drawable id.
            listener.onItemClick(position);
        });
        container.addView(itemView);

        // Position 4 holds the user's custom avatar, if one was set
        if(position == 4){
            // Without a bitmap, the page keeps the drawable from data.
            if(bmCustom != null){
                imageView.setImageBitmap(bmCustom);
            }else {
                imageView.setImageResource(data[position]);
            }
        }

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast needs the root of item_avatar to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
