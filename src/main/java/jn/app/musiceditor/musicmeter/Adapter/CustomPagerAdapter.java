/*
 * Feeds a ViewPager one page per image path. Each page is an inflated pager_item whose ImageView
 * Glide loads from the path, falling back to the small logo on error. instantiateItem adds the
 * page view to the container and returns that view as the page key, and destroyItem removes it.
 * Because getItemPosition reports POSITION_NONE, every page is rebuilt after setupdateddata calls
 * notifyDataSetChanged.
 */
package jn.app.musiceditor.musicmeter.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.R;

public class CustomPagerAdapter extends PagerAdapter {

    Context context;
    LayoutInflater inflater;

    ArrayList<String> imagePaths = new ArrayList<String>();

    public CustomPagerAdapter(Context context, ArrayList<String> ImagePath) {
        this.context = context;
        this.imagePaths = ImagePath;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object is the view returned by instantiateItem, so pager_item's root must be a
        // LinearLayout or this cast throws ClassCastException.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.pager_item, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        Glide.with(context).load(imagePaths.get(position)).error(R.drawable.ic_small_logo).into(imageView);

        container.addView(itemView);

        return itemView;
    }

    public void setupdateddata(ArrayList<String> path) {
        this.imagePaths = path;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
