/*
 * Parcelable equalizer preset with a type, name, index, ten band levels, a display order and a
 * selection flag. copy and copyFrom duplicate it field by field into a separate level array.
 * equals and hashCode use type, order and selected only, and type 1 marks a user-defined preset
 * with a localized label.
 */
package com.prisario.music.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import mediaplayer.mp3.audio.musicplayer.R;

public class Effect implements Parcelable {

  private int type;
  private String name;
  private int index;
  /**
   * The no-arg constructor allocates ten slots, while an unparcelled effect takes whatever length
   * the parcel held. getLevel reads positions 0 to 9 and returns 0 above that, and setLevel skips
   * positions past the array end.
   */
  private final int[] levels;
  private int order;
  private boolean selected;

  public Effect copy() {
    // The new Effect has its own level array and copyFrom writes values into it, so source and
    // copy do not share levels.
    Effect effect = new Effect();
    effect.copyFrom(this);
    return effect;
  }

  public int getLevel(int position) {
    return (position < 10) ? levels[position] : 0;
  }

  public int[] getLevels() {
    // Returns the internal array itself, so writes through it change this effect.
    return levels;
  }

  public String getDisplayName(Context context) {
    // Type 1 always shows the localized user-defined label whatever name is stored. Other types
    // show the name, or an empty string when it is null.
    return type == 1
        ? context.getString(R.string.equalizer_effect_user_defined)
        : (name != null ? name : "");
  }

  public int getType() {
    return type;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    Effect effect = (Effect) obj;
    // name, index and levels are not compared, so presets with different band levels can still be
    // equal.
    if (type != effect.type) {
      return false;
    }
    if (order != effect.order) {
      return false;
    }
    if (selected == effect.selected) {
      return true;
    }
    return false;
  }

  public String getName() {
    return name != null ? name : "";
  }

  public int getIndex() {
    return index;
  }

  public int getOrder() {
    return order;
  }

  public int hashCode() {
    // Uses the same three fields as equals. For example, type 2, order 3 and selected gives
    // (2*31+3)*31+1 = 2016.
    return (((type * 31) + order) * 31) + (selected ? 1 : 0);
  }

  public boolean isUserDefined() {
    return type == 1;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setLevel(int position, int value) {
    if (position < levels.length) {
      levels[position] = value;
    }
  }

  public void setLevels(int[] values) {
    // Goes through setLevel, so values beyond this effect's array length are dropped.
    for (int i = 0; i < values.length; i++) {
      setLevel(i, values[i]);
    }
  }

  public void copyFrom(Effect effect) {
    setType(effect.getType());
    setName(effect.getName());
    setIndex(effect.getIndex());
    setLevels(effect.getLevels());
    setSelected(effect.isSelected());
    setOrder(effect.getOrder());
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void setOrder(int order) {
    this.order = order;
  }

  public int describeContents() {
    return 0;
  }

  public Effect() {
    levels = new int[10];
  }

  protected Effect(Parcel parcel) {
    type = parcel.readInt();
    name = parcel.readString();
    index = parcel.readInt();
    levels = parcel.createIntArray();
    order = parcel.readInt();
    selected = parcel.readByte() != 0;
  }

  /**
   * Field order must match the Parcel constructor exactly, and selected is written as a single
   * byte.
   */
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeInt(type);
    parcel.writeString(name);
    parcel.writeInt(index);
    parcel.writeIntArray(levels);
    parcel.writeInt(order);
    parcel.writeByte((byte) (selected ? 1 : 0));
  }

  public static final Creator<Effect> CREATOR =
      new Creator<Effect>() {
        public Effect createFromParcel(Parcel source) {
          return new Effect(source);
        }

        public Effect[] newArray(int size) {
          return new Effect[size];
        }
      };
}
