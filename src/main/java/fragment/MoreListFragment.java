package fragment;

import com.prisario.mediaplayer.entity.MediaSet;

import app.videoplayer.more.VideoListFragment;

/** The video list of a folder's screen: the same list as on the video main screen. */
public class MoreListFragment extends VideoListFragment {

    public static MoreListFragment newInstance(MediaSet set, boolean editMode, int selectIndex) {
        MoreListFragment fragment = new MoreListFragment();
        fragment.setArguments(createArguments(set, editMode, selectIndex));
        return fragment;
    }
}
