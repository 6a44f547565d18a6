/*
 * Parcelable holder for an image File plus a selected flag, so it can be written to and rebuilt
 * from a Parcel.
 */
package workout.fitness.training.abs.loseweight.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class ImageInfo implements Parcelable {

    private File imageFile;
    private boolean isSelected = false;

    private static final long serialVersionUID = -3753345306395582567L;

    public static final Parcelable.Creator<ImageInfo> CREATOR = new Parcelable.Creator<ImageInfo>() {
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };

    public ImageInfo() {
    }

    /**
     * Fields are read in the order writeToParcel writes them, the file first and then one byte for
     * the flag; changing one side means changing the other.
     */
    protected ImageInfo(Parcel in) {
        imageFile = (File) in.readSerializable();
        isSelected = in.readByte() != 0;
    }

    public File getImageFile() {
        return imageFile;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Two entries for the same file are unequal when only one is selected, and hashCode mixes in
     * the flag the same way, so hash-based collections treat them as different items.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ImageInfo imageInfo = (ImageInfo) o;
        return isSelected() == imageInfo.isSelected() && getImageFile().equals(imageInfo.getImageFile());
    }

    @Override
    public int hashCode() {
        int result = getImageFile().hashCode();
        // Example: a file hash h gives 31*h+1 when selected and 31*h when not.
        result = 31 * result + (isSelected() ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The File goes through Java serialization, and the flag is stored as byte 1 or 0.
        dest.writeSerializable(imageFile);
        dest.writeByte(isSelected ? (byte) 1 : (byte) 0);
    }

}
