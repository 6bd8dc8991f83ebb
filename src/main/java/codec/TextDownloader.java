package codec;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TextDownloader {

	// The body of a text file at url, or "" when it cannot be had
	public String download(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Both limits are 15 seconds, so a server that stops answering ends in the catch
			// below.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
				return out.toString("UTF-8");
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			return "";
		}
	}

	// The type of the active network (0 mobile, 1 wifi), or null when offline
	public Integer networkType(Context context) {
		// A missing service counts as offline, like a missing network.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A network that exists but is not connected also gives null.
		if (info == null || !info.isConnected()) {
			return null;
		}
		return info.getType();
	}
}
