/*
 * Lists the background images by file name, each with its pixel width kept as a short.
 */
package unnamed;

public enum BackgroundImage {
    APP(1920, "app_bg.jpg"),
    SUMMARY(1280, "summary_bg.jpg");

    public final String fileName;
    public final short width;

    BackgroundImage(int width, String fileName) {
        this.fileName = fileName;
        this.width = (short) width;
    }
}
