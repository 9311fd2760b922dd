package app.styles;

import mediaplayer.mp3.audio.musicplayer.R;

/**
 * The attribute sets that custom views read with obtainStyledAttributes, indexed as the views
 * read them (see values/attrs_styleable_ids.xml). Each set is sorted by attribute id, as the
 * framework needs.
 */
public final class StyleableIds {

    private StyleableIds() {
    }

    /** MaskImageView: 0 maskColor. */
    public static final int[] attrIds99 = {R.attr.maskColor};

    /** EdgeTransparentView: 0 edge mask, 1 fade size. */
    public static final int[] attrIds64 = {R.attr.etvEdgeMask, R.attr.etvFadeSize};

    /** SingleSelectGroup: 0 selectable child types. */
    public static final int[] attrIds163 = {R.attr.ssgSelectableTypes};

    /** VerticalItemView: 0 icon, 1 icon size, 2 label offset, 3 label text, 4 label text size, 5 tint. */
    public static final int[] attrIds198 = {R.attr.vivIcon, R.attr.vivIconSize, R.attr.vivLabelOffset,
            R.attr.vivLabelText, R.attr.vivLabelTextSize, R.attr.vivTint};
}
