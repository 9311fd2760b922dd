/*
 * Lists saved backups and restores the one the user taps. onCreateContentView sets up a
 * RecyclerView with RecoveryAdapter and shows a loading tip. It then asks BackupManager to load
 * backups through a callback that fills the adapter and replaces the tip with an empty-list
 * message or blank text. Tapping a row dismisses the dialog and passes its BackupItem to
 * BackupManager.restoreBackup.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;

import app.dialogs.BaseDialog;
import app.helpers.MusicSetUtils;
import app.ui.adapter.BaseListAdapter;

import backup.BackupItem;
import backup.BackupManager;

import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;
import theme.ThemeManager;

import util.DateUtil;
import util.DrawableUtils;

public class RecoveryListDialog extends BaseDialog {
    private RecoveryAdapter adapter;
    private TextView tipView;

    public static RecoveryListDialog newInstance() {
        return new RecoveryListDialog();
    }

    @Override
    protected int getDialogWidth(Configuration configuration) {
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the dialog is only as wide as its content.
        return -2;
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.dialog_recovery_list, viewGroup, false);
        RecyclerView recyclerView = inflate.findViewById(R.id.recovery_recycler_view);
        // Vertical layout, not reversed.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this.activity, 1, false));
        RecoveryAdapter recoveryAdapter = new RecoveryAdapter(layoutInflater);
        this.adapter = recoveryAdapter;
        recoveryAdapter.setOnItemClickListener((obj, view, i) -> {
            // Dismisses before starting the restore; the cast requires the adapter's items to be
            // BackupItem objects.
            RecoveryListDialog.this.dismiss();
            BackupManager.getInstance().restoreBackup(activity, (BackupItem) obj);
        });
        recyclerView.setAdapter(this.adapter);
        TextView textView = inflate.findViewById(R.id.recovery_tip_view);
        this.tipView = textView;
        // The loading text stays until the loadBackups callback runs.
        textView.setText(R.string.common_loading);
        BackupManager.getInstance().loadBackups(list -> {
            RecoveryListDialog.this.adapter.setItems((List) list);
            // The count is checked after setItems, so an empty result shows the empty-list
            // message, and any rows clear the tip text.
            if (RecoveryListDialog.this.adapter.getItemCount() == 0) {
                RecoveryListDialog.this.tipView.setText(R.string.list_backup_empty);
            } else {
                RecoveryListDialog.this.tipView.setText("");
            }
        });
        return inflate;
    }

    static class RecoveryAdapter extends BaseListAdapter {
        public RecoveryAdapter(LayoutInflater layoutInflater) {
            super(layoutInflater);
        }

        @Override
        public RecoveryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new RecoveryViewHolder(this, this.inflater.inflate(R.layout.dialog_recovery_list_item, viewGroup, false));
        }
    }

    /**
     * Colors come from the theme that is current when each holder is created; refreshState does
     * nothing, so existing rows are not recolored.
     */
    static class RecoveryViewHolder extends BaseListAdapter.BaseViewHolder {
        private final TextView dateView;
        private final TextView descView;
        private final TextView titleView;

        @Override
        public void refreshState() {
        }

        public RecoveryViewHolder(BaseListAdapter baseListAdapter, View view) {
            super(baseListAdapter, view);
            this.titleView = view.findViewById(R.id.item_title);
            this.dateView = view.findViewById(R.id.item_date);
            this.descView = view.findViewById(R.id.item_des);
            Theme theme = ThemeManager.getInstance().getTheme();
            this.titleView.setTextColor(theme.getTextColor());
            this.dateView.setTextColor(theme.getTextColor());
            this.descView.setTextColor(theme.getTextColor());
            view.setBackground(DrawableUtils.createBackground(0, theme.getBackgroundColor()));
        }

        public void bind(BackupItem backupItem) {
            this.titleView.setText(backupItem.getTitle());
            // The backup time is shown as year-month-day only.
            this.dateView.setText(DateUtil.format(backupItem.getTime(), "yyyy-MM-dd"));
            this.descView.setText(MusicSetUtils.playlistSummary(backupItem));
        }

        @Override
        public void bindContent(Object obj) {
            // The adapter's generic bind hook; the item must be a BackupItem.
            bind((BackupItem) obj);
        }
    }
}
