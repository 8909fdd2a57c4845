package app.ui;

import b.d.b.d0.a_2;

import com.evdevia.yhoiptv2.MainActivity;

import java.util.List;

public class ChannelListLoader extends a_2<List<FavoriteItem>> {
  public ChannelListLoader(MainActivity activity) {}
}
