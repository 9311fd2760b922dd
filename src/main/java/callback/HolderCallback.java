package callback;

import android.view.View;

/** Does something to the view of each live page (e.g. the pager's page transformer). */
public interface HolderCallback {
    void apply(View view);
}
