/*
 * Edits one song's title, album, artist, genre, track number and cover. createView fills the
 * fields from a copy of the song, hasChanges copies the typed text back into that copy, and save
 * checks the four text fields, writes the copy to the database on a TaskRunner thread, then
 * updates AudioController, shows a toast and finishes the activity on the UI thread. Cover changes
 * come from the artwork dialog that onClick opens and arrive through onArtworkUpdated, which
 * stores the new path in the copy.
 */
package tageditor;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.art.ImageLoader;
import app.dialog.ManageArtworkDialog;

import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.entity.Music;
import com.prisario.music.model.image.artwork.ArtworkRequest;
import com.prisario.music.model.image.artwork.MusicArtworkRequest;

import database.MusicDatabase;
import data.TaskRunner;

import app.helpers.EditTextChain;
import app.helpers.MusicSetUtils;

import player2.AudioController;

import mediaplayer.mp3.audio.musicplayer.R;

import event.ArtworkEvent;

import util.ClickUtil;
import util.EditTextUtils;
import util.StringUtils;
import util.ToastUtils;

public class MusicTagEditor extends TagEditor implements View.OnClickListener {

  private EditText titleEdit;
  private EditText albumEdit;
  private EditText artistEdit;
  private EditText genreEdit;
  private EditText trackNumberEdit;
  private ImageView coverView;

  private final Music editedMusic;
  private final Music originalMusic;

  public MusicTagEditor(ActivityEditTags activityEditTags, Music music) {
    super(activityEditTags);
    this.originalMusic = music;
    // The original stays untouched for cover comparison and for matching artwork events; all edits
    // go to the copy.
    this.editedMusic = music.copyAsNew();
  }

  private void saveInput() {
    this.editedMusic.setAlbum(EditTextUtils.getText(this.albumEdit, true));
    this.editedMusic.setTitle(EditTextUtils.getText(this.titleEdit, true));
    this.editedMusic.setArtist(EditTextUtils.getText(this.artistEdit, true));
    this.editedMusic.setGenre(EditTextUtils.getText(this.genreEdit, true));
    // Empty or non-numeric track number text becomes 0.
    this.editedMusic
        .setTrackNumber(StringUtils.parseInt(EditTextUtils.getText(this.trackNumberEdit, true), 0));
  }

  private void updateCover() {
    ImageLoader.display(this.coverView, this.editedMusic, 5);
  }

  @Override
  public boolean hasChanges() {
    // Copies the typed text first, because save reads only editedMusic. A different cover path
    // counts as a change even without typing, because onArtworkUpdated stores the artwork path
    // there.
    saveInput();
    if (MusicSetUtils.isDifferent(this.originalMusic.getCoverPath(),
        this.editedMusic.getCoverPath())) {
      return true;
    }
    return this.modified;
  }

  @Override
  public void createView(LinearLayout linearLayout) {
    this.activity.getLayoutInflater().inflate(R.layout.layout_tag_edit_music, linearLayout, true);
    this.titleEdit = linearLayout.findViewById(R.id.music_edit_name);
    this.albumEdit = linearLayout.findViewById(R.id.music_edit_album);
    this.artistEdit = linearLayout.findViewById(R.id.music_edit_artist);
    this.genreEdit = linearLayout.findViewById(R.id.music_edit_genre);
    this.trackNumberEdit = linearLayout.findViewById(R.id.music_edit_track_number);
    EditTextUtils.setMaxLength(this.titleEdit, 120);
    EditTextUtils.setMaxLength(this.albumEdit, 120);
    EditTextUtils.setMaxLength(this.artistEdit, 120);
    EditTextUtils.setMaxLength(this.genreEdit, 120);
    // The text fields take at most 120 characters, the track number at most 8.
    EditTextUtils.setMaxLength(this.trackNumberEdit, 8);
    this.titleEdit.setText(this.editedMusic.getTitle());
    this.albumEdit.setText(this.editedMusic.getAlbum());
    this.artistEdit.setText(this.editedMusic.getArtist());
    this.genreEdit.setText(this.editedMusic.getGenre());
    // A track number of 0 is shown as "0", unlike the album editor's year, which shows 0 as empty.
    this.trackNumberEdit.setText(String.valueOf(this.editedMusic.getTrackNumber()));
    // Watchers are attached only after the fields are filled, so the initial setText calls leave
    // modified false.
    this.titleEdit.addTextChangedListener(this);
    this.albumEdit.addTextChangedListener(this);
    this.artistEdit.addTextChangedListener(this);
    this.genreEdit.addTextChangedListener(this);
    this.trackNumberEdit.addTextChangedListener(this);
    this.coverView = linearLayout.findViewById(R.id.music_edit_cover);
    this.coverView.setOnClickListener(this);
    updateCover();
    EditTextChain.chainEnterToNextField(this.titleEdit, this.albumEdit, this.artistEdit, this.genreEdit, this.trackNumberEdit);
  }

  @Override
  public void onArtworkUpdated(Object obj) {
    if (obj instanceof ArtworkEvent) {
      ArtworkEvent artworkEvent = (ArtworkEvent) obj;
      ArtworkRequest request = artworkEvent.getRequest();
      String path = artworkEvent.getPath();
      // Compared with originalMusic because onClick built the request from it; events for other
      // songs or for sets are ignored.
      if (request.isMusic() && StringUtils
          .isEqual(((MusicArtworkRequest) request).getMusic(), this.originalMusic)) {
        // hasChanges compares the same value.
        this.editedMusic.setCoverPath(path);
        updateCover();
      }
    }
  }

  @Override
  public void save() {
    // All four text fields must be non-empty as last copied by hasChanges; save does not reread
    // the fields, and the track number is not checked.
    if (StringUtils.isEmpty(this.editedMusic.getAlbum())
        || StringUtils.isEmpty(this.editedMusic.getTitle())
        || StringUtils.isEmpty(this.editedMusic.getArtist())
        || StringUtils.isEmpty(this.editedMusic.getGenre())) {
      ToastUtils.show(this.activity, (int) R.string.equalizer_edit_input_error);
      return;
    }
    // The database write is kept off the UI thread.
    TaskRunner.execute(new Runnable() {
      public final void run() {
        MusicTagEditor.this.saveInBackground();
      }
    });
  }

  private void saveInBackground() {
    MusicDatabase.getInstance()
        .updateMusic(this.editedMusic, 6);
    // Runs only after the write has returned, so the player and the activity are updated after the
    // database.
    this.activity.runOnUiThread(new Runnable() {
      public final void run() {
        MusicTagEditor.this.saveInUI();
      }
    });
  }

  private void saveInUI() {
    // AudioController gets the edited copy.
    AudioController.getInstance().updateMusic(this.editedMusic);
    AudioController.getInstance().notifyPlaylistChanged();
    ToastUtils.show(this.activity, (int) R.string.audio_editor_succeed);
    this.activity.finish();
  }

  @Override
  public void onClick(View view) {
    // Only the cover view reacts, and only when ClickUtil.isAllowed returns true.
    if (view.getId() == R.id.music_edit_cover && ClickUtil.isAllowed()) {
      ArtworkRequest forMusic = ArtworkRequest
          .forMusic(this.originalMusic);
      // The song request is not limited to local artwork; unlike in the set editor,
      // setSkipEmbedded is left as it is.
      forMusic.setLocalOnly(false);
      ManageArtworkDialog.newInstance(forMusic)
          .show(this.activity.getSupportFragmentManager(), null);
    }
  }
}
