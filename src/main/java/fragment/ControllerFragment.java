package fragment;

import app.videoplayer.more.VideoControllerFragment;

/** The player bar below a folder's video list: the same bar as below the other video lists. */
public class ControllerFragment extends VideoControllerFragment {
}
