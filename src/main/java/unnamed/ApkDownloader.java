/*
 * Downloads a file over HTTP to a local path on whatever thread runs it, and reports progress and
 * outcome through volatile fields that another thread polls. run calls download. A caught
 * IOException sets failed, and a completed copy sets finished, so a poller sees at most one of
 * these flags become true. getDownloaded gives the bytes written so far.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloader implements Runnable {
	private String url;
	private String filePath;
	/**
	 * Volatile so the polling thread sees each update; only the download thread writes it.
	 */
	private volatile int downloaded;
	private volatile boolean finished = false;
	private volatile boolean failed = false;

	public ApkDownloader(String url, String filePath) {
		this.url = url;
		this.filePath = filePath;
	}

	private void download() throws IOException {
		URL uri = new URL(this.url);
		HttpURLConnection connection = (HttpURLConnection) uri.openConnection();
		// The 5000 ms limit covers connecting only; no read timeout is set here.
		connection.setConnectTimeout(5000);
		InputStream inputStream = connection.getInputStream();
		if (inputStream != null) {
			OutputStream outputStream = new FileOutputStream(this.filePath);
			byte[] buffer = new byte[4096];
			this.downloaded = 0;

			int actual;
			// read returns -1 at end of stream, which ends the loop; downloaded grows by each
			// chunk so a poller can compute a percentage.
			while ((actual = inputStream.read(buffer)) > 0) {
				this.downloaded += actual;
				outputStream.write(buffer, 0, actual);
			}

			outputStream.flush();
			inputStream.close();
			outputStream.close();
			connection.disconnect();
			// Set only after every stream is closed, so a reader that sees finished can open the
			// complete file.
			this.finished = true;
		} else {
			throw new RuntimeException("stream is null");
		}

	}

	public int getDownloaded() {
		return this.downloaded;
	}

	public boolean isFinished() {
		return this.finished;
	}

	public boolean isFailed() {
		return this.failed;
	}

	public void run() {
		try {
			this.download();
		} catch (IOException e) {
			e.printStackTrace();
			this.failed = true;
		}

	}
}
