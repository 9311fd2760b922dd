/*
 * Draws the play queue as a list in a widget preview. The rows are read once from AudioController
 * when the adapter is built. Each row's title, artist and divider take their colours from the
 * current WidgetStyle, and setStyle swaps the style and redraws the same rows.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisario.music.entity.Music;

import java.util.List;

import app.widget.WidgetStyle;
import mediaplayer.mp3.audio.musicplayer.R;
import player2.AudioController;

/**
 * The queue list in the preview of a list widget: the play queue's rows drawn in the colours of
 * the style being edited.
 */
public class QueueAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List items;
    private WidgetStyle style;

    public QueueAdapter(LayoutInflater inflater, WidgetStyle style) {
        this.inflater = inflater;
        this.style = style;
        // Read only here, so later queue changes show only in a new adapter.
        this.items = AudioController.getInstance().getPlaylist(true);
    }

    public void setStyle(WidgetStyle style) {
        this.style = style;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one, and inflates a new one otherwise.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.widget_queue_item, parent, false);
        Music music = (Music) items.get(position);
        boolean dark = style.getBackground().isResolved();
        TextView title = view.findViewById(R.id.widget_queue_item_title);
        TextView artist = view.findViewById(R.id.widget_queue_item_artist);
        // Rows are numbered from 1: the row at position 0 reads "1. " followed by the title.
        title.setText((position + 1) + ". " + music.getTitle());
        artist.setText(music.getArtist());
        // Each colour is looked up by the view's id together with the flag read from the
        // background above.
        title.setTextColor(style.getItemColor(R.id.widget_queue_item_title, dark));
        artist.setTextColor(style.getItemColor(R.id.widget_queue_item_artist, dark));
        view.findViewById(R.id.widget_queue_item_divider).setBackgroundColor(style.getItemColor(R.id.widget_queue_item_divider, dark));
        return view;
    }
}
