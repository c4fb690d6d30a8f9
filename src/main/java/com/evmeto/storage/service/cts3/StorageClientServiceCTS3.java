/*
 * Gives client code file storage on a CTS3 SOAP service, reached through the inherited cts3Soap,
 * publicKey, privateKey and default_bucket, with ConnectToCTS3 called before each remote use.
 * Asset, support asset, "UTM-" and asset task methods only build object names and pass them on to
 * a small core: objectExists, deleteObject, downloadObject, getObjectDataStream, the two listing
 * methods and uploadObject. Downloads first confirm the object exists, then fetch it through a
 * file URL from cts3Locator. Uploads open a remote file and append the content in chunks. Two
 * default local directories, set through their setters, fill in a missing download target and give
 * a second try for an unreadable upload source.
 */
package com.evmeto.storage.service.cts3;

import com.evmeto.queue.cts3client.CTWSAppendFileResponse;
import com.evmeto.queue.cts3client.CTWSDelOldFilesResponse;
import com.evmeto.queue.cts3client.CTWSFileExistingResponse;
import com.evmeto.queue.cts3client.CTWSListFilesResponse;
import com.evmeto.queue.cts3client.CTWSResponse;
import com.evmeto.queue.cts3client.UrlDownload;
import com.evmeto.storage.model.StorageContent;
import com.evmeto.storage.service.StorageClientService;
import com.evmeto.storage.service.StorageServiceException;
import com.evmeto.storage.util.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * Implementation of the Evmeto {@link StorageClientService} using CTS3 storage technology.
 */
public class StorageClientServiceCTS3 extends StorageGenericServiceCTS3 implements StorageClientService
{
    /**
     * Joined to an unreadable sourceFilePath by plain concatenation in uploadObject, so "/in/"
     * with "a.zip" gives "/in/a.zip"; no separator is inserted.
     */
    private String defaultLocalSourceDirectory;
	/**
	 * Used wherever a caller passes a null or blank target directory; it holds null until
	 * setDefaultLocalTargetDirectory is called.
	 */
	private String defaultLocalTargetDirectory;

	/**
	 * @param maxAge
	 *
	 * @throws StorageServiceException
	 */
	@Override
	public void deleteObjectsOlderThanDays(int maxAge) throws StorageServiceException {
		super.ConnectToCTS3();
		 // The remote call receives the day count negated, so a maxAge of 30 is sent as -30; the
		 // error messages below report the negated value too.
		 maxAge= 0-maxAge;
		try {
			// One remote call deletes the matching objects in the default bucket; both an
			// unsuccessful response and a RemoteException end as StorageServiceException.
			CTWSDelOldFilesResponse  resp = cts3Soap.deleteS3FileOlderThanDays(publicKey, privateKey, default_bucket, maxAge);
			if (!resp.isSuccess()) throw new StorageServiceException("Failed to delete S3 objects that older than "+ maxAge+ " days.\n"+resp.getMessage());
		}
		catch(java.rmi.RemoteException ex)
		{
			throw new StorageServiceException("Failed to delete S3 objects that older than " + maxAge +" days.\n" + ex.getMessage(), ex);
		}
	}

	@Override
	public boolean assetExists(String assetId, String fileExt) throws StorageServiceException
	{
		log.debug("Check if the asset file exists for assetId: " + assetId + ", fileExt: " + fileExt);
		// Asset objects are named id + "." + extension, so "A17" with "pdf" is checked as
		// "A17.pdf".
		return objectExists(assetId + "." + fileExt);
	}

	@Override
	public boolean assetTaskVersionExists(String assetTaskId) throws StorageServiceException
	{
		log.debug("Retrieve the storage object names for assetTaskId: " + assetTaskId);
    	// Task versions are stored as "taskId-millis.ext", and the trailing dash keeps the prefix
    	// "12-" from matching versions of task "123".
    	String[] objectNames = listStorageObjectsByPrefix(assetTaskId + "-");
    	// The prefix listing maps a missing list to an empty array, so in practice the length test
    	// alone decides the result.
    	if (objectNames != null && objectNames.length > 0)
    		return true;
    	else
    		return false;
	}

	@Override
	public boolean supportAssetExists(String supportAssetId, String fileExt) throws StorageServiceException
	{
		log.debug("Check if the support asset file exists for supportAssetId: " + supportAssetId + ", fileExt: " + fileExt);
		return objectExists(supportAssetId + "." + fileExt);
	}

