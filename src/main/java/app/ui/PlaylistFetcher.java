/*
 * Downloads a text file with a blocking HTTP GET and hands its whole body to
 * MainActivity.runResultOnUiThread. It is a Runnable so it can run on a worker thread, since
 * Android rejects network calls made on the main thread.
 */
package app.ui;

import com.evdevia.yhoiptv2.MainActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class PlaylistFetcher implements Runnable {
    public final MainActivity activity;

    public PlaylistFetcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            URL url = new URL("https://www.vendor.example/mytv.txt");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // readLine drops line terminators and the lines are joined with nothing between them,
            // so a body "a\nb" arrives as "ab". Any failure, such as a 5000 ms connect or read
            // timeout, is only printed and no result is delivered.
            InputStream inputStream = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder response = new StringBuilder();
            String responseLine;
            while ((responseLine = reader.readLine()) != null) {
                response.append(responseLine);
            }
            MainActivity.runResultOnUiThread(activity, response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
