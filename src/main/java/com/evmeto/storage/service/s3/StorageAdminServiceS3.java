/*
 * Administers S3 buckets and objects through the AmazonS3 client obtained from the inherited
 * getS3Service. Each SDK call runs inside a try block that rewraps SdkClientException, the base
 * type of SDK client and service errors, as StorageServiceException. The listing methods page
 * through ObjectListing results until a response is no longer truncated. forceDeleteStorageBucket
 * builds on listing and on single-object deletes to empty a bucket before removing it.
 */
package com.evmeto.storage.service.s3;

import com.amazonaws.SdkClientException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.CopyObjectRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.evmeto.storage.model.enm.StoragePermission;
import com.evmeto.storage.service.StorageAdminService;
import com.evmeto.storage.service.StorageServiceException;

import java.util.ArrayList;
import java.util.List;

public class StorageAdminServiceS3 extends StorageGenericServiceS3 implements StorageAdminService {

		@Override
		public void copyStorageObject(String storageBucket, String sourceStorageObject, String targetStorageObject)
				throws StorageServiceException {

			AmazonS3 s3Service = super.getS3Service();
			try {
				// Both existence checks run before any copy, so a missing source or an already
				// present target ends the call with no change made.
				boolean isSourceFileExists = s3Service.doesObjectExist(storageBucket, sourceStorageObject);
				boolean isTargetFileExists = s3Service.doesObjectExist(storageBucket, targetStorageObject);

				if (!isSourceFileExists) {
					throw new StorageServiceException("Source Object:[" +  sourceStorageObject + "] doesn't not exist.");			
				}

				if (isTargetFileExists) {
					throw new StorageServiceException("Target Object:[" +  targetStorageObject + "] exists already.");
				}
				CopyObjectRequest copyObjectRequest = new CopyObjectRequest(storageBucket, sourceStorageObject,
						storageBucket, targetStorageObject);
				// The source ACL is fetched and set on the request, so the copy carries the same
				// grants as the original instead of the default ones.
				copyObjectRequest.setAccessControlList(s3Service.getObjectAcl(storageBucket, sourceStorageObject));

				s3Service.copyObject(copyObjectRequest);
			} catch (SdkClientException e) {
				throw new StorageServiceException(e);
			}
		}

		@Override
		public void createStorageBucket(String storageBucket) throws StorageServiceException {
		AmazonS3 s3Service = super.getS3Service();
		try {
			log.debug("Check to see if the storage bucket exists and is accessible.");
			// The bucket is created only when doesBucketExist reports false, so calling this on an
			// existing bucket changes nothing.
			if (!s3Service.doesBucketExist(storageBucket)) {
				log.debug("Unable to find an existing storage bucket. Creating a new one.");
				s3Service.createBucket(storageBucket);
				log.debug("S3 storage bucket created: " + storageBucket);
			}
		} catch (SdkClientException e) {
			throw new StorageServiceException(e);
		}
		}

		@Override
		public void deleteStorageBucket(String storageBucket) throws StorageServiceException {
			AmazonS3 s3Service = super.getS3Service();
			try {
				// A missing bucket is skipped without error. S3 rejects deleting a bucket that
				// still holds objects, which forceDeleteStorageBucket handles by emptying the
				// bucket first.
				if (s3Service.doesBucketExist(storageBucket)) {
					s3Service.deleteBucket(storageBucket);
				}
			} catch (SdkClientException e) {
				throw new StorageServiceException(e);
			}
		}

		@Override
		public void forceDeleteStorageBucket(String storageBucket) throws StorageServiceException {
			// Keys are deleted one request at a time. A bucket with 2500 objects costs one listing
			// pass plus 2500 delete calls before the bucket itself is removed.
			String[] objects =  listStorageObjects(storageBucket);
			for (int i = 0; i < objects.length; i++) {
				deleteStorageObject(storageBucket, objects[i]);
			}
			deleteStorageBucket(storageBucket);

		}

		@Override
		@Deprecated
		public void addGrant(String storageBucket, String email, StoragePermission storagePermission) throws StorageServiceException {
			// Always throws, whatever the arguments; access is expected to come from the account's
			// identity management.
			throw new UnsupportedOperationException("Permissions should be handled by account management system like IAM.");
		}

		@Override
		public void deleteStorageObject(String storageBucket, String storageObject) throws StorageServiceException {
			AmazonS3 s3Service = super.getS3Service();
			try {
				s3Service.deleteObject(storageBucket, storageObject);
			} catch (SdkClientException e) {
				throw new StorageServiceException(e);
			}
		}


		@Override
		public String[] listStorageBuckets() throws StorageServiceException {
			AmazonS3 s3Service = super.getS3Service();

			try {
				log.debug("Retrieve the list of buckets.");
				List<Bucket> s3Buckets = s3Service.listBuckets();
				log.debug("Found " + s3Buckets.size() + " S3 buckets.");
				// Names are copied in the order listBuckets returns them, and zero buckets gives
				// an empty array.
				String[] storageBuckets = new String[s3Buckets.size()];
				int i = 0;
				for (Bucket s3Bucket : s3Buckets) {
					storageBuckets[i] = s3Bucket.getName();
					i++;
				}
				return storageBuckets;
			} catch (SdkClientException e) {
				throw new StorageServiceException(e);
			}
		}

		@Override
		public String[] listStorageObjects(String storageBucket) throws StorageServiceException {
			AmazonS3 s3Service = super.getS3Service();
			List<String> objectNames = new ArrayList<String>();
			try {
				ObjectListing s3Objects = s3Service.listObjects(storageBucket);
				// S3 returns keys in pages of at most 1000, and isTruncated tells whether another
				// page follows. For example, 2500 keys are gathered over three pages.
				boolean hasMore = true;
				while(hasMore){
		               for(S3ObjectSummary object : s3Objects.getObjectSummaries()){
		                   objectNames.add(object.getKey());
		               }
		               hasMore = s3Objects.isTruncated();
		               s3Objects = s3Service.listNextBatchOfObjects(s3Objects);
		           }
			} catch (SdkClientException e) {
				throw new StorageServiceException(e);
			}

			return objectNames.toArray(new String[0]);
		} 

		@Override
		public String[] listStorageObjectsByPrefix(String storageBucket, String prefix) throws StorageServiceException {
			AmazonS3 s3Service = super.getS3Service();
			List<String> objectNames = new ArrayList<String>();
			try {
				// S3 applies the prefix filter itself. Paging works the same way as in
				// listStorageObjects, and the next-batch request keeps the prefix from the
				// previous listing.
				ObjectListing s3Objects = s3Service.listObjects(storageBucket, prefix);
				boolean hasMore = true;
				while(hasMore){
		               for(S3ObjectSummary object : s3Objects.getObjectSummaries()){
		                   objectNames.add(object.getKey());
		               }
		               hasMore = s3Objects.isTruncated();
		               s3Objects = s3Service.listNextBatchOfObjects(s3Objects);
		           }
			} catch (SdkClientException e) {
				throw new StorageServiceException(e);
			}

			return objectNames.toArray(new String[0]);
		} 

	}