	@Override
	public void deleteAsset(String assetId, String fileExt) throws StorageServiceException
	{
		log.debug("Delete the asset file for assetId: " + assetId + ", fileExt: " + fileExt);
		deleteObject(assetId + "." + fileExt);
	}

	@Override
	public void deleteAssetTaskVersions(String assetTaskId) throws StorageServiceException
	{
		log.debug("Retrieve the storage objects for assetTaskId: " + assetTaskId);
    	// Objects are deleted one at a time; if one fails, the ones already deleted stay gone and
    	// the rest are left in place.
    	String[] objectNames = listStorageObjectsByPrefix(assetTaskId + "-");
		for ( String objectName: objectNames)
			deleteObject(objectName);
	}

	@Override
	public void deleteSupportAsset(String supportAssetId, String fileExt) throws StorageServiceException
	{
		log.debug("Delete the support asset file for supportAssetId: " + supportAssetId + ", fileExt: " + fileExt);
		deleteObject(supportAssetId + "." + fileExt);
	}

	@Override
	public void deleteObject(String objectName) throws StorageServiceException {
		super.ConnectToCTS3();
		try {
			// Both failure paths, an unsuccessful response or a RemoteException, are turned into
			// StorageServiceException with the object and bucket named.
			CTWSResponse  resp = cts3Soap.deleteS3File(publicKey, privateKey, default_bucket, objectName);
			if (!resp.isSuccess()) throw new StorageServiceException("Failed to delete object: "+objectName+" from bucket: " +default_bucket+"\n"+resp.getMessage());
		}
		catch(java.rmi.RemoteException ex)
		{
			throw new StorageServiceException("Failed to delete object: " + objectName + " from bucket: " +default_bucket+"\n"+ ex.getMessage(), ex);
		}
	}

	@Override
	public String downloadObject(String objectName, String targetDirectoryPath)
			throws StorageServiceException {
		super.ConnectToCTS3();
		String downloadPath = null;
		// The name is validated before any remote lookup, so an invalid name fails without a call
		// to the service.
		validateStorageObject(objectName);

		// Use default local target directory if the request did not specify one
		if (targetDirectoryPath == null || targetDirectoryPath.trim().length() == 0) {
			targetDirectoryPath = defaultLocalTargetDirectory;
		}

		// Checking existence first lets a missing object be reported as "can't find" rather than
		// as a failed download.
		if(!objectExists(objectName)) throw new StorageServiceException("can't find " + objectName+" from bucket: " +default_bucket);

		log.debug("Download " + objectName + " to " + targetDirectoryPath);
		// Determine final target file path
		if (targetDirectoryPath.indexOf("\\") >= 0) {
			if (!targetDirectoryPath.endsWith("\\"))
				targetDirectoryPath += "\\";
		} else if (targetDirectoryPath.indexOf("/") >= 0) {
			if (!targetDirectoryPath.endsWith("/"))
				targetDirectoryPath += "/";
		}
		// The returned path is built here from the directory and object name; UrlDownload reports
		// only success or failure.
		downloadPath = targetDirectoryPath + objectName;
		log.debug("Target file path: " + downloadPath);

		// Download the file

		String downloadUrl = cts3Locator.getCTS3ServiceFileUrl(publicKey,privateKey,default_bucket,objectName);

		// UrlDownload writes the file into targetDirectoryPath under objectName, which is why
		// downloadPath is formed the same way above.
		boolean download_ok = UrlDownload.DownloadfileFromUrl(downloadUrl,objectName, targetDirectoryPath);
		// Make sure the download happened okay
		if (!download_ok) {
			// Download failed.
			throw new StorageServiceException("Failed to download " + objectName + " from bucket: " +default_bucket);
		}

		return downloadPath;
	}

	@Override
	public InputStream getObjectDataStream(String objectName)
			throws StorageServiceException {
		// The same validation and existence check as downloadObject apply, so a missing object
		// fails before any URL is requested.
		super.ConnectToCTS3();
		validateStorageObject(objectName);
		if(!objectExists(objectName)) throw new StorageServiceException("can't find " + objectName+" from bucket: " +default_bucket);
		String downloadUrl = cts3Locator.getCTS3ServiceFileUrl(publicKey,privateKey,default_bucket,objectName);
		try {
			// The stream comes straight from the URL download; an IOException while opening it is
			// wrapped as StorageServiceException.
			return UrlDownload.getStreamFromUrl(downloadUrl,objectName);
		} catch (IOException e) {
			throw new StorageServiceException("Cannot get data stream for " + objectName, e);
		}
	}

