package com.ixmetia.zipperlock;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Chooses the background (TYPE 1), the zipper (TYPE 2) or the pendant (TYPE 3) from a grid; the
 * chosen index is saved in MY_PREF and marked.
 */
public class BZPSetActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String[] KEYS = {"background", "zipper", "pendant"};
    private static final int[] ARRAYS = {R.array.backgrounds, R.array.zippers, R.array.pendants};
    private static final int[] TITLES = {R.string.background, R.string.zipper, R.string.pendant};

    String key;
    int selected;
    TypedArray images;
    BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bzp_set);
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));
        findViewById(R.id.header_layout).findViewById(R.id.header_back_btn).setOnClickListener(this);

        int type = getIntent().getIntExtra("TYPE", 1) - 1;
        key = KEYS[type];
        images = getResources().obtainTypedArray(ARRAYS[type]);
        selected = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt(key, 0);

        TextView title = (TextView) findViewById(R.id.bzp_title);
        title.setText(TITLES[type]);
        title.setTypeface(typeface);

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.length();
            }

            @Override
            public Object getItem(int position) {
                return images.getDrawable(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(BZPSetActivity.this);
                float dp = getResources().getDisplayMetrics().density;
                int padding = Math.round(6 * dp);
                image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(144 * dp)));
                image.setPadding(padding, padding, padding, padding);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setImageDrawable(images.getDrawable(position));
                image.setBackgroundColor(position == selected ? ContextCompat.getColor(BZPSetActivity.this, R.color.selected_bg) : Color.TRANSPARENT);
                return image;
            }
        };
        GridView grid = (GridView) findViewById(R.id.bzp_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selected = position;
        getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt(key, position).apply();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.header_back_btn) {
            finish();
        }
    }
}
