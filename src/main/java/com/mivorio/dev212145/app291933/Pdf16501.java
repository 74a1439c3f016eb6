/*
 * Copies a PDF asset, named by a string resource, into the app's files directory, turns the copy
 * into a FileProvider content URI and starts a viewer for it. runIntent sets the order: folder
 * check, copy, URI, then a package query that chooses between any matching viewer and one fixed
 * reader package. openUsingGenericViewer falls back to openUsingAdobe when nothing takes the
 * intent, and that method falls back to an install prompt. No fields are kept, so every runIntent
 * call redoes the copy.
 */
package com.mivorio.dev212145.app291933;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

// Copies a bundled PDF asset and opens it in a PDF viewer
public class Pdf16501 {

	/**
	 * Accepts null because a stream may never have been opened, and only logs an IOException so
	 * cleanup cannot override the copy's result.
	 */
	private void close(Closeable closeable) {
		if (closeable == null) {
			return;
		}

		try {
			closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private boolean createActivityFolder(Context context) {
		File folder = new File(context.getFilesDir() + java.io.File.separator + "Pdf16501");
		// True when the folder already exists or mkdirs creates it; runIntent stops when this is
		// false.
		return folder.exists() || folder.mkdirs();
	}

	/**
	 *  Copy the resource from assets to our own FileProvider
	 *
	 * @param context Activity context
	 * @param assetName Name of an asset to retrieve
	 * @param outFile Where to copy the asset
	 * @return true on success
	 */
	private boolean createProviderFile(Context context, String assetName, File outFile) {
		if (outFile.exists()) {
			outFile.delete();
		}

		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			inputStream = context.getAssets().open(assetName);
			outputStream = new FileOutputStream(outFile);

			byte[] buf = new byte[1024]; // buffer size is 1K
			int len;
			// read returns -1 at the end of the asset, so a 2500-byte asset arrives as 1024, 1024
			// and 452 bytes, and only len bytes of each chunk are written.
			while ((len = inputStream.read(buf)) > 0) {
				outputStream.write(buf, 0, len);
			}

			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(inputStream);
			close(outputStream);
		}
	}

	private Intent getBasePDFIntent(Uri uri) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/pdf");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}

	private Intent getDataAndTypePDFIntent(Uri uri) {
		Intent intent = getBasePDFIntent(uri);
		// Lets the launched viewer read the content URI although the file sits in app-private
		// storage; setFlags replaces flags, harmless on this fresh intent.
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}

	/**
	 * True when at least one activity answers the base intent; MATCH_DEFAULT_ONLY keeps only those
	 * accepting CATEGORY_DEFAULT, as startActivity needs, and a null context gives false.
	 */
	boolean isMoreThanOnePDFReaderInstalled(Context context, Uri target) {
		boolean pdfReaderInstalled = false;

		if (context != null) {
			Intent intent = this.getBasePDFIntent(target);
			List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if(resolveInfo != null && !resolveInfo.isEmpty()) {
				pdfReaderInstalled = true;
			}
		}

		return pdfReaderInstalled;
	}

	void openUsingAdobe(final Context context, Uri uri) {
	    if (context == null && uri == null) {
	        return;
	    }

	    Intent intent = this.getDataAndTypePDFIntent(uri);
	    // setPackage limits resolution to that one package, so startActivity throws
	    // ActivityNotFoundException when it is missing instead of choosing another app.
	    intent.setPackage("com.adobe.reader");

	    try
	    {
	        // Try Adobe Reader directly
	        context.startActivity(intent);
	    }
	    catch (android.content.ActivityNotFoundException e)
	    {
	        // Adobe Reader is not installed
	        try
	        {
	            AlertDialog.Builder builder;
	            builder = new AlertDialog.Builder(context);
	            // The positive button picks a store link pair by checking
	            // StoreLinks.isAmazonStore, then isSamsungStore, else a default pair; the negative
	            // button only cancels.
	            builder.setTitle("Adobe Reader").setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int id) {
	                    if(StoreLinks.isAmazonStore()) {
	                        StoreLinks.openStoreLink(context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
	                    }
	                    else if(StoreLinks.isSamsungStore()) {
	                        String storeLink = StoreLinks.getSamsungStoreLink("com.adobe.reader");
	                        StoreLinks.openStoreLink(context, storeLink, "http://www.samsungapps.com/topApps/search.as?q=PDF");
	                    }
	                    else {
	                        StoreLinks.openStoreLink(context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader");
	                    }
	                }
	            }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int id) {
	                    dialog.cancel();
	                }
	            });
	            builder.create().show();
	        }
	        catch (android.content.ActivityNotFoundException e2) {
	            // Market is not installed
	            Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
	        }
	    }
	}

	void openUsingGenericViewer(Context context, Uri uri) {
		if (context == null && uri == null) {
			return;
		}

		Intent intent = this.getDataAndTypePDFIntent(uri);

		try {
			// No package is set, so any matching viewer may open the file; when none exists the
			// fixed-package path takes over.
			context.startActivity(intent);
		} catch (android.content.ActivityNotFoundException e) {
			this.openUsingAdobe(context, uri);
		}
	}

	//! Start the activity
	public void runIntent(Context context) {
		String assetName = context.getApplicationContext().getResources().getString(R.string.Pdf16501_pdf);
		if (!"".equals(assetName) && createActivityFolder(context)) {
			File outFile = new File(context.getFilesDir(), assetName);
			if (createProviderFile(context, assetName, outFile)) {
				// The authority must match a FileProvider declared for this app and outFile must
				// lie under one of its configured paths, or getUriForFile throws
				// IllegalArgumentException.
				Uri pdfPath = FileProvider.getUriForFile(context, "com.mivorio.dev212145.app291933", outFile);

				// With at least one matching activity any viewer is launched; with none the fixed
				// package is tried directly.
				if (isMoreThanOnePDFReaderInstalled(context, pdfPath)) {
					openUsingGenericViewer(context, pdfPath);
				}
				else {
					openUsingAdobe(context, pdfPath);
				}
			}
		}
	}
} // class Pdf16501