	@Override
	public String[] downloadAllAssetTaskVersions(String assetTaskId, String targetDirectoryPath) throws StorageServiceException {
		log.debug("Retrieve the storage object names for assetTaskId: " + assetTaskId);
    	// Get a list of the matching asset task files
    	String[] objectNames = listStorageObjectsByPrefix(assetTaskId + "-");

    	// Use default local target directory if the request did not specify one
		if (targetDirectoryPath == null || targetDirectoryPath.trim().length() == 0) {
			targetDirectoryPath = defaultLocalTargetDirectory;
		}
		log.debug("Batch downloading asset task versions to: " + targetDirectoryPath);
		return downloadBatch(objectNames, targetDirectoryPath);
	}

	@Override
	public String[] downloadAllUpdatedAssetTaskVersions(String assetTaskId,
			String targetDirectoryPath) throws StorageServiceException {
		log.debug("Retrieve the storage object names for assetTaskId: " + assetTaskId);
    	// Get a list of the matching asset task files
    	String[] objectNames = listStorageObjectsByPrefix("updated-" + assetTaskId + "-");

    	// Use default local target directory if the request did not specify one
		if (targetDirectoryPath == null || targetDirectoryPath.trim().length() == 0) {
			targetDirectoryPath = defaultLocalTargetDirectory;
		}
		log.debug("Batch downloading asset task versions to: " + targetDirectoryPath);
		return downloadBatch(objectNames, targetDirectoryPath);
	}

	@Override
	public String downloadAsset(String assetId, String fileExt, String targetDirectoryPath)
		throws StorageServiceException {
		log.debug("Download the asset file for assetId: " + assetId + ", fileExt: " + fileExt);
		// Use default local target directory if the request did not specify one
		if (targetDirectoryPath == null || targetDirectoryPath.trim().length() == 0) {
			targetDirectoryPath = defaultLocalTargetDirectory;
		}
		// downloadObject applies the same default directory, so this substitution only repeats
		// that rule.
		return downloadObject(assetId + "." + fileExt, targetDirectoryPath);
	}

	@Override
	public InputStream getAssetStream(String assetId, String fileExt)
			throws StorageServiceException {
		return getObjectDataStream(assetId + "." + fileExt);
	}

	@Override
	public String downloadUpdateTMAsset(String assetId, String fileExt,
			String targetDirectoryPath) throws StorageServiceException {
		log.debug("Download the asset file for assetId: " + assetId + ", fileExt: " + fileExt);
		// Use default local target directory if the request did not specify one
		if (targetDirectoryPath == null || targetDirectoryPath.trim().length() == 0) {
			targetDirectoryPath = defaultLocalTargetDirectory;
		}
		// Update assets share the asset naming with "UTM-" in front, e.g. "UTM-A17.pdf".
		return downloadObject("UTM-" + assetId + "." + fileExt, targetDirectoryPath);

	}

	@Override
	public InputStream getUpdateTMAssetStream(String assetId, String fileExt)
			throws StorageServiceException {
		return getObjectDataStream("UTM-" + assetId + "." + fileExt);
	}

	@Override
	public String[] downloadBatch(String[] objectNames, String targetDirectoryPath)
		throws StorageServiceException {

		// Use default local target directory if the request did not specify one
		if (targetDirectoryPath == null || targetDirectoryPath.trim().length() == 0) {
			targetDirectoryPath = defaultLocalTargetDirectory;
		}

		// Result entries line up by index with objectNames; the first failed download stops the
		// loop, and files already written stay on disk.
		String[] downloadPaths = new String[objectNames.length];
		for (int i = 0; i < objectNames.length; i++) {
			downloadPaths[i] = downloadObject(objectNames[i], targetDirectoryPath);
		}
		return downloadPaths;
	}

	@Override
	public String downloadLatestAssetTaskVersion(String assetTaskId, String targetDirectoryPath)
		throws StorageServiceException {
		log.debug("Determine the latest asset task version for assetTaskId: " + assetTaskId);
		// Get a list of the matching asset task files
    	String[] objectNames = listStorageObjectsByPrefix(assetTaskId + "-");
    	// StorageUtil.parseLatestVersion picks the single name to fetch from every listed version
    	// of the task.
    	String objectName = StorageUtil.parseLatestVersion(objectNames);

    	// Use default local target directory if the request did not specify one
		if (targetDirectoryPath == null || targetDirectoryPath.trim().length() == 0) {
			targetDirectoryPath = defaultLocalTargetDirectory;
		}

		log.debug("Downloading latest asset task version: " + objectName + " to: " + targetDirectoryPath);
		return downloadObject(objectName, targetDirectoryPath);
	}

