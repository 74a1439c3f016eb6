package com.mivorio.dev212145.app291933;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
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

/**
 * Each class copies one bundled PDF asset into internal storage and opens it in a viewer. The
 * asset name comes from a string resource, and an empty name means nothing happens.
 */
public class Pdf16498 {

    /**
     * close a given connection
     *
     * @param closeable a open stream or similiar
     */
    private void close(Closeable closeable) {

        if (closeable == null)
            return;

        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the folder for this activity under /files/{ClassName}
     *
     * @param context caller activities context
     * @return true if folder did already exist or was created successfully
     */
    private boolean createActivityFolder(Context context) {

        File dir = new File(context.getFilesDir() + File.separator + "Pdf16498");
        // If the folder already exists this returns true. Otherwise it returns the result of
        // mkdirs, so a failed create stops runIntent before any copy.
        if (!dir.exists())
            return dir.mkdirs();
        return true;
    }

    /**
     * copy content of assets/fileName into the given file
     *
     * @param context  caller activities context
     * @param fileName asset filename
     * @param file     file to fill with content of asset
     * @return true if the file could be successfully createad or updated
     */
    private boolean createProviderFile(Context context, String fileName, File file) {

        // Any earlier copy is removed first, so each run writes the asset fresh.
        if (file.exists())
            file.delete();

        AssetManager am = context.getAssets();

        InputStream in = null;
        OutputStream out = null;
        try {

            in = am.open(fileName);
            out = new FileOutputStream(file);

            byte buf[] = new byte[1024];
            int len;
            // Copies in 1024-byte chunks. For example, a 2500-byte asset is written as 1024, 1024
            // and 452 bytes, and then read returns -1.
            while ((len = in.read(buf)) > 0)
                out.write(buf, 0, len);

        } catch (IOException e) {
            e.printStackTrace();
            // On any open, read or write failure the method reports false and runIntent stops. A
            // partly written file may stay on disk.
            return false;
        } finally {
            // Both streams are closed on every path, including when open threw and left them null,
            // since close skips null.
            close(in);
            close(out);
        }
        return true;
    }

    /**
     * basic intent to start the pdf viewer
     *
     * @param pdfFile pdf file to open
     * @return basic intent to open pdf viewer with given file
     */
    private Intent getBasePDFIntent(Uri pdfFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(pdfFile, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * intent to start the pdf viewer with read permission on given data
     *
     * @param pdfFile pdf file to read
     * @return intent to open a generic pdf viewer
     */
    private Intent getDataAndTypePDFIntent(Uri pdfFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(pdfFile, "application/pdf");
        // The read grant lets the receiving viewer open the FileProvider content URI. setFlags
        // replaces any flags set before it.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * check if there is at least one pdf reader installed
     *
     * @param pdfFile pdf file to check with
     * @return true if there are apps that could open pdf files
     */
    boolean isMoreThanOnePDFReaderInstalled(Context context, Uri pdfFile) {

        if (context != null) {

            //make a basic intent
            Intent intent = getBasePDFIntent(pdfFile);

            PackageManager pm = context.getPackageManager();
            // MATCH_DEFAULT_ONLY limits results to activities that accept CATEGORY_DEFAULT, the
            // set an implicit startActivity resolves against.
            List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            // A single matching app is enough to return true.
            return resInfo != null && !resInfo.isEmpty();
        }
        return false;
    }

    /**
     * try to open pdf file within a specific pdf reader
     *
     * @param pdfFile pdf file to open
     */
    void openUsingAdobe(final Context context, Uri pdfFile) {

        // A null context or URI does nothing.
        if (context == null || pdfFile == null) {
            return;
        }

        Intent intent = getDataAndTypePDFIntent(pdfFile);
        // With the package pinned, the intent resolves only to that one app. If it is absent,
        // startActivity throws ActivityNotFoundException.
        intent.setPackage("com.adobe.reader");
        try {
            // Like the generic path, this intent carries the read grant flag.
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Adobe Reader")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                String packageName = "com.adobe.reader";

                                if (StoreLinks.isAmazonStore()) {
                                    StoreLinks.openStoreLink(context, "amzn://apps/android?p=" + packageName, "http://www.amazon.com/gp/mas/dl/android?p=" + packageName);
                                } else if (StoreLinks.isSamsungStore()) {
                                    String storeLink = StoreLinks.getSamsungStoreLink(packageName);
                                    StoreLinks.openStoreLink(context, storeLink, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                } else {
                                    StoreLinks.openStoreLink(context, "market://details?id=" + packageName, "https://play.google.com/store/apps/details?id=" + packageName);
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
            } catch (android.content.ActivityNotFoundException exe) {
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * try to open a file in a generic viewer
     *
     * @param pdfFile uri of a file to be opened
     */
    void openUsingGenericViewer(final Context context, Uri pdfFile) {

        if (context == null || pdfFile == null) {
            return;
        }

        //open the uri
        Intent intent = getDataAndTypePDFIntent(pdfFile);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            // If no viewer accepts the generic intent, fall back to the fixed-package attempt and
            // its store prompt.
            openUsingAdobe(context, pdfFile);
        }
    }

    public void runIntent(final Context context) {

        final String PDFAssetFileName = context.getApplicationContext().getResources().getString(R.string.Pdf16498_pdf);
        if (!"".equals(PDFAssetFileName)) {

            if (createActivityFolder(context)) {

                // The file is named after the asset, so an asset name containing folders needs
                // those folders to exist under getFilesDir.
                File activityFile = new File(context.getFilesDir(), PDFAssetFileName);
                if (createProviderFile(context, PDFAssetFileName, activityFile)) {

                    // The authority must match the FileProvider declared for this app, and the
                    // file must sit under a path it exposes, or getUriForFile throws
                    // IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(context, "com.mivorio.dev212145.app291933", activityFile);

                    // With at least one matching viewer, use the intent carrying the read grant.
                    // Otherwise go straight to the fixed package.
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
