/*
 * Copies a PDF asset, named by a string resource, into internal storage and opens it through a
 * FileProvider content URI. runIntent sets the order: read the name, ensure a directory, copy the
 * asset, build the URI, then ask the package manager for any PDF viewer. If one exists,
 * openUsingGenericViewer launches a view intent that any app may take. Otherwise, or when that
 * launch fails, openUsingAdobe targets one reader package; if that package is missing, it offers a
 * dialog whose positive button opens a store page through StoreLinks. The class has no fields, so
 * nothing is kept between calls.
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
import java.util.List;

@SuppressWarnings("all")
public class Pdf16486 {

	/**
	 * Null is skipped and a close failure is only logged, so the finally block in
	 * createProviderFile can pass streams that were never opened.
	 */
	private void close(Closeable closeable) {
		if (closeable == null) return;
		try {
			closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private boolean createActivityFolder(final Context context) {
    // Builds files/Pdf16486 under internal storage; the result is true when the directory already
    // exists or mkdirs created it along with any missing parents.
    File folder = new File(context.getFilesDir() + File.separator + "Pdf16486");
    return folder.exists() || folder.mkdirs();
  }
	
  private boolean createProviderFile(final Context context, final String fileAssetName, final File providerFile) {	    
    if (providerFile.exists()) {
      providerFile.delete();
    }

		InputStream fileInputStream = null;
		FileOutputStream os = null;				
		
		try {
		  fileInputStream = context.getAssets().open(fileAssetName);
		  os = new FileOutputStream(providerFile);
      byte[] buffer = new byte[1024];
      int count;
      // read returns -1 at end of stream; a 2500-byte asset, for example, is copied as chunks of
      // 1024, 1024 and 452 bytes.
      while ((count = fileInputStream.read(buffer)) > 0) {
        os.write(buffer, 0, count);
      }
    } catch (IOException ex) {
      ex.printStackTrace();
      // A missing asset or a failed write returns false, which makes runIntent stop before any URI
      // is built; the finally block still closes both streams.
      return false;
    }
		finally {
			close(fileInputStream);
			close(os);   
		}
	  return true;
  }
  
  private Intent getBasePDFIntent(final Uri data) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(data, "application/pdf");
    
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    return intent;
  }

  private Intent getDataAndTypePDFIntent(final Uri data) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(data, "application/pdf");
    // Lets the receiving app read the content URI, which points into this app's private files
    // directory.
    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    return intent;
  }
  
  // True when at least one installed app can view the PDF.
  boolean isMoreThanOnePDFReaderInstalled(final Context context, final Uri data) {
    boolean result = false;
    
    if (context != null) {
      Intent intent = getBasePDFIntent(data);      
      List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(
          intent, 
          PackageManager.MATCH_DEFAULT_ONLY);
      result = (apps != null && !apps.isEmpty());
    }
    
    return result;
  }

  void openUsingAdobe(final Context context, final Uri data) {
    if (context == null && data == null) {
      return;
    }
        
    Intent intent = getDataAndTypePDFIntent(data);
    // Limits resolution to one package; when it is not installed, startActivity throws
    // ActivityNotFoundException and the dialog below is offered.
    intent.setPackage("com.adobe.reader");

    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      try {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
            .setTitle("Adobe Reader")
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setCancelable(true)
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                if (StoreLinks.isAmazonStore()) {
  				        StoreLinks.openStoreLink(context, "amzn://apps/android?p=com.adobe.reader",
  				            "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
  				      } else if (StoreLinks.isSamsungStore()) {
  				        final String storeLink = StoreLinks.getSamsungStoreLink("com.adobe.reader");
  				        StoreLinks.openStoreLink(context, storeLink, "http://www.samsungapps.com/topApps/search.as?q=PDF");
  				      } else {
  				        StoreLinks.openStoreLink(context, "market://details?id=com.adobe.reader",
  				            "https://play.google.com/store/apps/details?id=com.adobe.reader");
  				      }				  				
              }
            })
            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
              }
            });
        builder.create().show();          
      } catch (ActivityNotFoundException e2) {
        // Reached when showing the dialog throws ActivityNotFoundException; the
        // market_not_installed text appears as a short toast instead.
        Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show(); 
      }
    }    
  }
  
  void openUsingGenericViewer(final Context context, final Uri data) {
    if (context == null && data == null) {
      return;
    }
        
    Intent intent = getDataAndTypePDFIntent(data);

    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      // No activity took the open intent, so the fixed reader package is tried, which ends in the
      // store dialog if it is absent too.
      openUsingAdobe(context, data);
    }    
  }

  public void runIntent(final Context context) {
    final String fileName = context.
        getApplicationContext().
        getResources().
        getString(R.string.Pdf16486_pdf);
    // An empty resource name means there is no PDF to show, so nothing is written or launched.
    if ("".equals(fileName)) {
      return;
    }
	  if (!createActivityFolder(context)) {
      return;
    }
    final File file = new File(context.getFilesDir(), fileName);
    if (!createProviderFile(context, fileName, file)) {
      return;
    }

    // FileProvider maps the file to a content URI under this authority; it throws
    // IllegalArgumentException when the provider's configured paths do not cover the file.
    Uri intentSource = FileProvider.getUriForFile(context, "com.mivorio.dev212145.app291933", file);
    if (isMoreThanOnePDFReaderInstalled(context, intentSource)) {
      openUsingGenericViewer(context, intentSource);
    } else {
      openUsingAdobe(context, intentSource);
    }
  }  

}
