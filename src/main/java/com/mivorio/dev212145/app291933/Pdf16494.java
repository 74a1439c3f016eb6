/*
 * Copies a PDF packaged as an app asset into private storage and opens it in an external viewer
 * through a content URI. runIntent runs the steps in order: it takes the asset name from a string
 * resource, ensures a working folder, copies the asset, builds a FileProvider URI, then asks the
 * package manager whether any PDF viewer is registered. If one is, openUsingGenericViewer leaves
 * the choice to the system. Otherwise, or when that launch fails, openUsingAdobe targets one fixed
 * reader package and, if that package is absent, offers a store page. Nothing is kept between
 * calls.
 */
package com.mivorio.dev212145.app291933;

import android.content.ActivityNotFoundException;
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

public class Pdf16494 {
    /**
     * Every step depends on the one before, so an empty asset name, a folder that cannot be made
     * or a failed copy ends the call silently. No FLAG_ACTIVITY_NEW_TASK is set and a dialog may
     * appear, so the caller should pass an Activity.
     */
    public void runIntent(Context context) {
        final Context c = context.getApplicationContext();
        String internalFileName = c.getResources().getString(R.string.Pdf16494_pdf);
        if (
            (!"".equals(internalFileName)) &&
            (createActivityFolder(context)))
        {
            // The copy goes straight into the files directory, not into the folder made above; for
            // example, a name of manual.pdf yields filesDir/manual.pdf.
            File file =
                new File(
                    context.getFilesDir(),
                    internalFileName);
            if (createProviderFile(context, internalFileName, file)) {
                // The authority must match a manifest FileProvider whose paths include the files
                // directory. Otherwise getUriForFile throws IllegalArgumentException, which is not
                // caught here.
                Uri uri = FileProvider.getUriForFile(
                    context,
                    "com.mivorio.dev212145.app291933",
                    file);
                boolean bUseGenericViewer = isMoreThanOnePDFReaderInstalled(context, uri);
                if (bUseGenericViewer) {
                    openUsingGenericViewer(context, uri);
                } else {
                    openUsingAdobe(context, uri);
                }
            }
        }
    }

    /**
     * Returns true if filesDir/Pdf16494 exists already or mkdirs creates it with any missing
     * parents. False makes runIntent stop.
     */
    private boolean createActivityFolder(
        Context context) {
        File dirFoldersToCreate = new File(context.getFilesDir()
                + File.separator + "Pdf16494");
        return dirFoldersToCreate.exists() || dirFoldersToCreate.mkdirs();
    }

