/*
 * Builds the app's themed dialogs for the player, a single-choice list and three short platform
 * alerts. show inflates the list layout, fills its title, and hands a RecyclerView an ItemAdapter
 * built from the same DialogOptions. The window is sized and dimmed by
 * AlertDialogBuilder.setupWindow, and the dialog is shown through DialogUtil like the message
 * dialogs. Rows report picks to the item click listener and never close the dialog themselves, so
 * that listener must dismiss it.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.dialog.DialogUtil;

import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

/**
 * The app's single-choice list dialog: a title, the items with the chosen one checked, and a
 * cancel button, drawn in the colours of its DialogOptions (see app.helpers.DialogFactory).
 * Picking an item calls the item click listener, which closes the dialog when it is done.
 */
public class DialogUtils {

    /** What the list dialog shows. Fields left null or 0 keep the layout's own look. */
    public static class DialogOptions {
        public String title;
        /** The rows; each is shown as its text. */
        public List items;
        /** The checked row, -1 for none; the four fields are the same. */
        public int selectedIndex = -1;
        public int selectedPosition = -1;
        public int checkedIndex = -1;
        public int checkedPosition = -1;
        /** Called with the picked row's position; the two fields are the same. */
        public AdapterView.OnItemClickListener itemClickListener;
        public AdapterView.OnItemClickListener onItemClickListener;
        /** The check mark drawable resource; the two fields are the same. */
        public int checkDrawable;
        public int checkedIconRes;
        public ColorStateList checkTint;

        public int layoutId;
        public Drawable background;
        public int titleColor;
        public int itemTextColor;
        public int checkedColor;
        public int positiveTextColor;
        public int negativeTextColor;
        public Drawable positiveBackground;
        public Drawable negativeBackground;
        public boolean canceledOnTouchOutside = true;
        public float dimAmount = 0.5f;
        public boolean fullScreen;
        public int windowAnimations;

        public static DialogOptions create(Context context, String title) {
            DialogOptions options = new DialogOptions();
            options.title = title;
            options.layoutId = R.layout.music_material_list_dialog_layout;
            return options;
        }

        /**
         * Takes the first of the four fields that is 0 or more, in the order written. For example,
         * selectedIndex -1, selectedPosition -1 and checkedIndex 2 give 2. When all four are -1 it
         * returns -1, which matches no row, so nothing is checked.
         */
        int checked() {
            if (selectedIndex >= 0) return selectedIndex;
            if (selectedPosition >= 0) return selectedPosition;
            if (checkedIndex >= 0) return checkedIndex;
            return checkedPosition;
        }
    }

