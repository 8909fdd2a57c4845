/*
 * Gson type token that carries the generic type List<FavoriteItem> at runtime; its constructor
 * ignores the MainActivity argument.
 */
package app.ui;

import com.google.gson.reflect.TypeToken;

import com.evdevia.yhoiptv2.MainActivity;

import java.util.List;

public class FavoriteItemListType extends TypeToken<List<FavoriteItem>> {
  public FavoriteItemListType(MainActivity activity) {}
}