	@Override
	public InputStream getLatestAssetTaskVersionStream(String assetTaskId)
			throws StorageServiceException {
		// Same choice as downloadLatestAssetTaskVersion, but the object comes back as a stream
		// instead of being written to a directory.
		String objectName = StorageUtil.parseLatestVersion(listStorageObjectsByPrefix(assetTaskId + "-"));
		return getObjectDataStream(objectName);
	}

	@Override
	public String downloadLatestUpdatedAssetTaskVersion(String assetTaskId,
			String targetDirectoryPath) throws StorageServiceException {
		log.debug("Determine the latest asset task version for assetTaskId: " + assetTaskId);
		// Get a list of the matching asset task files
    	String[] objectNames = listStorageObjectsByPrefix("updated-" + assetTaskId + "-");
    	String objectName = StorageUtil.parseLatestVersion(objectNames);

    	// Use default local target directory if the request did not specify one
		if (targetDirectoryPath == null || targetDirectoryPath.trim().length() == 0) {
			targetDirectoryPath = defaultLocalTargetDirectory;
		}

		log.debug("Downloading latest asset task version: " + objectName + " to: " + targetDirectoryPath);
		return downloadObject(objectName, targetDirectoryPath);
	}

	@Override
	public InputStream getLatestUpdatedAssetTaskVersionStream(
			String assetTaskId) throws StorageServiceException {
		// Chooses among the "updated-" versions only, so plain versions of the task are never
		// returned here.
		String objectName = StorageUtil.parseLatestVersion(listStorageObjectsByPrefix("updated-" + assetTaskId + "-"));
		return getObjectDataStream(objectName);
	}

	@Override
	public String downloadSupportAsset(String supportAssetId, String fileExt, String targetDirectoryPath)
		throws StorageServiceException {
		log.debug("Download the support asset file for supportAssetId: " + supportAssetId + ", fileExt: " + fileExt);
		// No default substitution happens here; downloadObject fills in
		// defaultLocalTargetDirectory when the target is blank.
		return downloadObject(supportAssetId + "." + fileExt, targetDirectoryPath);
	}

	@Override
	public InputStream getSupportAssetStream(String supportAssetId,
			String fileExt) throws StorageServiceException {
		return getObjectDataStream(supportAssetId + "." + fileExt);
	}

	@Override
	public String[] listStorageObjects() throws StorageServiceException {
		super.ConnectToCTS3();

		try {
			// The service's file array is returned unchanged; unlike listStorageObjectsByPrefix, a
			// missing list is not replaced by an empty one.
			CTWSListFilesResponse resp = cts3Soap.listS3Files(publicKey, privateKey, default_bucket);
			if (!resp.isSuccess())
				throw new StorageServiceException("Failed to LIst S3 objects.\n"+resp.getMessage());
			return resp.getFiles();
		}
		catch(java.rmi.RemoteException ex)
		{
			throw new StorageServiceException("Failed to LIst S3 objects.\n" + ex.getMessage(), ex);
		}
	}

	@Override
	public String[] listStorageObjectsByPrefix(String prefix) throws StorageServiceException {
		super.ConnectToCTS3();

		try {
			// Listing is done by the service on the default bucket with the given prefix.
			CTWSListFilesResponse resp = cts3Soap.listS3FilesByPrefix(publicKey, privateKey, default_bucket, prefix);
			if (!resp.isSuccess())
				throw new StorageServiceException("Failed to List S3 objects.\n"+resp.getMessage());
			// No files may come as no list at all; callers get an empty one.
			return resp.getFiles() == null ? new String[0] : resp.getFiles();
		}
		catch(java.rmi.RemoteException ex)
		{
			throw new StorageServiceException("Failed to LIst S3 objects.\n" + ex.getMessage(), ex);
		}
	}

	@Override
	public void setDefaultLocalSourceDirectory(String defaultLocalSourceDirectory)
	{
		this.defaultLocalSourceDirectory = defaultLocalSourceDirectory;
	}

	@Override
	public void setDefaultLocalTargetDirectory(String defaultLocalTargetDirectory) {
		this.defaultLocalTargetDirectory = defaultLocalTargetDirectory;
	}

