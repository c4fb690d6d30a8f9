/*
 * Implements the storage client interface on the AWS S3 SDK, taking the client from the inherited
 * getS3Service. The object-level methods share one pattern: they check or look up the name, call
 * the SDK against storageBucket, and wrap SdkClientException. The id-based methods build a name
 * and delegate. The version readers list by prefix and let StorageUtil.parseLatestVersion pick one
 * name, and the batch methods loop over single calls. The bucket and both default directories are
 * plain mutable fields, so they must be set before use, as BaseSender.initStorageClient does.
 */
package com.evmeto.storage.service.s3;

import com.amazonaws.SdkClientException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.evmeto.storage.model.StorageContent;
import com.evmeto.storage.service.StorageClientService;
import com.evmeto.storage.service.StorageServiceException;
import com.evmeto.storage.util.StorageUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Client storage operations on S3 in the bucket set with setStorageBucket. Only the object-level
 * methods talk to S3; the asset, version and batch methods map their ids onto object names:
 * asset and support asset "<id>.<ext>"; update-TM asset "UTM-<id>.<ext>"; version
 * "<taskId>-<millis>.<ext>"; updated version "updated-<taskId>-<millis>.<ext>". SDK client errors
 * are rethrown as StorageServiceException.
 */
public class StorageClientServiceS3 extends StorageGenericServiceS3 implements StorageClientService {

	/**
	 * Null until setStorageBucket is called; every SDK call and error message uses it as it
	 * stands.
	 */
	private String storageBucket;
	/**
	 * Read only by the file-path uploadObject, as a prefix for paths that cannot be read as given.
	 */
	private String defaultLocalSourceDirectory;
	/**
	 * Used whenever a target directory argument is null or blank.
	 */
	private String defaultLocalTargetDirectory;

	@Override
	public void setStorageBucket(String storageBucket) {
		this.storageBucket = storageBucket;
	}

	@Override
	public void setDefaultLocalSourceDirectory(String defaultLocalSourceDirectory) {
		this.defaultLocalSourceDirectory = defaultLocalSourceDirectory;
	}

	@Override
	public void setDefaultLocalTargetDirectory(String defaultLocalTargetDirectory) {
		this.defaultLocalTargetDirectory = defaultLocalTargetDirectory;
	}

	/**
	 * A null or empty object name is refused before S3 is asked, e.g. the latest version of a task
	 * that has none.
	 */
	private void validateStorageObject(String objectName) throws StorageServiceException {
		// Only null and the empty string are refused; a blank name such as " " passes on to S3.
		if (objectName == null || objectName.length() == 0) {
			throw new StorageServiceException("No storage object name given for bucket: " + storageBucket);
		}
	}

	/**
	 * Refuses an invalid name, then a missing object with its own "can't find" error, before a
	 * download asks S3 for it.
	 */
	private void checkFound(String objectName) throws StorageServiceException {
		// Order matters: the name check runs first, so a null name never reaches objectExists and
		// S3.
		validateStorageObject(objectName);
		// This is an extra S3 request per download or stream, made so that a missing key gets the
		// can't find message below instead of an SDK error.
		if (!objectExists(objectName)) {
			throw new StorageServiceException("can't find " + objectName + " from bucket: " + storageBucket);
		}
	}

	private String targetDirectory(String targetDirectoryPath) {
		// Blank means null or only whitespace after trim, so "  " falls back to the default; any
		// other value is returned untrimmed.
		if (targetDirectoryPath == null || targetDirectoryPath.trim().length() == 0) {
			return defaultLocalTargetDirectory;
		}
		return targetDirectoryPath;
	}

	@Override
	public boolean objectExists(String objectName) throws StorageServiceException {
		// The S3 client comes from the inherited getS3Service on each call rather than being held
		// here.
		AmazonS3 s3Service = super.getS3Service();
		try {
			// Asks S3 with the bucket and the exact key; no name validation is done here, unlike
			// on the download paths.
			return s3Service.doesObjectExist(storageBucket, objectName);
		} catch (SdkClientException e) {
			throw new StorageServiceException("Failed to check file existing.", e);
		}
	}

	@Override
	public boolean assetExists(String assetId, String fileExt) throws StorageServiceException {
		log.debug("Check if the asset file exists for assetId: " + assetId + ", fileExt: " + fileExt);
		// E.g. assetId "A1" with fileExt "pdf" checks the key "A1.pdf"; support assets use the
		// same scheme, so the same id and extension map to the same key.
		return objectExists(assetId + "." + fileExt);
	}

