package android.support.shadow.download.bean;

import java.io.Serializable;

/**
 * Size of the clicked view and the press point, filled into the download URL macros.
 */
public class ClickInfo implements Serializable {
    public int width;
    public int height;
    public int x;
    public int y;
}
