/*
 * Base for the tag editors: it keeps the editing activity and serves as the TextWatcher for their
 * fields, turning on modified at the first text change.
 */
package tageditor;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import com.prisario.music.activity.ActivityEditTags;

public abstract class TagEditor implements TextWatcher {

  protected boolean modified;
  protected ActivityEditTags activity;

  public TagEditor(ActivityEditTags activity) {
    this.activity = activity;
  }

  @Override
  public void afterTextChanged(Editable editable) {
  }

  @Override
  public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
  }

  @Override
  public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    // Any edit counts, even one that restores the original text, and nothing here resets the flag.
    this.modified = true;
  }

  public abstract boolean hasChanges();

  public abstract void createView(LinearLayout linearLayout);

  public abstract void onArtworkUpdated(Object obj);

  public abstract void save();
}
