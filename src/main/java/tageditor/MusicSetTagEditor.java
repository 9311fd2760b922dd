/*
 * Shared base for the album, artist and genre editors. create picks the subclass from the set
 * type, the constructor keeps the original set and works on a copy, and createView inflates the
 * subclass layout, wires the cover image and then calls initFields. Tapping the cover opens the
 * artwork dialog for the original set, and a matching artwork event stores the new path in the
 * copy.
 */
package tageditor;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.art.ImageLoader;
import app.dialog.ManageArtworkDialog;

import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;
import com.prisario.music.model.image.artwork.MusicSetArtworkRequest;

import mediaplayer.mp3.audio.musicplayer.R;

import event.ArtworkEvent;

import util.ClickUtil;
import util.StringUtils;

public abstract class MusicSetTagEditor extends TagEditor implements View.OnClickListener {

  private ImageView coverView;
  protected final MusicSet editedSet;
  protected final MusicSet originalSet;

  // album (-5), artist (-4) and genre (-8) sets are editable
  public static MusicSetTagEditor create(ActivityEditTags activityEditTags, MusicSet musicSet) {
    // Any other set type yields null, so callers must check the result.
    if (musicSet.getType() == -5) {
      return new AlbumTagEditor(activityEditTags, musicSet);
    }
    if (musicSet.getType() == -4) {
      return new ArtistTagEditor(activityEditTags, musicSet);
    }
    if (musicSet.getType() == -8) {
      return new GenreTagEditor(activityEditTags, musicSet);
    }
    return null;
  }

  private void updateCover() {
    ImageLoader.display(this.coverView, this.editedSet, 5);
  }

  public MusicSetTagEditor(ActivityEditTags activityEditTags, MusicSet musicSet) {
    super(activityEditTags);
    this.originalSet = musicSet;
    // Edits go to the copy, while originalSet stays unchanged for cover comparison and for
    // matching artwork events.
    this.editedSet = musicSet.copy();
  }

  @Override
  public void createView(LinearLayout linearLayout) {
    this.activity.getLayoutInflater().inflate(getLayoutRes(), linearLayout, true);
    this.coverView = linearLayout.findViewById(R.id.music_edit_cover);
    this.coverView.setOnClickListener(this);
    updateCover();
    // Runs after the layout is inflated, so subclasses can find their fields in it.
    initFields(linearLayout);
  }

  @Override
  public void onArtworkUpdated(Object obj) {
    if (obj instanceof ArtworkEvent) {
      ArtworkEvent artworkEvent = (ArtworkEvent) obj;
      ArtworkRequest request = artworkEvent.getRequest();
      String path = artworkEvent.getPath();
      // Matched against originalSet because onClick builds the request from it, while editedSet
      // may already carry a new name.
      if (request.isMusicSet() && StringUtils
          .isEqual(((MusicSetArtworkRequest) request).getMusicSet(), this.originalSet)) {
        this.editedSet.setCoverPath(path);
        updateCover();
      }
    }
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.music_edit_cover && ClickUtil.isAllowed()) {
      MusicSetArtworkRequest forMusicSet = (MusicSetArtworkRequest) ArtworkRequest
          .forMusicSet(this.originalSet);
      forMusicSet.setLocalOnly(false);
      forMusicSet.setSkipEmbedded(false);
      ManageArtworkDialog.newInstance(forMusicSet)
          .show(this.activity.getSupportFragmentManager(), null);
    }
  }

  protected abstract void initFields(LinearLayout linearLayout);

  protected abstract int getLayoutRes();
}
