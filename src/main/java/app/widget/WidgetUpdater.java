package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.prisario.music.entity.Music;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.helpers.MusicPreferences;
import app.widget2.WidgetStyleFactory;
import mediaplayer.mp3.audio.musicplayer.R;
import mode.PlayMode;

/**
 * Keeps the home-screen widgets in step with the player: the current song, the play state, the
 * play mode, the queue's size and current index, and the playing position (redrawn once a
 * second at most). Each change redraws the placed widgets. Widgets are handled by size key
 * ("4*1", "List" ...): all widgets of a size share one config, a ScanRequest holding the style
 * with its background, the widget ids and the time of the last change, saved in the preferences.
 */
public class WidgetUpdater {
    private Context context;
    private PlayMode mode;
    private Music music;
    private boolean playing;
    private int index;
    private int count;
    private int duration;
    private int lastSecond = -1;
    private final Map<String, ScanRequest> requests = new HashMap<>();

    /** The application: the one of this run, which the updater, kept by a static, may outlive. */
    private synchronized Context getContext() {
        Context app = com.lb.library.ActivityTracker.getInstance().getApplication();
        if (app != null && app != context) {
            context = app;
            requests.clear();
        }
        return context;
    }

    public WidgetUpdater(Context context, PlayMode mode) {
        this.context = context.getApplicationContext();
        this.mode = mode;
    }

    public void updateMode(PlayMode mode) {
        this.mode = mode;
        refresh();
    }

    public void updateMusic(Music music) {
        this.music = music;
        refresh();
    }

    /**
     * The queue's size and current index; force redraws even when neither changed.
     */
    public void updateList(int count, int index, boolean force) {
        if (!force && this.index == index && this.count == count) {
            return;
        }
        this.index = index;
        this.count = count;
        refresh();
        notifyQueueChanged();
    }

    public void setPlaying(boolean playing) {
        if (this.playing == playing) {
            return;
        }
        this.playing = playing;
        refresh();
    }

    /**
     * The playing position and the duration, in milliseconds.
     */
    public void updateEqualizer(int position, int duration) {
        int second = position / 1000;
        if (second == lastSecond && this.duration == duration) {
            return;
        }
        lastSecond = second;
        boolean durationChanged = this.duration != duration;
        this.duration = duration;
        if (durationChanged) {
            refresh();
        } else {
            refreshProgress();
        }
    }

    public PlayMode getMode() {
        return mode;
    }

