package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RemoteViews;

import com.prisario.music.activity.ActivityWidgetConfig;
import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;

import mediaplayer.mp3.audio.musicplayer.R;
import mode.PlayMode;
import mode.PlayModeUtil;
import theme.ThemeManager;
import widget.WidgetSession;

/**
 * Draws a widget of one style into RemoteViews: the background with its opacity, the playing
 * song, the play state, progress, play mode, favourite, queue position and the queue list, and
 * wires its buttons to the player service. Views a layout lacks are skipped by RemoteViews.
 */
public abstract class BaseWidgetStyle extends WidgetStyle {
    /**
     * The layout has a settings button that opens the configuration screen.
     */
    public static final int FLAG_SETTING = 0x200;

    private static final int[] ICON_IDS = {R.id.widget_previous, R.id.widget_next, R.id.widget_play,
            R.id.widget_pause, R.id.widget_mode_loop, R.id.widget_mode_random, R.id.widget_setting,
            R.id.widget_favorite_unselected, R.id.widget_visualizer};

    public BaseWidgetStyle(Context context) {
        super(context);
    }

    @Override
    public int getFlags() {
        return 0;
    }

    /**
     * The fewest cells a side of the widget takes in this style.
     */
    public int getMinCells() {
        return 1;
    }

    /**
     * 1 lays the song and its controls side by side, 2 one above the other.
     */
    public int getOrientation() {
        return 1;
    }

    /**
     * The album picture drawn in the style's preview, 0 for none.
     */
    public int getAlbumCirclePreview() {
        return 0;
    }

    @Override
    public int getItemColor(int id, boolean dark) {
        if (id == R.id.widget_artist || id == R.id.widget_queue_info || id == R.id.widget_queue_item_artist) {
            return dark ? 0x8A000000 : 0xB3FFFFFF;
        }
        return dark ? 0xDE000000 : 0xFFFFFFFF;
    }

    /**
     * Draws the widget for the player state held by the updater.
     */
    public RemoteViews createRemoteViews(WidgetUpdater state, ScanRequest request) {
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());
        ItemKey background = getBackground();
        boolean dark = background.isResolved();
        applyBackground(views, background);

        Music music = state.getMusic();
        views.setTextViewText(R.id.widget_title, music == null ? context.getString(R.string.app_name) : music.getTitle());
        views.setTextViewText(R.id.widget_artist, music == null ? "" : music.getArtist());
        views.setTextColor(R.id.widget_title, getItemColor(R.id.widget_title, dark));
        views.setTextColor(R.id.widget_artist, getItemColor(R.id.widget_artist, dark));
        for (int id : ICON_IDS) {
            views.setInt(id, "setColorFilter", getItemColor(id, dark));
        }

        // The pause button shows while playing.
        views.setDisplayedChild(R.id.widget_flipper_play_pause, state.isPlaying() ? 1 : 0);
        views.setDisplayedChild(R.id.widget_progress_flipper, dark ? 1 : 0);
        int duration = state.getDuration();
        int position = WidgetManager.getInstance().getPosition();
        int progress = duration <= 0 ? 0 : (int) Math.min(100L, position * 100L / duration);
        views.setProgressBar(R.id.widget_progress, 100, progress, false);
        views.setProgressBar(R.id.widget_progress_dark, 100, progress, false);

        PlayMode mode = state.getMode();
        if (mode != null) {
            views.setImageViewResource(R.id.widget_mode_loop, PlayModeUtil.getModeIcon(mode));
            views.setInt(R.id.widget_mode_random, "setImageAlpha", mode.isShuffle() ? 255 : 90);
        }
        views.setImageViewResource(R.id.widget_favorite_unselected, music != null && music.isLiked()
                ? R.drawable.vector_favourite_select : R.drawable.vector_favourite_default);

        views.setTextViewText(R.id.widget_queue_info, state.getCount() <= 0 ? ""
                : (state.getIndex() + 1) + "/" + state.getCount());
        views.setTextColor(R.id.widget_queue_info, getItemColor(R.id.widget_queue_info, dark));

