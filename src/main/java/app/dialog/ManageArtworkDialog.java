/*
 * Lets the user pick a new artwork source for a song or a music set: web search, gallery, reset,
 * or the album's existing artwork, with an apply-to-all toggle for some sets. Reset and album
 * artwork go straight to applyArtwork. Search and gallery first park the request in ArgumentStore
 * under "KEY_ARTWORK_REQUEST", and the activity's result is routed through handleActivityResult.
 * For a gallery pick (code 10), that method starts a square crop that returns as code 11; for
 * codes 11 and 12 it takes the crop output and the parked request. applyArtwork sends non-local
 * requests out as an ArtworkEvent; local ones go to updateAlbumData, which updates the database
 * and player and removes the old artwork file once nothing uses it.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.dialogs.BaseDialog;

import event.ArtworkEvent;

import com.prisario.crop.ImageCrop;
import com.prisario.music.activity.ActivityArtworkSearch;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;
import com.prisario.music.model.image.artwork.MusicArtworkRequest;
import com.prisario.music.model.image.artwork.MusicSetArtworkRequest;

import executor.ThreadPool;

import database.MusicDatabase;
import data.TaskRunner;

import image.ImageBinder;

import java.io.File;
import java.util.ArrayList;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.AudioController;
import player2.MusicUtils;

import theme.Theme;

import util.ArgumentStore;
import util.ColorUtils;
import util.DebugFlags;
import util.DrawableUtils;
import util.FileNameUtils;
import util.ScreenUtils;
import util.ViewUtils;

public class ManageArtworkDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Its selected state mirrors the request's apply-all flag; onClick toggles both together.
     */
    private ImageView applyAllCheckbox;
    private View fromAlbumArtwork;
    /**
     * Filled by the background load in onDataLoaded; while it is null the album-artwork option
     * stays hidden.
     */
    private String albumArtworkPath;
    private ArtworkRequest request;

    /**
     * Codes: 10 is a gallery pick that still needs cropping, 11 is a finished crop started from
     * the gallery path, and 12 is a result from the artwork search. A resultCode of -1 is
     * Activity.RESULT_OK; any other result, or null data, is ignored.
     */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != 10) {
            if (requestCode == 11 || requestCode == 12) {
                if (resultCode != -1 || data == null) {
                    return;
                }
                // A null crop output applies nothing. The request taken from ArgumentStore may
                // also be null, and applyArtwork then returns at once.
                Uri uri = ImageCrop.getOutput(data);
                if (uri != null) {
                    applyArtwork((ArtworkRequest) ArgumentStore.take("KEY_ARTWORK_REQUEST", true),
                            uri.getPath());
                    // Only for code 12 is the activity that received the result finished after the
                    // artwork is applied.
                    if (requestCode == 12) {
                        activity.finish();
                    }
                }
            }
            return;
        }
        if (resultCode != -1 || data == null) {
            return;
        }
        // Starts a 1:1 crop capped at screen width by screen width pixels, with the decode size
        // limited to the screen height and the output going to a new temp file; the result comes
        // back here as code 11.
        activity.runOnUiThread(() -> {
            int screenWidth = ScreenUtils.getScreenWidth(activity);
            ImageCrop.Options options = new ImageCrop.Options();
            options.setMaxBitmapSize(ScreenUtils.getScreenHeight(activity));
            ImageCrop.create(data.getData(), Uri.fromFile(ImageBinder.createTempFile(false)))
                    .withAspectRatio(1.0f, 1.0f)
                    .withMaxResultSize(screenWidth, screenWidth)
                    .withOptions(options)
                    .start(activity, 11);
        });
    }

    /**
     * A null newImagePath resets the artwork, as the reset option does. Local requests run
     * updateAlbumData on TaskRunner when ThreadPool.isIdle() is true, and inline otherwise.
     */
    public static void applyArtwork(ArtworkRequest request, String newImagePath) {
        if (request == null) {
            return;
        }
        if (!request.isLocal()) {
            AudioController.getInstance().dispatchEvent(new ArtworkEvent(request, newImagePath));
            return;
        }
        if (ThreadPool.isIdle()) {
            TaskRunner.execute(() -> updateAlbumData(request, newImagePath));
        } else {
            updateAlbumData(request, newImagePath);
        }
    }

    private static void updateAlbumData(ArtworkRequest request, String newImagePath) {
        if (DebugFlags.enabled) {
            Log.e("DialogManageArtwork", "updateAlbumData :" + newImagePath);
        }
        // Read before the database is changed, so the old file can be checked for removal at the
        // end.
        String oldPath = request.getPath();

        if (request.isMusic()) {
            Music music = ((MusicArtworkRequest) request).getMusic();
            MusicDatabase.getInstance().updateMusicArtwork(music, newImagePath);
            AudioController.getInstance().updateMusicAlbum(music.getId(), newImagePath);
        } else if (request.isMusicSet()) {
            MusicSetArtworkRequest msRequest = (MusicSetArtworkRequest) request;
            MusicSet set = msRequest.getMusicSet();
            // The request's apply-all flag is passed to the database update. When it is set, every
            // song in the set is then reloaded and updated in the player; otherwise only a
            // playlist change is announced.
            MusicDatabase.getInstance().updateMusicSetArtwork(set, newImagePath, msRequest.isApplyAll());
            if (msRequest.isApplyAll()) {
                ArrayList<Music> affectedMusics = MusicDatabase.getInstance().getMusicsInSet(set);
                AudioController.getInstance().updateMusicSetAlbum(affectedMusics, newImagePath);
            } else {
                AudioController.getInstance().notifyPlaylistChanged();
            }
        }

        // Remove the previous artwork file once nothing refers to it any more.
        if (oldPath != null && !MusicDatabase.getInstance().isPathInUse(oldPath)) {
            // Example: if a song's old artwork file is still listed for another song, isPathInUse
            // returns true and the file is kept.
            FileNameUtils.delete(new File(oldPath));
        }
    }

    /**
     * The request is stored as a Parcelable under "KEY_ARTWORK_REQUEST" and read back in
     * createView.
     */
    public static ManageArtworkDialog newInstance(ArtworkRequest request) {
        ManageArtworkDialog dialog = new ManageArtworkDialog();
        Bundle args = new Bundle();
        args.putParcelable("KEY_ARTWORK_REQUEST", request);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected Object onLoadData(Object key) {
        // Only triggered by createView for song requests, so the cast to MusicArtworkRequest
        // holds; the lookup uses the same set type -5 that createView labels as album.
        if ("LOAD_ALBUM_ARTWORK".equals(key)) {
            MusicArtworkRequest musicReq = (MusicArtworkRequest) this.request;
            return MusicDatabase.getInstance().getAlbumArtworkPath(-5, musicReq.getMusic().getAlbum());
        }
        return super.onLoadData(key);
    }

    @Override
    protected void onDataLoaded(Object key, Object result) {
        super.onDataLoaded(key, result);
        if ("LOAD_ALBUM_ARTWORK".equals(key)) {
            this.albumArtworkPath = (String) result;
            // With no album artwork found, the option stays hidden and has no click listener.
            if (this.albumArtworkPath != null) {
                this.fromAlbumArtwork.setVisibility(View.VISIBLE);
                this.fromAlbumArtwork.setOnClickListener(this);
            }
        }
    }

    @Override
    public boolean applyViewStyle(Theme theme, Object tag, View view) {
        if ("dialogSelectBox".equals(tag)) {
            // Unselected boxes use the text colour at alpha 128 of 255, and selected ones use the
            // accent colour.
            int unselected = androidx.core.graphics.ColorUtils.setAlphaComponent(theme.getTextColor(), 128);
            ImageViewCompat.setImageTintList((ImageView) view,
                    ColorUtils.createTintList(unselected, theme.getAccentColor()));
            return true;
        }
        // Only clickable titles get the solid background colour; every title still goes on to base
        // styling.
        if ("dialogTitle".equals(tag) && view.isClickable()) {
            ViewUtils.setBackground(view, DrawableUtils.createSolidShape(0, theme.getBackgroundColor()));
        }
        return super.applyViewStyle(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        // The apply-all toggle is the only click that keeps the dialog open; every other option
        // dismisses first.
        if (v.getId() == R.id.album_apply_all) {
            boolean selected = !this.applyAllCheckbox.isSelected();
            this.applyAllCheckbox.setSelected(selected);
            if (this.request.isMusicSet()) {
                ((MusicSetArtworkRequest) this.request).setApplyAll(selected);
            }
            return;
        }
        dismiss();
        if (v.getId() == R.id.album_from_reset) {
            applyArtwork(this.request, null);
            return;
        }
        if (v.getId() == R.id.album_from_album_artwork) {
            applyArtwork(this.request, this.albumArtworkPath);
            return;
        }
        // Parked before the other activity starts, so handleActivityResult can take it back when
        // the result returns.
        ArgumentStore.put("KEY_ARTWORK_REQUEST", this.request);
        if (v.getId() == R.id.album_from_net) {
            ActivityArtworkSearch.start(this.activity, this.request.getKeyword(), 12);
        } else if (v.getId() == R.id.album_from_gallery) {
            MusicUtils.pickImage(this.activity, 10);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            this.request = (ArtworkRequest) getArguments().getParcelable("KEY_ARTWORK_REQUEST");
        }
        View view = inflater.inflate(R.layout.dialog_manager_artwork, null);
        view.findViewById(R.id.album_from_net).setOnClickListener(this);
        view.findViewById(R.id.album_from_gallery).setOnClickListener(this);
        view.findViewById(R.id.album_from_reset).setOnClickListener(this);
        this.fromAlbumArtwork = view.findViewById(R.id.album_from_album_artwork);
        this.applyAllCheckbox = view.findViewById(R.id.apply_all_checkbox);

        // A request argument is required here, since its type decides which extra options appear.
        if (this.request.isMusic()) {
            loadData("LOAD_ALBUM_ARTWORK");
        } else if (this.request.isMusicSet()) {
            MusicSetArtworkRequest msRequest = (MusicSetArtworkRequest) this.request;
            if (msRequest.canApplyAll()) {
                View applyAll = view.findViewById(R.id.album_apply_all);
                applyAll.setVisibility(View.VISIBLE);
                applyAll.setOnClickListener(this);
                TextView applyAllText = view.findViewById(R.id.album_apply_all_type);
                int type = msRequest.getMusicSet().getType();
                // Set types -5, -4 and -8 pick the album, artist or genre wording; any other type
                // keeps the layout's default text.
                if (type == -5) {
                    applyAllText.setText(R.string.album_apply_all_album);
                } else if (type == -4) {
                    applyAllText.setText(R.string.album_apply_all_artist);
                } else if (type == -8) {
                    applyAllText.setText(R.string.album_apply_all_genre);
                }
            }
        }
        return view;
    }
}
