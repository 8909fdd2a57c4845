/*
 * Mutable holder for one saved entry: its title, address and image URI string.
 */
package app.ui;

public class FavoriteItem {
    public String title;
    public String address;
    public String imageUrl;

    public FavoriteItem(String title, String address, String imageUrl) {
        this.title = title;
        this.address = address;
        this.imageUrl = imageUrl;
    }
}