        Intent queue = new Intent(context, WidgetQueueService.class);
        queue.putExtra(WidgetQueueService.EXTRA_SIZE_KEY, request.getKey());
        queue.setData(Uri.parse("widget://queue/" + request.getKey() + "/" + request.getTime()));
        views.setRemoteAdapter(R.id.widget_queue, queue);
        views.setPendingIntentTemplate(R.id.widget_queue, PendingIntent.getService(context, 20,
                new Intent(context, MusicPlayService.class).setAction(MusicPlayService.ACTION_PLAY_INDEX),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));

        bindActions(views, request);
        return views;
    }

    /**
     * Styles one row of the queue list; dark is set on light backgrounds.
     */
    protected void applyQueueItemStyle(RemoteViews views, ScanRequest request, boolean dark) {
        views.setTextColor(R.id.widget_queue_item_title, getItemColor(R.id.widget_queue_item_title, dark));
        views.setTextColor(R.id.widget_queue_item_artist, getItemColor(R.id.widget_queue_item_artist, dark));
    }

    /**
     * A row of the queue list for music at index; the playing row's title is in the accent colour.
     */
    public RemoteViews createQueueItem(ScanRequest request, Music music, int index, boolean current) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_queue_item);
        views.setTextViewText(R.id.widget_queue_item_title, (index + 1) + ". " + music.getTitle());
        views.setTextViewText(R.id.widget_queue_item_artist, music.getArtist());
        applyQueueItemStyle(views, request, getBackground().isResolved());
        if (current) {
            views.setTextColor(R.id.widget_queue_item_title, ThemeManager.getInstance().getCurrentTheme().getAccentColor());
        }
        views.setOnClickFillInIntent(R.id.widget_queue_item, new Intent().putExtra(MusicPlayService.EXTRA_INDEX, index));
        return views;
    }

    private void applyBackground(RemoteViews views, ItemKey background) {
        Bitmap bitmap = background.isKeyed() || background.isEmpty() ? AppWidgetsHelper.loadBackgroundBitmap(background.getKey()) : null;
        if (bitmap != null) {
            views.setImageViewBitmap(R.id.widget_background_image, bitmap);
        } else if (background.getCount() != 0) {
            views.setImageViewResource(R.id.widget_background_image, background.getCount());
        }
        views.setInt(R.id.widget_background_image, "setImageAlpha", Math.round(background.getScale() * 255));
    }

    private void bindActions(RemoteViews views, ScanRequest request) {
        views.setOnClickPendingIntent(R.id.widget_previous, command(MusicPlayService.ACTION_PREVIOUS, 11));
        views.setOnClickPendingIntent(R.id.widget_flipper_play_pause, command(MusicPlayService.ACTION_PLAY_PAUSE, 12));
        views.setOnClickPendingIntent(R.id.widget_play, command(MusicPlayService.ACTION_PLAY_PAUSE, 12));
        views.setOnClickPendingIntent(R.id.widget_pause, command(MusicPlayService.ACTION_PLAY_PAUSE, 12));
        views.setOnClickPendingIntent(R.id.widget_next, command(MusicPlayService.ACTION_NEXT, 13));
        views.setOnClickPendingIntent(R.id.widget_mode_loop, command(MusicPlayService.ACTION_REPEAT_MODE, 14));
        views.setOnClickPendingIntent(R.id.widget_mode_random, command(MusicPlayService.ACTION_SHUFFLE, 15));
        views.setOnClickPendingIntent(R.id.widget_favorite_unselected, command(MusicPlayService.ACTION_FAVORITE, 16));

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            views.setOnClickPendingIntent(R.id.widget_background_image, PendingIntent.getActivity(context, 17, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        if ((getFlags() & FLAG_SETTING) != 0) {
            Intent setting = new Intent(context, ActivityWidgetConfig.class);
            setting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            setting.putExtra(WidgetSession.EXTRA_SIZE_KEY, request.getKey());
            int[] ids = request.getIndexes();
            if (ids != null && ids.length > 0) {
                setting.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0]);
            }
            // One request code a size, so each size opens its own configuration.
            views.setOnClickPendingIntent(R.id.widget_setting, PendingIntent.getActivity(context,
                    100 + java.util.Arrays.asList(LayoutSpec.getSpecs()).indexOf(request.getKey()), setting, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
    }

    private PendingIntent command(String action, int requestCode) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction(action);
        return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
