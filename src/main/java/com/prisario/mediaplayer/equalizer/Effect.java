package com.prisario.mediaplayer.equalizer;

/**
 * An equalizer preset of the video player: a row of the equalizer table (id, name, bands b1..b5).
 * Band levels run from -1500 to 1500. The type tells built-in presets from the user's own.
 */
public class Effect {

    public static final int BAND_COUNT = 5;

    private final int id;
    private final int type;
    private String name;
    private final int[] bands = new int[BAND_COUNT];

    public Effect(int id, String name, int type, int[] bands) {
        this.id = id;
        this.name = name;
        this.type = type;
        if (bands != null) {
            System.arraycopy(bands, 0, this.bands, 0, Math.min(bands.length, BAND_COUNT));
        }
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Bands past the fifth read as 0. */
    public int getBand(int index) {
        return index >= 0 && index < BAND_COUNT ? bands[index] : 0;
    }

    public int getBandLevel(int index) {
        return getBand(index);
    }

    public void setBand(int index, int level) {
        if (index >= 0 && index < BAND_COUNT) {
            bands[index] = level;
        }
    }
}
