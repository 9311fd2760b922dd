/*
 * Lists hidden folders and hidden songs in two sections, each with a count header that appears
 * only when both sections have entries. setData derives setCount and musicCount, which include any
 * header, and every position lookup is computed from them. Each row's menu button unhides its
 * folder or song in the database on a background task, then tells the player that playlists
 * changed. Subclasses provide cover loading and may replace the row holders.
 */
package app.ui.adapter;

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
import com.lb.library.CollectionUtils;

import java.io.File;
import java.util.List;

import database.MusicDatabase;
import data.TaskRunner;
import app.model.MusicAndSetLists;
import theme.ThemeManager;

import player2.AudioController;

import mediaplayer.mp3.audio.musicplayer.R;

public abstract class HiddenFoldersAdapter extends RecyclerView.Adapter {
    protected final BaseActivity activity;
    protected MusicAndSetLists data;
    protected LayoutInflater inflater;
    /**
     * Rows per section, including that section's header when headers are shown.
     */
    protected int musicCount, setCount;
    /**
     * Whether each section has at least one entry; headers are present only when both are true.
     */
    protected boolean hasSets, hasMusic;

    protected abstract void loadSetCover(ImageView imageView, MusicSet musicSet);

    protected abstract void loadMusicCover(ImageView imageView, Music music);

    protected MusicViewHolder createMusicViewHolder(View view) {
        return new MusicViewHolder(view);
    }

    protected SetViewHolder createSetViewHolder(View view) {
        return new SetViewHolder(view);
    }

    public HiddenFoldersAdapter(BaseActivity baseActivity) {
        this.activity = baseActivity;
        this.inflater = baseActivity.getLayoutInflater();
    }

    /**
     * With 2 folders and 3 songs, setCount is 3 and musicCount is 4, giving 7 rows: header, 2
     * folders, header, 3 songs.
     */
    public void setData(MusicAndSetLists data) {
        this.data = data;
        this.setCount = CollectionUtils.sizeOf(data.getMusicSets());
        this.hasSets = setCount > 0;
        this.musicCount = CollectionUtils.sizeOf(data.getMusicList());
        this.hasMusic = musicCount > 0;
        // section headers are only shown when both sections have entries
        if (hasSets && hasMusic) {
            this.setCount++;
        }
        if (hasSets && hasMusic) {
            this.musicCount++;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return setCount + musicCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the folder header, 1 a folder, 2 the song header and 3 a song. Headers take
        // the first row of each section only when both sections exist.
        if (position < setCount) {
            return (position == 0 && hasMusic && hasSets) ? 0 : 1;
        }
        return (position == setCount && hasMusic && hasSets) ? 2 : 3;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = holder.getItemViewType();
        if (hasSets && hasMusic) {
            // Removes the folder header's offset. In the 2-and-3 example, row 4 becomes 3, and 3
            // minus setCount 3 gives song 0; row 1 becomes folder 0.
            position--;
        }
        if (itemViewType == 1) {
            SetViewHolder viewHolder = (SetViewHolder) holder;
            viewHolder.bind((MusicSet) ((List) data.getMusicSets()).get(position));
        } else if (itemViewType == 3) {
            MusicViewHolder viewHolder = (MusicViewHolder) holder;
            viewHolder.bind((Music) ((List) data.getMusicList()).get(position - setCount));
        } else if (itemViewType == 0) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            // Subtracts the header row so the real number of folders is shown; a header exists
            // only when both sections do.
            viewHolder.setCount(setCount - 1);

        } else if (itemViewType == 2) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            viewHolder.setCount(musicCount - 1);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            holder = new HeaderViewHolder(inflater.inflate(R.layout.activity_hidden_folders_set_header, parent, false));
        } else if (viewType == 1) {
            holder = createSetViewHolder(inflater.inflate(R.layout.activity_hidden_folders_item, parent, false));
        } else if (viewType == 2) {
            holder = new HeaderViewHolder(inflater.inflate(R.layout.activity_hidden_folders_music_header, parent, false));
        } else {
            holder = createMusicViewHolder(inflater.inflate(R.layout.activity_hidden_folders_music_item, parent, false));
        }
        // Each holder is themed against the activity when it is created.
        ThemeManager.getInstance().bindTheme(holder.itemView, activity);
        return holder;
    }


    public class SetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView album, menu;
        TextView title, artist;
        MusicSet set;

        public SetViewHolder(@NonNull View itemView) {
            super(itemView);
            album = itemView.findViewById(R.id.music_item_album);
            menu = itemView.findViewById(R.id.music_item_menu);
            title = itemView.findViewById(R.id.music_item_title);
            artist = itemView.findViewById(R.id.music_item_artist);
            menu.setOnClickListener(this);
        }

        public void bind(MusicSet set) {
            this.set = set;
            // The title is the folder's last path segment, with the full path beneath it.
            title.setText(new File(this.set.getPath()).getName());
            artist.setText(set.getPath());
            loadSetCover(this.album, set);
        }

        @Override
        public void onClick(View v) {
            if (v == menu) {
                // The unhide and the player notification run on a TaskRunner task; this adapter's
                // data is not changed here.
                TaskRunner.execute(() -> {
                    MusicDatabase.getInstance().setHidden(set, false);
                    AudioController.getInstance().notifyPlaylistChanged();
                });
            }
        }
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView album, menu;
        TextView title, artist, description;
        Music music;

        public MusicViewHolder(@NonNull View itemView) {
            super(itemView);
            album = itemView.findViewById(R.id.music_item_album);
            menu = itemView.findViewById(R.id.music_item_menu);
            title = itemView.findViewById(R.id.music_item_title);
            artist = itemView.findViewById(R.id.music_item_artist);
            description = itemView.findViewById(R.id.music_item_des);
            // Only the menu button takes clicks; taps elsewhere in the row do nothing.
            menu.setOnClickListener(this);
        }

        public void bind(Music music) {
            this.music = music;
            title.setText(music.getTitle());
            artist.setText(music.getArtist());
            loadMusicCover(this.album, music);
        }

        @Override
        public void onClick(View v) {
            if (v == menu) {
                TaskRunner.execute(() -> {
                    MusicDatabase.getInstance().setHidden(music, false);
                    AudioController.getInstance().notifyPlaylistChanged();
                });
            }
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView countText;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            this.countText = itemView.findViewById(R.id.music_item_count);
        }

        public void setCount(int count) {
            this.countText.setText("(" + count + ")");
        }
    }
}
