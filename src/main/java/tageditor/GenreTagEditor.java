/*
 * Edits the name of a genre set through a single text field. initFields fills it from editedSet,
 * hasChanges copies it back, and save rejects an empty name, updates the database on a TaskRunner
 * thread and, back on the UI thread, refreshes the set's songs in AudioController before finishing
 * the activity.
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

public class GenreTagEditor extends MusicSetTagEditor {

  private EditText genreEdit;

  public GenreTagEditor(ActivityEditTags activityEditTags, MusicSet musicSet) {
    super(activityEditTags, musicSet);
  }

  private void saveInput() {
    this.editedSet.setName(EditTextUtils.getText(this.genreEdit, true));
  }

  @Override
  public boolean hasChanges() {
    saveInput();
    // Comparing cover paths catches an artwork change made through the dialog even when the text
    // is untouched.
    if (MusicSetUtils.isDifferent(this.originalSet.getCoverPath(),
        this.editedSet.getCoverPath())) {
      return true;
    }
    return this.modified;
  }

  @Override
  public void save() {
    // editedSet holds the text as of the last hasChanges call, since saveInput runs only there.
    if (StringUtils.isEmpty(this.editedSet.getName())) {
      ToastUtils.show(this.activity, (int) R.string.equalizer_edit_input_error);
      return;
    }
    TaskRunner.execute(new Runnable() {
      public final void run() {
        GenreTagEditor.this.saveInBackground();
      }
    });
  }

  private void saveInBackground() {
    MusicDatabase.getInstance()
        .updateMusicSet(this.originalSet, this.editedSet);
    // The songs are fetched after the update, using the edited set.
    final ArrayList<Music> musicsOfSet = MusicDatabase.getInstance()
        .getMusicsOfSet(this.editedSet);
    this.activity.runOnUiThread(new Runnable() {
      public final void run() {
        GenreTagEditor.this.saveInUI(musicsOfSet);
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
    this.genreEdit = linearLayout.findViewById(R.id.music_edit_genre);
    EditTextUtils.setMaxLength(this.genreEdit, 120);
    // The field is filled before the watcher is attached, so the initial text does not count as a
    // change.
    this.genreEdit.setText(this.editedSet.getName());
    this.genreEdit.addTextChangedListener(this);
    EditTextChain.chainEnterToNextField(this.genreEdit);
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.layout_tag_edit_genre;
  }
}