	@Override
	public boolean supportAssetExists(String supportAssetId, String fileExt) throws StorageServiceException {
		log.debug("Check if the support asset file exists for supportAssetId: " + supportAssetId + ", fileExt: " + fileExt);
		return objectExists(supportAssetId + "." + fileExt);
	}

	@Override
	public boolean assetTaskVersionExists(String assetTaskId) throws StorageServiceException {
		// The trailing "-" keeps task "12" from matching versions of task "123".
		return listStorageObjectsByPrefix(assetTaskId + "-").length > 0;
	}

	@Override
	public String uploadObject(String objectName, String sourceFilePath) throws StorageServiceException {
		// The given path is tried first as is, then once more under defaultLocalSourceDirectory.
		log.debug("Grab the source file: " + sourceFilePath);
		File sourceFile = new File(sourceFilePath);
		if (!sourceFile.exists() || !sourceFile.canRead()) {
			// The fallback path is a plain concatenation, so defaultLocalSourceDirectory must end
			// with a separator.
			String altSourceFilePath = defaultLocalSourceDirectory + sourceFilePath;
			log.debug("Unable to find source file, attempting the default path: " + altSourceFilePath);
			// E.g. a default of "/data/in/" and a path "a.txt" give "/data/in/a.txt".
			sourceFile = new File(altSourceFilePath);
			if (!sourceFile.exists() || !sourceFile.canRead()) {
				throw new StorageServiceException(
						"Unable to read from file. Make sure the sourceFilePath is correct and the service has rights to read from the file. Passed: "
								+ sourceFilePath + " - Alternate path attempted: " + altSourceFilePath);
			}
			// The returned path is the one actually read.
			sourceFilePath = altSourceFilePath;
		}
		// The object name is validated only after the local file is found.
		validateStorageObject(objectName);
		// Delegates to the content overload, which validates the name again and does the S3 put.
		uploadObject(objectName, StorageContent.Factory.getFileStorageContent(sourceFile));
		// Returns the local path that was read, unlike the content overload, which returns the
		// object name.
		return sourceFilePath;
	}

	@Override
	public String uploadObject(String objectName, StorageContent content) throws StorageServiceException {
		// Checked before the client is fetched, so an empty name fails without touching S3.
		validateStorageObject(objectName);
		AmazonS3 s3Service = super.getS3Service();
		ObjectMetadata metadata = new ObjectMetadata();
		// Giving the length up front lets the SDK stream the content without buffering it in
		// memory to size it.
		metadata.setContentLength(content.getLength());
		metadata.setContentType(content.getContentType());
		try {
			// The SDK closes the content's stream once the object is sent.
			s3Service.putObject(storageBucket, objectName, content.getDataStream(), metadata);
		} catch (SdkClientException e) {
			// The SDK exception is kept as the cause.
			throw new StorageServiceException("Failed to upload " + objectName + " to bucket: " + storageBucket, e);
		}
		return objectName;
	}

	@Override
	public String uploadAsset(String assetId, String fileExt, String sourceFilePath) throws StorageServiceException {
		log.debug("Upload the asset file for assetId: " + assetId + ", fileExt: " + fileExt);
		// E.g. assetId "A1" with fileExt "pdf" becomes object "A1.pdf"; the return value is still
		// the local path from uploadObject.
		return uploadObject(assetId + "." + fileExt, sourceFilePath);
	}

	@Override
	public String uploadAsset(String assetId, StorageContent content) throws StorageServiceException {
		// The extension comes from the content, not from the caller.
		return uploadObject(assetId + "." + content.getFileExtension(), content);
	}

	@Override
	public String uploadSupportAsset(String supportAssetId, String fileExt, String sourceFilePath) throws StorageServiceException {
		log.debug("Upload the support asset file for supportAssetId: " + supportAssetId + ", fileExt: " + fileExt);
		return uploadObject(supportAssetId + "." + fileExt, sourceFilePath);
	}

	@Override
	public String uploadSupportAsset(String supportAssetId, StorageContent content) throws StorageServiceException {
		return uploadObject(supportAssetId + "." + content.getFileExtension(), content);
	}

