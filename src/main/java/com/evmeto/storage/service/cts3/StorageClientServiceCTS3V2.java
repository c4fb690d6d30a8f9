/*
 * Stores, lists, fetches and deletes files as objects in one bucket by turning asset,
 * support-asset, update-TM and asset-task-version requests into object names. Those names go to
 * the inherited ctS3Service together with the inherited default_bucket. The asset-level methods
 * only build a name and then call the object-level methods. A name is built from an id and an
 * extension, with an optional "UTM-" prefix, or from a task id plus a millisecond stamp, with an
 * optional "updated-" prefix. The object-level methods call super.ConnectToCTS3() before using the
 * service and wrap its failures in StorageServiceException. Version lookups list the bucket by a
 * "taskId-" or "updated-taskId-" prefix, and the two default directories fill in missing local
 * paths.
 */
package com.evmeto.storage.service.cts3;

import com.evmeto.storage.model.StorageContent;
import com.evmeto.storage.service.StorageClientService;
import com.evmeto.storage.service.StorageServiceException;
import com.evmeto.storage.util.StorageUtil;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

/**
 * Both default directories are plain strings that only the setters below change;
 * defaultLocalSourceDirectory is read only by uploadObject(String, String), as a fallback prefix
 * for source paths that cannot be read.
 */
