/*
 * Shows one music set as a screen with a collapsing header (cover, name, optional count and
 * change-picture button) above an AlbumSongsFragment child that lists its songs. onViewCreated
 * reads the set from the arguments, picks the header layout by set type, wires the toolbar and app
 * bar, installs the child and starts a load. loadData refreshes the set through MusicDatabase, and
 * onDataLoaded redraws the header and collapses it when the set has no songs. Scrolling the app
 * bar fades the header views and shows the title only when fully collapsed, while track changes
 * and MusicSetChangedEvent refresh the data or the title. Every step reads the musicSet field, so
 * loadArguments must fill it before anything else runs.
 */
package app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.art.AlbumCoverRes;
import app.art.ImageLoader;
import app.dialog.ManageArtworkDialog;
import app.dialogs.BaseMusicFragment;
import app.helpers.MusicSetUtils;
import app.helpers.ToolbarStyler;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.behavior.DragViewBehavior;
import com.prisario.music.view.behavior.FixScrollingFooterBehavior;
import com.prisario.music.view.index.RecyclerLocationView;

import database.MusicDatabase;

import menu.AlbumPopupMenu;

import mediaplayer.mp3.audio.musicplayer.R;

import events.MusicSetChangedEvent;

import util.ClickUtil;
import util.DimenUtil;
import util.StatusBarUtil;
import u7.AlbumSongsFragment;

public class AlbumFragment extends BaseMusicFragment implements AppBarLayout.OnOffsetChangedListener, Toolbar.OnMenuItemClickListener, View.OnClickListener {
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private MusicSet musicSet;
    private ImageView coverView;
    private TextView nameView, numberView;
    private CollapsingToolbarLayout collapsingToolbar;
    private View changePictureButton;
    private View topContainer;
    /**
     * Records whether updateExpanded last left the app bar open; it starts true, so a set with
     * songs is not re-expanded on its first load.
     */
    private boolean expanded = true;
    /**
     * Read from the arguments under KEY_SHOW_ADVER and defaults to false when there are no
     * arguments.
     */
    private boolean showAdvert;

    /**
     * Stores the set and flag in the arguments bundle under the keys loadArguments reads back.
     * Arguments are restored when the system re-creates the fragment, so the set survives a
     * configuration change.
     */
    public static AlbumFragment newInstance(MusicSet musicSet, boolean showAdvert) {
        AlbumFragment playFragment = new AlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_MUSIC_SET", musicSet);
        bundle.putBoolean("KEY_SHOW_ADVER", showAdvert);
        playFragment.setArguments(bundle);
        return playFragment;
    }