    /**
     * Null is allowed because createProviderFile's finally block can run before a stream was
     * opened. Close failures are only printed, so the caller's result stays as it was.
     */
    private void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Copies the named asset into the given file, replacing any previous copy.
    private boolean createProviderFile(
        Context context,
        String internalFileName,
        File file) {
        if (file.exists()) {
            file.delete();
        }

        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        OutputStream out = null;
        // If no asset has this name, open throws IOException and the method returns false.
        try {
            in = assetManager.open(internalFileName);
            out = new FileOutputStream(file);
            byte[] byteBuffer = new byte[1024];
            int read;
            // The loop ends when read returns -1. A 2500-byte asset moves as 1024, 1024 and 452
            // bytes when each read fills the buffer as far as it can.
            while ((read = in.read(byteBuffer)) > 0) {
                out.write(byteBuffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            // After a failed read or write, any partial file remains and false is returned.
            e.printStackTrace();
        } finally {
            close(in);
            close(out);
        }
        return false;
    }

    /**
     * Built only for the query, so no permission grant is set. CATEGORY_DEFAULT is needed because
     * MATCH_DEFAULT_ONLY keeps only activities that declare it.
     */
    private Intent getBasePDFIntent(
        Uri uri) {
        Intent targetIntent =
            new Intent(Intent.ACTION_VIEW);
        targetIntent.setDataAndType(uri, "application/pdf");
        targetIntent.addCategory(Intent.CATEGORY_DEFAULT);
        return targetIntent;
    }

    /**
     * setFlags overwrites all flags with the read grant, so the launched viewer can read the
     * content URI.
     */
    private Intent getDataAndTypePDFIntent(
        Uri uri) {
        Intent targetIntent =
            new Intent(Intent.ACTION_VIEW);
        targetIntent.setDataAndType(uri, "application/pdf");
        targetIntent.setFlags(
            Intent.FLAG_GRANT_READ_URI_PERMISSION);
        targetIntent.addCategory(Intent.CATEGORY_DEFAULT);
        return targetIntent;
    }

    boolean isMoreThanOnePDFReaderInstalled(
        Context context,
        Uri uri) {
        boolean foundMoreThanOne = false;
        if (context != null) {

            Intent targetIntent =
                getBasePDFIntent(uri);
            List<ResolveInfo> availableApps =
                context.getPackageManager().queryIntentActivities(
                    targetIntent,
                    PackageManager.MATCH_DEFAULT_ONLY);

            // A list with at least one entry gives true, so a single viewer is enough. A null
            // context keeps false and leads to openUsingAdobe.
            foundMoreThanOne =
                (availableApps != null) &&
                (!availableApps.isEmpty());
        }

        return foundMoreThanOne;
    }

    void openUsingAdobe(
        final Context context,
        Uri uri) {
        if ((context != null) && (uri != null)) {
            Intent targetIntent =
                getDataAndTypePDFIntent(uri);
            // Pinning the intent to this package makes startActivity throw
            // ActivityNotFoundException when the package is missing, and the store-page dialog is
            // shown instead.
            targetIntent.setPackage("com.adobe.reader");
            try {
                context.startActivity(targetIntent);
            } catch (ActivityNotFoundException e) {
                try {
                    AlertDialog.Builder alertDialogBuilder =
                        new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle("Adobe Reader").setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true)
                        .setPositiveButton(android.R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                    // The first StoreLinks check that passes picks the store, else
                                    // the last branch runs. Each branch passes an app-scheme link
                                    // and a web URL to openStoreLink, using locals that shadow the
                                    // Uri parameter.
                                    if (
                                        StoreLinks.isAmazonStore()) {
                                        // amazon market
                                        String uri =
                                            "amzn://apps/android?p=com.adobe.reader";
                                        String url =
                                            "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader";
                                        StoreLinks.openStoreLink(context, uri, url);
                                    } else if (
                                        StoreLinks.isSamsungStore()) {
                                        // samsung market
                                        String uri =
                                            StoreLinks.getSamsungStoreLink("com.adobe.reader");
                                        String url =
                                            "http://www.samsungapps.com/topApps/search.as?q=PDF";
                                        StoreLinks.openStoreLink(context, uri, url);
                                    } else {
                                        // google play
                                        String uri =
                                            "market://details?id=com.adobe.reader";
                                        String url =
                                            "https://play.google.com/store/apps/details?id=com.adobe.reader";
                                        StoreLinks.openStoreLink(context, uri, url);
                                    }
                                }
                            })
                        .setNegativeButton(android.R.string.no,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                    dialog.cancel();
                                }
                            });
                    alertDialogBuilder.create().show();
                } catch (ActivityNotFoundException noBrowser) {
                    // Displays market_not_installed only if building or showing the dialog throws
                    // ActivityNotFoundException.
                    Toast.makeText(context,
                        R.string.market_not_installed, Toast.LENGTH_SHORT)
                        .show();
                }
            }
        }
    }

    /**
     * The package is left unset, so the system resolves the viewer, possibly through a chooser.
     */
    void openUsingGenericViewer(
        Context context,
        Uri uri) {
        if ((context != null) && (uri != null)) {
            Intent targetIntent =
                getDataAndTypePDFIntent(uri);

            try {
                context.startActivity(targetIntent);
            } catch (ActivityNotFoundException ignored) {
                // If no activity takes the intent, the fixed reader package is tried next.
                this.openUsingAdobe(context, uri);
            }
        }
    }
}
