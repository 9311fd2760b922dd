/*
 * Runs the hide, unhide, delete and rename flows for media items and subtitle files. Most flows
 * wrap their targets in OperationItems and hand them to an OperationTask with an optional progress
 * view, a per-item OperationCallback and an end-of-task ResultCallback, then submit it to
 * TaskManager. The per-item callbacks keep the rest of the app in step: the lyric store through
 * LyricUtils, the playlist through PlaybackController, and path listeners through
 * MediaEventDispatcher. Hidden items are listed in JSON files under HIDE_DIR, .hide_music for type
 * 0 and .hide_video for any other type; loadHiddenItems reads one, and saveHiddenItems rewrites it
 * whole after each change.
 */
package video.hide;

import util.PathUtils;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import app.video.dialog.LyricFileDialog;
import app.video.dialog.ProgressTask;

import bus.EventBus;

import playback.PlaybackController;
import playback.PlaylistHelper;
import playback.PlaylistOps;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.lyric.entity.VideoSubtitleFile;
import com.prisario.video.activity.HideVideoActivity;
import com.prisario.video.activity.VideoPlayActivity;
import com.lb.library.AESUtil;
import com.lb.library.ListUtils;

import task.MediaEventDispatcher;
import task.TaskManager;

import executor.ThreadPool;

import operation.DeleteItem;
import operation.HideItem;
import operation.OperationItem;
import operation.OperationTask;
import operation.RenameItem;
import operation.RenameMediaItem;

import callback.OperationCallback;

import data.MediaItemData;

import target.DefaultProgress;
import target.DeleteTarget;
import target.RenameTarget;

import path.HidePathUtils;

import lyric.LyricUtils;

import subtitle.SubtitleUtils;

import mediaplayer.mp3.audio.musicplayer.R;

import naming.NameReplacer;

import org.json.JSONArray;
import org.json.JSONObject;

import sort.ListSorter;

