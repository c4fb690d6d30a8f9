package com.evmeto.storage.cts3client2;

import com.evmeto.storage.service.StorageServiceException;
import com.evmeto.util.CtwsSoapClient;
import com.evmeto.util.XMLGetter;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Client of the CTS3 file service for StorageClientServiceCTS3V2. Each call goes through
 * CtwsSoapClient to the server set with setServiceServer, and downloads through XMLGetter, both
 * with the proxy set with setProxyValues. A failed answer throws a StorageServiceException with
 * the service's message.
 */
public class CTS3Service2 {

	protected final Log log = LogFactory.getLog(getClass());

	/**
	 * Uploads go in appends of at most this many bytes (1 MiB).
	 */
	protected static final int APPEND_SIZE = 1024 * 1024;

	private final String publicKey;
	private final String privateKey;
	private final XMLGetter xmlGetter = new XMLGetter();
	private final CtwsSoapClient client = new CtwsSoapClient(xmlGetter, null);

	public CTS3Service2(String publicKey, String privateKey) {
		this.publicKey = publicKey;
		this.privateKey = privateKey;
	}

	/**
	 * @param server host, port and path of the base URL, e.g. "127.0.0.1:8181/ctws"
	 * @param protocol "http" or "https"
	 */
	public void setServiceServer(String server, String protocol) {
		client.setUrl(CtwsSoapClient.serviceUrl(protocol + "://" + server, CtwsSoapClient.FILE_SERVICE));
	}

	/**
	 * A null proxyHost means a direct connection.
	 */
	public void setProxyValues(String proxyHost, int proxyPort, String proxyUser, String proxyPassword, String proxyDomain) {
		xmlGetter.setProxyValues(proxyHost, proxyPort, proxyUser, proxyPassword, proxyDomain);
	}

	public List<String> ListS3Files(String bucket) throws Exception {
		return Arrays.asList(check(client.listS3Files(publicKey, privateKey, bucket)).getTexts("file"));
	}

	public List<String> ListS3FilesByPrefix(String bucket, String prefix) throws Exception {
		return Arrays.asList(check(client.listS3FilesByPrefix(publicKey, privateKey, bucket, prefix)).getTexts("file"));
	}

	public boolean IsS3FileExists(String bucket, String fileName) throws Exception {
		return check(client.isS3FileExists(publicKey, privateKey, bucket, fileName)).getBoolean("exists");
	}

	public void DeleteS3File(String bucket, String fileName) throws Exception {
		check(client.deleteS3File(publicKey, privateKey, bucket, fileName));
	}

	/**
	 * Deletes the files last written more than days days ago; the service takes an offset from
	 * now, so -days is sent. Returns how many were deleted.
	 */
	public long DeleteS3FileOlderThanDays(String bucket, int days) throws Exception {
		return check(client.deleteS3FileOlderThanDays(publicKey, privateKey, bucket, -days)).getLong("count");
	}

	/**
	 * Starts the file empty and sends the stream in appends of APPEND_SIZE bytes, each checked
	 * against the size the service reports. The stream is closed. Returns the file name.
	 */
	public String UploadToS3(String bucket, String fileName, InputStream in) throws Exception {
		try {
			check(client.startUploadingS3File(publicKey, privateKey, bucket, fileName));
			byte[] buffer = new byte[APPEND_SIZE];
			long total = 0;
			int read;
			while ((read = in.readNBytes(buffer, 0, APPEND_SIZE)) > 0) {
				total += read;
				long size = check(client.appendBytesToS3File(publicKey, privateKey, bucket, fileName,
						Arrays.copyOf(buffer, read))).getLong("size");
				if (size != total) {
					throw new StorageServiceException("Failed to append bytes to file:" + fileName);
				}
			}
		} finally {
			in.close();
		}
		return fileName;
	}

	/**
	 * Saves the file into folder under its own name and returns the path, or null on failure.
	 */
	public String DownloadS3File(String bucket, String fileName, String folder) {
		try {
			URL url = downloadUrl(bucket, fileName);
			return xmlGetter.saveFileFromURL(url.getHost(), url.getPort(), url.getProtocol(), url.toString(),
					new File(folder, fileName).getPath());
		} catch (Exception e) {
			log.error("Failed to download " + fileName + " from bucket: " + bucket + ". " + e.getMessage());
			return null;
		}
	}

	/**
	 * The file's bytes, read whole, as a stream.
	 */
	public InputStream getS3ObjectStream(String bucket, String fileName) throws StorageServiceException {
		try {
			URL url = downloadUrl(bucket, fileName);
			return xmlGetter.getStreamFromURL(url.getHost(), url.getPort(), url.getProtocol(), url.toString());
		} catch (Exception e) {
			throw new StorageServiceException("Cannot get data stream for " + fileName, e);
		}
	}

	private URL downloadUrl(String bucket, String fileName) throws Exception {
		return new URL(check(client.getS3FileDownloadURL(publicKey, privateKey, bucket, fileName)).getText("URL"));
	}

	private static CtwsSoapClient.Answer check(CtwsSoapClient.Answer answer) throws StorageServiceException {
		if (!answer.isSuccess()) {
			throw new StorageServiceException(answer.getMessage());
		}
		return answer;
	}
}