	@Override
	public String uploadUpdateTMAsset(String assetId, String fileExt, String sourceFilePath) throws StorageServiceException {
		log.debug("Upload the update TM asset file for assetId: " + assetId + ", fileExt: " + fileExt);
		// The "UTM-" prefix keeps this object apart from a plain asset with the same id and
		// extension, e.g. "UTM-A1.pdf" next to "A1.pdf".
		return uploadObject("UTM-" + assetId + "." + fileExt, sourceFilePath);
	}

	@Override
	public String uploadUpdateTMAsset(String assetId, StorageContent content) throws StorageServiceException {
		return uploadObject("UTM-" + assetId + "." + content.getFileExtension(), content);
	}

	/**
	 * E.g. task "42" with fileExt "xml" at millisecond 1000 gives "42-1000.xml"; each call adds a
	 * new object rather than overwriting one.
	 */
	@Override
	public String uploadAssetTaskVersion(String assetTaskId, String fileExt, String sourceFilePath) throws StorageServiceException {
		log.debug("Upload the asset task version file for assetTaskId: " + assetTaskId + ", fileExt: " + fileExt);
		// Two uploads for one task in the same millisecond get the same name.
		return uploadObject(assetTaskId + "-" + new Date().getTime() + "." + fileExt, sourceFilePath);
	}

	@Override
	public String uploadAssetTaskVersion(String assetTaskId, StorageContent content) throws StorageServiceException {
		return uploadObject(assetTaskId + "-" + new Date().getTime() + "." + content.getFileExtension(), content);
	}

	@Override
	public String uploadUpdatedAssetTaskVersion(String assetTaskId, String fileExt, String sourceFilePath) throws StorageServiceException {
		log.debug("Upload the updated asset task version file for assetTaskId: " + assetTaskId + ", fileExt: " + fileExt);
		// The "updated-" prefix comes before the task id, so these names never match the plain
		// version prefix "<taskId>-".
		return uploadObject("updated-" + assetTaskId + "-" + new Date().getTime() + "." + fileExt, sourceFilePath);
	}

	@Override
	public String uploadUpdatedAssetTaskVersion(String assetTaskId, StorageContent content) throws StorageServiceException {
		return uploadObject("updated-" + assetTaskId + "-" + new Date().getTime() + "." + content.getFileExtension(), content);
	}

	@Override
	public String[] uploadBatch(String[] objectNames, String[] sourceFilePaths) throws StorageServiceException {
		try {
			// The arrays pair up by index; uploads done before a failure stay in place.
			for (int i = 0; i < objectNames.length; i++) {
				// An index past the end of sourceFilePaths throws inside the loop and is wrapped
				// below like any other failure.
				uploadObject(objectNames[i], sourceFilePaths[i]);
			}
			// Returns the caller's sourceFilePaths array as passed; the per-file paths that
			// uploadObject returns, which may be fallback paths, are not collected.
			return sourceFilePaths;
		} catch (Exception e) {
			// Only the message is carried over into the new exception.
			throw new StorageServiceException(e.getMessage());
		}
	}

	@Override
	public String downloadObject(String objectName, String targetDirectoryPath) throws StorageServiceException {
		// Runs before the directory is resolved, so a missing object fails without touching the
		// local disk.
		checkFound(objectName);
		targetDirectoryPath = targetDirectory(targetDirectoryPath);
		// File joins the two with one separator, whether or not the directory ends with one.
		File target = new File(targetDirectoryPath, objectName);
		log.debug("Download " + objectName + " to " + target.getPath());
		try {
			// The SDK writes the object's bytes into the target file itself.
			super.getS3Service().getObject(new GetObjectRequest(storageBucket, objectName), target);
		} catch (SdkClientException e) {
			throw new StorageServiceException("Failed to download " + objectName + " from bucket: " + storageBucket, e);
		}
		// E.g. directory "/tmp/out" and object "A1.pdf" return "/tmp/out/A1.pdf" on Unix.
		return target.getPath();
	}

	@Override
	public InputStream getObjectDataStream(String objectName) throws StorageServiceException {
		// Uses the same existence check as downloadObject, so a missing key gives the can't find
		// error here too.
		checkFound(objectName);
		try {
			// The stream is returned open; the caller must close it.
			return super.getS3Service().getObject(storageBucket, objectName).getObjectContent();
		} catch (SdkClientException e) {
			throw new StorageServiceException("Cannot get data stream for " + objectName, e);
		}
	}