	@Override
	public boolean objectExists(String objectName) throws StorageServiceException  {
		super.ConnectToCTS3();
		try {
			// The response has two parts: isSuccess says whether the query ran, and isExists gives
			// the answer, so a failed query raises an exception instead of returning false.
			CTWSFileExistingResponse resp = cts3Soap.isS3FileExists(publicKey, privateKey, default_bucket, objectName);
			if (!resp.isSuccess())
				throw new StorageServiceException("Failed to check file existing.\n"+resp.getMessage());

			return resp.isExists();
		}
		catch(java.rmi.RemoteException ex)
		{
			throw new StorageServiceException("Failed to check file existing.\n" + ex.getMessage(), ex);
		}
	}

	@Override
	public String uploadObject(String objectName, String sourceFilePath)
			throws StorageServiceException {
		/**
		 * Grab the source file. This method requires a full or relative path to the file.
		 * If access to a file is not allowed, then an alternate path will be attempted.
		 */
		log.debug("Grab the source file: " + sourceFilePath);
		File sourceFile = new File(sourceFilePath);

		/**
		 * Make sure we can read the source file!
		 */
		log.debug("Make sure we can read the source file.");
		// The alternate path is tried only when the given path is missing or unreadable; a
		// readable path is uploaded as given.
		if (!sourceFile.exists() || !sourceFile.canRead()) {
			// Unable to read the source file, try the alternate path
			String altSourceFilePath = defaultLocalSourceDirectory + sourceFilePath;
			log.debug("Unable to find source file, attempting the default path: " + altSourceFilePath);
			sourceFile = new File(altSourceFilePath);
			if (!sourceFile.exists() || !sourceFile.canRead()) {
				throw new StorageServiceException("Unable to read from file. " +
						"Make sure the sourceFilePath is correct and the service has rights to read from the file. " +
						"Passed: " + sourceFilePath  + " - Alternate path attempted: " + altSourceFilePath);
			} else {
				// This path will allow us to find the file
				sourceFilePath = altSourceFilePath; // assign for return value...
			}
		}

		// The file is wrapped as StorageContent, so file uploads and content uploads share one
		// chunked transfer.
		uploadObject(objectName, StorageContent.Factory.getFileStorageContent(sourceFile));
		// Returns the path that was actually read: either the caller's path or the alternate built
		// from defaultLocalSourceDirectory.
		return sourceFilePath;
	}

	@Override
	public String uploadObject(String objectName, StorageContent content) throws StorageServiceException {

		validateStorageObject(objectName);
		super.ConnectToCTS3();
		try
		{
			// The remote file must be started before any bytes are appended; if the start fails,
			// nothing is sent.
			CTWSResponse resp_start = cts3Soap.startUploadingS3File(publicKey, privateKey, default_bucket, objectName);
			if(!resp_start.isSuccess())
			{
				throw new StorageServiceException("Can't start to upload file");
			}
			 // Content is read in blocks of up to 1 MiB (1048576 bytes), and each non-empty read
			 // becomes one append call.
			 int MAX_BUFFER_SIZE=1024*1024;
			 byte[] buffer = new byte[MAX_BUFFER_SIZE];
			 InputStream in = content.getDataStream();
		     try
		     {
				long total_cnt= 0;
				int read = in.read(buffer);
				// read returns -1 at end of stream, which ends the loop; a zero-length read adds
				// nothing and sends nothing.
				while (read >= 0) {
					total_cnt=total_cnt+read;
					if(read>0)
					{
						// Only the bytes filled by this read are copied, because a short read
						// leaves stale data in the rest of the buffer.
						byte[] dataBytes=new byte[read];
						for(int i=0;i<read;i++ ) dataBytes[i]=buffer[i];

						CTWSAppendFileResponse  resp_f= cts3Soap.appendBytesToS3File(publicKey, privateKey, default_bucket, objectName,dataBytes);
						// The service reports the file size after each append, and it must equal
						// the running total: after 1048576 and then 300 bytes, 1048876 is
						// expected, and any mismatch aborts the upload.
						if(resp_f.isSuccess()&&resp_f.getSize()==total_cnt)
						{

						}
						else
							throw new StorageServiceException("Failed to append bytes to file:"+objectName);
					}
					read = in.read(buffer);
				}
		     }
		     finally
		     {
		    	 // The content stream is closed even when an append fails.
		    	 if(in!=null)in.close();
		     }

		}
		catch(Exception ex)
		{
			// Every failure is wrapped here, including the StorageServiceExceptions thrown inside
			// the try, so callers receive them nested inside a new one.
			throw new StorageServiceException(ex);
		}

		return objectName;
	}


