/*
 * Lets the user pick album artwork from a network image search. bindView takes the AlbumData held
 * in DataHolder and shows a cancelable progress dialog. A background thread then asks an
 * AlbumSource for a list of image paths and posts the result back through the grid. The posted
 * step closes dialogs and either toasts a failure or installs the grid adapter, then toggles the
 * empty text. Tapping a cell passes that path and the album data to AlbumImageHelper and leaves
 * the screen, while the description text links to the same search URL.
 */
package com.prisario.music.activity;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.image.AlbumData;
import com.prisario.music.model.image.AlbumImageHelper;
import com.prisario.music.model.image.AlbumSource;
import com.prisario.music.model.image.NetAlbumSource;
import com.prisario.music.view.CustomToolbarLayout;
import com.lb.library.DataHolder;
import com.lb.library.DeviceUtil;
import com.lb.library.NetworkUtil;
import com.lb.library.StreamUtil;
import com.lb.library.ToastUtil;
import com.lb.library.dialog.DialogUtil;
import com.lb.library.progress.ProgressDialogUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

public class ActivityAlbumGetter extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Set once in bindView and read by the background thread, buildDescription and onItemClick;
     * when it is absent the activity finishes before any view is bound.
     */
    private AlbumData albumData;
    private GridView gridView;
    /**
     * Stays null until a fetch returns a list; the posted result treats null the same as an empty
     * adapter when deciding whether to show the empty text.
     */
    private AlbumAdapter adapter;

    /**
     * Cells are bound to image path strings, and getView casts each inflated cell to ImageView, so
     * the item layout's root must be an ImageView.
     */
    private class AlbumAdapter extends BaseAdapter {
        private List<String> items;
        private LayoutInflater inflater;

        AlbumAdapter(List<String> albums, LayoutInflater inflater) {
            this.items = albums;
            this.inflater = inflater;
        }

        @Override
        public String getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated only when no recycled view is passed, but the image is loaded
            // on every bind so a reused cell shows its new position's image.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_album_getter_item, parent, false);
            }
            AlbumImageHelper.loadImage((ImageView) convertView, getItem(position), R.drawable.vector_icon_music);
            return convertView;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_getter;
    }

    /**
     * The fetch and the description link both build their URL through this, so the link opens the
     * same search the grid was filled from.
     */
    private AlbumSource createSource() {
        return new NetAlbumSource();
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        // Returning right after finish() keeps the rest of bindView from reading a null albumData.
        albumData = (AlbumData) DataHolder.get("AlbumData", false);
        if (albumData == null) {
            finish();
            return;
        }
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setup(this, getString(R.string.album_from_net));
        gridView = (GridView) findViewById(R.id.grid);
        // Four columns in portrait and six otherwise; onConfigurationChanged applies the same
        // numbers when orientation changes.
        gridView.setNumColumns(DeviceUtil.isPortrait(this) ? 4 : 6);
        gridView.setOnItemClickListener(this);
        TextView textView = findViewById(R.id.album_getter_description);
        textView.setText(buildDescription());
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        ProgressDialogUtil.Params params = ProgressDialogUtil.Params.create(this);
        params.message = getString(R.string.searching);
        params.cancelable = true;
        params.canceledOnTouchOutside = true;
        params.dimEnabled = false;
        // The back key leaves the screen while the search is running
        params.onKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ActivityAlbumGetter.this.onBackPressed();
                    return true;
                }
                return false;
            }
        };
        ProgressDialogUtil.show(this, params);
        final TextView emptyView = findViewById(R.id.empty_text);
        // The network call must stay off the main thread; gridView.post brings the result back so
        // the adapter and views are touched only on the UI thread.
        new Thread() {
            @Override
            public void run() {
                AlbumSource source = createSource();
                // Null means offline, an exception, or a final status other than 200; a parsed but
                // empty list is a separate, non-null outcome.
                final List<String> list = fetchAlbumList(albumData.name, albumData.artist, source);
                gridView.post(new Runnable() {

                    @Override
                    public void run() {
                        DialogUtil.dismissAll();
                        if (list == null) {
                            ToastUtil.showToast(ActivityAlbumGetter.this, R.string.get_net_data_failed);
                        } else {
                            adapter = new AlbumAdapter(list, ActivityAlbumGetter.this.getLayoutInflater());
                            gridView.setAdapter(adapter);
                        }
                        // Example: a failed first fetch leaves adapter null, so the text shows; a
                        // successful fetch of 0 images also shows it; 8 images hide it.
                        emptyView.setVisibility(adapter == null || adapter.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }.start();
    }

    /**
     * Each connection gets 5000 ms for connect and 5000 ms for read. Any exception is printed and
     * leaves the result null, and finally disconnects whichever connection is current.
     */
    private List<String> fetchAlbumList(String name, String artist, AlbumSource source) {
        if (!NetworkUtil.isConnected(this)) return null;
        HttpURLConnection conn = null;
        List<String> list = null;
        try {
            URL url = new URL(source.buildSearchUrl(name, artist));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();
            int code = conn.getResponseCode();
            // Follow a single redirect
            if (code == 302) {
                String newUrl = conn.getHeaderField("Location");
                // The first connection is closed before the variable is reassigned, because
                // finally can close only the connection the variable holds at the end.
                conn.disconnect();
                url = new URL(newUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.connect();
                code = conn.getResponseCode();

            }
            // Only a 200 response is read and handed to the source's parser; any other status
            // returns null.
            if (code == 200) {
                String result = StreamUtil.readString(conn.getInputStream());
                list = source.parseImageList(result);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        // Closes the progress dialog if the screen is destroyed while the search is still running.
        DialogUtil.dismissAll();
        super.onDestroy();
    }

    /**
     * Only the second string carries the link. Example: a 20-character str1 and a 10-character
     * str2 put the URL span on characters 20 to 30.
     */
    private CharSequence buildDescription() {
        String str1 = getString(R.string.net_picture_description_1);
        String str2 = getString(R.string.net_picture_description_2);
        SpannableString description = new SpannableString(str1 + str2);
        AlbumSource source = createSource();
        description.setSpan(new URLSpan(source.buildSearchUrl(albumData.name, albumData.artist)), str1.length(), str1.length() + str2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return description;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = adapter.getItem(position);
        AlbumImageHelper.setAlbumPicture(albumData, path);
        onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // gridView is null if bindView finished early for missing album data.
        if (gridView != null) {
            gridView.setNumColumns(DeviceUtil.isLandscape(newConfig) ? 6 : 4);
        }
    }

}
