/*
 * Copies a PDF asset, named by a string resource, into the app's files directory and opens it in
 * an external viewer. runIntent drives the flow: it prepares a folder, copies the asset with
 * createProviderFile, wraps the copy in a FileProvider content URI, then asks the PackageManager
 * whether any activity views PDFs. If one does, openUsingGenericViewer lets the system choose the
 * viewer. Otherwise, or if that launch fails, openUsingAdobe targets the com.adobe.reader package
 * and offers a store dialog when that package is absent.
 */
package com.mivorio.dev212145.app291933;

import android.content.ActivityNotFoundException;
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

public class Pdf16484 {
	/**
	 * Returns true if the Pdf16484 folder already exists or mkdirs() creates it; runIntent stops
	 * on false. The PDF copy is written to the files directory root, not into this folder.
	 */
	private boolean createActivityFolder(Context context) {
		File dir = new File(context.getFilesDir() + File.separator + "Pdf16484");

		if (dir.exists()) {
			return true;
		}
		
		if (dir.mkdirs()) {
			return true;			
		} else {
			return false;
		}
	}
	

	/**
	 * Null is ignored, which covers a stream that never opened, and a failing close() is only
	 * printed, so cleanup never throws.
	 */
	private void close(Closeable c) {
	    if (c == null) return;
	    try {
	        c.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	}
	
	// Copies the bundled asset into the app's files directory so it can be shared through the FileProvider.
	private boolean createProviderFile(Context ctx, String filename, File outputFile) {		
		// An earlier copy is removed so each call writes the asset afresh.
		if (outputFile.exists()) {
			outputFile.delete();
		}	
		
		InputStream in = null;
		OutputStream out = null;
		try {
			in = ctx.getAssets().open(filename);
			out = new FileOutputStream(outputFile);
			byte[] buffer = new byte[1024];
			int read;
			// read() returns -1 at end of stream, and each pass writes only the bytes read, so a
			// 2500-byte asset goes out as 1024, 1024 and 452 bytes.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A missing asset or a write error makes runIntent stop; the finally block still
			// closes both streams.
			return false;
		} finally {
			close(in);
			close(out);
		}
		
		return true;
	}
	

	/**
	 * Used only to query matching activities, so it needs no permission flag.
	 */
	private Intent getBasePDFIntent(Uri pdfUri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(pdfUri, "application/pdf");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}
	

	private Intent getDataAndTypePDFIntent(Uri pdfUri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(pdfUri, "application/pdf");	
		// Grants the receiving viewer read access to the FileProvider URI, which it could not open
		// otherwise.
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      	intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}
	

	boolean isMoreThanOnePDFReaderInstalled(Context ctx, Uri pdfUri) {
		boolean result = false;
		if (ctx != null) {
			final Intent pdfViewerIntent = getBasePDFIntent(pdfUri);
			final PackageManager pm = ctx.getPackageManager();

	      		// MATCH_DEFAULT_ONLY keeps activities that declare CATEGORY_DEFAULT, as
	      		// startActivity requires; any match gives true, while a null ctx or an empty
	      		// result gives false.
	      		List<ResolveInfo> resInfo = pm.queryIntentActivities(pdfViewerIntent, PackageManager.MATCH_DEFAULT_ONLY);
	      		if (resInfo != null) {
	      			if (!resInfo.isEmpty()) {
	      				result = true;
	      			}
	      		}
		}
      		return result;
	}

	
	void openUsingAdobe(final Context ctx, Uri pdfUri) {
		if (ctx == null && pdfUri == null) { return; }
		
		Intent i = getDataAndTypePDFIntent(pdfUri);
		// With the package set, startActivity throws ActivityNotFoundException when that package
		// is not installed, which leads to the dialog.
		i.setPackage("com.adobe.reader");
		try {
			ctx.startActivity(i);
			
		} catch (ActivityNotFoundException e) {
			// Adobe Reader is missing: offer to open its store page
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setTitle("Adobe Reader")
				.setIcon(android.R.drawable.ic_dialog_alert)
					.setCancelable(true)
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The StoreLinks checks decide the store, and each branch passes
							// openStoreLink an app-scheme link and a web link.
							if (StoreLinks.isAmazonStore() == true) {
								StoreLinks.openStoreLink(
										ctx,
										"amzn://apps/android?p=com.adobe.reader",
								"http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
							} else if (StoreLinks.isSamsungStore() == true) {
								String storeLink = StoreLinks
										.getSamsungStoreLink("com.adobe.reader");
								StoreLinks
								.openStoreLink(ctx, storeLink,
										"http://www.samsungapps.com/topApps/search.as?q=PDF");
							} else {
								StoreLinks
								.openStoreLink(ctx,
										"market://details?id=com.adobe.reader",
								"https://play.google.com/store/apps/details?id=com.adobe.reader");
							}
						}
					})
					.setNegativeButton(android.R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
				builder.create().show();
			} catch (ActivityNotFoundException e2) {
				// Reached if building or showing the dialog throws ActivityNotFoundException.
				Toast.makeText(ctx, R.string.market_not_installed, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}	
	
	void openUsingGenericViewer(Context ctx, Uri pdfUri) {
		if (ctx == null && pdfUri == null) { return; }
		
		Intent i = getDataAndTypePDFIntent(pdfUri);
		try {		
			// Without a target package the system resolves any PDF viewer; a failed launch falls
			// back to openUsingAdobe.
			ctx.startActivity(i);
		} catch (ActivityNotFoundException e) {			
			openUsingAdobe(ctx, pdfUri);
		}
	}

    public void runIntent(Context context) {
		// The same string names both the asset to read and the output file.
		String filename = context.getApplicationContext().getResources().getString(R.string.Pdf16484_pdf);
		
        if (filename.isEmpty()) return;        	                
        if (!createActivityFolder(context)) return;
        
        File outputFile = new File(context.getFilesDir(), filename);
        if (!createProviderFile(context, filename, outputFile)) return;
        
        // The authority must match the manifest's FileProvider, and outputFile must lie under its
        // configured paths, or getUriForFile throws IllegalArgumentException.
        Uri pdfUri = FileProvider.getUriForFile(context, "com.mivorio.dev212145.app291933", outputFile);        
        if (isMoreThanOnePDFReaderInstalled(context, pdfUri)) {
        	openUsingGenericViewer(context, pdfUri);
        } else {
        	openUsingAdobe(context, pdfUri);
        }
    }

}
