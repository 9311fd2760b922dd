/*
 * Shows either folders (type 0) or songs (type 1) in one list of checkable rows, with a text
 * filter in song mode. Loaded data is wrapped as FolderItem objects in allItems. filter copies the
 * matches into filteredItems, and every position and bind reads filteredItems. Callers first
 * choose the mode with setType, which empties both lists, then load data with the matching setter,
 * since the other setter is ignored. A tap adds or removes the bound item in selectedItems and
 * reports the new size to the IndexSelectListener; subclasses supply only cover loading.
 */
package app.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.helpers.MusicSetUtils;

import theme.ThemeManager;

import player2.MusicUtils;

import com.prisario.music.app.item.FolderItem;
import com.prisario.music.app.item.MusicItem;
import com.prisario.music.app.item.MusicSetItem;

import mediaplayer.mp3.audio.musicplayer.R;

public abstract class BaseFolderAdapter extends RecyclerView.Adapter {
    /**
     * Holds every wrapped item of the current mode; filteredItems is the visible subset that
     * filter rebuilds from it.
     */
    private final List allItems;
    /**
     * Holds the checked items. setType and the data setters leave this list untouched.
     */
    private final List selectedItems;
    private final List filteredItems;
    /**
     * Sets the display mode, 0 for folders and 1 for songs, and is also returned as the view type
     * of every row.
     */
    private int type = 0;
    private String keyword;
    private IndexSelectListener listener;
    protected final BaseActivity activity;
    protected LayoutInflater inflater;
    /**
     * Read from the current theme once, in the constructor.
     */
    private int highlightColor;

    public BaseFolderAdapter(BaseActivity baseActivity) {
        this.activity = baseActivity;
        this.inflater = baseActivity.getLayoutInflater();
        this.allItems = new ArrayList();
        this.selectedItems = new ArrayList();
        this.filteredItems = new ArrayList();
        highlightColor = ThemeManager.getInstance().getTheme().getHighlightColor();
    }

    /**
     * Rebuilds the visible list without notifying the view, so callers call notifyDataSetChanged
     * afterwards. A null or empty keyword shows every item; otherwise only items whose matches
     * accepts the keyword stay, in their original order.
     */
    public void filter(String keyword) {
        this.filteredItems.clear();
        if (TextUtils.isEmpty(keyword)) {
            filteredItems.addAll(allItems);
        } else {
            for (Object music : allItems) {
                FolderItem folderItem = (FolderItem) music;
                if (folderItem.matches(keyword))
                    this.filteredItems.add(folderItem);

            }
        }
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return type;
    }

    protected abstract void loadSetCover(ImageView imageView, MusicSet musicSet);

    protected abstract void loadMusicCover(ImageView imageView, Music music);

    /**
     * Hook for subclasses to supply their own holder; the default ignores viewType.
     */
    protected FolderViewHolder createViewHolder(View inflate, int viewType) {
        return new FolderViewHolder(inflate);
    }

    public List getSelectedItems() {
        return selectedItems;
    }

    public int getType() {
        return type;
    }

    /**
     * Acts only in song mode; in folder mode the keyword is neither stored nor applied.
     */
    public void setKeyword(String keyword) {
        if (type == 1) {
            this.keyword = keyword;
            filter(keyword);
            notifyDataSetChanged();
        }
    }

    public void setListener(IndexSelectListener listener) {
        this.listener = listener;
    }


    /**
     * Ignored unless the adapter is in song mode; a null list leaves it empty. Re-applying the
     * stored keyword keeps the current filter across a reload.
     */
    public void setMusicList(List music) {
        if (type == 1) {
            this.allItems.clear();
            this.filteredItems.clear();
            if (music != null) {
                for (Object object : music) {
                    this.allItems.add(new MusicItem((Music) object));
                }
            }
            filter(this.keyword);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FolderViewHolder viewHolder = (FolderViewHolder) holder;
        viewHolder.bind((FolderItem) filteredItems.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final FolderViewHolder viewHolder = createViewHolder(inflater.inflate(R.layout.activity_hidden_folders_add_item, parent, false), viewType);
        ThemeManager.getInstance().bindTheme(viewHolder.itemView, activity);
        return viewHolder;
    }

    /**
     * Folder-mode counterpart of setMusicList; it is ignored unless type is 0.
     */
    public void setMusicSetList(List list) {
        if (type == 0) {
            this.allItems.clear();
            this.filteredItems.clear();

            if (list != null) {
                for (Object object : list) {
                    this.allItems.add(new MusicSetItem((MusicSet) object));
                }
            }
            filter(this.keyword);
            notifyDataSetChanged();
        }
    }


    /**
     * Clears the data but keeps the selection; the keyword given here is applied when the next
     * list is loaded.
     */
    public void setType(int type, String keyword) {
        this.type = type;
        this.keyword = keyword;
        this.allItems.clear();
        this.filteredItems.clear();
        notifyDataSetChanged();
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image, select;
        TextView title, artist, description;

        FolderItem selectedItem;

        public FolderViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.music_item_album);
            select = itemView.findViewById(R.id.music_item_select);
            title = itemView.findViewById(R.id.music_item_title);
            artist = itemView.findViewById(R.id.music_item_artist);
            description = itemView.findViewById(R.id.music_item_des);
            itemView.setOnClickListener(this);
        }

        public void bind(FolderItem folderItem) {
            this.selectedItem = folderItem;
            // Folder rows use the last path segment as title, with the full path below:
            // "/sdcard/Music/Rock" gives the title "Rock".
            if (folderItem instanceof MusicSetItem) {
                MusicSetItem setItem = (MusicSetItem) folderItem;
                MusicSet musicSet = setItem.getMusicSet();
                BaseFolderAdapter.this.loadSetCover(this.image, musicSet);
                this.title.setText(new File(musicSet.getPath()).getName());
                this.artist.setText(musicSet.getPath());
                this.description.setText(MusicSetUtils.songCountText(musicSet.getSongCount()));
                this.description.setVisibility(View.VISIBLE);

            } else {
                MusicItem musicItem = (MusicItem) folderItem;
                Music music = musicItem.getMusic();
                BaseFolderAdapter.this.loadMusicCover(this.image, music);
                // Song rows highlight the keyword in the title and the description in the theme's
                // highlight color.
                this.title.setText(MusicUtils.highlightKeyword(music.getTitle(), BaseFolderAdapter.this.keyword, highlightColor));
                this.artist.setText(MusicUtils.highlightKeyword(folderItem.getDescription(), BaseFolderAdapter.this.keyword, highlightColor));
                this.description.setText(MusicUtils.formatTrackNumber(music.getTrackNumber()));
                this.description.setVisibility(View.VISIBLE);
            }
            // The checkmark follows the list's contains, so it depends on how FolderItem defines
            // equality.
            boolean isSelected = selectedItems.contains(folderItem);
            this.select.setSelected(isSelected);
        }

        @Override
        public void onClick(View v) {
            // Flips the indicator first, then makes the list match the new state.
            select.setSelected(!select.isSelected());
            if (select.isSelected()) {
                selectedItems.add(selectedItem);
            } else {
                selectedItems.remove(selectedItem);
            }
            if (listener != null) {
                listener.onIndexSelected(selectedItems.size());
            }
        }
    }

}
