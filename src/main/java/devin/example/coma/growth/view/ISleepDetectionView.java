/*
 * Exposes getters and setters for two text values, up text and sleep text.
 */
package devin.example.coma.growth.view;

public interface ISleepDetectionView {

    String getUpText();
    void setUpText(String text);

    String getSleepText();
    void setSleepText(String text);
}
