/*
 * Copies a PDF stored as an app asset into internal storage and hands it to an outside PDF viewer.
 * runIntent drives the whole path: it reads the asset name from a string resource, makes sure a
 * folder named after the class exists, copies the asset, wraps the copy in a FileProvider content
 * URI, then opens it either with any matching viewer or with one fixed reader package. If that
 * package is missing, a dialog offers store links picked by StoreLinks. The class has no fields,
 * so each call depends only on its arguments and device state.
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

public class Pdf16489
{
    /**
     * Accepts null so the finally block can pass streams that were never opened; a failing close
     * is only printed, not rethrown.
     */
    private void close(Closeable closeable)
    {
            if (closeable == null) {
                return;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    /**
     * True when the folder under getFilesDir() already exists or mkdirs succeeds; runIntent stops
     * silently on false.
     */
    private boolean createActivityFolder(Context context)
    {
        File subdirectory = new File(context.getFilesDir() + File.separator + "Pdf16489");
        return subdirectory.exists() || subdirectory.mkdirs();
    }

    /**
     * Writes a fresh copy of the asset with the same name; any IOException while opening, reading
     * or writing makes it return false.
     */
    private boolean createProviderFile(Context context, String fileName, File file)
    {
        if (file.exists()) {
            file.delete();
        }

        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(fileName);
            out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns 0 or -1; a 2500-byte asset, for
            // example, is written as 1024, 1024 and 452 bytes.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
            close(out);
        }
        return true;
    }

    private Intent getBasePDFIntent(Uri data) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(data, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        return intent;
    }

    /**
     * Unlike the query intent, this one carries the read grant, which the receiving viewer needs
     * to open the FileProvider URI; setFlags replaces earlier flags rather than adding to them.
     */
    private Intent getDataAndTypePDFIntent(Uri fileUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, "application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        return intent;
    }

    /**
     * Returns true as soon as at least one default-category activity handles a PDF view intent,
     * and false for a null context or an empty result.
     */
    boolean isMoreThanOnePDFReaderInstalled(Context context, Uri path) {
        boolean isInstalled = false;
        if (context != null) {
            Intent pdfIntent = getBasePDFIntent(path);
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resInfo = packageManager.queryIntentActivities(pdfIntent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (resInfo != null && !resInfo.isEmpty()) {
                isInstalled = true;
            }
        }
        return isInstalled;
    }

    /**
     * Limits the intent to one package; startActivity throws ActivityNotFoundException when that
     * package is absent, and the catch then builds the install dialog.
     */
    void openUsingAdobe(final Context context, final Uri path) {
        if (context != null || path != null) {
            Intent pdfIntent = getDataAndTypePDFIntent(path);
            pdfIntent.setPackage("com.adobe.reader");
            try {
                context.startActivity(pdfIntent);
            } catch (ActivityNotFoundException ex) {
                try {
                    // Offer to install Adobe Reader from the store this build targets
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Adobe Reader").setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int whichButton) {
                                    // The store checks run in order and the first match picks the
                                    // links; each branch passes StoreLinks an in-store link and a
                                    // web link, and the last branch is used when neither check
                                    // matches.
                                    if (StoreLinks.isAmazonStore()) {
                                        StoreLinks.openStoreLink(context, "amzn://apps/android?p=com.adobe.reader",
                                                "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                    } else if (StoreLinks.isSamsungStore()) {
                                        String storeLink = StoreLinks.getSamsungStoreLink("com.adobe.reader");
                                        StoreLinks.openStoreLink(context, storeLink, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                    } else {
                                        StoreLinks.openStoreLink(context, "market://details?id=com.adobe.reader",
                                                "https://play.google.com/store/apps/details?id=com.adobe.reader");
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            });
                    builder.create().show();
                } catch (ActivityNotFoundException e) {
                    // If ActivityNotFoundException escapes the dialog code, a short toast with the
                    // market_not_installed text is shown instead.
                    Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Sets no package, so the system picks any matching viewer; if no activity takes the intent,
     * it falls back to openUsingAdobe.
     */
    void openUsingGenericViewer(Context context, Uri path) {
        if (context != null || path != null) {
            Intent pdfIntent = getDataAndTypePDFIntent(path);
            try {
                context.startActivity(pdfIntent);
            } catch (ActivityNotFoundException e) {
                openUsingAdobe(context, path);
            }
        }
    }

    /**
     * Each step must succeed before the next runs, so an empty resource name, a folder that cannot
     * be made or a failed copy ends the call with no message.
     */
    public void runIntent(Context context){
        String fileName = context.getApplicationContext().getResources().getString(R.string.Pdf16489_pdf);
        if (!"".equals(fileName)) {
            if (createActivityFolder(context)) {
                File file = new File(context.getFilesDir(), fileName);
                if (createProviderFile(context, fileName, file)) {
                    // The authority must match a FileProvider declared for the app, and the file
                    // must be under one of its shared paths, or getUriForFile throws
                    // IllegalArgumentException.
                    final Uri uri = FileProvider.getUriForFile(context, "com.mivorio.dev212145.app291933", file);
                    if (isMoreThanOnePDFReaderInstalled(context, uri)) {
                        openUsingGenericViewer(context, uri);
                    } else {
                        openUsingAdobe(context, uri);
                    }
                }
            }
        }

    }
}