import utils.BuildUtils;
import util.DebugFlags;
import util.FileNameUtils;
import util.IoUtils;
import util.MainThread;
import util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class MediaHideUtils {

    /**
     * Ends in a slash; here it serves as the parent directory of the two hidden-list files.
     */
    public static final String HIDE_DIR = Environment.getExternalStorageDirectory() + "/VideoPlayer/Hide_File/";

    /**
     * Moves each item back from its hidden path to the path HidePathUtils.getUnhidePath derives,
     * and removes it from the hidden list of the given type.
     */
    public static void unhide(final Context context, List<MediaItem> mediaItems, final int type) {
        // Loaded once before the task. Each successful item is removed from this same list and the
        // list is saved again, so after three successes the file has been rewritten three times,
        // each time without all the items restored so far.
        final List<MediaItem> allHiddenItems = type == 0 ? getHiddenMusic() : getHiddenVideos();
        List<OperationItem> operationItems = ListUtils.convert(mediaItems, new ListUtils.Converter<MediaItem, OperationItem>() {
            @Override
            public OperationItem apply(MediaItem mediaItem) {
                String unhidePath = HidePathUtils.getUnhidePath(mediaItem.getPath());
                return new HideItem(new MediaItemData(mediaItem, unhidePath));
            }
        });
        OperationTask operationTask = new OperationTask(context, operationItems);
        operationTask.setProgress(new ProgressTask(context.getString(R.string.video_unhide_message)));
        operationTask.setCallback(new OperationCallback() {
            @Override
            public void onStart(Context context, OperationItem item) {
            }

            @Override
            public void onComplete(Context context, OperationItem item, boolean success) {
                if (success) {
                    MediaItemData mediaItemData = (MediaItemData) item.getData();
                    MediaItem mediaItem = mediaItemData.getItem();
                    allHiddenItems.remove(mediaItem);
                    saveHiddenItems(allHiddenItems, type);
                    // The caller's MediaItem is repointed in place at the restored file, before
                    // the lyric and playlist updates below use it.
                    mediaItem.setPath(mediaItemData.getNewPath());

                    List<MediaItem> toUnhideItems = PlaylistHelper.toList(mediaItem);
                    LyricUtils.unhide(toUnhideItems);
                    // removeItems may return null or an unhandled result; either way a full
                    // refresh takes over.
                    PlaylistOps.UpdateResult updateResult = PlaybackController.getInstance().removeItems(toUnhideItems);
                    if (updateResult == null || !updateResult.isHandled()) {
                        PlaybackController.getInstance().refresh();
                    }
                    // As for hide: a removal at the hidden path and an addition at the old one.
                    MediaEventDispatcher.getInstance().notifyRemoved(mediaItemData.getPath());
                    MediaEventDispatcher.getInstance().notifyAdded(mediaItemData.getNewPath());
                }
            }
        });
        operationTask.setResultCallback(new OperationTask.ResultCallback() {
            @Override
            public void onResult(List<OperationItem> results, int successCount) {
                if (results != null && successCount > 0) {
                    ToastUtils.show(context, R.string.video_cancel_hide);
                } else {
                    ToastUtils.show(context, R.string.video_cancel_hide_error);
                }
                // Refreshes whatever the outcome, on top of any refresh already made per item.
                PlaybackController.getInstance().refresh();
            }
        });
        TaskManager.getInstance().submit(operationTask);
    }

    /**
     * With showSystemDialog, it deletes through an OperationTask of DeleteItems whose result goes
     * to DeleteResultCallback. Without it, a pool thread runs deleteFiles, finishes a
     * VideoPlayActivity context on the main thread and shows the success toast. hideOrSafe chooses
     * between dropping each item from the hidden video list and marking its lyric entry hidden.
     */
    public static void delete(final Context context, final List<MediaItem> mediaItems, int type, final boolean hideOrSafe, final boolean showSystemDialog) {
        if (showSystemDialog) {
            List<OperationItem> operationItems = ListUtils.convert(mediaItems, new ListUtils.Converter<MediaItem, OperationItem>() {
                @Override
                public OperationItem apply(MediaItem mediaItem) {
                    return new DeleteItem(new MediaItemData(mediaItem));
                }
            });
            OperationTask operationTask = new OperationTask(context, operationItems);
            operationTask.setCallback(new OperationCallback() {
                @Override
                public void onStart(Context context, OperationItem item) {
                }

                @Override
                public void onComplete(Context context, OperationItem item, boolean success) {
                    if (success) {
                        MediaItem mediaItem = ((MediaItemData) item.getData()).getItem();
                        List<MediaItem> toDeleteItems = PlaylistHelper.toList(mediaItem);
                        if (mediaItem != null) {
                            if (hideOrSafe) {
                                // This is always the video list (type 1), whatever type was
                                // passed. It is loaded again for each item, so each save includes
                                // earlier removals.
                                List<MediaItem> allHiddenItems = getHiddenVideos();
                                allHiddenItems.remove(mediaItem);
                                saveHiddenItems(allHiddenItems, 1);
                            } else {
                                LyricUtils.setHidden(toDeleteItems, true);
                            }

                            PlaylistOps.UpdateResult updateResult = PlaybackController.getInstance().removeItems(toDeleteItems);
                            if (updateResult == null || !updateResult.isHandled()) {
                                PlaybackController.getInstance().refresh();
                            }
                        }
                    }
                }
            });
            // DeleteResultCallback later runs deleteFiles for the whole list on the pool, then
            // finishes the player or redisplays the duplicate screen.
            operationTask.setResultCallback(new DeleteResultCallback(context, mediaItems));
            TaskManager.getInstance().submit(operationTask);
        } else {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    deleteFiles(context, mediaItems);
                    // The finish is posted to the main thread, and the toast call below runs on
                    // the pool thread right after posting, without waiting for it.
                    MainThread.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (context instanceof VideoPlayActivity) {
                                ((VideoPlayActivity) context).finish();
                            }
                        }
                    });

                    ToastUtils.show(context, R.string.video_delete_succeed);
                }
            });
        }
    }

    /**
     * Marks the lyric entries, then posts the playlist update to the main thread, and tells the
     * media listeners that the items went. This makes it safe to call from a pool thread, as
     * delete and DeleteRefreshTask do.
     */
    public static void deleteFiles(Context context, final List<MediaItem> mediaItems) {
        LyricUtils.setHidden(mediaItems, false);
        MainThread.getInstance().post(() -> {
            PlaylistOps.UpdateResult updateResult = PlaybackController.getInstance().removeItems(mediaItems);
            if (updateResult == null || !updateResult.isHandled()) {
                PlaybackController.getInstance().refresh();
            }
            // Listeners hear of each path only after the playlist has dropped the items, within
            // the same main-thread task.
            for (MediaItem item : mediaItems) {
                MediaEventDispatcher.getInstance().notifyRemoved(item.getPath());
            }
        });
    }

    /**
     * Deletes one subtitle file by its path, and the DeleteTarget gives null for every Uri
     * request. On success, SubtitleUtils.rename is called with a null new name before the toast
     * and an empty NamePathPair are posted.
     */
    public static void deleteSubtitle(final Context context, final VideoSubtitleFile subtitle) {
        List<OperationItem> items = new ArrayList<>();
        items.add(new DeleteItem(new DeleteTarget() {
            @Override
            public Uri getUri(int requestCode) {
                return null;
            }

            @Override
            public String getPath() {
                return subtitle.getPath();
            }
        }));
        OperationTask operationTask = new OperationTask(context, items);
        operationTask.setProgress(new DefaultProgress());
        operationTask.setCallback(new OperationCallback() {
            @Override
            public void onStart(Context context, OperationItem item) {
            }

            @Override
            public void onComplete(Context context, OperationItem item, boolean success) {
                if (success) {
                    // The toast and the event run in the Runnable handed to SubtitleUtils.rename,
                    // not straight after the delete.
                    SubtitleUtils.rename(subtitle.getPath(), null, new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(context, R.string.video_equize_edit_delete_success);
                            EventBus.getInstance().post(new LyricFileDialog.NamePathPair(null, null));
                        }
                    });
                } else {
                    ToastUtils.show(context, R.string.video_delete_error);
                }
            }
        });
        TaskManager.getInstance().submit(operationTask);
    }

    // Each hidden list is kept as a JSON array in a dot file under HIDE_DIR.
    private static ArrayList<MediaItem> loadHiddenItems(int type) {
        // The LinkedHashSet drops any entry equal, by MediaItem.equals, to one already read, and
        // keeps file order.
        LinkedHashSet<MediaItem> set = new LinkedHashSet<>();
        String filename = (type == 0 ? ".hide_music" : ".hide_video");
        // If the text is not a JSON array, or an entry is not an object, the exception is logged
        // and the items collected up to that point are returned, so a broken file yields a partial
        // or empty list.
        String json = IoUtils.readString(new File(HIDE_DIR, filename));
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MediaItem item = new MediaItem();
                // Missing fields fall back to defaults: 0 for numbers, "unknown" for title and
                // path, and an empty string for lrcPath, which is the org.json optString default.
                item.setId(jsonObject.optInt("_id", 0));
                item.setTitle(jsonObject.optString("title", "unknown"));
                item.setPath(jsonObject.optString("path", "unknown"));
                item.setSize(jsonObject.optLong("size", 0));
                item.setDuration(jsonObject.optInt("duration", 0));
                item.setLrcPath(jsonObject.optString("lrcPath"));
                item.setDateTaken(jsonObject.optLong("dateTaken", 0));
                item.setWidth(jsonObject.optInt("width", 0));
                item.setHeight(jsonObject.optInt("height", 0));
                item.setRecentPlayTime(jsonObject.optLong("recentPlayTime", 0));
                item.setRememberTime(jsonObject.optInt("rememberTime", 0));
                // hidden and mediaType are not stored in the file, so every loaded item gets
                // hidden set to true and the requested type.
                item.setHidden(true);
                item.setMediaType(type);
                // Entries whose file no longer exists are left out of the result, though the file
                // keeps them until a list loaded here is saved again.
                if (FileNameUtils.isExist(item.getPath())) {
                    // Items saved without a title take it from their encrypted file name.
                    if (!item.getPath().equals("unknown") && item.getTitle().equals("unknown")) {
                        File file = new File(item.getPath());
                        item.setTitle(AESUtil.decrypt(file.getName()));
                        // In this case dateTaken also comes from the file's last-modified time,
                        // replacing any stored value.
                        item.setDateTaken(file.lastModified());
                    }

                    set.add(item);
                }
            }
        } catch (Exception e) {
            DebugFlags.logError("MediaSafe", e);
        }
        // Returned as a new ArrayList, so callers can add and remove entries and pass the list
        // back to saveHiddenItems.
        return new ArrayList<>(set);
    }

    public static ArrayList<MediaItem> getHiddenMusic() {
        return loadHiddenItems(0);
    }

    public static ArrayList<MediaItem> getHiddenVideos() {
        // Hidden videos are ordered by the ListSorter for type -14, while getHiddenMusic returns
        // them in file order.
        ListSorter sort = ListSorter.forType(-14);
        ArrayList<MediaItem> hiddenItems = loadHiddenItems(1);
        sort.sort(hiddenItems);
        return hiddenItems;
    }

    /**
     * When FileShareHelper is available and permitted, hides through an OperationTask that moves
     * each item to HidePathUtils.getHidePath of its path and records it in the hidden list of the
     * given type. Otherwise it clears PathUtils' current directory and name and opens
     * HideVideoActivity with the items.
     */
    public static void hide(Activity activity, List<MediaItem> mediaItems, int type, boolean adMediaSafe) {
        if (FileShareHelper.isAvailable() && FileShareHelper.hasPermission()) {
            // Loaded once. Each successful item is appended to this list and the whole list is
            // saved again, so the file grows by one entry per success.
            List<MediaItem> allHiddenItems = type == 0 ? getHiddenMusic() : getHiddenVideos();
            List<OperationItem> operationItems = ListUtils.convert(mediaItems, new ListUtils.Converter<MediaItem, OperationItem>() {
                @Override
                public OperationItem apply(MediaItem mediaItem) {
                    String hidePath = HidePathUtils.getHidePath(mediaItem.getPath());
                    return new HideItem(new MediaItemData(mediaItem, hidePath));
                }
            });
            OperationTask operationTask = new OperationTask(activity, operationItems);
            operationTask.setProgress(new ProgressTask(activity.getString(R.string.video_hide_message)));
            operationTask.setCallback(new OperationCallback() {
                @Override
                public void onStart(Context context, OperationItem item) {
                }

                @Override
                public void onComplete(Context context, OperationItem item, boolean success) {
                    if (success) {
                        MediaItemData mediaItemData = (MediaItemData) item.getData();
                        MediaItem mediaItem = mediaItemData.getItem();
                        // The stored copy takes the hidden path, but mediaItem itself is not
                        // repointed, so the lyric and playlist updates below get the item as the
                        // caller passed it.
                        MediaItem hideItem = new MediaItem(mediaItem);
                        hideItem.setPath(mediaItemData.getNewPath());
                        allHiddenItems.add(hideItem);
                        saveHiddenItems(allHiddenItems, type);

                        List<MediaItem> toHideItems = PlaylistHelper.toList(mediaItem);
                        LyricUtils.setHidden(toHideItems, true);
                        PlaylistOps.UpdateResult updateResult = PlaybackController.getInstance().removeItems(toHideItems);
                        if (updateResult == null || !updateResult.isHandled()) {
                            PlaybackController.getInstance().refresh();
                        }
                        MediaEventDispatcher.getInstance().notifyRemoved(mediaItemData.getPath());
                        MediaEventDispatcher.getInstance().notifyAdded(mediaItemData.getNewPath());
                    }
                }
            });
            operationTask.setResultCallback(new OperationTask.ResultCallback() {
                @Override
                public void onResult(List<OperationItem> results, int successCount) {
                    if (results != null && successCount > 0) {
                        ToastUtils.show(activity, R.string.video_hide_success);
                    } else {
                        ToastUtils.show(activity, R.string.video_hide_error);
                    }
                }
            });
            TaskManager.getInstance().submit(operationTask);
        } else {
            PathUtils.getInstance().setCurrentDir("");
            PathUtils.getInstance().setCurrentName("");
            // mediaItems is cast, not copied, so in this branch callers must pass an ArrayList or
            // the cast fails.
            HideVideoActivity.startWithItems(activity, (ArrayList) mediaItems);
        }
    }

    /**
     * Renames one item through RenameMediaItem when BuildUtils.isNewVersion holds, and through
     * RenameItem otherwise. On success, the lyric store, listeners and playlist are given a copy
     * that carries the new path and a title taken from that path's file name.
     */
    public static void rename(Context context, final MediaItem item, final String newName) {
        List<OperationItem> items = new ArrayList<>();
        if (BuildUtils.isNewVersion()) {
            items.add(new RenameMediaItem(new MediaItemData(item, newName)));
        } else {
            items.add(new RenameItem(new MediaItemData(item, newName)));
        }
        OperationTask operationTask = new OperationTask(context, items);
        operationTask.setProgress(new DefaultProgress());
        operationTask.setCallback(new OperationCallback() {
            @Override
            public void onStart(Context context, OperationItem item) {
            }

            @Override
            public void onComplete(Context context, OperationItem operationItem, boolean success) {
                if (success) {
                    MediaItemData target = (MediaItemData) operationItem.getData();
                    final MediaItem updated = new MediaItem(item);
                    updated.setPath(target.getNewPath());
                    updated.setTitle(FileNameUtils.getFileName(target.getNewPath()));
                    LyricUtils.updateItems(PlaylistHelper.toList(updated));
                    // Casting to RenameTarget requires MediaItemData to implement it; otherwise
                    // this line throws ClassCastException.
                    MediaEventDispatcher.getInstance().notifyRenamed(((RenameTarget) operationItem.getData()).getPath(), target.getNewPath());
                    // Each playlist entry matching item has its fields overwritten from updated;
                    // item itself is only read here.
                    PlaybackController.getInstance().updateItem(item, new PlaylistOps.UpdateCallback<MediaItem>() {
                        @Override
                        public void applyUpdate(MediaItem mediaItem, MediaItem item) {
                            mediaItem.updateFrom(updated);
                        }
                    });
                    PlaybackController.getInstance().refresh();
                    ToastUtils.show(context, R.string.rename_success);
                } else {
                    ToastUtils.show(context, R.string.video_rename_error);
                }
            }
        });
        TaskManager.getInstance().submit(operationTask);
    }

    /**
     * Repoints every item that LyricUtils.findByPath returns for oldPath, with
     * NameReplacer.replace building each new path from the item's path, oldPath and newPath. Each
     * item goes through RenameMediaItem whatever the build version, and no progress view is set.
     */
    public static void renameMediaPaths(final Context context, final String oldPath, final String newPath) {
        List<MediaItem> mediaItems = LyricUtils.findByPath(oldPath);
        List<OperationItem> operationItems = ListUtils.convert(mediaItems, new ListUtils.Converter<MediaItem, OperationItem>() {
            @Override
            public OperationItem apply(MediaItem mediaItem) {
                String replace = NameReplacer.replace(mediaItem.getPath(), oldPath, newPath);
                return new RenameMediaItem(new MediaItemData(mediaItem, replace));
            }
        });
        OperationTask operationTask = new OperationTask(context, operationItems);

        operationTask.setCallback(new OperationCallback() {
            @Override
            public void onStart(Context context, OperationItem operationItem) {
            }

            @Override
            public void onComplete(Context context, OperationItem operationItem, boolean success) {
                if (success) {
                    MediaItemData data = (MediaItemData) operationItem.getData();
                    MediaItem mediaItem = data.getItem();
                    String newPath = data.getNewPath();
                    // The new path goes into the file path first; the playlist's own path is set
                    // from it in the result callback, once all items are done.
                    mediaItem.setFilePath(newPath);
                    MediaEventDispatcher.getInstance().notifyRenamed(data.getPath(), newPath);
                    LyricUtils.renameLyric(mediaItem, newPath);
                }
            }
        });

        operationTask.setResultCallback(new OperationTask.ResultCallback() {
            @Override
            public void onResult(List<OperationItem> operationItems, int successCount) {
                // A null list, or a run with no successes, gives only the error toast and no
                // playlist update.
                if (operationItems != null && successCount > 0) {
                    ToastUtils.show(context, R.string.rename_success);
                    List<MediaItem> mediaItems = ListUtils.convert(operationItems, new ListUtils.Converter<OperationItem, MediaItem>() {
                        @Override
                        public MediaItem apply(OperationItem operationItem) {
                            return ((MediaItemData) operationItem.getData()).getItem();
                        }
                    });
                    // Playlist entries take their path from the source item's file path, the value
                    // set per item above.
                    PlaybackController.getInstance().updateItems(mediaItems, new PlaylistOps.UpdateCallback<MediaItem>() {
                        @Override
                        public void applyUpdate(MediaItem targetItem, MediaItem sourceItem) {
                            targetItem.setPath(sourceItem.getFilePath());
                        }
                    });
                    PlaybackController.getInstance().refresh();
                } else {
                    ToastUtils.show(context, R.string.video_rename_error);
                }
            }
        });
        TaskManager.getInstance().submit(operationTask);
    }

    /**
     * newName is used as the full new path: the RenameTarget returns it from getNewPath, and
     * SubtitleRenameTask stores it as the subtitle's path. No result callback is set, and
     * SubtitleRenameCallback reacts only to success.
     */
    public static void renameSubtitle(final Context context, final VideoSubtitleFile subtitle, final String newName) {
        List<OperationItem> items = new ArrayList<>();
        items.add(new RenameItem(new RenameTarget() {
            @Override
            public Uri getUri(int requestCode) {
                return null;
            }

            @Override
            public String getNewPath() {
                return newName;
            }

            @Override
            public String getPath() {
                return subtitle.getPath();
            }
        }));
        OperationTask operationTask = new OperationTask(context, items);
        operationTask.setProgress(new DefaultProgress());
        operationTask.setCallback(new SubtitleRenameCallback(subtitle, newName));
        TaskManager.getInstance().submit(operationTask);
    }

    /**
     * Writes, under the same keys, every field loadHiddenItems reads, except hidden and mediaType,
     * which the loader sets itself. The old file is deleted before the new text is written, and
     * any failure is only logged.
     */
    public static void saveHiddenItems(List<MediaItem> items, int type) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (MediaItem item : items) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("_id", item.getId());
                jsonObject.put("title", item.getTitle());
                jsonObject.put("path", item.getPath());
                jsonObject.put("size", item.getSize());
                jsonObject.put("duration", item.getDuration());
                jsonObject.put("lrcPath", item.getLrcPath());
                jsonObject.put("recentPlayTime", item.getRecentPlayTime());
                jsonObject.put("rememberTime", item.getRememberTime());
                jsonObject.put("dateTaken", item.getDateTaken());
                jsonObject.put("width", item.getWidth());
                jsonObject.put("height", item.getHeight());
                jsonArray.put(jsonObject);
            }
            String fileName = (type == 0 ? ".hide_music" : ".hide_video");
            File file = new File(HIDE_DIR, fileName);
            FileNameUtils.delete(file.getAbsolutePath(), false);
            IoUtils.writeString(jsonArray.toString(), file, false);
        } catch (Exception e) {
            DebugFlags.logError("MediaSafe", e);
        }
    }

}