    /**
     * Snaps the header shut without animation; before onViewCreated has bound appBarLayout it does
     * nothing.
     */
    public void collapse() {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(false, false);
        }
    }

    @Override
    public void reloadData() {
        startLoading();
    }

    /**
     * Types -5, -4 and -8 share the generic large album drawable; every other type asks
     * AlbumCoverRes for its own placeholder. For example, type -4 gives default_album_large
     * without consulting AlbumCoverRes.
     */
    private int getCoverResource() {
        if (musicSet.getType() == -5 || musicSet.getType() == -4
                || musicSet.getType() == -8) {
            return R.drawable.default_album_large;
        }
        return AlbumCoverRes.getResource(musicSet.getType());
    }

    /**
     * Passes the field itself to updateMusicSet and returns that same object, so onDataLoaded can
     * read the field directly instead of casting data.
     */
    @Override
    protected Object loadData(Object tag) {
        MusicDatabase.getInstance().updateMusicSet(musicSet);
        return musicSet;
    }

    @Override
    protected void onDataLoaded(Object tag, Object data) {
        // The cover is reloaded only while the collapsing title is enabled and the host activity
        // is not destroyed. The cast requires the host to be a BaseActivity.
        if (collapsingToolbar.isTitleEnabled() && !((BaseActivity) activity).isDestroyed()) {
            ImageLoader.showAlbumCover(coverView, musicSet, getCoverResource());
        }
        nameView.setText(MusicSetUtils.musicSetPath(musicSet));
        // Only type -5 replaces the count line with the set's subtitle; that type uses the album
        // header, so numberView is bound here.
        if (musicSet.getType() == -5) {
            numberView.setText(musicSet.getSubtitle());
        }
        // Type -6 never changes the expanded state. Other types collapse the header and lock
        // dragging when the song count is 0; for example, a set with 12 songs keeps or restores
        // the open header.
        if (musicSet.getType() != -6) {
            updateExpanded(musicSet.getSongCount() > 0);
        }
    }

    @Override
    public void hideFloatingAndLocation(CustomFloatingActionButton fab, RecyclerLocationView locationView) {
        if (rootView != null) {
            // Posting defers the lookup past the current main-thread message, which gives the
            // asynchronous child commit from onViewCreated a chance to run first.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have been detached before the post runs;
                    // getChildFragmentManager throws when there is no host, so the task stops
                    // here.
                    if (getHost() == null) {
                        return;
                    }
                    BaseMusicFragment fragment = (BaseMusicFragment) getChildFragmentManager().findFragmentById(R.id.main_fragment_container);
                    if (fragment != null) {
                        // Only the location view is passed down; the child receives null in place
                        // of the fab.
                        fragment.hideFloatingAndLocation(null, locationView);
                    }
                }
            });
        }
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Must come first, because every later step in this method reads musicSet.
        loadArguments();
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        ToolbarStyler.apply(toolbar);
        toolbar.inflateMenu(R.menu.menu_activity_main);
        toolbar.setOnMenuItemClickListener(this);
        // The overflow item from the shared main menu stays hidden on this screen, which leaves
        // only search visible.
        toolbar.getMenu().findItem(R.id.menu_more).setVisible(false);


        coordinatorLayout = rootView.findViewById(R.id.coordinator_layout);
        collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar);
        // Transparent scrims stop the collapsing layout from painting a colour over the cover and
        // status bar as it shrinks.
        collapsingToolbar.setContentScrimColor(Color.TRANSPARENT);
        collapsingToolbar.setStatusBarScrimColor(Color.TRANSPARENT);
        // The collapsed title sits at the reading-start edge: the right edge in right-to-left
        // layouts, the left edge otherwise.
        collapsingToolbar.setCollapsedTitleGravity(DimenUtil.isRtl(activity) ? Gravity.END : Gravity.START);

        FrameLayout frameLayout = collapsingToolbar.findViewById(R.id.album_title_container);
        // Types -4 and -6 get the artist header, which has no count view, so numberView stays null
        // for them. onOffsetChanged checks for that null.
        if (musicSet.getType() == -4 || musicSet.getType() == -6) {
            frameLayout.addView(getLayoutInflater().inflate(R.layout.layout_artist_title_header, null, false));
            nameView = rootView.findViewById(R.id.artist_name_tv);
            nameView.setText(MusicSetUtils.musicSetPath(musicSet));
            changePictureButton = rootView.findViewById(R.id.change_picture);
        } else {
            frameLayout.addView(getLayoutInflater().inflate(R.layout.layout_album_header, null, false));
            nameView = rootView.findViewById(R.id.name_tv);
            numberView = rootView.findViewById(R.id.number_tv);
            changePictureButton = rootView.findViewById(R.id.change_picture);
            // Types 1, -2, -3 and -11 hide both the picture button and the count. Otherwise the
            // count shows for types up to 1 except -8. For example, type 0 or -5 shows it, while
            // type 2 or -8 hides it.
            if (musicSet.getType() == 1 || musicSet.getType() == -2
                    || musicSet.getType() == -3 || musicSet.getType() == -11) {
                changePictureButton.setVisibility(View.GONE);
                numberView.setVisibility(View.GONE);
            } else if (musicSet.getType() <= 1 && musicSet.getType() != -8
                    && musicSet.getType() != -4) {
                numberView.setVisibility(View.VISIBLE);
            } else {
                numberView.setVisibility(View.GONE);
            }
        }
        coverView = rootView.findViewById(R.id.musicset_album);
        appBarLayout = this.rootView.findViewById(R.id.appbar_layout);
        // Registered only after cover, name and picture views are bound, since onOffsetChanged
        // changes the alpha of all of them.
        appBarLayout.addOnOffsetChangedListener(AlbumFragment.this);
        topContainer = rootView.findViewById(R.id.top_container);

        // Needs coverView, toolbar and changePictureButton, so it runs after they are looked up.
        setupHeader();
        // replace keeps a single song list in the container, tagged with the child class's simple
        // name. Without a host, the child manager cannot be used.
        if (getHost() != null) {
            getChildFragmentManager().beginTransaction().replace(R.id.main_fragment_container, AlbumSongsFragment.newInstance(musicSet), AlbumSongsFragment.class.getSimpleName()).commit();
        }

        // Starts the first load, which goes through loadData and then onDataLoaded.
        reloadData();
    }

    /**
     * Without arguments, the screen falls back to the all-songs set from MusicSetUtils.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            musicSet = bundle.getParcelable("KEY_MUSIC_SET");
            showAdvert = bundle.getBoolean("KEY_SHOW_ADVER", false);
        } else {
            showAdvert = false;
            musicSet = MusicSetUtils.songsSet(activity);
        }
    }

    private void setupHeader() {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        // The header scrolls away with the content until only its collapsed minimum height remains
        // pinned at the top.
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        collapsingToolbar.setLayoutParams(params);//让参数生效
        // Glide-style loaders reject destroyed activities, so the cover is skipped once the host
        // is gone.
        if (!((BaseActivity) activity).isDestroyed()) {
            ImageLoader.showAlbumCover(coverView, musicSet, getCoverResource());
        }
        toolbar.setTitle(MusicSetUtils.musicSetPath(musicSet));
        changePictureButton.setOnClickListener(this);
    }

    /**
     * Copies the toolbar title into the collapsing layout. It then locks or unlocks dragging and
     * closes or reopens the app bar without animation; b is whether the set has songs.
     */
    private void updateExpanded(boolean b) {
        if (collapsingToolbar.isTitleEnabled()) {
            collapsingToolbar.setTitle(toolbar.getTitle());
            setDragEnabled(coordinatorLayout, b);
            if (!b) {
                appBarLayout.setExpanded(false, false);
                expanded = false;
            } else {
                // Reopens only after an earlier collapse by this method, so a header the user
                // scrolled shut is not forced open on every reload.
                if (!expanded) {
                    expanded = true;
                    appBarLayout.setExpanded(true, false);
                }
            }
        }
    }

    public void onSpaceChanged(int bottomPadding) {

    }

    @Override
    public void onClick(View v) {
        // The artwork dialog is built from the current set and shown on the activity's fragment
        // manager, not the child manager.
        if (v.getId() == R.id.change_picture && ClickUtil.isClickAllowed()) {
            ArtworkRequest artworkRequest = ArtworkRequest.create(musicSet);
            ManageArtworkDialog.newInstance(artworkRequest).show(((BaseActivity) activity).getSupportFragmentManager(), null);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            ActivitySearch.start(activity);
        } else if (item.getItemId() == R.id.menu_more) {
            // Returns false when the item has no view in the toolbar, which leaves the click
            // unhandled; every other path reports it handled.
            View menuItView = toolbar.findViewById(item.getItemId());
            if (menuItView == null) {
                return false;
            }
            new AlbumPopupMenu((BaseActivity) activity, musicSet).show(toolbar);
        }
        return true;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The fade runs linearly with the scroll distance. For example, with a range of 400 and an
        // offset of -100, percent is 0.25 and each header view gets alpha 0.75. A range of 0
        // leaves percent at 0, which avoids dividing by zero.
        verticalOffset = Math.abs(verticalOffset);
        float percent = 0f;
        float totalScrollRange = (float) appBarLayout.getTotalScrollRange();
        if (totalScrollRange > 0) {
            percent = Math.abs(verticalOffset) / totalScrollRange;
        }
        coverView.setAlpha(1 - percent);
        nameView.setAlpha(1 - percent);
        if (numberView != null) {
            numberView.setAlpha(1 - percent);
        }
        changePictureButton.setAlpha(1 - percent);

        // The title appears only when the header is fully collapsed; at any other offset it is
        // blank, so the large header name is not shown twice.
        if (percent == 1f) {
            collapsingToolbar.setTitle(MusicSetUtils.musicSetPath(musicSet));
        } else {
            collapsingToolbar.setTitle("");
        }
    }

    /**
     * Turns touch dragging of the header and scrolling content on or off for every child of the
     * coordinator. The work is posted so it runs after the current layout pass has attached
     * behaviors.
     */
    private void setDragEnabled(final CoordinatorLayout coordinatorLayout, final boolean dragEnable) {
        if (coordinatorLayout == null)
            return;

        coordinatorLayout.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0, len = coordinatorLayout.getChildCount(); i < len; i++) {
                    View child = coordinatorLayout.getChildAt(i);
                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
                    CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
                    // For the app bar, a null callback restores default dragging and
                    // NoDragCallback blocks it. Drag-aware behaviors are toggled in place.
                    if (behavior instanceof AppBarLayout.Behavior) {
                        ((AppBarLayout.Behavior) behavior).setDragCallback(dragEnable ? null : new NoDragCallback());
                    } else if (behavior instanceof DragViewBehavior) {
                        ((DragViewBehavior) behavior).setDragEnable(dragEnable);
                    } else if (behavior instanceof FixScrollingFooterBehavior) {
                        ((FixScrollingFooterBehavior) behavior).setDragEnable(dragEnable);
                    } else if (behavior instanceof AppBarLayout.ScrollingViewBehavior) {
                        // A plain scrolling behavior cannot be toggled, so it is swapped for a
                        // DragViewBehavior that carries the flag.
                        DragViewBehavior dragViewBehavior = new DragViewBehavior();
                        dragViewBehavior.setDragEnable(dragEnable);
                        layoutParams.setBehavior(dragViewBehavior);
                    }
                }
            }
        });
    }

    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        // Sets of type -2 and -11 reload half a second after each track change; other types ignore
        // playback changes here.
        if (musicSet.getType() == -2 || musicSet.getType() == -11) {
            if (toolbar != null) {
                toolbar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadData();
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onEvent(Object object) {
        super.onEvent(object);
        if (object instanceof MusicSetChangedEvent) {
            MusicSetChangedEvent changedEvent = (MusicSetChangedEvent) object;
            MusicSet newMusicSet = changedEvent.getNewSet();
            MusicSet oldMusicSet = changedEvent.getOldSet();
            // Matches the old or the new set, so the title follows a rename in either direction.
            // Only the name is copied into the field.
            if (oldMusicSet.equals(musicSet) || newMusicSet.equals(musicSet)) {
                musicSet.setName(newMusicSet.getName());
                toolbar.setTitle(MusicSetUtils.musicSetPath(musicSet));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated by the base fragment before onViewCreated runs.
        return R.layout.fragment_album_music;
    }
}
