package page;

import android.app.Activity;

import app.base.BaseFragment;

/**
 * A page of the video screens: shown in the screen's page container through
 * VideoBaseActivity.showFragment, and taken off again with Back.
 */
public abstract class PageFragment<T extends Activity> extends BaseFragment<T> {
}
