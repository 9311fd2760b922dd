package app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * FragmentStateAdapter base for tab pages that derives fragment tags from item ids.
 */
public abstract class TabFragmentAdapter extends FragmentStateAdapter {
	public TabFragmentAdapter(Fragment fragment) {
		super(fragment);
	}

	public String getFragmentTag(int i, int i2) {
		// The first argument is ignored. For example, item id 3 gives "f3".
		return "f" + getItemId(i2);
	}
}
