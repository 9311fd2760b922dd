package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import app.helpers.DialogFactory;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import dialogs.AlertDialogBuilder;

import mediaplayer.mp3.audio.musicplayer.R;

import tageditor.MusicSetTagEditor;
import tageditor.MusicTagEditor;
import tageditor.TagEditor;

import util.ClickUtil;
import util.StatusBarUtil;

/**
 * Screen for editing the tags of one song, or of an album, artist or genre set. The fields and the
 * saving come from the TagEditor made for what was given; the toolbar's done item saves. An artwork
 * chosen in ManageArtworkDialog comes back as an event and goes to the editor.
 */
public class ActivityEditTags extends BaseActivity {

    private TagEditor editor;

    public static void start(Context context, Music music) {
        Intent intent = new Intent(context, ActivityEditTags.class);
        intent.putExtra("music", music);
        context.startActivity(intent);
    }

    public static void start(Context context, MusicSet musicSet) {
        Intent intent = new Intent(context, ActivityEditTags.class);
        intent.putExtra("set", musicSet);
        context.startActivity(intent);
    }

    /** No song and no editable set: the screen closes. */
    @Override
    protected boolean checkIntentData(Bundle savedInstanceState) {
        Music music = getIntent().getParcelableExtra("music");
        if (music != null) {
            editor = new MusicTagEditor(this, music);
        } else {
            MusicSet set = getIntent().getParcelableExtra("set");
            if (set != null) {
                editor = MusicSetTagEditor.create(this, set);
            }
        }
        return editor == null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_tags;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarHeight(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.edit_tags);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.inflateMenu(R.menu.menu_activity_edit_tags);
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_tag_save && ClickUtil.isAllowed()) {
                // hasChanges copies the typed text into the edited copy that save reads.
                if (editor.hasChanges()) {
                    editor.save();
                } else {
                    finish();
                }
            }
            return true;
        });
        editor.createView((LinearLayout) view.findViewById(R.id.tag_edit_container));
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        if (editor != null) {
            editor.onArtworkUpdated(event);
        }
    }

    /** Unsaved edits are confirmed before leaving; the positive button discards them. */
    @Override
    public void onBackPressed() {
        if (editor != null && editor.hasChanges()) {
            AlertDialogBuilder.DialogParams params = DialogFactory.createMaterialDialogBuilder(this);
            params.title = getString(R.string.lyric_edit_back_title);
            params.message = getString(R.string.edit_tags_back_msg);
            params.positiveText = getString(R.string.lyric_edit_back_title);
            params.negativeText = getString(R.string.cancel);
            params.positiveListener = (dlg, w) -> {
                dlg.dismiss();
                finish();
            };
            AlertDialogBuilder.show(this, params);
        } else {
            super.onBackPressed();
        }
    }
}
