/*
 * First-run theme picker: a banner pager and a thumbnail list show the same themes list and are
 * kept in step. onPageSelected is the single sync point; it scrolls the list, marks the selection,
 * sets the screen background and animates the title. Tapping a thumbnail moves the banner and
 * stops its auto-play. Start applies the selected theme and then falls through to skip, which
 * opens MainActivity and ends this screen. The selected position is saved and restored on
 * recreation.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.DeviceUtil;
import com.lb.library.IntentUtil;
import com.lb.library.ViewUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnPageChangeListener;

import theme.ThemeManager;
import app.base.music.adapter.ThemeBannerAdapter;
import app.base.music.adapter.ThemeListAdapter;
import app.base.music.model.theme.ThemeEntity;
import app.base.music.model.theme.ThemeRepository;

import java.util.List;

import util.StatusBarUtil;

import mediaplayer.mp3.audio.musicplayer.R;

public class ActivityThemeGuide extends BaseActivity
    implements
      OnPageChangeListener,
      AdapterView.OnItemClickListener,
      View.OnClickListener {
  private List<ThemeEntity> themes;
  private Banner<ThemeEntity, ThemeBannerAdapter> themeBanner;
  private ThemeBannerAdapter themeBannerAdapter;
  private RecyclerView themeListView;
  private ThemeListAdapter themeListAdapter;
  private Animation titleAnimation;
  private TextView titleView;

  @Override
  public void onBackPressed() {
    // The launching intent is copied and retargeted to MainActivity, so its extras carry over.
    Intent intent = IntentUtil.copy(getIntent());
    intent.setClass(this, MainActivity.class);
    startActivity(intent);
    AndroidUtil.end(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.theme_start :
        // No break: after applying the theme, control falls into the skip case and leaves the
        // screen.
        ThemeManager.getInstance().setCurrentTheme(themes.get(themeListAdapter.getSelectedPosition()).getTheme());
      case R.id.theme_skip :
        onBackPressed();
        break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (themeBanner != null) {
      themeBanner.destroy();
    }
  }

  @Override
  public boolean isFullScreen() {
    return false;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_theme_guide;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    themeBanner.setCurrentItem(position);
    // A manual pick stops the banner's auto-play.
    themeBanner.stop();
  }

  @Override
  public void onPageScrollStateChanged(int state) {}

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

  @Override
  public void onPageSelected(int position) {
    ThemeEntity theme = themes.get(position);
    themeListView.smoothScrollToPosition(position);
    themeListAdapter.setSelectedPosition(position);
    ViewUtil.setBackground(rootView, theme.getBackground());

    titleView.setText(theme.getTitle());
    titleView.clearAnimation();
    titleView.startAnimation(titleAnimation);
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (themeBanner != null) {
      themeBanner.stop();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (themeBanner != null) {
      themeBanner.start();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    Log.d("TAG", "onRestoreInstanceState2: ");
    super.onSaveInstanceState(outState);
    // Saves the selected thumbnail index, which initView reads back as "position".
    outState.putInt("position", themeListAdapter.getSelectedPosition());
  }

  @Override
  protected void initView(View contentView, Bundle savedInstanceState) {
    StatusBarUtil.fitStatusBar(contentView.findViewById(R.id.status_bar_space));

    contentView.findViewById(R.id.theme_skip).setOnClickListener(this);
    contentView.findViewById(R.id.theme_start).setOnClickListener(this);
    titleView = contentView.findViewById(R.id.theme_title);
    titleAnimation = AnimationUtils.loadAnimation(this, R.anim.theme_title_translate);

    themes = ThemeRepository.getInstance().getThemes();

    themeBanner = contentView.findViewById(R.id.theme_view_pager);
    themeBannerAdapter = new ThemeBannerAdapter(this, themes);
    themeBanner.setAdapter(themeBannerAdapter);
    themeBanner.addOnPageChangeListener(this);

    themeListView = contentView.findViewById(R.id.theme_recycle_view);
    // In landscape the themes use a grid with 8 columns on tablets and 6 otherwise; in portrait
    // they use one horizontal row.
    if (DeviceUtil.isLandscape(getResources().getConfiguration())) {
      themeListView.setLayoutManager(
          new GridLayoutManager(this, DeviceUtil.isTablet(this) ? 8 : 6));
    } else {
      themeListView
          .setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
              false));
    }
    themeListAdapter = new ThemeListAdapter(this, themes);
    themeListAdapter.setOnItemClickListener(this);
    themeListView.setAdapter(themeListAdapter);

    // On restore, onPageSelected is called directly so the list, background and title match the
    // saved position, then the banner is moved to it.
    if (savedInstanceState != null) {
      int position = savedInstanceState.getInt("position", 0);
      onPageSelected(position);
      themeBanner.setCurrentItem(position);
    } else {
      // Applied by hand so the first theme's background and title show without waiting for a page
      // change.
      onPageSelected(0);
    }
  }
}
