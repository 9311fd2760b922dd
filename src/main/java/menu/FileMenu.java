package menu;

import com.prisario.video.activity.VideoActivityFilterDuplicate;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;
import popup.BaseMenu;
import popup.MenuItem2;

/**
 * The menu of the duplicate videos screen: mark every copy (one of each video stays unmarked), or
 * clear the marks.
 */
public class FileMenu extends BaseMenu {
    private final VideoActivityFilterDuplicate screen;

    public FileMenu(VideoActivityFilterDuplicate screen) {
        super(screen, true);
        this.screen = screen;
    }

    @Override
    protected List createItems() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.create(R.string.select_all_copies));
        items.add(MenuItem2.create(R.string.clear_selection));
        return items;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        screen.setAllSelected(item.getTitle() == R.string.select_all_copies);
    }
}