	@Override
	public String downloadAsset(String assetId, String fileExt, String targetDirectoryPath) throws StorageServiceException {
		log.debug("Download the asset file for assetId: " + assetId + ", fileExt: " + fileExt);
		// Uses the same "<id>.<ext>" mapping as uploadAsset, so a file uploaded there can be
		// downloaded with the same id and extension.
		return downloadObject(assetId + "." + fileExt, targetDirectoryPath);
	}

	@Override
	public InputStream getAssetStream(String assetId, String fileExt) throws StorageServiceException {
		return getObjectDataStream(assetId + "." + fileExt);
	}

	@Override
	public String downloadSupportAsset(String supportAssetId, String fileExt, String targetDirectoryPath) throws StorageServiceException {
		log.debug("Download the support asset file for supportAssetId: " + supportAssetId + ", fileExt: " + fileExt);
		return downloadObject(supportAssetId + "." + fileExt, targetDirectoryPath);
	}

	@Override
	public InputStream getSupportAssetStream(String supportAssetId, String fileExt) throws StorageServiceException {
		return getObjectDataStream(supportAssetId + "." + fileExt);
	}

	@Override
	public String downloadUpdateTMAsset(String assetId, String fileExt, String targetDirectoryPath) throws StorageServiceException {
		log.debug("Download the update TM asset file for assetId: " + assetId + ", fileExt: " + fileExt);
		return downloadObject("UTM-" + assetId + "." + fileExt, targetDirectoryPath);
	}

	@Override
	public InputStream getUpdateTMAssetStream(String assetId, String fileExt) throws StorageServiceException {
		return getObjectDataStream("UTM-" + assetId + "." + fileExt);
	}

	@Override
	public String downloadLatestAssetTaskVersion(String assetTaskId, String targetDirectoryPath) throws StorageServiceException {
		// Lists every plain version of the task and lets StorageUtil.parseLatestVersion choose one
		// name; downloadObject then refuses a null or empty choice.
		String objectName = StorageUtil.parseLatestVersion(listStorageObjectsByPrefix(assetTaskId + "-"));
		log.debug("Downloading latest asset task version: " + objectName);
		return downloadObject(objectName, targetDirectoryPath);
	}

	@Override
	public InputStream getLatestAssetTaskVersionStream(String assetTaskId) throws StorageServiceException {
		// Makes the same selection as downloadLatestAssetTaskVersion, but returns the chosen
		// object as an open stream.
		return getObjectDataStream(StorageUtil.parseLatestVersion(listStorageObjectsByPrefix(assetTaskId + "-")));
	}

	@Override
	public String downloadLatestUpdatedAssetTaskVersion(String assetTaskId, String targetDirectoryPath) throws StorageServiceException {
		// Only "updated-<taskId>-" names are considered, so plain versions never win here.
		String objectName = StorageUtil.parseLatestVersion(listStorageObjectsByPrefix("updated-" + assetTaskId + "-"));
		log.debug("Downloading latest updated asset task version: " + objectName);
		return downloadObject(objectName, targetDirectoryPath);
	}

	@Override
	public InputStream getLatestUpdatedAssetTaskVersionStream(String assetTaskId) throws StorageServiceException {
		return getObjectDataStream(StorageUtil.parseLatestVersion(listStorageObjectsByPrefix("updated-" + assetTaskId + "-")));
	}

	@Override
	public String[] downloadAllAssetTaskVersions(String assetTaskId, String targetDirectoryPath) throws StorageServiceException {
		// Names starting with "updated-" never match this prefix.
		return downloadBatch(listStorageObjectsByPrefix(assetTaskId + "-"), targetDirectoryPath);
	}

	@Override
	public String[] downloadAllUpdatedAssetTaskVersions(String assetTaskId, String targetDirectoryPath) throws StorageServiceException {
		// Updated versions only; e.g. task "42" matches "updated-42-1000.xml" but not
		// "42-1000.xml".
		return downloadBatch(listStorageObjectsByPrefix("updated-" + assetTaskId + "-"), targetDirectoryPath);
	}

	@Override
	public String[] downloadBatch(String[] objectNames, String targetDirectoryPath) throws StorageServiceException {
		// Result paths line up by index with objectNames. The first failure stops the batch, and
		// files already downloaded stay on disk.
		String[] downloadPaths = new String[objectNames.length];
		// An empty array gives an empty result with no S3 call.
		for (int i = 0; i < objectNames.length; i++) {
			downloadPaths[i] = downloadObject(objectNames[i], targetDirectoryPath);
		}
		return downloadPaths;
	}

