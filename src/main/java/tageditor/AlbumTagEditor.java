/*
 * Edits the name, artist, genre and year of an album set. initFields fills four fields from
 * editedSet, hasChanges copies the typed text back into editedSet, and save checks the name,
 * writes to the database on a background task and finishes the activity on the UI thread.
 */
package tageditor;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import database.MusicDatabase;
import data.TaskRunner;

import app.helpers.EditTextChain;
import app.helpers.MusicSetUtils;

import java.util.ArrayList;

import player2.AudioController;

import mediaplayer.mp3.audio.musicplayer.R;

import util.EditTextUtils;
import util.StringUtils;
import util.ToastUtils;

public class AlbumTagEditor extends MusicSetTagEditor {

  private EditText albumEdit;
  private EditText artistEdit;
  private EditText genreEdit;
  private EditText yearEdit;

  public AlbumTagEditor(ActivityEditTags activityEditTags, MusicSet musicSet) {
    super(activityEditTags, musicSet);
  }

  private void saveInput() {
    this.editedSet.setName(EditTextUtils.getText(this.albumEdit, true));
    this.editedSet.setArtist(EditTextUtils.getText(this.artistEdit, true));
    this.editedSet.setGenre(EditTextUtils.getText(this.genreEdit, true));
    // Empty or non-numeric year text becomes 0, which initFields later shows as an empty field.
    this.editedSet
        .setYear(StringUtils.parseInt(EditTextUtils.getText(this.yearEdit, true), 0));
  }

  @Override
  public boolean hasChanges() {
    saveInput();
    // A new cover from the artwork dialog counts as a change even if no text was typed.
    if (MusicSetUtils.isDifferent(this.originalSet.getCoverPath(),
        this.editedSet.getCoverPath())) {
      return true;
    }
    return this.modified;
  }

  @Override
  public void save() {
    // Reads editedSet as last filled by hasChanges; save does not call saveInput itself, so text
    // typed after the last hasChanges call is not saved.
    if (StringUtils.isEmpty(this.editedSet.getName())) {
      ToastUtils.show(this.activity, (int) R.string.equalizer_edit_input_error);
      return;
    }
    // The database work runs off the UI thread through TaskRunner.
    TaskRunner.execute(new Runnable() {
      public final void run() {
        AlbumTagEditor.this.saveInBackground();
      }
    });
  }

  private void saveInBackground() {
    MusicDatabase.getInstance()
        .updateMusicSet(this.originalSet, this.editedSet);
    // The songs are read after the update and looked up with the edited set.
    final ArrayList<Music> musicsOfSet = MusicDatabase.getInstance()
        .getMusicsOfSet(this.editedSet);
    // AudioController, the toast and finish are called back on the UI thread.
    this.activity.runOnUiThread(new Runnable() {
      public final void run() {
        AlbumTagEditor.this.saveInUI(musicsOfSet);
      }
    });
  }

  private void saveInUI(ArrayList<Music> arrayList) {
    AudioController.getInstance().updateMusics(arrayList);
    AudioController.getInstance().notifyPlaylistChanged();
    ToastUtils.show(this.activity, (int) R.string.audio_editor_succeed);
    this.activity.finish();
  }

  @Override
  protected void initFields(LinearLayout linearLayout) {
    this.albumEdit = linearLayout.findViewById(R.id.music_edit_album);
    this.artistEdit = linearLayout.findViewById(R.id.music_edit_artist);
    this.genreEdit = linearLayout.findViewById(R.id.music_edit_genre);
    this.yearEdit = linearLayout.findViewById(R.id.music_edit_year);
    // Each text field takes at most 120 characters, the year at most 4.
    EditTextUtils.setMaxLength(this.albumEdit, 120);
    EditTextUtils.setMaxLength(this.artistEdit, 120);
    EditTextUtils.setMaxLength(this.genreEdit, 120);
    EditTextUtils.setMaxLength(this.yearEdit, 4);
    this.albumEdit.setText(this.editedSet.getName());
    this.artistEdit.setText(this.editedSet.getArtist());
    this.genreEdit.setText(this.editedSet.getGenre());
    // A year of 0 or less is shown as empty rather than as a number.
    if (this.editedSet.getYear() > 0) {
      this.yearEdit.setText(String.valueOf(this.editedSet.getYear()));
    } else {
      this.yearEdit.setText("");
    }
    // Listeners are added after the fields are filled, so setting the initial text does not mark
    // the editor as modified.
    this.albumEdit.addTextChangedListener(this);
    this.artistEdit.addTextChangedListener(this);
    this.genreEdit.addTextChangedListener(this);
    this.yearEdit.addTextChangedListener(this);
    EditTextChain.chainEnterToNextField(this.albumEdit, this.artistEdit, this.genreEdit, this.yearEdit);
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.layout_tag_edit_album;
  }
}