    public Music getMusic() {
        return music;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * The songs of the queue, in play order, for the queue list.
     */
    public List getQueue() {
        return player2.AudioController.getInstance().getPlaylist(true);
    }

    /**
     * The live config of the widgets of this size, read from the preferences on first use.
     */
    public synchronized ScanRequest getConfig(String sizeKey) {
        ScanRequest request = requests.get(sizeKey);
        if (request == null) {
            request = readConfig(sizeKey);
            requests.put(sizeKey, request);
        }
        return request;
    }

    /**
     * A copy of the config of this size to edit; the widgets change only through applyConfig.
     */
    public ScanRequest loadConfig(String sizeKey) {
        if (TextUtils.isEmpty(sizeKey)) {
            return null;
        }
        ScanRequest copy = readConfig(sizeKey);
        copy.setIndexes(getConfig(sizeKey).getIndexes());
        return copy;
    }

    /**
     * Saves an edited config and redraws the widgets of its size.
     */
    public void applyConfig(ScanRequest config) {
        ScanRequest request = getConfig(config.getKey());
        config.setTime(System.currentTimeMillis());
        request.copyFrom(config);
        WidgetStyle style = request.getTarget();
        ItemKey background = style.getBackground();
        String key = config.getKey();
        MusicPreferences.getInstance().putString("widget_style_" + key, style.getStyleName());
        MusicPreferences.getInstance().putString("widget_bg_" + key, background.getKind() + "\t" + background.getPosition()
                + "\t" + background.getScale() + "\t" + (background.isResolved() ? 1 : 0) + "\t" + (background.getKey() == null ? "" : background.getKey()));
        MusicPreferences.getInstance().putString("widget_time_" + key, String.valueOf(request.getTime()));
        updateWidget(key);
        notifyQueueChanged();
    }

    private ScanRequest readConfig(String sizeKey) {
        ScanRequest request = new ScanRequest(sizeKey);
        String styleName = MusicPreferences.getInstance().getString("widget_style_" + sizeKey, AppWidgetsHelper.getDefaultLayoutName(sizeKey));
        WidgetStyle style = WidgetStyleFactory.createStyleByName(getContext(), styleName);
        String saved = MusicPreferences.getInstance().getString("widget_bg_" + sizeKey, "");
        String[] parts = saved.split("\t", -1);
        if (parts.length == 5) {
            try {
                int kind = Integer.parseInt(parts[0]);
                ItemKey background = style.getBackground();
                background.setKind(kind);
                background.setPosition(Integer.parseInt(parts[1]));
                // The drawable is found again by kind and position, as resource ids change between builds.
                background.setCount(AppWidgetsHelper.getBackgroundResource(kind, background.getPosition()));
                background.setScale(Float.parseFloat(parts[2]));
                background.setFlag("1".equals(parts[3]));
                background.setKey(parts[4].isEmpty() ? null : parts[4]);
            } catch (NumberFormatException e) {
                style.getBackground().copyFrom(style.getWidgetConfig());
            }
        }
        request.setTarget(style);
        try {
            request.setTime(Long.parseLong(MusicPreferences.getInstance().getString("widget_time_" + sizeKey, "0")));
        } catch (NumberFormatException e) {
            request.setTime(0);
        }
        return request;
    }

    /**
     * Draws the widgets of this size, called when the launcher asks for an update.
     */
    public void updateWidget(String sizeKey) {
        ScanRequest request = getConfig(sizeKey);
        request.setEnabled(true);
        draw(request);
    }

    /**
     * Called when widgets of this size were removed: once none is left, the size is no longer drawn.
     */
    public void removeWidget(String sizeKey) {
        ScanRequest request = getConfig(sizeKey);
        int[] ids = getWidgetIds(sizeKey);
        request.setIndexes(ids);
        request.setEnabled(ids.length > 0);
    }

    private int[] getWidgetIds(String sizeKey) {
        AppWidgetManager manager = AppWidgetManager.getInstance(getContext());
        if (manager == null) {
            return new int[0];
        }
        ComponentName component = AppWidgetsHelper.getComponentBySizeKey(getContext(), sizeKey);
        int[] ids = manager.getAppWidgetIds(component);
        return ids == null ? new int[0] : ids;
    }

    private void draw(ScanRequest request) {
        int[] ids = getWidgetIds(request.getKey());
        request.setIndexes(ids);
        if (ids.length == 0) {
            return;
        }
        RemoteViews views = ((BaseWidgetStyle) request.getTarget()).createRemoteViews(this, request);
        AppWidgetManager.getInstance(getContext()).updateAppWidget(ids, views);
    }

    private void refreshProgress() {
        int position = WidgetManager.getInstance().getPosition();
        int progress = duration <= 0 ? 0 : (int) Math.min(100L, position * 100L / duration);
        for (String key : LayoutSpec.getSpecs()) {
            ScanRequest request = getConfig(key);
            int[] ids = request.getIndexes();
            if (!request.isEnabled() || ids == null || ids.length == 0) {
                continue;
            }
            RemoteViews views = new RemoteViews(getContext().getPackageName(), request.getTarget().getLayoutId());
            views.setProgressBar(R.id.widget_progress, 100, progress, false);
            views.setProgressBar(R.id.widget_progress_dark, 100, progress, false);
            AppWidgetManager.getInstance(getContext()).partiallyUpdateAppWidget(ids, views);
        }
    }

    private void notifyQueueChanged() {
        AppWidgetManager manager = AppWidgetManager.getInstance(getContext());
        for (String key : LayoutSpec.getSpecs()) {
            int[] ids = getConfig(key).getIndexes();
            if (manager != null && ids != null && ids.length > 0) {
                manager.notifyAppWidgetViewDataChanged(ids, R.id.widget_queue);
            }
        }
    }

    private void refresh() {
        for (String key : LayoutSpec.getSpecs()) {
            ScanRequest request = getConfig(key);
            if (request.isEnabled()) {
                draw(request);
            }
        }
    }
}