	/**
	 * Every page of the listing; a null prefix lists the whole bucket.
	 */
	private List<S3ObjectSummary> listSummaries(String prefix) throws StorageServiceException {
		AmazonS3 s3Service = super.getS3Service();
		List<S3ObjectSummary> summaries = new ArrayList<S3ObjectSummary>();
		try {
			ObjectListing s3Objects = s3Service.listObjects(storageBucket, prefix);
			summaries.addAll(s3Objects.getObjectSummaries());
			// S3 returns at most 1000 keys per page by default, so e.g. 2500 objects take three
			// requests: the first listing and two follow-ups.
			while (s3Objects.isTruncated()) {
				// Each follow-up continues from where the previous page ended, using the listing
				// just received.
				s3Objects = s3Service.listNextBatchOfObjects(s3Objects);
				summaries.addAll(s3Objects.getObjectSummaries());
			}
		} catch (SdkClientException e) {
			throw new StorageServiceException("Failed to List S3 objects.", e);
		}
		// The summaries of all pages are held in memory at once.
		return summaries;
	}

	@Override
	public String[] listStorageObjects() throws StorageServiceException {
		// Delegates with a null prefix, which listSummaries passes to S3 as no filter.
		return listStorageObjectsByPrefix(null);
	}

	@Override
	public String[] listStorageObjectsByPrefix(String prefix) throws StorageServiceException {
		List<String> objectNames = new ArrayList<String>();
		for (S3ObjectSummary summary : listSummaries(prefix)) {
			objectNames.add(summary.getKey());
		}
		// An empty bucket or an unmatched prefix gives an empty array, never null.
		return objectNames.toArray(new String[0]);
	}

	@Override
	public void deleteObject(String objectName) throws StorageServiceException {
		AmazonS3 s3Service = super.getS3Service();
		try {
			// No name check is made here; S3 reports success for a key that does not exist, so
			// deleting a missing object does not fail.
			s3Service.deleteObject(storageBucket, objectName);
		} catch (SdkClientException e) {
			throw new StorageServiceException("Failed to delete object: " + objectName + " from bucket: " + storageBucket, e);
		}
	}

	@Override
	public void deleteAsset(String assetId, String fileExt) throws StorageServiceException {
		log.debug("Delete the asset file for assetId: " + assetId + ", fileExt: " + fileExt);
		// Deletes the single key "<id>.<ext>"; it does not touch "UTM-" objects with the same id.
		deleteObject(assetId + "." + fileExt);
	}

	@Override
	public void deleteSupportAsset(String supportAssetId, String fileExt) throws StorageServiceException {
		log.debug("Delete the support asset file for supportAssetId: " + supportAssetId + ", fileExt: " + fileExt);
		deleteObject(supportAssetId + "." + fileExt);
	}

	/**
	 * Plain versions only; "updated-<taskId>-" objects are not listed by this prefix and stay.
	 */
	@Override
	public void deleteAssetTaskVersions(String assetTaskId) throws StorageServiceException {
		// A failure stops the loop, and earlier deletions are not undone.
		for (String objectName : listStorageObjectsByPrefix(assetTaskId + "-")) {
			// The list is fetched once before the loop, so objects added in the meantime are not
			// deleted.
			deleteObject(objectName);
		}
	}

	/**
	 * The 24L literal makes the product long: 30 days gives 2,592,000,000 ms, beyond int's
	 * 2,147,483,647. Zero days puts the cutoff at now, so every object older than this call
	 * qualifies.
	 */
	@Override
	public void deleteObjectsOlderThanDays(int days) throws StorageServiceException {
		// Objects last modified before this instant, exactly days * 24 hours ago, are deleted.
		Date cutoff = new Date(System.currentTimeMillis() - days * 24L * 60 * 60 * 1000);
		for (S3ObjectSummary summary : listSummaries(null)) {
			// Uses the last-modified time from the listing, with no separate metadata request per
			// object.
			if (summary.getLastModified().before(cutoff)) {
				// Objects exactly at the cutoff are kept, since before is strict.
				deleteObject(summary.getKey());
			}
		}
	}
}
