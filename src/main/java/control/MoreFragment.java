package control;

import app.videoplayer.more.VideoControllerFragment;

/** The player bar below the private video list: the same bar as below the other video lists. */
public class MoreFragment extends VideoControllerFragment {
}