    /** Builds and shows the list dialog; null when the activity is closing. */
    public static Dialog show(Activity activity, final DialogOptions options) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final AppCompatDialog dialog = new AppCompatDialog(activity);
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // A layoutId of 0 falls back to the standard list layout, so options built without create
        // still inflate a layout.
        int layoutId = options.layoutId != 0 ? options.layoutId : R.layout.music_material_list_dialog_layout;
        View root = LayoutInflater.from(activity).inflate(layoutId, null);
        if (options.background != null) {
            root.setBackground(options.background);
        }
        TextView titleView = root.findViewById(R.id.dialog_title);
        if (titleView != null) {
            // An empty or null title hides the title view instead of leaving a blank line above
            // the list.
            if (TextUtils.isEmpty(options.title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(options.title);
                if (options.titleColor != 0) {
                    titleView.setTextColor(options.titleColor);
                }
            }
        }
        RecyclerView recyclerView = root.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter reads the options on each bind, so items and the checked row are taken from
        // the same object the caller filled.
        recyclerView.setAdapter(new ItemAdapter(options));

        TextView positive = root.findViewById(R.id.dialog_button_ok);
        if (positive != null) {
            // The list dialog has no confirm step, because picking a row is the choice, so the
            // positive button is always hidden whatever the options say.
            positive.setVisibility(View.GONE);
        }
        TextView negative = root.findViewById(R.id.dialog_button_cancel);
        if (negative != null) {
            if (options.negativeTextColor != 0) {
                negative.setTextColor(options.negativeTextColor);
            }
            if (options.negativeBackground != null) {
                negative.setBackground(options.negativeBackground);
            }
            // Cancel keeps the layout's own text and only closes the dialog, and no listener hears
            // of it.
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(options.canceledOnTouchOutside);
        // A soft input mode of 0 leaves the window's soft input flags as they are, since the list
        // has no text field.
        AlertDialogBuilder.setupWindow(activity, dialog.getWindow(), options.dimAmount,
                options.windowAnimations, options.fullScreen, 0);
        DialogUtil.show(dialog);
        return dialog;
    }

    /** The video queue has played to its end: says so, and closing the message closes the player. */
    public static void closeForPlayEnd(final Activity activity) {
        // The dialog is built only while the activity can still show windows; otherwise it returns
        // at once.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // A platform AlertDialog shown directly, not through DialogUtil.show. Its dismiss listener
        // runs on OK, back or an outside touch alike, so any way of closing the message finishes
        // the activity.
        new android.app.AlertDialog.Builder(activity)
                .setMessage(mediaplayer.mp3.audio.musicplayer.R.string.video_play_finished)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(android.content.DialogInterface dialog) {
                        activity.finish();
                    }
                })
                .show();
    }

    /** Back on the player after it went on in the background: tells that the video kept playing. */
    public static void resumeBackgroundPlay(Activity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // OK has no listener, so it only closes the message.
        new android.app.AlertDialog.Builder(activity)
                .setMessage(mediaplayer.mp3.audio.musicplayer.R.string.video_background_play_tip)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** A watched video starts again ("ask every time"): resume where it was left, or start over. */
    public static void askResumePlay(Activity activity, final int position) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The message carries the saved position formatted by MediaFormatter. The positive button
        // seeks the playback controller to that position. The negative button has no listener, so
        // it only closes the dialog.
        new android.app.AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.video_resume_play_ask, media.MediaFormatter.formatTime(position)))
                .setPositiveButton(R.string.video_resume_play_resume, (dialog, which) -> playback.PlaybackController.getInstance().seekTo(position))
                .setNegativeButton(R.string.video_resume_play_start_over, null)
                .show();
    }

    private static class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final DialogOptions options;
        private final AdapterView.OnItemClickListener listener;
        private final int checkRes;

        /**
         * The listener and the check resource are picked once here, the first field of each pair
         * winning when both are set.
         */
        ItemAdapter(DialogOptions options) {
            this.options = options;
            this.listener = options.itemClickListener != null ? options.itemClickListener : options.onItemClickListener;
            this.checkRes = options.checkDrawable != 0 ? options.checkDrawable : options.checkedIconRes;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            CheckedTextView row = new CheckedTextView(context);
            // 16 dp converted to pixels for this screen, for example 32 px at density 2, giving 24
            // px top and bottom padding through the three-quarters below.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    context.getResources().getDisplayMetrics());
            row.setPadding(padding, padding * 3 / 4, padding, padding * 3 / 4);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Keeps the row's default text colours in its tag, so that a recycled row can return
            // to them after it was bound with a custom colour.
            row.setTag(row.getTextColors());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The tint is applied only together with a check drawable; with no drawable the
            // checked state shows by colour alone.
            if (checkRes != 0) {
                row.setCheckMarkDrawable(checkRes);
                if (options.checkTint != null) {
                    row.setCheckMarkTintList(options.checkTint);
                }
            }
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            CheckedTextView row = (CheckedTextView) holder.itemView;
            // String.valueOf accepts any item type and shows a null item as the text null.
            row.setText(String.valueOf(options.items.get(position)));
            boolean checked = position == options.checked();
            row.setChecked(checked);
            // A checked row uses checkedColor when set, else every row uses itemTextColor. When
            // both are 0 the saved default colours are restored, because a recycled row may still
            // carry the colour of its previous bind.
            int color = checked && options.checkedColor != 0 ? options.checkedColor : options.itemTextColor;
            if (color != 0) {
                row.setTextColor(color);
            } else {
                row.setTextColor((ColorStateList) row.getTag());
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, since it may differ from the one bound
                    // if the list changed. NO_POSITION during such a change drops the click.
                    int index = holder.getAdapterPosition();
                    if (listener != null && index != RecyclerView.NO_POSITION) {
                        // The row view is passed and the parent is null, with the position
                        // doubling as the id; the dialog stays open until the listener closes it.
                        listener.onItemClick(null, v, index, index);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null item list shows an empty list instead of failing.
            return options.items == null ? 0 : options.items.size();
        }
    }
}