public class StorageClientServiceCTS3V2 extends StorageGenericServiceCTS3C2 implements
	StorageClientService
{
    // Private Fields
    private String defaultLocalSourceDirectory;
    /**
     * Put in place of any null or blank target directory by the download methods; until
     * setDefaultLocalTargetDirectory runs it is null, and that null is then what reaches
     * DownloadS3File.
     */
    private String defaultLocalTargetDirectory;

    @Override
    public void deleteObjectsOlderThanDays(int days) throws StorageServiceException{
	super.ConnectToCTS3();
	try {
	    // The day count is passed on unchecked, so what zero or negative values select is up to
	    // DeleteS3FileOlderThanDays; any failure comes back with the count and the cause's
	    // message.
	    ctS3Service.DeleteS3FileOlderThanDays(default_bucket, days);
	}catch(Exception e){
	    throw new StorageServiceException("Failed to delete S3 objects that older than "+days+" days.\n"+e.getMessage());
	}	
    }
    
    @Override
    public boolean assetExists(String assetId, String fileExt) throws StorageServiceException {
	log.debug("Check if the asset file exists for assetId: " + assetId
		+ ", fileExt: " + fileExt);
	// Assets are stored under "id.ext": assetId "A7" and fileExt "pdf" give "A7.pdf". Support
	// assets use the same scheme, so the same id and extension name the same object.
	return objectExists(assetId + "." + fileExt);
    }

    @Override
    public boolean assetTaskVersionExists(String assetTaskId) throws StorageServiceException {
	log.debug("Retrieve the storage object names for assetTaskId: "
		+ assetTaskId);
	// The "-" after the task id limits the listing to version objects such as "42-1000.xml".
	// Updated versions begin with "updated-", so they are not counted here, and one listed version
	// is enough for true.
	String[] objectNames = listStorageObjectsByPrefix(assetTaskId + "-");
	if (objectNames != null && objectNames.length > 0) {
	    return true;
	} else {
	    return false;
	}
    }

    @Override
    public boolean supportAssetExists(String supportAssetId, String fileExt) throws StorageServiceException {
	log.debug("Check if the support asset file exists for supportAssetId: "
		+ supportAssetId + ", fileExt: " + fileExt);
	return objectExists(supportAssetId + "." + fileExt);
    }

    @Override
    public void deleteAsset(String assetId, String fileExt) throws StorageServiceException {
	log.debug("Delete the asset file for assetId: " + assetId + ", fileExt: "
		+ fileExt);
	deleteObject(assetId + "." + fileExt);
    }

    @Override
    public void deleteAssetTaskVersions(String assetTaskId) throws StorageServiceException {
	log.debug("Retrieve the storage objects for assetTaskId: "
		+ assetTaskId);
	String[] objectNames = listStorageObjectsByPrefix(assetTaskId + "-");
	// Deletes versions one at a time in listing order. An empty listing deletes nothing, and a
	// failed delete throws and ends the loop, leaving earlier deletions in place.
	for (String objectName : objectNames) {
	    deleteObject(objectName);
	}
    }

    @Override
    public void deleteSupportAsset(String supportAssetId, String fileExt) throws StorageServiceException {
	log.debug("Delete the support asset file for supportAssetId: "
		+ supportAssetId + ", fileExt: " + fileExt);
	deleteObject(supportAssetId + "." + fileExt);
    }

    @Override
    public void deleteObject(String objectName) throws StorageServiceException {
	super.ConnectToCTS3();
	try {
	    // No existence check happens first, so whether deleting a missing object fails is decided
	    // by DeleteS3File.
	    ctS3Service.DeleteS3File(default_bucket,objectName);
	}catch(Exception e){
	    throw new StorageServiceException("Failed to delete object: " + objectName +
	    		 " from bucket: " + default_bucket+"\n"+e.getMessage());
	}
    }

    @Override
    public String downloadObject(String objectName, String targetDirectoryPath)
	    throws StorageServiceException {
	super.ConnectToCTS3();
	String downloadPath = null;
	// The name is validated before the existence check, so a rejected name never leads to a lookup
	// in the bucket.
	validateStorageObject(objectName);
	if (targetDirectoryPath == null
		|| targetDirectoryPath.trim().length() == 0) {
	    targetDirectoryPath = defaultLocalTargetDirectory;
	}
	// Checking first turns a missing object into a "can't find" error instead of a failed
	// download; objectExists connects again on its own.
	if(!objectExists(objectName)){
	    throw new StorageServiceException("can't find " +objectName + " from bucket: " +
	    		default_bucket);
	}
	log.debug("Download " + objectName + " to " + targetDirectoryPath);
	log.debug("Target file path: " + downloadPath);
	String downloadedFilePath = ctS3Service.DownloadS3File(default_bucket,objectName, targetDirectoryPath);
	// A null result from DownloadS3File counts as a failed download; otherwise the path it reports
	// is returned unchanged.
	if(downloadedFilePath==null){
	    throw new StorageServiceException("Failed to download " +objectName + " from bucket: " +
	    		default_bucket);	    
	}
	return downloadedFilePath;
    }
    
    @Override
    public InputStream getObjectDataStream(String objectName)
	    throws StorageServiceException {
	super.ConnectToCTS3();
	validateStorageObject(objectName);
	// Uses the same existence guard as downloadObject. The stream is handed back as it is, so
	// closing it falls to the caller.
	if(!objectExists(objectName)){
	    throw new StorageServiceException("can't find " +objectName + " from bucket: " +
	    		default_bucket);
	}
	return ctS3Service.getS3ObjectStream(default_bucket, objectName);	
    }
    

    @Override
    public String[] downloadAllAssetTaskVersions(String assetTaskId,
	    String targetDirectoryPath) throws StorageServiceException {
	log.debug("Retrieve the storage object names for assetTaskId: "
		+ assetTaskId);
	// Lists every plain version of the task and hands the names to downloadBatch, which returns
	// local paths at matching indices; a task with no versions gives an empty array.
	String[] objectNames = listStorageObjectsByPrefix(assetTaskId + "-");
	if (targetDirectoryPath == null
		|| targetDirectoryPath.trim().length() == 0) {
	    targetDirectoryPath = defaultLocalTargetDirectory;
	}
	log.debug("Batch downloading asset task versions to: "
		+ targetDirectoryPath);
	return downloadBatch(objectNames, targetDirectoryPath);
    }

    @Override
    public String[] downloadAllUpdatedAssetTaskVersions(String assetTaskId,
	    String targetDirectoryPath) throws StorageServiceException {
	log.debug("Retrieve the storage object names for assetTaskId: "
		+ assetTaskId);
	// The "updated-" prefix selects only updated versions: "updated-42-" matches
	// "updated-42-1000.xml" but not "42-1000.xml".
	String[] objectNames = listStorageObjectsByPrefix("updated-" + assetTaskId
		+ "-");
	if (targetDirectoryPath == null
		|| targetDirectoryPath.trim().length() == 0) {
	    targetDirectoryPath = defaultLocalTargetDirectory;
	}
	log.debug("Batch downloading asset task versions to: "
		+ targetDirectoryPath);
	return downloadBatch(objectNames, targetDirectoryPath);
    }

    @Override
    public String downloadAsset(String assetId, String fileExt,
	    String targetDirectoryPath) throws StorageServiceException {
	log.debug("Download the asset file for assetId: " + assetId
		+ ", fileExt: " + fileExt);
	if (targetDirectoryPath == null
		|| targetDirectoryPath.trim().length() == 0) {
	    targetDirectoryPath = defaultLocalTargetDirectory;
	}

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
	log.debug("Download the asset file for assetId: " + assetId
		+ ", fileExt: " + fileExt);
	if (targetDirectoryPath == null
		|| targetDirectoryPath.trim().length() == 0) {
	    targetDirectoryPath = defaultLocalTargetDirectory;
	}

	// Update-TM assets carry a "UTM-" prefix: assetId "A7" and fileExt "xml" give "UTM-A7.xml",
	// the same name that uploadUpdateTMAsset writes.
	return downloadObject("UTM-" + assetId + "." + fileExt, targetDirectoryPath);
    }

    @Override
    public InputStream getUpdateTMAssetStream(String assetId, String fileExt)
	    throws StorageServiceException {
	return getObjectDataStream("UTM-" + assetId + "." + fileExt);
    }

    @Override
    public String[] downloadBatch(String[] objectNames,
	    String targetDirectoryPath) throws StorageServiceException {
	if (targetDirectoryPath == null
		|| targetDirectoryPath.trim().length() == 0) {
	    targetDirectoryPath = defaultLocalTargetDirectory;
	}
	// The result array runs parallel to objectNames. Downloads run one after another, and the
	// first failure throws, so files already written stay on disk and no partial array is
	// returned.
	String[] downloadPaths = new String[objectNames.length];
	for (int i = 0; i < objectNames.length; i++) {
	    downloadPaths[i] = downloadObject(objectNames[i],
		    targetDirectoryPath);
	}
	return downloadPaths;
    }

    @Override
    public String downloadLatestAssetTaskVersion(String assetTaskId,
	    String targetDirectoryPath) throws StorageServiceException {
	log.debug("Determine the latest asset task version for assetTaskId: "
		+ assetTaskId);
	// The chosen name is whatever StorageUtil.parseLatestVersion picks from the listed "taskId-"
	// names. downloadObject then validates that name and checks that it exists before downloading.
	String objectName = StorageUtil.parseLatestVersion(listStorageObjectsByPrefix(assetTaskId
		+ "-"));
	if (targetDirectoryPath == null
		|| targetDirectoryPath.trim().length() == 0) {
	    targetDirectoryPath = defaultLocalTargetDirectory;
	}
	log.debug("Downloading latest asset task version: " + objectName
		+ " to: " + targetDirectoryPath);
	return downloadObject(objectName, targetDirectoryPath);
    }

    @Override
    public InputStream getLatestAssetTaskVersionStream(String assetTaskId)
	    throws StorageServiceException {
	// Picks the latest version the same way as downloadLatestAssetTaskVersion, but returns a
	// stream instead of a local file.
	String objectName = StorageUtil
		.parseLatestVersion(listStorageObjectsByPrefix(assetTaskId + "-"));
	return getObjectDataStream(objectName);
    }    
    
    @Override
    public String downloadLatestUpdatedAssetTaskVersion(String assetTaskId,
	    String targetDirectoryPath) throws StorageServiceException {
	log.debug("Determine the latest asset task version for assetTaskId: "
		+ assetTaskId);
	// Same selection as downloadLatestAssetTaskVersion, but over the "updated-taskId-" names only.
	String objectName = StorageUtil.parseLatestVersion(listStorageObjectsByPrefix("updated-"
		+ assetTaskId + "-"));
	if (targetDirectoryPath == null
		|| targetDirectoryPath.trim().length() == 0) {
	    targetDirectoryPath = defaultLocalTargetDirectory;
	}
	log.debug("Downloading latest asset task version: " + objectName
		+ " to: " + targetDirectoryPath);
	return downloadObject(objectName, targetDirectoryPath);
    }

    @Override
    public InputStream getLatestUpdatedAssetTaskVersionStream(String assetTaskId)
	    throws StorageServiceException {
	String objectName = StorageUtil
		.parseLatestVersion(listStorageObjectsByPrefix("updated-"
			+ assetTaskId + "-"));
	return getObjectDataStream(objectName);
    }    

    @Override
    public String downloadSupportAsset(String supportAssetId, String fileExt,
	    String targetDirectoryPath) throws StorageServiceException {
	log.debug("Download the support asset file for supportAssetId: "
		+ supportAssetId + ", fileExt: " + fileExt);
	// No directory defaulting happens here, because downloadObject puts
	// defaultLocalTargetDirectory in place of a null or blank path itself.
	return downloadObject(supportAssetId + "." + fileExt,
		targetDirectoryPath);
    }

    @Override
    public InputStream getSupportAssetStream(String supportAssetId, String fileExt)
	    throws StorageServiceException {
	return getObjectDataStream(supportAssetId + "." + fileExt);
    }    
    
    @Override
    public String[] listStorageObjects() throws StorageServiceException {
	    super.ConnectToCTS3();
	
	    try{
		// The listing is copied into a new array of the same size, in list order, and an empty
		// list gives a zero-length array. Any exception, including one thrown during the copy, is
		// reported as a listing failure with the cause's message.
		List<String> files = ctS3Service.ListS3Files(default_bucket);
		if(files.size()==0){
		    return new String[0];
		}
		String[] getFiles = new String[files.size()];
		 for(int i = 0; i < files.size(); i++){
			 getFiles[i] = files.get(i);
		 }
		 return getFiles;
	    }catch(Exception e){
		throw new StorageServiceException("Failed to List S3 objects.\n"+e.getMessage());
	    }	   
    }

    @Override
    public String[] listStorageObjectsByPrefix(String prefix)
	    throws StorageServiceException {
	    super.ConnectToCTS3();
	
	    try{
		// A prefix with no matches gives an empty array rather than null, which lets callers loop
		// over or measure the result directly.
		List<String> files = ctS3Service.ListS3FilesByPrefix(default_bucket,prefix);
		if(files.size()==0){
		    return new String[0];
		}
		String[] getFiles = new String[files.size()];
		 for(int i = 0; i < files.size(); i++){
			 getFiles[i] = files.get(i);
		 }
		 return getFiles;
	    }catch(Exception e){
		throw new StorageServiceException("Failed to List S3 objects.\n"+e.getMessage());
	    }
    }

    @Override
    public void setDefaultLocalSourceDirectory(String defaultLocalSourceDirectory) {
	this.defaultLocalSourceDirectory = defaultLocalSourceDirectory;
    }

    @Override
    public void setDefaultLocalTargetDirectory(String defaultLocalTargetDirectory) {
	this.defaultLocalTargetDirectory = defaultLocalTargetDirectory;
    }

	@Override
	public boolean objectExists(String objectName) throws StorageServiceException {
		super.ConnectToCTS3();
		try {
			// Any exception from IsS3FileExists becomes a StorageServiceException, so an error
			// during the check is never reported as a missing object.
			return ctS3Service.IsS3FileExists(default_bucket,objectName);
		    }catch(Exception e){
			throw new StorageServiceException("Failed to check file existing.\n"+e.getMessage());
		    }
	}



    @Override
    public String uploadObject(String objectName, String sourceFilePath)
	    throws StorageServiceException {
	log.debug("Grab the source file: " + sourceFilePath);
	File sourceFile = new File(sourceFilePath);

	log.debug("Make sure we can read the source file.");
	// A path that cannot be read as given is retried with defaultLocalSourceDirectory prepended by
	// plain concatenation. The directory therefore needs its own trailing separator: "in/" and
	// "a.xml" give "in/a.xml", while "in" gives "ina.xml".
	if (!sourceFile.exists() || !sourceFile.canRead()) {
	    String altSourceFilePath = defaultLocalSourceDirectory
		    + sourceFilePath;
	    log.debug("Unable to find source file, attempting the default path: "
		    + altSourceFilePath);
	    sourceFile = new File(altSourceFilePath);
	    if (!sourceFile.exists() || !sourceFile.canRead()) {
		throw new StorageServiceException(
			"Unable to read from file. Make sure the sourceFilePath is correct and the service has rights to read from the file. Passed: "
				+ sourceFilePath
				+ " - Alternate path attempted: "
				+ altSourceFilePath);
	    }
	    // The returned path is the one actually read, so callers can tell when the fallback was
	    // used.
	    sourceFilePath = altSourceFilePath;
	}

	validateStorageObject(objectName);
	super.ConnectToCTS3();
	// The result of the content overload is dropped, and this overload returns the local path
	// instead of what UploadToS3 reports.
	uploadObject(objectName, StorageContent.Factory.getFileStorageContent(sourceFile));
	return sourceFilePath;
    }

    @Override
    public String uploadObject(String objectName, StorageContent storageContent)
	    throws StorageServiceException {
	validateStorageObject(objectName);
	super.ConnectToCTS3();
	try {
	    // Returns whatever UploadToS3 reports. Any exception, including one from getDataStream, is
	    // rewrapped with only its message.
	    return ctS3Service.UploadToS3(default_bucket,objectName,storageContent.getDataStream());
	    }catch(Exception e){
		throw new StorageServiceException(e.getMessage());
	    }
	
    }

    @Override
    public String uploadAsset(String assetId, String fileExt, String sourceFilePath)
	    throws StorageServiceException {
	log.debug("Upload the asset file for assetId: " + assetId
		+ ", fileExt: " + fileExt);
	return uploadObject(assetId + "." + fileExt, sourceFilePath);
    }

    
    @Override
    public String uploadUpdateTMAsset(String assetId, String fileExt, String sourceFilePath)
	    throws StorageServiceException {
	log.debug("Upload the asset file for assetId: " + assetId
		+ ", fileExt: " + fileExt);
	return uploadObject("UTM-"+assetId + "." + fileExt, sourceFilePath);
    }

    @Override
    public String uploadAssetTaskVersion(String assetTaskId, String fileExt,
	    String sourceFilePath) throws StorageServiceException {
	log.debug("Upload the asset task version file for assetTaskId: "
		+ assetTaskId + ", fileExt: " + fileExt);
	// A version name appends the current time in milliseconds: task "42", time 1000 and "xml" give
	// "42-1000.xml", which matches the "42-" prefix that the listing and latest-version methods
	// search.
	String objectName = assetTaskId + "-" + new Date().getTime() + "."
		+ fileExt;
	return uploadObject(objectName, sourceFilePath);
    }

    @Override
    public String uploadUpdatedAssetTaskVersion(String assetTaskId,
	    String fileExt, String sourceFilePath) throws StorageServiceException {
	log.debug("Upload the updated asset task version file for assetTaskId: "
		+ assetTaskId + ", fileExt: " + fileExt);
	// Updated versions follow the same stamp scheme behind "updated-": the same inputs give
	// "updated-42-1000.xml".
	String objectName = "updated-" + assetTaskId + "-" + new Date().getTime()
		+ "." + fileExt;
	return uploadObject(objectName, sourceFilePath);
    }
    
    @Override
    public String uploadAsset(String assetId, StorageContent content)
	    throws StorageServiceException {
	// The extension comes from the content itself rather than from a parameter, so the object name
	// follows whatever getFileExtension returns.
	return uploadObject(assetId + "." + content.getFileExtension(), content);
    }

    @Override
    public String uploadUpdateTMAsset(String assetId, StorageContent content)
	    throws StorageServiceException {
	return uploadObject("UTM-"+assetId + "." + content.getFileExtension(), content);
    }

    @Override
    public String uploadAssetTaskVersion(String assetTaskId,
	    StorageContent content) throws StorageServiceException {
	String objectName = assetTaskId + "-" + new Date().getTime() + "."
		+ content.getFileExtension();
	return uploadObject(objectName, content);
    }

    @Override
    public String uploadUpdatedAssetTaskVersion(String assetTaskId,
	    StorageContent content) throws StorageServiceException {
	String objectName = "updated-" + assetTaskId + "-"
		+ new Date().getTime() + "." + content.getFileExtension();
	return uploadObject(objectName, content);
    }

    @Override
    public String uploadSupportAsset(String supportAssetId,
	    StorageContent content) throws StorageServiceException {
	return uploadObject(supportAssetId + "." + content.getFileExtension(), content);
    }

    @Override
    public void setStorageBucket(String storageBucket) {
	// The bucket value is handed to the superclass's setBucket, which decides how it is stored.
	super.setBucket(storageBucket);
    }

    @Override
    public String[] uploadBatch(String[] objectNames, String[] sourceFilePaths)
	    throws StorageServiceException {
	try {
	    // objectNames and sourceFilePaths pair by index, and the length of objectNames drives the
	    // loop. A shorter sourceFilePaths array raises an index exception that is rewrapped like
	    // any upload failure, and uploads done before a failure stay in the bucket.
	    for (int i = 0; i < objectNames.length; i++) {
		String objectName = objectNames[i];
		String sourceFilePath = sourceFilePaths[i];		
		    uploadObject(objectName, sourceFilePath);		
	    }
	    // Returns the input paths unchanged, not any fallback paths that uploadObject may have
	    // used.
	    return sourceFilePaths;
	} catch (Exception e) {
	    throw new StorageServiceException(e.getMessage());
	}
    }

    @Override
    public String uploadSupportAsset(String supportAssetId,
	    String fileExt, String sourceFilePath) throws StorageServiceException {
	log.debug("Upload the support asset file for supportAssetId: "
		+ supportAssetId + ", fileExt: " + fileExt);
	return uploadObject(supportAssetId + "." + fileExt, sourceFilePath);
    }
    
}