	@Override
	public String uploadAsset(String assetId, String fileExt, String sourceFilePath)
		throws StorageServiceException {
		log.debug("Upload the asset file for assetId: " + assetId + ", fileExt: " + fileExt);
		return uploadObject(assetId + "." + fileExt, sourceFilePath);
	}

	@Override
	public String uploadUpdateTMAsset(String assetId, String fileExt, String sourceFilePath)
			throws StorageServiceException {
		log.debug("Upload the asset file for assetId: " + assetId + ", fileExt: " + fileExt);
		return uploadObject("UTM-" + assetId + "." + fileExt, sourceFilePath);
	}

	@Override
	public String uploadAssetTaskVersion(String assetTaskId, String fileExt, String sourceFilePath)
		throws StorageServiceException {
		log.debug("Upload the asset task version file for assetTaskId: " + assetTaskId + ", fileExt: " + fileExt);
		// Build the object name: (taskId)-(epoch_time).fileExt (long time for ordering)
		String objectName = assetTaskId + "-" + new Date().getTime() + "." + fileExt;
		return uploadObject(objectName, sourceFilePath);
	}

	@Override
	public String uploadUpdatedAssetTaskVersion(String assetTaskId, String fileExt, String sourceFilePath)
			throws StorageServiceException {
		log.debug("Upload the updated asset task version file for assetTaskId: " + assetTaskId + ", fileExt: " + fileExt);
		// Build the object name: updated-(taskId)-(epoch_time).fileExt (long time for ordering)
		String objectName = "updated-" + assetTaskId + "-" + new Date().getTime() + "." + fileExt;
		return uploadObject(objectName, sourceFilePath);
	}


	@Override
	public String uploadAsset(String assetId, StorageContent content) throws StorageServiceException {
		// The extension comes from the content itself, e.g. asset "A17" with content extension
		// "png" is stored as "A17.png".
		return uploadObject(assetId + "." + content.getFileExtension(), content);
	}

	@Override
	public String uploadUpdateTMAsset(String assetId, StorageContent content)
			throws StorageServiceException {
		return uploadObject("UTM-" + assetId + "." + content.getFileExtension(), content);
	}

	@Override
	public String uploadAssetTaskVersion(String assetTaskId, StorageContent content)
			throws StorageServiceException {
		// Same "taskId-millis.ext" naming as the file-path overload, with the extension taken from
		// the content.
		String objectName = assetTaskId + "-" + new Date().getTime() + "." + content.getFileExtension();
		return uploadObject(objectName, content);
	}

	@Override
	public String uploadUpdatedAssetTaskVersion(String assetTaskId,
			StorageContent content) throws StorageServiceException {
		// Same "updated-taskId-millis.ext" naming as the file-path overload, with the extension
		// taken from the content.
		String objectName = "updated-" + assetTaskId + "-" + new Date().getTime() + "." + content.getFileExtension();
		return uploadObject(objectName, content);
	}

	@Override
	public String uploadSupportAsset(String supportAssetId, StorageContent content) throws StorageServiceException {
		return uploadObject(supportAssetId + "." + content.getFileExtension(), content);
	}

	@Override
	public void setStorageBucket(String storageBucket) {
		super.setBucket(storageBucket);
	}

	@Override
	public String[] uploadBatch(String[] objectNames, String[] sourceFilePaths) throws StorageServiceException {
		try {
			// Names and paths are paired by index, so sourceFilePaths needs at least as many
			// entries as objectNames; uploads done before a failure stay stored.
			for (int i = 0; i < objectNames.length; i++) {
				String objectName = objectNames[i];
				String sourceFilePath = sourceFilePaths[i];
				uploadObject(objectName, sourceFilePath);
			}
			// Returns the caller's array, not any alternate paths that uploadObject may have used
			// for unreadable entries.
			return sourceFilePaths;
		} catch (Exception e) {
			// Any failure, even a StorageServiceException, is rewrapped with its message kept.
			throw new StorageServiceException(e.getMessage(), e);
		}
	}

	@Override
	public String uploadSupportAsset(String supportAssetId, String fileExt, String sourceFilePath)
		throws StorageServiceException {
		log.debug("Upload the support asset file for supportAssetId: " + supportAssetId + ", fileExt: " + fileExt);
		// Support assets use the same id + "." + extension naming as assets, so a support asset
		// and an asset with the same id and extension are the same object.
		return uploadObject(supportAssetId + "." + fileExt, sourceFilePath);
	}
}
